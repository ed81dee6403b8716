/*
 * Test fragment that only inflates its layout; bindViews binds nothing.
 */
package com.taltevan.miyucai.test;

import com.taltevan.android.miyucai.R;
import com.raldenex.base.activity.XFragment;

public class Fragment1 extends XFragment {
    @Override
    public Object getContentView() {
        return R.layout.test_fragment1_layout;
    }

    @Override
    public void bindViews() {

    }
}
