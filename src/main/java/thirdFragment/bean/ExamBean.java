/*
 * Holds the exam news tab's data: a banner list of image and link pairs and a news list of
 * string-only items. It has the same shape as CollegeBean, except that items carry is_top and no
 * form.
 */
package thirdFragment.bean;

import java.util.List;

/**
 * 资讯“高考”页：轮播图 + 新闻列表
 */
public class ExamBean {
    /**
     * Null when the data lacks the list, since neither field is initialized.
     */
    private List<BannerBean> banner;
    private List<NewsListBean> newsList;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    /**
     * A separate class from CollegeBean.BannerBean with the same fields, so an instance of one
     * cannot be passed where the other is typed.
     */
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
     * 一条新闻；is_top 为 "1" 时置顶（置顶的排在最前）
     */
    public static class NewsListBean {
        private String id;
        private String title;
        private String image;
        private String create_time;
        private String comment;
        private String link;
        private String is_top;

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

        public String getIs_top() {
            return is_top;
        }
    }
}
