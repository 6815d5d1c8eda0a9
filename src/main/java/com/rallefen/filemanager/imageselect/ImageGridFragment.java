/*
 * Picks device pictures in a three-column grid. onCreateView reads the options from the arguments,
 * builds the grid and the original-image box, and starts a loader whose callbacks fill images
 * through onImagesLoaded. Cell taps go through onCellClicked to the camera, to the host's
 * single-pick callback or to the image browser, and onActivityResult takes the camera and browser
 * results and updates selected. The hosting activity must implement ImageSelectListener, since
 * listener() casts it.
 */
package com.rallefen.filemanager.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallefen.filemanager.Resources;
import com.rallefen.filemanager.fileselect.FileSelectUtils;
import com.rallefen.filemanager.imagebrowser.ui.ImagePagerActivity;
import com.rallefen.filemanager.imageselect.bean.Image;
import com.rallefen.filemanager.imageselect.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures for MultiImageSelectorActivity. With "show_camera" the first cell
 * takes a photo. In single mode (0) a tap picks the picture; in multi mode (1) the checkmark ticks
 * it, up to "max_select_count", and the picture itself opens the browser (request 999).
 */
public class ImageGridFragment extends Fragment implements ImageLoaderCallbacks.ImageLoadListener {
    /**
     * This request is started with the fragment's own startActivityForResult, so the camera result
     * comes back to onActivityResult here directly. The browser's 999 is started from the activity
     * and reaches this fragment only if the activity passes it on.
     */
    static final int REQUEST_CAMERA = 100;

    public interface ImageSelectListener {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraImageTaken(File file);

        void onOriginalChanged(boolean isOriginal);
    }

    private final List<Image> images = new ArrayList<>();
    /**
     * Holds paths in the order they were ticked, and is replaced as a whole when the browser
     * returns.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private int maxSelectCount;
    private int mode;
    private boolean showCamera;
    /**
     * Saved and restored because the fragment may be recreated while the camera app is in front;
     * without it, onActivityResult would have no file to report or delete.
     */
    private File cameraFile;
    private GridAdapter adapter;
    private CheckBox originalBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        // When the caller sets nothing, up to 9 pictures may be picked, multi mode is used and the
        // camera cell is shown.
        maxSelectCount = args.getInt("max_select_count", 9);
        mode = args.getInt("select_count_mode", 1);
        showCamera = args.getBoolean("show_camera", true);
        ArrayList<String> preset = args.getStringArrayList("default_result");
        // Copied so that ticking here does not change the caller's list.
        if (preset != null) selected = new ArrayList<>(preset);

        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        adapter = new GridAdapter(inflater);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClicked(position));
        // A height of 0 with weight 1 lets the grid take the space left over after the original
        // box below it.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        originalBox = new CheckBox(getActivity());
        originalBox.setText(Resources.ResourceString.original_image);
        originalBox.setVisibility(args.getBoolean("extra.cb.ori", false) ? View.VISIBLE : View.GONE);
        // setChecked in onActivityResult also fires this listener when the value changes, so the
        // host hears of a change made in the browser too.
        originalBox.setOnCheckedChangeListener((b, checked) -> listener().onOriginalChanged(checked));
        root.addView(originalBox);
        getActivity().getSupportLoaderManager().initLoader(0, null, new ImageLoaderCallbacks(getActivity(), this));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("camera_file", cameraFile.getAbsolutePath());
    }

    @Override
    public void onImagesLoaded(List<Image> results, ArrayList<ImageFolder> folders) {
        images.clear();
        images.addAll(results);
        adapter.notifyDataSetChanged();
    }

    private ImageSelectListener listener() {
        return (ImageSelectListener) getActivity();
    }

    private void onCellClicked(int position) {
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        // With the camera cell first, cell positions are one ahead of images: cell 1 is images[0].
        // The browser's image_index uses the same shift.
        Image image = images.get(showCamera ? position - 1 : position);
        if (mode == 0) {
            listener().onSingleImageSelected(image.path);
            return;
        }
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("list_path", "");
        intent.putExtra("image_index", showCamera ? position - 1 : position);
        // A copy, so the browser works on its own list until its result replaces selected.
        intent.putStringArrayListExtra("select_image_list", new ArrayList<>(selected));
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("extra.cb.ori", getArguments().getBoolean("extra.cb.ori", false));
        intent.putExtra("extra.is.ori", originalBox.isChecked());
        getActivity().startActivityForResult(intent, 999);
    }

    /** Ticks or unticks a picture; ticking past the limit only shows the limit message. */
    void toggle(Image image) {
        if (selected.contains(image.path)) {
            selected.remove(image.path);
            listener().onImageUnselected(image.path);
        } else if (selected.size() >= maxSelectCount) {
            Toast.makeText(getActivity(), Resources.ResourceString.msg_amount_limit, Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(image.path);
            listener().onImageSelected(image.path);
        }
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        File dir = new File(FileSelectUtils.getBaseDirectory(), "DCIM");
        dir.mkdirs();
        // The name comes from the current time in milliseconds; the file itself is written by the
        // camera app.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared for this package, and the folder must
        // be among its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles the capture intent, only the message is shown, and cameraFile keeps
        // the unused path.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), Resources.ResourceString.msg_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                listener().onCameraImageTaken(cameraFile);
            } else if (cameraFile != null) {
                // A cancelled capture removes whatever the camera app may have left at that path.
                cameraFile.delete();
            }
        } else if (requestCode == 999 && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("path");
            // A result without the list clears the selection.
            selected = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
            originalBox.setChecked(data.getBooleanExtra("extra.is.ori", false));
            adapter.notifyDataSetChanged();
        }
    }

    private class GridAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        GridAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // One extra cell is counted for the camera when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView : inflater.inflate(Resources.ResourceLayout.sfm_list_item_image, parent, false);
            ImageView picture = cell.findViewById(Resources.ResourceId.image);
            ImageView check = cell.findViewById(Resources.ResourceId.checkmark);
            if (showCamera && position == 0) {
                picture.setImageResource(Resources.ResourceDrawable.sfm_camera);
                check.setVisibility(View.GONE);
                return cell;
            }
            final Image image = images.get(showCamera ? position - 1 : position);
            ImageLoader.getInstance().displayImage("file://" + image.path, picture);
            // Visibility is set on every bind because a recycled cell may come from the camera
            // cell, where the checkmark was hidden.
            check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            check.setImageResource(selected.contains(image.path)
                    ? Resources.ResourceDrawable.sfm_btn_selected : Resources.ResourceDrawable.sfm_btn_unselected);
            // Set again on each bind, so a recycled cell ticks the image it now shows.
            check.setOnClickListener(v -> toggle(image));
            return cell;
        }
    }
}
