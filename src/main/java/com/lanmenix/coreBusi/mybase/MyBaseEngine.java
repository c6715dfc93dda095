package com.lanmenix.coreBusi.mybase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Holds the context and delegate only through weak references, so the engine never keeps them
 * alive; the getters return null once they are collected.
 */
public class MyBaseEngine<T> {

    private WeakReference<T> mDelegate;
    private WeakReference<Context> mContext;
    private Handler mHandler;

    public MyBaseEngine(final Context _context){
        this(_context,null);
    }
    public MyBaseEngine(final Context _context,final T _delegate){
        setContext(_context);
        setDelegate(_delegate);
    }

    /**
     * A null delegate is ignored, so any earlier delegate is kept rather than cleared.
     */
    public void setDelegate(final T _delegate) {
        if(_delegate != null) {
            mDelegate = new WeakReference<>(_delegate);
        }
    }

    public T getDelegate() {
        return mDelegate == null ? null : mDelegate.get();
    }

    public void setContext(final Context _context) {
        if(_context != null) {
            mContext = new WeakReference<>(_context);
        }
    }

    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    private Handler getEngineMainHandler() {
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Always posts to the main looper, even from the main thread, so the runnable runs later and
     * never inline; a null runnable is ignored.
     */
    protected void runOnUiThread(final Runnable _runnable) {
        if(_runnable != null) {
            final Handler _handler = getEngineMainHandler();
            if(_handler != null) {
                _handler.post(_runnable);
            }
        }
    }
}
