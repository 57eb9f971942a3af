/*
 * Holds a signed-in account, the way its token was obtained and the token itself as an immutable
 * value. Both constructors end in one that checks accountName and authMethod through Preconditions
 * and copies accountName into account and userId. equals and hashCode use the same four values, so
 * two instances with an equal name, username, method and token match in sets and maps.
 */
package com.norderex.flashback2dot4.core.model;

import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Objects;

/**
 * A signed-in device account and its token. username is null until the account has a channel
 * name. account and userId are the account name under the names their callers use.
 */
public final class UserAuth {

    /**
     * How the user's token was obtained. authTokenType is the token type asked of the AccountManager.
     */
    public enum AuthMethod {
        CLIENTLOGIN("youtube");

        public final String authTokenType;

        AuthMethod(String authTokenType) {
            this.authTokenType = authTokenType;
        }
    }

    public final String accountName;
    public final String account;
    public final String userId;
    public final String username;
    public final AuthMethod authMethod;
    public final String authToken;

    /**
     * accountName must be non-empty and authMethod non-null, as the Preconditions calls check.
     * username and authToken may be null.
     */
    public UserAuth(String accountName, String username, AuthMethod authMethod,
            String authToken) {
        this.accountName = Preconditions.checkNotEmpty(accountName, "accountName can't be empty");
        this.account = accountName;
        this.userId = accountName;
        this.username = username;
        this.authMethod = Preconditions.checkNotNull(authMethod, "authMethod can't be null");
        this.authToken = authToken;
    }

    /**
     * Takes the token before the method and forwards to the other constructor, so both argument
     * orders build equal instances.
     */
    public UserAuth(String accountName, String username, String authToken,
            AuthMethod authMethod) {
        this(accountName, username, authMethod, authToken);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserAuth)) {
            return false;
        }
        UserAuth other = (UserAuth) o;
        // accountName can't be null after construction, so it is compared directly, while the
        // nullable fields go through Objects.equals. account and userId are left out because they
        // always equal accountName.
        return accountName.equals(other.accountName) && Objects.equals(username, other.username)
                && authMethod == other.authMethod && Objects.equals(authToken, other.authToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountName, username, authMethod, authToken);
    }
}
