/*
 * Feeds a two-level expandable list of consultants grouped by school. Group rows come from
 * parentList by index and show each school's name and a count carried on that school entry; child
 * rows come from the map, looked up by the same group's school name, and show one consultant with
 * a type-dependent ask button. Tapping a child row opens the Volunteer screen for that consultant.
 * parentList and the map must agree on school names, since a group whose name has no map entry
 * shows no children.
 */
package secondFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import secondFragment.bean.OnlineAskBean;
import secondFragment.bean.VolunteerListBean;

import view.MyImageLoader;

import volunteer.activity.Volunteer;

public class OAExpandableLvAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Consultants keyed by school name; a key must equal getSchool_name() of an entry in
     * parentList for that group to have children.
     */
    private Map<String, List<VolunteerListBean.ConsulterListBean>> dataset;
    /**
     * Sets the group order; the adapter keeps the caller's list rather than a copy.
     */
    private ArrayList<OnlineAskBean.CollegeListBean> parentList;

    public OAExpandableLvAdapter(Context context, Map<String, List<VolunteerListBean.ConsulterListBean>> dataset, ArrayList<OnlineAskBean.CollegeListBean> parentList) {
        this.context = context;
        this.dataset = dataset;
        this.parentList = parentList;
    }

    @Override
    public int getGroupCount() {
        // Groups are read from parentList by index, so the count comes from it too; the map may
        // hold more or fewer schools.
        return parentList != null?parentList.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the children up by the group's school name. Example: parentList holds one school A
        // and the map is {A: [x, y]}, giving 2; if A has no map entry, or parentList is empty, the
        // result is 0.
        return parentList.size()>0?(dataset.get(parentList.get(groupPosition).getSchool_name())!=null?dataset.get(parentList.get(groupPosition).getSchool_name()).size():0):0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataset.size()>0?dataset.get(groupPosition):null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataset.size()>0?dataset.get(parentList.get(groupPosition).getSchool_name()).get(childPosition):null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions and change whenever the data changes, so they are reported as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyGroupHolder myGroupHolder;
        // Inflates a header only when there is no view to recycle; a recycled view already carries
        // its holder as the tag.
        if (convertView == null) {
            LayoutInflater lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = lif.inflate(R.layout.oa_expandable_lv_groud_item, null);
            myGroupHolder = new MyGroupHolder();
            convertView.setTag(myGroupHolder);
        } else {
            myGroupHolder = (MyGroupHolder) convertView.getTag();
        }
        // The three header views are looked up again on every call, recycled or not, before being
        // filled.
        myGroupHolder.groupIcon = convertView.findViewById(R.id.oa_lv_group_icon);
        myGroupHolder.groupName = convertView.findViewById(R.id.oa_lv_group_title);
        myGroupHolder.childNum = convertView.findViewById(R.id.oa_lv_group_num);
        // Prefixing an empty string hands setText a String, so a number is never taken as a
        // resource id, and a null value shows as the text null.
        myGroupHolder.groupName.setText(""+parentList.get(groupPosition).getSchool_name());
        // The header number is the count stored on the school entry, not the size of its child
        // list, so the two can differ.
        myGroupHolder.childNum.setText(""+parentList.get(groupPosition).getCount());
        // The arrow icon follows the expanded state passed in, so it flips each time the group
        // opens or closes.
        if (isExpanded) {
            myGroupHolder.groupIcon.setImageResource(R.mipmap.oa_expandlv_show_icon);
        } else {
            myGroupHolder.groupIcon.setImageResource(R.mipmap.oa_expandlv_close_icon);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyChildHolder myChildHolder;
        // Child views are looked up only once, when the row is first inflated, and kept in the
        // holder for reuse.
        if (convertView == null) {
            LayoutInflater lif = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = lif.inflate(R.layout.oa_expandable_lv_child_item,
                    null);

            myChildHolder = new MyChildHolder();
            myChildHolder.icon = convertView.findViewById(
                    R.id.oa_listView_item_icon);
            myChildHolder.name = convertView.findViewById(
                    R.id.oa_listView_item_name);
            myChildHolder.title = convertView.findViewById(
                    R.id.oa_listView_item_title);
            myChildHolder.more = convertView.findViewById(
                    R.id.oa_listView_item_more);
            myChildHolder.ask = convertView.findViewById(
                    R.id.oa_listView_item_ask);
            myChildHolder.oa_listView_item_vip_ima = convertView.findViewById(
                    R.id.oa_listView_item_vip_ima);

            convertView.setTag(myChildHolder);
        } else {
            myChildHolder = (MyChildHolder) convertView.getTag();
        }
        // Same school-name lookup as getChildrenCount, so childPosition indexes this list.
        final List<VolunteerListBean.ConsulterListBean> arrayList = dataset.get(parentList.get(groupPosition).getSchool_name());
        String free_ask = context.getResources().getString(R.string.free_ask);
        String pay_ask = context.getResources().getString(R.string.pay_ask);
        int color_blue = context.getResources().getColor(R.color.common_color);
        int color_orange = context.getResources().getColor(R.color.orange);
        // When the lookup gives null or an empty list, no view in the row is filled.
        if (arrayList!=null&&arrayList.size()>0) {
            MyImageLoader.showImage(arrayList.get(childPosition).getHeadimgurl(), myChildHolder.icon);
            myChildHolder.name.setText(""+ arrayList.get(childPosition).getName());
            String Major = arrayList.get(childPosition).getMajor();
            myChildHolder.more.setText(Major);

            // Switching on a String requires getType() to be non-null. vip: paid-ask label in the
            // common colour, no badge, brief as subtitle; official: free-ask label in orange,
            // badge shown, fixed official-consultant subtitle; normal and any other value:
            // free-ask label in orange, no badge, grade as subtitle.
            switch (arrayList.get(childPosition).getType()){
                case "vip":
                    myChildHolder.ask.setText(pay_ask);
                    myChildHolder.ask.setTextColor(color_blue);
                    myChildHolder.oa_listView_item_vip_ima.setVisibility(View.GONE);
                    if (arrayList.get(childPosition).getBrief()!=null) {
                        myChildHolder.title.setText(""+arrayList.get(childPosition).getBrief());
                    }
                    myChildHolder.ask.setBackgroundResource(R.drawable.shape_corner);
                    break;
                case "official":
                    myChildHolder.ask.setText(free_ask);
                    myChildHolder.ask.setTextColor(color_orange);
                    myChildHolder.oa_listView_item_vip_ima.setVisibility(View.VISIBLE);
                    myChildHolder.title.setText("官方咨询员");
                    myChildHolder.ask.setBackgroundResource(R.drawable.shape_corner_orange);
                    break;
                case "normal":
                    myChildHolder.ask.setText(free_ask);
                    myChildHolder.ask.setTextColor(color_orange);
                    myChildHolder.oa_listView_item_vip_ima.setVisibility(View.GONE);
                    if (arrayList.get(childPosition).getGrade()!=null) {
                        myChildHolder.title.setText(""+arrayList.get(childPosition).getGrade());
                    }
                    myChildHolder.ask.setBackgroundResource(R.drawable.shape_corner_orange);
                    break;
                default:
                    myChildHolder.ask.setText(free_ask);
                    myChildHolder.ask.setTextColor(color_orange);
                    myChildHolder.oa_listView_item_vip_ima.setVisibility(View.GONE);
                    if (arrayList.get(childPosition).getGrade()!=null) {
                        myChildHolder.title.setText(""+arrayList.get(childPosition).getGrade());
                    }
                    myChildHolder.ask.setBackgroundResource(R.drawable.shape_corner_orange);
                    break;
            }
        }
        // The listener is replaced on every bind, so a recycled row opens the consultant it
        // currently shows, passing that consultant's type and id as extras.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Volunteer.class);
                intent.putExtra("type",arrayList.get(childPosition).getType());
                intent.putExtra("id",arrayList.get(childPosition).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Header holder stored as the view's tag; its fields are refreshed on every getGroupView call.
     */
    class MyGroupHolder {
        public ImageView groupIcon;
        public TextView groupName;
        public TextView childNum;
    }

    /**
     * Child row holder, filled once when the row is inflated and reused while the view is
     * recycled.
     */
    class MyChildHolder {
        public RoundedImageView icon;
        public TextView name;
        public TextView title;
        public ImageView oa_listView_item_vip_ima;
        public TextView more;
        public TextView ask;
    }
}
