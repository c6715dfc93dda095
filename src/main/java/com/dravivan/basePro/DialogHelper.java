/*
 * Shows tips, two-button and one-button alerts, item menus and a progress dialog for a context,
 * and converts dp and sp to pixels. Every dialog method first asks isFinishing and, for a null
 * context or a finishing activity, returns null or does nothing, so callers must handle a null
 * dialog. The only state is mProgressDialog, which showProgress replaces and dismissProgress
 * clears, so each helper owns at most one progress dialog at a time.
 */
package com.dravivan.basePro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.dravivan.baseui.R;
import com.lanmenix.util.DialogUtil;

/**
 * Shows the tips, alerts, menus and the progress dialog of a screen. One helper holds at most one
 * progress dialog; showing another replaces it.
 */
public class DialogHelper
{

    /**
     * The progress dialog currently owned by this helper, or null when none is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * @method showTip
     * @Description 显示短提示
     * 
     * @param context
     * @param msg
     */
    public static void showTip(Context context, String msg)
    {
        if (context == null)
        {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @method showAlertTip
     * @Description 显示带确定和取消的提示框
     * 
     * @param context
     * @param tipMsg 提示信息
     * @param confirmListener 确定监听（按钮R.id.dialog_sure_btn），可为null
     * @param cancelListener 取消监听（按钮R.id.dialog_cancel_btn），可为null
     * @param cancelAble 是否可取消
     * @return 显示的对话框，界面已失效时为null
     */
    public Dialog showAlertTip(Context context, String tipMsg, final DialogListener confirmListener,
            final DialogListener cancelListener, boolean cancelAble)
    {
        // Skipping dialogs for a finishing activity avoids attaching a window to a screen that is
        // going away.
        if (isFinishing(context))
        {
            return null;
        }
        Dialog dialog = DialogUtil.showTwoButtonDialog(context, new DialogUtil.DialogParams(null, tipMsg,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // One listener serves both buttons: a click on dialog_sure_btn goes to
                        // confirmListener and any other button id goes to cancelListener.
                        DialogListener listener = v.getId() == R.id.dialog_sure_btn ? confirmListener : cancelListener;
                        if (listener != null)
                        {
                            listener.onDialogClick(v);
                        }
                    }
                }));
        // cancelAble governs both the back key and touches outside the dialog.
        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(cancelAble);
        return dialog;
    }

    public void showAlertConfirmTip(Context context, String tipMsg, DialogListener confirmListener)
    {
        showAlertConfirmTip(context, tipMsg, confirmListener, true);
    }

    /**
     * @method showAlertConfirmTip
     * @Description 显示只有确定按钮的提示框
     * 
     * @param context
     * @param tipMsg
     * @param confirmListener 可为null
     * @param cancelAble 是否屏幕外可取消
     */
    public Dialog showAlertConfirmTip(Context context, String tipMsg, final DialogListener confirmListener,
            boolean cancelAble)
    {
        if (isFinishing(context))
        {
            return null;
        }
        Dialog dialog = DialogUtil.showOneButtonDialog(context, new DialogUtil.DialogParams(null, tipMsg,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (confirmListener != null)
                        {
                            confirmListener.onDialogClick(v);
                        }
                    }
                }), cancelAble);
        // cancelAble is also passed into DialogUtil above; here it decides whether a touch outside
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(cancelAble);
        return dialog;
    }

    /**
     * @method showMemu
     * @Description 显示菜单
     * 
     * @param context
     * @param items
     * @param itemClick
     */
    public Dialog showMemu(Context context, String[] items, DialogInterface.OnClickListener itemClick)
    {
        if (isFinishing(context))
        {
            return null;
        }
        // Each item click goes to itemClick with the tapped index; the dialog is built and shown
        // here, unlike the alert methods.
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, itemClick).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public Dialog showMemu(Context context, int itemIds, DialogInterface.OnClickListener itemClick)
    {
        // itemIds is a string-array resource id, resolved to the item texts before the menu is
        // built.
        return showMemu(context, context.getResources().getStringArray(itemIds), itemClick);
    }

    public void showProgress(Context context, String msg)
    {
        showProgress(context, msg, null);
    }

    /**
     * @method showProgress
     * @Description 显示进度；有取消监听时可按返回键取消
     * 
     * @param context
     * @param msg
     * @param cancelListener
     */
    public void showProgress(Context context, String msg, DialogInterface.OnCancelListener cancelListener)
    {
        if (isFinishing(context))
        {
            return;
        }
        // Only one progress dialog per helper: the old one goes before the new one shows.
        dismissProgress();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Without a cancel listener the dialog cannot be cancelled by the user; only
        // dismissProgress removes it.
        mProgressDialog.setCancelable(cancelListener != null);
        mProgressDialog.setOnCancelListener(cancelListener);
        mProgressDialog.show();
    }

    /**
     * @method dismissProgress
     * @Description 隐藏进度
     */
    public void dismissProgress()
    {
        if (mProgressDialog != null)
        {
            if (mProgressDialog.isShowing())
            {
                try
                {
                    mProgressDialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                    // The window is already gone.
                }
            }
            // Cleared even when the dialog was not showing, so the next showProgress starts from a
            // clean state.
            mProgressDialog = null;
        }
    }

    public int dp2px(Context context, int dpVal)
    {
        // The float result is truncated, not rounded: at density 1.5, 15 dp gives 22.5, returned
        // as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    public int sp2px(Context context, int spVal)
    {
        // Uses the scaled density, so the user's font size setting changes the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                context.getResources().getDisplayMetrics());
    }

    private static boolean isFinishing(Context context)
    {
        // Contexts that are not activities are checked only for null.
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }
}
