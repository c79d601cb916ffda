/*
 * Holds a list of yearly entries behind a single header position, plus a type string. Positions
 * count the header as 0, so item positions are shifted by one against the list. Each entry is a
 * plain holder of six string values.
 */
package mainFragment.bean;

import java.util.ArrayList;

public class ZhaoShengSituationCoverBean {

        /**
         * Starts empty, so a fresh bean reports one position, the header.
         */
        private ArrayList<ZhaoShengSituationCoverbean> arrayList = new ArrayList<ZhaoShengSituationCoverbean>();
                private String type;

        public ArrayList<ZhaoShengSituationCoverbean> getArrayList() {
                return arrayList;
        }

        public void addItem(ZhaoShengSituationCoverbean item) {
                arrayList.add(item);
        }

        public int getItemCount() {
                // The extra one is the header; with two entries this returns 3.
                return this.arrayList.size() + 1; // header
        }

        public ZhaoShengSituationCoverbean getItem(int pPosition) {
                // Position 0 is the header and has no entry. Position p maps to list index p-1, so
                // position 2 returns the second entry. Positions past the count, or below 0, throw
                // IndexOutOfBoundsException from ArrayList.get.
                if (pPosition == 0) {
                        return null;
                }
                return this.arrayList.get(pPosition - 1);
        }

        public void setArrayList(ArrayList<ZhaoShengSituationCoverbean> arrayList) {
                // Replaces the list object itself, so later addItem calls append to the list
                // passed in. Passing null makes getItemCount and addItem throw.
                this.arrayList = arrayList;
        }

        public String getType() {
                return type;
        }

        public void setType(String type) {
                this.type = type;
        }
        /**
         * One year's values, all kept as strings with no parsing or checks.
         */
        public    static    class    ZhaoShengSituationCoverbean{
                private String year;
                private String plan;
                private String send;
                private String count;
                private String provline;
                private String rank;

                public String getYear() {
                        return year;
                }

                public void setYear(String year) {
                        this.year = year;
                }

                public String getPlan() {
                        return plan;
                }

                public void setPlan(String plan) {
                        this.plan = plan;
                }

                public String getSend() {
                        return send;
                }

                public void setSend(String send) {
                        this.send = send;
                }

                public String getCount() {
                        return count;
                }

                public void setCount(String count) {
                        this.count = count;
                }

                public String getProvline() {
                        return provline;
                }

                public void setProvline(String provline) {
                        this.provline = provline;
                }

                public String getRank() {
                        return rank;
                }

                public void setRank(String rank) {
                        this.rank = rank;
                }
        }

}
