/*
 * Mutable row model read by QuestionnaireProvAdapter. type defaults to 0, so a row is a title
 * unless setType(1) is called, and checked is read only for non-title rows.
 */
package nornelor.model;

/**
 * 省份 / 科目选择的一行：type 0 为分组标题，type 1 为可勾选项
 */
public class QuestionnaireProvModel {

    private String pro_name;
    private boolean checked;
    private int type;

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
