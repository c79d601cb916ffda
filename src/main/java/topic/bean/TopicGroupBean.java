/*
 * Holds one list response as plain serializable data: a list of posts and a list of topics, each
 * left null when the source data has none. Each post carries author fields, text, an image URL
 * list and optional nested school and topic objects. Most fields are read-only; the few setters
 * let callers change avatar and image URLs and the prise, prised and comment values in place.
 * Every nested type also implements Serializable, so Java serialization can write out the whole
 * object graph.
 */
package topic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题/动态列表（showblog、attentionInfo topic、学校话题组）
 */
public class TopicGroupBean implements Serializable {
    /**
     * No default value, so this stays null when the data has no posts; check it before iterating.
     */
    private List<BlogListBean> blogList;
    /**
     * Also null when the data has no topics.
     */
    private List<TopicListBean> topicList;

    public List<BlogListBean> getBlogList() {
        return blogList;
    }

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * One post. The getters return the stored references, so changing the list that getImages
     * returns also changes this bean.
     */
    public static class BlogListBean implements Serializable {
        private String blogid;
        private String userid;
        private String nickname;
        private String headimgurl;
        private String city;
        private String content;
        private String time;
        /**
         * prise is a String while prised is an int, and each has its own setter; updating one
         * never touches the other.
         */
        private String prise;
        private int prised;
        /**
         * A String like prise, so any arithmetic on it needs explicit parsing and formatting.
         */
        private String comment;
        private int showdelete;
        private List<String> images;
        /**
         * May be null for a post that has no school attached.
         */
        private CollegeBeanBean collegeBean;
        /**
         * May be null for a post that has no topic attached.
         */
        private TopicBean topic;

        public String getBlogid() {
            return blogid;
        }

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getCity() {
            return city;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getPrise() {
            return prise;
        }

        public void setPrise(String prise) {
            this.prise = prise;
        }

        public int getPrised() {
            return prised;
        }

        public void setPrised(int prised) {
            this.prised = prised;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getShowdelete() {
            return showdelete;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public CollegeBeanBean getCollegeBean() {
            return collegeBean;
        }

        public TopicBean getTopic() {
            return topic;
        }

        /**
         * 动态所属的学校
         */
        public static class CollegeBeanBean implements Serializable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * 动态所属的话题
         */
        public static class TopicBean implements Serializable {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * One topic entry; attentioned is a String, not a boolean, so compare its text.
     */
    public static class TopicListBean implements Serializable {
        private String id;
        private String title;
        private String attentioned;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAttentioned() {
            return attentioned;
        }

        public String getImage() {
            return image;
        }

        /**
         * Replaces the image value in place, for example after the caller rewrites the URL.
         */
        public void setImage(String image) {
            this.image = image;
        }
    }
}
