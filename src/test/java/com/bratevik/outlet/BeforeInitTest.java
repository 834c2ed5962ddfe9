/*
 * Checks that init with null AppInfo leaves the engine untouched and stores no context, and that
 * the cache and the package-name lookup give nothing before a successful init.
 */
package com.bratevik.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratevik.jni.EngineLog;
import com.bratevik.jni.YYSdk;
import com.privonix.SDKParam.SDKParam.LoginInfo;
import com.privonix.platform.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nothing may have started the SDK before this, so it runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {
	@Test
	public void initWithoutAppInfoDoesNothingAndNothingWorksBeforeInit() throws Exception {
		EngineLog log = new EngineLog();
		// The null AppInfo must stop init before any engine call, so the log stays empty.
		IProtoMgr.instance().init(RuntimeEnvironment.getApplication(), null, new LoginInfo());
		assertTrue(log.lines().isEmpty());
		assertNull(IProtoMgr.getAppContext());

		// Data cached before init is not kept: reading it back gives null.
		Common.cacheData("k", new byte[] { 1 });
		assertNull(Common.getDataFromCache("k"));
		assertEquals(0, new YYSdk(null).getPackageName().length);
	}
}
