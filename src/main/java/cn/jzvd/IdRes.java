package cn.jzvd;

import com.rallefen.hmpatient.R;

/** View ids of the video hint dialog, from the app's R. */
final class IdRes {
    static final int text_message_dialog_hint2 = R.id.text_message_dialog_hint2;
    static final int btn_left_xy = R.id.btn_left_xy;
    static final int btn_right_xy = R.id.btn_right_xy;
}
