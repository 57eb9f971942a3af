/*
 * A one-method contract for sending a request and answering through an AsyncCallback.
 */
package com.norderex.flashback2dot4.core.async;

/**
 * Runs a request and reports its outcome to the callback, usually from another thread.
 */
public interface Requester
{
  void execute(Object request, AsyncCallback callback);
}
