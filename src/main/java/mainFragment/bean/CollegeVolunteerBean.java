/*
 * Read-only record of one school expert, with id, name, brief and headimg_url as Strings.
 */
package mainFragment.bean;

/**
 * 学校咨询员（CollegeIndexOAAdapter 的格子）
 */
public class CollegeVolunteerBean {
    private String id;
    private String name;
    private String brief;
    private String headimg_url;
    /**
     * A primitive boolean, so it reads false when the data omits it.
     */
    private boolean vip;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public String getHeadimg_url() {
        return headimg_url;
    }

    public boolean isVip() {
        return vip;
    }
}
