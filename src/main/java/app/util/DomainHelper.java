/*
 * Chooses the server hosts and TCP port the app connects to. For the host getters a JVM system
 * property, when set, overrides the built-in encoded hosts; the draw getters reach that override
 * only through their getDefaultDomain fallback. The draw getters map the stored location (CN, TW,
 * HK or OTHER) to a settings key that holds a list of encoded hosts, pick one at random and decode
 * it, falling back to getDefaultDomain whenever a step yields nothing. Every method is static
 * synchronized, so calls serialize on the class lock and the shared Random is never used
 * concurrently.
 */
package app.util;

import android.content.Context;

import app.bingo.calc.AppConstants;
import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.ListUtils;
import app.bingo.calc.StringCodec;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class DomainHelper {

    /**
     * This Random is shared by both draw getters and used only inside synchronized methods.
     */
    private static Random random = new Random(System.currentTimeMillis());

    private DomainHelper() {
    }

    /**
     * A set system property wins over the build flag; otherwise the debug flag picks between two
     * encoded hosts.
     */
    public static synchronized String getDefaultDomain() {
        if (System.getProperty("hkm6.host") != null) {
            return System.getProperty("hkm6.host");
        }
        String domain;
        if (AppConstants.isDebug) {
            domain = StringCodec.decode("MTdsb3R0by5oaw==");
        } else {
            domain = StringCodec.decode("MTkyLjE2OC4xLjEyMw==");
        }
        return domain;
    }

    /**
     * Follows the same override rule as getDefaultDomain but has a different debug host. The draw
     * getters do not use it and fall back only to the default host.
     */
    public static synchronized String getBackupDomain() {
        if (System.getProperty("hkm6.host") != null) {
            return System.getProperty("hkm6.host");
        }
        String domain;
        if (AppConstants.isDebug) {
            domain = StringCodec.decode("MjExLjIxLjkyLjYx");
        } else {
            domain = StringCodec.decode("MTkyLjE2OC4xLjEyMw==");
        }
        return domain;
    }

    public static synchronized String getDrawDomain(Context ctx) {
        String loc = DataStore.instance.getString(ctx, "location");
        if (StringUtils.isBlank(loc)) {
            return getDefaultDomain();
        }
        // A location outside the four known codes leaves list null, which ends in the default host
        // below.
        String list = null;
        if ("CN".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "cn_draw_domain");
        } else if ("TW".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "tw_draw_domain");
        } else if ("HK".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "hk_draw_domain");
        } else if ("OTHER".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "other_draw_domain");
        }
        if (StringUtils.isBlank(list)) {
            return getDefaultDomain();
        }
        // An empty split result or a blank chosen entry falls back to the default host; no other
        // entry is tried.
        List<String> domains = ListUtils.splitList(list);
        if (ListUtils.isListEmpty(domains)) {
            return getDefaultDomain();
        }
        // nextInt(size) gives an index in [0, size); for example, three hosts give 0, 1 or 2 with
        // equal chance.
        String domain = domains.get(random.nextInt(domains.size()));
        if (StringUtils.isBlank(domain)) {
            return getDefaultDomain();
        }
        String decodedDomain = null;
        // A decode failure is logged and then treated like a blank result.
        try {
            decodedDomain = StringCodec.decode(domain);
        } catch (Exception e) {
            AppLog.errorWithClass("decodedDomain error ", domain, e, DomainHelper.class);
        }
        if (StringUtils.isBlank(decodedDomain)) {
            return getDefaultDomain();
        }
        return decodedDomain;
    }

    public static synchronized String getForumDomain(Context ctx) {
        // A stored forum_domain is decoded below, so it must be stored encoded. The property
        // override applies only when no setting exists, and its value is returned without
        // decoding.
        String domain = DataStore.instance.getSetting(ctx, "forum_domain");
        if (StringUtils.isBlank(domain)) {
            if (System.getProperty("hkm6.host") != null) {
                return System.getProperty("hkm6.host");
            }
            if (AppConstants.isDebug) {
                domain = "NjEuMjE2LjkwLjEyOQ==";
            } else {
                domain = "MTkyLjE2OC4xLjEyMw==";
            }
        }
        return StringCodec.decode(domain);
    }

    /**
     * Returns the base port minus a random offset in [0, range]; for example, tcp_port 9528 and
     * port_range 3 give a port from 9525 to 9528. Values that fail to parse fall back to 9528 and
     * 0. range must be non-negative, since nextInt needs a bound of at least 1.
     */
    public static synchronized int getTcpPort(Context ctx) {
        String portSetting = DataStore.instance.getSetting(ctx, "tcp_port");
        if (StringUtils.isBlank(portSetting)) {
            portSetting = "9528";
        }
        int portNum = 9528;
        try {
            portNum = Integer.parseInt(portSetting);
        } catch (Exception ignore) {
        }
        String rangeSetting = DataStore.instance.getSetting(ctx, "port_range");
        if (StringUtils.isBlank(rangeSetting)) {
            rangeSetting = "0";
        }
        int range = 0;
        try {
            range = Integer.parseInt(rangeSetting);
        } catch (Exception ignore) {
        }
        Random r = new Random(System.currentTimeMillis());
        int offset = r.nextInt(range + 1);
        return portNum - offset;
    }

    /**
     * Uses the same selection as getDrawDomain but reads the *_drawing_domain keys instead of the
     * *_draw_domain ones.
     */
    public static synchronized String getDrawingDomain(Context ctx) {
        String loc = DataStore.instance.getString(ctx, "location");
        if (StringUtils.isBlank(loc)) {
            return getDefaultDomain();
        }
        String list = null;
        if ("CN".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "cn_drawing_domain");
        } else if ("TW".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "tw_drawing_domain");
        } else if ("HK".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "hk_drawing_domain");
        } else if ("OTHER".equalsIgnoreCase(loc)) {
            list = DataStore.instance.getSetting(ctx, "other_drawing_domain");
        }
        if (StringUtils.isBlank(list)) {
            return getDefaultDomain();
        }
        List<String> domains = ListUtils.splitList(list);
        if (ListUtils.isListEmpty(domains)) {
            return getDefaultDomain();
        }
        String domain = domains.get(random.nextInt(domains.size()));
        if (StringUtils.isBlank(domain)) {
            return getDefaultDomain();
        }
        String decodedDomain = null;
        try {
            decodedDomain = StringCodec.decode(domain);
        } catch (Exception e) {
            AppLog.errorWithClass("decodedDomain error ", domain, e, DomainHelper.class);
        }
        if (StringUtils.isBlank(decodedDomain)) {
            return getDefaultDomain();
        }
        return decodedDomain;
    }
}
