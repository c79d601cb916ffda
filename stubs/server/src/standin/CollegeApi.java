/*
 * Part of the stand-in backend (see StandInServer): the main page (banner, menu, recommended consultants), the hot
 * colleges, a college's page (follow, majors, admission rows, its news) and its consultants. Its group's blogs are
 * answered by TopicApi (showblog with collegeid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static standin.AccountApi.follows;
import static standin.StandInServer.ROUTES;
import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.store;
import static standin.Store.pick;
import static standin.Store.str;
import static standin.Store.toggle;

class CollegeApi {
    /** The province whose rows a college page shows when the user has not named one. */
    private static final String DEFAULT_PROV = "广东省";

    static void register() {
        ROUTES.put("index", request -> {
            JsonObject o = ok();
            o.add("banner", EvaluateApi.links(store.list("banner"), request.user()));
            o.add("menu", EvaluateApi.links(store.list("menu"), request.user()));
            JsonArray experts = new JsonArray();
            for (JsonObject e : store.rows("experts", e -> "1".equals(str(e, "recommend")))) {
                experts.add(pick(e, "id", "type", "name", "headimgurl", "brief", "answered", "comment"));
            }
            o.add("expert", experts);
            return o;
        });
        ROUTES.put("getMenu", request -> {
            JsonObject o = ok();
            o.add("menu", EvaluateApi.links(store.list("menu"), request.user()));
            return o;
        });
        ROUTES.put("hotcollege", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : page(store.rows("colleges", c -> true), request)) {
                list.add(listRow(c));
            }
            JsonObject o = ok();
            o.add("collegeList", list);
            return o;
        });
        ROUTES.put("collegeDetail", request -> {
            JsonObject college = store.byId("colleges", request.get("id"));
            if (college == null) {
                return fail(1, "没有这所学校");
            }
            JsonObject user = request.user();
            JsonObject o = ok();
            o.addProperty("showcompinfo", user != null && incomplete(user) ? "1" : "0");
            JsonObject c = pick(college, "school_name", "icon", "banner", "intro", "images");
            c.addProperty("isattention", follows(user, "college", str(college, "id")) ? "1" : "0");
            o.add("college", c);
            JsonArray majors = new JsonArray();
            for (JsonElement m : college.getAsJsonArray("majors")) {
                JsonObject major = new JsonObject();
                major.add("major", m);
                majors.add(major);
            }
            o.add("majorList", majors);
            // 往年录取概况：用户所在省的，未填则广东省
            String prov = user == null || str(user, "school_prov").isEmpty() ? DEFAULT_PROV : str(user, "school_prov");
            o.add("surveyArt", survey(college, prov, "文科"));
            o.add("surveyScience", survey(college, prov, "理科"));
            return o;
        });
        ROUTES.put("collegeAttention", needLogin((request, user) -> {
            if (store.byId("colleges", request.get("id")) == null) {
                return fail(1, "没有这所学校");
            }
            boolean followed = toggle(follows(user, "college"), request.get("id"));
            JsonObject o = ok();
            o.addProperty("status", followed ? "1" : "0");
            return o;
        }));
        ROUTES.put("selectprov", request -> {
            JsonObject o = ok();
            o.add("provList", distinct(admission(request.get("id"), r -> true), "prov"));
            return o;
        });
        ROUTES.put("selectmajor", request -> {
            JsonObject o = ok();
            o.add("majorList", distinct(admission(request.get("id"), r -> str(r, "prov").equals(request.get("prov"))), "major"));
            return o;
        });
        ROUTES.put("admission", request -> {
            String major = request.get("major");
            List<JsonObject> found = admission(request.get("id"), r -> str(r, "prov").equals(request.get("prov"))
                    && str(r, "type").equals(request.get("type")) && (major.isEmpty() || str(r, "major").equals(major)));
            JsonArray list = new JsonArray();
            for (JsonObject r : page(found, request)) {
                list.add(pick(r, "year", "major", "lowest", "number", "average"));
            }
            JsonObject o = ok();
            o.add("majorList", list);
            return o;
        });
        ROUTES.put("volunteers", request -> {
            JsonObject user = request.user();
            String type = request.get("type");
            JsonObject o = ok();
            // 学长学姐按生源地推荐：资料没填全时请用户先完善
            boolean byOrigin = "normal".equals(type) && user != null;
            if (byOrigin && incomplete(user)) {
                o.addProperty("showcompinfo", "1");
                return o;
            }
            o.addProperty("showcompinfo", "0");
            JsonArray list = new JsonArray();
            for (JsonObject e : page(store.rows("experts", e -> str(e, "college_id").equals(request.get("college_id"))
                    && str(e, "type").equals(type) && (!byOrigin || str(e, "prov").equals(str(user, "school_prov")))), request)) {
                list.add(volunteerRow(e));
            }
            o.add("volunteerList", list);
            return o;
        });
        // 学校的招生资讯：带 college_id 的 newslist（NewsApi 把这些转到这里）
        ROUTES.put("newslist", request -> {
            List<JsonObject> news = store.rows("news", n -> str(n, "college_id").equals(request.get("college_id")));
            news.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            JsonArray list = new JsonArray();
            for (JsonObject n : page(news, request)) {
                list.add(NewsApi.listRow(n));
            }
            JsonObject o = ok();
            o.add("newsList", list);
            return o;
        });
    }

    /** A college as the lists show it (hot colleges, followed colleges). */
    static JsonObject listRow(JsonObject college) {
        return pick(college, "id", "school_name", "icon", "lowest_art", "lowest_science", "tag");
    }

    /** A consultant as the volunteer lists show it (a college's consultants, followed consultants). */
    static JsonObject volunteerRow(JsonObject expert) {
        JsonObject v = pick(expert, "id", "type", "name", "major", "brief", "grade");
        v.add("image", expert.get("headimgurl"));
        return v;
    }

    /** The profile that the admission data and the consultants by origin (here and in online ask) need. */
    static boolean incomplete(JsonObject user) {
        return str(user, "school_prov").isEmpty() || str(user, "type").isEmpty() || str(user, "count").isEmpty();
    }

    private static JsonArray survey(JsonObject college, String prov, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : college.getAsJsonArray("survey")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "prov").equals(prov) && str(r, "type").equals(type)) {
                list.add(pick(r, "year", "plan", "send", "count", "provline", "rank"));
            }
        }
        return list;
    }

    private static List<JsonObject> admission(String collegeId, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject college = store.byId("colleges", collegeId);
        if (college != null) {
            for (JsonElement e : college.getAsJsonArray("admission")) {
                if (filter.test(e.getAsJsonObject())) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static JsonArray distinct(List<JsonObject> rows, String field) {
        JsonArray values = new JsonArray();
        for (JsonObject r : rows) {
            if (!values.contains(r.get(field))) {
                values.add(r.get(field));
            }
        }
        return values;
    }
}
