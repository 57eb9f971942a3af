/*
 * The contract of a screen page: onRetry loads it again, and onPageSelected does nothing unless
 * overridden.
 */
package com.norderex.flashback2dot4.core.ui;

/**
 * A page of a screen: it can load its content again, and hears when a workspace selects it.
 */
public interface Page {
    void onRetry();

    default void onPageSelected(int page, AbstractWorkspace.SelectionMethod method) {
    }
}
