/*
 * Secondary screen whose content comes entirely from activity_contactslist_layout; actionLuanch
 * starts it from a given Context with a plain explicit intent.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.basePro.SecondaryActivity;
import com.lanmenix.coreBusi.R;

public class ContactsListActivity extends SecondaryActivity {

    public static void actionLuanch(Context context){
        Intent intent=new Intent(context,ContactsListActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactslist_layout);
    }

}
