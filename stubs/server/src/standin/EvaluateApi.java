/*
 * Part of the stand-in backend (see StandInServer): the volunteer evaluation (reach / match / safety colleges from the
 * admission lines in data "evaluate") and the bought expert evaluation, whose state (status, notice, update_time,
 * info, answers, colleges, messages) lives on its order row in "orders".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.ROUTES;
import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.store;
import static standin.Store.str;

class EvaluateApi {
    private static final int MAX_COLLEGES = 7;
    private static final String[] INFO = {"name", "exam_no", "count", "rank", "type", "email", "tel"};
    private static final String[] ANSWERS = {"is_pro", "is_advance", "is_extraexam", "is_plan", "body", "wantedcity",
            "adv_subject", "st_intention", "pra_intention", "st_special", "st_hobby", "prajob", "fa_bg", "remark"};

    static void register() {
        // 志愿评估首页的分享
        ROUTES.put("shareEvaluate", request -> {
            JsonObject o = ok();
            o.add("param", evaluate().get("share"));
            return o;
        });
        ROUTES.put("shareEvaluateSuccess", needLogin((request, user) -> {
            user.addProperty("evaluate_shared", "1");
            return ok();
        }));

        // 志愿评估：冲刺 / 稳妥 / 保底
        ROUTES.put("evaluteSurvey", request -> {
            String type = subject(request.get("type"));
            Integer rank = number(request.get("rank"));
            if (type == null || rank == null || number(request.get("count")) == null) {
                return fail(1, "请填写正确的分数、科类和排名");
            }
            int[] counts = new int[3];
            for (JsonObject c : rows("colleges")) {
                JsonObject line = latest(c, type);
                int band = line == null ? -1 : band(rank, line);
                if (band >= 0) {
                    counts[band]++;
                }
            }
            JsonObject o = ok();
            o.addProperty("high_count", String.valueOf(counts[0]));
            o.addProperty("safe_count", String.valueOf(counts[1]));
            o.addProperty("low_count", String.valueOf(counts[2]));
            return o;
        });
        ROUTES.put("evaluteList", request -> {
            String type = subject(request.get("type"));
            Integer rank = number(request.get("rank"));
            int wanted = Arrays.asList("冲刺", "稳妥", "保底").indexOf(request.get("status"));
            if (type == null || rank == null || wanted < 0) {
                return fail(1, "请填写正确的分数、科类和排名");
            }
            String field = sortField(request.get("order"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows("colleges")) {
                JsonObject line = latest(c, type);
                if (line == null || band(rank, line) != wanted) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("college", str(c, "college"));
                row.addProperty("icon", str(c, "icon"));
                row.addProperty("score", str(line, "score"));
                row.addProperty("rank", str(line, "rank"));
                row.addProperty("probability", probability(rank, line) + "%");
                if (field != null) {
                    row.addProperty(field, str(c, field));
                }
                list.add(row);
            }
            // 默认按录取概率从高到低；选了排序条件时按该项的数值
            Comparator<JsonObject> order = field == null
                    ? Comparator.comparingDouble((JsonObject r) -> -lead(str(r, "probability")))
                    : Comparator.comparingDouble((JsonObject r) -> lead(str(r, field)));
            if (field != null && "降序".equals(request.get("order_status"))) {
                order = order.reversed();
            }
            list.sort(order);
            JsonArray collegeList = new JsonArray();
            list.forEach(collegeList::add);
            JsonObject o = ok();
            o.add("collegeList", collegeList);
            return o;
        });
        ROUTES.put("evaluteCollegeDetail", request -> {
            String type = subject(request.get("type"));
            Integer count = number(request.get("count"));
            JsonObject college = null;
            for (JsonObject c : rows("colleges")) {
                if (str(c, "college").equals(request.get("college"))) {
                    college = c;
                }
            }
            if (college == null || type == null || count == null || latest(college, type) == null) {
                return fail(1, "没有该院校的录取数据");
            }
            JsonArray ranklist = new JsonArray();
            JsonArray countlist = new JsonArray();
            for (JsonElement e : college.getAsJsonObject("lines").getAsJsonArray(type)) {
                JsonObject line = e.getAsJsonObject();
                ranklist.add(point(line, "rank"));
                countlist.add(point(line, "score"));
            }
            JsonObject o = ok();
            o.addProperty("lowest", str(latest(college, type), "score"));
            o.addProperty("mycount", String.valueOf(count));
            o.add("ranklist", ranklist);
            o.add("countlist", countlist);
            return o;
        });

        // 专家填报（付费）
        ROUTES.put("useCard", needLogin((request, user) -> {
            if (request.get("card_num").isEmpty() || request.get("password").isEmpty()) {
                return fail(1, "请输入卡号和密码");
            }
            // 优惠卡也是购买，这里没有发出过任何卡：每张卡都是未知的
            return fail(1, "卡号或密码错误");
        }));
        ROUTES.put("submitInfo", paidOrder((request, order) -> {
            for (String f : new String[]{"name", "exam_no", "tel"}) {
                if (request.get(f).trim().isEmpty()) {
                    return fail(1, "请填写完整的个人信息");
                }
            }
            if (number(request.get("count")) == null || number(request.get("rank")) == null) {
                return fail(1, "请填写正确的考分和位次");
            }
            JsonObject info = new JsonObject();
            for (String f : INFO) {
                info.addProperty(f, request.get(f).trim());
            }
            order.add("info", info);
            return ok();
        }));
        ROUTES.put("question", paidOrder((request, order) -> {
            if (!order.has("info")) {
                return fail(1, "请先填写个人信息");
            }
            JsonObject answers = new JsonObject();
            for (String f : ANSWERS) {
                answers.addProperty(f, request.get(f).trim());
            }
            order.add("answers", answers);
            return ok();
        }));
        ROUTES.put("submitCollege", paidOrder((request, order) -> {
            if (!order.has("answers")) {
                return fail(1, "请先完成问卷");
            }
            JsonArray colleges = JsonParser.parseString(request.get("collegeList")).getAsJsonArray();
            if (colleges.size() == 0 || colleges.size() > MAX_COLLEGES) {
                return fail(1, "请填写1至" + MAX_COLLEGES + "所院校");
            }
            order.add("colleges", colleges);
            setStatus(order, "1", "你的志愿信息已提交，专家将在两个工作日内与你联系");
            JsonObject o = ok();
            o.addProperty("status", str(order, "status"));
            o.addProperty("notice", str(order, "notice"));
            o.addProperty("update_time", str(order, "update_time"));
            return o;
        }));
        ROUTES.put("modifyEvaluate", paidOrder((request, order) -> {
            JsonObject o = ok();
            if (order.has("info")) {
                o.add("orderDetails", order.get("info"));
            }
            if (order.has("answers")) {
                o.add("questionDetails", order.get("answers"));
            }
            if (order.has("colleges")) {
                o.add("collegesDetails", order.get("colleges"));
            }
            return o;
        }));
        ROUTES.put("changeOrder", paidOrder((request, order) -> {
            if (!order.has("colleges")) {
                return fail(1, "请先完成志愿填报");
            }
            if (request.get("content").trim().isEmpty() && request.get("feedback").isEmpty()) {
                return fail(1, "请选择或填写修改原因");
            }
            JsonObject change = new JsonObject();
            change.addProperty("content", request.get("content").trim());
            change.addProperty("feedback", request.get("feedback"));
            change.addProperty("time", now());
            order.add("change", change);
            setStatus(order, "5", "你已申请修改志愿，工作人员会在两个工作日内跟你联系");
            return ok();
        }));

        // 订单下的追问：列表是用户当前的专家填报订单的
        ROUTES.put("qu_msglist", request -> {
            JsonArray list = new JsonArray();
            JsonObject order = currentOrder(request.user());
            if (order != null && order.has("messages")) {
                // 新的在前
                List<JsonObject> messages = new ArrayList<>();
                for (JsonElement e : order.getAsJsonArray("messages")) {
                    messages.add(0, e.getAsJsonObject());
                }
                for (JsonObject msg : page(messages, request)) {
                    list.add(msg);
                }
            }
            JsonObject o = ok();
            o.add("list", list);
            return o;
        });
        ROUTES.put("submitMsg", paidOrder((request, order) -> {
            String question = request.get("question").trim();
            if (question.isEmpty() || question.length() > 255) {
                return fail(1, "请输入255字以内的问题");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("question", question);
            msg.addProperty("question_time", now());
            msg.addProperty("status", "0");
            msg.addProperty("answer", "");
            msg.addProperty("answer_time", "");
            if (!order.has("messages")) {
                order.add("messages", new JsonArray());
            }
            order.getAsJsonArray("messages").add(msg);
            return ok();
        }));

        // 问卷的省份、专业选择
        ROUTES.put("mutableSelectProv", request -> {
            JsonObject o = ok();
            o.add("data", evaluate().get("provs"));
            return o;
        });
        ROUTES.put("mutableSelectMajor", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : evaluate().getAsJsonArray("majors")) {
                JsonObject group = e.getAsJsonObject().deepCopy();
                group.addProperty("count", 0);
                data.add(group);
            }
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
    }

    private static JsonObject evaluate() {
        return store.data.getAsJsonObject("evaluate");
    }

    private static List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : evaluate().getAsJsonArray(name)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** 文科/理科; the detail screen may pass art/science. */
    private static String subject(String type) {
        switch (type) {
            case "文科":
            case "art":
                return "文科";
            case "理科":
            case "science":
                return "理科";
            default:
                return null;
        }
    }

    /** The college's newest admission line for the subject, or null if it takes none. */
    private static JsonObject latest(JsonObject college, String type) {
        JsonArray lines = college.getAsJsonObject("lines").getAsJsonArray(type);
        return lines == null || lines.size() == 0 ? null : lines.get(lines.size() - 1).getAsJsonObject();
    }

    /**
     * The user's rank against the college's rank line: 0 冲刺 (behind it by up to 30%), 1 稳妥 (within 20% ahead of it),
     * 2 保底 (further ahead), -1 out of reach.
     */
    private static int band(int rank, JsonObject line) {
        double q = rank / (double) Integer.parseInt(str(line, "rank"));
        return q > 1.3 ? -1 : q > 1 ? 0 : q > 0.8 ? 1 : 2;
    }

    private static int probability(int rank, JsonObject line) {
        double q = rank / (double) Integer.parseInt(str(line, "rank"));
        return (int) Math.max(1, Math.min(99, Math.round(150 - 100 * q)));
    }

    private static String sortField(String order) {
        switch (order) {
            case "考研率":
                return "graduate";
            case "男女比例":
                return "sex";
            case "就业竞争":
                return "employment";
            default:
                return null;
        }
    }

    /** The number a value starts with: "96.5%" -> 96.5, "56:44" -> 56. */
    private static double lead(String value) {
        Matcher m = Pattern.compile("^\\d+(\\.\\d+)?").matcher(value);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private static JsonObject point(JsonObject line, String field) {
        JsonObject p = new JsonObject();
        p.addProperty("year", str(line, "year"));
        p.addProperty("count", str(line, field));
        return p;
    }

    /**
     * Copies of the rows (banner, menu) with their links to the evaluation as the user's state makes them: 志愿评测
     * without its cover once the user's share is recorded, the expert evaluation with the user's paid order and its state.
     */
    static JsonArray links(JsonArray rows, JsonObject user) {
        JsonObject order = currentOrder(user);
        JsonArray copies = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            String screen = str(row, "link").split("\\?")[0];
            if (screen.equals("nornelor.activity.EvaluateIndex") && "1".equals(str(user, "evaluate_shared"))) {
                row.addProperty("link", screen + "?isShare=1");
            } else if (screen.equals("nornelor.activity.ExpertEvaluate") && order != null) {
                row.addProperty("link", screen + "?orderid=" + str(order, "id") + "&status=" + str(order, "status")
                        + "&notice=" + str(order, "notice") + "&update_time=" + str(order, "update_time"));
            }
            copies.add(row);
        }
        return copies;
    }

    /** The endpoint for the request's order (orderid) if it is the logged-in user's paid evaluation order. */
    private static StandInServer.Api paidOrder(StandInServer.RowApi api) {
        return needLogin((request, user) -> {
            JsonObject order = store.byId("orders", request.get("orderid"));
            return order != null && evaluationOrder(order, user) && paid(order) ? api.call(request, order) : fail(1, "请先购买专家填报服务");
        });
    }

    /** The user's newest paid evaluation order, or null. */
    private static JsonObject currentOrder(JsonObject user) {
        JsonObject current = null;
        if (user != null) {
            for (JsonElement e : store.list("orders")) {
                if (evaluationOrder(e.getAsJsonObject(), user) && paid(e.getAsJsonObject())) {
                    current = e.getAsJsonObject();
                }
            }
        }
        return current;
    }

    private static boolean evaluationOrder(JsonObject order, JsonObject user) {
        return "submit".equals(str(order, "type")) && str(order, "user_id").equals(str(user, "id"));
    }

    private static boolean paid(JsonObject order) {
        return order.get("paid").getAsBoolean();
    }

    static void setStatus(JsonObject order, String status, String notice) {
        order.addProperty("status", status);
        order.addProperty("notice", notice);
        order.addProperty("update_time", now());
    }

    private static Integer number(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
