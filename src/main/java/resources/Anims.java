package resources;

import com.rallefen.hmpatient.R;

/** Animation ids of the web page browser screens, from the app's R. */
public final class Anims {
    public static final int swb_in_form_left = R.anim.swb_in_form_left;
    public static final int swb_out_of_right = R.anim.swb_out_of_right;
}
