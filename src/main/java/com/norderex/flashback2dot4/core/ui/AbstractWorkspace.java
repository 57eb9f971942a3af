/*
 * Shows exactly one child view at a time, making it VISIBLE and the others GONE, and switches
 * children on a horizontal fling or on a select call. currentScreen is the shared state:
 * setCurrentScreen clamps it, and showCurrentScreen applies it after every change of screen or of
 * the children. select also tells the Page listener.
 */
package com.norderex.flashback2dot4.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Screens side by side, one shown at a time; a horizontal fling moves to the next or previous.
 * The page listener hears of each selection and how it was made.
 */
public abstract class AbstractWorkspace extends FrameLayout {

    public enum SelectionMethod { TAP, SWIPE }

    private final GestureDetector gestureDetector;
    private Page pageListener;
    private int currentScreen;

    protected AbstractWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical are left unhandled, so they reach the children,
                // as a list's scroll does.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocityX) goes to the next screen: from screen 1,
                // velocityX -1200 with velocityY 300 gives 2.
                int next = currentScreen + (velocityX < 0 ? 1 : -1);
                // At either end the fling is still consumed, but the screen does not change.
                if (next >= 0 && next < getChildCount()) {
                    select(next, SelectionMethod.SWIPE);
                }
                return true;
            }
        });
    }

    public void setPageListener(Page pageListener) {
        this.pageListener = pageListener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int screen) {
        // Clamped to the children: with 3 children, 5 gives 2 and -1 gives 0; with none, min(5,
        // -1) is -1 and max then gives 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        showCurrentScreen();
    }

    /** Adding or removing screens keeps the current index; the caller shifts it after. */
    private void showCurrentScreen() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentScreen ? VISIBLE : GONE);
        }
    }

    /** Screens change at once, so no scroll is ever left to finish. */
    public void finishScroll() {
    }

    protected void select(int screen, SelectionMethod method) {
        setCurrentScreen(screen);
        if (pageListener != null) {
            // The listener gets the clamped index, not the one asked for.
            pageListener.onPageSelected(currentScreen, method);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrentScreen();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        showCurrentScreen();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The workspace takes the touch stream only when the detector reports an event handled, so
        // children keep taps and vertical scrolls.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
