/*
 * Static flags describing which product build is running, each read from a string resource looked
 * up by name through CharacterUtil. init must be called with a context before any query, since
 * every method except isOutNetTest(String) reads the stored context. Comparisons use equals
 * against the constants, so they are case-sensitive and a different value yields false.
 */
package com.dravivan.basePro;

import android.content.Context;

import com.lanmenix.util.CharacterUtil;

/**
 * 产品配置类
 */
public final class ProductConfig
{
    private static final String PRODUCT_TYPE_GREEN = "green_ui";

    private static final String PRODUCT_ID_MPG = "41";

    private static final String PRODUCT_ID_XIANDA = "24";

    private static final String PRODUCT_ID_ZIJIN = "32";

    private static final String PRODUCT_ID_YXZX = "34";

    private static final String OUT_NET_TEST = "203.0.113.10";

    private static final String PRODUCT_NAME_KCB = "kcb";

    private static final String PRODUCT_NAME_KCB_FUTURE = "kcb_future";

    private static final String PRODUCT_NAME_KCB_EXT = "kcb_ext";

    private static final String PRODUCT_NAME_YJHD = "yjhd";

    private static final String PRODUCT_NAME_YUEYUN = "yueyun";

    private static final String PRODUCT_NAME_INDOSINO = "Indosino";

    private static final String PRODUCT_NAME_SAPROTAN = "Saprotan";

    private static final String PRODUCT_NAME_PERSON = "person";

    private static final String PRODUCT_NAME_YL = "yl";
    
    private static final String PRODUCT_NAME_STD96186 = "96186";

    private static final String PRODUCT_NAME_READ_DEL = "read_del";
    /**
     * Held statically from init; passing a long-lived context such as the Application avoids
     * keeping an activity alive.
     */
    static Context context;

    public static void init(Context c)
    {
        context = c;
    }

    public static boolean isKCB()
    {
        // Uses a prefix match rather than equals, so values that begin with it also return true.
        // This includes the values of PRODUCT_NAME_KCB_FUTURE and PRODUCT_NAME_KCB_EXT.
        return CharacterUtil.getStringWithName(context, "product_type").startsWith(PRODUCT_NAME_KCB);
    }

    public static boolean isKCBExt()
    {
        return PRODUCT_NAME_KCB_EXT.equals(CharacterUtil.getStringWithName(context, "product_type"));
    }
    
    public static boolean isKCBFuture()
    {
        return PRODUCT_NAME_KCB_FUTURE.equals(CharacterUtil.getStringWithName(context, "product_type"));
    }
    
    public static boolean isStd96186()
    {
        return PRODUCT_NAME_STD96186.equals(CharacterUtil.getStringWithName(context, "product_type"));
    }

    public static boolean isZijin()
    {
        return PRODUCT_ID_ZIJIN.equals(CharacterUtil.getStringWithName(context, "product_id"));
    }

    public static int getProductId()
    {
        // Integer.parseInt throws NumberFormatException when the product_id resource isn't a
        // decimal integer.
        return Integer.parseInt(CharacterUtil.getStringWithName(context, "product_id"));
    }

    public static boolean isXianda()
    {
        return PRODUCT_ID_XIANDA.equals(CharacterUtil.getStringWithName(context, "product_id"));
    }

    public static boolean isMpg()
    {
        return PRODUCT_ID_MPG.equals(CharacterUtil.getStringWithName(context, "product_id"));
    }

    @Deprecated
    public static boolean isOutNetTest()
    {
        // Reads the server_ip resource; the overload below compares an address supplied by the
        // caller instead.
        return OUT_NET_TEST.equals(CharacterUtil.getStringWithName(context, "server_ip"));
    }

    public static boolean isOutNetTest(String serverIp)
    {
        return OUT_NET_TEST.equals(serverIp);
    }

    public static boolean isProductNameIndosino()
    {
        // product_name is a separate resource from product_type and product_id, so these checks
        // are independent of the ones above.
        return PRODUCT_NAME_INDOSINO.equals(CharacterUtil.getStringWithName(context, "product_name"));
    }

    public static boolean isProductNameSaprotan()
    {
        return PRODUCT_NAME_SAPROTAN.equals(CharacterUtil.getStringWithName(context, "product_name"));
    }

    public static boolean isProductNameYjhd()
    {
        return PRODUCT_NAME_YJHD.equals(CharacterUtil.getStringWithName(context, "product_name"));
    }

    public static boolean isYxzx()
    {
        return PRODUCT_ID_YXZX.equals(CharacterUtil.getStringWithName(context, "product_id"));
    }
}
