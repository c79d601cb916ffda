/*
 * Drives an ExpandableListView from a list of QuestionnaireMajorModel: each model is a group row,
 * and the entries of its beanList are that group's child rows. The adapter stores the caller's
 * list reference, not a copy, so changes made to the models elsewhere show up only after
 * notifyDataSetChanged. Group rows show the category name, a selected count when it is positive,
 * and an arrow icon that follows the expansion state. Child rows show the major name and a checked
 * or unchecked icon taken from the model's checked flag.
 */
package nornelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import nornelor.model.QuestionnaireMajorModel;

/**
 * 问卷专业选择：组为专业大类（显示已选个数），子项为可勾选的专业
 */

public class QuestionnaireMajorAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the creator, and group and child positions index straight into it, so it must
     * not change size without notifying the adapter.
     */
    private ArrayList<QuestionnaireMajorModel> arrayList;
    private Context context;

    public QuestionnaireMajorAdapter(ArrayList<QuestionnaireMajorModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Calls size() on beanList, so a model whose beanList was set to null cannot be counted;
        // the model's default is an empty list.
        return arrayList.get(groupPosition).getBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group and so repeat across groups; this works together
        // with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A fresh row is inflated and its view lookups are cached in a holder; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.questionnaire_major_group, null);
            groupHolder.questionnaire_major_group_name = (TextView) convertView.findViewById(R.id.questionnaire_major_group_name);
            groupHolder.questionnaire_major_group_count = (TextView) convertView.findViewById(R.id.questionnaire_major_group_count);
            groupHolder.questionnaire_major_group_ima = (ImageView) convertView.findViewById(R.id.questionnaire_major_group_ima);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        QuestionnaireMajorModel questionnaireMajorModel = arrayList.get(groupPosition);
        groupHolder.questionnaire_major_group_name.setText(questionnaireMajorModel.getName());
        // 只有选了专业的大类才显示个数
        if (questionnaireMajorModel.getCount() > 0) {
            groupHolder.questionnaire_major_group_count.setText("已选" + questionnaireMajorModel.getCount() + "个");
        } else {
            // Cleared explicitly because a recycled row may still show another group's count.
            groupHolder.questionnaire_major_group_count.setText("");
        }
        // Expanded groups get the close icon and collapsed groups get the show icon. The icon is
        // set on every bind because a recycled row keeps its previous image.
        if (isExpanded) {
            groupHolder.questionnaire_major_group_ima.setImageResource(R.mipmap.oa_expandlv_close_icon);
        } else {
            groupHolder.questionnaire_major_group_ima.setImageResource(R.mipmap.oa_expandlv_show_icon);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.questionnaire_major_child, null);
            childHolder.questionnaire_major_child_name = (TextView) convertView.findViewById(R.id.questionnaire_major_child_name);
            childHolder.questionnaire_major_child_check = (ImageView) convertView.findViewById(R.id.questionnaire_major_child_check);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Positions are not bounds-checked. They come from getChildrenCount, so the list must
        // match what the adapter last reported.
        QuestionnaireMajorModel.DataDetail dataDetail = arrayList.get(groupPosition).getBeanList().get(childPosition);
        childHolder.questionnaire_major_child_name.setText(dataDetail.getName());
        // Both branches set an image, so a recycled row never keeps a stale check mark.
        if (dataDetail.isChecked()) {
            childHolder.questionnaire_major_child_check.setImageResource(R.mipmap.college_evaluate_checked_ima);
        } else {
            childHolder.questionnaire_major_child_check.setImageResource(R.mipmap.college_evaluate_check_ima);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子项要能点击勾选
        return true;
    }

    /**
     * View holders are cached in each row's tag to avoid repeated findViewById calls. Group and
     * child rows use separate layouts, so they have separate holder types.
     */
    class GroupHolder {
        TextView questionnaire_major_group_name;
        TextView questionnaire_major_group_count;
        ImageView questionnaire_major_group_ima;
    }

    class ChildHolder {
        TextView questionnaire_major_child_name;
        ImageView questionnaire_major_child_check;
    }
}
