/*
 * Getter-only holder for one college's detail: the lowest score and the user's score as strings,
 * plus a yearly score series and a yearly rank series. CountlistBean and RanklistBean have the
 * same fields, year and count, so in the rank series count holds a rank, not a score.
 */
package nornelor.bean;

import java.util.List;

/**
 * 志愿院校详情：最低分、我的分数、分数走势、排名走势
 */
public class WillCollegeDetailBean {
    private String lowest;
    private String mycount;
    private List<CountlistBean> countlist;
    private List<RanklistBean> ranklist;

    public String getLowest() {
        return lowest;
    }

    public String getMycount() {
        return mycount;
    }

    public List<CountlistBean> getCountlist() {
        return countlist;
    }

    public List<RanklistBean> getRanklist() {
        return ranklist;
    }

    public static class CountlistBean {
        private String year;
        private String count;

        public String getYear() {
            return year;
        }

        public String getCount() {
            return count;
        }
    }

    public static class RanklistBean {
        private String year;
        private String count;

        public String getYear() {
            return year;
        }

        public String getCount() {
            return count;
        }
    }
}
