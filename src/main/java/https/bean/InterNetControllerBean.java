/*
 * Holds the details of a failed request: the context, url, flag, field map, and whether there was
 * no network at the time. UpLoadFileController fills it in onError, and ErrorPageHandler reads it
 * to decide on its overlay and to retry.
 */
package https.bean;

import android.content.Context;

import java.util.HashMap;

public class InterNetControllerBean {
    private int flag;
    private String url;
    private HashMap<String,?> dataMap;
    private Context context;
    /**
     * True when no connected network existed at the failure; ErrorPageHandler adds its overlay
     * only when this is true.
     */
    private boolean networkError;

    public boolean isNetworkError() {
        return networkError;
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, ?> getDataMap() {
        return dataMap;
    }

    public void setDataMap(HashMap<String, ?> dataMap) {
        this.dataMap = dataMap;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
