/*
 * Drives the purchase of one commodity. It asks the organize service whether the content is
 * already paid for; if not, it lets the user pick a payment route and then waits for confirmation.
 * Service callbacks and pushed events are posted as Handler messages, so dialogs and results are
 * handled on the thread that created the helper. mEntry is the shared state: null during the first
 * check, set once an unpaid order is known, and cleared when a result is reported. reqContentUrl
 * starts each purchase after running cleanCallBack, and the outcome reaches BuyCallBack as 0 for
 * success or 10005 otherwise.
 */
package com.dravivan.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.orgnaize.PayReqEntry;
import com.dravivan.basePro.service.entity.sharefile.ICommodity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.pay.R;
import com.dravivan.pay.ZhifubaoPayUtils;
import com.dravivan.pay.account.CashPwdDialogActivity;
import com.dravivan.pay.account.ModifyPwdActivity;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

public class BuyHelper {
    Activity mContext;
    BuyCallBack mBuyCallBack;

    /**
     * The commodity of the current purchase; every later step reads it, so it must stay set after
     * reqContentUrl.
     */
    ICommodity mCommodity;

    /**
     * Owns the progress dialog shown while a payment is being confirmed.
     */
    protected DialogHelper mDialogHelper;

    /**
     * Message codes for mHandler; each service result is posted as one of these.
     */
    private static final int WAIT_PUSH = 1;
    private static final int PAY_ERROR = 2;
    private static final int PAY_OK = 3;
    private static final int PAY_CHECK_PAYED = 4;
    private static final int PAY_RECHECK_PAYED = 5;
    private static final int SHOW_WAITING = 6;

    /**
     * Delay in ms before the single recheck request that follows a successful payment report.
     */
    private static final long WAIT_PUSH_TIME = 1000;
    /**
     * Request code used when the cash password screen is opened.
     */
    private static final int PAYOUT_REQUEST = 101;

    public BuyHelper(Activity contenxt) {
        mContext = contenxt;
        mDialogHelper = new DialogHelper();
    }

    /**
     * The unpaid order being paid. It is null before the first check returns and again after a
     * result is reported; payCallback uses this to tell a first check from a recheck.
     */
    private PayReqEntry mEntry;

    /**
     * Resets the helper: forgets the order, closes the progress dialog, cancels a pending recheck
     * and unregisters both notifiers, so events from an earlier purchase stop arriving here.
     */
    public void cleanCallBack(){
        mEntry = null;
        mDialogHelper.dismissProgress();
        mHandler.removeMessages(WAIT_PUSH);
        ServiceManager.getInstance().getIPayService().unRegistNotifier( 2496513, mBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier( 2101309, mBusiNotifier);
    }

    /**
     * Registers for the password event and the payment push before sending the request, so neither
     * can arrive unheard; the reply goes to payCallback.
     */
    public void reqContentUrl(ICommodity commodity, BuyCallBack callBack) {
        cleanCallBack();
        mBuyCallBack = callBack;
        mCommodity = commodity;
        ServiceManager.getInstance().getIPayService().registNotifier( 2496513, mBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().registNotifier( 2101309, mBusiNotifier);
        ServiceManager.getInstance().getIOrganizeService().reqContentUrl(mCommodity.getId(), mCommodity.getOrgId(), mCommodity.getCommodityType(), payCallback);
    }

    /**
     * Receives pushed events from both services while a purchase is registered.
     */
    JBusiNotifier mBusiNotifier = new JBusiNotifier() {
        @Override
        public void notify(Object object, int servicetype, int eventType) {
            // the pay service delivers the entered cash password
            if(38 == servicetype && 2496513 == eventType){
                // For this event, the pushed object is the password string.
                String pwd = (String)object;
                // Without a known order there is nothing to pay, so the password is dropped.
                if(mEntry == null){
                    LogUtil.d("mEntry is null");
                }else {
                    // Commodity type 1 picks the pay_title label and the value 3; any other type
                    // picks pay_file and 4. The reply goes to payCallback.
                    ServiceManager.getInstance().getIPayService().payOut(
                            mEntry.getOrderId(),
                            mEntry.getPrice(),
                            mCommodity.getCommodityType() == 1 ?
                                    mContext.getString(R.string.pay_title):mContext.getString(R.string.pay_file),
                            pwd,
                            mCommodity.getCommodityType() != 1 ?
                                    4: 3,
                            payCallback);
                }

            }else if(32 == servicetype && 2101309 == eventType){
                // Only a push whose content id matches the current order counts. It cancels the
                // pending recheck and reports success through PAY_OK.
                PayReqEntry tmpEntry = (PayReqEntry)object;
                if(mEntry != null && tmpEntry.getContentId().equals(mEntry.getContentId())){
                    LogUtil.d("mEntry PAY_OK_PUSH");
                    mHandler.removeMessages(WAIT_PUSH);
                    Message okmsg = mHandler.obtainMessage();
                    okmsg.what = PAY_OK;
                    okmsg.obj = object;
                    okmsg.sendToTarget();
                }else{
                    LogUtil.d("other content push"+tmpEntry.getContentId());
                }
            }
        }
    };

    JBusiCallback payCallback = new JBusiCallback() {
        @Override
        public void callback(Object object, int servicetype, int eventType, int errorCode) {
            // A content URL reply. With mEntry null it is the first check and goes to
            // PAY_CHECK_PAYED or PAY_ERROR. With mEntry set it is the recheck after payment, and
            // only a success is passed on.
            if (2097201 == eventType && 32 == servicetype) {
                if(mEntry != null) {
                    if (errorCode == 0) {
                        Message m = mHandler.obtainMessage();
                        m.what = PAY_RECHECK_PAYED;
                        m.obj = object;
                        m.arg1 = errorCode;
                        m.sendToTarget();
                    } else {
                        LogUtil.d("check error");
                    }
                }else {
                if (errorCode == 0) {
                    Message m = mHandler.obtainMessage();
                    m.what = PAY_CHECK_PAYED;
                    m.obj = object;
                    m.arg1 = errorCode;
                    m.sendToTarget();
                } else {
                    Message m = mHandler.obtainMessage();
                    m.what = PAY_ERROR;
                    m.obj = object;
                    m.arg1 = errorCode;
                    m.sendToTarget();
                }
            }
            }
            // A pay service reply: success starts the wait for confirmation, and any error is
            // shown through PAY_ERROR.
            if(2490370 == eventType && 38 == servicetype){
                if(errorCode == 0){
                  waitPush();
                } else {
                    Message m = mHandler.obtainMessage();
                    m.what = PAY_ERROR;
                    m.obj = object;
                    m.arg1 = errorCode;
                    m.sendToTarget();
                }
            }
        }
    };

    /**
     * Result of the Zhifubao payment. Code 0 waits for confirmation the same way a cash payout
     * does; any other code ends the purchase and is reported as 10005.
     */
    ZhifubaoPayUtils.PayCallBack zhiFubaoCallBack =  new ZhifubaoPayUtils.PayCallBack() {
        @Override
        public void callback(int resultCode) {
            if(resultCode == 0){
                waitPush();
            }else{
                buyCallback(resultCode == 0 ? 0:10005,mCommodity, mEntry);
            }
        }
    };

    /**
     * Shows the progress dialog now and queues one content URL request after WAIT_PUSH_TIME. For
     * example, if payment succeeds at t=0, the recheck is sent at t=1000 ms unless a matching push
     * has already cancelled it.
     */
    private void waitPush(){
        mHandler.sendEmptyMessage(SHOW_WAITING);
        Message msg2 = mHandler.obtainMessage();
        msg2.what = WAIT_PUSH;
        mHandler.sendMessageDelayed(msg2,WAIT_PUSH_TIME);
    }
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * helper.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WAIT_PUSH:
                    LogUtil.d("send req");
                    // This is the recheck: mEntry is still set, so the reply is handled as
                    // PAY_RECHECK_PAYED.
                    ServiceManager.getInstance().getIOrganizeService().reqContentUrl(mCommodity.getId(),mCommodity.getOrgId(),mCommodity.getCommodityType(),payCallback);
                    break;
                case PAY_ERROR:
                    // 71: balance too low
                    if (msg.arg1 == 71) {
                        DialogUtil.showOneButtonDialog(mContext, new DialogUtil.DialogParams(null,
                                ResourceUtil.getString(R.string.cash_balance_low), null, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        }));
                    } else {
                        // Any other error code is shown as the text ResourceUtil maps it to.
                        DialogHelper.showTip(mContext, ResourceUtil.getErrorString(msg.arg1));
                    }
                    break;
                case PAY_CHECK_PAYED: {
                    PayReqEntry tmpEntry = (PayReqEntry) msg.obj;
                    // An order that is already paid reports success at once. Otherwise the order
                    // is kept, and the user picks a payment route in the price dialog, whose
                    // clicked view must carry the pay type as an Integer tag.
                    if (1 == tmpEntry.getPayed()) {
                        buyCallback(0, mCommodity, tmpEntry);
                    } else {
                        mEntry = tmpEntry;
                        DialogUtil.showPriceDialog(mContext, mCommodity.getName(), mCommodity.getPrice(),
                                true,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onConfimPayType((Integer)v.getTag());
                                    }
                                });
                    }
                    break;
                }
                case PAY_RECHECK_PAYED: {
                    PayReqEntry tmpEntry = (PayReqEntry) msg.obj;
                    if (1 == tmpEntry.getPayed()) {
                        buyCallback(0, mCommodity, tmpEntry);
                    } else {
                        // A recheck that still finds the order unpaid only logs. No further
                        // recheck is queued here, so the progress dialog stays up until it is
                        // cancelled or a matching push arrives.
                        LogUtil.d("PAY_RECHECK_PAYED "+tmpEntry.getPayed());
                    }
                    break;
                }
                case PAY_OK:
                    PayReqEntry tmpEntry = (PayReqEntry) msg.obj;
                    buyCallback(0, mCommodity, tmpEntry);
                    break;
                case SHOW_WAITING:
                    // Cancelling the wait ends the purchase with 10005.
                    mDialogHelper.showProgress(mContext, mContext.getString(R.string.load_wait), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            buyCallback(10005, mCommodity,mEntry);
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Type 1 pays through ZhifubaoPayUtils using the order's own partner, seller and key fields;
     * any other type uses the cash wallet. Both routes need mEntry to be set.
     */
    private void onConfimPayType(int type){
        if(type == 1){
            ZhifubaoPayUtils.getInstance().payByZhifubao(
                    mContext.getString(R.string.pay_title),
                    mContext.getString(R.string.pay_file),
                    mEntry.getOrderId(),mEntry.getPayCallBackUrl(),
                    mEntry.getPrice(),mContext,
                    zhiFubaoCallBack,mEntry.getPartner(),mEntry.getSeller(),mEntry.getRsaPrivate());
        }else{
            // With no wallet info, the user is offered to open a wallet. Closing that dialog by
            // either button ends this purchase with 10005.
            if(ServiceManager.getInstance().getIPayService().getPurseInfo(null) == null){
                Dialog dialog = DialogUtil.showTwoButtonDialog(mContext, new DialogUtil.DialogParams(null,
                        mContext.getString(R.string.open_purse_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure_btn) {
                            ModifyPwdActivity.actionLuanch(mContext,0);
                        }
                    }
                }));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        BuyHelper.this.buyCallback(10005,mCommodity, mEntry);
                    }
                });
            }else {
                // Asks for the cash password; the payout itself is sent from mBusiNotifier when
                // the password event arrives.
                CashPwdDialogActivity.actionLuanchForResult(mContext,mEntry.getPrice(),PAYOUT_REQUEST);
            }
        }
    }



    /**
     * Clears mEntry and folds any nonzero code into 10005 before calling the caller. The progress
     * dialog and notifiers stay until cleanCallBack runs.
     */
    private void buyCallback(int code,ICommodity commodity,PayReqEntry entry){
        mEntry = null;
        if(mBuyCallBack != null){
            mBuyCallBack.resultCallback( code == 0 ? 0:10005,commodity, entry);
        }
    }

    /**
     * Receives the final outcome: result is 0 or 10005, and entry is null when the purchase ended
     * without a known order.
     */
    public interface BuyCallBack {
        public void resultCallback(int result, ICommodity commodity,PayReqEntry entry);
    }
}
