/*
 * Binds each followed volunteer entry to a row showing a rounded avatar, name, brief and major.
 * Rows follow the view-holder pattern: a row view is inflated once, its child views are cached in
 * a MyHolder kept in the view's tag, and later calls reuse it. All data comes straight from the
 * list passed to the constructor, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package fourFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import fourFragment.bean.MyFocusVolunteerBean;

import java.util.ArrayList;

import view.MyImageLoader;

public class MyFocusVolunteerAdapter extends BaseAdapter {

    private ArrayList<MyFocusVolunteerBean.ExpertListBean> arrayList;
    private Context context;

    public MyFocusVolunteerAdapter(ArrayList<MyFocusVolunteerBean.ExpertListBean> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here; click handlers must index the backing list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        // Inflation and the findViewById lookups run only when there is no recycled row; a
        // recycled row gets its holder back from the tag.
        if(convertView == null){
            myHolder  = new MyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myfocus_volunteer_item,null);
            myHolder.my_focus_volunteer_item_icon = (RoundedImageView) convertView.findViewById(R.id.my_focus_volunteer_item_icon);
            myHolder.my_focus_volunteer_item_name = (TextView) convertView.findViewById(R.id.my_focus_volunteer_item_name);
            myHolder.my_focus_volunteer_item_title = (TextView) convertView.findViewById(R.id.my_focus_volunteer_item_title);
            myHolder.my_focus_volunteer_item_more = (TextView) convertView.findViewById(R.id.my_focus_volunteer_item_more);
            convertView.setTag(myHolder);
        }else{
            myHolder = (MyHolder) convertView.getTag();
        }


        // Every field is set on every call, because a recycled row still shows the previous item's
        // avatar and text until it is overwritten.
        MyImageLoader.showImage(arrayList.get(position).getHeadimgurl(),myHolder.my_focus_volunteer_item_icon);
        myHolder.my_focus_volunteer_item_name.setText(arrayList.get(position).getName());
        myHolder.my_focus_volunteer_item_title.setText(arrayList.get(position).getBrief());
        // The "more" text view shows the major field.
        String more = arrayList.get(position).getMajor();
        myHolder.my_focus_volunteer_item_more.setText(more);
        return convertView;
    }


    class MyHolder {
        RoundedImageView my_focus_volunteer_item_icon;
        TextView my_focus_volunteer_item_name;
        TextView my_focus_volunteer_item_title;
        TextView my_focus_volunteer_item_more;
    }

}
