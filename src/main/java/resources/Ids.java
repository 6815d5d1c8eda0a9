package resources;

import com.rallefen.hmpatient.R;

/** View ids of the web page browser and speech screens, from the app's R. */
public final class Ids {
    public static final int browserWebview = R.id.browserWebview;
    public static final int browser_title_progress = R.id.browser_title_progress;
    public static final int svu_imgbtn_close = R.id.svu_imgbtn_close;
    public static final int svu_speechdialog_text = R.id.svu_speechdialog_text;
    public static final int svu_speechdialog_voice = R.id.svu_speechdialog_voice;
    public static final int svu_titlebar_title = R.id.svu_titlebar_title;
}
