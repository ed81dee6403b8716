/* Stand-in for PickerView 3.x (see BasePickerView): picks one item in each of up to three lists. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final TextView[] columns = new TextView[3];
    private final List<?>[] items = new List<?>[3];
    private final int[] selected = new int[3];

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes);
        listener = builder.listener;
        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        int[] labelIds = {R.id.label1, R.id.label2, R.id.label3};
        for (int i = 0; i < 3; i++) {
            columns[i] = contentView.findViewById(ids[i]);
            TextView label = contentView.findViewById(labelIds[i]);
            if (label != null && builder.labels[i] != null) label.setText(builder.labels[i]);
        }
        if (builder.customListener != null) builder.customListener.customLayout(contentView);
    }

    /** The lists of the columns; a null list hides its column. */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        items[0] = options1;
        items[1] = options2;
        items[2] = options3;
        for (int i = 0; i < 3; i++) {
            if (columns[i] != null) columns[i].setVisibility(items[i] == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setSelectOptions(int option1) {
        selected[0] = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
    }

    @Override
    public void show() {
        for (int i = 0; i < 3; i++) {
            if (columns[i] == null || items[i] == null || items[i].isEmpty()) continue;
            selected[i] = Math.max(0, Math.min(items[i].size() - 1, selected[i]));
            columns[i].setText(String.valueOf(items[i].get(selected[i])));
        }
        super.show();
    }

    @Override
    void returnData(View clicked) {
        for (int i = 0; i < 3; i++) {
            if (columns[i] == null || items[i] == null) continue;
            String text = columns[i].getText().toString().trim();
            // Unlike PickerView, which reports the wheels' positions, this takes the index of the
            // last item whose text equals the typed text; text that matches no item keeps the
            // earlier index.
            for (int k = 0; k < items[i].size(); k++) {
                if (text.equals(String.valueOf(items[i].get(k)))) selected[i] = k;
            }
        }
        listener.onOptionsSelect(selected[0], selected[1], selected[2], clicked);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final String[] labels = new String[3];
        private int layoutRes = R.layout.pickerview_options;
        private CustomListener customListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The units shown after the columns. */
        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        /** Where the labels sit on a wheel; text columns show them after the column. */
        public Builder isCenterLabel(boolean centerLabel) {
            // The flag is ignored here; in PickerView it sets whether only the centre item of each
            // wheel shows its label.
            return this;
        }

        /** A layout of the app's own with the picker's ids (btnCancel, btnSubmit, options1-3). */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
