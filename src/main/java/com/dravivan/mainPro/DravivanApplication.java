package com.dravivan.mainPro;

import com.lanmenix.coreBusi.BaseApplication;

/**
 * The Application that the manifest names: BaseApplication does the start-up work, then the
 * product's own resources (the emoji set) are registered.
 */
public class DravivanApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ProductIniter.init(this);
    }
}
