/*
 * Receives Player's per-frame decibel level and progress fraction.
 */
package com.dravivan.basePro.module.audio;

public abstract  class PlayVolumeCallBack {
    public abstract void onVolumeChange(double volume,float progressPercent);

}
