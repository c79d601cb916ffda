/*
 * Holds the followed experts, each with a name, headimgurl, brief and major as Strings.
 */
package fourFragment.bean;

import java.util.List;

/**
 * 我关注的咨询员（MyFocusVolunteerAdapter 的数据）
 */
public class MyFocusVolunteerBean {
    private List<ExpertListBean> expertList;

    /**
     * Entries expose getters only, and nothing in this class changes them after creation.
     */
    public static class ExpertListBean {
        private String name;
        private String headimgurl;
        private String brief;
        private String major;

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getBrief() {
            return brief;
        }

        public String getMajor() {
            return major;
        }
    }
}
