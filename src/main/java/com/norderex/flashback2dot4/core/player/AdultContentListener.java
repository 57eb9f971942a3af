package com.norderex.flashback2dot4.core.player;

/**
 * Receives the outcome of an AdultContentGate check. A null exception means the user declined or
 * wasn't allowed.
 */
public interface AdultContentListener
{

    /**
     * Called when the user has successfully confirmed viewing adult content.
     */
    public void onConfirmed();

    /**
     * Called when viewing adult content isn't allowed.
     */
    public void onError(Exception exception);
}
