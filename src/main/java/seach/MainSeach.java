/*
 * Search screen whose layout is named only by the xUtils ContentView annotation; onCreate adds
 * nothing to the base class setup.
 */
package seach;

import android.os.Bundle;

import com.example.xuegengwang.xuegengwang.R;

import common.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.main_search_page)
public class MainSeach extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
