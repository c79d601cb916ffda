/*
 * Mutable, Serializable model of one major category and its checkable majors, read by
 * QuestionnaireMajorAdapter for group and child rows. count is stored separately from the checked
 * flags, so any code that toggles a DataDetail must also update count to keep the group's selected
 * label correct.
 */
package nornelor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问卷专业选择：一个专业大类（名称、已选个数）和它下面可勾选的专业
 */
public class QuestionnaireMajorModel implements Serializable {

    private String name;
    private int count;
    // 服务器没给专业列表时保持空列表，清空和确认时直接遍历
    private List<DataDetail> beanList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataDetail> getBeanList() {
        return beanList;
    }

    /**
     * Must not be null, because the adapter calls size() on this list.
     */
    public void setBeanList(List<DataDetail> beanList) {
        this.beanList = beanList;
    }

    public static class DataDetail implements Serializable {
        private String name;
        private boolean checked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
