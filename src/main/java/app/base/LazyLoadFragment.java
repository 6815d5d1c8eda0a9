/*
 * Defers a subclass's data load until the fragment both has an inflated view and is reported
 * visible to the user. onCreateView inflates the subclass's layout, injects annotated fields
 * through xUtils and marks the view as created. Both onActivityCreated and setUserVisibleHint then
 * run the same visibility check, which calls lazyLoad once and onUserInvisible on later hides.
 * onDestroyView clears both flags, so a recreated view loads again.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.activity.PermissionFragment;

import org.xutils.x;


public abstract class LazyLoadFragment extends PermissionFragment {

    protected final String tag = LazyLoadFragment.class.getSimpleName();
    private View rootView;

    protected boolean isViewCreated = false;

    protected boolean isDataLoaded = false;


    // Loads data once the view exists and the fragment becomes visible
    private void dispatchVisibility() {
        // setUserVisibleHint can arrive before the view is inflated; this guard keeps lazyLoad
        // away from uninjected views, and the later onActivityCreated call retries the check.
        if (!isViewCreated) {
            return;
        }
        // Runs lazyLoad only on the first switch to visible while the view exists.
        if (getUserVisibleHint()) {
            if (!isDataLoaded) {
                lazyLoad();
            }
            isDataLoaded = true;
        } else if (isDataLoaded) {
            onUserInvisible();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchVisibility();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        x.view().inject(this, rootView);
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    protected void onUserInvisible() {

    }

    protected abstract void lazyLoad();

    protected abstract int getLayoutId();
}
