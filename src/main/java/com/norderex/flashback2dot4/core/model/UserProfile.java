/*
 * Holds a user's channel profile as an immutable value and answers age questions about it. When no
 * display name is given, displayUsername falls back to username.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

/**
 * A user's channel profile. A lightweight account has no channel name yet. age is 0 when the
 * profile does not give it.
 */
public final class UserProfile {

    static final int LEGAL_AGE = 18;

    public final String username;
    public final String displayUsername;
    public final boolean isLightweight;
    public final Uri thumbnailUri;
    public final int age;
    public final String aboutMe;

    public UserProfile(String username, String displayUsername, boolean isLightweight,
            Uri thumbnailUri, int age, String aboutMe) {
        this.username = username;
        this.displayUsername = displayUsername == null ? username : displayUsername;
        this.isLightweight = isLightweight;
        this.thumbnailUri = thumbnailUri;
        this.age = age;
        this.aboutMe = aboutMe;
    }

    public boolean hasAge() {
        // An age of 0, used when the profile gives none, gives false.
        return age > 0;
    }

    public boolean hasLegalAge() {
        // An unknown age of 0 counts as under age; for example, 17 gives false and 18 gives true.
        return age >= LEGAL_AGE;
    }
}
