/*
 * Holds one page of popular question-and-answer entries as parsed data: a list of items, each with
 * the asker, the answerer's profile, the question and answer text, and counters. Most fields have
 * getters only. ispay, watch, praise, is_prised and comment also have setters, so an item already
 * shown can be changed in place.
 */
package secondFragment.bean;

import java.util.List;

/**
 * 热门问答列表（consult）
 */
public class PopularQuestionBean {
    /**
     * Has no initializer, so it stays null when the data carries no such list.
     */
    private List<ConsultListBean> consultList;

    public List<ConsultListBean> getConsultList() {
        return consultList;
    }

    /**
     * 一条问答：提问者、回答者、点赞/评论/围观数、是否付费
     */
    public static class ConsultListBean {
        private String dialogid;
        private String dialogtype;
        private String kind;
        private String question;
        private String answer;
        private String questioner_id;
        private String from;
        private String askername;
        private String askerhead;
        private String type;
        private String city;
        private String answername;
        private String answerhead;
        private String answercollege;
        private String answermajor;
        private String answerbrief;
        /**
         * ispay, watch, praise and comment are strings even where they hold counts, so changing a
         * count means parsing and writing back a string through the setters below.
         */
        private String ispay;
        private String watch;
        private String praise;
        /**
         * The only int among the item fields; it stays 0 when nothing sets it.
         */
        private int is_prised;
        private String comment;

        public String getDialogid() {
            return dialogid;
        }

        public String getDialogtype() {
            return dialogtype;
        }

        public String getKind() {
            return kind;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQuestioner_id() {
            return questioner_id;
        }

        public String getFrom() {
            return from;
        }

        public String getAskername() {
            return askername;
        }

        public String getAskerhead() {
            return askerhead;
        }

        public String getType() {
            return type;
        }

        public String getCity() {
            return city;
        }

        public String getAnswername() {
            return answername;
        }

        public String getAnswerhead() {
            return answerhead;
        }

        public String getAnswercollege() {
            return answercollege;
        }

        public String getAnswermajor() {
            return answermajor;
        }

        public String getAnswerbrief() {
            return answerbrief;
        }

        public String getIspay() {
            return ispay;
        }

        /**
         * The setters from here down are the only way to change an item after loading; every field
         * above has a getter only.
         */
        public void setIspay(String ispay) {
            this.ispay = ispay;
        }

        public String getWatch() {
            return watch;
        }

        public void setWatch(String watch) {
            this.watch = watch;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public int getIs_prised() {
            return is_prised;
        }

        public void setIs_prised(int is_prised) {
            this.is_prised = is_prised;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
