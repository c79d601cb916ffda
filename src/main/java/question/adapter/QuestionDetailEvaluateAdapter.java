/*
 * Binds a list of comment beans to rows of volunteer_evaluate_list_item, each showing the
 * commenter's name, avatar, time and text. getView keeps a MyEvaluateHolder in each row's tag, so
 * the child lookups run once per inflated row and recycled rows are only refilled.
 */
package question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import question.bean.QuestionDetailBean;

import view.MyImageLoader;

public class QuestionDetailEvaluateAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference as passed in; getCount reads its current size, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList<QuestionDetailBean.DetailBean.QuestionDetailCommentBean> arrayList;

    public QuestionDetailEvaluateAdapter(Context context, ArrayList<QuestionDetailBean.DetailBean.QuestionDetailCommentBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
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
        // Position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyEvaluateHolder myHolder;
        if (convertView==null){
            myHolder=new MyEvaluateHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.volunteer_evaluate_list_item,null);
            myHolder.volunteer_evaluate_item_answer = (TextView) convertView.findViewById(R.id.volunteer_evaluate_item_answer);
            myHolder.volunteer_evaluate_item_icon = (RoundedImageView) convertView.findViewById(R.id.volunteer_evaluate_item_icon);
            myHolder.volunteer_evaluate_item_date = (TextView) convertView.findViewById(R.id.volunteer_evaluate_item_date);
            myHolder.volunteer_evaluate_item_name = (TextView) convertView.findViewById(R.id.volunteer_evaluate_item_name);
            convertView.setTag(myHolder);
        }else {
            // A recycled row already carries the holder set when it was first inflated.
            myHolder= (MyEvaluateHolder) convertView.getTag();
        }
        myHolder.volunteer_evaluate_item_name.setText(arrayList.get(position).getName());
        // Every bind reloads the avatar from the row's url, so a recycled row gets the new image
        // request.
        MyImageLoader.showImage(arrayList.get(position).getHeadimgurl(),myHolder.volunteer_evaluate_item_icon);
        myHolder.volunteer_evaluate_item_date.setText(arrayList.get(position).getTime());
        myHolder.volunteer_evaluate_item_answer.setText(arrayList.get(position).getContent());
        return convertView;
    }

    /**
     * Caches the four child views of one row so binding skips findViewById.
     */
    class MyEvaluateHolder{
        TextView volunteer_evaluate_item_answer;
        RoundedImageView volunteer_evaluate_item_icon;
        TextView volunteer_evaluate_item_date;
        TextView volunteer_evaluate_item_name;
    }
}
