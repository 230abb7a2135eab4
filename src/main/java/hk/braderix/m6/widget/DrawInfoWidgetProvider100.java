/*
 * Widget provider that uses the widget_draw_info_100 layout.
 */
package hk.braderix.m6.widget;

import hk.braderix.m6.R;

public class DrawInfoWidgetProvider100 extends DrawInfoWidgetProvider {

	@Override
	public int getResWidgetId() {
		return R.layout.widget_draw_info_100;
	}

}
