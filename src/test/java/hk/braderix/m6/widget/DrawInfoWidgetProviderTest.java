/*
 * Checks that DrawInfoWidgetProvider100, on an update broadcast, draws the stored latest draw into
 * a widget created through Robolectric's ShadowAppWidgetManager. The test expects a title from the
 * draw's date and kei, seven ball images, and a click that opens SplashActivity. The row is saved
 * through DataStore before the broadcast, because the provider draws what is stored.
 */
package hk.braderix.m6.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bingo.calc.DataStore;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;
import hk.braderix.m6.db.DrawInfoRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class DrawInfoWidgetProviderTest {

    @Test
    public void updateBroadcastDrawsTitleAndSevenBalls() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(DrawInfoWidgetProvider100.class, R.layout.widget_draw_info_100);

        DrawInfoRow row = new DrawInfoRow();
        row.setStatus("NORMAL");
        row.setPreDrawDate("26/09/2026");
        row.setPreDrawKei("26/113");
        row.setPreDrawResult("11,33,22,19,35,24,1");
        DataStore.instance.saveDrawInfo(context, row);

        // the app's own update broadcast, delivered to the provider
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        new DrawInfoWidgetProvider100().onReceive(context, update);

        View view = widgets.getViewFor(widgetId);
        // "(Sat)" is the weekday of the saved draw date, and 113 is the part of the kei after the
        // slash.
        assertEquals("26/09/2026 (Sat) No. 113", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // The first six numbers are sorted ascending (11,33,22,19,35,24 gives 11,19,22,24,33,35),
        // and the seventh, 1, stays last.
        int[] expected = {11, 19, 22, 24, 33, 35, 1};
        for (int i = 0; i < 7; i++) {
            ImageView ball = (ImageView) view.findViewById(ResourceLookup.getViewId(context, "img_" + (i + 1)));
            // Each ball is checked by the resource its drawable was created from, o_no_ followed
            // by the number.
            int ballRes = shadowOf(ball.getDrawable()).getCreatedFromResId();
            assertEquals(ResourceLookup.getDrawableId(context, "o_no_" + expected[i]), ballRes);
        }
        // a tap opens the app's launcher screen
        view.findViewById(R.id.widget_root).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("hk.braderix.m6.activity.SplashActivity", started.getComponent().getClassName());
    }
}
