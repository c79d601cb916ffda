/*
 * Renders the user's own questions as rows with text, date, a cost label and a status icon, and
 * opens a detail screen when a row is tapped. getView reuses row views through a MyHolder kept in
 * the view tag and rebinds visibility, icon, click listener and text on every call. Price and
 * state strings from each list item decide what is shown and which activity opens. The detail
 * screen is started through the hosting BaseActivity with the row position as request code, so
 * that activity receives the result.
 */
package fourFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import fourFragment.bean.MyQuestionListBean;

import java.util.ArrayList;

import question.activity.QuestionDetail;
import question.activity.VipQuestionDetail;

public class MyQuestionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyQuestionListBean.QuestionListBean> arrayList;

    public MyQuestionAdapter(Context context, ArrayList<MyQuestionListBean.QuestionListBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers cannot fetch items through the adapter; they read the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        // The layout is inflated and its views looked up only for a new row; recycled rows reuse
        // the holder stored in the tag.
        if(convertView == null){
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_question_list_item,null);

            myHolder.my_question_list_item_tv = (TextView) convertView.findViewById(R.id.my_question_list_item_tv);
            myHolder.my_question_list_item_date = (TextView) convertView.findViewById(R.id.my_question_list_item_date);
            myHolder.my_question_list_item_cost = (TextView) convertView.findViewById(R.id.my_question_list_item_cost);
            myHolder.my_question_list_item_statue = (ImageView) convertView.findViewById(R.id.my_question_list_item_statue);
            convertView.setTag(myHolder);
        }else{
            myHolder = (MyHolder) convertView.getTag();
        }

        // A price of exactly "free" hides the cost label; any other value, null included, shows
        // it. Both branches set visibility so a recycled row does not keep the last row's setting.
        if("free".equals(arrayList.get(position).getPrice())){
            myHolder.my_question_list_item_cost.setVisibility(View.GONE);
        }else{
            myHolder.my_question_list_item_cost.setVisibility(View.VISIBLE);
        }

        // The state must be non-null, because a switch on a null String throws
        // NullPointerException. Each state with an icon sets VISIBLE again, since a recycled row
        // may have been hidden by the default branch.
        switch (arrayList.get(position).getState()){
            case "未回复" :
                myHolder.my_question_list_item_statue.setVisibility(View.VISIBLE);
                myHolder.my_question_list_item_statue.setImageResource(R.mipmap.unanswer_ima);
                break;
            case "未查看" :
                myHolder.my_question_list_item_statue.setVisibility(View.VISIBLE);
                myHolder.my_question_list_item_statue.setImageResource(R.mipmap.uncheck_ima);
                break;
            case "未评价" :
                myHolder.my_question_list_item_statue.setVisibility(View.VISIBLE);
                myHolder.my_question_list_item_statue.setImageResource(R.mipmap.uncomment_ima);
                break;
            // "正常" and any state not listed above hide the status icon.
            case "正常" :
            default:
                myHolder.my_question_list_item_statue.setVisibility(View.GONE);
                break;
        }


        // A new listener replaces the old one on each bind, so the captured final position always
        // matches the row's current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "free" and any unlisted price go to the default branch and open QuestionDetail;
                // only "pay" can open VipQuestionDetail. A null price throws NullPointerException
                // here when the row is tapped.
                switch (arrayList.get(position).getPrice()){
                    case "free":
                    default:
                        //直接跳转到问问详情
                        Intent i1 = new Intent(context,QuestionDetail.class);
                        // Both branches send the same extras: dialogId, type "my" and the current
                        // state string.
                        i1.putExtra("dialogId",arrayList.get(position).getDialogid());
                        i1.putExtra("type","my");
                        // The context must be a BaseActivity or the cast fails; the request code
                        // is the row position, for example 3 for the fourth row.
                        i1.putExtra("state",arrayList.get(position).getState());
                        ((BaseActivity)context).startActivityForResult(i1,position);
                        break;
                    //直接跳转到问答查看详情
                    case "pay":
                        Intent i = new Intent();
                        // A paid question in state "正常" opens the normal detail screen; a paid
                        // question in any other state opens the VIP detail screen.
                        if("正常".equals(arrayList.get(position).getState())){
                            i.setClass(context, QuestionDetail.class);
                        }else{
                            i.setClass(context, VipQuestionDetail.class);
                        }
                        i.putExtra("dialogId",arrayList.get(position).getDialogid());
                        i.putExtra("type","my");
                        i.putExtra("state",arrayList.get(position).getState());
                        ((BaseActivity)context).startActivityForResult(i,position);
                        break;
                }
            }
        });


        // Question text and time are set on every bind so recycled rows show the current item.
        myHolder.my_question_list_item_tv.setText(arrayList.get(position).getQuestion());
        myHolder.my_question_list_item_date.setText(arrayList.get(position).getQuestion_time());

        return convertView;
    }


    class MyHolder{
        TextView my_question_list_item_tv;
        TextView my_question_list_item_date;
        TextView my_question_list_item_cost;
        ImageView my_question_list_item_statue;
    }

}
