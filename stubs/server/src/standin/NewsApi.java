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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static standin.AccountApi.follows;
import static standin.StandInServer.ROUTES;
import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.pageNumber;
import static standin.StandInServer.store;
import static standin.Store.newestFirst;
import static standin.Store.pick;
import static standin.Store.str;

class NewsApi {
    static void register() {
        // 资讯页按type取；学校页的招生资讯（带college_id）仍由CollegeApi答
        StandInServer.Api collegeNews = ROUTES.get("newslist");
        ROUTES.put("newslist", request -> {
            if (collegeNews != null && !request.get("college_id").isEmpty()) {
                return collegeNews.call(request);
            }
            String type = request.get("type");
            List<JsonObject> news = store.rows("news", n -> type.equals(str(n, "type")));
            // 置顶的在前，其余新的在前
            news.sort(Comparator.comparing((JsonObject n) -> !"1".equals(str(n, "istop")))
                    .thenComparing(n -> str(n, "create_time"), Comparator.reverseOrder()));
            JsonArray list = new JsonArray();
            for (JsonObject n : page(news, request)) {
                JsonObject row = listRow(n);
                row.addProperty("exam".equals(type) ? "is_top" : "istop", str(n, "istop"));
                list.add(row);
            }
            JsonObject o = ok();
            if (pageNumber(request) == 1) {
                JsonArray banner = new JsonArray();
                for (JsonObject b : store.rows("newsbanner", b -> type.equals(str(b, "type")))) {
                    banner.add(pick(b, "image", "link"));
                }
                o.add("banner", EvaluateApi.links(banner, request.user()));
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
        ROUTES.put("attentionInfo", needLogin((request, user) -> {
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
                    List<JsonObject> blogs = newestFirst(store.rows("blogs", b -> topics.contains(b.get("topicid"))));
                    JsonArray blogList = new JsonArray();
                    for (JsonObject b : page(blogs, request)) {
                        blogList.add(TopicApi.blogJson(b, user));
                    }
                    o.add("blogList", blogList);
                    return o;
                default:
                    return fail(1, "未知的关注类型");
            }
        }));
        // 某人的主页：资料和提问、关注的学校、关注的咨询员的数目
        ROUTES.put("homePage", request -> {
            JsonObject person = store.byId("users", request.get("user_id"));
            if (person == null) {
                return fail(1, "该用户不存在");
            }
            JsonObject u = pick(person, "name", "headimgurl", "school_prov", "type", "count");
            u.addProperty("questionCount", String.valueOf(QuestionApi.askedBy(person, request.user()).size()));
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
                    for (JsonObject q : page(QuestionApi.askedBy(person, viewer), request)) {
                        list.add(QuestionApi.listRow(q, viewer));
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

    /** A news item as the news lists show it (the news tab, a college's news). */
    static JsonObject listRow(JsonObject news) {
        return pick(news, "id", "title", "image", "create_time", "comment", "link", "form");
    }

    /** The colleges a user follows, in the order followed, as the college lists show them. */
    private static JsonArray colleges(JsonObject user, StandInServer.Request request) {
        return followed(user, "college", "colleges", request, CollegeApi::listRow);
    }

    /** The consultants a user follows, in the order followed. */
    private static JsonArray experts(JsonObject user, StandInServer.Request request) {
        return followed(user, "expert", "experts", request, CollegeApi::volunteerRow);
    }

    /** A page of the rows of table that the user follows as kind, in the order followed, each as shown makes it. */
    private static JsonArray followed(JsonObject user, String kind, String table, StandInServer.Request request,
                                      Function<JsonObject, JsonObject> shown) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : follows(user, kind)) {
            JsonObject row = store.byId(table, id.getAsString());
            if (row != null) {
                found.add(row);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : page(found, request)) {
            list.add(shown.apply(row));
        }
        return list;
    }
}
