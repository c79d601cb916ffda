/*
 * Getter-only holder for a list of colleges, filled by deserialization. Each entry carries display
 * strings for name, icon, score, rank and probability, plus three optional sort-dependent fields.
 */
package nornelor.bean;

import java.util.List;

/**
 * 志愿评估院校列表（evaluteList）
 */
public class OrderCollegeBean {
    private List<CollegeListBean> collegeList;

    public List<CollegeListBean> getCollegeList() {
        return collegeList;
    }

    /**
     * graduate / employment / sex 只有按对应条件排序时才有值
     */
    public static class CollegeListBean {
        /**
         * Every value arrives as a string, including score, rank and probability, so numeric
         * sorting or comparison needs parsing first.
         */
        private String college;
        private String icon;
        private String score;
        private String rank;
        private String probability;
        /**
         * Null when the field is absent from the data, so display code should check before use.
         */
        private String graduate;
        private String employment;
        private String sex;

        public String getCollege() {
            return college;
        }

        public String getIcon() {
            return icon;
        }

        public String getScore() {
            return score;
        }

        public String getRank() {
            return rank;
        }

        public String getProbability() {
            return probability;
        }

        public String getGraduate() {
            return graduate;
        }

        public String getEmployment() {
            return employment;
        }

        public String getSex() {
            return sex;
        }
    }
}
