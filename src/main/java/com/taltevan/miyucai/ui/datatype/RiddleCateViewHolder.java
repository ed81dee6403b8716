/*
 * Renders one riddle category as a row, with its name in a title view and its sub-categories in a
 * nested list laid out by a flow layout. handleData builds a fresh FlowLayoutManager and
 * FlowAdapter on every bind, so a recycled row shows only the current category's subs. FlowAdapter
 * inflates one small item per sub-category. A tap on an item opens RiddlesActivity for that
 * sub-category and passes its id and name. bindViews must run before handleData, because
 * handleData reads the views that bindViews finds, and a missing view is skipped rather than
 * failing.
 */
package com.taltevan.miyucai.ui.datatype;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.network.RiddleCategory;
import com.taltevan.miyucai.ui.RiddlesActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.superrecyclerview.ry.FlowLayoutManager;
import com.raldenex.superrecyclerview.ry.SpaceItemDecoration;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.DisplayUtils;

import java.util.List;

public class RiddleCateViewHolder implements IBaseViewHolder<RiddleCategory> {
    private TextView title;
    private RecyclerView subsRy;

    @Override
    public Object getContentView() {
        return R.layout.riddle_item_category_subs;
    }

    @Override
    public void bindViews(View view) {
        title = view.findViewById(R.id.catetitle);
        subsRy = view.findViewById(R.id.catery);
    }

    @Override
    public void handleData(final RiddleCategory category, final int position) {

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        if (title != null) {
            title.setText(category.cate_name);
        }
        if (subsRy != null) {
            // A rebound row keeps the one spacing decoration it already has.
            if (subsRy.getItemDecorationCount() == 0) {
                subsRy.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10)));
            }
            subsRy.setLayoutManager(layoutManager);
            // Replacing the adapter drops the previous category's items, and a null subs list
            // yields zero items through getItemCount.
            subsRy.setAdapter(new FlowAdapter(category.subs));
        }
    }

    /**
     * Adapter over the sub-category list, which holds the reference as given and does not copy it.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RiddleCategory> list;
        public FlowAdapter(List<RiddleCategory> subCates)
        {
            this.list = subCates;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyHolder(View.inflate(viewGroup.getContext(),R.layout.riddle_item_category,null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            MyHolder holder = (MyHolder)viewHolder;
            holder.text.setText(list.get(position).cate_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position was captured at bind time, so this guard drops taps whose index
                    // no longer fits the list, such as after the list shrank.
                    if (list == null || position >= list.size() ) return;
                    RiddleCategory myCate = list.get(position);
                    // The view's context may not resolve to an Activity, and in that case the tap
                    // is ignored.
                    Activity activity = ActivityUtils.getActivity(view.getContext());
                    if (activity == null) return;
                    Intent intent = new Intent(activity, RiddlesActivity.class);
                    intent.putExtra("category_id", myCate.category_id);
                    intent.putExtra("category_name", myCate.cate_name);
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (list == null)? 0: list.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            private TextView text;
            public MyHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.txtRiddleCate);
            }
        }
    }
}
