/*
 * Carries the personal details entered for an expert evaluation and posts them to the server
 * together with an order id. The constructor sets all seven fields and only getters follow.
 * submitInfo builds a HashMap keyed by the field names plus orderid. It hands that map to
 * InterNetController with the caller's handler and request code, so the response arrives
 * asynchronously on that handler rather than as a return value.
 */
package nornelor.model;

import android.content.Context;
import android.os.Handler;

import https.InterNetController;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 专家填报的个人信息，负责把信息提交到服务器；也作为 ExpertEvaluateBean 的 orderDetails 解析
 */
public class ExpertEvaluateInfoModel implements Serializable {

    private String name;
    private String exam_no;
    private String count;
    private String rank;
    private String type;
    private String email;
    private String tel;

    public ExpertEvaluateInfoModel(String name, String exam_no, String count, String rank,
                                   String type, String email, String tel) {
        this.name = name;
        this.exam_no = exam_no;
        this.count = count;
        this.rank = rank;
        this.type = type;
        this.email = email;
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public String getExam_no() {
        return exam_no;
    }

    public String getCount() {
        return count;
    }

    public String getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    /**
     * 提交个人信息，结果以 999 / arg1 = what 回到 handler
     */
    public void submitInfo(Context context, String orderid, Handler handler, int what) {
        // The keys are the request parameter names. A null field is still put into the map, as a
        // null value.
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("name", name);
        m.put("exam_no", exam_no);
        m.put("count", count);
        m.put("rank", rank);
        m.put("type", type);
        m.put("email", email);
        m.put("tel", tel);
        m.put("orderid", orderid);
        // The controller instance is not stored, so the result reaches the caller only through
        // handler, tagged with what.
        new InterNetController(context, "https://app.example/api/app_api/page/submitInfo",
                handler, m, what);
    }
}
