/*
 * Wraps the plain list of major names used as a filter. The list is null when the data lacks it.
 */
package mainFragment.bean;

import java.util.List;

/**
 * 招生情况的专业筛选列表
 */
public class ZhaoShengSituationMajorBean {
    private List<String> majorList;

    public List<String> getMajorList() {
        return majorList;
    }
}
