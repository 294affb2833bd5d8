package com.qihoo.srouter;

/**
 * The attribute arrays of the app's own views, as declared in res/values/attrs.xml. Each view
 * reads its attributes by their index in its array.
 */
public final class StyleableAttrs {

    public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    public static final int[] GradientView = R.styleable.GradientView;
    public static final int[] CircleImageView = R.styleable.CircleImageView;

    private StyleableAttrs() {
    }
}
