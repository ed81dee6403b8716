package com.raldenex.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenex.accountuser.R;

/**
 * One row of the profile and person screens: a title and its value.
 */
public class PersonalItem {
    public View itemView;
    public TextView tv_title;
    public TextView tv_content;

    public PersonalItem(LayoutInflater inflater, ViewGroup parent) {
        itemView = inflater.inflate(R.layout.user_item_personal, parent, false);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_content = itemView.findViewById(R.id.tv_content);
    }
}
