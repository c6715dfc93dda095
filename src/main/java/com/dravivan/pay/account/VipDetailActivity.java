/*
 * Lets the signed-in user see their VIP status and buy months of VIP. A grid of duration labels
 * from opening_time sets the month count, and the price is 5 per month taken from opening_amount.
 * pay_now sends buyVIP with the chosen pay type. A 6488088 reply carries a PayEntity, which is
 * kept in purseEntity and paid in one of two ways. Pay type 0 goes through CashPwdDialogActivity,
 * whose password result triggers payOut; other types go through ZhifubaoPayUtils. Status changes
 * from buyVIP success and from the friend service notifier pass through mHandler to switchVIPIcon,
 * which sets the title, label and icon from the VIP end time.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.pay.PayEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.pay.R;
import com.dravivan.pay.ZhifubaoPayUtils;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;

public class VipDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, JBusiCallback, JBusiNotifier, ZhifubaoPayUtils.PayCallBack {

    public static final int PRICE = 5;
    /**
     * Message codes for mHandler. UPDATE_VIEW re-reads the user's own info from the auth service,
     * while UPDATE_VIPTIME uses the UserEntity carried in the message.
     */
    public final int UPDATE_VIEW = 0X0001;
    public final int UPDATE_VIPTIME = 0X0002;
    /**
     * Request codes for onActivityResult. VIPDETAIL_REQUEST brings back a pay type from
     * ChangePayWayDialogActivity, and PAYOUT_REQUEST brings back a password from
     * CashPwdDialogActivity.
     */
    public final int VIPDETAIL_REQUEST = 0X0011;
    public final int PAYOUT_REQUEST = 0X0022;
    private TitleModule titleModule;
    private GridView mGridView;
    private GridViewAdapter mAdapter;
    /**
     * Index of the selected grid cell, starting at the first. The grid adapter reads it to colour
     * that cell.
     */
    private int choosePosition = 0;
    /**
     * Recomputed on each grid click as 5 times the chosen month count. It is only used to build
     * the displayed total.
     */
    int priceFinal = 5;
    private int payType = 1;//默认支付宝
    private int yueCount = 1;//购买月数
    private TextView payTypeTitle;
    private String pid = "";
    /**
     * Set only by a successful 6488088 reply. The PAYOUT_REQUEST result later reads its order id
     * and amount to build payOut.
     */
    PayEntity purseEntity = null;
    private int targetUserId;
    private String pwd;

    private HeadView userLogo;
    private TextView userName;
    private TextView userSign;
    private ImageView vipIcon;
    private LinearLayout vipView;
    private UserEntity userEntity;
    /**
     * Month counts indexed by grid position, read alongside the opening_time labels.
     */
    private int[] amountTimes;
    private TextView amountTotal;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), VipDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_vip_detail_layout);

        initTitle();

        amountTotal = (TextView) findViewById(R.id.amount);
        // The initial total matches the defaults of yueCount 1 and priceFinal 5, before any cell
        // is clicked.
        amountTotal.setText(5 + getString(R.string.money_unit_china));
        amountTimes = getResources().getIntArray(R.array.opening_amount);


        mGridView = (GridView) findViewById(R.id.recharge_time);
        mAdapter = new GridViewAdapter(this);
        mAdapter.setData(getResources().getStringArray(R.array.opening_time));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        Button btnPayNow = (Button) findViewById(R.id.pay_now);
        btnPayNow.setOnClickListener(this);
        TextView changePayWayBtn = (TextView) findViewById(R.id.change_recharge_way);
        changePayWayBtn.setOnClickListener(this);
        payTypeTitle = (TextView) findViewById(R.id.pay_type_title);

        userLogo = (HeadView) findViewById(R.id.user_logo);
        userName = (TextView) findViewById(R.id.user_name);
        userSign = (TextView) findViewById(R.id.user_signed);
        vipIcon = (ImageView) findViewById(R.id.user_vip_image);
        vipView = (LinearLayout) findViewById(R.id.vip_layout);

        // Registered here and unregistered in onDestroy with the same id, so notify stops reaching
        // this activity once it is destroyed.
        ServiceManager.getInstance().getIFriendService().registNotifier(6492166, this);
        userEntity = ServiceManager.getInstance().getIAuthService().getSelfInfo();
        userName.setText(userEntity.getUserNickName());
        userLogo.updateHead(userEntity.getUserId(), userEntity.getUserNickName(), false, false);
        // The first status comes from the cached self info; later changes arrive through mHandler.
        switchVIPIcon(userEntity.getVipEndTime());

    }

    @Override
    protected void onDestroy() {
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(6492166, this);
        super.onDestroy();
    }

    private void updateView() {

        long time = ServiceManager.getInstance().getIAuthService().getSelfInfo().getVipEndTime();
        switchVIPIcon(time);
    }

    /**
     * An end time of 0 shows vip_date_none, hides the icon and leaves the purchase area visible. A
     * past time shows vip_date_over with the icon_vip_unmoney icon. A future time shows
     * vip_date_effective followed by the date, shows the icon_kaitong icon and hides the purchase
     * area. For example, an end time one day ahead shows tomorrow's date.
     */
    private void switchVIPIcon(long time) {

        if (time == 0) {
            userSign.setText(getString(R.string.vip_date_none));
            userSign.setTextColor(getResources().getColor(R.color.title_module_color_prev));
            vipIcon.setVisibility(View.INVISIBLE);
            titleModule.setActionTitle(getString(R.string.kaitongvip));
            vipView.setVisibility(View.VISIBLE);
        } else if (time < DateUtil.currentTime()) {
            userSign.setText(getString(R.string.vip_date_over));
            userSign.setTextColor(getResources().getColor(R.color.my_file_text_hint));
            vipIcon.setBackgroundResource(R.drawable.icon_vip_unmoney);
            vipIcon.setVisibility(View.VISIBLE);
            titleModule.setActionTitle(getString(R.string.kaitongvip));
            vipView.setVisibility(View.VISIBLE);
        } else {
            titleModule.setActionTitle(getString(R.string.vip));

            userSign.setText(getString(R.string.vip_date_effective)+ DateUtil.formatYMD(time));
            userSign.setTextColor(getResources().getColor(R.color.my_file_text_hint));

            vipIcon.setBackgroundResource(R.drawable.icon_kaitong);
            vipIcon.setVisibility(View.VISIBLE);

            vipView.setVisibility(View.INVISIBLE);
        }

    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.kaitongvip));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        choosePosition = position;

        // amountTimes needs an entry for every grid label. For example, a value of 3 sets yueCount
        // to 3 and priceFinal to 15, shown as 15 plus the currency unit.
        yueCount = amountTimes[position];
        priceFinal = 5 * amountTimes[position];
        String priceTotal = priceFinal + getString(R.string.money_unit_china);
        amountTotal.setText(priceTotal);
        // Redrawing lets showChooseposition recolour both the newly chosen cell and the one chosen
        // before.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Code 1 shows recharge_hint and any other value shows recharge_hint_purse.
     */
    private void payTypeHintSet(int code) {
        if (code == 1)
            payTypeTitle.setText(getString(R.string.recharge_hint));
        else
            payTypeTitle.setText(getString(R.string.recharge_hint_purse));
    }

    /**
     * A null entity does nothing. Pay type 0 opens the password dialog, whose result returns
     * through PAYOUT_REQUEST. Any other type hands the order id, URL, amount, pay id, account and
     * key to ZhifubaoPayUtils, passing this activity twice.
     */
    private void doPay(PayEntity purseEntity) {
        if (purseEntity != null) {
            if (purseEntity.getPayType() == 0) {
                CashPwdDialogActivity.actionLuanchForResult(VipDetailActivity.this, purseEntity.getPayAmount(), PAYOUT_REQUEST);
            } else {
                ZhifubaoPayUtils.getInstance().payByZhifubao(getString(R.string.kaitongvip_dec),
                        getString(R.string.kaitongvip_dec), purseEntity.getOrderId(), purseEntity.getPayUrl(),
                        purseEntity.getPayAmount(), this, this, purseEntity.getPayId(), purseEntity.getPayAccount(),
                        purseEntity.getKey());
            }
        }
    }

    private boolean isPurseOpen() {

        // A null purse info counts as no purse. It shows a two-button dialog whose confirm button
        // opens ModifyPwdActivity with 0, and returns false so no purchase is sent.
        if (null == ServiceManager.getInstance().getIPayService().getPurseInfo(null)) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null,
                    getString(R.string.open_purse_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        ModifyPwdActivity.actionLuanch(VipDetailActivity.this, 0);
                    }
                }
            }));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_now) {

            // Non-zero pay types skip the purse check, while type 0 sends the request only if
            // isPurseOpen returns true. The progress shown for type 0 is dismissed when the
            // 6488088 reply arrives.
            if (payType != 0 || isPurseOpen()) {
                targetUserId = ServiceManager.getInstance().getIAuthService().getSelfInfo().getUserId();
                ServiceManager.getInstance().getIFriendService().buyVIP(pid, yueCount, targetUserId, payType, this);

                if (payType == 0)
                    showProgress(getString(R.string.load_wait));
            }
        } else if (id == R.id.change_recharge_way) {
            ChangePayWayDialogActivity.actionLuanchForResult(VipDetailActivity.this, VIPDETAIL_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so payType and purseEntity keep their values.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case VIPDETAIL_REQUEST:
                    // A result without the extra falls back to 1.
                    payType = data.getIntExtra("payType", 1);
                    payTypeHintSet(payType);
                    break;
                case PAYOUT_REQUEST:
                    pwd = data.getStringExtra("pwd");
                    // Pays the order held in purseEntity using the entered password, and the reply
                    // returns to callback.
                    ServiceManager.getInstance().getIPayService().payOut(purseEntity.getOrderId(),
                            purseEntity.getPayAmount(), getString(R.string.kaitongvip), pwd, 1, this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void callback(final Object object, int serviceId, final int funcId, final int errorDesc) {

        // Every reply is handled on the UI thread, because each branch updates views or shows
        // dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (funcId) {
                    // Success posts UPDATE_VIEW and shows the success tip. Error 70 shows its
                    // message and then calls doPay with whatever purseEntity holds, which does
                    // nothing while it is null. Error 71 shows a one-button dialog, and any other
                    // error shows a tip.
                    case 2490370:
                        if (errorDesc == 0) {

                            mHandler.sendEmptyMessage(UPDATE_VIEW);

                            DialogUtil.showTip(VipDetailActivity.this, getString(R.string.kaitongvip_success));
                        } else if (errorDesc == 70) {
                            DialogUtil.showTip(VipDetailActivity.this, ResourceUtil.getErrorString(errorDesc));

                            doPay(purseEntity);
                        } else if (errorDesc == 71) {

                            DialogUtil.showOneButtonDialog(VipDetailActivity.this, new DialogUtil.DialogParams(
                                    null, ResourceUtil.getErrorString(errorDesc), null, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            }));
                        } else {
                            DialogUtil.showTip(VipDetailActivity.this, ResourceUtil.getErrorString(errorDesc));
                        }
                        break;

                    // dismissProgress pairs with the showProgress made on pay_now for purse
                    // payments. On success the PayEntity is kept for the PAYOUT_REQUEST step and
                    // paid at once, while both error branches show the same tip.
                    case 6488088:
                        dismissProgress();
                        if (errorDesc == 0) {
                            purseEntity = (PayEntity) object;

                            doPay(purseEntity);

                        } else if (errorDesc == 70) {
                            DialogUtil.showTip(VipDetailActivity.this,
                                    ResourceUtil.getErrorString(errorDesc));
                        } else {
                            DialogUtil.showTip(VipDetailActivity.this,
                                    ResourceUtil.getErrorString(errorDesc));
                        }
                        break;

                    case 6488075:
                        if (errorDesc == 0) {

                        }
                        break;
                }
            }
        });
    }

    @Override
    public void callback(int code) {

    }

    /**
     * Wraps the notifier object in a message so switchVIPIcon runs through mHandler. handleMessage
     * casts the object to UserEntity, so each notification on this id must carry one.
     */
    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        Message msg = new Message();
        msg.what = UPDATE_VIPTIME;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor during the activity's construction, so it binds to
     * that thread's Looper and handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    updateView();
                    break;
                case UPDATE_VIPTIME:
                    UserEntity userEntity = (UserEntity) msg.obj;
                    long endTime = userEntity.getVipEndTime();
                    switchVIPIcon(endTime);
                    break;
            }
        }
    };

    /**
     * Shows the duration labels set in onCreate, with each cell's colour depending on the outer
     * choosePosition.
     */
    class GridViewAdapter extends SimpleAdapter {
        private String[] data;

        public GridViewAdapter(Context context) {
            super(context);
        }

        public void setData(String[] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int location) {

            // Valid only after setData, which onCreate calls before setAdapter.
            return data[location];
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_vip_detai_layout2;
        }

        @Override
        protected void updateView(ISimpleViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            showChooseposition(viewHolder, position);
        }

        @Override
        protected ViewHolder getViewHolder(View v) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.gridviewCenterTx = (TextView) ResourceUtil.findViewById(v, R.id.gridview_center_tx);
            return viewHolder;
        }

        /**
         * The selected cell gets my_file_text_blue and all others get text_black. Every bind
         * rewrites the colour, so a recycled cell never keeps a stale highlight.
         */
        private void showChooseposition(ViewHolder mHolder, int position) {
            mHolder.gridviewCenterTx.setText((String) getItem(position));
            if (choosePosition == position) {
                mHolder.gridviewCenterTx.setTextColor(getResources().getColor(R.color.my_file_text_blue));
            } else {

                mHolder.gridviewCenterTx.setTextColor(getResources().getColor(R.color.text_black));
            }
        }

        class ViewHolder implements ISimpleViewHolder {
            TextView gridviewCenterTx;
        }
    }
}
