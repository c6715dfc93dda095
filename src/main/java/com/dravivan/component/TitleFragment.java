/*
 * Helpers for subclasses that put a title, given as text or as a string resource, into
 * txt_main_title of a root view and attach click listeners to its btn_add and btn_search buttons.
 * The root view must contain all three views, and each call replaces the listeners set by an
 * earlier one.
 */
package com.dravivan.component;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.baseui.R;

public class TitleFragment extends BaseFragment {

    protected void setTitle(View rootView, String str) {
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_main_title);
        txtTitle.setText(str);
        setClick(rootView);
    }

    protected void setTitle(View rootView, int txtId) {
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_main_title);
        txtTitle.setText(txtId);
        setClick(rootView);
    }

    private void setClick(View rootView) {
        Button btnAdd = (Button) rootView.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button btnSearch = (Button) rootView.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
