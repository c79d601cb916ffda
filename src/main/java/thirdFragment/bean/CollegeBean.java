/*
 * Holds the college news tab's data: banner entries of image and link, and a news list of
 * string-only items. Each item's form and istop decide how its row is shown.
 */
package thirdFragment.bean;

import java.util.List;

/**
 * 资讯“高校”页：轮播图 + 新闻列表
 */
public class CollegeBean {
    /**
     * Neither list has an initializer, so either is null when absent from the data.
     */
    private List<BannerBean> banner;
    private List<NewsListBean> newsList;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class BannerBean {
        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 一条新闻；istop 为 "1" 时置顶，form 为 "video" 时为视频，列表中这一行不填内容
     */
    public static class NewsListBean {
        private String id;
        private String title;
        private String image;
        private String create_time;
        private String comment;
        private String link;
        private String form;
        /**
         * Named istop here but is_top in ExamBean, so code shared by the two tabs cannot read one
         * name for both.
         */
        private String istop;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getComment() {
            return comment;
        }

        public String getLink() {
            return link;
        }

        public String getForm() {
            return form;
        }

        public String getIstop() {
            return istop;
        }
    }
}
