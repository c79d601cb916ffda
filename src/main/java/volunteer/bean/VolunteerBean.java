/*
 * A mutable row record with one getter and one setter per field and no logic of its own. pro_id is
 * the only int, while every other field, including time and isPay, is held as a String, so callers
 * parse or compare the text themselves.
 */
package volunteer.bean;

/**
 * 咨询员主页列表的一行：pro_id 0 为回答过的问题，1 为收到的评价（也是吸顶头的 id）
 */
public class VolunteerBean {
    /**
     * An int field defaults to 0 when never set, so an unset row counts as the first of the two
     * kinds described above.
     */
    private int pro_id;
    private String id;
    private String name;
    private String icon;
    private String time;
    private String question;
    private String answerContent;
    private String type;
    /**
     * Held as text, so any check on it is a string comparison, not a boolean test.
     */
    private String isPay;
    private String commentContent;

    public int getPro_id() {
        return pro_id;
    }

    public void setPro_id(int pro_id) {
        this.pro_id = pro_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
