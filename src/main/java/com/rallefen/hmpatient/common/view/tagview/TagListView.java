/*
 * Fills a FlowLayout2 with one TagView per Tag. Each view has a checked-change listener and a
 * click listener that update the Tag and notify the listeners set on this view. Whether taps may
 * toggle is fixed for each view when setTags builds it.
 */
package com.rallefen.hmpatient.common.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.rallefen.hmpatient.common.view.FlowLayout2;

import java.util.List;

/** Tags in wrapping rows; a tap toggles a tag (unless in delete mode) and tells the listeners. */
public class TagListView extends FlowLayout2 {
    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    /**
     * Read only inside setTags, so a change shows only after setTags is called again.
     */
    private boolean deleteMode;
    private OnTagCheckedChangedListener checkedListener;
    private OnTagClickListener clickListener;

    public TagListView(Context context) { super(context); }
    public TagListView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDeleteMode(boolean deleteMode) { this.deleteMode = deleteMode; }
    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener l) { checkedListener = l; }
    public void setOnTagClickListener(OnTagClickListener l) { clickListener = l; }

    /** Shows the tags; checkable lets a tap toggle each one. */
    public void setTags(List<Tag> tags, boolean checkable) {
        // Old views go first, so each call replaces the tags rather than adding to them; tags must
        // not be null.
        removeAllViews();
        for (final Tag tag : tags) {
            final TagView view = new TagView(getContext());
            view.setText(tag.getTitle());
            // Set before the listener is attached, so the initial state fires no callback.
            view.setChecked(tag.isChecked());
            // Captured now: calling setDeleteMode later does not change views that already exist.
            final boolean toggles = checkable && !deleteMode;
            view.setEnabled(true);
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                    if (!toggles) {
                        // A tap still toggles the checkbox, so this sets it back to the tag's
                        // state; that call re-enters with equal values and stops there.
                        if (isChecked != tag.isChecked()) b.setChecked(tag.isChecked());
                        return;
                    }
                    // The Tag object itself is updated, so the caller's list reflects the new
                    // state.
                    tag.setChecked(isChecked);
                    if (checkedListener != null) checkedListener.onTagCheckedChanged(view, tag);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fields are read at tap time, so listeners set after setTags
                    // still get called.
                    if (clickListener != null) clickListener.onTagClick(view, tag);
                }
            });
            addView(view);
        }
    }
}
