/*
 * Turns touches on a keypad's digit, star and hash views into characters that are appended to a
 * display TextView and reported to an optional DigitListener. Key characters come from keyLabels,
 * keyed by view id. A long press on 0 or * emits + or . instead, and sets suppressTap so the
 * ACTION_UP that ends that press adds no digit. onTouch then clears the flag on every up event.
 */
package touch;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.res.R;

import java.util.logging.Logger;

/**
 * DTMF keypad (numeric and *#+).
 *
 * process the touch event and display in a textview
 */
public class DtmfTouchListener implements View.OnTouchListener, View.OnLongClickListener {

    private static final Logger LOG = Logger.getLogger(DtmfTouchListener.class.getName());

    private final TextView display;
    private SparseArray<String> keyLabels = new SparseArray<>();
    private final View rootView;
    /**
     * Set by onLongClick for 0 and *, then read and reset by the next ACTION_UP in onTouch.
     */
    private boolean suppressTap;
    private final DigitListener listener;

    public DtmfTouchListener(View rootView, DigitListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        display = rootView.findViewById(R.id.dtmf_text);
        bindTouchListeners(R.id.dtmf_0, R.id.dtmf_1, R.id.dtmf_2, R.id.dtmf_3,
                R.id.dtmf_4, R.id.dtmf_5, R.id.dtmf_6, R.id.dtmf_7,
                R.id.dtmf_8, R.id.dtmf_9,
                R.id.dtmf_0, R.id.dtmf_p, R.id.dtmf_s);
        bindLongClickListener(R.id.dtmf_0);
        bindLongClickListener(R.id.dtmf_s);
        keyLabels.put(R.id.dtmf_0, "0");
        keyLabels.put(R.id.dtmf_1, "1");
        keyLabels.put(R.id.dtmf_2, "2");
        keyLabels.put(R.id.dtmf_3, "3");
        keyLabels.put(R.id.dtmf_4, "4");
        keyLabels.put(R.id.dtmf_5, "5");
        keyLabels.put(R.id.dtmf_6, "6");
        keyLabels.put(R.id.dtmf_7, "7");
        keyLabels.put(R.id.dtmf_8, "8");
        keyLabels.put(R.id.dtmf_9, "9");
        keyLabels.put(R.id.dtmf_s, "*");
        keyLabels.put(R.id.dtmf_p, "#");
    }

    private void bindTouchListeners(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setOnTouchListener(this);
        }
    }

    private void bindLongClickListener(int id) {
        rootView.findViewById(id).setOnLongClickListener(this);
    }

    public void clearDisplay() {
        display.setText("");
    }

    @Override
    public boolean onLongClick(View v) {
        // long click on 0 will be translated into +
        if (v.getId() == R.id.dtmf_0) {
            // Appends without ellipsizing, unlike the tap path in onTouch.
            display.setText(display.getText() + "+");
            if (listener != null) {
                listener.onKeyPressed("+");
            }
            suppressTap = true;
        }
        // long click on * will be translated into .
        if (v.getId() == R.id.dtmf_s) {
            display.setText(display.getText() + ".");
            if (listener != null) {
                listener.onKeyPressed(".");
            }
            suppressTap = true;
        }
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v instanceof TextView && !suppressTap) {
                String key = keyLabels.get(v.getId());
                // Ellipsizes at the start, so the most recent keys stay visible when the text is
                // wider than the display.
                CharSequence truncatedDisplayText =
                        TextUtils.ellipsize(display.getText() + key, display.getPaint(), display.getWidth(),
                                TextUtils.TruncateAt.START);
                display.setText(truncatedDisplayText);
                if (listener != null) {
                    listener.onKeyPressed(key);
                }
            }
            // Cleared on every up event, so suppression covers only the press that triggered the
            // long click.
            suppressTap = false;
            v.performClick();
        }
        // Returning false leaves the event to the view's own touch handling, which is what lets
        // long-press detection reach onLongClick.
        return false;
    }

    public interface DigitListener {
        void onKeyPressed(String key);
    }
}
