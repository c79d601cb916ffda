/*
 * Feeds a ListView from a flat list of QuestionnaireProvModel rows that mixes section titles with
 * checkable entries. getItemViewType maps type 0 to the title layout and any other value to the
 * item layout. getViewTypeCount reports two, so the ListView recycles each kind of row only into
 * its own layout. Title rows are disabled so that clicks reach only items. The list is held by
 * reference, so check changes made elsewhere appear after notifyDataSetChanged.
 */
package nornelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

import nornelor.model.QuestionnaireProvModel;

/**
 * 省份 / 擅长科目选择列表：type 0 为分组标题，type 1 为可勾选项
 */

public class QuestionnaireProvAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private ArrayList<QuestionnaireProvModel> arrayList;
    private Context context;

    public QuestionnaireProvAdapter(ArrayList<QuestionnaireProvModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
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
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), and each
        // returned type must stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 is treated as an item. For example, a row with type 2 renders with
        // the item layout and is clickable.
        return arrayList.get(position).getType() == TYPE_TITLE ? TYPE_TITLE : TYPE_ITEM;
    }

    /**
     * 标题行不可点击，点击勾选只落在可选项上
     */
    @Override
    public boolean isEnabled(int position) {
        return arrayList.get(position).getType() != TYPE_TITLE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView consult isEnabled row by row, which is what lets
        // title rows be skipped.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionnaireProvModel questionnaireProvModel = arrayList.get(position);
        // Branching on the view type ensures the convertView cast in each branch finds the holder
        // type it expects.
        if (getItemViewType(position) == TYPE_TITLE) {
            TitleHolder titleHolder;
            if (convertView == null) {
                titleHolder = new TitleHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.questionnaire_prov_group, null);
                titleHolder.questionnaire_prov_group_tv = (TextView) convertView.findViewById(R.id.questionnaire_prov_group_tv);
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder) convertView.getTag();
            }
            titleHolder.questionnaire_prov_group_tv.setText(questionnaireProvModel.getPro_name());
        } else {
            ItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.questionnaire_prov_item, null);
                itemHolder.questionnaire_prov_item_name = (TextView) convertView.findViewById(R.id.questionnaire_prov_item_name);
                itemHolder.questionnaire_prov_item_check = (ImageView) convertView.findViewById(R.id.questionnaire_prov_item_check);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            itemHolder.questionnaire_prov_item_name.setText(questionnaireProvModel.getPro_name());
            // Both icons are set explicitly, so a recycled item row drops the previous row's check
            // state.
            if (questionnaireProvModel.isChecked()) {
                itemHolder.questionnaire_prov_item_check.setImageResource(R.mipmap.college_evaluate_checked_ima);
            } else {
                itemHolder.questionnaire_prov_item_check.setImageResource(R.mipmap.college_evaluate_check_ima);
            }
        }
        return convertView;
    }

    class TitleHolder {
        TextView questionnaire_prov_group_tv;
    }

    class ItemHolder {
        TextView questionnaire_prov_item_name;
        ImageView questionnaire_prov_item_check;
    }
}
