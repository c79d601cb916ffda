/*
 * Immutable pair of a title and a description, both set once in the constructor;
 * CollegeIndexOAAdapter1 shows each pair as one row.
 */
package mainFragment.bean;

/**
 * 学校主页“在线问”的一类咨询员：标题 + 说明
 */
public class CollegeIndexOABean {
    private String text;
    private String description;

    public CollegeIndexOABean(String text, String description) {
        this.text = text;
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }
}
