/*
 * The contract between the player logic and a view that draws playback controls. The director
 * drives it with state, time and capability calls, and user actions come back through the
 * OverlayListener set here. Implementations may ignore the calls that do not apply to their
 * layout.
 */
package com.norderex.flashback2dot4.core.player;

import android.view.View;

/**
 * The playback controls drawn over the player view, driven by the director.
 */
public interface ControllerOverlay {

    /**
     * Each style colours the played part of the progress bar.
     */
    enum Style {
        /**
         * Opaque ARGB colours; YOUTUBE and LIVE share one. DefaultControllerOverlay also turns off
         * scrubbing for AD and LIVE.
         */
        YOUTUBE(0xffcc181e), MOVIE(0xff2793e6), LIVE(0xffcc181e), AD(0xffe6bc27);

        public final int progressColor;

        Style(int progressColor) {
            this.progressColor = progressColor;
        }
    }

    void setListener(OverlayListener listener);

    View getView();

    void setStyle(Style style);

    void showLoading();

    void showPlaying();

    void showPaused();

    void showEnded();

    void showError(int messageId);

    /**
     * canRetry decides whether the error offers a retry on tap.
     */
    void showError(int messageId, boolean canRetry);

    void showErrorMessage(String message, boolean canRetry);

    void hide();

    void reset();

    void setTimes(int position, int duration, int bufferedPercent);

    void setHighQuality(boolean highQuality);

    /**
     * Only the button's icon depends on this, choosing between HD and HQ.
     */
    void setHqAvailable(boolean hd);

    void setQualityToggleEnabled(boolean enabled);

    void setFullscreen(boolean fullscreen);

    void setPortrait(boolean portrait);

    void setHasNext(boolean hasNext);

    void setHasPrevious(boolean hasPrevious);

    void showCcButton();

    void hideCcButton();

    void selectCc();

    void deselectCc();
}
