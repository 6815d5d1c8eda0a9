/*
 * Horizontal scroller that fills its single child ViewGroup with one view per item of an Adapter.
 * It rebuilds every item view when the adapter reports a change and empties the child when the
 * data is invalidated. setAdapter moves the DataSetObserver onto the new adapter and populates at
 * once, and setClicked forwards a click to the item view at a position.
 */
package com.rallefen.hmpatient.chat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class TCHorizontalScrollView extends HorizontalScrollView {
	private Adapter adapter;
	private DataSetObserver observer;
	
	public TCHorizontalScrollView(Context context) {
		super(context);
		createObserver();
	}
	public TCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createObserver();
	}
	public TCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createObserver();
	}
	/**
	 * Every constructor calls this, so the observer exists before setAdapter can register it.
	 */
	void createObserver() {
		observer = new DataSetObserver() {
			@Override public void onChanged() {
				super.onChanged();
				populateViews();
			}
			@Override public void onInvalidated() {
				super.onInvalidated();
				ViewGroup layout = (ViewGroup)getChildAt(0);
				layout.removeAllViews();
			}
		};
	}
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(Build.VERSION.SDK_INT >= 17){
			// Padding of 30 on start and end of the child is reapplied after each measure; the
			// relative form follows layout direction on API 17 and above.
			getChildAt(0).setPaddingRelative(30, 0, 30,0);
		}
		else{
			getChildAt(0).setPadding(30, 0, 30,0);
		}
	}
	/**
	 * Drops all old item views and asks the adapter for new ones with null as the recycled view,
	 * so each change rebuilds every item.
	 */
	private void populateViews() {
		ViewGroup layout = (ViewGroup)getChildAt(0);
		layout.removeAllViews();
		for(int i = 0;i < adapter.getCount();i++)
			layout.addView(adapter.getView(i,null,layout));
	}
	public void setAdapter(Adapter a) {
		if(adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = a;
		adapter.registerDataSetObserver(observer);
		populateViews();
	}
	public void setClicked(int position){
		ViewGroup layout = (ViewGroup)getChildAt(0);
		View view = layout.getChildAt(position);
		view.performClick();
	}
}
