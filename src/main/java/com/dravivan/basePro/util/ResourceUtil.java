/*
 * Static helpers shared by the UI layer that turn raw data into display text or resources. Most
 * text lookups go through the context held by ServiceManager, so that context must be set before
 * they are called. QR-code parsing takes whatever follows a marker string, chat summaries map a
 * message type and its content to a one-line preview, and error codes map to localized messages.
 * The rest cover view lookup, dp/px conversion, price formatting for amounts in hundredths, screen
 * metrics and launching the phone-binding screen by class name.
 */
package com.dravivan.basePro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.entity.RewardArticleEntity;
import com.dravivan.basePro.service.entity.orgnaize.RewardTopicEntity;
import com.dravivan.basePro.service.entity.orgnaize.ShareToChatEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.xml.msg.MessageParser;
import com.dravivan.baseui.R;
import com.dravivan.component.emoji.EmotionUtil;
import com.lanmenix.util.CharacterUtil;
import com.lanmenix.util.LogUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtil {

    /**
     * 获取项目中定义的string值
     * 
     * @param id
     * @return
     */
    public static String getString(int id) {
        // Uses the context held by ServiceManager rather than a caller's context, so it only works
        // once that context has been set.
        return ServiceManager.getInstance().getContext().getString(id);
    }

    /**
     * 获取二维码扫描返回的组织号
     * 
     * @param context
     * @param qrcode
     * @return
     */
    public static String getOrgId(final Context context, String qrcode) {
        // The marker string comes from resources, so its first occurrence anywhere in the scanned
        // text decides where the organization id starts.
        int index = qrcode.indexOf(context.getString(R.string.str_qrcode_org_sub_string));
        if (index < 0) {
            // A code without the marker yields an empty string, not null, so callers can test with
            // isEmpty.
            return "";
        }
        // Everything after the marker to the end of the string is returned unchanged, including
        // any trailing characters.
        return qrcode.substring(
                index + context.getString(R.string.str_qrcode_org_sub_string).length(),
                qrcode.length());
    }

    /**
     * 获取二维码扫描返回的用户id
     * 
     * @param context
     * @param qrcode
     * @return
     */
    public static int getFriendId(final Context context, String qrcode) {
        int index = qrcode.indexOf(context.getString(R.string.str_qrcode_add_string));
        if (index < 0) {
            return 0;
        }
        // The id is the whole remainder after the marker, so any trailing text makes the parse
        // below fail.
        String str = qrcode.substring(
                index + context.getString(R.string.str_qrcode_add_string).length(), qrcode.length());
        int id = 0;
        try {
            // Non-numeric text, surrounding whitespace, or a value beyond int range all throw here
            // and leave id at 0.
            id = Integer.valueOf(str);
        } catch (Exception e) {
            // 非数字时保持为0
        }
        // Zero and negative ids are folded into 0, so callers only have to check for 0 to detect
        // an invalid code.
        return id <= 0 ? 0 : id;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // The cast is unchecked; a wrong T only fails with ClassCastException where the caller
        // assigns the result. A null parent gives null instead of throwing.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Window w, int id) {
        return w == null ? null : (T) w.findViewById(id);
    }

    /**
     * 获取聊天记录简述（消息摘要）
     * 
     * @param msgType
     * @param content
     * @param wh
     * @return
     */
    public static CharSequence getChatInfo(int msgType, String content, int wh) {
        LogUtil.d("ti", "type = " + msgType);
        // Types not listed in the switch fall through with the raw content as their summary.
        CharSequence msg = content;
        switch (msgType) {
            case MessageType.TYPE_WORD:
                // wh is passed to the emoji renderer so that inline emoji images are sized for the
                // text they sit in.
                msg = EmotionUtil.createRichText(content,
                        ServiceManager.getInstance().getContext(), wh);
                break;
            case MessageType.TYPE_AUDIO:
                // Media types pick one of two string sets depending on the product configuration;
                // the wording differs per product.
                if (ProductConfig.isKCB()) {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.msg_type_audio);
                } else {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.yueyun_msg_type_audio);
                }
                break;

            case MessageType.TYPE_PICTURE:
                if (ProductConfig.isKCB()) {
                    msg = ServiceManager.getInstance().getContext().getString(R.string.msg_type_pic);
                } else {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.yueyun_msg_type_pic);
                }
                break;

            case MessageType.TYPE_VIDEO:
                if (ProductConfig.isKCB()) {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.msg_type_video);
                } else {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.yueyun_msg_type_video);
                }
                break;

            case MessageType.TYPE_ATTACH:
                msg = ServiceManager.getInstance().getContext().getString(R.string.msg_type_file);
                break;

            case MessageType.TYPE_LOCATION:
                if (ProductConfig.isKCB()) {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.location_msg);
                } else {
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.yueyun_location_msg);
                }
                break;

            case MessageType.TYPE_OTHER:
                msg = ServiceManager.getInstance().getContext()
                        .getString(R.string.current_version_no_support);
                break;

            case MessageType.TYPE_CLIENT_GIF:
                if (ProductConfig.isKCB()) {
                    msg = ServiceManager.getInstance().getContext().getString(R.string.gif_msg);
                } else {
                    msg = ServiceManager.getInstance().getContext().getString(R.string.gif_msg);
                }
                break;
            case MessageType.TYPE_SHARE_TO_CHAT:
                try {
                    // An empty share payload gives an empty summary before any JSON parsing is
                    // attempted.
                    if (TextUtils.isEmpty(content)) {
                        return "";
                    }
                    // The payload nests JSON inside strings: the top-level "e" field is itself a
                    // JSON string whose "k" field is another JSON string, and "w" is passed
                    // alongside it to the share parser.
                    JSONObject jsonObject = new JSONObject(content);
                    String s = jsonObject.optString("w");
                    // If "e" or "k" is missing, optString returns an empty string, and the
                    // JSONObject constructor throws on it, which sends control to the handler
                    // below.
                    JSONObject jsonObjectE = new JSONObject(jsonObject.optString("e"));
                    JSONObject jsonObjectK = new JSONObject(jsonObjectE.optString("k"));
                    ShareToChatEntity entity = MessageParser.parseShareContent(jsonObjectK
                            .toString(), s);
                    String shareTitle = "";
                    if (entity != null) {
                        // A null entity leaves the title empty, so the summary is just the link
                        // label followed by a space.
                        shareTitle = entity.getTitle();
                    }
                    msg = ServiceManager.getInstance().getContext()
                            .getString(R.string.link) + " " + shareTitle;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On any parse failure the summary falls back to the exit-group template
                    // filled with the raw content.
                    msg = String.format(getString(R.string.user_exit_group), content);
                }
                break;
            case MessageType.TYPE_WIN_REWARD:
                // Cleared first so that empty content or a parse failure leaves an empty summary
                // instead of the raw JSON.
                msg = "";
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getJSONObject throws JSONException when "e" is missing, so the handler
                        // leaves the summary empty.
                        JSONObject jsonObjectE = jsonObject.getJSONObject("e");
                        String k = jsonObjectE.optString("k");
                        RewardTopicEntity rewardTopicEntity = MessageParser
                                .parseRewardTopicContent(k);
                        String c = "";
                        // 悬赏文
                        if (rewardTopicEntity != null
                                && !TextUtils.isEmpty(rewardTopicEntity.getA())) {
                            c = rewardTopicEntity.getA();
                            // Titles longer than 10 characters are cut to 10 and marked with an
                            // ellipsis; a 12-character title becomes its first 10 characters plus
                            // "...".
                            if (c.length() > 10) {
                                c = c.substring(0, 10);
                                c = c + "...";
                            }
                        }
                        else if (rewardTopicEntity != null
                                && !TextUtils.isEmpty(rewardTopicEntity.getH())) {
                            // 实时话题
                            c = rewardTopicEntity.getH();
                            if (c.length() > 10) {
                                c = c.substring(0, 10);
                                c = c + "...";
                            }
                        }
                        // A missing entity or an empty b becomes "", so the template below never
                        // receives null.
                        String b = rewardTopicEntity != null ? rewardTopicEntity.getB() : "";
                        if (TextUtils.isEmpty(b)) {
                            b = "";
                        }
                        // The template receives the truncated title first and b second.
                        msg = String.format(ResourceUtil
                                .getString(R.string.chat_adapter_get_money), c, b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MessageType.TYPE_WIN_ARTICLE_REWARD:
                // Same flow as the reward case above, but only getA is consulted for the title and
                // a different template is used.
                msg = "";
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject jsonObjectE = jsonObject.getJSONObject("e");
                        String k = jsonObjectE.optString("k");
                        RewardArticleEntity rewardArticleEntity = MessageParser
                                .parseRewardArticleContent(k);
                        String c = "";
                        // 悬赏文
                        if (rewardArticleEntity != null
                                && !TextUtils.isEmpty(rewardArticleEntity.getA())) {
                            c = rewardArticleEntity.getA();
                            if (c.length() > 10) {
                                c = c.substring(0, 10);
                                c = c + "...";
                            }
                        }
                        String b = rewardArticleEntity != null ? rewardArticleEntity.getB() : "";
                        if (TextUtils.isEmpty(b)) {
                            b = "";
                        }
                        msg = String.format(ResourceUtil
                                .getString(R.string.chat_adapter_get_article_money), c, b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MessageType.TYPE_SYSTEM_USER_EXIT_GROUP:
                // Group and meeting system events put the content into a per-event template as its
                // only argument.
                msg = String.format(getString(R.string.user_exit_group), content);
                break;
            case MessageType.TYPE_SYSTEM_USER_ENTER_GROUP:
                msg = String.format(getString(R.string.user_enter_group), content);
                break;
            case MessageType.TYPE_SYSTEM_USER_KICK_GROUP:
                msg = String.format(getString(R.string.user_kick_group), content);
                break;
            // Both welcome and invite events share one fixed message that ignores the content.
            case MessageType.TYPE_SYSTEM_WELCOME_ADD_GROUP:
            case MessageType.TYPE_SYSTEM_USER_INVITE_GROUP:
                msg = getString(R.string.welcome_add_group);
                break;
            case MessageType.TYPE_SYSTEM_USER_EXIT_MEETING:
                msg = String.format(getString(R.string.user_exit_meeting), content);
                break;
            case MessageType.TYPE_SYSTEM_USER_ENTER_MEETING:
                msg = String.format(getString(R.string.user_enter_meeting), content);
                break;
            case MessageType.TYPE_SYSTEM_USER_KICK_MEETING:
                msg = String.format(getString(R.string.user_kick_meeting), content);
                break;
            case MessageType.TYPE_SYSTEM_WELCOME_ADD_MEETING:
            case MessageType.TYPE_SYSTEM_USER_INVITE_MEETING:
                msg = getString(R.string.welcome_add_meeting);
                break;
            case MessageType.TYPE_GIFT_CHAT_LOG:
                // As the last case, this needs no break; any case added after it would need one.
                msg = getString(R.string.gift);

        }
        return msg;
    }

    /**
     * 根据错误码获取错误信息
     * @param errorCode
     * @return
     */
    public static String getErrorString(int errorCode) {
        // Codes 0 and below come from the client side; the positive codes are the server's own
        // definitions.
        LogUtil.d("errorCode=" + errorCode);
        String tips;
        Context context = ServiceManager.getInstance().getContext();
        switch (errorCode) {
            case 0:
                tips = context.getString(R.string.success);
                break;

            case -1:
                tips = context.getString(R.string.push);
                break;

            case -2:
                tips = context.getString(R.string.timeout);
                break;

            case -3:
                tips = context.getString(R.string.system_error);
                break;

            case -4:
                tips = context.getString(R.string.reconnected_success);
                break;

            // Shares the timeout message with -2, so both codes show the same text.
            case -113:
                tips = context.getString(R.string.timeout);
                break;

            /* 服务器错误码定义 */
            case 4:
                tips = context.getString(R.string.msgbodyerr);
                break;

            case 5:
                tips = context.getString(R.string.vernotexist);
                break;

            case 6:
                tips = context.getString(R.string.auth_error_unregisted);
                break;

            case 7:
                tips = context.getString(R.string.syserr);
                break;

            case 8:
                tips = context.getString(R.string.usernamepwderr);
                break;

            case 9:
                tips = context.getString(R.string.phonebinded);
                break;

            case 10:
                tips = context.getString(R.string.regetvericode);
                break;

            case 11:
                tips = context.getString(R.string.vericodeexist);
                break;

            case 12:
                tips = context.getString(R.string.filekeyerr);
                break;

            case 13:
                tips = context.getString(R.string.filelenerr);
                break;

            case 14:
                tips = context.getString(R.string.filenotexist);
                break;

            case 15:
                tips = context.getString(R.string.fileformaterr);
                break;

            case 16:
                tips = context.getString(R.string.useroffline);
                break;

            case 18:
                tips = context.getString(R.string.phoneregister);
                break;

            case 20:
                tips = context.getString(R.string.up_load_too_long);
                break;
            // Codes 19 and 33 share one message.
            case 19:
            case 33:
                tips = context.getString(R.string.kick_or_close_group);
                break;
            case 49:
                tips = context.getString(R.string.str_org_no_login_right);
                break;
            case 50:
                tips = context.getString(R.string.str_org_no_right);
                break;
            case 51:
                tips = context.getString(R.string.content_delete);
                break;
            case 52:
                tips = context.getString(R.string.errcode_org_not_exist);
                break;
            case 56:
                tips = context.getString(R.string.str_org_name_exist);
                break;
            case 57:
                tips = context.getString(R.string.str_org_folder_max);
                break;
            case 58:
                tips = context.getString(R.string.str_dir_not_exist);
                break;
            case 59:
                tips = context.getString(R.string.no_punch_card);
                break;
            case 60:
                tips = context.getString(R.string.punch_card_time_error);
                break;
            case 61:
                tips = context.getString(R.string.already_punch_card);
                break;
            case 62:
                tips = context.getString(R.string.illegal_operation);
                break;
            case 63:
                tips = context.getString(R.string.department_more_then_limit);
                break;
            case 64:
                tips = context.getString(R.string.department_has_employees);
                break;
            case 65:
                tips = context.getString(R.string.enterprise_more_then_limit);
                break;
            case 67:
                tips = context.getString(R.string.depart_no_exist);
                break;
            case 68:
                tips = context.getString(R.string.purse_no_open);
                break;

            case 69:
                tips = context.getString(R.string.purse_open_repeat);
                break;
            case 70:
                tips = context.getString(R.string.pay_pwd_err);
                break;
            case 71:
                tips = context.getString(R.string.purse_not_money);
                break;
            case 75:
                tips = context.getString(R.string.max_leave_count);
                break;
            case 76:
                tips = context.getString(R.string.max_git_not_exsit);
                break;
            // Any code not listed, including gaps such as 17 or 66, is logged and shown as an
            // unknown error, so the method never returns null.
            default:
                LogUtil.d("get error string", "unknow errorCode = " + errorCode);
                tips = context.getString(R.string.unknown_error);
                break;
        }
        return tips;
    }

    /**
     * 获取颜色
     * 
     * @param occpied
     * @return
     */
    public static int getOccupyRes(int occpied) {
        // Cycles through three background colours by remainder, so consecutive values get
        // different colours.
        int RES = R.color.color_ffcccc;
        // A negative value gives a negative remainder, which matches no case and keeps the first
        // colour.
        int index = occpied % 3;
        switch (index) {
            case 0:
                RES = R.color.color_ffcccc;
                break;

            case 1:
                RES = R.color.color_ccecff;
                break;
            case 2:
                RES = R.color.color_fce8b1;
                break;
        }
        return RES;
    }

    /**
     * 按长度截取标题和内容
     * 
     * @param content
     * @param titleLimit
     * @return
     */
    public static String[] getTitleContentByLimit(String content, int titleLimit) {
        // Splits text into a title of titleLimit characters and the remainder, backing off one
        // char so that a two-char emoji is not cut in half.
        String[] titleAndContent = null;
        // Text shorter than the limit, or null text, returns null instead of an array.
        if (content != null && content.length() >= titleLimit) {
            String title = content.substring(0, titleLimit - 0); // 截取标题
            String strContent = content.substring(titleLimit - 0);// 截取内容
            // Counts emoji chars in the title; an odd count with an emoji as the last char means
            // the cut falls inside a pair.
            int count = 0;// 表情字符占两个char字节，需要记录一下不成对的表情数量
            boolean isEmojiLast = false;
            for (int i = 0; i < title.length(); i++) {
                char c = title.charAt(i);
                boolean isEmoji = CharacterUtil.isEmojiCharacter(c);
                if (CharacterUtil.isEmojiCharacter(c)) {
                    ++count;
                }
                if (i == title.length() - 1) {
                    isEmojiLast = isEmoji;
                }
            }
            // With limit 5 and a title of one full emoji (2 chars), two letters and the first half
            // of another emoji, count is 3 and the last char is emoji, so the limit drops to 4 and
            // that half moves to the content.
            if (isEmojiLast && count % 2 != 0) {
                titleLimit--;
                title = content.substring(0, titleLimit);
                strContent = content.substring(titleLimit);
            }
            titleAndContent = new String[] {
                    title, strContent
            };
        }

        return titleAndContent;
    }

    /**
     * Rounds to the nearest pixel for positive values; 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
     * so 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; 5px at density 1.5 gives 3.33 + 0.5, truncated to
     * 3.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Looks up a layout by file name at runtime; getIdentifier returns 0 when no layout of that
     * name exists in this package.
     */
    public static int getLayoutId(Context context, String strFile) {
        int resIdent = context.getResources().getIdentifier(strFile, "layout",
                context.getPackageName());
        return resIdent;
    }

    public static String formatFloat(float price) {

        // Always two decimals, using the default locale's separator; 1.5 formats as "1.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = decimalFormat.format(price);//format 返回的是字符串

        return p;
    }

    public static String getPriceViewForPurse(Context context, int price, int id) {
        // price is in hundredths, so 150 with a suffix resource gives "1.50" followed by that
        // suffix.
        return formatFloat(price / 100f) + context.getResources().getString(id);
    }

    public static String getPriceViewLimitForPurse(Context context, int price, int id) {
        return context.getResources().getString(id) + formatFloat(price / 100f);
    }

    public static String getPriceView(Context context, int price, int suffix) {
        // Shows decimals only when the amount has a fractional part: 150 gives "1.5" plus the
        // suffix, 200 gives "2" plus the suffix, with no trailing zeros.
        return price % 100 > 0 ? (price / 100f)
                + context.getResources().getString(suffix) : (price / 100)
                + context.getResources().getString(suffix);
    }

    /**
     * Same rule as above without a suffix; the context parameter is not used.
     */
    public static String getPriceView(Context context, int price) {
        return price % 100 > 0 ? (price / 100f) + "" : (price / 100) + "";
    }

    /**
     * Same decimal rule as getPriceView, but the resource string is placed before the amount.
     */
    public static String getPriceViewLimit(Context context, int price, int preffix) {
        return price % 100 > 0 ? context.getResources().getString(preffix)
                + (price / 100f) : context.getResources().getString(preffix) + (price / 100);
    }

    public static int getScreenWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void goToBoundTel(Context context) {
        Intent intent = new Intent();
        try {
            // The target activity is resolved by class name at runtime, so this module needs no
            // compile-time reference to it.
            intent.setClass(context, Class
                    .forName("com.dravivan.mainPro.ui.login.RegisterActivity"));
            // The extra is read by the register screen to choose its mode; the value 1 is passed
            // as is.
            intent.putExtra("TARGET_TYPE", 1);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("catch", "launch RegisterActivity" + e);
        }
    }
}
