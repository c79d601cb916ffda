/*
 * Part of the stand-in backend (see StandInServer): the news tab (newslist by type, its banner, sharing a news item),
 * the user's follows (attentionInfo) and someone's page (homePage, personalDetail).
 * Data: "news" {id,type ("college"|"exam"),college_id,title,image,create_time,content,comment,form,istop ("1" =
 * pinned),link (its page in "files")}, "newsbanner" {type,image,link}; follows are users[].follow.college/topic/expert
 * (colleges and experts: CollegeApi/QuestionApi, topics and blogs: TopicApi, questions: QuestionApi).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static standin.StandInServer.ROUTES;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.store;

class NewsApi {
    private static final int PAGE_SIZE = 10;

    static void register() {
        // 资讯页按type取；学校页的招生资讯（带college_id）仍由CollegeApi答
        StandInServer.Api collegeNews = ROUTES.get("newslist");
        ROUTES.put("newslist", request -> {
            if (collegeNews != null && !request.get("college_id").isEmpty()) {
                return collegeNews.call(request);
            }
            String type = request.get("type");
            List<JsonObject> news = rows("news", n -> type.equals(str(n, "type")));
            // 置顶的在前，其余新的在前
            news.sort(Comparator.comparing((JsonObject n) -> !"1".equals(str(n, "istop")))
                    .thenComparing(n -> str(n, "create_time"), Comparator.reverseOrder()));
            JsonArray list = new JsonArray();
            for (JsonObject n : page(news, request)) {
                JsonObject row = pick(n, "id", "title", "image", "create_time", "comment", "link", "form");
                row.addProperty("exam".equals(type) ? "is_top" : "istop", str(n, "istop"));
                list.add(row);
            }
            JsonObject o = ok();
            if (pageNumber(request) == 1) {
                JsonArray banner = new JsonArray();
                for (JsonObject b : rows("newsbanner", b -> type.equals(str(b, "type")))) {
                    banner.add(pick(b, "image", "link"));
                }
                o.add("banner", banner);
            }
            o.add("newsList", list);
            return o;
        });
        ROUTES.put("share", request -> {
            JsonObject news = store.byId("news", request.get("newsid"));
            if (!"news".equals(request.get("type")) || news == null) {
                return fail(1, "该资讯不存在");
            }
            String content = str(news, "content");
            JsonObject param = pick(news, "title", "image");
            param.addProperty("content", content.length() > 40 ? content.substring(0, 40) + "…" : content);
            param.addProperty("url", str(news, "link"));
            JsonObject o = ok();
            o.add("newsParam", param);
            return o;
        });
        // 我的关注
        ROUTES.put("attentionInfo", request -> {
            JsonObject user = request.user();
            if (user == null) {
                return fail(25, "请先登录");
            }
            String type = request.get("type");
            JsonObject o = ok();
            switch (type) {
                case "college":
                    o.add("collegeList", colleges(user, request));
                    return o;
                case "expert":
                    o.add("volunteerList", experts(user, request));
                    return o;
                case "topic":
                    // 关注的话题里的动态，新的在前
                    JsonArray topics = follows(user, "topic");
                    List<JsonObject> blogs = rows("blogs", b -> topics.contains(b.get("topicid")));
                    blogs.sort(Comparator.comparingInt((JsonObject b) -> Integer.parseInt(str(b, "id"))).reversed());
                    JsonArray blogList = new JsonArray();
                    for (JsonObject b : page(blogs, request)) {
                        blogList.add(TopicApi.blogJson(b, user));
                    }
                    o.add("blogList", blogList);
                    return o;
                default:
                    return fail(1, "未知的关注类型");
            }
        });
        // 某人的主页：资料和提问、关注的学校、关注的咨询员的数目
        ROUTES.put("homePage", request -> {
            JsonObject person = store.byId("users", request.get("user_id"));
            if (person == null) {
                return fail(1, "该用户不存在");
            }
            JsonObject u = pick(person, "name", "headimgurl", "school_prov", "type", "count");
            u.addProperty("questionCount", String.valueOf(questions(person, request.user()).size()));
            u.addProperty("collegeCount", String.valueOf(follows(person, "college").size()));
            u.addProperty("expertCount", String.valueOf(follows(person, "expert").size()));
            JsonObject o = ok();
            o.add("user", u);
            return o;
        });
        ROUTES.put("personalDetail", request -> {
            JsonObject person = store.byId("users", request.get("userid"));
            if (person == null) {
                return fail(1, "该用户不存在");
            }
            JsonObject viewer = request.user();
            JsonObject o = ok();
            switch (request.get("type")) {
                case "question":
                    JsonArray list = new JsonArray();
                    for (JsonObject q : page(questions(person, viewer), request)) {
                        JsonObject c = pick(q, "question", "question_time", "state");
                        c.addProperty("dialogid", str(q, "id"));
                        c.addProperty("price", str(q, "kind"));
                        JsonArray praise = q.getAsJsonArray("praise");
                        c.addProperty("praise", String.valueOf(praise.size()));
                        c.addProperty("comment", String.valueOf(q.getAsJsonArray("comments").size()));
                        c.addProperty("is_prised", viewer != null && praise.contains(viewer.get("id")) ? 1 : 0);
                        list.add(c);
                    }
                    o.add("questionList", list);
                    return o;
                case "college":
                    o.add("collegeList", colleges(person, request));
                    return o;
                case "expert":
                    o.add("volunteerList", experts(person, request));
                    return o;
                default:
                    return fail(1, "未知的类型");
            }
        });
    }

    /** The questions someone has asked that the viewer may see (the public ones, all if it is the asker), newest first. */
    private static List<JsonObject> questions(JsonObject person, JsonObject viewer) {
        String id = str(person, "id");
        boolean own = viewer != null && id.equals(str(viewer, "id"));
        List<JsonObject> found = rows("questions", q -> id.equals(str(q, "questioner_id")) && (own || q.get("public").getAsBoolean()));
        found.sort(Comparator.comparingInt((JsonObject q) -> Integer.parseInt(str(q, "id"))).reversed());
        return found;
    }

    /** The colleges a user follows, in the order followed, as the college lists show them. */
    private static JsonArray colleges(JsonObject user, StandInServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject c : page(followed(user, "college", "colleges"), request)) {
            list.add(CollegeApi.listRow(c));
        }
        return list;
    }

    /** The consultants a user follows, in the order followed. */
    private static JsonArray experts(JsonObject user, StandInServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject e : page(followed(user, "expert", "experts"), request)) {
            JsonObject v = pick(e, "id", "type", "name", "major", "brief", "grade");
            v.add("image", e.get("headimgurl"));
            list.add(v);
        }
        return list;
    }

    private static List<JsonObject> followed(JsonObject user, String kind, String table) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : follows(user, kind)) {
            JsonObject row = store.byId(table, id.getAsString());
            if (row != null) {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonArray follows(JsonObject user, String kind) {
        return user.getAsJsonObject("follow").getAsJsonArray(kind);
    }

    private static List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        if (store.list(name) != null) {
            for (JsonElement e : store.list(name)) {
                if (filter.test(e.getAsJsonObject())) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static int pageNumber(StandInServer.Request request) {
        return request.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(request.get("page"))) : 1;
    }

    /** The rows of the requested page (1-based, PAGE_SIZE a page). */
    private static List<JsonObject> page(List<JsonObject> rows, StandInServer.Request request) {
        int from = Math.min(rows.size(), (pageNumber(request) - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.add(f, row.get(f).deepCopy());
            }
        }
        return o;
    }

    private static String str(JsonObject row, String field) {
        JsonElement v = row == null ? null : row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
