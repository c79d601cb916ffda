/*
 * Mutable state of one picked image: where it is on the device and the name it gets, plus its
 * remote address and a done flag once uploaded.
 */
package topic.bean;

/**
 * 发头条时选中的一张图片：本地路径、上传后的远程地址、压缩文件名、是否已上传
 */
public class DeliverCommentPictureBean {
    private String localUrl;
    private String remoteUrl;
    private String name;
    /**
     * Defaults to false, and remoteUrl stays null until something sets it.
     */
    private boolean hasUpLoad;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasUpLoad() {
        return hasUpLoad;
    }

    public void setHasUpLoad(boolean hasUpLoad) {
        this.hasUpLoad = hasUpLoad;
    }
}
