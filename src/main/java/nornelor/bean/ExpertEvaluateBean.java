/*
 * Holds one expert evaluation as three plain parts: the order's details, the questionnaire answers
 * and per-college data, each read and written through accessors. The nested QuestionDetailsBean
 * carries the same fourteen answer fields that QuestionnaireModel sends, leaving out the order id,
 * so the two line up by field name.
 */
package nornelor.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import nornelor.model.ExpertEvaluateInfoModel;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field stops older serialized copies from being read back. The runtime list and map
 * objects put in collegesDetails must be serializable too.
 */
public class ExpertEvaluateBean implements Serializable{

    /**
     * Read from the order's JSON (modifyEvaluate) and kept as given. Because the bean is serialized,
     * ExpertEvaluateInfoModel must also be Serializable.
     */
    private ExpertEvaluateInfoModel orderDetails;
    /**
     * Null until setQuestionDetails is called; the getter hands back this same object, so edits
     * made through it change the bean.
     */
    private QuestionDetailsBean questionDetails;
    /**
     * Each list element maps a string key to a list of strings; the getter returns this list
     * itself rather than a copy, so changes made by a caller show up in the bean.
     */
    private List<HashMap<String, List<String>>> collegesDetails;

    public ExpertEvaluateInfoModel getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(ExpertEvaluateInfoModel orderDetails) {
        this.orderDetails = orderDetails;
    }

    public QuestionDetailsBean getQuestionDetails() {
        return questionDetails;
    }

    public void setQuestionDetails(QuestionDetailsBean questionDetails) {
        this.questionDetails = questionDetails;
    }

    /**
     * Returns the stored reference, or null if the field was never filled, so callers should check
     * before iterating.
     */
    public List<HashMap<String, List<String>>> getCollegesDetails() {
        return collegesDetails;
    }

    /**
     * Static nested, so an instance can be serialized on its own without holding a reference to an
     * enclosing ExpertEvaluateBean.
     */
    public static class QuestionDetailsBean implements Serializable{

        /**
         * All fields start null and are stored exactly as given; no setter trims or validates, so
         * an empty string and null stay distinct.
         */
        private String is_pro;
        private String is_advance;
        private String wantedcity;
        private String body;
        private String prajob;
        private String adv_subject;
        private String st_intention;
        private String pra_intention;
        private String st_special;
        private String st_hobby;
        private String is_plan;
        private String fa_bg;
        private String is_extraexam;
        private String remark;

        public String getIs_pro() {
            return is_pro;
        }

        public void setIs_pro(String is_pro) {
            this.is_pro = is_pro;
        }

        public String getIs_advance() {
            return is_advance;
        }

        public void setIs_advance(String is_advance) {
            this.is_advance = is_advance;
        }

        public String getWantedcity() {
            return wantedcity;
        }

        public void setWantedcity(String wantedcity) {
            this.wantedcity = wantedcity;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getPrajob() {
            return prajob;
        }

        public void setPrajob(String prajob) {
            this.prajob = prajob;
        }

        public String getAdv_subject() {
            return adv_subject;
        }

        public void setAdv_subject(String adv_subject) {
            this.adv_subject = adv_subject;
        }

        public String getSt_intention() {
            return st_intention;
        }

        public void setSt_intention(String st_intention) {
            this.st_intention = st_intention;
        }

        public String getSt_special() {
            return st_special;
        }

        public void setSt_special(String st_special) {
            this.st_special = st_special;
        }

        public String getPra_intention() {
            return pra_intention;
        }

        public void setPra_intention(String pra_intention) {
            this.pra_intention = pra_intention;
        }

        public String getSt_hobby() {
            return st_hobby;
        }

        public void setSt_hobby(String st_hobby) {
            this.st_hobby = st_hobby;
        }

        public String getIs_plan() {
            return is_plan;
        }

        public void setIs_plan(String is_plan) {
            this.is_plan = is_plan;
        }

        public String getFa_bg() {
            return fa_bg;
        }

        public void setFa_bg(String fa_bg) {
            this.fa_bg = fa_bg;
        }

        public String getIs_extraexam() {
            return is_extraexam;
        }

        public void setIs_extraexam(String is_extraexam) {
            this.is_extraexam = is_extraexam;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }

}
