/*
 * Carries fourteen questionnaire answers plus an order id, all strings fixed at construction, and
 * sends them in one call. subimt copies every field into a HashMap keyed by the field's own name,
 * then hands that map, the Context and the Handler to InterNetController. No value is validated or
 * changed on the way.
 */
package nornelor.model;

import android.content.Context;
import android.os.Handler;

import https.InterNetController;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 问卷数据模型，负责将问卷内容提交到服务器
 */
public class QuestionnaireModel implements Serializable {

    private String is_pro;
    private String is_advance;
    private String is_extraexam;
    private String is_plan;
    private String body;
    private String wantedcity;
    private String adv_subject;
    private String st_intention;
    private String pra_intention;
    private String st_special;
    private String st_hobby;
    private String prajob;
    private String fa_bg;
    private String remark;
    private String orderid;

    /**
     * Takes all fifteen values by position, in the same order that
     * QuestionnaireModelBuilder.createQuestionnaireModel passes them; because every parameter is a
     * String, reordering them still compiles and silently shifts answers into the wrong fields.
     */
    public QuestionnaireModel(String is_pro, String is_advance, String is_extraexam,
                              String is_plan, String body, String wantedcity,
                              String adv_subject, String st_intention, String pra_intention,
                              String st_special, String st_hobby, String prajob, String fa_bg,
                              String remark, String orderid) {

        this.is_pro = is_pro;
        this.is_advance = is_advance;
        this.is_extraexam = is_extraexam;
        this.is_plan = is_plan;
        this.body = body;
        this.wantedcity = wantedcity;
        this.adv_subject = adv_subject;
        this.st_intention = st_intention;
        this.pra_intention = pra_intention;
        this.st_special = st_special;
        this.st_hobby = st_hobby;
        this.prajob = prajob;
        this.fa_bg = fa_bg;
        this.remark = remark;
        this.orderid = orderid;
    }

    /**
     * HashMap accepts null values, so an answer left null is still sent under its key with a null
     * value; the InterNetController instance is not kept, and the method returns right after
     * constructing it.
     */
    public void subimt(Context context, Handler handler) {
        HashMap<String, String> m = new HashMap<String, String>();
        // 完成QuestionnaireModel 对象的MAP数据的装载
        m.put("is_pro", is_pro);
        m.put("is_advance", is_advance);
        m.put("is_extraexam", is_extraexam);
        m.put("is_plan", is_plan);
        m.put("body", body);
        m.put("wantedcity", wantedcity);
        m.put("adv_subject", adv_subject);
        m.put("st_intention", st_intention);
        m.put("pra_intention", pra_intention);
        m.put("st_special", st_special);
        m.put("st_hobby", st_hobby);
        m.put("prajob", prajob);
        m.put("fa_bg", fa_bg);
        m.put("remark", remark);
        m.put("orderid", orderid);
        new InterNetController(context, "https://exam-portal.example/api/app_api/page/question",
                handler, m, 0);
    }
}
