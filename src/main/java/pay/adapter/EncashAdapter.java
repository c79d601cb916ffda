/*
 * Adapts a list of withdrawal records to ListView rows showing the destination, time and amount.
 * The list is held by reference, so new rows appear when records are added to it and
 * notifyDataSetChanged is called. Each row inflates encash_item once and caches its three
 * TextViews in a holder stored in the view's tag.
 */
package pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import pay.bean.EncashHistoryBean;

/**
 * 提现记录列表：提现方式、时间、金额
 */

public class EncashAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EncashHistoryBean.RecordBean> arrayList;

    public EncashAdapter(Context context, ArrayList<EncashHistoryBean.RecordBean> arrayList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.encash_item, null);
            myHolder.encash_item_type = (TextView) convertView.findViewById(R.id.encash_item_type);
            myHolder.encash_item_time = (TextView) convertView.findViewById(R.id.encash_item_time);
            myHolder.encash_item_money = (TextView) convertView.findViewById(R.id.encash_item_money);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        EncashHistoryBean.RecordBean recordBean = arrayList.get(position);
        // type 与提现接口一致："wx" 微信，"ali" 支付宝
        if ("ali".equals(recordBean.getType())) {
            myHolder.encash_item_type.setText("提现到支付宝");
        } else {
            myHolder.encash_item_type.setText("提现到微信");
        }
        myHolder.encash_item_time.setText(recordBean.getTime());
        // The amount is shown as received with a ¥ prefix. For example, "12.50" becomes ¥12.50,
        // and a null amount becomes ¥null.
        myHolder.encash_item_money.setText("¥" + recordBean.getMoney());
        return convertView;
    }

    class MyHolder {
        TextView encash_item_type;
        TextView encash_item_time;
        TextView encash_item_money;
    }
}
