/*
 * A Spinner for choosing a video's privacy: the constructor installs a PrivacyAdapter built on
 * this view, setPrivacy selects a row by the enum's ordinal and getPrivacy casts the selected row
 * back to a Privacy.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Video.Privacy;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class PrivacySpinner extends Spinner {
    final LayoutInflater inflater;
    /**
     * Description string resource for each of the three privacy values, filled once when the class
     * loads.
     */
    static final Map<Privacy, Integer> privacyDescriptions = new HashMap<Privacy, Integer>();

    static {
        privacyDescriptions.put(Privacy.PRIVATE, R.string.video_privacy_private_description);
        privacyDescriptions.put(Privacy.PUBLIC, R.string.video_privacy_public_description);
        privacyDescriptions.put(Privacy.UNLISTED, R.string.video_privacy_unlisted_description);
    }

    public PrivacySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setAdapter(new PrivacyAdapter(this));
    }

    public final void setPrivacy(Privacy privacy) {
        Preconditions.checkNotNull(privacy, "privacy may not be null");
        // Row i must hold the constant with ordinal i for this selection to pick the requested
        // value.
        setSelection(privacy.ordinal());
    }

    public final Privacy getPrivacy() {
        return (Privacy) getSelectedItem();
    }
}
