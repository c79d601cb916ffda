/*
 * Collects a score and a rank with an arts or science choice and, after a login check, hands them
 * to WillList; a cover of four images can be shown over the form. Whether the cover shows is
 * decided at creation by the isShare entry of the params extra. The choice is then kept in
 * disappearCover, which onResume applies each time the screen returns. Tapping the cover button
 * fetches share data, and MyHandler fills and shows a share dialog. A share click posts a success
 * request, and an err_code of 0 in its reply clears the cover on the next resume.
 */
package nornelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.BitmapUtils;
import utils.ShowShareDialog;
import utils.ToastUtils;

@ContentView(R.layout.evaluate_index)
public class EvaluateIndex extends BaseActivity implements View.OnClickListener
{

	/**
	 * Request tags passed to InterNetController; MyHandler tells the two replies apart by matching
	 * msg.arg1 against them.
	 */
	private static final int SHARE = 3;

	private static final int SHARE_SUCCESS = 4;

	@ViewInject(R.id.common_back)
	private ImageView common_back;

	@ViewInject(R.id.common_title)
	private TextView common_title;

	@ViewInject(R.id.complete_will_info_radioGroup)
	private RadioGroup complete_will_info_radioGroup;

	@ViewInject(R.id.complete_will_info_count_edt)
	private EditText complete_will_info_count_edt;

	@ViewInject(R.id.complete_will_info_rank_edt)
	private EditText complete_will_info_rank_edt;

	@ViewInject(R.id.complete_will_info_confirm)
	private Button complete_will_info_confirm;

	@ViewInject(R.id.evaluate_index_button)
	private RelativeLayout evaluate_index_button;

	@ViewInject(R.id.evaluate_index_share_layout)
	private RelativeLayout evaluate_index_share_layout;

	@ViewInject(R.id.evaluate_index_imas_layout)
	private LinearLayout evaluate_index_imas_layout;

	private String type;

	private String count;

	private String rank;

	private ShowShareDialog showShareDialog;

	private MyHandler myHandler;

	/**
	 * True once the cover should stay hidden; it is set at creation from isShare and by a
	 * successful share reply, and read in onResume.
	 */
	private boolean disappearCover;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler(this);
		// The params extra must be present, otherwise hashMap.get throws; an isShare of "1" hides
		// the cover, while any other value or a missing key shows it.
		HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		String isShare = hashMap.get("isShare");
		if ("1".equals(isShare))
		{// 隐藏
			initView(false);
			disappearCover = true;
		}
		else
		{// 显示
			initView(true);
			disappearCover = false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Coming back to the screen, for example after sharing, closes any share dialog left open.
		if (showShareDialog != null)
		{
			showShareDialog.dismiss();
		}
		if (disappearCover)
		{
			evaluate_index_share_layout.setVisibility(View.GONE);
		}
		else
		{
			evaluate_index_share_layout.setVisibility(View.VISIBLE);
		}
	}

	private void initView(boolean showShare)
	{
		showShareDialog = new ShowShareDialog(this, R.style.centerDialog);
		if (showShare)
		{
			evaluate_index_share_layout.setVisibility(View.VISIBLE);
			int[] imas = new int[]
			{ R.mipmap.evaluate_index_cover_ima1, R.mipmap.evaluate_index_cover_ima2,
					R.mipmap.evaluate_index_cover_ima3, R.mipmap.evaluate_index_cover_ima4 };
			// Child i gets the i-th entry of imas, decoded from the raw resource and stretched to
			// fill the view; these bitmaps are released by recycleBitmap on destroy.
			if (evaluate_index_imas_layout.getChildCount() > 0)
			{
				for (int i = 0; i < evaluate_index_imas_layout.getChildCount(); i++)
				{
					InputStream is = getResources().openRawResource(imas[i]);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					((ImageView) (evaluate_index_imas_layout.getChildAt(i))).setImageBitmap(bitmap);
					((ImageView) (evaluate_index_imas_layout.getChildAt(i))).setAdjustViewBounds(true);
					((ImageView) (evaluate_index_imas_layout.getChildAt(i)))
							.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		}
		else
		{
			evaluate_index_share_layout.setVisibility(View.GONE);
		}

		common_title.setText("志愿评估");
		common_back.setOnClickListener(this);
		complete_will_info_confirm.setOnClickListener(this);
		evaluate_index_button.setOnClickListener(this);
		complete_will_info_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.complete_will_info_btn1:
					type = "文科";
					break;
				case R.id.complete_will_info_btn2:
					type = "理科";
					break;
				}
			}
		});
		// Sets the starting type without waiting for a check change: btn2 gives 理科, and btn1 or no
		// checked button (id -1) gives 文科.
		type = complete_will_info_radioGroup.getCheckedRadioButtonId() == R.id.complete_will_info_btn2 ? "理科" : "文科";
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the cover bitmaps decoded in initView once the screen is gone.
		recycleBitmap();
	}

	private void recycleBitmap()
	{
		for (int i = 0; i < evaluate_index_imas_layout.getChildCount(); i++)
		{
			Drawable drawable = ((ImageView) (evaluate_index_imas_layout.getChildAt(i))).getDrawable();
			BitmapUtils.recycleBitmap(drawable);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_back:
			finish();
			break;
		case R.id.complete_will_info_confirm:
			boolean login = hasLoad();
			if (login)
			{
				count = complete_will_info_count_edt.getText().toString();
				rank = complete_will_info_rank_edt.getText().toString();
				// Score is checked before rank, so with both empty only the score toast appears;
				// the values are passed on as raw text and are not parsed as numbers.
				if (TextUtils.isEmpty(count))
				{
					ToastUtils.shortToast("分数不能为空");
					return;
				}
				else if (TextUtils.isEmpty(rank))
				{
					ToastUtils.shortToast("排名不能为空");
					return;
				}
				Intent intent = new Intent(this, WillList.class);
				intent.putExtra("type", type);
				intent.putExtra("count", count);
				intent.putExtra("rank", rank);
				startActivity(intent);
			}
			else
			{
				login(EvaluateIndex.this);
			}
			break;
		case R.id.evaluate_index_button:
			// Both the form submit and the share button send a user who is not logged in to login
			// instead.
			if (hasLoad())
			{
				share();
			}
			else
			{
				login(EvaluateIndex.this);
			}
			break;
		}
	}

	/**
	 * 分享
	 */
	private void share()
	{
		// The reply, tagged SHARE, holds the title, image, content and url that MyHandler loads
		// into the share dialog.
		new InterNetController(EvaluateIndex.this, "http://edu-portal.example/api/app_api/page/shareEvaluate",
				myHandler, null, SHARE, false);
	}

	/**
	 * 分享成功
	 */
	private void shareSuccess()
	{
		// Sent after the user picks a share target in the dialog; only an err_code of "0" in the
		// reply hides the cover.
		new InterNetController(EvaluateIndex.this, "http://edu-portal.example/api/app_api/page/shareEvaluateSuccess",
				myHandler, null, SHARE_SUCCESS, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 800 closes this screen whatever the result; otherwise result code 2, set by
		// Coupon after a card is used, rebuilds the view with the cover hidden.
		if (requestCode == 800)
		{
			finish();
		}
		else if (resultCode == 2)// 优惠券使用成功
		{
			initView(false);
		}
	}

	/**
	 * Holds the activity only weakly, so a reply arriving after the screen is gone is dropped
	 * instead of touching a destroyed activity.
	 */
	private static class MyHandler extends Handler
	{
		WeakReference<EvaluateIndex> weakReference;

		public MyHandler(EvaluateIndex activity)
		{
			this.weakReference = new WeakReference<EvaluateIndex>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final EvaluateIndex activity = weakReference.get();
			super.handleMessage(msg);
			// 页面已被回收时不再处理结果
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
			case 999:
				switch (msg.arg1)
				{
				// A missing param object, or a missing one of its four keys, throws JSONException,
				// which is logged and leaves the dialog unshown.
				case SHARE:
					try
					{
						JSONObject jsonObj = new JSONObject(String.valueOf(msg.obj));
						JSONObject param = jsonObj.getJSONObject("param");
						String title = param.getString("title");
						String image = param.getString("image");
						String content = param.getString("content");
						String url = param.getString("url");
						activity.showShareDialog.setUrl(url);
						activity.showShareDialog.setTitle(title);
						activity.showShareDialog.setContent(content);
						activity.showShareDialog.setImage(image);
						activity.showShareDialog.show();
						activity.showShareDialog
								.setOnShareClickListener(new ShowShareDialog.OnShareClickListener()
								{

									@Override
									public void onShareClicklistener()
									{
										activity.shareSuccess();// 分享成功
									}
								});
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				case SHARE_SUCCESS:
					try
					{
						JSONObject jsonObj = new JSONObject(String.valueOf(msg.obj));
						String err_code = jsonObj.getString("err_code");
						if ("0".equals(err_code))
						{
							// This only affects what onResume does next; the cover stays visible
							// until the screen is resumed.
							activity.disappearCover = true;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				}
				break;
			}
		}
	}
}
