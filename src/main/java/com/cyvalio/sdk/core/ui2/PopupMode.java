/*
 * Int constants 0 to 4 under a source-only annotation, absent from compiled classes.
 */
package com.cyvalio.sdk.core.ui2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PopupMode {
    int modeA = 0;
    int modeB = 1;
    int modeC = 2;
    int modeD = 3;
    int modeE = 4;

}
