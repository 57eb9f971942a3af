/*
 * Shows a row of action items in a Dialog placed against a view on screen. The constructor builds
 * the dialog window pinned to the top-left at full width, addItem inflates items into it, and
 * setItemTag wires views so a click goes through a listener holding this helper. showToolbar then
 * places the window against the anchor or clicked view, stores the clicked view's tag, and opens
 * the dialog through the activity under dialogId; dismiss clears that tag again.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;

public final class ToolbarHelper {
    final Activity activity;
    final Dialog dialog;
    /**
     * Optional; when null, showToolbar positions the toolbar against the clicked view instead.
     */
    View anchorView;
    final int dialogId;
    private final LayoutInflater layoutInflater;
    private final Resources resources;
    private final LinearLayout toolbarLayout;
    private final View.OnClickListener toolbarClickListener;
    private final View.OnClickListener itemClickListener;
    /**
     * Tag of the view that last opened the toolbar, null after dismiss.
     */
    Object tag;
    ItemActionListener callback;
    final Position position;

    /**
     * Positions the toolbar relative to the anchor view (or the clicked view when there is none)
     * and shows it.
     */
    static void showToolbar(ToolbarHelper helper, View view) {
        View anchor;
        if (helper.anchorView == null) {
            anchor = view;
        } else {
            anchor = helper.anchorView;
        }
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // The window's own attributes are edited here and written back with setAttributes below.
        WindowManager.LayoutParams layoutParams = helper.dialog.getWindow().getAttributes();
        switch (helper.position) {
            case BELOW:
                // The window top sits at the anchor's visible bottom minus its bottom padding, so
                // it overlaps that padding; a bottom of 300 and padding of 8 give y 292.
                layoutParams.y = rect.bottom - anchor.getPaddingBottom();
                break;
            case ON_TOP:
                layoutParams.y = rect.top;
                // Matching top and height make the toolbar cover the anchor exactly.
                layoutParams.height = rect.height();
                break;
            default:
                break;
        }
        helper.tag = view.getTag();
        helper.dialog.getWindow().setAttributes(layoutParams);
        helper.activity.showDialog(helper.dialogId);
    }

    public ToolbarHelper(Activity activity, int dialogId, Position position) {
        this.activity = activity;
        this.dialogId = dialogId;
        this.position = position;
        layoutInflater = activity.getLayoutInflater();
        resources = activity.getResources();

        dialog = new Dialog(activity, R.style.Toolbar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.toolbar_layout);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Top-left gravity with the in-screen and no-limits flags lets y act as an absolute screen
        // offset, matching the global rect used in showToolbar.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dialog.getWindow().setAttributes(layoutParams);

        toolbarClickListener = new ToolbarClickListener(this);
        itemClickListener = new ToolbarItemClickListener(this);
        toolbarLayout = dialog.findViewById(R.id.toolbar_layout);
    }

    public final void setItemTag(View item, Object tag) {
        item.setOnClickListener(toolbarClickListener);
        item.setTag(tag);
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public final View addItem(int textResId, int drawableResId) {
        String text = resources.getString(textResId);
        Drawable drawable = resources.getDrawable(drawableResId);

        // Inflated against toolbarLayout to get its layout params, but attached only by the
        // addView below.
        ViewGroup itemView = (ViewGroup) layoutInflater.inflate(
            R.layout.toolbar_item, toolbarLayout, false /* attachToRoot */);

        toolbarLayout.addView(itemView);

        // Weight sum by item count: 1 gives 3, 2 gives 4, 3 gives 5, and from 4 on it equals the
        // count.
        int children = toolbarLayout.getChildCount();
        if (children == 1) {
            toolbarLayout.setWeightSum(3f);
        } else if (children <= 3) {
            toolbarLayout.setWeightSum(2f + children);
        } else {
            toolbarLayout.setWeightSum(children);
        }

        itemView.setOnClickListener(itemClickListener);

        if (drawable != null) {
            ((ImageView) itemView.findViewById(R.id.icon)).setImageDrawable(drawable);
        }

        if (text != null) {
            ((TextView) itemView.findViewById(R.id.text)).setText(text);
        }

        return itemView;
    }

    public final void setCallback(ItemActionListener callback) {
        this.callback = callback;
    }

    public final void dismiss() {
        // Cleared before dismissing so getTag no longer reports the view that opened the toolbar.
        tag = null;
        dialog.dismiss();
    }

    public final Dialog getDialog() {
        return dialog;
    }

    public final Object getTag() {
        return tag;
    }

    public enum Position {
        /** The toolbar covers the anchor view. */
        ON_TOP,

        /** The toolbar is placed below the anchor view. */
        BELOW
    }
}
