/*
 * Gathers questionnaire answers through chained setters that each return the builder, then passes
 * them all to the QuestionnaireModel constructor. Defaults differ by field, so what an unset
 * answer becomes depends on which field it is.
 */
package nornelor.model;

/**
 * 使用建造者模式创建QuestionnaireModel对象
 */
public class QuestionnaireModelBuilder {

    /**
     * The first five fields default to an empty string and the other ten to null. For example,
     * building after only setOrderid("42") gives is_pro as "" but wantedcity as null, and subimt
     * later puts both into its map that way.
     */
    private String is_pro = "";
    private String is_advance = "";
    private String is_extraexam = "";
    private String is_plan = "";
    private String body = "";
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
     * Setters store the argument as given; passing null replaces an empty-string default with
     * null.
     */
    public QuestionnaireModelBuilder setIs_pro(String is_pro) {
        this.is_pro = is_pro;
        return this;
    }

    public QuestionnaireModelBuilder setIs_advance(String is_advance) {
        this.is_advance = is_advance;
        return this;
    }

    public QuestionnaireModelBuilder setIs_extraexam(String is_extraexam) {
        this.is_extraexam = is_extraexam;
        return this;
    }

    public QuestionnaireModelBuilder setIs_plan(String is_plan) {
        this.is_plan = is_plan;
        return this;
    }

    public QuestionnaireModelBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    public QuestionnaireModelBuilder setWantedcity(String wantedcity) {
        this.wantedcity = wantedcity;
        return this;
    }

    public QuestionnaireModelBuilder setAdv_subject(String adv_subject) {
        this.adv_subject = adv_subject;
        return this;
    }

    public QuestionnaireModelBuilder setSt_intention(String st_intention) {
        this.st_intention = st_intention;
        return this;
    }

    public QuestionnaireModelBuilder setPra_intention(String pra_intention) {
        this.pra_intention = pra_intention;
        return this;
    }

    public QuestionnaireModelBuilder setSt_special(String st_special) {
        this.st_special = st_special;
        return this;
    }

    public QuestionnaireModelBuilder setSt_hobby(String st_hobby) {
        this.st_hobby = st_hobby;
        return this;
    }

    public QuestionnaireModelBuilder setPrajob(String prajob) {
        this.prajob = prajob;
        return this;
    }

    public QuestionnaireModelBuilder setFa_bg(String fa_bg) {
        this.fa_bg = fa_bg;
        return this;
    }

    public QuestionnaireModelBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * orderid has no default, so leaving it unset sends a null order id.
     */
    public QuestionnaireModelBuilder setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }

    /**
     * Argument order matches the QuestionnaireModel constructor, from is_pro through orderid; each
     * call builds a fresh model from the current values, so one builder can produce several
     * models.
     */
    public QuestionnaireModel createQuestionnaireModel() {
        return new QuestionnaireModel(is_pro, is_advance, is_extraexam, is_plan, body,
                wantedcity, adv_subject, st_intention, pra_intention, st_special,
                st_hobby, prajob, fa_bg, remark, orderid);
    }
}
