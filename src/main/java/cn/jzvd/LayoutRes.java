package cn.jzvd;

import com.rallefen.hmpatient.R;

/** Layout ids of the video hint dialog, from the app's R. */
final class LayoutRes {
    static final int dialog_plvideohint_jz = R.layout.dialog_plvideohint_jz;
}
