/*
 * Holds a list of questions, each identified by dialogid and carrying its question text, time,
 * price, state, praise, is_prised and comment values.
 */
package fourFragment.bean;

import java.util.List;

/**
 * 我的提问 / 个人主页的提问列表
 */
public class MyQuestionListBean {
    private List<QuestionListBean> questionList;

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * Unlike the other fields, state, praise, is_prised and comment have setters, so a loaded
     * entry can be updated in place.
     */
    public static class QuestionListBean {
        private String dialogid;
        private String question;
        private String question_time;
        private String price;
        private String state;
        private String praise;
        /**
         * is_prised is an int, so it defaults to 0 when never set, while the String fields default
         * to null.
         */
        private int is_prised;
        private String comment;

        public String getDialogid() {
            return dialogid;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestion_time() {
            return question_time;
        }

        public String getPrice() {
            return price;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public void setIs_prised(int is_prised) {
            this.is_prised = is_prised;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
