// Stand-in for the glasses SDK core: shows a client's fragment on the glasses' display.
package com.selvovel.glass3.core.lcd.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LCDFragment extends GlxssPresentationFragment {
    private Fragment content;

    public LCDFragment setFragment(Fragment fragment) {
        content = fragment;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (content != null) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), content).commit();
        }
    }
}
