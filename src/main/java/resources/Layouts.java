package resources;

import com.rallefen.hmpatient.R;

/** Layout ids of the web page browser and speech screens, from the app's R. */
public final class Layouts {
    public static final int rallefen_activity_speech = R.layout.rallefen_activity_speech;
    public static final int rallefen_activity_webpage_browser = R.layout.rallefen_activity_webpage_browser;
    public static final int rallefen_activity_webpage_browser_wtitle = R.layout.rallefen_activity_webpage_browser_wtitle;
}
