/*
 * Base fragment that gives subclasses a per-class broadcast channel, dialog and progress helpers,
 * soft-keyboard control and screen metrics. onCreate creates the DialogHelper and registers a
 * receiver on the host activity for the class's own name and ACTION_FINISH. Intents carrying the
 * class name go to doRefresh, and all others go to doOtherAction. onDestroy dismisses progress and
 * unregisters that receiver, so almost every method here expects to run between onCreate and
 * onDestroy with an attached activity.
 */
package com.dravivan.basePro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.util.LogUtil;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment
{

    public static final String ACTION_FINISH = "com.dravivan.basePro.activity.action.finish";
    /**
     * Created in onCreate; every dialog, progress and unit-conversion method below dereferences
     * it, so calling them earlier throws NullPointerException.
     */
    protected DialogHelper mDialogHelper;
    private FragmentReceiver receiver;
    private boolean isSoftShowing = false;

    /**
     * The cast is unchecked, so choosing the wrong T surfaces as a ClassCastException where the
     * result is assigned.
     */
    protected <T extends View> T getViewInstance(View parantView, int id)
    {
        return (T) parantView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtil.d(getClass().getSimpleName() + " onCreate..");
        super.onCreate(savedInstanceState);
        mDialogHelper = new DialogHelper();
        registReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtil.d(" onCreateView..");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Uses getActivity() without a check, so the fragment must already be attached. The receiver
     * object is kept so that onDestroy can unregister the same instance.
     */
    private void registReceiver()
    {
        receiver = new FragmentReceiver();
        IntentFilter filter = new IntentFilter();
        // The concrete subclass's fully qualified name serves as its refresh action, so an Intent
        // with that action reaches only fragments of that exact class.
        filter.addAction(getClass().getName());
        addAction(filter);
        getActivity().registerReceiver(receiver, filter);
    }

    protected <T extends View> T findViewByIdImpl(View rootView, int id)
    {
        return (T) rootView.findViewById(id);
    }

    private void unRegistReceiver()
    {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Overrides may add further actions but must call super, or the fragment stops hearing
     * ACTION_FINISH.
     */
    protected void addAction(IntentFilter filter)
    {
        filter.addAction(ACTION_FINISH);
    }

    class FragmentReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // getClass() returns the runtime subclass, which matches the name registered above.
            // Anything else, including ACTION_FINISH, goes to doOtherAction.
            if (BaseFragment.this.getClass().getName().equals(action))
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
     * Width in pixels as reported by the default display; this fails when the fragment is detached
     * because getActivity() is dereferenced.
     */
    @SuppressLint("NewApi")
    public int screenWidth()
    {
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    @SuppressLint("NewApi")
    public int screenHeight()
    {
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    /**
     * Only acts when an activity exists and some view has focus, because hiding needs that view's
     * window token.
     */
    public void hideSoftKeyboard()
    {
        // Sets the flag to true even when hiding; nothing shown reads this field, because
        // isSoftShowing() measures the visible window frame instead.
        isSoftShowing = true;

        Activity ack = getActivity();
        if (ack != null)
        {
            View view = ack.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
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
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom < screenHeight();

    }

    /**
     * Unlike hideSoftKeyboard, this does not null-check getActivity(). Nothing happens when no
     * view has focus.
     */
    protected void showSoftKeyboard()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
            isSoftShowing = true;
        }

    }

    /**
     * Returns the top edge, in pixels, of the visible display frame taken from the window's decor
     * view.
     */
    protected int getStatusbarHeigth()
    {
        Rect rect = new Rect();

        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;

    }

    /**
     * Looks up the platform's internal status_bar_height dimen id by reflection and converts it
     * with getDimensionPixelSize. Any failure is printed and the method returns 0.
     */
    protected int getStatusBarHeight()
    {

        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try
        {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return statusBarHeight;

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
        // Cancelable defaults to true and the created Dialog is discarded; use the four-argument
        // form to keep it.
        showAlertTip(tipMsg, confirmListener, cancelListener, true);
    }

    /**
     * @method showAlertTip
     * @Description 展示AlertTip
     * 
     * @param tipMsg 提示信息
     * @param confirmListener 监听事件
     * @param cancelListener 取消监听事件
     * @param cancelAble 是否可取消
     */
    protected Dialog showAlertTip(String tipMsg, DialogListener confirmListener, DialogListener cancelListener, boolean cancelAble)
    {
        return mDialogHelper.showAlertTip(getActivity(), tipMsg, confirmListener, cancelListener, cancelAble);
    }

    /**
     * @method showErrorToast
     * @Description 显示错误码对应的提示
     * 
     * @param errorCode
     */
    protected void showErrorToast(int errorCode)
    {
        String msg = ResourceUtil.getErrorString(errorCode);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @method showAlertConfirmTip
     * @Description 显示确定ALert提示窗
     * 
     * @param tipMsg
     * @param confirmListener
     */
    protected void showAlertConfirmTip(String tipMsg, final DialogListener confirmListener)
    {
        showAlertConfirmTip(tipMsg, confirmListener, true);
    }

    /**
     * @method showAlertConfirmTip
     * @Description 显示Alert提示窗
     * 
     * @param tipMsg
     * @param confirmListener
     * @param cancelAble 是否屏幕外可取消
     */
    protected void showAlertConfirmTip(String tipMsg, final DialogListener confirmListener, boolean cancelAble)
    {
        mDialogHelper.showAlertConfirmTip(getActivity(), tipMsg, confirmListener, cancelAble);
    }

    /**
     * @method showMemu
     * @Description 显示memu
     * 
     * @param items
     * @param itemClick
     */
    public void showMemu(String[] items, DialogInterface.OnClickListener itemClick)
    {
        mDialogHelper.showMemu(getActivity(), items, itemClick);
    }

    public void showMemu(int itemIds, DialogInterface.OnClickListener itemClick)
    {
        mDialogHelper.showMemu(getActivity(), itemIds, itemClick);
    }

    public void showTip(String msg)
    {
        DialogHelper.showTip(getActivity(), msg);
    }

    /**
     * @method showProgress
     * @Description 显示进度
     * 
     * @param msg
     */
    public void showProgress(String msg)
    {
        mDialogHelper.showProgress(getActivity(), msg);
    }

    /**
     * getString needs the fragment to be attached, so this overload fails when it is detached.
     */
    public void showProgress(int msgRes)
    {
        showProgress(getString(msgRes));
    }

    public void showProgress(String msg, DialogInterface.OnCancelListener cancelListener)
    {
        mDialogHelper.showProgress(getActivity(), msg, cancelListener);
    }

    /**
     * @method dismissProgress
     * @Description 隐藏进度
     */
    public void dismissProgress()
    {
        mDialogHelper.dismissProgress();
    }

    /**
     * @method dp2px
     * @Description dp转px
     * 
     * @param dpVal
     * @return
     */
    public int dp2px(int dpVal)
    {
        // Conversion goes through DialogHelper with the host activity, so it needs both onCreate
        // and an attached activity.
        return mDialogHelper.dp2px(getActivity(), dpVal);
    }

    /**
     * @method sp2px
     * @Description sp转为px
     * 
     * @param spVal
     * @return
     */
    protected int sp2px(int spVal)
    {
        return mDialogHelper.sp2px(getActivity(), spVal);
    }

    /**
     * Empty hook; subclasses override it to react to broadcasts whose action is their own class
     * name.
     */
    protected void doRefresh(Intent intent)
    {

    }

    /**
     * Private, so subclasses cannot override it; ACTION_FINISH and any actions added through
     * addAction end here.
     */
    private void doOtherAction(Intent intent)
    {

    }

    @Override
    public void onDestroy()
    {
        // Progress is dismissed and the receiver unregistered before super.onDestroy, while
        // getActivity() still returns the host that registered it.
        dismissProgress();
        unRegistReceiver();
        super.onDestroy();
    }

    /**
     * @method isInvalid
     * @Description 当前fragment是否已失效
     * 
     * @return
     */
    public boolean isInvalid()
    {
        if (getActivity() == null)
        {
            // 如果当前fragment已被销毁，或未被实例化
            LogUtil.d("fragment is Invalid");
            return true;
        }
        if (!isAdded())
        {
            // 逻辑上是已经销毁了
            LogUtil.d("fragment is Invalid");
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }

}
