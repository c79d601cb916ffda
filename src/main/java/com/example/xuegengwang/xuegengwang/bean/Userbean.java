/*
 * Wraps the current user's profile under a single user field; the outer Userbean and the nested
 * UserBean differ only in letter case. Every profile value is stored as a String, including
 * numbers such as score, count, money and unwatchcount. Callers therefore parse these before doing
 * arithmetic and must handle null for any field absent from the data.
 */
package com.example.xuegengwang.xuegengwang.bean;

/**
 * 当前用户信息（“我的”页、个人资料）
 */
public class Userbean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    /**
     * Read-only, with no setters, so a changed profile means replacing the whole object.
     */
    public static class UserBean {
        private String name;
        private String headimgurl;
        private String exam_year;
        private String exam_day;
        private String already_day;
        private String score;
        private String school_prov;
        private String school_city;
        private String school_dist;
        private String type;
        private String count;
        private String money;
        private String unwatchcount;

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getExam_year() {
            return exam_year;
        }

        public String getExam_day() {
            return exam_day;
        }

        public String getAlready_day() {
            return already_day;
        }

        public String getScore() {
            return score;
        }

        public String getSchool_prov() {
            return school_prov;
        }

        public String getSchool_city() {
            return school_city;
        }

        public String getSchool_dist() {
            return school_dist;
        }

        public String getType() {
            return type;
        }

        public String getCount() {
            return count;
        }

        public String getMoney() {
            return money;
        }

        public String getUnwatchcount() {
            return unwatchcount;
        }
    }
}
