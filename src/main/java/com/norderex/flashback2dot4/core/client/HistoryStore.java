package com.norderex.flashback2dot4.core.client;

/**
 * The subtitles client handed to the player's subtitles controller.
 */
public interface HistoryStore
{
}
