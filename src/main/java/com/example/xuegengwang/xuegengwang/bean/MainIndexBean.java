/*
 * Carries the home page data as three lists: banners with an image and a link, menu entries with a
 * name, an icon and a link, and featured experts with their profile fields. The class has getters
 * only, so no code here sets any field. A list missing from the data stays null, so callers should
 * check it before iterating.
 */
package com.example.xuegengwang.xuegengwang.bean;

import java.util.List;

/**
 * 首页（index）：轮播图、菜单、推荐咨询员
 */
public class MainIndexBean {
    private List<BannerBean> banner;
    private List<MenuBean> menu;
    private List<ExpertBean> expert;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public List<ExpertBean> getExpert() {
        return expert;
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
     * 菜单项：名称、图标、跳转链接（交给 BaseActivity.drumpActivity）
     */
    public static class MenuBean {
        private String name;
        private String icon;
        private String link;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Every expert field is a String, including counts such as answered and comment, so any
     * numeric use needs parsing first.
     */
    public static class ExpertBean {
        private String id;
        private String type;
        private String name;
        private String headimgurl;
        private String brief;
        private String answered;
        private String comment;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getBrief() {
            return brief;
        }

        public String getAnswered() {
            return answered;
        }

        public String getComment() {
            return comment;
        }
    }
}
