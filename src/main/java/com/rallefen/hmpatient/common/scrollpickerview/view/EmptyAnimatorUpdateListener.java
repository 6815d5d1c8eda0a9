/*
 * A no-op ValueAnimator update listener: each animation frame callback is received and ignored.
 */
package com.rallefen.hmpatient.common.scrollpickerview.view;

import android.animation.ValueAnimator;

class EmptyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
		
	}
}
