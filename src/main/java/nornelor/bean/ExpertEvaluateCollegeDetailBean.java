/*
 * Serializable pair of a name and a slot index, built through setters. position defaults to 0 when
 * never set, which cannot be told apart from the first slot.
 */
package nornelor.bean;

import java.io.Serializable;

/**
 * 专家评估所填院校的一个专业：名称 + 在六个专业格中的位置
 */
public class ExpertEvaluateCollegeDetailBean implements Serializable {
    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
