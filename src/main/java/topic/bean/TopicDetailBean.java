/*
 * Holds a post's detail page data: the post with its author, text, counters and image URLs, and a
 * list of top-level comments, each with inline replies and a reply count. Only the comment classes
 * are Serializable. A single CommentListBean with its replies can therefore go into an Intent
 * extra, while the outer bean and BlogBean cannot.
 */
package topic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 头条详情（blogdetail）：头条本身 + 评论列表
 */
public class TopicDetailBean {
    /**
     * Null when the data lacks it, since nothing initializes it; the same holds for commentList.
     */
    private BlogBean blog;
    private List<CommentListBean> commentList;

    public BlogBean getBlog() {
        return blog;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public static class BlogBean {
        private String blogid;
        private String userid;
        private String nickname;
        private String headimgurl;
        private String title;
        private String content;
        private String time;
        private String city;
        /**
         * prise is a string while prised is an int that stays 0 when unset, so the two are read
         * differently.
         */
        private String prise;
        private int prised;
        private String comment;
        private int showdelete;
        /**
         * Has no initializer, so it is null when the post carries no image list.
         */
        private List<String> images;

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

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getCity() {
            return city;
        }

        public String getPrise() {
            return prise;
        }

        public int getPrised() {
            return prised;
        }

        public String getComment() {
            return comment;
        }

        public int getShowdelete() {
            return showdelete;
        }

        public List<String> getImages() {
            return images;
        }
    }

    /**
     * 一条评论，随 Intent 传给 SecondComment
     */
    public static class CommentListBean implements Serializable {
        /**
         * With no serialVersionUID declared, Java computes the serial id from the class structure.
         */
        private String comment_id;
        private String user_id;
        private String nickname;
        private String headimgurl;
        private String content;
        private String create_time;
        private int showdelete;
        /**
         * Read as given and not derived from the size of recommentList.
         */
        private int com_count;
        /**
         * Its items must be serializable too, which RecommentListBean is; the list's runtime type
         * must be as well.
         */
        private List<RecommentListBean> recommentList;

        public String getComment_id() {
            return comment_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getShowdelete() {
            return showdelete;
        }

        public int getCom_count() {
            return com_count;
        }

        public List<RecommentListBean> getRecommentList() {
            return recommentList;
        }

        /**
         * 评论下的回复
         */
        public static class RecommentListBean implements Serializable {
            /**
             * Unlike SecondCommentBean's reply class, it has no comment id, avatar or time, so
             * these inline replies carry only user ids, names and text.
             */
            private String user_id;
            private String nickname;
            private String content;
            private String commentedid;
            private String commentednickname;

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getCommentedid() {
                return commentedid;
            }

            public String getCommentednickname() {
                return commentednickname;
            }
        }
    }
}
