package com.prilalio.posonline.baidu.service;

import static org.junit.Assert.assertTrue;

import com.android.manbu.StandIn;
import com.android.manbu.baidu.ObjectList;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's threads fetch at the same time, each cleaning up after itself. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	@Test
	public void anotherThreadsCleanLeavesThisAnswerWhole() throws Exception {
		StandIn.start();
		InputStream trips = Network.getResponse(Network.PATH + "2/OBDInfo.aspx?fun=11&ObjectId=10001&stime=2026-12-16");
		Thread other = new Thread(() -> {
			Network.getResponse(Network.PATH + "none.aspx");
			Network.clean();
		});
		other.start();
		other.join();
		assertTrue(ObjectList.inputStreamTOString(trips, "UTF-8").contains("\"Info\""));
	}
}
