/*
 * Part of the stand-in backend (see StandInServer): topics, blogs (in a topic or a college's group), their likes and
 * two levels of comments. Data: "topics" {id,title,image}, "blogs" {id,userid,topicid,collegeid,content,time,images,
 * prise:[user ids]}, "comments" {id,blogid,parent ("" = on the blog, else the comment it sits under),userid,
 * commentedid (the user replied to, or ""),content,time}; a user's followed topics are in users[].follow.topic.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

import static standin.AccountApi.follows;
import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.store;
import static standin.Store.newestFirst;
import static standin.Store.str;
import static standin.Store.toggle;

class TopicApi {
    static void register() {
        // 话题/动态列表：学校讨论组(collegeid)、单个话题(topicid)、我参与的(type=my)、热门(其余)
        StandInServer.ROUTES.put("showblog", request -> {
            JsonObject me = request.user();
            String collegeid = request.get("collegeid");
            String topicid = request.get("topicid");
            Predicate<JsonObject> which;
            if (!collegeid.isEmpty()) {
                which = blog -> collegeid.equals(blog.get("collegeid").getAsString());
            } else if (!topicid.isEmpty()) {
                which = blog -> topicid.equals(blog.get("topicid").getAsString());
            } else if ("my".equals(request.get("type"))) {
                which = blog -> me != null && (isOwner(blog, me) || hasCommented(blog, me));
            } else {
                which = blog -> true;
            }
            JsonArray blogList = new JsonArray();
            for (JsonObject blog : page(newestFirst(store.rows("blogs", which)), request)) {
                blogList.add(blogJson(blog, me));
            }
            JsonArray topicList = new JsonArray();
            for (JsonElement e : store.list("topics")) {
                JsonObject topic = e.getAsJsonObject();
                JsonObject t = new JsonObject();
                t.addProperty("id", topic.get("id").getAsString());
                t.addProperty("title", topic.get("title").getAsString());
                t.addProperty("image", topic.get("image").getAsString());
                // "0" = 已关注
                t.addProperty("attentioned", follows(me, "topic", topic.get("id").getAsString()) ? "0" : "1");
                topicList.add(t);
            }
            JsonObject o = ok();
            o.add("topicList", topicList);
            o.add("blogList", blogList);
            return o;
        });

        // 关注/取消关注话题：status "0" = 现在已关注
        StandInServer.ROUTES.put("topicAttention", needLogin((request, me) -> {
            String topicid = request.get("topicid");
            if (store.byId("topics", topicid) == null) {
                return fail(1, "话题不存在");
            }
            boolean follow = toggle(follows(me, "topic"), topicid);
            JsonObject o = ok();
            o.addProperty("status", follow ? "0" : "1");
            return o;
        }));

        // 动态详情 + 一页评论（新的在前），每条评论带最新的3条回复
        StandInServer.ROUTES.put("blogdetail", request -> {
            JsonObject me = request.user();
            JsonObject blog = store.byId("blogs", request.get("blogid"));
            if (blog == null) {
                return fail(1, "该动态已删除");
            }
            JsonObject b = blogJson(blog, me);
            b.remove("collegeBean");
            b.remove("topic");
            b.addProperty("title", groupName(blog));
            JsonArray commentList = new JsonArray();
            String blogid = blog.get("id").getAsString();
            for (JsonObject comment : page(newestFirst(store.rows("comments", c -> blogid.equals(c.get("blogid").getAsString())
                    && c.get("parent").getAsString().isEmpty())), request)) {
                JsonObject c = commentJson(comment, me);
                List<JsonObject> replies = replies(comment);
                c.addProperty("com_count", replies.size());
                JsonArray recommentList = new JsonArray();
                for (JsonObject reply : replies.subList(0, Math.min(3, replies.size()))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("user_id", reply.get("userid").getAsString());
                    r.addProperty("nickname", name(reply.get("userid").getAsString()));
                    r.addProperty("content", reply.get("content").getAsString());
                    addCommented(r, reply);
                    recommentList.add(r);
                }
                c.add("recommentList", recommentList);
                commentList.add(c);
            }
            JsonObject o = ok();
            o.add("blog", b);
            o.add("commentList", commentList);
            return o;
        });

        // 点赞开关：err_code 0 = 已赞，1 = 已取消
        StandInServer.ROUTES.put("priseblog", needLogin((request, me) -> {
            JsonObject blog = store.byId("blogs", request.get("blogid"));
            if (blog == null) {
                return fail(1, "该动态已删除");
            }
            JsonObject o = ok();
            if (!toggle(blog.getAsJsonArray("prise"), me.get("id").getAsString())) {
                o.addProperty("err_code", 1);
            }
            return o;
        }));

        // 删除自己的动态（连同它的评论）
        StandInServer.ROUTES.put("deleteblog", needLogin((request, me) -> {
            JsonObject blog = store.byId("blogs", request.get("blogid"));
            if (blog == null) {
                return fail(1, "该动态已删除");
            }
            if (!isOwner(blog, me)) {
                return fail(1, "只能删除自己的动态");
            }
            store.list("blogs").remove(blog);
            String blogid = blog.get("id").getAsString();
            for (JsonObject comment : store.rows("comments", c -> blogid.equals(c.get("blogid").getAsString()))) {
                store.list("comments").remove(comment);
            }
            return ok();
        }));

        // 删除自己的评论（一级评论连同其下的回复）
        StandInServer.ROUTES.put("deleteComment", needLogin((request, me) -> {
            JsonObject comment = store.byId("comments", request.get("comment_id"));
            if (comment == null) {
                return fail(1, "该评论已删除");
            }
            if (!isOwner(comment, me)) {
                return fail(1, "只能删除自己的评论");
            }
            for (JsonObject reply : replies(comment)) {
                store.list("comments").remove(reply);
            }
            store.list("comments").remove(comment);
            return ok();
        }));

        // 一条评论和它的回复（新的在前，分页）
        StandInServer.ROUTES.put("secondComment", request -> {
            JsonObject me = request.user();
            JsonObject comment = store.byId("comments", request.get("comment_id"));
            if (comment == null) {
                return fail(1, "该评论已删除");
            }
            JsonArray recommentList = new JsonArray();
            for (JsonObject reply : page(replies(comment), request)) {
                JsonObject r = commentJson(reply, me);
                r.addProperty("to_commentid", reply.get("parent").getAsString());
                addCommented(r, reply);
                recommentList.add(r);
            }
            JsonObject o = ok();
            o.add("comment", commentJson(comment, me));
            o.add("recommentList", recommentList);
            return o;
        });

        // 评论动态；带commentid时是对该评论的回复，commenterid是被回复的人
        StandInServer.ROUTES.put("commentblog", needLogin((request, me) -> {
            String content = request.get("content");
            if (content.trim().isEmpty() || content.length() > 255) {
                return fail(1, "评论内容须为1到255个字");
            }
            JsonObject blog = store.byId("blogs", request.get("blogid"));
            if (blog == null) {
                return fail(1, "该动态已删除");
            }
            String parent = "";
            if (!request.get("commentid").isEmpty()) {
                JsonObject comment = store.byId("comments", request.get("commentid"));
                if (comment == null) {
                    return fail(1, "该评论已删除");
                }
                // 回复的回复也挂在一级评论下
                parent = comment.get("parent").getAsString().isEmpty() ? comment.get("id").getAsString() : comment.get("parent").getAsString();
            }
            String commentedid = request.get("commenterid");
            if (!commentedid.isEmpty() && store.byId("users", commentedid) == null) {
                return fail(1, "被回复的用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("blogid", blog.get("id").getAsString());
            row.addProperty("parent", parent);
            row.addProperty("userid", me.get("id").getAsString());
            row.addProperty("commentedid", commentedid);
            row.addProperty("content", content);
            row.addProperty("time", now());
            store.add("comments", row);
            return ok();
        }));

        // 发动态：1到255个字，图片为已上传图片的地址（逗号分隔）
        StandInServer.ROUTES.put("publish", needLogin((request, me) -> {
            String content = request.get("content");
            if (content.trim().isEmpty()) {
                return fail(1, "内容不能为空");
            }
            if (content.length() > 255) {
                return fail(1, "内容不能超过255个字");
            }
            String topicid = request.get("topicid");
            String collegeid = request.get("collegeid");
            if (!topicid.isEmpty() && store.byId("topics", topicid) == null) {
                return fail(1, "话题不存在");
            }
            if (!collegeid.isEmpty() && store.byId("colleges", collegeid) == null) {
                return fail(1, "学校不存在");
            }
            JsonArray images = new JsonArray();
            for (String url : request.get("images").split(",")) {
                // 上传失败的图片在app里是"null"
                if (url.startsWith("http")) {
                    images.add(url);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("userid", me.get("id").getAsString());
            row.addProperty("topicid", topicid);
            row.addProperty("collegeid", collegeid);
            row.addProperty("content", content);
            row.addProperty("time", now());
            row.add("images", images);
            row.add("prise", new JsonArray());
            store.add("blogs", row);
            return ok();
        }));
    }

    /** A blog as the lists show it (BlogListBean). */
    static JsonObject blogJson(JsonObject blog, JsonObject me) {
        JsonObject author = store.byId("users", blog.get("userid").getAsString());
        String blogid = blog.get("id").getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("blogid", blogid);
        b.addProperty("userid", blog.get("userid").getAsString());
        b.addProperty("nickname", str(author, "name"));
        b.addProperty("headimgurl", str(author, "headimgurl"));
        b.addProperty("city", str(author, "school_city"));
        b.addProperty("content", blog.get("content").getAsString());
        b.addProperty("time", blog.get("time").getAsString());
        JsonArray prise = blog.getAsJsonArray("prise");
        b.addProperty("prise", String.valueOf(prise.size()));
        b.addProperty("prised", me != null && prise.contains(me.get("id")) ? 1 : 0);
        b.addProperty("comment", String.valueOf(store.rows("comments", c -> blogid.equals(c.get("blogid").getAsString())).size()));
        b.addProperty("showdelete", isOwner(blog, me) ? 1 : 0);
        b.add("images", blog.getAsJsonArray("images"));
        JsonObject college = store.byId("colleges", blog.get("collegeid").getAsString());
        if (college != null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", college.get("id").getAsString());
            c.addProperty("name", college.get("school_name").getAsString());
            b.add("collegeBean", c);
        }
        JsonObject topic = store.byId("topics", blog.get("topicid").getAsString());
        if (topic != null) {
            JsonObject t = new JsonObject();
            t.addProperty("id", topic.get("id").getAsString());
            t.addProperty("title", topic.get("title").getAsString());
            b.add("topic", t);
        }
        return b;
    }

    /** The title of the detail screen: the blog's topic or college. */
    private static String groupName(JsonObject blog) {
        JsonObject topic = store.byId("topics", blog.get("topicid").getAsString());
        if (topic != null) {
            return topic.get("title").getAsString();
        }
        JsonObject college = store.byId("colleges", blog.get("collegeid").getAsString());
        return college == null ? "" : college.get("school_name").getAsString();
    }

    /** The fields a comment or reply row shows. */
    private static JsonObject commentJson(JsonObject comment, JsonObject me) {
        String userid = comment.get("userid").getAsString();
        JsonObject author = store.byId("users", userid);
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", comment.get("id").getAsString());
        c.addProperty("user_id", userid);
        c.addProperty("nickname", str(author, "name"));
        c.addProperty("headimgurl", str(author, "headimgurl"));
        c.addProperty("create_time", comment.get("time").getAsString());
        c.addProperty("content", comment.get("content").getAsString());
        c.addProperty("showdelete", isOwner(comment, me) ? 1 : 0);
        return c;
    }

    private static void addCommented(JsonObject r, JsonObject reply) {
        String commentedid = reply.get("commentedid").getAsString();
        r.addProperty("commentedid", commentedid);
        r.addProperty("commentednickname", commentedid.isEmpty() ? "" : name(commentedid));
    }

    private static String name(String userid) {
        return str(store.byId("users", userid), "name");
    }

    /** The replies under a comment, newest first. */
    private static List<JsonObject> replies(JsonObject comment) {
        String id = comment.get("id").getAsString();
        return newestFirst(store.rows("comments", c -> id.equals(c.get("parent").getAsString())));
    }

    private static boolean isOwner(JsonObject row, JsonObject me) {
        return me != null && me.get("id").getAsString().equals(row.get("userid").getAsString());
    }

    private static boolean hasCommented(JsonObject blog, JsonObject me) {
        String blogid = blog.get("id").getAsString();
        return !store.rows("comments", c -> blogid.equals(c.get("blogid").getAsString()) && isOwner(c, me)).isEmpty();
    }
}
