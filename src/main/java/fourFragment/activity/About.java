/*
 * Shows the "About us" screen: the title, a back button that closes the activity, and the version
 * text from VariousUtils.getVersion with a "版本 " prefix.
 */
package fourFragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.VariousUtils;

/**
 * Description:关于我们
 */
@ContentView(R.layout.about)
public class About extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.common_back)
    private ImageView common_back;//返回
    @ViewInject(R.id.common_title)
    private TextView common_title;//标题
    @ViewInject(R.id.about_version)
    private TextView about_version;//版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @ViewInject fields are filled inside super.onCreate, so they are usable only after
        // this call.
        super.onCreate(savedInstanceState);
        common_title.setText("关于我们");
        common_back.setOnClickListener(this);
        about_version.setText("版本 " + VariousUtils.getVersion());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other view id falls
        // through with no effect.
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
