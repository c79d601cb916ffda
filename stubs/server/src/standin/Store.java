/* Part of the stand-in backend (see StandInServer): the data of data.json, held in memory and changed by requests. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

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
}
