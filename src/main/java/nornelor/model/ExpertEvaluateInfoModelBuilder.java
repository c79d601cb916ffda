/*
 * Collects seven string fields through chained setters that each return the builder, then turns
 * them into an ExpertEvaluateInfoModel; any field never set reaches the model as null.
 */
package nornelor.model;

//模型的构建者类
public class ExpertEvaluateInfoModelBuilder {
    private String name;
    private String exam_no;
    private String count;
    private String rank;
    private String type;
    private String email;
    private String tel;

    public ExpertEvaluateInfoModelBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ExpertEvaluateInfoModelBuilder setExam_no(String exam_no) {
        this.exam_no = exam_no;
        return this;
    }

    public ExpertEvaluateInfoModelBuilder setCount(String count) {
        this.count = count;
        return this;
    }

    public ExpertEvaluateInfoModelBuilder setRank(String rank) {
        this.rank = rank;
        return this;
    }

    public ExpertEvaluateInfoModelBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public ExpertEvaluateInfoModelBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public ExpertEvaluateInfoModelBuilder setTel(String tel) {
        this.tel = tel;
        return this;
    }

    /**
     * Fields are passed by position and all are Strings, so swapping two arguments still compiles;
     * each call builds a new model from the current values, so one builder can be reused.
     */
    public ExpertEvaluateInfoModel createExpertEvaluateInfoModel() {
        return new ExpertEvaluateInfoModel(name, exam_no, count, rank, type, email, tel);
    }
}
