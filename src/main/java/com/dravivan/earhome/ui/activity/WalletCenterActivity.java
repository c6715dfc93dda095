/*
 * Lists redeemable gifts with the user's point balance above them, built on AbsListActivity, which
 * supplies the recycler view, list data, adapter and paging hooks that the overrides here fill in.
 * loadData fetches the balance and the first page, and onLoadMore asks for further pages using the
 * inherited pageTimestamp. The balance is stored under "MY_SOCRE" in SPUtils;
 * ExchangeGoodsDetailActivity reads it for its cost check and lowers it after a redemption.
 * Tapping an item's detail control opens that activity with the item's fields as extras.
 */
package com.dravivan.earhome.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.basePro.service.ApiCallback;
import com.dravivan.basePro.service.earhome.entities.remote.rspparam.ExchangeGoods;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.earhome.common.AbsListActivity;
import com.dravivan.earhome.common.AbsViewHolder;
import com.dravivan.earhome.common.ListUtils;
import com.dravivan.earhome.ui.holder.WalletCenterHolder;
import com.dravivan.earhome.utils.SPUtils;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.talk.WebViewActivity;
import com.lanmenix.util.ToastUtils;

import java.util.List;

/**
 * 钱包中心界面
 */
public class WalletCenterActivity extends AbsListActivity<ExchangeGoods> implements View.OnClickListener {

    private TextView tv_my_score;

    private View layout_score_strategy;

    /**
     * Last balance from the server, with a null response stored as 0.
     */
    private int myScore;

    @Override
    protected int returnContentView() {
        return R.layout.activity_wallet_center;
    }

    @Override
    protected int returnRecyclerView() {
        return R.id.recyclerview;
    }

    @Override
    protected String returnTitleString() {
        return "钱包中心";
    }

    @Override
    protected void initView() {
        tv_my_score = (TextView) findViewById(R.id.tv_my_score);
        layout_score_strategy = findViewById(R.id.layout_score_strategy);
        layout_score_strategy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads from preferences rather than myScore, so a deduction saved by
        // ExchangeGoodsDetailActivity shows when the user comes back to this screen.
        tv_my_score.setText(String.valueOf(SPUtils.getInt("MY_SOCRE", 0)));
    }

    @Override
    protected void loadData() {
        // A timestamp of 0 requests the first page; the load-more path passes the paging timestamp
        // instead.
        reqMyScore();
        reqScoreExchange(0);
    }

    private void reqMyScore() {
        ServiceManager.getInstance().getIErHomeService().reqMyScore(new ApiCallback<Integer>() {
            @Override
            protected void onSuccess(final Integer data) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            myScore = 0;
                        } else {
                            myScore = data;
                        }
                        // Persisted so ExchangeGoodsDetailActivity can compare the balance with a
                        // gift's cost without its own request.
                        SPUtils.putInt("MY_SOCRE", myScore);
                        tv_my_score.setText(String.valueOf(myScore));
                    }
                });
            }

            @Override
            protected void onError(int errorCode) {

            }
        });
    }

    private void reqScoreExchange(final long timestamp) {
        ServiceManager.getInstance().getIErHomeService().reqScoreExchangeList(timestamp, new ApiCallback<List<ExchangeGoods>>() {
            @Override
            protected void onSuccess(final List<ExchangeGoods> datas) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty first page shows no_data and a later empty page shows
                        // no_more_data; both turn off further load-more requests.
                        if (ListUtils.isEmpty(datas)) {
                            if (timestamp == 0)
                                ToastUtils.showMessage(R.string.no_data);
                            else {
                                ToastUtils.showMessage(R.string.no_more_data);
                            }
                            mRecyclerView.setLoadingMoreEnabled(false);
                        } else {
                            // A page of fewer than 20 items is treated as the last one: for
                            // example, 13 items are appended and load-more turns off, while
                            // exactly 20 keeps it on.
                            if (datas.size() < 20)
                                mRecyclerView.setLoadingMoreEnabled(false);
                            listData.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            loadMoreComplete();
                        }
                    }
                });
            }

            @Override
            protected void onError(int errorCode) {
                ToastUtils.showMessage("error");
            }
        });
    }

    @Override
    protected int returnHolderLayout() {
        return WalletCenterHolder.returnHolderLayout();
    }

    @Override
    protected AbsViewHolder<ExchangeGoods> createHolder(View view) {
        WalletCenterHolder walletCenterHolder = new WalletCenterHolder(view);
        walletCenterHolder.setMoreDetailClick(new WalletCenterHolder.OnSubViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Turns the item's logo file id into a download URL, which the detail screen loads
                // with Glide.
                String picUrl =
                        FileUpDownUtil.getDownloadUrl(getListData(position).getLogoFileId(), FileType.TYPE_PHOTO, "", FileUsage.USAGE_KEEP);
                // The extra keys are the constants the detail activity reads in onCreate, and the
                // type value chooses its input dialog.
                startActivity(new Intent(WalletCenterActivity.this, ExchangeGoodsDetailActivity.class)
                        .putExtra(ExchangeGoodsDetailActivity.EXTRA_GOODS_URL, picUrl)
                        .putExtra(ExchangeGoodsDetailActivity.EXTRA_NECESSARY_SCORE, getListData(position).getNecessaryScore())
                        .putExtra(ExchangeGoodsDetailActivity.EXTRA_CONTENT_KEY, getListData(position).getKey())
                        .putExtra(ExchangeGoodsDetailActivity.EXTRA_TYPE, getListData(position).getType())
                        .putExtra(ExchangeGoodsDetailActivity.EXTRA_GOODS_NAME, getListData(position).getTitle())
                );
            }
        });
        return walletCenterHolder;
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onLoadMore() {
        reqScoreExchange(pageTimestamp);
    }

    @Override
    protected void onItemClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_score_strategy:
                String cellPhone = ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
                String selfId = String.valueOf(ServiceManager.getInstance().getIAuthService().getSelfId());
                String selfName = ServiceManager.getInstance().getIAuthService().getSelfName();
                // Opens the points rules page in a WebViewActivity with a fixed address and a
                // second fixed string argument.
                WebViewActivity
                        .launch(this, "http://www.app.example:8080/ssm_project/userInfo/scoreRegulation", "58e0c0023319d42ac0505c26");
                break;
        }
    }
}
