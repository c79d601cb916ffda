/*
 * Raw parsed form of major categories, each holding a name, a count and a plain string list. The
 * strings carry no checked state; QuestionnaireMajorModel holds the checkable counterpart.
 */
package nornelor.bean;

import java.util.List;

/**
 * 问卷的专业大类：名称、已选数、专业列表
 */
public class QuestionnaireMajorBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private int count;
        private List<String> list;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public List<String> getList() {
            return list;
        }
    }
}
