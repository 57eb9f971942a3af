package com.norderex.flashback2dot4.core.client;

/**
 * The ads client handed to the player's ad scheduler.
 */
public interface AccountRepository
{
}
