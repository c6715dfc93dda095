/*
 * Shared base for service classes that send SDK requests and route replies to callers and to UI
 * listeners. A request's send result is a sequence number; onReqSend stores the one-shot callback
 * under it, and onReqHandle later removes it by the reply's seq and calls it. Push-style updates
 * go to notifiers registered per cmd through notifyUI. invokeMethod sends an incoming RspParam to
 * the @InjectHandle method whose cid matches. The index helpers merge paged, indexed data, keeping
 * the run of consecutive indices.
 */
package com.dravivan.basePro.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dravivan.basePro.service.Interface.INotifyHanlder;
import com.dravivan.basePro.service.entity.Interface.IIndexBean;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;
import com.rm.sdk.Sdk_define_thpart;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务基类
 */
public class BaseService implements INotifyHanlder {

    /**
     * Pending callbacks, keyed by the sequence number returned when the request was sent.
     */
    protected SparseArray<JBusiCallback> callbacks=new SparseArray<JBusiCallback>();

    protected SparseArray<Object>params=new SparseArray<Object>();
    /**
     * Created lazily on the first registNotifier, so it stays null until a listener is added.
     */
    protected SparseArray<List<JBusiNotifier>> notifiers=null;

    public static final int REFRESH_UP=1;
    public static final int REFRESH_DOWN=2;


    public JBusiCallback getCallback(int seq){
        JBusiCallback jBusiCallback=callbacks.get(seq);
        // Removing on lookup makes each callback one-shot; a second reply with the same seq finds
        // nothing.
        callbacks.remove(seq);
        return jBusiCallback;
    }

    /**
     * 清除callBack
     */
    @Override
    public void clearCallBack(){
        callbacks.clear();
    }

    /**
     * 清除callBack
     */
    public void cleanCallBack(int seq){
        callbacks.remove(seq);
    }

    @Override
    public void cleanCallBack(JBusiCallback jBusiCallback){
        int i=0;
        // i is not advanced after removeAt, because the removal shifts the next entry down into
        // slot i; comparison is by reference, so every entry holding this exact object is removed.
        while(i<callbacks.size()){
            if(callbacks.valueAt(i)==jBusiCallback){
                callbacks.removeAt(i);
                continue;
            }
            i++;
        }
    }

    public Object getParam(int seq){
        Object param=params.get(seq);
        params.remove(seq);
        return param;
    }

    public Object getParamNotRemove(int seq){
        Object param=params.get(seq);
        params.get(seq);
        return param;
    }

    @Override
    public void registNotifier(int type,JBusiNotifier notifier){
        if(notifiers==null){
            notifiers=new SparseArray<List<JBusiNotifier>>();
        }
        List<JBusiNotifier>noteifier=notifiers.get(type);
        if (noteifier==null){
            noteifier=new ArrayList<JBusiNotifier>();
            notifiers.put(type,noteifier);
        }

        // contains uses equals, so registering the same notifier twice for a type keeps one entry.
        if (!noteifier.contains(notifier)){
            noteifier.add(notifier);
        }

    }

    @Override
    public void unRegistNotifier(int type, JBusiNotifier notifier) {
         if (notifiers!=null){
            List<JBusiNotifier>noteifier=notifiers.get(type);

            if (noteifier!=null){
                  noteifier.remove(notifier);
            }
        }
    }

    public List<JBusiNotifier> getNotifierList(int type){
        if(notifiers==null){
            return null;
        }else{
            return notifiers.get(type);
        }
    }

    /**
     * 返回当前函数的函数名
     */
    public static String _FUNC_()
    {
        // Frame 0 is _FUNC_ itself, so frame 1 is the method that called it, and that method's
        // name is returned.
        StackTraceElement ste = new Exception().getStackTrace()[1];
        return ste.getMethodName();
    }

    /**
     * 获取错误信息，当前直接返回错误码
     */
    public int getErrorMsgRes(int errCode){
        // Returns the code unchanged, so onReqHandle passes the raw server errcode on; a subclass
        // override changes what every callback receives.
        return errCode;
    }

    protected void ackMessage(RspParam rsp){
        ackMessage(rsp, null);
    }
    
    /**
     * Answers a received message with the same mid, cid and seq, reqType 0, length 0 and no
     * callback, so no reply to the ack is tracked.
     */
    protected void ackMessage(RspParam rsp,String body){
        ReqParam reqParam = new ReqParam ();
        reqParam.setMid(rsp.getMid());
        reqParam.setCid(rsp.getCid());
        reqParam.setSeq(rsp.getSeq());
        reqParam.setReqType(0);
        if(!TextUtils.isEmpty(body)){
            reqParam.setParam(body);
        }
        LogUtil.printInfo(getClass().getSimpleName(), "ackSeq = " + (int) rsp.getSeq());
        reqParam.setLen(0);
        JBusiService.getInstance().asyncRequest(reqParam, null);
    }

    protected void onReqSend(int ret,int mid,JBusiCallback callback,int cmd){
        if(callback==null){
            return ;
        }
        // -1 and -2 are send failures reported to the callback at once, as NET_ERROR and
        // NORMAL_ERROR_INIT; any other value is taken as a seq and the callback waits in callbacks
        // for the reply.
        if(ret==-1){
            callback.callback(null,mid,cmd,ErrorCode.NET_ERROR);
        }else if(ret==-2){
            callback.callback(null,mid,cmd,ErrorCode.NORMAL_ERROR_INIT);
        }else{
            callbacks.put(ret,callback);
        }
    }

    protected void onReqSend(Object param,int ret,int mid,JBusiCallback callback,int cmd){
        if(callback==null){
            return ;
        }
        if(ret==-1){
            callback.callback(param,mid,cmd,ErrorCode.NET_ERROR);
        }else if(ret==-2){
            callback.callback(param,mid,cmd,ErrorCode.NORMAL_ERROR_INIT);
        }else{
            callbacks.put(ret,callback);
        }
    }

    /**
     * Takes the callback directly instead of looking it up by seq, so nothing is removed from
     * callbacks here.
     */
    protected void onReqHandle(int mid, JBusiCallback callback, RspParam rsp,int cmd,Object result){
        if(callback==null){
            return ;
        }
        if(rsp.getErrcode()==0){
            callback.callback(result,mid,cmd,0);
        }else{
            callback.callback(result, mid, cmd, getErrorMsgRes(rsp.getErrcode()));
        }
    }

    protected void onReqHandle(int mid,RspParam rsp,int cmd,Object result){
        // Removes the pending callback by the reply's seq; an unknown or already-answered seq is
        // ignored.
        JBusiCallback callback=getCallback(rsp.getSeq());
        if(callback==null){
            return ;
        }
        if(rsp.getErrcode()==0){
            callback.callback(result,mid,cmd,0);
        }else{
            callback.callback(result, mid, cmd, getErrorMsgRes(rsp.getErrcode()));
        }
    }

    protected void notifyUI(int mid,Object data, int cmd){
        LogUtil.d(" serviecId ="+ Integer.toHexString(mid) +" cmd="+Integer.toHexString(cmd));
        // Listeners are keyed by the type given at registration, so that type must equal the cmd
        // passed here.
        List<JBusiNotifier> notifier=getNotifierList(cmd);
        if(notifier!=null){
            for(int i=0;i<notifier.size();i++){
                  notifier.get(i).notify(data,mid,cmd);
            }
        }
    }

    /**
     * 获取加载index
     */
    protected int getLoadIndex(List<IIndexBean> srcData,List<IIndexBean> viewData){
        // Example: indices 10, 9, 8, 5 add 10, 9, 8 to viewData and stop at 5, since 8 − 5 = 3 >
        // 1; the return value is 10, the first index. An empty list returns 0.
        int startIndex = 0;
        if(srcData.size() > 0){
            startIndex = srcData.get(0).getIndex();
        }
        int index = 1;
        if(srcData.size() > 1){ //多于一条数据
            viewData.add(srcData.get(0));
            while(index < srcData.size()) {
                // The check passes when the next index is at most one lower, or equal or higher.
                if(srcData.get(index - 1).getIndex() - srcData.get(index).getIndex() <= 1) {
                    viewData.add(srcData.get(index));
                } else {
                    break;
                }
                index ++;
            }
        } else {
            viewData.addAll(srcData);
        } //此情况下 不作对比
        return startIndex;
    }

    /**
     * 下拉获取index
     */
    protected int[] getDownIndex(List<IIndexBean> srcData,List<IIndexBean> viewData,int lastIndex){
        int startIndex = 0;
        int afterIndex = 0;
        int index = 1;
        if(srcData.size() > 1){ //多于一条数据
            // The first item is compared with lastIndex to see if the page follows on from what
            // was last loaded.
            int max     = srcData.get(0).getIndex();
            // Example: lastIndex 11 with 10, 9, 8, 5 gives 11 − 10 = 1, so 10, 9, 8 are added; the
            // break at 5 returns {8, 5}. If the whole page is consecutive, the result is {last
            // item's index, 0}.
            if(lastIndex - max <= 1){ //与上次位置连续
                viewData.add(srcData.get(0));
                startIndex = srcData.get(srcData.size() - 1).getIndex();

                while(index < srcData.size()) {
                    if (srcData.get(index - 1).getIndex() - srcData.get(index).getIndex() <= 1) {
                        viewData.add(srcData.get(index));
                    } else {
                        startIndex = srcData.get(index - 1).getIndex();
                        afterIndex = srcData.get(index).getIndex();
                        break;
                    }
                    index++;
                }
            }else{ //加载新数据
                // Not consecutive, e.g. lastIndex 20 with first index 10: nothing is added and
                // {20, 10} marks the gap.
                startIndex = lastIndex;
                afterIndex = max;
            }
        } else {
            viewData.addAll(srcData);
            // With zero or one item, afterIndex stays 0 and startIndex is lastIndex when empty, or
            // the single item's index.
            if(viewData.isEmpty()){
                startIndex = lastIndex;
            }else{
                startIndex = srcData.get(0).getIndex();
            }
        } //此情况下 不作对比
        return new int[]{startIndex,afterIndex};
    }

    /**
     * 上拉获取index
     */
    protected int[] getUpIndex(List<IIndexBean> srcData,List<IIndexBean> viewData,int lastIndex){
        int startIndex = 0;
        int afterIndex = 0;
        if(srcData.size() > 1){ //多于一条数据
            // Walks from the end of the list backwards; example: 5, 8, 9, 10 adds 10, 9, 8 and
            // breaks at 5, since 8 − 5 = 3 > 1, giving {8, 5}.
            viewData.add(srcData.get(srcData.size() - 1)); //最后一条
            startIndex = srcData.get(srcData.size() - 1).getIndex(); //最后一条的位置
            int index = srcData.size() - 2; //跳过倒数第一条

            while(index > -1) {
                if (srcData.get(index + 1).getIndex() - srcData.get(index).getIndex() <= 1) { //倒叙 和上一条对比index
                    viewData.add(srcData.get(index));
                } else {
                    startIndex = srcData.get(index + 1).getIndex();
                    afterIndex = srcData.get(index).getIndex();
                    break;
                }
                index--;
            }
        } else {
            //不多于一条数据
            viewData.addAll(srcData);
            if(viewData.isEmpty()){
                startIndex = lastIndex;
            }else{
                startIndex = srcData.get(0).getIndex();
            }
        } //此情况下 不作对比
        return new int[]{startIndex,afterIndex};
    }

    /**
     * 反射调用
     * @param param
     */
    protected final void invokeMethod(RspParam param){
        boolean match = false;
        Class<? extends BaseService> pClass = getClass();
        // getDeclaredMethods covers only the runtime class's own methods, inherited handlers
        // included only through the superclass pass below; every method whose cid matches is
        // called, not just the first.
        for(Method method:pClass.getDeclaredMethods()){
            InjectHandle annotation = method.getAnnotation(InjectHandle.class);
            if(annotation!=null){
                int cid=annotation.cid();
                if(param.getCid()==cid){
                    match = true;
                    try {
                        method.setAccessible(true);
                        // Handler exceptions arrive wrapped in InvocationTargetException and are
                        // only logged, so a failing handler does not stop the other matches.
                        method.invoke(this, param);
                    }catch (IllegalAccessException e) {
                        e.printStackTrace();
                        LogUtil.e("catch", e);
                    }catch (InvocationTargetException e) {
                        e.printStackTrace();
                        LogUtil.e("catch", e);
                    }
                }
            }
        }
        // The fallback looks one level up, at the direct superclass only, and only for messages
        // whose mid is MID_TH.
        if(!match && param.getMid() == Sdk_define_thpart.MID_TH){ //子类未处理时 在父类中查找处理方法
            Method[] pMethoder = pClass.getSuperclass().getDeclaredMethods();
            for(Method method:pMethoder){
                InjectHandle annotation = method.getAnnotation(InjectHandle.class);
                if(annotation!=null){
                    int cid=annotation.cid();
                    if(param.getCid()==cid){
                        try {
                            method.setAccessible(true);
                            method.invoke(this, param);
                        }catch (IllegalAccessException e) {
                            e.printStackTrace();
                            LogUtil.e("catch", e);
                        }catch (InvocationTargetException e) {
                            e.printStackTrace();
                            LogUtil.e("catch", e);
                        }
                    }
                }
            }
        }
    }

    protected ReqParam createReqParam(int mid,int cid){
        ReqParam reqParam=new ReqParam();
        reqParam.setMid(mid);
        reqParam.setCid(cid);
        // Outgoing requests use reqType -1, while ackMessage uses 0.
        reqParam.setReqType(-1);
        reqParam.setLen(0);
        return reqParam;
    }
}
