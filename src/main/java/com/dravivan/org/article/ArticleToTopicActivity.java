/*
 * Shares an article link into a topic with an optional message from the user. The launching intent
 * carries a serializable ArticleToTopicEntity whose logo, title and org name fill the link
 * preview. The right title button sends the link fields and the typed message as one request, with
 * this activity as the callback. A result of RESULT_SUCCESS closes the screen; anything else
 * leaves it open with a failure toast. Leaving with unsent text asks for confirmation first.
 */
package com.dravivan.org.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.ToastUtils;

public class ArticleToTopicActivity extends MyBaseActivity implements JBusiCallback {

    public final static String ARTICLE_TO_TOPIC = "ARTICLE_TO_TOPIC";
    public static final int RESULT_SUCCESS = 1;
    protected static final String TAG = ArticleToTopicActivity.class.getSimpleName();

    private TitleModule titleModule;
    private EditText mEditView;
    private ImageView mLogoView;
    private TextView mLinkTitle;
    private TextView mLinkOrgName;
    private MediaFileHelper mediaFileHelper;
    private ArticleToTopicEntity mArticleToTopicEntity;

    public static void launch(Activity _context, ArticleToTopicEntity _articleToTopicEntity){
        Intent _intent = new Intent(_context, ArticleToTopicActivity.class);
        _intent.putExtra(ARTICLE_TO_TOPIC, _articleToTopicEntity);
        _context.startActivity(_intent);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Intent _intent = getIntent();
        // Without the extra the entity stays null: the preview stays empty and sending only shows
        // a failure toast.
        if(_intent.hasExtra(ARTICLE_TO_TOPIC)){
            mArticleToTopicEntity = (ArticleToTopicEntity) _intent.getSerializableExtra(ARTICLE_TO_TOPIC);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_to_topic);
        mediaFileHelper = new MediaFileHelper(this);
        initTitle();
        mEditView = (EditText) findViewById(R.id.content);
        mLogoView = (ImageView) findViewById(R.id.logo_img);
        mLinkTitle = (TextView) findViewById(R.id.link_tilte);
        mLinkOrgName = (TextView) findViewById(R.id.link_org_name);
        showLinkContent();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    private void initTitle(){
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle("耳之家");
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setActionRightText(getString(R.string.article_to_topic_send));
        titleModule.setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.right_txt_event_layout){
                    forwardContent();
                }else if(v.getId() == R.id.left_img_event_layout){
                    onTitleLeftClick();
                }
            }
        });
    }

    private void showLinkContent(){
        if(mArticleToTopicEntity != null){
            // The logo is a file id, shown through MediaFileHelper's download with a placeholder
            // resource. Empty fields are skipped, so their views keep whatever the layout gives
            // them.
            if(!TextUtils.isEmpty(mArticleToTopicEntity.getLogo())){
                FileParam file = new FileParam();
                file.setFileId(mArticleToTopicEntity.getLogo());
                file.setFileType(1);
                mediaFileHelper.showFileParamDownload(file, mLogoView, 0, ResourceUtil.getOccupyRes(0), true);
            }
            if(!TextUtils.isEmpty(mArticleToTopicEntity.getTile())){
                mLinkTitle.setText(mArticleToTopicEntity.getTile());
            }
            if(!TextUtils.isEmpty(mArticleToTopicEntity.getOrgName())){
                mLinkOrgName.setText(mArticleToTopicEntity.getOrgName());
            }
        }
    }

    /**
     * The message comes from the text box, not from the entity's say-content, and may be empty.
     * The other request fields are taken straight from the entity.
     */
    private void forwardContent() {
        String _sayContent = mEditView.getText().toString();
        showProgress(R.string.pub_wait);
        if(mArticleToTopicEntity == null){
            ToastUtils.showMessage(this, "分享失败!");
        }else{
            ServiceManager.getInstance().getIErHomeService().reqArticleToTopic(mArticleToTopicEntity.getLogo(),
                    mArticleToTopicEntity.getTile(), mArticleToTopicEntity.getOrgName(), mArticleToTopicEntity.getLinkUrl(),
                    _sayContent,mArticleToTopicEntity.getOrgId(),mArticleToTopicEntity.getArticleId(), this);
        }
    }


    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(errorDesc == 0){
                    int _result = (Integer) object;
                    dismissProgress();
                    if(RESULT_SUCCESS == _result){
                        ToastUtils.showMessage(ArticleToTopicActivity.this, "分享成功！");
                        finish();
                    }else{
                        ToastUtils.showMessage(ArticleToTopicActivity.this, "分享失败！");
                    }
                }else{
                    dismissProgress();
                    ToastUtils.showMessage(ArticleToTopicActivity.this, "分享失败！");
                }
            }
        });
    }

    /**
     * Both the title back icon and the back key come here. With any text typed, a two-button
     * dialog asks before leaving, and only the sure button finishes, so a draft is not dropped by
     * one tap. With an empty box it finishes at once.
     */
    public void onTitleLeftClick() {
        String content = mEditView.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        finish();
                    }
                }
            }));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onTitleLeftClick();
    }
}
