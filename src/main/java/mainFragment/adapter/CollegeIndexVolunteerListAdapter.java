/*
 * Feeds a list of volunteer rows. Each row shows a name, an avatar, a major, a title line and an
 * ask button whose wording, colors and VIP badge depend on the bean's type. Both text colors are
 * looked up once in the constructor and reused for every row. Rows are recycled through a holder
 * kept in the view's tag, so each branch of the type switch resets every field it touches.
 */
package mainFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import mainFragment.bean.VolunteerListBean;

import view.MyImageLoader;

public class CollegeIndexVolunteerListAdapter extends BaseAdapter {
    /**
     * Looked up from resources once, when the adapter is built. blue styles the "vip" ask button,
     * and orange styles the button for every other type.
     */
    private int blue;
    private int orange;
    private Context context;
    private ArrayList<VolunteerListBean.VolunteerListbean> arrayList;

    public CollegeIndexVolunteerListAdapter(Context context, ArrayList<VolunteerListBean.VolunteerListbean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        blue = context.getResources().getColor(R.color.common_color);
        orange = context.getResources().getColor(R.color.orange);
    }

    @Override
    public int getCount() {
        // Shows one row per bean in the list passed in, with no filtering by type.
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
        // Views are inflated and looked up only when the list has no recycled row to offer;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.oa_expandable_lv_child_item, null);
            myHolder.oa_listView_item_icon = (RoundedImageView) convertView.findViewById(R.id.oa_listView_item_icon);
            myHolder.oa_listView_item_vip_ima = (ImageView) convertView.findViewById(R.id.oa_listView_item_vip_ima);
            myHolder.oa_listView_item_name = (TextView) convertView.findViewById(R.id.oa_listView_item_name);
            myHolder.oa_listView_item_more = (TextView) convertView.findViewById(R.id.oa_listView_item_more);
            myHolder.oa_listView_item_title = (TextView) convertView.findViewById(R.id.oa_listView_item_title);
            myHolder.oa_listView_item_ask = (TextView) convertView.findViewById(R.id.oa_listView_item_ask);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();

        }

        myHolder.oa_listView_item_name.setText(arrayList.get(position).getName());
        MyImageLoader.showImage(arrayList.get(position).getImage(), myHolder.oa_listView_item_icon);
        myHolder.oa_listView_item_more.setText(arrayList.get(position).getMajor());

        // A switch on a String calls hashCode on the value, so a null type throws a
        // NullPointerException here.
        switch (arrayList.get(position).getType()) {
            case "vip":
                myHolder.oa_listView_item_ask.setText("立即提问");
                // The title shows the brief when one is present. Otherwise it is cleared, so a
                // recycled row does not keep another item's text.
                if (arrayList.get(position).getBrief() != null) {
                    myHolder.oa_listView_item_title.setText(arrayList.get(position).getBrief());
                } else {
                    myHolder.oa_listView_item_title.setText("");
                }
                // The button's color and background are set in every branch because a recycled row
                // may still carry the other style.
                myHolder.oa_listView_item_ask.setTextColor(blue);
                myHolder.oa_listView_item_ask.setBackgroundResource(R.drawable.shape_corner);
                myHolder.oa_listView_item_vip_ima.setVisibility(View.GONE);
                break;
            // Official rows get a fixed title instead of bean text and are the only type that
            // shows the badge image. The other branches hide the badge so a recycled row does not
            // keep it.
            case "official":
                myHolder.oa_listView_item_ask.setText("免费提问");
                myHolder.oa_listView_item_title.setText("官方咨询员");
                myHolder.oa_listView_item_ask.setTextColor(orange);
                myHolder.oa_listView_item_ask.setBackgroundResource(R.drawable.shape_corner_orange);
                myHolder.oa_listView_item_vip_ima.setVisibility(View.VISIBLE);
                break;
            // Any type not matched above falls through to the "normal" look. The title is the
            // grade, or empty when the grade is null.
            case "normal":
            default:
                myHolder.oa_listView_item_ask.setText("免费提问");
                if (arrayList.get(position).getGrade() != null) {
                    myHolder.oa_listView_item_title.setText(arrayList.get(position).getGrade());
                } else {
                    myHolder.oa_listView_item_title.setText("");
                }
                myHolder.oa_listView_item_ask.setTextColor(orange);
                myHolder.oa_listView_item_ask.setBackgroundResource(R.drawable.shape_corner_orange);
                myHolder.oa_listView_item_vip_ima.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    class MyHolder {
        RoundedImageView oa_listView_item_icon;
        ImageView oa_listView_item_vip_ima;
        TextView oa_listView_item_name;
        TextView oa_listView_item_more;
        TextView oa_listView_item_title;
        TextView oa_listView_item_ask;
    }
}
