/*
 * Holds admission records per major and year, with year, major, lowest, number and average all
 * stored as Strings. Both classes are Serializable, so the data can travel in an Intent extra or a
 * Bundle.
 */
package mainFragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 招生情况：各专业往年录取分数
 */
public class AdminssionBean implements Serializable {
    private List<MajorListBean> majorList;

    public List<MajorListBean> getMajorList() {
        return majorList;
    }

    public static class MajorListBean implements Serializable {
        private String year;
        private String major;
        private String lowest;
        private String number;
        private String average;

        public String getYear() {
            return year;
        }

        public String getMajor() {
            return major;
        }

        public String getLowest() {
            return lowest;
        }

        public String getNumber() {
            return number;
        }

        public String getAverage() {
            return average;
        }
    }
}
