package com.dravivan.mainPro;

import com.lanmenix.coreBusi.BaseApplication;

/**
 * The Application that the manifest names: BaseApplication does the start-up work.
 */
public class DravivanApplication extends BaseApplication {
}
