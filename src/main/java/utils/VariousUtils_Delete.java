/*
 * Rewrites https image links to http inside topic beans, editing the beans in place. The bean
 * overload converts the avatar URL and each image, the list overload converts each topic's image,
 * and both use the string noHttps at the end.
 */
package utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import topic.bean.TopicGroupBean;

public class VariousUtils_Delete {

    /**
     * 把https转为http
     */
    public static TopicGroupBean.BlogListBean noHttps(TopicGroupBean.BlogListBean bean) {
        String headimgurl = bean.getHeadimgurl();
        // A null or empty avatar URL is left as it is.
        if (!TextUtils.isEmpty(headimgurl)) {
            String newUrl = noHttps(headimgurl);
            bean.setHeadimgurl(newUrl);
        }
        List<String> images = bean.getImages();
        List<String> images2 = new ArrayList<>();
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String s = images.get(i);
                if (s.contains("https")) {
                    String newUrl = "http:" + s.split(":")[1];
                    images2.add(newUrl);
                } else {
                    images2.add(s);
                }
            }
            // The image list is replaced only when it had entries, so an empty list stays in
            // place.
            bean.setImages(images2);
        }
        return bean;
    }

    public static List<TopicGroupBean.TopicListBean> noHttps(List<TopicGroupBean.TopicListBean> topicList) {
        // A null or empty input yields a new empty list. Otherwise the returned list holds the
        // same bean objects, already modified.
        List<TopicGroupBean.TopicListBean> images = new ArrayList<>();
        if (topicList!=null&&topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicGroupBean.TopicListBean topicListBean = topicList.get(i);
                String newUrl = noHttps(topicListBean.getImage());
                if (!newUrl.contains("http")){
                    newUrl = "http" + newUrl;
                }
                topicListBean.setImage(newUrl);
                images.add(topicListBean);
            }
        }
        return images;
    }

    /**
     * 把https转为http
     */
    public static String noHttps(String value) {
        String newValue = value;
        if (value.contains("https")) {
            String httpse = value.split("https")[1];
            newValue = "http" + httpse;
        }
        return newValue;
    }
}
