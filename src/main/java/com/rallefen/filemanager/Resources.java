/*
 * Copies the app's R ids into nested classes grouped by resource kind, so file manager code names
 * them as Resources.ResourceId.checkbox and the like instead of importing the app's R. Each field
 * copies one R entry, so a resource renamed or removed in the app makes this class fail to compile
 * rather than fail at run time.
 */
package com.rallefen.filemanager;

import com.rallefen.hmpatient.R;

/**
 * The file manager's resource ids, taken from the app's R (the module's resources are merged into
 * the app).
 */
public final class Resources {
    /**
     * No instances are made; only the nested static constants are used.
     */
    private Resources() {
    }

    public static final class ResourceAnim {
        public static final int sfm_in_form_left = R.anim.sfm_in_form_left;
        public static final int sfm_out_of_right = R.anim.sfm_out_of_right;
    }

    /**
     * sfm_file_icon_picture and sfm_file_icon_file are the icons FileSizeFormatter.getFileIcon
     * returns. sfm_file_icon_file is also the icon of each document row in FileTypeFragment.
     * sfm_camera, sfm_btn_selected and sfm_btn_unselected draw the image grid's camera cell and
     * checkmarks.
     */
    public static final class ResourceDrawable {
        public static final int sfm_btn_selected = R.drawable.sfm_btn_selected;
        public static final int sfm_btn_unselected = R.drawable.sfm_btn_unselected;
        public static final int sfm_camera = R.drawable.sfm_camera;
        public static final int sfm_file_icon_file = R.drawable.sfm_file_icon_file;
        public static final int sfm_file_icon_folder = R.drawable.sfm_file_icon_folder;
        public static final int sfm_file_icon_memory = R.drawable.sfm_file_icon_memory;
        public static final int sfm_file_icon_picture = R.drawable.sfm_file_icon_picture;
        public static final int sfm_file_icon_sdcard = R.drawable.sfm_file_icon_sdcard;
    }

    /**
     * These ids are looked up with findViewById inside inflated layouts: img, title, tv_size,
     * info, tv_createtime and checkbox in each FileTypeFragment row, and image and checkmark in
     * each ImageGridFragment cell.
     */
    public static final class ResourceId {
        public static final int btn = R.id.btn;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_titlebar_right = R.id.btn_titlebar_right;
        public static final int cb_original_sfm_multi = R.id.cb_original_sfm_multi;
        public static final int checkbox = R.id.checkbox;
        public static final int checkmark = R.id.checkmark;
        public static final int commit = R.id.commit;
        public static final int et_dir = R.id.et_dir;
        public static final int footer = R.id.footer;
        public static final int fragment = R.id.fragment;
        public static final int image_grid = R.id.image_grid;
        public static final int image = R.id.image;
        public static final int img = R.id.img;
        public static final int imgbtn_titlebar_back = R.id.imgbtn_titlebar_back;
        public static final int indicator = R.id.indicator;
        public static final int info = R.id.info;
        public static final int iv_back = R.id.iv_back;
        public static final int listview = R.id.listview;
        public static final int ll_title = R.id.ll_title;
        public static final int pager = R.id.pager;
        public static final int rl_bottom = R.id.rl_bottom;
        public static final int rl_titlebar = R.id.rl_titlebar;
        public static final int title = R.id.title;
        public static final int tv_createtime = R.id.tv_createtime;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_titlebar_title = R.id.tv_titlebar_title;
        public static final int tv_totle_size = R.id.tv_totle_size;
    }

    /**
     * sfm_item is inflated for each document row and sfm_list_item_image for each grid cell. Each
     * layout must contain the ids its adapter looks up, or findViewById returns null there.
     */
    public static final class ResourceLayout {
        public static final int sfm_activity_default = R.layout.sfm_activity_default;
        public static final int sfm_activity_filselect = R.layout.sfm_activity_filselect;
        public static final int sfm_dialog_ex = R.layout.sfm_dialog_ex;
        public static final int sfm_image_detail_pager = R.layout.sfm_image_detail_pager;
        public static final int sfm_item = R.layout.sfm_item;
        public static final int sfm_item_folder = R.layout.sfm_item_folder;
        public static final int sfm_list_item_image = R.layout.sfm_list_item_image;
    }

    /**
     * original_image labels the grid's original-image box, msg_amount_limit is shown when a tick
     * would pass the limit, and msg_no_camera is shown when no app takes the photo intent.
     */
    public static final class ResourceString {
        public static final int action_done = R.string.action_done;
        public static final int msg_amount_limit = R.string.msg_amount_limit;
        public static final int msg_no_camera = R.string.msg_no_camera;
        public static final int original_image = R.string.original_image;
        public static final int viewpager_indicator = R.string.viewpager_indicator;
    }

    public static final class attr {
        public static final int cropImageStyle = R.attr.cropImageStyle;
    }

    /**
     * CropImageView is the array of attribute ids passed to obtainStyledAttributes; each
     * CropImageView_ constant is an index into the TypedArray that call returns.
     */
    public static final class styleable {
        public static final int[] CropImageView = R.styleable.CropImageView;
        public static final int CropImageView_highlightColor = R.styleable.CropImageView_highlightColor;
        public static final int CropImageView_showCircle = R.styleable.CropImageView_showCircle;
        public static final int CropImageView_showHandles = R.styleable.CropImageView_showHandles;
        public static final int CropImageView_showThirds = R.styleable.CropImageView_showThirds;
    }
}
