/*
 * Stand-in for the SDK's backend, events area: not the real server. Answers "/event" (Event
 * {a source, b game id, c user id, d name, e value}) with the tip dialogs it holds for that event
 * name, as a "TipDialog" list (a title, b style, c message, d confirmText, e cancelText, f button
 * type, g link, h detail, i duration). It holds one tip for the game event "level_up", whose
 * button opens the guide page it serves at /files/guide.html.
 */
package com.cyvalio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventApi implements StubBackend.Api {

    /** Tip dialogs per event name. */
    public final Map<String, JSONArray> tips = new ConcurrentHashMap<>();
    /** Every event received ("Event" objects), in order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    @Override
    public void install(StubBackend backend) {
        backend.file("/files/guide.html", "<html><body>升级攻略</body></html>".getBytes(StandardCharsets.UTF_8));
        try {
            JSONObject tip = new JSONObject();
            tip.put("a", "level_up");
            tip.put("b", 0);
            tip.put("c", "恭喜升级！看看新手攻略吧。");
            tip.put("d", "升级提示");
            tip.put("e", backend.url() + "/files/guide.html");
            tip.put("f", 2);
            tip.put("g", "知道了");
            tip.put("i", 1);
            tips.put("level_up", new JSONArray().put(tip));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        backend.route("/event", request -> {
            JSONObject event = request.getJSONObject("Event");
            events.add(event);
            JSONObject reply = StubBackend.result(0, "ok");
            JSONArray list = tips.get(event.optString("d"));
            reply.put("TipDialog", list == null ? new JSONArray() : list);
            return reply;
        });
    }
}
