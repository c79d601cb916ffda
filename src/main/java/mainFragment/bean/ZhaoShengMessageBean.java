/*
 * Holds a list of school enrollment news entries. Only getters exist, so the fields are filled by
 * reflection-based deserialization such as Gson, and the field names must match the data's keys.
 * Both levels are Serializable, so an entry can be put into an Intent or Bundle.
 */
package mainFragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校招生资讯
 */
public class ZhaoShengMessageBean implements Serializable {
    /**
     * Null until deserialization fills it, so callers should check it before iterating.
     */
    private List<NewsListBean> newsList;

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    /**
     * One news entry. Every value, including create_time and comment, stays a raw string and is
     * never parsed here.
     */
    public static class NewsListBean implements Serializable {
        private String id;
        private String title;
        private String image;
        private String create_time;
        private String comment;
        private String link;
        private String form;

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
    }
}
