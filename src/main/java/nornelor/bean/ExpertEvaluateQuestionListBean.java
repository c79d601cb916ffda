/*
 * Only the ListBean entries are Serializable, not this wrapper, so individual entries are what can
 * be passed in an Intent.
 */
package nornelor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专家评估订单下的追问列表
 */
public class ExpertEvaluateQuestionListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条追问，随 Intent 传给 ExpertEvaluateQuestionDetail；status "0" 为未回答
     */
    public static class ListBean implements Serializable {
        private String question;
        private String question_time;
        /**
         * Kept as a string, so checks must compare against "0" rather than the number 0.
         */
        private String status;
        private String answer;
        private String answer_time;

        public String getQuestion() {
            return question;
        }

        public String getQuestion_time() {
            return question_time;
        }

        public String getStatus() {
            return status;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnswer_time() {
            return answer_time;
        }
    }
}
