/*
 * Part of the stand-in backend (see StandInServer): payment orders and withdrawals.
 * "orders" {id (= orderid / out_trade_id), user_id, type (the app's payType: questionwatch | ask | submit),
 * way (wx | ali), price (fen), body, subject, time, paid, and per type dialog_id | content, answerer_id |
 * invite_code}. Orders are created unpaid; only a test's /standin/markPaid pays one (no payment service here). A paid
 * questionwatch order opens the answer to its user (QuestionApi reads the orders), a paid submit order is the expert
 * evaluation (EvaluateApi reads it), a paid ask order is posted as a question when the app confirms it (queryOrder).
 * "withdrawals" {id, user_id, type (wx | ali), money (yuan), time}; the balance is users[].money, a payout needs the
 * account bound by AccountApi's bind (users[].bind_wx / bind_ali).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import static standin.StandInServer.ROUTES;
import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.store;
import static standin.Store.str;

/**
 * Builds payment answers without contacting WeChat Pay or Alipay. The prepay id is made locally
 * from the current time and the order id, where WeChat Pay issues it from its unified order call,
 * and the Alipay order string is assembled and signed here, not handed out by an Alipay server.
 */
class PayApi {
    /** The WeChat app id the app registers with (MyWxApi), the merchant and the Alipay app. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER = "1480012345";
    private static final String ALI_APP_ID = "2017061207468123";

    static void register() {
        ROUTES.put("watchAnswer", needLogin((request, user) -> question(request, "wx")));
        ROUTES.put("watchaliAnswer", needLogin((request, user) -> question(request, "ali")));
        ROUTES.put("commitWxOrder", needLogin((request, user) -> ask(request, "wx", request.get("total_fee"))));
        ROUTES.put("commitAliOrder", needLogin((request, user) -> ask(request, "ali", request.get("total_amount"))));
        ROUTES.put("submitPay", needLogin((request, user) -> {
            String way = request.get("type");
            if (!way.equals("wx") && !way.equals("ali")) {
                return fail(1, "请选择支付方式");
            }
            String code = request.get("invite_code");
            if (!code.isEmpty() && !inviteCodes().contains(code)) {
                return fail(2, "邀请码无效");
            }
            JsonObject order = order(request, "submit", way, request.get("price"));
            order.addProperty("invite_code", code);
            JsonObject answer = ok();
            if (way.equals("wx")) {
                JsonObject wx = wxParams(order);
                JsonObject param = new JsonObject();
                param.addProperty("appid", WX_APP_ID);
                param.addProperty("noncestr", wx.get("noncestr").getAsString());
                param.addProperty("orderid", str(order, "id"));
                param.addProperty("partnerid", WX_PARTNER);
                param.addProperty("prepayid", wx.get("prepayid").getAsString());
                param.addProperty("sign", wx.get("sign").getAsString());
                param.addProperty("timestamp", wx.get("timestamp").getAsInt());
                answer.add("wxparam", param);
            } else {
                answer.addProperty("aliparam", aliOrderString(order));
                answer.addProperty("orderid", str(order, "id"));
            }
            return answer;
        }));
        ROUTES.put("queryOrder", needLogin((request, user) -> query(request, request.get("orderid"))));
        ROUTES.put("aliSuccess", needLogin((request, user) -> query(request, request.get("out_trade_id"))));

        ROUTES.put("prewithdraw", needLogin((request, user) -> {
            String type = request.get("type");
            JsonObject answer = ok();
            if (!str(user, "bind_" + type).isEmpty()) {
                // 已绑定：确认提现到该账号（也可重新绑定）
                answer.addProperty("username", str(user, "name"));
                answer.addProperty("headimgurl", str(user, "headimgurl"));
            } else if (type.equals("ali")) {
                answer.addProperty("err_code", 1);
            } else {
                answer.addProperty("err_code", 2);
            }
            if (type.equals("ali")) {
                answer.addProperty("params", aliAuthInfo(user));
            }
            return answer;
        }));
        ROUTES.put("companyPayment", needLogin((request, user) -> {
            String type = request.get("type");
            if (str(user, "bind_" + type).isEmpty()) {
                return fail(1, type.equals("ali") ? "请先绑定支付宝" : "请先绑定微信");
            }
            BigDecimal money = new BigDecimal(str(user, "money"));
            if (money.signum() <= 0) {
                return fail(2, "没有可提现的余额");
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", str(user, "id"));
            row.addProperty("type", type);
            row.addProperty("money", money.toPlainString());
            row.addProperty("time", now());
            // The withdrawal is only stored and the user's whole balance set to zero; no transfer
            // is sent through WeChat or Alipay.
            store.add("withdrawals", row);
            user.addProperty("money", "0");
            return ok();
        }));
        ROUTES.put("record", needLogin((request, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : store.list("withdrawals")) {
                JsonObject row = e.getAsJsonObject();
                if (str(row, "user_id").equals(str(user, "id"))) {
                    rows.add(0, row);
                    sum = sum.add(new BigDecimal(str(row, "money")));
                }
            }
            JsonObject answer = ok();
            if (rows.isEmpty()) {
                answer.addProperty("err_code", 1);
                answer.addProperty("msg", "暂无提现记录");
                return answer;
            }
            JsonArray record = new JsonArray();
            for (JsonObject row : page(rows, request)) {
                JsonObject r = new JsonObject();
                r.addProperty("type", str(row, "type"));
                r.addProperty("time", str(row, "time"));
                r.addProperty("money", str(row, "money"));
                record.add(r);
            }
            answer.addProperty("sum", sum.toPlainString());
            answer.add("record", record);
            return answer;
        }));
    }

    /** watchAnswer / watchaliAnswer: buying the answer of a paid question. */
    private static JsonObject question(StandInServer.Request request, String way) throws Exception {
        JsonObject q = store.byId("questions", request.get("dialog_id"));
        if (q == null || !"pay".equals(str(q, "kind"))) {
            return fail(1, "该问题无需购买");
        }
        JsonObject order = order(request, "questionwatch", way, request.get(way.equals("wx") ? "total_fee" : "total_amount"));
        order.addProperty("dialog_id", str(q, "id"));
        return way.equals("wx") ? wxAnswer(order) : aliAnswer(order);
    }

    /** commitWxOrder / commitAliOrder: a paid question to a consultant, posted once paid. */
    private static JsonObject ask(StandInServer.Request request, String way, String price) throws Exception {
        if (request.get("content").trim().isEmpty()) {
            return fail(1, "请输入问题");
        }
        if (store.byId("experts", request.get("answerer_id")) == null) {
            return fail(2, "咨询员不存在");
        }
        JsonObject order = order(request, "ask", way, price);
        order.addProperty("content", request.get("content"));
        order.addProperty("answerer_id", request.get("answerer_id"));
        return way.equals("wx") ? wxAnswer(order) : aliAnswer(order);
    }

    /** A new unpaid order of the logged-in user. */
    private static JsonObject order(StandInServer.Request request, String type, String way, String price) {
        JsonObject order = new JsonObject();
        order.addProperty("user_id", request.get("ac_id"));
        order.addProperty("type", type);
        order.addProperty("way", way);
        order.addProperty("price", price);
        order.addProperty("body", request.get("body"));
        order.addProperty("subject", request.get("subject"));
        order.addProperty("time", now());
        order.addProperty("paid", false);
        return store.add("orders", order);
    }

    /** queryOrder / aliSuccess: whether the user's order of that pay type is paid. */
    private static JsonObject query(StandInServer.Request request, String orderid) {
        JsonObject order = store.byId("orders", orderid);
        if (order == null || !str(order, "user_id").equals(request.get("ac_id")) || !str(order, "type").equals(request.get("type"))) {
            return fail(3, "订单不存在");
        }
        if (!order.get("paid").getAsBoolean()) {
            return fail(1, "订单尚未支付");
        }
        if (str(order, "type").equals("ask") && str(order, "question_id").isEmpty()) {
            order.addProperty("question_id", str(postQuestion(order), "id"));
        }
        return ok();
    }

    /** The paid question as QuestionApi keeps questions: private for ¥1, public for ¥10. */
    private static JsonObject postQuestion(JsonObject order) {
        JsonObject q = new JsonObject();
        q.addProperty("questioner_id", str(order, "user_id"));
        q.addProperty("answerer_id", str(order, "answerer_id"));
        q.addProperty("question", str(order, "content"));
        q.addProperty("question_time", now());
        q.addProperty("answer", "");
        q.addProperty("kind", "pay");
        q.addProperty("public", "1000".equals(str(order, "price")));
        q.addProperty("state", "未回复");
        q.add("praise", new JsonArray());
        q.add("watchers", new JsonArray());
        q.add("comments", new JsonArray());
        q.addProperty("grade", "");
        q.addProperty("evaluation", "");
        q.addProperty("evaluate_time", "");
        return store.add("questions", q);
    }

    /** The prepay parameters the WeChat SDK needs (WxPayBean). */
    private static JsonObject wxAnswer(JsonObject order) throws Exception {
        JsonObject wx = wxParams(order);
        JsonObject answer = ok();
        answer.addProperty("appId", WX_APP_ID);
        answer.addProperty("partnerid", WX_PARTNER);
        answer.addProperty("prepayid", wx.get("prepayid").getAsString());
        answer.addProperty("nonceStr", wx.get("noncestr").getAsString());
        answer.addProperty("timeStamp", wx.get("timestamp").getAsString());
        answer.addProperty("sign", wx.get("sign").getAsString());
        answer.addProperty("orderid", str(order, "id"));
        return answer;
    }

    /** A prepay id for the order, signed over the fields the SDK sends on. */
    private static JsonObject wxParams(JsonObject order) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", WX_APP_ID);
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("package", "Sign=WXPay");
        fields.put("partnerid", WX_PARTNER);
        fields.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "0000" + str(order, "id"));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("prepayid", fields.get("prepayid"));
        JsonObject wx = new JsonObject();
        for (String name : fields.keySet()) {
            wx.addProperty(name, fields.get(name));
        }
        wx.addProperty("sign", StandInServer.sign(fields));
        return wx;
    }

    private static JsonObject aliAnswer(JsonObject order) throws Exception {
        JsonObject answer = ok();
        answer.addProperty("out_trade_id", str(order, "id"));
        answer.addProperty("orderString", aliOrderString(order));
        return answer;
    }

    /** The Alipay app-pay order string, its &amp; escaped as the app expects. */
    private static String aliOrderString(JsonObject order) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(order, "id"));
        biz.addProperty("total_amount", new BigDecimal(str(order, "price")).movePointLeft(2).toPlainString());
        biz.addProperty("subject", str(order, "subject"));
        biz.addProperty("body", str(order, "body"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("app_id", ALI_APP_ID);
        fields.put("biz_content", biz.toString());
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", now() + ":00");
        fields.put("version", "1.0");
        return form(fields).replace("&", "&amp;");
    }

    /** The Alipay authorization request for binding an Alipay account. */
    private static String aliAuthInfo(JsonObject user) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("apiname", "com.alipay.account.auth");
        fields.put("app_id", ALI_APP_ID);
        fields.put("app_name", "mc");
        fields.put("auth_type", "AUTHACCOUNT");
        fields.put("biz_type", "openservice");
        fields.put("method", "alipay.open.auth.sdk.code.get");
        fields.put("product_id", "APP_FAST_LOGIN");
        fields.put("scope", "kuaijie");
        fields.put("target_id", "bind" + str(user, "id") + System.currentTimeMillis());
        fields.put("sign_type", "RSA2");
        return form(fields);
    }

    /** URL-encoded fields, with a sign over them. */
    private static String form(TreeMap<String, String> fields) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String name : fields.keySet()) {
            sb.append(name).append('=').append(URLEncoder.encode(fields.get(name), "UTF-8")).append('&');
        }
        return sb.append("sign=").append(StandInServer.sign(fields)).toString();
    }

    private static List<String> inviteCodes() {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : store.list("invite_codes")) {
            codes.add(e.getAsString());
        }
        return codes;
    }
}
