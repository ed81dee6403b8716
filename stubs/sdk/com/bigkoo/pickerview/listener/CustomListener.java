/* Stand-in for PickerView 3.x (see BasePickerView): hands a custom layout's view to the app. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
