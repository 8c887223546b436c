package com.cyvalio.sdk.core.json;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

/**
 * Reads a backend reply into an object: the whole reply (the envelope, {"code", "message", ...})
 * or its "data" part. The object reads itself: AccountInfo types through parseJson, JsonEntity
 * types through fromJson. Null when the text is no JSON object or the type can't be made.
 */
public class JsonUtil {

    public static <T> T parseObject(Class<T> type, String json) {
        try {
            return read(type, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseData(Class<T> type, String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? null : read(type, data);
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> T read(Class<T> type, JSONObject json) throws Exception {
        return fill(type.getDeclaredConstructor().newInstance(), json);
    }

    /** Has the item read itself from the reply; returns it. */
    public static <T> T fill(T item, JSONObject json) {
        if (item instanceof AccountInfo) {
            ((AccountInfo) item).parseJson(json);
        } else if (item instanceof JsonEntity) {
            ((JsonEntity) item).fromJson(json);
        }
        return item;
    }
}
