package com.norderex.flashback2dot4.core.model;

/**
 * How the user's token was obtained. authTokenType is the token type asked of the AccountManager.
 */
public enum UserAuth$AuthMethod {
    CLIENTLOGIN("youtube");

    public final String authTokenType;

    UserAuth$AuthMethod(String authTokenType) {
        this.authTokenType = authTokenType;
    }
}
