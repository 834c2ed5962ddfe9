package com.bratevik.outlet;

import static org.junit.Assert.assertEquals;

import com.bratevik.jni.EngineLog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** deInit leaves the singleton spent, so this runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class DeInitTest {
	@Test
	public void deInitStopsTheEngineAndLaterCallsFail() throws Exception {
		IProtoMgr mgr = IProtoMgr.instance();
		mgr.init(RuntimeEnvironment.getApplication(), IProtoMgrTest.appInfo(), null);
		EngineLog log = new EngineLog();
		mgr.deInit();
		assertEquals(Arrays.asList("DeInitSDK"), log.calls());
		assertEquals(SDKParam.RequestRes.REQ_FAILED, mgr.sendRequest(new byte[] { 1 }));
		assertEquals(0, mgr.getYCTokenHex(new byte[] { 1 }).length);
		assertEquals(0, mgr.getYCTokenBin(new byte[] { 1 }).length);
		assertEquals(Arrays.asList("DeInitSDK"), log.calls());
	}
}
