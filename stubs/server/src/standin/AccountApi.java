/*
 * Part of the stand-in backend (see StandInServer): the account endpoints - device info, login, register, profile,
 * avatar upload, password, bindings, personal centre, daily sign-in, suggestions.
 * SMS codes are the ones the Mob SMS stand-in (stubs/src/main/java/cn/smssdk/SMSSDK.java) wrote to its file.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.fail;
import static standin.StandInServer.needLogin;
import static standin.StandInServer.ok;
import static standin.StandInServer.store;

class AccountApi {
    /** Uploaded pictures by URL path; the server serves them at that path. */
    static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    /** Profile fields that completeInfo may change. */
    private static final String[] PROFILE = {"exam_year", "school_prov", "school_city", "school_dist", "type", "count",
            "name", "headimgurl"};

    static void register() {
        StandInServer.ROUTES.put("deviceinfo", AccountApi::deviceinfo);
        StandInServer.ROUTES.put("login", request -> {
            JsonObject user = store.find("users", "tel", request.get("tel"));
            if (user == null) {
                return fail(1, "该手机号尚未注册");
            }
            if (!user.get("pwd").getAsString().equals(request.get("pwd"))) {
                return fail(2, "密码错误");
            }
            return loggedIn(user);
        });
        StandInServer.ROUTES.put("wxloginsuccess", request -> {
            JsonObject user = store.find("users", "bind_wx", request.get("code"));
            return user == null ? fail(1, "该微信尚未绑定账号") : loggedIn(user);
        });
        StandInServer.ROUTES.put("reg", AccountApi::reg);
        StandInServer.ROUTES.put("completeInfo", needLogin((request, user) -> {
            for (String field : PROFILE) {
                if (request.params.containsKey(field)) {
                    user.addProperty(field, request.get(field));
                }
            }
            boolean complete = true;
            for (String field : new String[]{"exam_year", "school_prov", "type", "count"}) {
                complete &= !user.get(field).getAsString().isEmpty();
            }
            user.addProperty("identity", complete ? "1" : "0");
            return ok();
        }));
        StandInServer.ROUTES.put("uploadimage", needLogin((request, user) -> {
            // 上传的是JPEG
            String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            UPLOADS.put(path, request.file);
            JsonObject answer = ok();
            answer.addProperty("url", "http://app.example" + path);
            return answer;
        }));
        StandInServer.ROUTES.put("resetPsw", needLogin((request, user) -> {
            if (!smsCodeMatches(user.get("tel").getAsString(), request.get("code"))) {
                return fail(1, "验证码错误");
            }
            user.addProperty("pwd", request.get("pwd"));
            return ok();
        }));
        StandInServer.ROUTES.put("logout", request -> ok());
        StandInServer.ROUTES.put("bind", needLogin((request, user) -> {
            // 微信给code，支付宝给授权结果params；空的说明没有授权
            String auth = request.get("wx".equals(request.get("type")) ? "code" : "params");
            if (auth.isEmpty()) {
                return fail(1, "授权失败");
            }
            user.addProperty("bind_" + request.get("type"), auth);
            return ok();
        }));
        StandInServer.ROUTES.put("personalinfo", AccountApi::personalinfo);
        StandInServer.ROUTES.put("signIn", needLogin(AccountApi::signIn));
        StandInServer.ROUTES.put("suggestion", needLogin((request, user) -> {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("user_id", request.get("ac_id"));
            suggestion.addProperty("content", request.get("content"));
            suggestion.addProperty("time", LocalDate.now().toString());
            store.add("suggestions", suggestion);
            return ok();
        }));
    }

    /** What a user follows: kind college, topic or expert, a set of their ids. */
    static JsonArray follows(JsonObject user, String kind) {
        return user.getAsJsonObject("follow").getAsJsonArray(kind);
    }

    /** Whether the user (null: nobody logged in) follows the college, topic or expert of that id. */
    static boolean follows(JsonObject user, String kind, String id) {
        return user != null && follows(user, kind).contains(new JsonPrimitive(id));
    }

    /** Remembers the device by the token it holds (a new device gets a new token), answers the latest version. */
    private static JsonObject deviceinfo(StandInServer.Request request) {
        JsonObject device = store.find("devices", "token", request.get("token"));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            store.add("devices", device);
        }
        for (String field : new String[]{"ver", "os", "deviceinfo", "clientid"}) {
            device.addProperty(field, request.get(field));
        }
        JsonObject answer = ok();
        answer.add("last_ver", store.data.getAsJsonObject("settings").get("last_ver"));
        answer.add("token", device.get("token"));
        return answer;
    }

    private static JsonObject loggedIn(JsonObject user) {
        JsonObject answer = ok();
        answer.add("id", user.get("id"));
        answer.add("identity", user.get("identity"));
        return answer;
    }

    private static JsonObject reg(StandInServer.Request request) throws IOException {
        String tel = request.get("tel");
        if (!smsCodeMatches(tel, request.get("code"))) {
            return fail(1, "验证码错误");
        }
        if (store.find("users", "tel", tel) != null) {
            return fail(2, "该手机号已注册");
        }
        JsonObject user = new JsonObject();
        user.addProperty("tel", tel);
        user.addProperty("pwd", request.get("pwd"));
        for (String field : PROFILE) {
            user.addProperty(field, "");
        }
        for (String field : new String[]{"score", "already_day", "money", "unwatchcount", "identity"}) {
            user.addProperty(field, "0");
        }
        user.addProperty("last_sign", "");
        JsonObject follow = new JsonObject();
        for (String kind : new String[]{"college", "topic", "expert"}) {
            follow.add(kind, new JsonArray());
        }
        user.add("follow", follow);
        store.add("users", user);
        JsonObject answer = ok();
        answer.add("id", user.get("id"));
        return answer;
    }

    /** The logged-in user's centre; logged out there is no user. */
    private static JsonObject personalinfo(StandInServer.Request request) {
        JsonObject answer = ok();
        JsonObject user = request.user();
        if (user == null) {
            return answer;
        }
        JsonObject shown = new JsonObject();
        for (String field : new String[]{"name", "headimgurl", "exam_year", "school_prov", "school_city", "school_dist",
                "type", "count", "score", "money", "unwatchcount"}) {
            shown.add(field, user.get(field));
        }
        // 断签后连续天数归零
        String last = user.get("last_sign").getAsString();
        LocalDate today = LocalDate.now();
        boolean streak = last.equals(today.toString()) || last.equals(today.minusDays(1).toString());
        shown.addProperty("already_day", streak ? user.get("already_day").getAsString() : "0");
        String year = user.get("exam_year").getAsString();
        // 高考在exam_year年6月7日
        shown.addProperty("exam_day", year.isEmpty() ? "" :
                "距离高考 " + Math.max(0, ChronoUnit.DAYS.between(today, LocalDate.of(Integer.parseInt(year), 6, 7))) + " 天");
        answer.add("user", shown);
        return answer;
    }

    /** Once a day; the streak goes on when yesterday was signed, and the day of the streak sets the points. */
    private static JsonObject signIn(StandInServer.Request request, JsonObject user) {
        LocalDate today = LocalDate.now();
        String last = user.get("last_sign").getAsString();
        if (last.equals(today.toString())) {
            return fail(1, "今天已经签到过了");
        }
        int days = last.equals(today.minusDays(1).toString()) ? user.get("already_day").getAsInt() + 1 : 1;
        JsonArray scores = store.data.getAsJsonObject("settings").getAsJsonArray("signScores");
        int todayScore = scores.get(Math.min(days, scores.size()) - 1).getAsInt();
        user.addProperty("already_day", String.valueOf(days));
        user.addProperty("last_sign", today.toString());
        user.addProperty("score", String.valueOf(user.get("score").getAsInt() + todayScore));

        JsonObject data = new JsonObject();
        data.addProperty("already_day", days);
        data.addProperty("today_score", todayScore);
        data.addProperty("tomorrow_score", scores.get(Math.min(days + 1, scores.size()) - 1).getAsInt());
        data.add("day", scores);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** Whether the code is the one the Mob SMS stand-in last sent to the phone. */
    private static boolean smsCodeMatches(String tel, String code) throws IOException {
        File file = new File(System.getProperty("sms.codes.file",
                System.getProperty("java.io.tmpdir") + "/xgw-sms-codes.properties"));
        Properties codes = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                codes.load(in);
            }
        }
        return code.equals(codes.getProperty(tel));
    }
}
