/*
 * Two plain string lists of province names. They carry no section titles or checked flags;
 * QuestionnaireProvModel rows hold those separately.
 */
package nornelor.bean;

import java.util.List;

/**
 * 问卷的省份列表：热门省份 + 其余省份
 */
public class QuestionnaireProvBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> hot;
        private List<String> normal;

        public List<String> getHot() {
            return hot;
        }

        public List<String> getNormal() {
            return normal;
        }
    }
}
