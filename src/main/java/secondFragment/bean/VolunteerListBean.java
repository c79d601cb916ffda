/*
 * Carries one school's list of consultants, each a set of profile strings. Both classes are
 * Serializable so the whole object can be written to a file and read back.
 */
package secondFragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某学校的咨询员列表（consulterlist），按学校名缓存到文件（utils.FileUtils），所以要 Serializable
 */
public class VolunteerListBean implements Serializable {
    /**
     * Java serialization writes this list along with its items. It fails with
     * NotSerializableException unless the runtime list type and every item are serializable.
     */
    private List<ConsulterListBean> consulterList;

    public List<ConsulterListBean> getConsulterList() {
        return consulterList;
    }

    public static class ConsulterListBean implements Serializable {
        private String id;
        private String type;
        private String name;
        private String headimgurl;
        private String college;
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

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCollege() {
            return college;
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
