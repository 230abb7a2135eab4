/*
 * Checks that starting the application sets its static fields: appContext is the application,
 * versionCode is 1 and the tablet layout is off. It also checks that the stored device id decodes
 * to a UUID and stays the same after a second onCreate.
 */
package hk.braderix.m6.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.bingo.calc.DataStore;
import app.bingo.calc.StringCodec;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startSetsStaticsAndKeepsOneDeviceId() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.appContext);
        assertEquals(1, MyApplication.versionCode);
        assertFalse(MyApplication.isTabletLayout);

        String devId = DataStore.instance.getDevId(app);
        // UUID.fromString throws if the decoded id is not UUID-shaped, which would fail the test.
        UUID.fromString(StringCodec.decode(devId));
        // Running onCreate again must reuse the stored id instead of making a new one.
        app.onCreate();
        assertEquals(devId, DataStore.instance.getDevId(app));
    }
}
