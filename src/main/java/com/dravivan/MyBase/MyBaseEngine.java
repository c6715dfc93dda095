/*
 * Holds a context and a typed delegate only through weak references, so an engine never keeps an
 * activity or listener alive. Getters return null when a value was never set or has been
 * reclaimed, and setters ignore null, so they cannot clear a reference. runOnUiThread hands work
 * to a main-looper Handler that is created on first use.
 */
package com.dravivan.MyBase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class MyBaseEngine<T>
{
    private WeakReference<Context> mContext;
    private WeakReference<T> mDelegate;
    private Handler mHandler;

    public MyBaseEngine(Context _context)
    {
        this(_context, null);
    }

    public MyBaseEngine(Context _context, T _delegate)
    {
        setContext(_context);
        setDelegate(_delegate);
    }

    public void setDelegate(T _delegate)
    {
        if (null != _delegate)
        {
            mDelegate = new WeakReference<T>(_delegate);
        }
    }

    public T getDelegate()
    {
        return null == mDelegate ? null : mDelegate.get();
    }

    public void setContext(Context _context)
    {
        if (null != _context)
        {
            mContext = new WeakReference<Context>(_context);
        }
    }

    public Context getContext()
    {
        return null == mContext ? null : mContext.get();
    }

    private Handler getEngineMainHandler()
    {
        if (null == mHandler)
        {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * @method runOnUiThread
     * @Description 在应用程序主线程中执行任务
     * 
     * @param _runnable
     */
    protected void runOnUiThread(Runnable _runnable)
    {
        if (null != _runnable)
        {
            Handler _handler = getEngineMainHandler();
            if (null != _handler)
            {
                // Always posts, even when called from the main thread, so the runnable runs on a
                // later loop pass rather than inline.
                _handler.post(_runnable);
            }
        }
    }
}
