/*
 * Bridges a comment web page and the native screen: the page calls the JavascriptInterface
 * methods, which either forward codes to the host's handler or run work on the UI thread of the
 * context. That context must be an Activity. Calls back into the page are made by loading
 * javascript: URLs into the WebView. Delete requests first show a confirmation dialog, and only on
 * confirm tell the page to delete through myHandler. Share fetches share data for the news id and
 * shows a share dialog from shareHandler.
 */
package web.js;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONObject;

import utils.MyLogUtils;
import utils.ShowShareDialog;

import view.MyConfirmDialog;

import web.bean.ShareBean;

/**
 * 
 * 评论页面与js交互类
 * 
 * 
 */
public class CommentInterface
{

	private static final String TAG = "CommentInterface";

	private Context context;

	private Handler handler;

	/**
	 * These are the what codes the host's handler receives; SHOWBTN and BINDBACK carry the new
	 * flag value as a Boolean in obj.
	 */
	public static final int LOGIN = 3;

	public static final int PERSONAL_PAGE = 4;

	public static final int SHOWBTN = 5;

	public static final int BINDBACK = 6;

	private String newsid;

	/**
	 * 是否显示发布按钮
	 */
	public boolean showBtn;

	/**
	 * 是否执行方法(在按返回时)
	 */
	public boolean bindBack;

	private WebView college_news_detail_webView;

	private String GOBACK = "javascript:goBack()";

	private String PUBLISH = "javascript:publish()";

	private String DELETE_SECOND_COMMENT = "javascript:deleteComment()";

	private String DELETE_COMMENT = "javascript:deleteAll()";

	/**
	 * Local codes used only by myHandler, separate from the codes sent to the host handler.
	 */
	private final int delete_comment = 0;

	private final int delete_second_comment = 1;

	private Handler myHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case delete_comment:
			{
				// delete_comment runs the page's deleteAll and delete_second_comment its
				// deleteComment, matching the bridge method that asked.
				college_news_detail_webView.loadUrl(DELETE_COMMENT);
				break;
			}
			case delete_second_comment:
			{
				college_news_detail_webView.loadUrl(DELETE_SECOND_COMMENT);
				break;
			}
			}
		};
	};

	public CommentInterface(Context context, Handler handler, WebView college_news_detail_webView, String newsid)
	{
		this.handler = handler;
		this.newsid = newsid;
		this.context = context;
		this.college_news_detail_webView = college_news_detail_webView;
	}

	/**
	 * 分享
	 */
	@JavascriptInterface
	public void share()
	{
		// The request is started from the UI thread, and its reply goes to shareHandler.
		MyLogUtils.e(TAG, "显示分享弹窗");
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getShareDataFromInterNet("news", newsid);
			}
		});
	}

	/**
	 * 显示个人信息页面
	 */
	@JavascriptInterface
	public void information(String userid)
	{
		MyLogUtils.e(TAG, "个人信息页面");
		Message msg = new Message();
		msg.what = PERSONAL_PAGE;
		msg.obj = userid;
		handler.sendMessage(msg);
	}

	/**
	 * 登录
	 */
	@JavascriptInterface
	public void logIn()
	{
		MyLogUtils.e(TAG, "登录");
		Message msg = new Message();
		msg.what = LOGIN;
		handler.sendMessage(msg);
	}

	/**
	 * 登录失败
	 */
	@JavascriptInterface
	public void loginFailure()
	{
	}

	/**
	 * 登录成功
	 */
	@JavascriptInterface
	public void loginSuccess(String user_id)
	{
		// Builds javascript:loginSuccess(arg) with the argument passed through toJsArgument, then
		// loads it on the UI thread because the WebView must be used from there.
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("javascript:loginSuccess(");
		stringBuffer.append(toJsArgument(user_id));
		stringBuffer.append(")");
		MyLogUtils.e(TAG, "登录成功" + stringBuffer.toString());
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				college_news_detail_webView.loadUrl(stringBuffer.toString());
			}
		});
	}

	/**
	 * 登录失败
	 */
	@JavascriptInterface
	public void loginFailure(String id)
	{
	}

	private static String toJsArgument(String value)
	{
		if (value == null)
		{
			return "null";
		}
		try
		{
			Long.parseLong(value);
			return value;
		}
		catch (NumberFormatException e)
		{
			return JSONObject.quote(value).replace("%", "\\u0025");
		}
	}

	/**
	 * 显示发布按钮
	 */
	@JavascriptInterface
	public void showBtn()
	{
		// The flag stays readable on this object as well as being sent in the message.
		showBtn = true;
		MyLogUtils.e(TAG, "显示发布按钮");
		Message msg = new Message();
		msg.obj = showBtn;
		msg.what = SHOWBTN;
		handler.sendMessage(msg);
	}

	/**
	 * 按返回时调用web的GoBack
	 */
	@JavascriptInterface
	public void bindBack()
	{
		// bindBack and unBindBack send the same BINDBACK code and differ only in the Boolean
		// carried in obj.
		bindBack = true;
		MyLogUtils.e(TAG, "按返回时调用web的GoBack()");
		Message msg = new Message();
		msg.obj = bindBack;
		msg.what = BINDBACK;
		handler.sendMessage(msg);
	}

	/**
	 * 按返回时不需要调用goback
	 */
	@JavascriptInterface
	public void unBindBack()
	{
		bindBack = false;
		MyLogUtils.e(TAG, "按返回时不需要调用goback方法");
		Message msg = new Message();
		msg.obj = bindBack;
		msg.what = BINDBACK;
		handler.sendMessage(msg);
	}

	/**
	 * 隐藏按钮
	 */
	@JavascriptInterface
	public void hiddenBtn()
	{
		showBtn = false;
		MyLogUtils.e(TAG, "隐藏发布按钮");
		Message msg = new Message();
		msg.obj = showBtn;
		msg.what = SHOWBTN;
		handler.sendMessage(msg);
	}

	/**
	 * 调用js的publish方法
	 */
	@JavascriptInterface
	public void publish()
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				college_news_detail_webView.loadUrl(PUBLISH);
			}
		});
	}

	/**
	 * 调用js的GoBack方法
	 */
	@JavascriptInterface
	public void goBack()
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				college_news_detail_webView.loadUrl(GOBACK);
			}
		});
	}

	/**
	 * 删除一级评论
	 */
	@JavascriptInterface
	public void deleteAll()
	{
		MyLogUtils.e(TAG, "删除一级评论");
		confirmDelete(delete_comment);
	}

	/**
	 * 删除二级评论
	 */
	@JavascriptInterface
	public void deleteComment()
	{
		MyLogUtils.e(TAG, "删除二级评论");
		confirmDelete(delete_second_comment);
	}

	/**
	 * 弹出删除确认框，确认后让网页删除评论
	 */
	private void confirmDelete(final int what)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Dialogs must be created on the UI thread, and bridge methods are not called on
				// it; the chosen what (delete_comment or delete_second_comment) is sent to
				// myHandler only if the user confirms.
				MyConfirmDialog myConfirmDialog = new MyConfirmDialog(context, "确认删除该条评论?");
				myConfirmDialog.setConfirmListener(new MyConfirmDialog.ConfirmListener()
				{
					@Override
					public void confirm()
					{
						Message message = new Message();
						message.what = what;
						myHandler.sendMessage(message);
					}
				});
				myConfirmDialog.show();
			}
		});
	}

	private void getShareDataFromInterNet(String type, String newsid)
	{
		/**
		 * 创建请求参数集合对象
		 */
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", type);
		hashMap.put("newsid", newsid);
		// The type and newsid parameters name what is shared, and the reply comes back to
		// shareHandler.
		new InterNetController(context, "http://edu-portal.example/api/app_api/page/share", shareHandler, hashMap, 0);
	}

	/**
	 * 获取分享数据的handler
	 */
	private Handler shareHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			/*
			 * 
			 * 请求成功
			 */
			case 999:
				Gson gson = new Gson();
				// A null bean, for example from an empty body, or a missing newsParam shows no
				// dialog.
				ShareBean shareBean = gson.fromJson((String) msg.obj, ShareBean.class);
				if (shareBean != null)
				{
					ShareBean.NewsParamBean newsParam = shareBean.getNewsParam();
					if (newsParam != null)
					{
						ShowShareDialog showShareDialog = new ShowShareDialog(context, R.style.centerDialog);
						showShareDialog.setContent(newsParam.getContent());
						showShareDialog.setImage(newsParam.getImage());
						showShareDialog.setTitle(newsParam.getTitle());
						showShareDialog.setUrl(newsParam.getUrl());
						showShareDialog.show();
					}

				}
				break;
			default:
				break;
			}

		};

	};
}
