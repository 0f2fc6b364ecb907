/*
 * Stand-in for Baidu's location options (Baidu's location SDK is not served here): the setters
 * LocationProvider calls; the scan span and auto-notify mode steer the stand-in client.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public boolean openGps;
    private int scanSpan;
    private boolean autoNotify;

    public void setLocationMode(LocationMode locationMode) {
    }

    /** Android's fix is reported as it is, whatever coordinate type is asked for. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }

    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    boolean isAutoNotify() {
        return autoNotify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
