/*
 * Shows a QR code for a given text, either for the signed-in user or, when an organization name is
 * passed, for that organization. Callers start it through actionLuanch, which puts the content and
 * the optional logo id and name into Intent extras. onCreate builds the title bar, then initView
 * binds the views and initData reads the extras, fills the header area and renders the code.
 * createQRImage encodes the content with ZXing into a black and white ARGB bitmap whose size comes
 * from the qrcode_w and qrcode_h dimensions.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

import java.util.Hashtable;

public class MyQRCodeActivity extends SecondaryActivity {
    /**
     * Intent extra keys that actionLuanch writes and initData reads back, so both sides must use
     * these constants.
     */
    public static final String STR_CONTENT = "content";
    public static final String STR_ORG_LOGO_ID = "orgId";
    public static final String STR_ORGNAME = "orgName";
    private static final String TAG = MyQRCodeActivity.class.getSimpleName();


    /**
     * Starting size in pixels; initData overwrites both fields with the dimension resources before
     * createQRImage runs, so the encoded matrix and the bitmap use the resource size.
     */
    private int QR_WIDTH = 160;
    private int QR_HEIGHT = 160;
    private ImageView imgqrcode;
    private HeadView imgHead;
    private TextView txtName;
    private TextView txtinfo;
    private TitleModule titleModule;
    private ImageView orgLogo;


    /**
     * Starts the screen for the user's own code; a null or empty content starts no Activity at
     * all.
     */
    public static void actionLuanch(Activity activity, String content){
        if(!TextUtils.isEmpty(content)){
            activity.startActivity(new Intent(activity.getBaseContext(), MyQRCodeActivity.class)
                    .putExtra(STR_CONTENT,content));
        }
    }

    /**
     * Organization variant: a non-empty orgName later switches initData to the organization
     * branch, and logoId selects the logo to download.
     */
    public static void actionLuanch(Activity activity,String logoId, String orgName, String content){
        if(!TextUtils.isEmpty(content)){
            activity.startActivity(new Intent(activity.getBaseContext(), MyQRCodeActivity.class)
                    .putExtra(STR_CONTENT,content).putExtra(STR_ORG_LOGO_ID,logoId).putExtra(STR_ORGNAME,orgName));
        }
    }

    private MediaFileHelper mediaFileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode_layout);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_my_qrcode));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before initData, which uses it to load the organization logo.
        mediaFileHelper = new MediaFileHelper(this);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView(){
        imgqrcode  = (ImageView) findViewById(R.id.imgqrcode);
        imgHead = (HeadView) findViewById(R.id.imghead);
        txtName = (TextView) findViewById(R.id.txtname);
        orgLogo = (ImageView)findViewById(R.id.org_logo);
        txtinfo = (TextView) findViewById(R.id.txtinfo);
    }


    private void initData(){
        Intent intent = getIntent();
        // getDimension returns pixels as a float and the cast truncates, so 200.5 becomes 200.
        QR_WIDTH = (int) getResources().getDimension(R.dimen.qrcode_w);
        QR_HEIGHT = (int) getResources().getDimension(R.dimen.qrcode_h);
        String orgLogoId = intent.getStringExtra(STR_ORG_LOGO_ID);
        String orgName = intent.getStringExtra(STR_ORGNAME);
        // A non-empty organization name selects the organization branch; otherwise the signed-in
        // user's head and name come from the auth service.
        if(!TextUtils.isEmpty(orgName)){
            titleModule.setActionTitle(getString(R.string.org_qrcode));
            txtinfo.setText(R.string.org_tip_qrcode);
            imgHead.setVisibility(View.GONE);
            orgLogo.setVisibility(View.VISIBLE);
            // org_default_logo is the drawable passed for when the logo cannot be shown.
            mediaFileHelper.showImgRoundDownload(orgLogoId,orgLogo,0, R.drawable.org_default_logo, false);
            txtName.setText(orgName);
        }else{
            imgHead.setVisibility(View.VISIBLE);
            orgLogo.setVisibility(View.GONE);
            UserEntity myInfo= ServiceManager.getInstance().getIAuthService().getSelfInfo();
            imgHead.updateHead(myInfo.getUserId(), myInfo.getUserNickName(), false, false);
            txtName.setText(ServiceManager.getInstance().getIAuthService().getSelfName());
        }

        // A null result, from empty content or a failed encode, leaves the image view as the
        // layout set it.
        Bitmap qr= createQRImage(intent.getStringExtra(STR_CONTENT));
        if(qr!=null)
        {
            imgqrcode.setImageBitmap(qr);
        }
    }

    // 生成二维码图片

    private Bitmap createQRImage(String content) {
        LogUtil.d(TAG, " content =" + content);
        try {
            // 判断URL合法性
            if (TextUtils.isEmpty(content))
                return null;

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets content outside ASCII, such as Chinese text, be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // One int per pixel in row-major order: pixel (x, y) sits at y * QR_WIDTH + x, so with
            // width 160 the pixel (3, 2) is index 323.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white, both with
                        // alpha 0xff.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH, matching the row layout used to fill the pixels array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

}
