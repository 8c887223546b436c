package com.cyvalio.sdk.core.info;

import static org.junit.Assert.assertEquals;

import com.cyvalio.sdk.common.enums.OpenMode;

import org.junit.Test;

/** A tip written by toJson reads back with its button's open mode. */
public class TipDialogInfoTest {

    @Test
    public void buttonTypeReadsBack() {
        TipDialogInfo tip = new TipDialogInfo();
        tip.setButtonType(OpenMode.EXTERNAL_BROWSER);
        TipDialogInfo read = new TipDialogInfo();
        read.fromJson(tip.toJson());
        assertEquals(OpenMode.EXTERNAL_BROWSER, read.getButtonType());
    }
}
