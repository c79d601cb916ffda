/*
 * Mirrors one consulterDetail response as nested read-only classes: the outer bean holds one
 * consulter object and two lists, and each inner class carries the fields of one part. Every class
 * exposes getters only and nothing in it assigns a field, so all values come from whatever fills
 * the fields directly. Any object or list the response lacks stays null, and any missing int stays
 * 0.
 */
package volunteer.bean;

import java.util.List;

/**
 * 咨询员主页（consulterDetail）：个人信息、回答过的问题、收到的评价
 */
public class VolunteerIndexBean {
    /**
     * Null when the response carries no consulter object, so callers check before reading from it.
     */
    private ConsulterBean consulter;
    /**
     * May be null rather than empty when the response has no questionList, so callers check before
     * iterating.
     */
    private List<QuestionListBean> questionList;
    /**
     * Same rule as questionList: null, not an empty list, when absent.
     */
    private List<CommentListBean> commentList;

    public ConsulterBean getConsulter() {
        return consulter;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    /**
     * 咨询员信息；attentioned 为 0 表示当前用户未关注
     */
    public static class ConsulterBean {
        private String name;
        private String headimgurl;
        private String attention;
        /**
         * Counts and ratings such as answered and satisfaction arrive as strings, so any
         * arithmetic or comparison on them needs parsing first.
         */
        private String answered;
        private String satisfaction;
        /**
         * Kept beside satisfaction, so the rating's text and its image are read separately from
         * each other.
         */
        private String satisfaction_img;
        private String active;
        private String active_img;
        private String department;
        private String intro;
        private String major;
        private String college;
        /**
         * An int defaulting to 0, so a response that omits it reads as not followed under the rule
         * above.
         */
        private int attentioned;

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getAttention() {
            return attention;
        }

        public String getAnswered() {
            return answered;
        }

        public String getSatisfaction() {
            return satisfaction;
        }

        public String getSatisfaction_img() {
            return satisfaction_img;
        }

        public String getActive() {
            return active;
        }

        public String getActive_img() {
            return active_img;
        }

        public String getDepartment() {
            return department;
        }

        public String getIntro() {
            return intro;
        }

        public String getMajor() {
            return major;
        }

        public String getCollege() {
            return college;
        }

        public int getAttentioned() {
            return attentioned;
        }
    }

    public static class QuestionListBean {
        /**
         * An id held as a String, so matching it against other ids compares text.
         */
        private String dialog_id;
        private String name;
        private String headimgurl;
        private String question;
        private String question_time;
        private String answer;
        private String type;
        /**
         * Spelled ispay here but isPay in VolunteerBean, so copying between the two must map the
         * field by hand.
         */
        private String ispay;

        public String getDialog_id() {
            return dialog_id;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestion_time() {
            return question_time;
        }

        public String getAnswer() {
            return answer;
        }

        public String getType() {
            return type;
        }

        public String getIspay() {
            return ispay;
        }
    }

    /**
     * Carries fewer fields than QuestionListBean: no type and no pay flag, only who commented,
     * what they wrote and when.
     */
    public static class CommentListBean {
        private String comment_id;
        private String name;
        private String headimgurl;
        private String content;
        private String comment_time;

        public String getComment_id() {
            return comment_id;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getContent() {
            return content;
        }

        public String getComment_time() {
            return comment_time;
        }
    }
}
