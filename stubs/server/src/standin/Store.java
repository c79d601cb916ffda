/* Part of the stand-in backend (see StandInServer): the data of data.json, held in memory and changed by requests. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    final JsonObject data;
    /** Non-API pages by path (the points mall, news pages, the update APK). */
    final Map<String, String> files = new HashMap<>();

    Store(String path) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString());
        }
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The row of a collection whose "id" is the given id, or null. */
    JsonObject byId(String name, String id) {
        return find(name, "id", id);
    }

    JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rows of a collection that pass the filter, in stored order; none if there is no such collection. */
    List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        if (list(name) != null) {
            for (JsonElement e : list(name)) {
                if (filter.test(e.getAsJsonObject())) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** Adds a row under the next free numeric id, and returns it. */
    JsonObject add(String name, JsonObject row) {
        int max = 0;
        for (JsonElement e : list(name)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        row.addProperty("id", String.valueOf(max + 1));
        list(name).add(row);
        return row;
    }

    /** A field as a string, "" when the row or the field is missing. */
    static String str(JsonObject row, String field) {
        JsonElement v = row == null ? null : row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Copies of those of the fields that the row has. */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.add(f, row.get(f).deepCopy());
            }
        }
        return o;
    }

    /** Sorts the rows by id, the newest (highest) first, and returns them. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return rows;
    }

    /** Takes the id out of the set (follows, likes) if it is in, else puts it in; true if it is in now. */
    static boolean toggle(JsonArray set, String id) {
        if (set.remove(new JsonPrimitive(id))) {
            return false;
        }
        set.add(id);
        return true;
    }
}
