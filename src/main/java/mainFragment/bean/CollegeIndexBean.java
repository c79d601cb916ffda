/*
 * Holds a school's home page data: the school record, its featured majors and four lists of yearly
 * survey rows. The outer class and every nested class implement Serializable, so the whole object
 * can go into an Intent extra. Any nested type added as a field must be Serializable too, or
 * serialization fails with NotSerializableException. Every field is read-only through getters.
 */
package mainFragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校主页（collegeIndex）：学校信息、精品专业、往年录取概况
 */
public class CollegeIndexBean implements Serializable {
    /**
     * Kept as a String exactly as received; this class does not interpret it.
     */
    private String showcompinfo;
    private CollegeBean college;
    private List<MajorListBean> majorList;
    /**
     * The four survey lists share the same six fields but are separate types. Code that handles
     * all of them must treat each type on its own or copy values across.
     */
    private List<SurveyArtBean> surveyArt;
    private List<SurveyScienceBean> surveyScience;
    private List<SurveyArtOut> surveyArtOut;
    private List<SurveyScienceOut> surveyScienceOut;

    public String getShowcompinfo() {
        return showcompinfo;
    }

    public CollegeBean getCollege() {
        return college;
    }

    public List<MajorListBean> getMajorList() {
        return majorList;
    }

    public List<SurveyArtBean> getSurveyArt() {
        return surveyArt;
    }

    public List<SurveyScienceBean> getSurveyScience() {
        return surveyScience;
    }

    public List<SurveyArtOut> getSurveyArtOut() {
        return surveyArtOut;
    }

    public List<SurveyScienceOut> getSurveyScienceOut() {
        return surveyScienceOut;
    }

    /**
     * isattention is a String rather than a boolean, so callers compare its text instead of
     * testing a flag. images may be null when the data has none.
     */
    public static class CollegeBean implements Serializable {
        private String school_name;
        private String icon;
        private String banner;
        private String intro;
        private String isattention;
        private List<String> images;

        public String getSchool_name() {
            return school_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getBanner() {
            return banner;
        }

        public String getIntro() {
            return intro;
        }

        public String getIsattention() {
            return isattention;
        }

        public List<String> getImages() {
            return images;
        }
    }

    /**
     * Carries only the major name; CollegeIntroduceAdapter numbers these rows by position.
     */
    public static class MajorListBean implements Serializable {
        private String major;

        public String getMajor() {
            return major;
        }
    }

    /**
     * 往年文科录取概况
     */
    public static class SurveyArtBean implements Serializable {
        /**
         * All six values are Strings, so sorting by year or comparing numbers needs parsing first.
         * Any value absent from the data stays null.
         */
        private String year;
        private String plan;
        private String send;
        private String count;
        private String provline;
        private String rank;

        public String getYear() {
            return year;
        }

        public String getPlan() {
            return plan;
        }

        public String getSend() {
            return send;
        }

        public String getCount() {
            return count;
        }

        public String getProvline() {
            return provline;
        }

        public String getRank() {
            return rank;
        }
    }

    /**
     * 往年理科录取概况
     */
    public static class SurveyScienceBean implements Serializable {
        /**
         * Same shape as SurveyArtBean; its rows are held in surveyScience.
         */
        private String year;
        private String plan;
        private String send;
        private String count;
        private String provline;
        private String rank;

        public String getYear() {
            return year;
        }

        public String getPlan() {
            return plan;
        }

        public String getSend() {
            return send;
        }

        public String getCount() {
            return count;
        }

        public String getProvline() {
            return provline;
        }

        public String getRank() {
            return rank;
        }
    }

    /**
     * 往年文科（市外）录取概况
     */
    public static class SurveyArtOut implements Serializable {
        /**
         * Same fields as SurveyArtBean; its rows are held in surveyArtOut.
         */
        private String year;
        private String plan;
        private String send;
        private String count;
        private String provline;
        private String rank;

        public String getYear() {
            return year;
        }

        public String getPlan() {
            return plan;
        }

        public String getSend() {
            return send;
        }

        public String getCount() {
            return count;
        }

        public String getProvline() {
            return provline;
        }

        public String getRank() {
            return rank;
        }
    }

    /**
     * 往年理科（市外）录取概况
     */
    public static class SurveyScienceOut implements Serializable {
        /**
         * Same fields again; its rows are held in surveyScienceOut.
         */
        private String year;
        private String plan;
        private String send;
        private String count;
        private String provline;
        private String rank;

        public String getYear() {
            return year;
        }

        public String getPlan() {
            return plan;
        }

        public String getSend() {
            return send;
        }

        public String getCount() {
            return count;
        }

        public String getProvline() {
            return provline;
        }

        public String getRank() {
            return rank;
        }
    }
}
