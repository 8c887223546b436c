package com.cyvalio.sdk.core.event;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game or SDK event sent to the backend, under "Event": {"a": source, "b": game id, "c": user
 * id, "d": event name, "e": event value}.
 */
public class EventRequest implements JsonEntity {

    private final String source;
    private final String gameId;
    private final String userId;
    private final String event;
    private final String value;

    public EventRequest(String source, String gameId, String userId, String event, String value) {
        this.source = source;
        this.gameId = gameId;
        this.userId = userId;
        this.event = event;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", source);
            json.put("b", gameId);
            json.put("c", userId);
            json.put("d", event);
            json.put("e", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Event";
    }
}
