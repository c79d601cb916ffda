/*
 * Holds a showcompinfo string plus a list of experts, each with id, type, name, image, major,
 * brief and grade as read-only Strings. The nested class VolunteerListbean differs from the outer
 * VolunteerListBean only in the case of one letter, so imports must name the right one.
 */
package mainFragment.bean;

import java.util.List;

/**
 * 学校咨询员列表 / 我关注的咨询员
 */
public class VolunteerListBean {
    private String showcompinfo;
    /**
     * Stays null when the data has no list, so callers check it before iterating.
     */
    private List<VolunteerListbean> volunteerList;

    public String getShowcompinfo() {
        return showcompinfo;
    }

    public List<VolunteerListbean> getVolunteerList() {
        return volunteerList;
    }

    public static class VolunteerListbean {
        private String id;
        private String type;
        private String name;
        private String image;
        private String major;
        private String brief;
        private String grade;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getMajor() {
            return major;
        }

        public String getBrief() {
            return brief;
        }

        public String getGrade() {
            return grade;
        }
    }
}
