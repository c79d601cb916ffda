/*
 * Backs a sticky-header list that mixes two kinds of rows, answered questions and evaluations,
 * chosen per item by its pro_id. getItemViewType, the header methods and the switch in getView all
 * branch on the same test, pro_id equal to 0 or not, so headers, recycled views and the layouts
 * they hold stay in step. Answered rows either show the answer or a purchase area that opens Pay
 * for a result. Tapping an answered row with an id opens QuestionDetail.
 */
package volunteer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import pay.activity.Pay;

import question.activity.QuestionDetail;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import view.MyImageLoader;

import volunteer.bean.VolunteerBean;

public class VolunteerStickyListHeaderListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    /**
     * Stored as given, not copied, so every method reads the caller's current list by position.
     */
    private ArrayList<VolunteerBean> arrayList;
    private Context context;

    public VolunteerStickyListHeaderListViewAdapter(Context context, ArrayList<VolunteerBean> arrayList) {
        this.inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        myHeaderHolder myHeaderHolder;
        final String answered = context.getResources().getString(R.string.volunteer_item7);
        final String evaluate = context.getResources().getString(R.string.volunteer_item8);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.volunteer_list_itemheader, null);
            myHeaderHolder = new myHeaderHolder();
            myHeaderHolder.volunteer_list_itemheader_tv = (TextView) convertView.findViewById(R.id.volunteer_list_itemheader_tv);
            convertView.setTag(myHeaderHolder);
        } else {
            myHeaderHolder = (myHeaderHolder) convertView.getTag();
        }
        if (arrayList.get(position).getPro_id() == 0) {
            myHeaderHolder.volunteer_list_itemheader_tv.setText(answered);
        } else {
            myHeaderHolder.volunteer_list_itemheader_tv.setText(evaluate);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return arrayList.get(position).getPro_id();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position).getPro_id() == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Case 0 builds an answered-question row; every other pro_id falls to default and builds
        // an evaluation row.
        switch (arrayList.get(position).getPro_id()) {
            case 0:
                MyQuestionHolder myHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.volunteer_answer_list_item, null);
                    myHolder = new MyQuestionHolder();
                    myHolder.volunteer_answer_item_icon = (ImageView) convertView.findViewById(R.id.volunteer_answer_item_icon);
                    myHolder.volunteer_answer_item_name = (TextView) convertView.findViewById(R.id.volunteer_answer_item_name);
                    myHolder.volunteer_answer_item_question = (TextView) convertView.findViewById(R.id.volunteer_answer_item_question);
                    myHolder.volunteer_answer_item_isCost = (LinearLayout) convertView.findViewById(R.id.volunteer_answer_item_isCost);
                    myHolder.volunteer_answer_item_date = (TextView) convertView.findViewById(R.id.volunteer_answer_item_date);
                    myHolder.volunteer_answer_item_pay = (TextView) convertView.findViewById(R.id.volunteer_answer_item_pay);
                    myHolder.volunteer_answer_item_cost = (TextView) convertView.findViewById(R.id.volunteer_answer_item_cost);
                    myHolder.volunteer_answer_item_answer = (TextView) convertView.findViewById(R.id.volunteer_answer_item_answer);
                    convertView.setTag(myHolder);
                } else {
                    myHolder = (MyQuestionHolder) convertView.getTag();
                }
                // Every field is rebound on each call because a recycled row may still show
                // another item's data.
                MyImageLoader.showImage(arrayList.get(position).getIcon(), myHolder.volunteer_answer_item_icon);
                myHolder.volunteer_answer_item_name.setText(arrayList.get(position).getName());
                myHolder.volunteer_answer_item_question.setText(arrayList.get(position).getQuestion());
                myHolder.volunteer_answer_item_date.setText(arrayList.get(position).getTime());
                myHolder.volunteer_answer_item_answer.setText(arrayList.get(position).getAnswerContent());
                // Type "free" shows the answer. Otherwise isPay "0" hides the answer and shows the
                // purchase area, and any other isPay value shows the answer. Both views are set in
                // each branch so a recycled row keeps nothing of its previous state.
                if ("free".equals(arrayList.get(position).getType())) {
                    myHolder.volunteer_answer_item_isCost.setVisibility(View.GONE);
                    myHolder.volunteer_answer_item_answer.setVisibility(View.VISIBLE);
                } else if ("0".equals(arrayList.get(position).getIsPay())) {
                    myHolder.volunteer_answer_item_isCost.setVisibility(View.VISIBLE);
                    myHolder.volunteer_answer_item_answer.setVisibility(View.GONE);
                    // Set only in this branch; on rows from the other branches an older listener
                    // may remain, but the area is GONE there and cannot be tapped.
                    myHolder.volunteer_answer_item_isCost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**点击购买*/
                            Intent i = new Intent(context, Pay.class);
                            // The result returns to the hosting Activity's onActivityResult under
                            // request code 2. The context passed to the constructor must be an
                            // Activity, or the cast throws ClassCastException.
                            i.putExtra("dialog_id", arrayList.get(position).getId());
                            i.putExtra("position", position);
                            i.putExtra("price", 50);
                            i.putExtra("payType", "questionwatch");
                            ((Activity) context).startActivityForResult(i, 2);
                        }
                    });
                } else {
                    myHolder.volunteer_answer_item_isCost.setVisibility(View.GONE);
                    myHolder.volunteer_answer_item_answer.setVisibility(View.VISIBLE);
                }
                // Re-set on every bind so the listener captures this call's position; a row whose
                // item id is null does nothing when tapped.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrayList.get(position).getId() != null) {
                            Intent intent = new Intent(context, QuestionDetail.class);
                            intent.putExtra("dialogId", arrayList.get(position).getId());
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            default:
                // Evaluation rows show only name, time, comment text and icon, and get no click
                // listener here.
                MyEvaluateHolder myEvaluateHolder;
                if (convertView == null) {
                    myEvaluateHolder = new MyEvaluateHolder();
                    convertView = inflater.inflate(R.layout.volunteer_evaluate_list_item, null);
                    myEvaluateHolder.volunteer_evaluate_item_name = (TextView) convertView.findViewById(R.id.volunteer_evaluate_item_name);
                    myEvaluateHolder.volunteer_evaluate_item_icon = (RoundedImageView) convertView.findViewById(R.id.volunteer_evaluate_item_icon);
                    myEvaluateHolder.volunteer_evaluate_item_date = (TextView) convertView.findViewById(R.id.volunteer_evaluate_item_date);
                    myEvaluateHolder.volunteer_evaluate_item_answer = (TextView) convertView.findViewById(R.id.volunteer_evaluate_item_answer);
                    convertView.setTag(myEvaluateHolder);
                } else {
                    myEvaluateHolder = (MyEvaluateHolder) convertView.getTag();
                }
                myEvaluateHolder.volunteer_evaluate_item_name.setText(arrayList.get(position).getName());
                myEvaluateHolder.volunteer_evaluate_item_date.setText(arrayList.get(position).getTime());
                myEvaluateHolder.volunteer_evaluate_item_answer.setText(arrayList.get(position).getCommentContent());
                MyImageLoader.showImage(arrayList.get(position).getIcon(), myEvaluateHolder.volunteer_evaluate_item_icon);
                break;
        }
        return convertView;
    }

    class myHeaderHolder {
        TextView volunteer_list_itemheader_tv;
    }

    /**
     * Holders keep the child views found once at inflation and live on the row's tag for reuse.
     */
    class MyQuestionHolder {
        ImageView volunteer_answer_item_icon;
        TextView volunteer_answer_item_name;
        TextView volunteer_answer_item_question;
        LinearLayout volunteer_answer_item_isCost;
        TextView volunteer_answer_item_date;
        TextView volunteer_answer_item_pay;
        TextView volunteer_answer_item_cost;
        TextView volunteer_answer_item_answer;
    }

    class MyEvaluateHolder {
        RoundedImageView volunteer_evaluate_item_icon;
        TextView volunteer_evaluate_item_name;
        TextView volunteer_evaluate_item_date;
        TextView volunteer_evaluate_item_answer;
    }
}
