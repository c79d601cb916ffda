/*
 * Binds a list of popular consultation questions, each row showing the asker, the question, the
 * answerer and praise and comment counts. Whether the answer text or a pay prompt appears depends
 * on the item's kind and ispay values. Praise, pay and row taps are not handled here but reported
 * by position to the three listener interfaces the caller supplies, while the asker's avatar and
 * name open PersonalPage directly.
 */
package secondFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import java.util.ArrayList;

import personalPage.activity.PersonalPage;

import secondFragment.bean.PopularQuestionBean;

import view.MyImageLoader;

public class PqLvAdapter extends BaseAdapter {
    private static final String TAG = "PqLvAdapter";
    private Context context;
    /**
     * Kept by reference; getCount reads its size on each call, so it must not be null.
     */
    private ArrayList<PopularQuestionBean.ConsultListBean> arrayList;
    private PqLvAdapter.onPayClick onPayClick;
    private PraiseListener praiseListener;
    private OnQuestionDetailListener onQuestionDetailListener;

    /**
     * All three listeners are invoked without a null check when their views are tapped.
     */
    public PqLvAdapter(Context context, ArrayList<PopularQuestionBean.ConsultListBean> arrayList, PqLvAdapter.onPayClick onPayClick, PraiseListener praiseListener, OnQuestionDetailListener onQuestionDetailListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.onPayClick = onPayClick;
        this.praiseListener = praiseListener;
        this.onQuestionDetailListener = onQuestionDetailListener;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolder myHolder;
        // The holder finds every view once when a row is inflated and is stored as its tag; a
        // recycled row reuses it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pq_lv_item, parent, false);
            myHolder = new MyHolder();

            myHolder.pq_lv_item_user_name = (TextView) convertView.findViewById(R.id.pq_lv_item_user_name);
            myHolder.pq_lv_item_user_title = (TextView) convertView.findViewById(R.id.pq_lv_item_user_title);
            myHolder.pq_lv_item_checked_num = (TextView) convertView.findViewById(R.id.pq_lv_item_checked_num);

            myHolder.pq_lv_item_volun_name = (TextView) convertView.findViewById(R.id.pq_lv_item_volun_name);
            myHolder.pq_lv_item_volun_title = (TextView) convertView.findViewById(R.id.pq_lv_item_volun_title);

            myHolder.pq_lv_item_content = (TextView) convertView.findViewById(R.id.pq_lv_item_content);
            myHolder.pq_lv_item_check_answer = (TextView) convertView.findViewById(R.id.pq_lv_item_check_answer);

            myHolder.pq_lv_item_user_icon = (ImageView) convertView.findViewById(R.id.pq_lv_item_user_icon);
            myHolder.pq_lv_item_volun_vip_ima = (ImageView) convertView.findViewById(R.id.pq_lv_item_volun_vip_ima);
            myHolder.pq_lv_item_volun_icon = (ImageView) convertView.findViewById(R.id.pq_lv_item_volun_icon);

            myHolder.pq_lv_item_zan = (TextView) convertView.findViewById(R.id.pq_lv_item_zan);
            myHolder.pq_lv_item_comment = (TextView) convertView.findViewById(R.id.pq_lv_item_comment);
            myHolder.pq_lv_item_pay = (TextView) convertView.findViewById(R.id.pq_lv_item_pay);
            myHolder.pq_lv_item_volun_answer = (TextView) convertView.findViewById(R.id.pq_lv_item_volun_answer);

            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        // TextUtils.isEmpty treats null and an empty string alike, so the badge shows only when
        // dialogtype has at least one character.
        if (TextUtils.isEmpty(arrayList.get(position).getDialogtype())) {
            myHolder.pq_lv_item_volun_vip_ima.setVisibility(View.GONE);
        } else {
            myHolder.pq_lv_item_volun_vip_ima.setVisibility(View.VISIBLE);
        }

        // Only 0 selects the first praise icon; any other value selects the second.
        if (arrayList.get(position).getIs_prised() == 0) {
            Drawable zan = context.getResources().getDrawable(R.mipmap.college_topic_item_zan_ima);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set to its minimum size first or the icon would not appear.
            zan.setBounds(0, 0, zan.getMinimumWidth(), zan.getMinimumHeight());
            myHolder.pq_lv_item_zan.setCompoundDrawables(zan, null, null, null);
        } else {
            Drawable zan = context.getResources().getDrawable(R.mipmap.college_topic_item_zan_ima1);
            zan.setBounds(0, 0, zan.getMinimumWidth(), zan.getMinimumHeight());
            myHolder.pq_lv_item_zan.setCompoundDrawables(zan, null, null, null);
        }

        // Listeners are set on every bind with the current position, so a recycled row reports the
        // item it now shows rather than an earlier one.
        myHolder.pq_lv_item_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseListener.praiseListener(position);
            }
        });

        String volun_title;
        // Every branch sets the visibility of the checked count, pay label, check-answer button
        // and answer text, so no recycled row keeps an earlier item's state. Example: kind free
        // shows the answer and hides the rest; any other kind with ispay "0" shows the pay label
        // and check-answer button and hides the answer; any other ispay shows the answer. Calling
        // equals on the literal keeps a null kind or ispay from throwing.
        if (("free").equals(arrayList.get(position).getKind())) {
            myHolder.pq_lv_item_checked_num.setVisibility(View.GONE);
            // For free items the answerer subtitle is college followed directly by major; for
            // others it is the answerer's brief.
            volun_title = arrayList.get(position).getAnswercollege() + arrayList.get(position).getAnswermajor();

            myHolder.pq_lv_item_check_answer.setVisibility(View.GONE);
            myHolder.pq_lv_item_pay.setVisibility(View.GONE);
            myHolder.pq_lv_item_check_answer.setVisibility(View.GONE);
            myHolder.pq_lv_item_volun_answer.setVisibility(View.VISIBLE);
        } else {
            // The price label text is fixed here rather than read from the item.
            myHolder.pq_lv_item_pay.setText("¥ 0.5");
            myHolder.pq_lv_item_checked_num.setVisibility(View.VISIBLE);
            myHolder.pq_lv_item_checked_num.setText("" + arrayList.get(position).getWatch());
            volun_title = arrayList.get(position).getAnswerbrief();

            if (("0").equals(arrayList.get(position).getIspay())) {
                myHolder.pq_lv_item_pay.setVisibility(View.VISIBLE);
                myHolder.pq_lv_item_check_answer.setVisibility(View.VISIBLE);
                myHolder.pq_lv_item_volun_answer.setVisibility(View.GONE);
            } else {
                myHolder.pq_lv_item_pay.setVisibility(View.GONE);
                myHolder.pq_lv_item_check_answer.setVisibility(View.GONE);
                myHolder.pq_lv_item_volun_answer.setVisibility(View.VISIBLE);
            }
        }
        // The answer text is set in every case, even when its view is hidden.
        myHolder.pq_lv_item_volun_answer.setText(arrayList.get(position).getAnswer());


        myHolder.pq_lv_item_user_name.setText("" + arrayList.get(position).getAskername());
        // Joins type and city with a slash, so type A and city B give A/B; a null part shows as
        // null.
        String title = arrayList.get(position).getType() + "/" + arrayList.get(position).getCity();
        myHolder.pq_lv_item_user_title.setText(title);
        myHolder.pq_lv_item_content.setText(arrayList.get(position).getQuestion());
        MyImageLoader.showImage(arrayList.get(position).getAskerhead(), myHolder.pq_lv_item_user_icon);
        MyImageLoader.showImage(arrayList.get(position).getAnswerhead(), myHolder.pq_lv_item_volun_icon);

        myHolder.pq_lv_item_volun_name.setText("" + arrayList.get(position).getAnswername());
        myHolder.pq_lv_item_volun_title.setText("" + volun_title);
        myHolder.pq_lv_item_zan.setText(arrayList.get(position).getPraise());
        myHolder.pq_lv_item_comment.setText(arrayList.get(position).getComment());


        myHolder.pq_lv_item_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps start PersonalPage for a result with request code 0, which casts the
                // context and so requires it to be a BaseActivity; name taps below start the same
                // screen with the same extras but without a result.
                Intent i = new Intent(context, PersonalPage.class);
                i.putExtra("type", arrayList.get(position).getFrom());
                i.putExtra("userId", arrayList.get(position).getQuestioner_id());
                ((BaseActivity)context).startActivityForResult(i, 0);
            }
        });
        myHolder.pq_lv_item_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PersonalPage.class);
                i.putExtra("type", arrayList.get(position).getFrom());
                i.putExtra("userId", arrayList.get(position).getQuestioner_id());
                context.startActivity(i);
            }
        });
        // The empty listener makes the answerer's avatar consume taps, so they do nothing and do
        // not reach the row.
        myHolder.pq_lv_item_volun_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only the check-answer button reports a pay request; it is visible only when the item is
        // not free and ispay is "0".
        myHolder.pq_lv_item_check_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick.click(position);
            }
        });

        // A tap anywhere else in the row asks the caller to open this position's question detail.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionDetailListener.onQuestionDetailListener(position);
            }
        });
        return convertView;
    }

    /**
     * Callbacks receive only the list position, so the caller's data must stay in the same order
     * as this adapter's list.
     */
    public interface onPayClick {
        void click(int position);
    }

    public interface PraiseListener {
        void praiseListener(int position);
    }

    static class MyHolder {
        TextView pq_lv_item_user_name;
        TextView pq_lv_item_user_title;
        TextView pq_lv_item_checked_num;

        TextView pq_lv_item_volun_name;
        TextView pq_lv_item_volun_title;

        TextView pq_lv_item_content;
        TextView pq_lv_item_check_answer;

        ImageView pq_lv_item_user_icon;
        ImageView pq_lv_item_volun_vip_ima;
        ImageView pq_lv_item_volun_icon;

        TextView pq_lv_item_zan;
        TextView pq_lv_item_comment;
        TextView pq_lv_item_pay;
        TextView pq_lv_item_volun_answer;
    }

    public interface OnQuestionDetailListener {
        void onQuestionDetailListener(int position);
    }
}
