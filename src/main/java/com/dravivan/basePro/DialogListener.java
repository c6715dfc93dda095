/*
 * Click callback for tip dialogs, receiving the clicked view.
 */
package com.dravivan.basePro;

import android.view.View;

/**
 *  提示框点击事件
 */
public interface DialogListener
{
    void onDialogClick(View view);
}
