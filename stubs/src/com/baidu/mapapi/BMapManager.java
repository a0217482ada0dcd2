// Stand-in for the Baidu map SDK's engine manager.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's engine manager. The stand-in map, search and location classes
 * run without an engine, so there is nothing to set up or tear down; with no key to check and no
 * network to lose, the listener is never called.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public void destroy() {
	}
}
