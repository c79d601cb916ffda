/*
 * Getter-only holder for a user profile: name, avatar URL, school province, type, and counts of
 * questions, followed colleges and followed experts. Every count is a string, so arithmetic or
 * comparison needs parsing. user is null when the data has no user object.
 */
package personalPage.bean;

/**
 * 个人主页（homePage）：用户信息与提问/关注学校/关注咨询员数
 */
public class PersonalPageBean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String name;
        private String headimgurl;
        private String school_prov;
        private String type;
        private String count;
        private String questionCount;
        private String collegeCount;
        private String expertCount;

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getSchool_prov() {
            return school_prov;
        }

        public String getType() {
            return type;
        }

        public String getCount() {
            return count;
        }

        public String getQuestionCount() {
            return questionCount;
        }

        public String getCollegeCount() {
            return collegeCount;
        }

        public String getExpertCount() {
            return expertCount;
        }
    }
}
