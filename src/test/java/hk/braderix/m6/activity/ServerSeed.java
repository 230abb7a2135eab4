package hk.braderix.m6.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.bingo.calc.DataStore;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ResponseParser;

import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.obj.layout.ODDSLayout;
import hk.braderix.m6.service.WsDrawInfoService;
import hk.braderix.m6.stubserver.DrawData;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** Stores what the replacement server delivers (its data files), the way the screens save their replies. */
public final class ServerSeed {

    private static final List<ServiceController<WsDrawInfoService>> services = new ArrayList<>();

    /** The server's data; the hosts and ports it hands out lead to a closed port, so screens that refresh find no server. */
    static DrawData data() throws Exception {
        DrawData data = new DrawData(new File("stubs/server-data"));
        int closedPort = closedPort();
        data.setAddress("127.0.0.1", closedPort, closedPort);
        return data;
    }

    static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** What SplashActivity stores: its first-run SystemSetting, then DXINIT's draw info row, settings, location, fixtures. */
    static void startUpData(Context context) throws Exception {
        DataStore.instance.saveSystemSetting(context, new SystemSetting());
        JSONObject reply = new JSONObject(data().reply("DXINIT"));
        ResponseParser parser = new ResponseParser();
        DataStore.instance.saveInitDrawInfoRow(context, parser.parseDrawInfo(reply.getString("draw_info")));
        DataStore.instance.saveSettings(context, parser.parseSettings(reply.getString("settings")));
        DataStore.instance.saveLocation(context, reply.getString("location"));
        DataStore.instance.saveFixture(context, parser.parseFixtures(reply.getString("fixtures")));
    }

    static void history(Context context) throws Exception {
        DataStore.instance.saveHistory(context, new ResponseParser().parseHistoryRows(data().reply("HIS")));
    }

    static void odds(Context context) throws Exception {
        ODDSLayout layout = JsonMapper.getMapper().readValue(data().odds(), ODDSLayout.class);
        DataStore.instance.saveOdd(context, layout.odds);
    }

    /** Lets bindService hand MainActivity the live data service's own binder, as the system does. */
    public static void bindableDrawInfoService(Context context) {
        ServiceController<WsDrawInfoService> service = Robolectric.buildService(WsDrawInfoService.class).create();
        services.add(service);
        Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, WsDrawInfoService.class), service.get().onBind(new Intent()));
    }

    /** Stops the live data services of a test, whose reconnects would otherwise reach later tests' servers. */
    public static void destroyDrawInfoServices() {
        for (ServiceController<WsDrawInfoService> service : services) {
            service.destroy();
        }
        services.clear();
    }

    private ServerSeed() {
    }
}
