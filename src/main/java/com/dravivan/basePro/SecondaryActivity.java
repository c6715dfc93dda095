package com.dravivan.basePro;

/**
 * Base of the screens opened from the main screen. It keeps everything of BaseActivity (status
 * bar, dialogs, the finish broadcast), so a sign out closes these screens too.
 */
public class SecondaryActivity extends BaseActivity
{

}
