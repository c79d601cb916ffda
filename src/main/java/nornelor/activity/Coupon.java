/*
 * Lets the user redeem a coupon card. The card number and password fields are trimmed and posted
 * to the useCard endpoint through InterNetController, and its reply arrives on the handler. On a
 * what 999 reply, the handler reads orderid from the JSON body. It returns that value to the
 * starting activity as result code 2 with an orderid extra, then closes the screen. The back icon
 * closes the screen without a result, and the keyboard is raised as soon as the views are wired.
 */
package nornelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.KeyBoard;

@ContentView(R.layout.coupon)
public class Coupon extends BaseActivity implements View.OnClickListener
{

	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// 999 is the success code; any other code is ignored, so a failed request leaves the
			// screen open.
			case 999:// 成功拿到数据
				try
				{
					JSONObject jsonObj = new JSONObject(String.valueOf(msg.obj));
					String orderid = jsonObj.getString("orderid");
					Intent intent = new Intent();
					intent.putExtra("orderid", orderid);
					// Result code 2 is the value EvaluateIndex.onActivityResult checks to treat
					// the coupon as used.
					setResult(2, intent);
					finish();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@ViewInject(R.id.common_back)
	private ImageView common_back;

	@ViewInject(R.id.coupon_count_edt)
	private EditText coupon_count_edt;

	@ViewInject(R.id.coupon_pwd_edt)
	private EditText coupon_pwd_edt;

	@ViewInject(R.id.coupon_commit)
	private Button coupon_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		KeyBoard.showKeyBoard();
	}

	private void initView()
	{
		common_back.setOnClickListener(this);
		coupon_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_back:
			finish();
			break;
		case R.id.coupon_commit:
			useCard();
			break;
		}
	}

	/**
	 * 使用优惠券
	 */
	private void useCard()
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("card_num", coupon_count_edt.getText().toString().trim());
		hashMap.put("password", coupon_pwd_edt.getText().toString().trim());
		new InterNetController(this, "https://edu-portal.example/api/app_api/page/useCard", handler, hashMap, 0);
	}
}
