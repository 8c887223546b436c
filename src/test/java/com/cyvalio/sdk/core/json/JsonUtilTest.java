/*
 * JsonUtil reads a reply in two passes. parseObject maps the outer envelope onto AccountInfo, and
 * parseData maps only the nested "data" object. Each returns null rather than throwing when that
 * part is missing or the text is not JSON.
 */
package com.cyvalio.sdk.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvalio.sdk.core.info.AccountInfo;

import org.junit.Test;

/** A reply is read twice: its envelope, then its "data" part. */
public class JsonUtilTest {

    public static class Data extends AccountInfo {
    }

    @Test
    public void readsEnvelopeThenDataPart() {
        // The outer code 0 and the inner code 7 differ, so each assertion shows which layer was
        // read.
        String reply = "{\"code\":0,\"message\":\"ok\",\"data\":{\"code\":7,\"message\":\"inner\"}}";
        AccountInfo envelope = JsonUtil.parseObject(AccountInfo.class, reply);
        assertEquals(0, envelope.code);
        assertEquals(0, envelope.resultCode);
        assertEquals("inner", JsonUtil.parseData(Data.class, reply).message);
        assertNull(JsonUtil.parseData(Data.class, "{\"code\":1}"));
        assertNull(JsonUtil.parseObject(AccountInfo.class, "not json"));
    }
}
