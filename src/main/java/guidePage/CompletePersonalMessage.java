/*
 * Lets the user fill in exam year, school area, subject type and a typed count, then posts what
 * was filled in to the completeInfo endpoint. Each picker or dialog writes its choice into a field
 * and shows it on screen. At save time completeInfo reads those fields and adds only the non-empty
 * ones to the request. The year field starts at the current year from initYear, so exam_year is
 * sent even if no year button is tapped. The handler closes the activity with result code 0 once
 * the reply's err_code is "0"; any other reply keeps the screen open.
 */
package guidePage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import https.InterNetController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.DateUtils;
import utils.KeyBoard;
import utils.PickerUtils;

import view.MyAddressPicker;
import view.MyOptionPicker;

/**
 * The layout comes from ContentView and the views from the ViewInject fields; onCreate uses them
 * right after super.onCreate, so they must be bound by then.
 */
@ContentView(R.layout.complete_personal_message)
public class CompletePersonalMessage extends BaseActivity implements View.OnClickListener{

    /**
     * Highlight colours loaded in initYear and reused by all three year buttons: the selected one
     * gets white text on color, the others get color text on the blue_border drawable.
     */
    private int color,white;
    @ViewInject(R.id.complete_personal_message_count_layout)
    private RelativeLayout complete_personal_message_count_layout;
    @ViewInject(R.id.complete_personal_message_area_layout)
    private RelativeLayout complete_personal_message_area_layout;
    @ViewInject(R.id.complete_personal_message_type_layout)
    private RelativeLayout complete_personal_message_type_layout;
    @ViewInject(R.id.complete_personal_message_count)
    private TextView complete_personal_message_count;
    @ViewInject(R.id.complete_personal_message_year1)
    private TextView complete_personal_message_year1;
    @ViewInject(R.id.complete_personal_message_year2)
    private TextView complete_personal_message_year2;
    @ViewInject(R.id.complete_personal_message_year3)
    private TextView complete_personal_message_year3;
    @ViewInject(R.id.complete_personal_message_save)
    private TextView complete_personal_message_save;
    @ViewInject(R.id.complete_personal_message_area)
    private TextView complete_personal_message_area;
    @ViewInject(R.id.complete_personal_message_type)
    private TextView complete_personal_message_type;
    @ViewInject(R.id.complete_personal_message_back)
    private ImageView complete_personal_message_back;


    /**
     * Selected exam year, kept as the shown text; set by default in initYear and overwritten on
     * each year tap.
     */
    private String year;
    private String school_prov;
    private String school_city;
    private String school_dist;
    private String type;
    /**
     * Text from the score dialog; null until the dialog is confirmed once, then "0" if confirmed
     * with nothing typed.
     */
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // initYear also sets color and white, which the year click cases rely on, so it has to run
        // before any click can arrive.
        initYear();
    }

    private void initView(){

        complete_personal_message_area_layout.setOnClickListener(this);
        complete_personal_message_type_layout.setOnClickListener(this);
        complete_personal_message_count_layout.setOnClickListener(this);
        complete_personal_message_year1.setOnClickListener(this);
        complete_personal_message_year2.setOnClickListener(this);
        complete_personal_message_year3.setOnClickListener(this);
        complete_personal_message_save.setOnClickListener(this);
        complete_personal_message_back.setOnClickListener(this);
    }

    private void initYear(){
        color = getResources().getColor(R.color.common_color);
        white = getResources().getColor(R.color.white);
        String year = DateUtils.getYear();
        complete_personal_message_year1.setText(year);
        this.year = year;
        // parseInt throws NumberFormatException if getYear returns anything but digits. For a
        // current year Y the three buttons read Y, Y+1 and Y+2.
        int i = Integer.parseInt(year);
        i = i + 1;
        String newYear = String.valueOf(i);
        complete_personal_message_year2.setText(newYear);
        int i1 = i + 1;
        String newYear1 = String.valueOf(i1);
        complete_personal_message_year3.setText(newYear1);

        // The starting highlight matches the default year stored above, so the screen and the
        // field agree before any tap.
        complete_personal_message_year1.setTextColor(white);
        complete_personal_message_year1.setBackgroundColor(color);
        complete_personal_message_year2.setTextColor(color);
        complete_personal_message_year2.setBackgroundResource(R.drawable.blue_border);
        complete_personal_message_year3.setTextColor(color);
        complete_personal_message_year3.setBackgroundResource(R.drawable.blue_border);
    }

    private MyAddressPicker addressPicker;
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.complete_personal_message_back:

                finish();
                break;

            case R.id.complete_personal_message_save:
                //完善信息
                completeInfo();
                break;
            case R.id.complete_personal_message_year1:
                // Taking the year from the button's own text keeps the stored value equal to what
                // is shown, including the two computed years.
                year = complete_personal_message_year1.getText().toString();
                complete_personal_message_year1.setTextColor(white);
                complete_personal_message_year1.setBackgroundColor(color);
                complete_personal_message_year2.setTextColor(color);
                complete_personal_message_year2.setBackgroundResource(R.drawable.blue_border);
                complete_personal_message_year3.setTextColor(color);
                complete_personal_message_year3.setBackgroundResource(R.drawable.blue_border);
                break;

            case R.id.complete_personal_message_year2:
                year = complete_personal_message_year2.getText().toString();
                complete_personal_message_year2.setTextColor(white);
                complete_personal_message_year2.setBackgroundColor(color);
                complete_personal_message_year1.setTextColor(color);
                complete_personal_message_year1.setBackgroundResource(R.drawable.blue_border);
                complete_personal_message_year3.setTextColor(color);
                complete_personal_message_year3.setBackgroundResource(R.drawable.blue_border);
                break;

            case R.id.complete_personal_message_year3:
                year = complete_personal_message_year3.getText().toString();
                complete_personal_message_year3.setTextColor(white);
                complete_personal_message_year3.setBackgroundColor(color);
                complete_personal_message_year2.setTextColor(color);
                complete_personal_message_year2.setBackgroundResource(R.drawable.blue_border);
                complete_personal_message_year1.setTextColor(color);
                complete_personal_message_year1.setBackgroundResource(R.drawable.blue_border);
                break;

            case R.id.complete_personal_message_area_layout:

                addressPicker = PickerUtils.showAddressSelector(this);


                // The listener is attached only when a picker came back; otherwise the three area
                // fields keep their earlier values.
                if (addressPicker != null) {
                    addressPicker.setOnAddressPickListener((province, city, county) -> {
                            this.school_prov = province;
                            this.school_city = city;
                            this.school_dist = county;
                            // Shown as province-city-county joined by hyphens, while completeInfo
                            // sends the three parts as separate fields.
                            complete_personal_message_area.setText(school_prov + "-" + school_city + "-" + school_dist);
                    });
                }
                break;

            case R.id.complete_personal_message_type_layout:

                MyOptionPicker optionPicker = PickerUtils.showSubjectSelector(this);
                // The chosen option string is both shown and stored in type, which completeInfo
                // later sends unchanged.
                optionPicker.setOnOptionPickListener(option -> {
                    this.type = option;
                    complete_personal_message_type.setText(type);
                });
                break;

            case R.id.complete_personal_message_count_layout:

                showScoreDialog();
                break;
        }
    }

    private void showScoreDialog(){

        KeyBoard.showKeyBoard();
        // A new dialog is built on every open, so the edit box starts from its layout content
        // rather than the value typed last time.
        Dialog dialog = new Dialog(this,R.style.centerDialog);
        dialog.setContentView(R.layout.fourfragment_score_layout);

        ImageView fourfragment_score_layout_cancel = (ImageView) dialog.getWindow().findViewById(R.id.fourfragment_score_layout_cancel);
        fourfragment_score_layout_cancel.setOnClickListener(v -> dialog.dismiss());

        EditText fourfragment_score_layout_edt = (EditText) dialog.getWindow().findViewById(R.id.fourfragment_score_layout_edt);
        // Moves the cursor to the end of any text already in the box.
        fourfragment_score_layout_edt.setSelection(fourfragment_score_layout_edt.getText().length());

        ImageView fourfragment_score_layout_confirm = (ImageView) dialog.getWindow().findViewById(R.id.fourfragment_score_layout_confirm);
        fourfragment_score_layout_confirm.setOnClickListener(v -> {
            count = fourfragment_score_layout_edt.getText().toString();
            // An empty box is turned into "0", so confirming with nothing typed shows 0, and
            // completeInfo then sends count as 0.
            if(TextUtils.isEmpty(count)){
                count = "0";
            }
            complete_personal_message_count.setText(count);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so fields never touched (null) and empty
     * ones are left out of the request instead of being sent blank.
     */
    private void completeInfo(){

        HashMap<String,String> hashMap = new HashMap<>();
        if(!TextUtils.isEmpty(year)) {
            hashMap.put("exam_year", year);
        }

        if(!TextUtils.isEmpty(school_prov)) {
            hashMap.put("school_prov", school_prov);
        }

        if(!TextUtils.isEmpty(school_city)) {
            hashMap.put("school_city", school_city);
        }

        if(!TextUtils.isEmpty(school_dist)) {
            hashMap.put("school_dist", school_dist);
        }

        if(!TextUtils.isEmpty(type)) {
            hashMap.put("type", type);
        }

        if(!TextUtils.isEmpty(count)) {
            hashMap.put("count", count);
        }

        // COMPLETEINFO is passed as the request flag; it is declared below, but as an instance
        // field it already holds its value when this runs.
        new InterNetController(this, "https://app-host.example/api/app_api/page/completeInfo", myHandler,hashMap,COMPLETEINFO);
    }

    private final int COMPLETEINFO = 0;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only reply code 999 is acted on; any other code falls through the switch and changes
            // nothing.
            switch (msg.what) {

                // request succeeded
                case 999: {

                    try {
                        JSONObject check = new JSONObject((String) msg.obj);
                        // getString throws JSONException when err_code is missing, which ends in
                        // the catch and leaves the screen open, as a body that is not JSON does.
                        String code = check.getString("err_code");
                        if("0".equals(code)){

                            // Result code 0 is set before finish so the calling screen receives it
                            // when this one closes.
                            setResult(0);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            }
        }
    };
}
