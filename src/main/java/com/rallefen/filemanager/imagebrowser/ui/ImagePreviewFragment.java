/*
 * Shows one picture from the "url" argument in a zoomable view, loaded through the shared
 * Universal Image Loader, and passes taps to the hosting ImagePagerActivity.
 */
package com.rallefen.filemanager.imagebrowser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallefen.filemanager.imagebrowser.widget.BrowserImageView;

/** One page of the image browser: the picture at "url"; a tap shows or hides the bars. */
public class ImagePreviewFragment extends Fragment {

    /**
     * The url travels in the arguments bundle, which the system keeps when it recreates the
     * fragment. onCreateView reads it from there, so an instance built without newInstance has no
     * arguments and fails at that point.
     */
    public static ImagePreviewFragment newInstance(String url) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowserImageView imageView = new BrowserImageView(getActivity());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ImagePagerActivity) {
                    ((ImagePagerActivity) getActivity()).toggleBars();
                }
            }
        });
        ImageLoader loader = ImageLoader.getInstance();
        // The loader is set up with defaults on first use; a loader already set up elsewhere is
        // kept.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
        }
        loader.displayImage(getArguments().getString("url"), imageView);
        return imageView;
    }
}
