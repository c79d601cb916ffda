/*
 * Getters only; the share data sits one level down in newsParam, so callers go through
 * getNewsParam(), which stays null until something fills that field.
 */
package web.bean;

/**
 * 分享接口（share）的返回：分享的标题、内容、图片、链接
 */
public class ShareBean {
    private NewsParamBean newsParam;

    public NewsParamBean getNewsParam() {
        return newsParam;
    }

    public static class NewsParamBean {
        private String title;
        private String content;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
