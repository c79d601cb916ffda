/*
 * Gson target for the college-list response: an optional flag string and a list of colleges, each
 * with a school name and a count that the fragment compares with cached consultant lists.
 */
package secondFragment.bean;

import java.util.List;

public class OnlineAskBean {
    private String showcompinfo;
    private List<CollegeListBean> collegeList;

    public List<CollegeListBean> getCollegeList() {
        return collegeList;
    }

    public String getShowcompinfo() {
        return showcompinfo;
    }

    public void setShowcompinfo(String showcompinfo) {
        this.showcompinfo = showcompinfo;
    }

    public void setCollegeList(List<CollegeListBean> collegeList) {
        this.collegeList = collegeList;
    }
    /**
     * One group row; school_name is also the key used for consultant lists and for cache lookups.
     */
    public static class CollegeListBean {
        private String school_name;
        private int count;

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
