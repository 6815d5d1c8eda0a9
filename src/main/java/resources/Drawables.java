package resources;

import com.rallefen.hmpatient.R;

/** Drawable ids of the speech screens (volume levels 1 to 7), from the app's R. */
public final class Drawables {
    public static final int svu_v1 = R.drawable.svu_v1;
    public static final int svu_v2 = R.drawable.svu_v2;
    public static final int svu_v3 = R.drawable.svu_v3;
    public static final int svu_v4 = R.drawable.svu_v4;
    public static final int svu_v5 = R.drawable.svu_v5;
    public static final int svu_v6 = R.drawable.svu_v6;
    public static final int svu_v7 = R.drawable.svu_v7;
}
