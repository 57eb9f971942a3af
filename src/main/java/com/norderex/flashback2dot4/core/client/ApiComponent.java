package com.norderex.flashback2dot4.core.client;

/**
 * The stats client handed to the player's tracker.
 */
public interface ApiComponent
{
}
