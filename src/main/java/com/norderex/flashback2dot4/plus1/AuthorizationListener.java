/*
 * Empty type handed along with authorization requests; it declares no callbacks.
 */
package com.norderex.flashback2dot4.plus1;

public interface AuthorizationListener
{
}
