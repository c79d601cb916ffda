/*
 * Dialog anchored to the bottom of the screen that lists strings in a ListView, marks the one
 * equal to defaultProvince with a check icon and reports a tapped item to a caller's Handler.
 * setList supplies the list, the preselected value, the handler and a flag, and the flag picks the
 * message code, so one dialog class can serve two different selections. The layout and adapter are
 * built in onCreate, so setList may come before or after the dialog is first shown; if the adapter
 * already exists, it is told to redraw.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import java.util.ArrayList;

public class ZhaoShengSituationSelector extends Dialog {
    private ListView listView;
    private View contentView;
    private Context context;
    private MyAdapter adapter;
    /**
     * Starts empty, so the adapter reports zero rows until setList provides data; setList replaces
     * the reference rather than copying the list.
     */
    private ArrayList<String> arrayList=new ArrayList<>();
    private String defaultProvince;
    private Handler handler;
    /**
     * On a tap, 0 sends message code 3 and 1 sends code 4; any other value leaves the code at 0.
     */
    private int flag;
    public ZhaoShengSituationSelector(Context context) {
        super(context);
        this.context=context;
    }

    public ZhaoShengSituationSelector(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    public ZhaoShengSituationSelector(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    public void setList(ArrayList<String> arrayList,String defaultProvince,Handler handler,int flag){
        this.arrayList=arrayList;
        this.defaultProvince=defaultProvince;
        this.handler=handler;
        this.flag=flag;
        // Before onCreate there is no adapter yet; when it is created it reads these fields
        // directly.
        if(adapter!=null)adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        contentView= LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation_selector,null);
        listView=(ListView)contentView.findViewById(R.id.province_selector);
        setContentView(contentView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 去除边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度填充，位于底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height in pixels, so how much of the list is visible depends on screen density.
        lp.height = 550;
        window.setAttributes(lp);
        window.setAttributes(lp);

        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message ms=new Message();
                switch (flag){
                    case 0:ms.what=3;break;
                    case 1:ms.what=4;break;
                }
                // The tapped string is the message payload, taken from the current list by
                // position; the handler given to setList must be non-null before any tap.
                ms.obj=arrayList.get(position);
                handler.sendMessage(ms);
            }
        });
    }

    class MyAdapter extends BaseAdapter{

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
            if(convertView==null){
                MyHolder myHolder=new MyHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.zhaoshengsituation_selector_item,null);
                myHolder.province=(TextView)convertView.findViewById(R.id.province_selector_item_tv);
                myHolder.checked=(ImageView)convertView.findViewById(R.id.province_selector_item_ima);
                // defaultProvince must be non-null here. A row gets the check icon only when its
                // text equals it exactly; otherwise the image is cleared.
                if(defaultProvince.equals(arrayList.get(position))){
                    myHolder.checked.setImageResource(R.mipmap.province_checked);
                }else{
                    myHolder.checked.setImageBitmap(null);
                }
                convertView.setTag(myHolder);
                myHolder.province.setText(arrayList.get(position));
            }else{
                MyHolder myHolder=(MyHolder)convertView.getTag();
                myHolder.province.setText(arrayList.get(position));
                if(defaultProvince.equals(arrayList.get(position))){
                    myHolder.checked.setImageResource(R.mipmap.province_checked);
                }else{
                    myHolder.checked.setImageBitmap(null);
                }
            }
            return convertView;
        }

        class MyHolder{
            TextView province;
            ImageView checked;
        }
    }
}
