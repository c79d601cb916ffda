/*
 * Holds the list of followed schools. Each entry has an id, a name, an icon, lowest art and
 * science scores as Strings, and a list of tag strings. It mirrors HotCollegeBean.CollegeListBean
 * field for field but has no setters.
 */
package fourFragment.bean;

import java.util.List;

/**
 * 我关注的学校（attentionInfo type=college）
 */
public class MyFocusCollegeBean {
    private List<CollegeListBean> collegeList;

    public List<CollegeListBean> getCollegeList() {
        return collegeList;
    }

    public static class CollegeListBean {
        private String id;
        private String school_name;
        private String icon;
        private String lowest_art;
        private String lowest_science;
        /**
         * Stays null when the data has no tags, so callers check it before iterating.
         */
        private List<String> tag;

        public String getId() {
            return id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getLowest_art() {
            return lowest_art;
        }

        public String getLowest_science() {
            return lowest_science;
        }

        public List<String> getTag() {
            return tag;
        }
    }
}
