/*
 * Holds named int constants for drawable images, one per name, that callers refer to by field
 * instead of writing the raw number; each field is a compile-time constant, so its value is
 * inlined into any class that reads it, and changing a number here takes effect only once those
 * callers are recompiled.
 */
package app.res;

public final class DrawableRes
{
    /**
     * No two fields shown share a value, so an int can be matched back to one name by comparison.
     */
    public static final int bg_outgoing_shadow = 2131623969;
    public static final int jalrovik_login_icon = 2131624380;
    public static final int cloud_meeting = 2131624010;
    public static final int icon_data_xyvideo = 2131624137;
    public static final int icon_meet_xyvideo = 2131624221;

    /**
     * The plain, disabled and pressed white entries sit on consecutive values 2131623981,
     * 2131623982 and 2131623983, with the two yellow entries following at 2131623984 and
     * 2131623985.
     */
    public static final int bg_toolbar_white = 2131623981;
    public static final int speaking = 2131624374;
    public static final int mic_off = 2131624348;
    public static final int interact = 2131624340;
    public static final int video_suspend = 2131624378;
    public static final int bg_toolbar_white_disabled = 2131623982;
    public static final int bg_toolbar_white_pressed = 2131623983;
    public static final int bg_toolbar_yellow = 2131623984;
    public static final int bg_toolbar_yellow_pressed = 2131623985;
    public static final int ic_launcher = 2131624036;
    public static final int bg_cell_state_big = 2131623944;
    public static final int bg_cell_state_small = 2131623945;
    /**
     * These small entries and their unsuffixed partners are separate fields with separate values,
     * for example 2131624375 against 2131624374 for speaking.
     */
    public static final int speaking_small = 2131624375;
    public static final int mic_off_small = 2131624349;
    public static final int ic_cell_state_loading_small = 2131624033;
    public static final int button_close = 2131624009;

    public static final int ic_call_accept = 2131624031;
    public static final int ic_cancle_addother = 2131624032;

    /**
     * Each toolbar control here pairs a normal entry with a muted one on the next value, for
     * example 2131624054 and 2131624055 for the mic.
     */
    public static final int ic_toolbar_mic = 2131624054;
    public static final int ic_toolbar_mic_muted = 2131624055;
    public static final int ic_toolbar_camera = 2131624047;
    public static final int ic_toolbar_camera_muted = 2131624048;
    public static final int ic_toolbar_end_speech = 2131624049;
    public static final int ic_toolbar_hand_up = 2131624050;
    public static final int ic_toolbar_handdown = 2131624051;

    /**
     * A pressed entry always lies one above its normal partner, as 2131624052 and 2131624053 for
     * hangup show.
     */
    public static final int ic_toolbar_audio_only = 2131624045;
    public static final int ic_toolbar_audio_only_pressed = 2131624046;
    public static final int ic_toolbar_hangup = 2131624052;
    public static final int ic_toolbar_hangup_pressed = 2131624053;
    public static final int ic_toolbar_p2p_hangup_pressed = 2131624056;
    public static final int ic_svc_toolbar_switch_camera = 2131624042;
    public static final int ic_svc_toolbar_switch_speaker = 2131624043;
    public static final int ic_svc_toolbar_switch_speaker_pressed = 2131624044;
    public static final int ic_toolbar_recording_ing = 2131624057;
    public static final int icon_imcoming_turn = 2131624195;
    public static final int icon_addother_imcoming_turn = 2131624067;

    public static final int ic_nemo_circle_nemo = 2131624039;
    public static final int icon_makecall_xy = 2131624213;
    public static final int ic_contact_user_capture_no_border = 2131624034;

    public static final int ic_remote_mute_default_profile = 2131624041;

    /**
     * These seven fields take the unbroken run 2131624023 to 2131624029 in declaration order.
     */
    public static final int hwpush_ic_toolbar_advance = 2131624023;
    public static final int hwpush_ic_toolbar_back = 2131624024;
    public static final int hwpush_ic_toolbar_collect = 2131624025;
    public static final int hwpush_ic_toolbar_delete = 2131624026;
    public static final int hwpush_ic_toolbar_multiple = 2131624027;
    public static final int hwpush_ic_toolbar_multiple1 = 2131624028;
    public static final int hwpush_ic_toolbar_refresh = 2131624029;
}
