/*
 * Checks how DomainHelper picks hosts and the TCP port from settings stored in DataStore. Draw
 * hosts come from the list that matches the stored location. The port is the base port lowered by
 * some amount within the stored range.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bingo.calc.DataStore;
import app.bingo.calc.StringCodec;

/**
 * Hosts come from the stored settings, Base64-encoded as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void hostPickedFromTheListOfTheStoredLocation() {
        // A comma-separated list in which each host is encoded on its own.
        DataStore.instance.updateSetting(ctx, "hk_draw_domain",
                StringCodec.encode("127.0.0.1") + "," + StringCodec.encode("127.0.0.2"));
        DataStore.instance.updateSetting(ctx, "tw_drawing_domain", StringCodec.encode("127.0.0.3"));
        DataStore.instance.updateSetting(ctx, "forum_domain", StringCodec.encode("127.0.0.4"));

        DataStore.instance.saveLocation(ctx, "HK");
        List<String> hkHosts = Arrays.asList("127.0.0.1", "127.0.0.2");
        // Repeated because the host taken from the list can vary between calls, and each pick must
        // be one of the two.
        for (int i = 0; i < 20; i++) {
            assertTrue(hkHosts.contains(DomainHelper.getDrawDomain(ctx)));
        }
        // Lower-case "tw" selects the tw_drawing_domain host.
        DataStore.instance.saveLocation(ctx, "tw");
        assertEquals("127.0.0.3", DomainHelper.getDrawingDomain(ctx));
        assertEquals("127.0.0.4", DomainHelper.getForumDomain(ctx));
    }

    @Test
    public void portWithinRangeBelowTheBasePort() {
        DataStore.instance.updateSetting(ctx, "tcp_port", "9528");
        DataStore.instance.updateSetting(ctx, "port_range", "3");
        for (int i = 0; i < 20; i++) {
            int port = DomainHelper.getTcpPort(ctx);
            // With base 9528 and range 3, the port falls in 9525 to 9528 inclusive.
            assertTrue(String.valueOf(port), port >= 9525 && port <= 9528);
        }
        // a port that is no number falls back to 9528, a missing range to 0
        DataStore.instance.updateSetting(ctx, "tcp_port", "95x8");
        // An empty value removes the setting, so the range is missing and the port is exactly the
        // fallback.
        DataStore.instance.updateSetting(ctx, "port_range", "");
        assertEquals(9528, DomainHelper.getTcpPort(ctx));
    }
}
