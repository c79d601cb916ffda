/*
 * Holds a reply thread: the comment being replied to and the list of replies under it. Replies use
 * the RecommentListBean nested in CommentBean. They add their own id, the id they point to, and
 * the id and nickname of the user addressed, so each row can show whom it answers.
 */
package topic.bean;

import java.util.List;

/**
 * 二级评论页：被回复的评论 + 它的回复列表
 */
public class SecondCommentBean {
    /**
     * The root comment carries no comment_id field of its own, only author, text, time and the
     * showdelete flag.
     */
    private CommentBean comment;
    private List<CommentBean.RecommentListBean> recommentList;

    public CommentBean getComment() {
        return comment;
    }

    public List<CommentBean.RecommentListBean> getRecommentList() {
        return recommentList;
    }

    public static class CommentBean {
        private String user_id;
        private String nickname;
        private String headimgurl;
        private String content;
        private String create_time;
        /**
         * An int that stays 0 when the data omits it; the same holds for the reply class below.
         */
        private int showdelete;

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

        /**
         * Declared static inside CommentBean, so it is named CommentBean.RecommentListBean and
         * needs no CommentBean instance.
         */
        public static class RecommentListBean {
            private String comment_id;
            private String to_commentid;
            private String user_id;
            private String nickname;
            private String headimgurl;
            private String content;
            private String create_time;
            private int showdelete;
            /**
             * Kept as received strings; nothing in this class checks or links commentedid to any
             * comment in the list.
             */
            private String commentedid;
            private String commentednickname;

            public String getComment_id() {
                return comment_id;
            }

            public String getTo_commentid() {
                return to_commentid;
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

            public String getCommentedid() {
                return commentedid;
            }

            public String getCommentednickname() {
                return commentednickname;
            }
        }
    }
}
