/*
 * Int constants 0 to 4 under a source-only annotation, absent from compiled classes.
 */
package com.cyvalio.sdk.core.ui2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ListMode {
    int modeF=0;
    int modeG=1;
    int modeH=2;
    int modeI = 3;
    int modeJ = 4;
}
