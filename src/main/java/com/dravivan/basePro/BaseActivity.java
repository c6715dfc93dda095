/*
 * Prepares each screen in onCreate: it creates the dialog helper, tints the status bar on KitKat
 * and later, and registers a receiver whose filter holds the activity's own class name plus
 * whatever addAction adds. A broadcast whose action equals the runtime class name goes to
 * doRefresh, and any other action goes to doOtherAction, which finishes the screen on
 * ACTION_FINISH. onDestroy dismisses any progress dialog and unregisters the receiver, so the two
 * lifecycle calls bracket all of this state. The other methods wrap screen size, soft keyboard and
 * DialogHelper calls so subclasses can use them directly.
 */
package com.dravivan.basePro;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.util.LogUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Base activity of the screens: tints the status bar, creates a dialog helper and registers a
 * broadcast receiver in onCreate, then releases both in onDestroy. ACTION_FINISH closes every
 * screen whose receiver keeps that action (sign out, account change).
 */
public class BaseActivity extends FragmentActivity
{

    /**
     * Holds the same action string that BaseFragment uses, so activities and fragments can be
     * closed by one broadcast value.
     */
    public static final String ACTION_FINISH = BaseFragment.ACTION_FINISH;
    protected DialogHelper mDialogHelper;
    private ActivityReceiver receiver;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogUtil.d(getClass().getSimpleName() + " onCreate..");
        super.onCreate(savedInstanceState);
        // Created first, because the dialog wrappers and onDestroy's dismissProgress dereference
        // it without a null check.
        mDialogHelper = new DialogHelper();
        initSystemBarTint();
        // This runs inside super.onCreate, so an addAction override in a subclass runs before the
        // subclass's own onCreate body and must not depend on fields set there.
        registReceiver();
    }

    private void initSystemBarTint()
    {
        // FLAG_TRANSLUCENT_STATUS exists from API 19; on older versions tintManager stays null, so
        // onContentChanged skips its padding step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.base_status_bar_tint);
        }
    }

    /**
     * @method disableSystemBarTint
     * @Description 关闭状态栏着色（全屏、登录等页面），需在setContentView之前调用
     */
    protected void disableSystemBarTint()
    {
        if (tintManager != null)
        {
            tintManager.setStatusBarTintEnabled(false);
            // Setting it to null also stops onContentChanged from marking the content as fitting
            // system windows, so later content draws under the status bar area.
            tintManager = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // With a translucent status bar the content must keep clear of it.
        if (tintManager != null)
        {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0)
            {
                // With a translucent status bar the content would start at the top edge;
                // fitsSystemWindows on the first child makes it take padding for the bar.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private void registReceiver()
    {
        receiver = new ActivityReceiver();
        IntentFilter filter = new IntentFilter();
        // Each screen listens on its own class name. A broadcast with that action goes to
        // doRefresh, and every other action goes to doOtherAction.
        filter.addAction(getClass().getName());
        addAction(filter);
        registerReceiver(receiver, filter);
    }

    private void unRegistReceiver()
    {
        if (receiver != null)
        {
            // Setting it to null afterwards guards against a second unregisterReceiver, which the
            // platform rejects with IllegalArgumentException.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Subclasses override this to listen for more actions; an override that skips super loses
     * ACTION_FINISH and the screen no longer closes on that broadcast.
     */
    protected void addAction(IntentFilter filter)
    {
        filter.addAction(ACTION_FINISH);
    }

    class ActivityReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The runtime class name is compared, so a broadcast with action "com.x.HomeActivity"
            // refreshes only HomeActivity instances, not other screens built on this base.
            if (BaseActivity.this.getClass().getName().equals(action))
            {
                doRefresh(intent);
            }
            else
            {
                doOtherAction(intent);
            }
        }
    }

    /**
     * Hook for refresh broadcasts; the base version ignores them.
     */
    protected void doRefresh(Intent intent)
    {

    }

    protected void doOtherAction(Intent intent)
    {
        // Receives every action added through addAction; overrides should call super to keep the
        // finish behaviour.
        if (ACTION_FINISH.equals(intent.getAction()))
        {
            finish();
        }
    }

    /**
     * The cast is unchecked: a wrong T only fails with ClassCastException where the caller assigns
     * the result.
     */
    protected <T extends View> T findViewByIdImpl(int id)
    {
        return (T) findViewById(id);
    }

    @SuppressLint("NewApi")
    public int screenWidth()
    {
        Point outSize = new Point();
        // getSize reports the display area available to the app, which may exclude system
        // decorations such as a navigation bar.
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    @SuppressLint("NewApi")
    public int screenHeight()
    {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    public void hideSoftKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showSoftKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * @method isSoftShowing
     * @Description 输入法是否打开
     * 
     * @return
     */
    protected boolean isSoftShowing()
    {
        Rect visibleFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // Anything covering the bottom of the window shrinks the visible frame; for example, on a
        // 1920 pixel tall screen with an 800 pixel keyboard the bottom is 1120, which is below
        // 1920, so the keyboard counts as open.
        return visibleFrame.bottom < screenHeight();
    }

    /**
     * @method showAlertTip
     * @Description 展示AlertTip
     * 
     * @param tipMsg 提示信息
     * @param confirmListener 监听事件
     * @param cancelListener 取消监听事件
     */
    protected void showAlertTip(String tipMsg, DialogListener confirmListener, DialogListener cancelListener)
    {
        // Always passes cancelAble true, so the back key and a touch outside both dismiss the
        // alert.
        mDialogHelper.showAlertTip(this, tipMsg, confirmListener, cancelListener, true);
    }

    /**
     * @method showAlertConfirmTip
     * @Description 显示确定ALert提示窗
     * 
     * @param tipMsg
     * @param confirmListener
     */
    protected void showAlertConfirmTip(String tipMsg, DialogListener confirmListener)
    {
        mDialogHelper.showAlertConfirmTip(this, tipMsg, confirmListener, true);
    }

    /**
     * @method showErrorToast
     * @Description 显示错误码对应的提示
     * 
     * @param errorCode
     */
    protected void showErrorToast(int errorCode)
    {
        // The error code is turned into text by ResourceUtil before it is shown as a short toast.
        String msg = ResourceUtil.getErrorString(errorCode);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showTip(String msg)
    {
        DialogHelper.showTip(this, msg);
    }

    /**
     * @method showProgress
     * @Description 显示进度
     * 
     * @param msg
     */
    public void showProgress(String msg)
    {
        mDialogHelper.showProgress(this, msg);
    }

    public void showProgress(int msgRes)
    {
        showProgress(getString(msgRes));
    }

    public void showProgress(String msg, DialogInterface.OnCancelListener cancelListener)
    {
        // With a non-null cancelListener the progress dialog can be cancelled by the back key, and
        // the listener is then called.
        mDialogHelper.showProgress(this, msg, cancelListener);
    }

    /**
     * @method dismissProgress
     * @Description 隐藏进度
     */
    public void dismissProgress()
    {
        mDialogHelper.dismissProgress();
    }

    public int dp2px(int dpVal)
    {
        return mDialogHelper.dp2px(this, dpVal);
    }

    @Override
    protected void onDestroy()
    {
        // The progress window goes first so it does not outlive the activity window, and the
        // receiver is released so broadcasts stop reaching a destroyed screen.
        dismissProgress();
        unRegistReceiver();
        super.onDestroy();
    }

}
