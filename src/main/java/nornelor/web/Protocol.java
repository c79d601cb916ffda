/*
 * Activity that adds nothing of its own: onCreate only defers to BaseActivity.
 */
package nornelor.web;

import android.os.Bundle;

import common.BaseActivity;

public class Protocol extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
