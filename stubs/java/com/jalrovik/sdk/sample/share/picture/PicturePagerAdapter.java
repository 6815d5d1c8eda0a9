// Stand-in for the video-call SDK sample: pages of the pictures being shared.
package com.jalrovik.sdk.sample.share.picture;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerAdapter extends FragmentStatePagerAdapter {
    public interface OnPictureTapListener {
        void onTap();
    }

    private final List<String> paths = new ArrayList<>();
    private OnPictureTapListener tapListener;

    public PicturePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnPictureTapListener(OnPictureTapListener l) {
        tapListener = l;
    }

    public void setPicturePaths(List<String> list) {
        paths.clear();
        if (list != null) paths.addAll(list);
    }

    @Override
    public Fragment getItem(int position) {
        PictureFragment f = new PictureFragment();
        Bundle b = new Bundle();
        b.putString("path", paths.get(position));
        f.setArguments(b);
        f.adapter = this;
        return f;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public static class PictureFragment extends Fragment {
        PicturePagerAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView v = new ImageView(inflater.getContext());
            v.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
            v.setOnClickListener(x -> {
                if (adapter != null && adapter.tapListener != null) adapter.tapListener.onTap();
            });
            return v;
        }
    }
}
