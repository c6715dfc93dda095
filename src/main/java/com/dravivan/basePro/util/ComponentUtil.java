/*
 * Opens activities of other modules by resolving their class names at runtime with Class.forName
 * and starting them from the given Context. A missing class raises ClassNotFoundException, which
 * each method catches and logs, so the call then does nothing else. Only the first overload, the
 * school push method and the setting method attach extras, each under fixed string keys the target
 * has to read.
 */
package com.dravivan.basePro.util;

import android.content.Context;
import android.content.Intent;

import com.lanmenix.util.LogUtil;

/**
 * 动态组件跳转工具类
 * 
 */
public class ComponentUtil {

    /**
     * 跳转至转发页面
     * @param context
     * @param title
     * @param logo
     * @param linkUrl
     * @param srcId
     * @param srcName
     */
    public static void startForwardComponent(Context context,String title,String logo,String linkUrl,String srcId,String srcName){
        try {
            // All five values go in as String extras, so a null argument is stored as a null extra
            // rather than left out.
            Intent intent = new Intent(context,Class.forName("com.dravivan.circle.CircleForwardActivity"));
            intent.putExtra("TITLE",title);
            intent.putExtra("LOGO",logo);
            intent.putExtra("LINK_URL",linkUrl);
            intent.putExtra("SRC_FROM_ID",srcId);
            intent.putExtra("SRC_FROM_NAME",srcName);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.d(ComponentUtil.class.getSimpleName(),"startForwardComponent e->",e.toString());
        }
    }

    /**
     * 按类名跳转至指定页面
     * @param context
     * @param className
     */
    public static void startForwardComponent(Context context,String className){
        try {
            // className must be fully qualified; a simple name like "MainActivity" is not found
            // and is only logged.
            Intent intent = new Intent(context,Class.forName(className));
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.d(ComponentUtil.class.getSimpleName(),"startForwardComponent e->",e.toString());
        }
    }

    /**
     * 跳转至  老师/家长  作业/家作
     * @param context
     * @param typeParam
     */
    public static void startSchoolPushComponent(Context context,int typeParam){
        try {
            Intent intent = new Intent(context,Class.forName("com.dravivan.school.schoolcalendar.work.WorkPushActivity"));
            // The int goes under "TYPE" here but under "EXTRA_TYPE" in
            // startChatboxSettingComponent, so each target reads a different key.
            intent.putExtra("TYPE",typeParam);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.d(ComponentUtil.class.getSimpleName(),"startWorkPushComponent e->",e.toString());
        }
    }

    /**
     * 消息屏蔽监控接口
     * @param context
     * @param chatType
     */
    public static void startChatboxSettingComponent(Context context,int chatType){
        try {
            Intent intent = new Intent(context,Class.forName("com.dravivan.school.schoolcalendar.work.WorkPushSettingActivity"));
            intent.putExtra("EXTRA_TYPE",chatType);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.d(ComponentUtil.class.getSimpleName(),"startChatboxSettingComponent e->",e.toString());
        }
    }
}
