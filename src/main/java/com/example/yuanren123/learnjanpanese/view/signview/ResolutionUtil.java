/*
 * Lazily created singleton that scales lengths given for a 1280 px tall design to the real screen
 * height. The ratio is read once from the system display metrics, so later changes in height are
 * not picked up.
 */
package com.example.yuanren123.learnjanpanese.view.signview;

import android.content.res.Resources;

/**
 * Scales sizes given for a 720x1280 design to this screen.
 */
public class ResolutionUtil {
    private static final float DESIGN_HEIGHT = 1280f;
    private static ResolutionUtil instance;
    private final float verticalRatio;

    private ResolutionUtil() {
        verticalRatio = Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }

    public static synchronized ResolutionUtil getInstance() {
        if (instance == null) {
            instance = new ResolutionUtil();
        }
        return instance;
    }

    public int formatVertical(int designPx) {
        // For example, a 1920 px tall screen gives 1.5, so 100 design px become 150; results round
        // to the nearest pixel.
        return Math.round(designPx * verticalRatio);
    }
}
