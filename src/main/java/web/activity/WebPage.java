/*
 * Shows a web page for either a news detail or the points mall, chosen from the launching intent's
 * extras. Page script reaches native code through CommentInterface, registered as androidShare.
 * The bridge posts messages to the handler here to open login or a personal page, toggle the
 * publish button, or take over back navigation. A non-cancelled login result is reported back to
 * the bridge with the stored user id.
 */
package web.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import guidePage.LoginPage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import personalPage.activity.PersonalPage;

import utils.MyLogUtils;
import utils.SPUtils;

import web.js.CommentInterface;

@ContentView(R.layout.college_news_detail)
public class WebPage extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WebPage";
    /**
     * 顶部返回
     */
    @ViewInject(R.id.college_news_back)
    private ImageView college_news_back;

    /**
     * 内容
     */
    @ViewInject(R.id.college_news_detail_webView)
    private WebView college_news_detail_webView;

    /**
     * 标题
     */
    @ViewInject(R.id.college_news_title)
    private TextView college_news_title;

    /**
     * 发布
     */
    @ViewInject(R.id.college_news_publish)
    private TextView college_news_publish;

    /**
     * Both read from the launching intent in onCreate; a non-empty newsId decides the branch in
     * initWebView.
     */
    private String newsId = "";
    private String url = "";

    /**
     * Set by the page through BINDBACK. While true, the back key is handed to page script instead
     * of WebView history.
     */
    private boolean bindBack;

    private CommentInterface jsToJava;

    /**
     * Built with the default constructor, so it runs on the looper of the thread creating the
     * activity, and the view changes below happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CommentInterface.LOGIN:
                    Intent i = new Intent(WebPage.this, LoginPage.class);
                    // Request code 800 is matched in onActivityResult to tell the page the user
                    // logged in.
                    startActivityForResult(i, 800);
                    overridePendingTransition(R.anim.zoomin, 0);
                    break;
                case CommentInterface.PERSONAL_PAGE:
                    Intent i1 = new Intent(WebPage.this, PersonalPage.class);
                    i1.putExtra("type", "app");
                    // For PERSONAL_PAGE, msg.obj must be a String user id, or the cast throws.
                    i1.putExtra("userId", (String) msg.obj);
                    startActivity(i1);
                    break;
                case CommentInterface.SHOWBTN:
                    // For SHOWBTN and BINDBACK, msg.obj must be a Boolean, or the cast throws.
                    boolean showbtn = (boolean) msg.obj;
                    if (showbtn) {// 显示发布评论按钮
                        college_news_publish.setVisibility(View.VISIBLE);
                    } else {// 隐藏发布评论按钮
                        college_news_publish.setVisibility(View.GONE);
                    }
                    break;
                case CommentInterface.BINDBACK:
                    WebPage.this.bindBack = (boolean) msg.obj;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsId = getIntent().getStringExtra("newsid");
        url = getIntent().getStringExtra("url");
        // Extras are read before initWebView because it chooses and builds the page URL from them.
        initView();
        initWebView();
    }

    private void initView() {
        college_news_back.setOnClickListener(this);
        college_news_publish.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = college_news_detail_webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);// support zoom
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        college_news_detail_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // js交互接口
        String user_id = SPUtils.getSharedPreferences().getString("USER_ID", "");
        jsToJava = new CommentInterface(this, handler, college_news_detail_webView, newsId);
        // newsId only selects the branch and title; both branches build on the url extra. If both
        // extras are empty, nothing is loaded, though the bridge is still registered.
        if (!TextUtils.isEmpty(newsId)) {// 根据传递过来的是新闻id还是积分详情url，显示相应标题和加载url
            college_news_title.setText("详情");
            MyLogUtils.e(TAG, getNewsUrl(user_id));
            college_news_detail_webView.loadUrl(getNewsUrl(user_id));
        } else if (!TextUtils.isEmpty(url)) {
            college_news_title.setText("积分商城");
            college_news_detail_webView.loadUrl(getMallUrl(user_id));
        }

        college_news_detail_webView.addJavascriptInterface(jsToJava, "androidShare");
    }

    @Override
    public void onBackPressed() {
        // With bindBack set, page script handles back. Otherwise WebView history is walked, and
        // the activity finishes only when no history is left.
        if (bindBack) {
            jsToJava.goBack();
        } else {
            if (college_news_detail_webView.canGoBack()) {
                college_news_detail_webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top back button closes the page at once, without walking WebView history like
            // the back key does.
            case R.id.college_news_back://返回
                finish();
                break;
            case R.id.college_news_publish://发布
                jsToJava.publish();
                break;
        }
    }

    /**
     * 获取加载新闻详细链接
     */
    private String getNewsUrl(String user_id) {
        // With url U and user id 42 this returns U&ac_id=42, so url needs to carry its own query
        // string already.
        return this.url + "&ac_id=" + user_id;
    }

    /**
     * 获取进加载积分详情链接
     */
    private String getMallUrl(String user_id) {
        // With url U and user id 42 this returns U?&ac_id=42&os=Android.
        return this.url + "?&ac_id=" + user_id + "&os=Android";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED for request 800 passes the now-stored user id to
        // the bridge's loginSuccess.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 800:
                    jsToJava.loginSuccess(SPUtils.getSharedPreferences().getString("USER_ID", ""));
                    break;
            }
        }
    }
}
