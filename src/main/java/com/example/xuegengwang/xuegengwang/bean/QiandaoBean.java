/*
 * Holds a parsed check-in result: an outer object wrapping one nested record with a day count,
 * today's and tomorrow's scores, and a list of day numbers. Only the nested record has setters;
 * nothing in the outer class writes data, so getMsgBean returns null until that field is filled
 * from outside.
 */
package com.example.xuegengwang.xuegengwang.bean;

import java.util.List;

public class QiandaoBean {

    private MsgBean data;

    public MsgBean getMsgBean() {
        return data;
    }

    public static class MsgBean{
        private int already_day;
        private int today_score;
        private int tomorrow_score;
        /**
         * May be null when the value was never set; getDay hands back this same list, so changes
         * made by a caller show up here.
         */
        private List<Integer> day;

        public int getAlready_day() {
            return already_day;
        }

        public void setAlready_day(int already_day) {
            this.already_day = already_day;
        }

        public int getToday_score() {
            return today_score;
        }

        public void setToday_score(int today_score) {
            this.today_score = today_score;
        }

        public int getTomorrow_score() {
            return tomorrow_score;
        }

        public void setTomorrow_score(int tomorrow_score) {
            this.tomorrow_score = tomorrow_score;
        }

        public List<Integer> getDay() {
            return day;
        }

        public void setDay(List<Integer> day) {
            this.day = day;
        }
    }


}
