package testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test support of all parts: the text that a view tree holds, one text view per line. */
public final class ScreenText {
    private ScreenText() {
    }

    public static String of(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
