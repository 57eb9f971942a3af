package com.norderex.flashback2dot4;

/**
 * The attribute sets that PlusOneButton reads by index.
 */
public final class Styleables {
    public static final int[] plusOneButton = R.styleable.PlusOneButton;

    private Styleables() {
    }
}
