/*
 * Getter-only row holding a college name, an icon, a score and a rank as strings, filled by
 * deserialization. Any field missing from the data stays null.
 */
package nornelor.bean;

/**
 * 志愿院校列表的一项
 */
public class WillListBean {
    private String college;
    private String icon;
    private String score;
    private String rank;

    public String getCollege() {
        return college;
    }

    public String getIcon() {
        return icon;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }
}
