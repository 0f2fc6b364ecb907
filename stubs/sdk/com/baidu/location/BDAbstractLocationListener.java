/*
 * Stand-in for Baidu's location listener (Baidu's location SDK is not served here).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
