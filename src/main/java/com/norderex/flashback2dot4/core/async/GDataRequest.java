/*
 * A value object: its fields are final, and the package-private constructor means instances come
 * from GDataRequests or withUserAuth. equals and hashCode cover all four parts.
 */
package com.norderex.flashback2dot4.core.async;

import android.net.Uri;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Objects;

/**
 * An immutable GData request: the URI, the HTTP method, the Atom entry sent by writes and the
 * user whose token authorizes it (null for public reads). Requests with equal parts are equal, so
 * they can key caches and maps.
 */
public final class GDataRequest {

  public enum Method { GET, POST, PUT, DELETE }

  public final Uri uri;
  public final Method method;
  /** The Atom XML entry for POST and PUT, else null. */
  public final String body;
  public final UserAuth userAuth;

  GDataRequest(Uri uri, Method method, String body, UserAuth userAuth) {
    // Only the URI is checked; method, body and userAuth may be null.
    this.uri = Preconditions.checkNotNull(uri, "uri can't be null");
    this.method = method;
    this.body = body;
    this.userAuth = userAuth;
  }

  /**
   * The same request carrying the given auth instead of its own.
   */
  public static GDataRequest withUserAuth(UserAuth userAuth, GDataRequest request) {
    // Passing null gives the public form; the original request is left as it was.
    return new GDataRequest(request.uri, request.method, request.body, userAuth);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GDataRequest)) {
      return false;
    }
    GDataRequest other = (GDataRequest) o;
    // Two requests for the same URI differ when only one carries auth, so authorized and public
    // reads never share a key.
    return uri.equals(other.uri) && method == other.method
        && Objects.equals(body, other.body)
        && Objects.equals(userAuth, other.userAuth);
  }

  @Override
  public int hashCode() {
    return Objects.hash(uri, method, body, userAuth);
  }

  @Override
  public String toString() {
    // Prints neither the body nor anything from userAuth, only a marker that auth is present.
    return method + " " + uri + (userAuth == null ? "" : " (authorized)");
  }
}
