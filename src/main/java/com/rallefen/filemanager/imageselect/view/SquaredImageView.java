/*
 * An ImageView that keeps the width from normal measurement and reuses it as its height, giving
 * the drawable a square box.
 */
package com.rallefen.filemanager.imageselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class SquaredImageView extends ImageView {

  public SquaredImageView(Context context) {
    super(context);
  }

  public SquaredImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 图片宽高一致
   * @param widthMeasureSpec
   * @param heightMeasureSpec
     */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Running after super means getMeasuredWidth already holds the width resolved from the spec;
    // the incoming height spec has no effect.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }
}
