/*
 * Part of the stand-in backend (see StandInServer): online ask (colleges and their consultants), the hot questions,
 * a question's detail, likes, comments and rating, a consultant's page and follow, and the user's own questions.
 * Data: "questions" {id,questioner_id,answerer_id,question,question_time,answer ("" = not answered yet),
 * kind ("free"|"pay"), public (false = only the questioner and the consultant see it), state
 * (未回复|未查看|未评价|正常), praise:[user ids], watchers:[user ids who bought the answer before],
 * comments:[{id,user_id,content,time}], grade, evaluation, evaluate_time}; consultants are "experts" (college_id,
 * faculty = 院系), a user's followed consultants are in users[].follow.expert. A paid answer is read by the
 * questioner, the watchers and whoever holds a paid order of that question (orders[].dialog_id, user_id, paid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

import static standin.AccountApi.follows;
import static standin.StandInServer.ROUTES;
import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.store;
import static standin.Store.newestFirst;
import static standin.Store.pick;
import static standin.Store.str;
import static standin.Store.toggle;

class QuestionApi {
    static void register() {
        // 在线咨询：有咨询员的学校和咨询员人数
        ROUTES.put("collegelist", request -> {
            JsonObject user = request.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("colleges")) {
                JsonObject college = e.getAsJsonObject();
                int count = store.rows("experts", x -> str(x, "college_id").equals(str(college, "id"))).size();
                if (count > 0) {
                    JsonObject c = new JsonObject();
                    c.addProperty("school_name", str(college, "school_name"));
                    c.addProperty("count", count);
                    list.add(c);
                }
            }
            JsonObject o = ok();
            o.addProperty("showcompinfo", user != null && CollegeApi.incomplete(user) ? "1" : "0");
            o.add("collegeList", list);
            return o;
        });
        ROUTES.put("consulterlist", request -> {
            JsonObject college = store.find("colleges", "school_name", request.get("college"));
            JsonArray list = new JsonArray();
            if (college != null) {
                for (JsonObject x : store.rows("experts", x -> str(x, "college_id").equals(str(college, "id")))) {
                    JsonObject c = pick(x, "id", "type", "name", "headimgurl", "major", "brief", "grade");
                    c.addProperty("college", str(college, "school_name"));
                    list.add(c);
                }
            }
            JsonObject o = ok();
            o.add("consulterList", list);
            return o;
        });
        // 热门提问：公开的、已回复的问题，赞多的在前
        ROUTES.put("consult", request -> {
            JsonObject user = request.user();
            List<JsonObject> hot = store.rows("questions", q -> isPublic(q) && answered(q));
            hot.sort(Comparator.comparingInt((JsonObject q) -> -q.getAsJsonArray("praise").size())
                    .thenComparing(q -> -Integer.parseInt(str(q, "id"))));
            JsonArray list = new JsonArray();
            for (JsonObject q : page(hot, request)) {
                JsonObject asker = store.byId("users", str(q, "questioner_id"));
                JsonObject expert = store.byId("experts", str(q, "answerer_id"));
                boolean bought = bought(q, user);
                JsonObject c = new JsonObject();
                c.addProperty("dialogid", str(q, "id"));
                c.addProperty("question", str(q, "question"));
                c.addProperty("questioner_id", str(asker, "id"));
                c.addProperty("from", "app");
                c.addProperty("askername", str(asker, "name"));
                c.addProperty("askerhead", str(asker, "headimgurl"));
                c.addProperty("type", str(asker, "type"));
                c.addProperty("city", str(asker, "school_city"));
                c.addProperty("answername", str(expert, "name"));
                c.addProperty("answerhead", str(expert, "headimgurl"));
                c.addProperty("answercollege", schoolName(expert));
                c.addProperty("answermajor", str(expert, "major"));
                c.addProperty("answerbrief", str(expert, "brief"));
                c.addProperty("answer", bought ? str(q, "answer") : "");
                c.addProperty("kind", str(q, "kind"));
                c.addProperty("ispay", bought ? "1" : "0");
                c.addProperty("watch", String.valueOf(watch(q)));
                c.addProperty("praise", String.valueOf(q.getAsJsonArray("praise").size()));
                c.addProperty("comment", String.valueOf(q.getAsJsonArray("comments").size()));
                c.addProperty("is_prised", praised(q, user) ? 1 : 0);
                // 官方咨询员的回答带认证标志
                c.addProperty("dialogtype", "official".equals(str(expert, "type")) ? "official" : "");
                list.add(c);
            }
            JsonObject o = ok();
            o.add("consultList", list);
            return o;
        });
        // 点赞/取消点赞：err_code 0 = 已赞，1 = 已取消
        ROUTES.put("dialogPrise", needLogin((request, user) -> {
            JsonObject q = visible(request.get("dialog_id"), user);
            if (q == null) {
                return fail(1, "问题不存在");
            }
            JsonObject o = ok();
            if (!toggle(q.getAsJsonArray("praise"), str(user, "id"))) {
                o.addProperty("err_code", 1);
            }
            return o;
        }));
        ROUTES.put("dialogDetail", request -> {
            JsonObject user = request.user();
            JsonObject q = visible(request.get("dialogid"), user);
            if (q == null) {
                return fail(1, "问题不存在或未公开");
            }
            // 提问者看过回答：免费的问题看过即正常，付费的等待评价
            if (isQuestioner(q, user) && "未查看".equals(str(q, "state"))) {
                q.addProperty("state", "free".equals(str(q, "kind")) ? "正常" : "未评价");
            }
            JsonObject asker = store.byId("users", str(q, "questioner_id"));
            JsonObject expert = store.byId("experts", str(q, "answerer_id"));
            boolean bought = bought(q, user);
            JsonObject d = new JsonObject();
            d.addProperty("answerer_id", str(expert, "id"));
            d.addProperty("answerer_type", str(expert, "type"));
            d.addProperty("answerer_name", str(expert, "name"));
            d.addProperty("answerer_headimgurl", str(expert, "headimgurl"));
            d.addProperty("brief", str(expert, "brief"));
            d.addProperty("attention", String.valueOf(followers(str(expert, "id"))));
            d.addProperty("answered", str(expert, "answered"));
            d.addProperty("college", schoolName(expert));
            d.addProperty("major", str(expert, "major"));
            d.addProperty("grade", str(expert, "grade"));
            d.addProperty("questioner_id", str(asker, "id"));
            d.addProperty("questioner_from", "app");
            d.addProperty("questioner_name", str(asker, "name"));
            d.addProperty("questioner_headimgurl", str(asker, "headimgurl"));
            d.addProperty("questioner_city", str(asker, "school_city"));
            d.addProperty("questioner_prov", str(asker, "school_prov"));
            d.addProperty("questioner_type", str(asker, "type"));
            d.addProperty("question", str(q, "question"));
            d.addProperty("question_time", str(q, "question_time"));
            d.addProperty("answer", bought ? str(q, "answer") : "");
            d.addProperty("state", str(q, "state"));
            d.addProperty("ispay", bought ? 1 : 0);
            d.addProperty("is_praised", praised(q, user) ? 1 : 0);
            d.addProperty("praise", String.valueOf(q.getAsJsonArray("praise").size()));
            d.addProperty("comment", String.valueOf(q.getAsJsonArray("comments").size()));
            JsonArray comments = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("comments")) {
                JsonObject comment = e.getAsJsonObject();
                JsonObject writer = store.byId("users", str(comment, "user_id"));
                JsonObject c = new JsonObject();
                c.addProperty("id", str(comment, "id"));
                c.addProperty("name", str(writer, "name"));
                c.addProperty("headimgurl", str(writer, "headimgurl"));
                c.addProperty("time", str(comment, "time"));
                c.addProperty("content", str(comment, "content"));
                comments.add(c);
            }
            // 新评论在前
            d.add("commentList", reversed(comments));
            JsonObject o = ok();
            o.add("detail", d);
            return o;
        });
        // 评论问题（DeliverQuestionComment）
        ROUTES.put("commentdialog", needLogin((request, user) -> {
            JsonObject q = visible(request.get("dialog_id"), user);
            if (q == null) {
                return fail(1, "问题不存在");
            }
            if (!answered(q) || !bought(q, user)) {
                return fail(2, "查看回答后才能评论");
            }
            if (request.get("content").trim().isEmpty()) {
                return fail(3, "请输入评论内容");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(lastCommentId() + 1));
            comment.addProperty("user_id", str(user, "id"));
            comment.addProperty("content", request.get("content"));
            comment.addProperty("time", now());
            q.getAsJsonArray("comments").add(comment);
            return ok();
        }));
        // 提问者评价回答（EvaluateQuestion）：打分 1-5 和评价内容，之后问题状态为正常
        ROUTES.put("evaluateDialog", needLogin((request, user) -> {
            JsonObject q = store.byId("questions", request.get("dialog_id"));
            if (q == null || !isQuestioner(q, user)) {
                return fail(1, "只有提问者可以评价");
            }
            if (!answered(q)) {
                return fail(2, "问题还没有回复");
            }
            if (!str(q, "grade").isEmpty()) {
                return fail(3, "已经评价过了");
            }
            if (!request.get("grade").matches("[1-5]")) {
                return fail(4, "请给回答打分");
            }
            q.addProperty("grade", request.get("grade"));
            q.addProperty("evaluation", request.get("content"));
            q.addProperty("evaluate_time", now());
            q.addProperty("state", "正常");
            return ok();
        }));
        // 咨询员主页：资料、回答过的公开问题、提问者的评价
        ROUTES.put("consulterDetail", request -> {
            JsonObject user = request.user();
            JsonObject expert = store.byId("experts", request.get("id"));
            if (expert == null) {
                return fail(1, "咨询员不存在");
            }
            List<JsonObject> questions = newestFirst(store.rows("questions", q -> str(q, "answerer_id").equals(str(expert, "id")) && isPublic(q) && answered(q)));
            JsonArray questionList = new JsonArray();
            JsonArray commentList = new JsonArray();
            int grades = 0;
            int graded = 0;
            for (JsonObject q : questions) {
                JsonObject asker = store.byId("users", str(q, "questioner_id"));
                boolean bought = bought(q, user);
                JsonObject c = new JsonObject();
                c.addProperty("dialog_id", str(q, "id"));
                c.addProperty("question", str(q, "question"));
                c.addProperty("question_time", str(q, "question_time"));
                c.addProperty("name", str(asker, "name"));
                c.addProperty("headimgurl", str(asker, "headimgurl"));
                c.addProperty("type", str(q, "kind"));
                c.addProperty("ispay", bought ? "1" : "0");
                c.addProperty("answer", bought ? str(q, "answer") : "");
                questionList.add(c);
                if (!str(q, "grade").isEmpty()) {
                    grades += Integer.parseInt(str(q, "grade"));
                    graded++;
                    if (!str(q, "evaluation").isEmpty()) {
                        JsonObject e = new JsonObject();
                        e.addProperty("comment_id", str(q, "id"));
                        e.addProperty("name", str(asker, "name"));
                        e.addProperty("headimgurl", str(asker, "headimgurl"));
                        e.addProperty("content", str(q, "evaluation"));
                        e.addProperty("comment_time", str(q, "evaluate_time"));
                        commentList.add(e);
                    }
                }
            }
            int answered = Integer.parseInt(str(expert, "answered"));
            // 满意度：评价的平均分；活跃度：回答过的问题数
            String active = answered >= 30 ? "高" : answered >= 10 ? "中" : "低";
            JsonObject c = pick(expert, "name", "headimgurl", "answered", "major");
            c.addProperty("attention", String.valueOf(followers(str(expert, "id"))));
            c.addProperty("satisfaction", graded == 0 ? "暂无" : String.format("%.1f分", (double) grades / graded));
            c.addProperty("satisfaction_img", "http://app.example/img/star" + (graded == 0 ? 0 : Math.round((float) grades / graded)) + ".png");
            c.addProperty("active", active);
            c.addProperty("active_img", "http://app.example/img/active" + (answered >= 30 ? 3 : answered >= 10 ? 2 : 1) + ".png");
            c.addProperty("department", schoolName(expert));
            c.addProperty("college", str(expert, "faculty"));
            c.addProperty("intro", str(expert, "brief"));
            c.addProperty("attentioned", follows(user, "expert", str(expert, "id")) ? 1 : 0);
            JsonObject o = ok();
            o.add("consulter", c);
            o.add("questionList", questionList);
            o.add("commentList", commentList);
            return o;
        });
        // 关注/取消关注咨询员：status 1 = 已关注
        ROUTES.put("expertAttention", needLogin((request, user) -> {
            if (store.byId("experts", request.get("expert_id")) == null) {
                return fail(1, "咨询员不存在");
            }
            boolean followed = toggle(follows(user, "expert"), request.get("expert_id"));
            JsonObject o = ok();
            o.addProperty("status", followed ? 1 : 0);
            return o;
        }));
        // 我的提问，新的在前
        ROUTES.put("questionlist", needLogin((request, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : page(askedBy(user, user), request)) {
                list.add(listRow(q, user));
            }
            JsonObject o = ok();
            o.add("questionList", list);
            return o;
        }));
    }

    /** The questions someone has asked that the viewer may see (the public ones, all if it is the asker), newest first. */
    static List<JsonObject> askedBy(JsonObject person, JsonObject viewer) {
        return newestFirst(store.rows("questions", q -> str(q, "questioner_id").equals(str(person, "id"))
                && (isPublic(q) || isQuestioner(q, viewer))));
    }

    /** A question as the lists of someone's questions show it (my questions, someone's page). */
    static JsonObject listRow(JsonObject q, JsonObject viewer) {
        JsonObject c = pick(q, "question", "question_time", "state");
        c.addProperty("dialogid", str(q, "id"));
        c.addProperty("price", str(q, "kind"));
        c.addProperty("praise", String.valueOf(q.getAsJsonArray("praise").size()));
        c.addProperty("comment", String.valueOf(q.getAsJsonArray("comments").size()));
        c.addProperty("is_prised", praised(q, viewer) ? 1 : 0);
        return c;
    }

    /** The question if this user may see it (public, or asked by the user), else null. */
    private static JsonObject visible(String id, JsonObject user) {
        JsonObject q = store.byId("questions", id);
        return q != null && (isPublic(q) || isQuestioner(q, user)) ? q : null;
    }

    private static boolean isPublic(JsonObject q) {
        return q.get("public").getAsBoolean();
    }

    private static boolean answered(JsonObject q) {
        return !str(q, "answer").isEmpty();
    }

    private static boolean isQuestioner(JsonObject q, JsonObject user) {
        return user != null && str(q, "questioner_id").equals(str(user, "id"));
    }

    /** Whether the user may read the answer: free questions, or paid ones the user asked or bought. */
    private static boolean bought(JsonObject q, JsonObject user) {
        if ("free".equals(str(q, "kind"))) {
            return true;
        }
        if (user == null) {
            return false;
        }
        String id = str(user, "id");
        return isQuestioner(q, user) || q.getAsJsonArray("watchers").contains(new JsonPrimitive(id))
                || !store.rows("orders", order -> paidOrder(order, q) && str(order, "user_id").equals(id)).isEmpty();
    }

    /** How many have bought the answer. */
    private static int watch(JsonObject q) {
        return q.getAsJsonArray("watchers").size() + store.rows("orders", order -> paidOrder(order, q)).size();
    }

    private static boolean paidOrder(JsonObject order, JsonObject q) {
        return str(order, "dialog_id").equals(str(q, "id")) && order.has("paid") && order.get("paid").getAsBoolean();
    }

    private static boolean praised(JsonObject q, JsonObject user) {
        return user != null && q.getAsJsonArray("praise").contains(new JsonPrimitive(str(user, "id")));
    }

    private static int followers(String expertId) {
        return store.rows("users", u -> follows(u, "expert", expertId)).size();
    }

    private static String schoolName(JsonObject expert) {
        return str(store.byId("colleges", str(expert, "college_id")), "school_name");
    }

    private static int lastCommentId() {
        int max = 0;
        for (JsonObject q : store.rows("questions", q -> true)) {
            for (JsonElement e : q.getAsJsonArray("comments")) {
                max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
            }
        }
        return max;
    }

    private static JsonArray reversed(JsonArray array) {
        JsonArray out = new JsonArray();
        for (int i = array.size() - 1; i >= 0; i--) {
            out.add(array.get(i));
        }
        return out;
    }
}
