/*
 * Shows one question-and-answer dialog as a list whose header holds the question, the answer and
 * the answerer, with the comments as rows below, and lets the user praise, comment, pay to see a
 * locked answer, or open the questioner's or answerer's page. onCreate or onNewIntent reads the
 * dialog id and type, initView binds the views, and getDataFromInterNet starts a request whose
 * reply reaches the handler's GETDATA branch, which parses it with Gson, keeps it in detail and
 * fills the header and list. Tapping the praise row sends a second request; its ZAN reply flips
 * the local count and icon. Back returns the counts, praise state and paid flag to the caller with
 * result code 1.
 */
package question.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import common.BaseActivity;

import https.InterNetController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pay.activity.Pay;

import personalPage.activity.PersonalPage;

import question.adapter.QuestionDetailEvaluateAdapter;
import question.bean.QuestionDetailBean;

import view.MyImageLoader;

import volunteer.activity.Volunteer;

@ContentView(R.layout.question_detail)
public class QuestionDetail extends BaseActivity implements View.OnClickListener {


	@ViewInject(R.id.common_back)
	private ImageView common_back;
	@ViewInject(R.id.common_title)
	private TextView common_title;

	/**
	 * Bound in initView from headerView with findViewById, not by injection, because the header
	 * layout is not part of the content view.
	 */
	private RoundedImageView question_detail_header_questioner_ima;
	private TextView question_detail_header_questioner_name;
	private TextView question_detail_header_questioner_detail;
	private TextView question_detail_header_questioner_content;
	/**
	 * The answerer's avatar and badge appear twice in the header (the plain and the 1-suffixed
	 * views); both avatars get the same image and both badges share one visibility, shown only for
	 * an official answerer.
	 */
	private ImageView question_detail_header_answer_ima;
	private ImageView question_detail_header_answer_vip_ima;
	private TextView question_detail_header_answer_content;
	private LinearLayout question_detail_header_zan_layout;
	private TextView question_detail_header_zan;
	private LinearLayout question_detail_header_comment_layout;
	private TextView question_detail_header_comment;
	private ImageView question_detail_header_answer_ima1;
	private ImageView question_detail_header_answer_vip_ima1;
	private TextView question_detail_header_answer_name;
	private TextView question_detail_header_answer_introduce;
	private TextView question_detail_header_answer_more;
	private TextView question_detail_header_answer_no_comment;
	private LinearLayout question_detail_header_price_layout;
	private TextView question_detail_header_answer_content_pay;
	private LinearLayout question_detail_header_answer_layout;


	@ViewInject(R.id.question_detail_comment_layout)
	private LinearLayout question_detail_comment_layout;
	@ViewInject(R.id.question_detail_lv)
	private ListView question_detail_lv;


	/**
	 * Kept across onNewIntent so the list never gets a second header.
	 */
	private View headerView;


	/**
	 * dialogId and type come from the starting intent and are the request parameters; with no
	 * dialogId no request is ever sent.
	 */
	private String dialogId;
	private String type;
	/**
	 * zan and comment hold the counts parsed from the last load (zan also moves with each praise
	 * reply) so setReturn can hand them back.
	 */
	private int zan;
	private int comment;
	/**
	 * isPraised follows is_praised from the load (0 means false) and each praise reply; hasPay is
	 * written only for a vip answerer, so other types leave it false or at a previous vip value.
	 */
	private boolean isPraised;
	private boolean hasPay;

	/**
	 * Request codes handed to InterNetController and matched against msg.arg1 in the handler to
	 * tell a detail reply from a praise reply.
	 */
	private final int GETDATA = 0;
	private final int ZAN = 1;

	/**
	 * The same list object the adapter holds; it is cleared and refilled in place, then the
	 * adapter is notified.
	 */
	private ArrayList<QuestionDetailBean.DetailBean.QuestionDetailCommentBean> arrayList;
	private QuestionDetailEvaluateAdapter questionDetailEvaluateAdapter;
	/**
	 * Null until a detail reply arrives; a reply whose detail is null sets it back to null.
	 */
	private QuestionDetailBean.DetailBean detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogId = getIntent().getStringExtra("dialogId");
		type = getIntent().getStringExtra("type");
		initView();
		// The first load shows the waiting dialog; later reloads from onActivityResult pass false.
		getDataFromInterNet(true);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance takes the new dialog's extras, rebinds the views (the header the list
		// already shows) and loads again with the waiting dialog, like a fresh start.
		dialogId = intent.getStringExtra("dialogId");
		type = intent.getStringExtra("type");
		initView();
		getDataFromInterNet(true);
	}

	private void initView() {
		common_back.setOnClickListener(this);
		common_title.setText("问题详情");
		this.question_detail_comment_layout.setOnClickListener(this);
		// The header is inflated without a parent because ListView attaches it itself through
		// addHeaderView. It is inflated once, so a reuse fills the header that is on screen.
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.question_detail_header, null);
		}
		question_detail_header_questioner_name = (TextView) headerView.findViewById(R.id.question_detail_header_questioner_name);
		question_detail_header_questioner_ima = (RoundedImageView) headerView.findViewById(R.id.question_detail_header_questioner_ima);
		question_detail_header_questioner_detail = (TextView) headerView.findViewById(R.id.question_detail_header_questioner_detail);
		question_detail_header_questioner_content = (TextView) headerView.findViewById(R.id.question_detail_header_questioner_content);
		question_detail_header_answer_ima = (ImageView) headerView.findViewById(R.id.question_detail_header_answer_ima);
		question_detail_header_answer_content = (TextView) headerView.findViewById(R.id.question_detail_header_answer_content);
		question_detail_header_zan_layout = (LinearLayout) headerView.findViewById(R.id.question_detail_header_zan_layout);
		question_detail_header_answer_vip_ima1 = (ImageView) headerView.findViewById(R.id.question_detail_header_answer_vip_ima1);
		question_detail_header_answer_vip_ima = (ImageView) headerView.findViewById(R.id.question_detail_header_answer_vip_ima);
		question_detail_header_comment_layout = (LinearLayout) headerView.findViewById(R.id.question_detail_header_comment_layout);
		question_detail_header_zan = (TextView) headerView.findViewById(R.id.question_detail_header_zan);
		question_detail_header_comment = (TextView) headerView.findViewById(R.id.question_detail_header_comment);
		question_detail_header_answer_ima1 = (ImageView) headerView.findViewById(R.id.question_detail_header_answer_ima1);
		question_detail_header_answer_name = (TextView) headerView.findViewById(R.id.question_detail_header_answer_name);
		question_detail_header_answer_introduce = (TextView) headerView.findViewById(R.id.question_detail_header_answer_introduce);
		question_detail_header_answer_more = (TextView) headerView.findViewById(R.id.question_detail_header_answer_more);
		question_detail_header_answer_no_comment = (TextView) headerView.findViewById(R.id.question_detail_header_answer_no_comment);
		question_detail_header_price_layout = (LinearLayout) headerView.findViewById(R.id.question_detail_header_price_layout);
		question_detail_header_answer_content_pay = (TextView) headerView.findViewById(R.id.question_detail_header_answer_content_pay);
		question_detail_header_answer_layout = (LinearLayout) headerView.findViewById(R.id.question_detail_header_answer_layout);

		question_detail_header_questioner_ima.setOnClickListener(this);
		question_detail_header_answer_ima.setOnClickListener(this);
		question_detail_header_answer_ima1.setOnClickListener(this);
		question_detail_header_zan_layout.setOnClickListener(this);
		question_detail_header_comment_layout.setOnClickListener(this);
		question_detail_header_answer_content_pay.setOnClickListener(this);
		question_detail_header_answer_layout.setOnClickListener(this);

		// A fresh list and adapter on every call, so after onNewIntent the previous dialog's
		// comments are gone until the new reply refills them.
		arrayList = new ArrayList<>();
		questionDetailEvaluateAdapter = new QuestionDetailEvaluateAdapter(this, arrayList);
		// Guard for reuse: initView runs again on onNewIntent, and adding the same header twice
		// would show it twice.
		if (question_detail_lv.getHeaderViewsCount() == 0) {
			question_detail_lv.addHeaderView(headerView);
		}
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		question_detail_lv.setAdapter(questionDetailEvaluateAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				setReturn();
				break;
			case R.id.question_detail_comment_layout:
				// A comment needs a logged-in user; hasLoad() decides, and otherwise login(this)
				// runs and no comment screen opens.
				if (hasLoad()) {
					Intent intent = new Intent(this, DeliverQuestionComment.class);
					intent.putExtra("dialogId", dialogId);
					// The comment screen's result comes back in onActivityResult, where a result
					// of 1 or 2 reloads the detail.
					startActivityForResult(intent, 0);
				} else {
					login(this);
				}
				break;
			// detail is filled only by a GETDATA response. The header clicks here and below read
			// from it, so they do nothing until a load has finished.
			case R.id.question_detail_header_questioner_ima:
				if (detail == null) {
					break;
				}
				Intent personalIntent = new Intent(this, PersonalPage.class);
				personalIntent.putExtra("userId", detail.getQuestioner_id());
				personalIntent.putExtra("type", detail.getQuestioner_from());
				startActivity(personalIntent);
				break;
			case R.id.question_detail_header_answer_ima:
			case R.id.question_detail_header_answer_layout:
			case R.id.question_detail_header_answer_ima1:
				if (detail == null) {
					break;
				}
				Intent volunteerIntent = new Intent(this, Volunteer.class);
				volunteerIntent.putExtra("type", detail.getAnswerer_type());
				volunteerIntent.putExtra("id", detail.getAnswerer_id());
				startActivity(volunteerIntent);

				break;
			// Needs no loaded detail: it sends only the dialog id, a fixed price of 50 and the pay
			// type, with request code 2.
			case R.id.question_detail_header_answer_content_pay:
				Intent payIntent = new Intent(this, Pay.class);
				payIntent.putExtra("dialog_id",dialogId);
				payIntent.putExtra("price",50);
				payIntent.putExtra("payType","questionwatch");
				startActivityForResult(payIntent,2);
				break;
			// Sends the praise toggle; the reply, not a local flag, decides whether the count goes
			// up or down.
			case R.id.question_detail_header_zan_layout:
				PriseDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Back is routed through setReturn so the caller always gets the latest counts, not a
	 * cancelled result.
	 */
	@Override
	public void onBackPressed() {
		setReturn();
	}
	/**
	 * Result code 1 carries zan, comment, isPraised and hasPay, so a calling list can update its
	 * row without reloading.
	 */
	private void setReturn() {
		Intent intent = new Intent();
		intent.putExtra("zan", zan);
		intent.putExtra("comment", comment);
		intent.putExtra("isPraised", isPraised);
		intent.putExtra("hasPay",hasPay);
		setResult(1, intent);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. A result of 1 or 2 reloads the detail without the
		// waiting dialog; the comment screen and the pay screen both return 2, so new comments or
		// the unlocked answer appear.
		if (resultCode != 0) {
			if (resultCode == 1) {
				getDataFromInterNet(false);
			}
			if (resultCode == 2) {
				getDataFromInterNet(false);
			}
		}
	}

	/**
	 * Replies are acted on only when what is 999; arg1 then picks the GETDATA or ZAN branch, and
	 * any other arg1 is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 999:
					switch (msg.arg1) {
						case GETDATA:
							Gson gson = new Gson();
							// The reply string is mapped straight onto QuestionDetailBean; a null
							// bean leaves the screen and detail as they were.
							QuestionDetailBean questionDetailBean = gson.fromJson((String) msg.obj, QuestionDetailBean.class);
							if (questionDetailBean == null) {
								return;
							}
							detail = questionDetailBean.getDetail();
							if (detail == null) {
								return;
							}
							// Both answerer image views get the same head image URL.
							MyImageLoader.showImage(detail.getQuestioner_headimgurl(), question_detail_header_questioner_ima);
							MyImageLoader.showImage(detail.getAnswerer_headimgurl(), question_detail_header_answer_ima);
							MyImageLoader.showImage(detail.getAnswerer_headimgurl(), question_detail_header_answer_ima1);
							question_detail_header_questioner_name.setText(detail.getQuestioner_name());
							// City and province joined with a slash, as "X/Y" for city X and
							// province Y.
							question_detail_header_questioner_detail.setText(detail.getQuestioner_city() + "/" + detail.getQuestioner_prov());
							question_detail_header_questioner_content.setText(detail.getQuestion());
							question_detail_header_answer_content.setText(detail.getAnswer());
							// Only vip answers can be locked: with ispay 0 the price row and pay
							// button show while the answer text and comment bar hide; ispay
							// nonzero reverses all four. Official and normal always show the
							// answer and differ only in the badge. Any other type leaves
							// visibility as it was.
							switch (detail.getAnswerer_type()) {
								case "vip":
									question_detail_header_answer_vip_ima1.setVisibility(View.GONE);
									question_detail_header_answer_vip_ima.setVisibility(View.GONE);
									question_detail_header_answer_introduce.setText(detail.getBrief());
									// For attention 5 and answered 3 this shows "5人关注 · 解答3个问题".
									question_detail_header_answer_more.setText(detail.getAttention() + "人关注 · 解答" + detail.getAnswered() + "个问题");
									if (detail.getIspay()==0){//未支付
										hasPay = false;
										question_detail_header_price_layout.setVisibility(View.VISIBLE);
										question_detail_header_answer_content.setVisibility(View.GONE);
										question_detail_header_answer_content_pay.setVisibility(View.VISIBLE);
										question_detail_comment_layout.setVisibility(View.GONE);
									}else{
										hasPay = true;
										question_detail_header_price_layout.setVisibility(View.GONE);
										question_detail_header_answer_content.setVisibility(View.VISIBLE);
										question_detail_header_answer_content_pay.setVisibility(View.GONE);
										question_detail_comment_layout.setVisibility(View.VISIBLE);
									}
									break;
								case "official":
									question_detail_header_answer_vip_ima1.setVisibility(View.VISIBLE);
									question_detail_header_answer_vip_ima.setVisibility(View.VISIBLE);
									question_detail_header_price_layout.setVisibility(View.GONE);
									question_detail_header_answer_content.setVisibility(View.VISIBLE);
									question_detail_header_answer_content_pay.setVisibility(View.GONE);
									question_detail_comment_layout.setVisibility(View.VISIBLE);
									question_detail_header_answer_introduce.setText(detail.getCollege());
									question_detail_header_answer_more.setText(detail.getMajor());
									break;
								case "normal":
									question_detail_header_answer_vip_ima1.setVisibility(View.GONE);
									question_detail_header_answer_vip_ima.setVisibility(View.GONE);
									question_detail_header_price_layout.setVisibility(View.GONE);
									question_detail_header_answer_content.setVisibility(View.VISIBLE);
									question_detail_header_answer_content_pay.setVisibility(View.GONE);
									question_detail_comment_layout.setVisibility(View.VISIBLE);
									question_detail_header_answer_introduce.setText(detail.getCollege());
									question_detail_header_answer_more.setText(detail.getMajor());
									break;
								default:
									break;
							}
							// Any nonzero is_praised counts as praised and picks the filled icon;
							// setBounds is needed because setCompoundDrawables draws nothing for a
							// drawable with empty bounds.
							if (detail.getIs_praised() == 0) {
								isPraised = false;
								final Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);
								d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
								question_detail_header_zan.setCompoundDrawables(d, null, null, null);
							} else {
								isPraised = true;
								final Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);
								d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
								question_detail_header_zan.setCompoundDrawables(d, null, null, null);
							}
							// This runs after the answerer-type switch and overrides the comment
							// bar visibility that the switch just set, so an unanswered question
							// never shows the comment entry, whatever the answerer type, and an
							// unbought VIP answer keeps it hidden. Moving this above the switch
							// would change that.
							if ("未回复".equals(detail.getState())) {
								question_detail_comment_layout.setVisibility(View.GONE);
							}else if (!"vip".equals(detail.getAnswerer_type()) || detail.getIspay() != 0){
								question_detail_comment_layout.setVisibility(View.VISIBLE);
							}

							// The praise and comment counts arrive as strings: shown as they are,
							// then parsed into zan and comment for setReturn.
							question_detail_header_zan.setText(detail.getPraise());
							zan = Integer.parseInt(detail.getPraise());
							question_detail_header_comment.setText(detail.getComment());
							comment = Integer.parseInt(detail.getComment());
							question_detail_header_answer_name.setText(detail.getAnswerer_name());

							// A null comment list stops here, after the header is filled, leaving
							// the rows as they were.
							if (detail.getCommentList() == null) {
								return;
							}
							// A non-empty list hides the no-comment label and replaces every row;
							// an empty list only shows the label.
							if (detail.getCommentList().size() > 0) {
								question_detail_header_answer_no_comment.setVisibility(View.GONE);
								arrayList.clear();
								for (QuestionDetailBean.DetailBean.QuestionDetailCommentBean bean : detail.getCommentList()) {
									arrayList.add(bean);
								}
								questionDetailEvaluateAdapter.notifyDataSetChanged();
							} else {
								question_detail_header_answer_no_comment.setVisibility(View.VISIBLE);
							}
							break;
						// err_code "0" means the dialog is now praised and "1" that the praise was
						// removed; any other code changes nothing.
						case ZAN:

							try {
								JSONObject jsonObject = new JSONObject((String) msg.obj);
								String error_code = jsonObject.getString("err_code");
								// Example: label "12", reply "0" gives zan plus one, label "13"
								// and the filled icon; reply "1" from "13" goes back to "12" and
								// the empty icon.
								if ("0".equals(error_code)) {
									zan++;
									isPraised = true;
									// The label is changed only when it holds text, so a reply
									// before the first load moves zan and isPraised but not the
									// label.
									if (!TextUtils.isEmpty(question_detail_header_zan.getText().toString())) {
										question_detail_header_zan.setText("" + (Integer.parseInt(question_detail_header_zan.getText().toString()) + 1));
										final Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);
										d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
										question_detail_header_zan.setCompoundDrawables(d, null, null, null);
									}
								} else if ("1".equals(error_code)) {
									zan--;
									isPraised = false;
									if (!TextUtils.isEmpty(question_detail_header_zan.getText().toString())) {
										question_detail_header_zan.setText("" + (Integer.parseInt(question_detail_header_zan.getText().toString()) - 1));
										final Drawable d = getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);
										d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
										question_detail_header_zan.setCompoundDrawables(d, null, null, null);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sends dialogid always and type only when present; with an empty dialogId it does nothing, so
	 * the screen stays blank.
	 */
	private void getDataFromInterNet(boolean waitingDialog) {
		final HashMap<String, String> hashMap = new HashMap<>();
		if (!TextUtils.isEmpty(dialogId)) {
			if (!TextUtils.isEmpty(type)) {
				hashMap.put("type", type);
			}
			hashMap.put("dialogid", dialogId);
			// The reply is expected back through handler with GETDATA as its code, where the
			// GETDATA branch fills the header and list.
			new InterNetController(this, "https://qa-service.example/api/app_api/page/dialogDetail", handler, hashMap, GETDATA, waitingDialog);
		}
	}

	/**
	 * Toggles praise for the current dialog; the same request serves to add and remove, without
	 * the current state.
	 */
	private void PriseDialog() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(dialogId)) {
			hashMap.put("dialog_id", dialogId);
			// No waiting dialog; the reply goes to the handler's ZAN branch, which updates the
			// count and icon.
			new InterNetController(this, "https://qa-service.example/api/app_api/page/dialogPrise", handler, hashMap, ZAN, false);
		}
	}

}
