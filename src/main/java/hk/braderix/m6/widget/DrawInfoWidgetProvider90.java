package hk.braderix.m6.widget;

public class DrawInfoWidgetProvider90 extends DrawInfoWidgetProvider {

	@Override
	public int getResWidgetId() {
		// Layout passed to RemoteViews for every instance of this provider.
		return 2131492947;
	}

}
