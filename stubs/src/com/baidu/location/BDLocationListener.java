// Stand-in for the Baidu location SDK's listener.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener. Fixes arrive on the main thread. The stand-in
 * client finds no places around a fix, so onReceivePoi is never called and need not be written.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	default void onReceivePoi(BDLocation location) {
	}
}
