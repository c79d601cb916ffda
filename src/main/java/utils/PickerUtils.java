/*
 * Builds and shows the app's wheel pickers with one shared look: text size 16, the app's gray and
 * theme colors, and a submit button in the theme color. Each method needs a Context that is an
 * Activity, because of the cast, and returns the picker already shown so the caller can attach
 * listeners.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.example.xuegengwang.xuegengwang.R;

import common.Constant;

import java.io.File;
import java.util.ArrayList;

import view.MyAddressPicker;
import view.MyOptionPicker;

/**
 * 定义了所有自定义选择器的公用提取方法
 */

public class PickerUtils {
    /**
     * Holds only the most recently created address picker.
     */
    private static MyAddressPicker picker;

    /**
     * 地址选择器
     * @param context
     * @return
     */
    public static MyAddressPicker showAddressSelector(Context context){
        // A null result from a failed parse is not handled, so a parse error fails at the next use
        // of province.
        ArrayList<MyAddressPicker.Province> province = AddressDbUtils.getProvince(context);
        picker = new MyAddressPicker((Activity)context, province);
        picker.setTopBackgroundColor(context.getResources().getColor(R.color.gray_back));
        picker.setLineColor(context.getResources().getColor(R.color.common_color));
        picker.setOffset(2);
        picker.setTextSize(16);
        picker.setLineColor(context.getResources().getColor(R.color.gray_back));
        picker.setTextColor(context.getResources().getColor(R.color.text_color));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.common_color));
        // Preselects the first county of the first city of the first province, so each of these
        // levels must have at least one entry.
        picker.setSelectedItem(province.get(0).getAreaName(),province.get(0).getCities().get(0).getAreaName(),
                province.get(0).getCities().get(0).getCounties().get(0).getAreaName());
        picker.show();
        // The directory is deleted after the picker is shown, every time this method runs.
        FileUtils.getInstance().deleteDir(new File(Constant.VOLUNTEERS_DIR));
        return picker;
    }

    /**
     * 选择文理科
     * @param context
     * @return
     */
    public static MyOptionPicker showSubjectSelector(Context context){
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("文科");
        arrayList.add("理科");
        // The two choices are fixed here, and their order decides the index of each choice in the
        // picker.
        MyOptionPicker		optionPicker = new MyOptionPicker((Activity)context, arrayList);
        optionPicker.setTextSize(16);
        optionPicker.setTopBackgroundColor(context.getResources().getColor(R.color.gray_back));
        optionPicker.setLineColor(context.getResources().getColor(R.color.common_color));
        optionPicker.setLineColor(context.getResources().getColor(R.color.gray_back));
        optionPicker.setTextColor(context.getResources().getColor(R.color.text_color));
        optionPicker.setSubmitTextColor(context.getResources().getColor(R.color.common_color));
        optionPicker.show();
        return optionPicker;
    }

    /**
     * 滚轮选择器
     * @param context
     * @return
     */
    public static MyOptionPicker showSelector(Context context, ArrayList<String> arrayList){
        // Stays null when the list is null or empty, so callers must check the result before using
        // it.
        MyOptionPicker optionPicker=null;
        if (arrayList!=null && arrayList.size()>0){
             optionPicker = new MyOptionPicker((Activity)context, arrayList);
            optionPicker.setTextSize(16);
            optionPicker.setTopBackgroundColor(context.getResources().getColor(R.color.gray_back));
            optionPicker.setLineColor(context.getResources().getColor(R.color.common_color));
            optionPicker.setLineColor(context.getResources().getColor(R.color.gray_back));
            optionPicker.setTextColor(context.getResources().getColor(R.color.text_color));
            optionPicker.setSubmitTextColor(context.getResources().getColor(R.color.common_color));
            optionPicker.show();
        }
        return optionPicker;
    }
}
