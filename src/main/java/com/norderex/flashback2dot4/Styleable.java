package com.norderex.flashback2dot4;

/**
 * The attribute set that StackButton reads by index.
 */
public final class Styleable {
    public static final int[] STACK_BUTTON = R.styleable.StackButton;

    private Styleable() {
    }
}
