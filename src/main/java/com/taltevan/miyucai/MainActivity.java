package com.taltevan.miyucai;

import com.raldenex.base.activity.XCompatActivity;
import com.taltevan.android.miyucai.R;

/**
 * The main screen: its layout holds MainNavFragment, the four tabs.
 */
public class MainActivity extends XCompatActivity {
    @Override
    public Object getContentView() {
        return R.layout.main_activity;
    }

    @Override
    public void bindViews() {
    }
}
