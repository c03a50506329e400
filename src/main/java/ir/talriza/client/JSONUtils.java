/*
 * Converts between Android or Java data and JSON. Touch events and alternating key-value arrays
 * become JSON strings, Maps and Iterables become JSONObject and JSONArray trees, and a JSON object
 * string is parsed back into nested HashMaps and ArrayLists. JSON errors are logged or printed
 * rather than thrown, so callers get an empty or partly filled result instead of an exception.
 */
package ir.talriza.client;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JSONUtils {
    static String motionEventToJsonString(MotionEvent event) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EventTime", event.getEventTime());
            jsonObject.put("X", event.getX());
            jsonObject.put("Y", event.getY());
            jsonObject.put("Action", event.getAction());
            jsonObject.put("ActionMasked", event.getActionMasked());

            final JSONArray pointers = new JSONArray();
            for (int i = 0; i < event.getPointerCount(); i++) {
                // Pointer ids are stored as strings, not numbers.
                pointers.put(i, String.valueOf(event.getPointerId(i)));
            }
            jsonObject.put("Pointers", pointers);

            final JSONArray history = new JSONArray();
            // History holds the batched samples delivered with this event, oldest first, before
            // the current X and Y.
            for (int i = 0; i < event.getHistorySize(); i++) {
                final JSONObject entry = new JSONObject();
                entry.put("X", event.getHistoricalX(i));
                entry.put("Y", event.getHistoricalY(i));
                entry.put("EventTime", event.getHistoricalEventTime(i));
                history.put(i, entry);
            }
            jsonObject.put("History", history);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * args must alternate keys and values and have an even length; an odd length reads past the
     * end and throws. Both sides are converted with toString, so {"a", 1, "b", 2} gives
     * {"a":"1","b":"2"}, and a repeated key keeps its last value.
     */
    static String arrayToJsonString(Object[] args) {
        final JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < args.length; i += 2) {
                jsonObject.put(args[i].toString(), args[i + 1].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @SuppressWarnings("unchecked")
    static Object toJson(Object object) {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                try {
                    json.put(key.toString(), toJson(map.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable) object)) {
                json.put(toJson(value));
            }
            return json;
        } else {
            return object;
        }
    }

    /**
     * Invalid JSON gives an empty map rather than null.
     */
    static Map<String, Object> jsonStringToMap(String jsonString) {
        Map<String, Object> map;
        try {
            map = parseMap(new JSONObject(jsonString));
        } catch (JSONException e) {
            AdadLog.d(e.toString());
            map = new HashMap<>();
        }
        return map;
    }

    private static Map<String, Object> parseMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, parseObject(json.get(key)));
            }
        } catch (JSONException e) {
            AdadLog.d(e.toString());
        }
        return map;
    }

    private static Object parseObject(Object o) throws JSONException {
        // JSONObject.NULL is turned into a Java null, so callers see null rather than the sentinel
        // object.
        if (o == JSONObject.NULL) {
            o = null;
        } else if (o instanceof JSONObject) {
            o = parseMap((JSONObject) o);
        } else if (o instanceof JSONArray) {
            o = parseList((JSONArray) o);
        }
        return o;
    }

    private static List parseList(JSONArray array) throws JSONException {
        List list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseObject(array.get(i)));
        }
        return list;
    }
}
