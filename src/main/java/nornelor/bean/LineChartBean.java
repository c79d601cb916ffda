/*
 * Mutable chart point with both axes kept as strings, so callers must parse year and num into
 * numbers before plotting.
 */
package nornelor.bean;

/**
 * 折线图的一个点：年份 + 数值（排名或分数）
 */
public class LineChartBean {
    private String year;
    private String num;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
