/*
 * Holds a list of schools, each with an id, a name, an icon, lowest art and science scores and
 * tags. Unlike the top-level list, every nested field has a setter, so entries can be built or
 * changed in code as well as read.
 */
package mainFragment.bean;

import java.util.List;

/**
 * 热门高校 / 学校列表
 */
public class HotCollegeBean {
    private List<CollegeListBean> collegeList;

    public List<CollegeListBean> getCollegeList() {
        return collegeList;
    }

    public static class CollegeListBean {
        private String id;
        private String school_name;
        private String icon;
        /**
         * The lowest scores are Strings, so ranking schools by them needs parsing, and null must
         * be handled when a score is absent.
         */
        private String lowest_art;
        private String lowest_science;
        /**
         * setTag stores the given list itself, so later changes to that list show through getTag.
         */
        private List<String> tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLowest_art() {
            return lowest_art;
        }

        public void setLowest_art(String lowest_art) {
            this.lowest_art = lowest_art;
        }

        public String getLowest_science() {
            return lowest_science;
        }

        public void setLowest_science(String lowest_science) {
            this.lowest_science = lowest_science;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }
    }
}
