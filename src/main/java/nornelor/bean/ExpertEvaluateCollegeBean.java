/*
 * Pairs one college name with the list of majors evaluated for it; both fields are null until set,
 * and the majors list is stored and returned as the same reference.
 */
package nornelor.bean;

import java.io.Serializable;
import java.util.List;

public class ExpertEvaluateCollegeBean implements Serializable {

    private String collegeName;
    private List<ExpertEvaluateCollegeDetailBean> majors;

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public List<ExpertEvaluateCollegeDetailBean> getMajors() {
        return majors;
    }

    public void setMajors(List<ExpertEvaluateCollegeDetailBean> majors) {
        this.majors = majors;
    }
}
