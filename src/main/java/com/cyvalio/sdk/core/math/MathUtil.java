package com.cyvalio.sdk.core.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /** Rounds half up to the given number of decimal places: round(9.995, 2) = 10.0. */
    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
