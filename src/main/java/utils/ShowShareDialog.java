/*
 * Shows a share dialog anchored at the bottom of the screen. It has five platform buttons (WeChat
 * friends, WeChat Moments, QQ, QZone, Sina Weibo) and a cancel button, and it hands the stored
 * title, text, image and link to ShareSDK for whichever platform is tapped. Callers set the
 * content fields and the optional listeners, then show the dialog. onCreate inflates the layout,
 * and initView wires every button to onClick. Each platform branch first notifies
 * OnShareClickListener, builds that platform's ShareParams from the current fields and starts the
 * share. Results come back through an anonymous PlatformActionListener that shows a toast,
 * forwards to the caller's PlatformActionListener if one is set, and dismisses the dialog on
 * success or cancel.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.example.xuegengwang.xuegengwang.R;

import java.util.HashMap;

/**
 * The dialog is the click listener for its own buttons, so every tap on them arrives in onClick.
 */
public class ShowShareDialog extends Dialog implements View.OnClickListener {

    /**
     * The button views are looked up in initView and stay null until onCreate has run.
     */
    private TextView share_cancel;
    private LinearLayout share_weibo;
    private LinearLayout share_weixin;
    private LinearLayout share_friends;
    private LinearLayout share_qq;
    private LinearLayout share_qzone;
    /**
     * Root of the inflated layout. initView searches it for the buttons.
     */
    private View view;
    /**
     * Kept so that onCreate can inflate the layout with a LayoutInflater built from this context.
     */
    private Context context;
    /**
     * The share content is read only when a button is tapped, so values set after show still apply
     * to the next tap.
     */
    private String url;
    private String title;
    private String image;
    private String content;
    /**
     * Optional. It is called before any platform share starts, but not when cancel is tapped.
     */
    private OnShareClickListener onShareClickListener;
    /**
     * Optional. It receives each platform result after the dialog's own toast.
     */
    private PlatformActionListener platformActionListener;

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Every constructor stores the context, because onCreate inflates from it.
     */
    public ShowShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShowShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ShowShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the share title only. A call with a String resolves to this overload instead of
     * Dialog.setTitle(CharSequence), so the window title is not changed.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. setContentView then makes the dialog window its container.
        view = LayoutInflater.from(context).inflate(R.layout.sharedialog, null);
        setContentView(view);
        // Places the window at the bottom-left instead of the dialog's default centred position.
        getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
        // Must follow the inflate step, because initView looks the buttons up inside view.
        initView();
    }

    private void initView() {
        share_cancel = (TextView) view.findViewById(R.id.share_cancel);
        share_weixin = (LinearLayout) view.findViewById(R.id.share_weixin);
        share_friends = (LinearLayout) view.findViewById(R.id.share_friends);
        share_qq = (LinearLayout) view.findViewById(R.id.share_qq);
        share_qzone = (LinearLayout) view.findViewById(R.id.share_qzone);
        share_weibo = (LinearLayout) view.findViewById(R.id.share_weibo);

        // Every button, including cancel, routes to onClick, which dispatches on the view id.
        share_cancel.setOnClickListener(this);
        share_weixin.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qzone.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Any id not listed falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.share_weixin://微信好友
                // The caller is notified before the share parameters are built, and every platform
                // branch does the same.
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClicklistener();
                }
                // WeChat takes the link in url, and SHARE_WEBPAGE makes it send the title, text
                // and image as a web page share.
                WechatHelper.ShareParams Wechatsp = new Wechat.ShareParams();
                Wechatsp.title = title;
                Wechatsp.text = content;
                Wechatsp.imageUrl = image;
                Wechatsp.url = url;
                Wechatsp.setShareType(Platform.SHARE_WEBPAGE);
                Platform Wechatplatform = ShareSDK.getPlatform(Wechat.NAME);
                Wechatplatform.share(Wechatsp);
                Wechatplatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Shows the toast first, then forwards the result, then closes the dialog.
                        ToastUtils.shortToast("分享到微信成功");
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(platform, i, hashMap);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (platformActionListener != null) {
                            platformActionListener.onError(platform, i, throwable);
                        }
                        ToastUtils.shortToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        // Cancelling in the platform also closes the dialog, after the cancel is
                        // forwarded.
                        ToastUtils.shortToast("取消分享");
                        if (platformActionListener != null) {
                            platformActionListener.onCancel(platform, i);
                        }
                        dismiss();
                    }
                });
                break;
            case R.id.share_friends://朋友圈
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClicklistener();
                }
                // Uses the same fields and share type as the WeChat friends branch, but sends them
                // to the Moments platform.
                WechatMoments.ShareParams WechatMomentsp = new WechatMoments.ShareParams();
                WechatMomentsp.title = title;
                WechatMomentsp.text = content;
                WechatMomentsp.imageUrl = image;
                WechatMomentsp.url = url;
                WechatMomentsp.setShareType(Platform.SHARE_WEBPAGE);
                Platform WechatMomentplatform = ShareSDK.getPlatform(WechatMoments.NAME);
                WechatMomentplatform.share(WechatMomentsp);
                WechatMomentplatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortToast("分享到朋友圈成功");
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(platform, i, hashMap);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (platformActionListener != null) {
                            platformActionListener.onError(platform, i, throwable);
                        }
                        ToastUtils.shortToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortToast("取消分享");
                        if (platformActionListener != null) {
                            platformActionListener.onCancel(platform, i);
                        }
                        dismiss();
                    }
                });
                break;
            case R.id.share_qq://QQ好友
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClicklistener();
                }
                // QQ takes the link in titleUrl rather than url and sets no share type.
                QQ.ShareParams QQsp = new QQ.ShareParams();
                QQsp.title = title;
                QQsp.text = content;
                QQsp.imageUrl = image;
                QQsp.titleUrl = url;
                Platform qqplatform = ShareSDK.getPlatform(QQ.NAME);
                qqplatform.share(QQsp);
                qqplatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortToast("分享到QQ成功");
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(platform, i, hashMap);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (platformActionListener != null) {
                            platformActionListener.onError(platform, i, throwable);
                        }
                        ToastUtils.shortToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortToast("取消分享");
                        if (platformActionListener != null) {
                            platformActionListener.onCancel(platform, i);
                        }
                        dismiss();
                    }
                });
                break;
            case R.id.share_qzone://QQ空间
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClicklistener();
                }
                // Uses the same fields as the QQ branch, with the link again in titleUrl, but
                // sends them to QZone.
                QZone.ShareParams qqzonesp = new QZone.ShareParams();
                qqzonesp.title = title;
                qqzonesp.text = content;
                qqzonesp.imageUrl = image;
                qqzonesp.titleUrl = url;
                Platform qqzoneplatform = ShareSDK.getPlatform(QZone.NAME);
                qqzoneplatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortToast("分享到QQ空间成功");
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(platform, i, hashMap);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (platformActionListener != null) {
                            platformActionListener.onError(platform, i, throwable);
                        }
                        ToastUtils.shortToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortToast("取消分享");
                        if (platformActionListener != null) {
                            platformActionListener.onCancel(platform, i);
                        }
                        dismiss();
                    }
                });
                qqzoneplatform.share(qqzonesp);
                break;
            case R.id.share_weibo://微博
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClicklistener();
                }
                // Weibo is filled through setter methods: the image string goes to setImagePath
                // and the link to setUrl.
                SinaWeibo.ShareParams SinaWeibosp = new SinaWeibo.ShareParams();
                SinaWeibosp.setText(content);
                SinaWeibosp.setImagePath(image);
                SinaWeibosp.setUrl(url);
                SinaWeibosp.setTitle(title);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.shortToast("分享到微博成功");
                        if (platformActionListener != null) {
                            platformActionListener.onComplete(platform, i, hashMap);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (platformActionListener != null) {
                            platformActionListener.onError(platform, i, throwable);
                        }
                        ToastUtils.shortToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtils.shortToast("取消分享");
                        if (platformActionListener != null) {
                            platformActionListener.onCancel(platform, i);
                        }
                        dismiss();
                    }
                });
                weibo.share(SinaWeibosp);
                break;
            // Cancel only dismisses the dialog. Neither listener is called.
            case R.id.share_cancel://取消分享
                dismiss();
                break;
            default:
                break;
        }
    }


    //点击任一分享平台时回调
    public interface OnShareClickListener {
        /**
         * Takes no arguments, so the receiver cannot tell which platform was chosen.
         */
        void onShareClicklistener();
    }
}
