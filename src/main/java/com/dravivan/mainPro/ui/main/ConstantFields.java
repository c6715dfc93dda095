/*
 * Holds one static Uri that any code in the process can read or replace.
 */
package com.dravivan.mainPro.ui.main;

import android.net.Uri;

public class ConstantFields {

    public static Uri mUri;

}
