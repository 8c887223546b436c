/*
 * Holds one notice with three strings, four ints, an extra string and a long time, mapped to JSON
 * keys "a" to "i" in declaration order. toJson writes all nine keys except those whose string is
 * null. fromJson reads them back and uses -1 for any numeric key that is missing or JSON null.
 * NoticeResp creates one instance per array element.
 */
package com.cyvalio.sdk.core.service;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;

public class NoticeInfo implements JsonEntity {
    public static final int TYPE_BASE = 12000;
    public static final int TYPE_EXTRA = 12001;

    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";
    private final String keyE = "e";
    private final String keyF = "f";
    private final String keyG = "g";
    private final String keyH = "h";
    private final String keyI = "i";

    private String title;
    private String content;
    private String url;
    private int type;
    private int level;
    private int position;
    private String extra;
    private int kind;
    private long time;

    @Override
    public JSONObject toJson() {
        // Returns null on JSONException; the numeric fields are always written, so a notice never
        // passed through fromJson serializes type, level, position, kind and time as 0.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(keyA, title);
            json.put(keyB, content);
            json.put(keyC, url);
            json.put(keyD, type);
            json.put(keyE, level);
            json.put(keyF, position);
            json.put(keyG, extra);
            json.put(keyH, kind);
            json.put(keyI, time);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                title = json.isNull(keyA) ? null : json.getString(keyA);
                content = json.isNull(keyB) ? null : json.getString(keyB);
                url = json.isNull(keyC) ? null : json.getString(keyC);
                // -1 marks an absent number and keeps it apart from a real 0; for example a notice
                // without "d" reports getType() as -1.
                type = json.isNull(keyD) ? -1 : json.getInt(keyD);
                level = json.isNull(keyE) ? -1 : json.getInt(keyE);
                position = json.isNull(keyF) ? -1 : json.getInt(keyF);
                extra = json.isNull(keyG) ? null : json.getString(keyG);
                kind = json.isNull(keyH) ? -1 : json.getInt(keyH);
                // Read as a long, so values beyond the int range keep their full value; an absent
                // time gives -1.
                time = json.isNull(keyI) ? -1 : json.getLong(keyI);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "NoticeInfo";
    }

    public int getLevel() {
        return level;
    }

    public int getKind() {
        return kind;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the JSON key that holds type, "d".
     */
    public String getDataKey() {
        return keyD;
    }
}
