/*
 * Renders the latest draw information into home-screen widgets. onUpdate and onReceive both gather
 * the widget ids and hand them to updateWidgetUI, which reads one DrawInfoRow from DataStore. It
 * builds a title from a string template and shows up to seven number images, each named from the
 * draw result. Subclasses supply only the layout through getResWidgetId, so one body of code
 * serves each widget size. Every branch ends by making a tap on the widget root open the app's
 * launch activity.
 */
package hk.braderix.m6.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.bingo.calc.DataStore;
import app.bingo.calc.DateUtil;
import app.bingo.calc.ListUtils;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.TemplateUtils;
import app.bingo.calc.AppLog;

import hk.braderix.m6.R;
import hk.braderix.m6.db.DrawInfoRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class DrawInfoWidgetProvider extends AppWidgetProvider {

	protected ResourceLookup resourcesUtils = new ResourceLookup();

	/**
	 * Layout resource inflated for every widget instance; subclasses choose it.
	 */
	public abstract int getResWidgetId();
	
	/**
	 * Wires only the tap-to-launch intent and leaves texts and images as they were, so a widget
	 * keeps whatever it showed before.
	 */
	private void setClick(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ){

		int counter = 0;
		for (int widgetId : appWidgetIds) {
			counter++;
			AppLog.writeDebugLog("widget", "counter " + counter
					+ " widgetId " + widgetId);

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					getResWidgetId());

			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());

			remoteViews.setOnClickPendingIntent(R.id.widget_root,
					PendingIntent.getActivity(context, 0, intent, 0));

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}
	
	// Update widget UI
	private synchronized void updateWidgetUI(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {


		DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(context);

		// A missing row or a blank status gets only the click wiring, in the else branch.
		if (drawInfoRow != null
				&& !StringUtils.isBlank(drawInfoRow.getStatus())) {

			// While the status is DRAWING the old result stays on screen and only the click is
			// refreshed.
			if ("DRAWING".equals(drawInfoRow.getStatus())){
				
				setClick( context,  appWidgetManager,  appWidgetIds );
				
				return;
			}

			new ComponentName(context, getClass());

			// Iterate over each widget
			int counter = 0;
			for (int widgetId : appWidgetIds) {
				counter++;
				AppLog.writeDebugLog("widget", "counter " + counter
						+ " widgetId " + widgetId);

				AppLog.writeDebugLog("widget", "getResWidgetId " + getResWidgetId());

				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						getResWidgetId());

				String drawDate = drawInfoRow.getPreDrawDate();
				
				String drawKei = drawInfoRow.getPreDrawKei();
				
				// A kei with exactly one slash keeps its second part, so "12/34" becomes "34"; any
				// other shape is used as it stands.
				if (StringUtils.isNotBlank(drawKei)){
					
					String[] splits = drawKei.split("/");
					
					if (splits.length ==2){
						
						drawKei = splits[1];
						
					}
					
				}
				
				AppLog.writeDebugLog("widget", "drawDate " + drawDate + " " + remoteViews);

				String status = drawInfoRow.getStatus();

				String template = context.getString(R.string.widget_text);
				String short_week_day = DateUtil.getShortWeekDay(context,
						drawDate);

				// Values are added in the order kei, date, short weekday, and that order is how
				// they are passed to the template.
				List<String> replaceList = new ArrayList<String>();
				replaceList.add(drawKei);
				replaceList.add(drawDate);
				replaceList.add(short_week_day);

				String title = TemplateUtils.replacePlaceholders(template,
						replaceList);

				remoteViews.setTextViewText(R.id.title, title);

				List<Integer> initList = new ArrayList<Integer>();

				// Seven default images, so slots with no result number still show a placeholder
				// picture.
				for (int i = 0; i < 7; i++) {

					initList.add(new Integer(R.drawable.o_no_default));
				}

				List<Integer> picList = ListUtils.splitIntList(drawInfoRow
						.getPreDrawResult());

				// With no result the defaults are shown unchanged.
				if (!ListUtils.isListEmpty(picList)) {

					int lastNoOfList = picList.size() - 1;

					// The last number is held out of the sort and put back at the end, so only the
					// earlier ones are ordered: [12, 3, 40, 7] becomes [3, 12, 40, 7].
					Integer last = picList.remove(lastNoOfList);

					Collections.sort(picList);

					picList.add(last);

					for (int i = 0; i < picList.size(); i++) {

						StringBuilder imageName = new StringBuilder();

						imageName.append("o_no_");
						imageName.append(picList.get(i));

						// Drawables are looked up by name, so 12 maps to "o_no_12".
						int pic = resourcesUtils.getDrawableId(context,
								imageName.toString());

						initList.set(i, new Integer(pic));
					}
				}

				// Slot i goes to the view named "img_" plus i+1, so the image views run img_1 to
				// img_7.
				for (int i = 0; i < initList.size(); i++) {

					StringBuilder imageViewName = new StringBuilder();

					imageViewName.append("img_");
					imageViewName.append(i + 1);

					int imageViewId = resourcesUtils.getViewId(context,
							imageViewName.toString());

					remoteViews.setImageViewResource(imageViewId,
							initList.get(i));
				}

				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());

				remoteViews.setOnClickPendingIntent(R.id.widget_root,
						PendingIntent.getActivity(context, 0, intent, 0));

				// Update the widget
				appWidgetManager.updateAppWidget(widgetId, remoteViews);

				AppLog.writeDebugLog("widget", "widget updated " + widgetId);
			}
		} else {
			
			setClick( context,  appWidgetManager,  appWidgetIds );
			
		}
	}
	
	/**
	 * Called in response to the ACTION_APPWIDGET_DISABLED broadcast, when the
	 * last widget instance for this provider is deleted. Override this method
	 * to implement additional functionality.
	 * 
	 * @param context
	 *            The context in which this receiver is running.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	/**
	 * Called in response to the ACTION_APPWIDGET_ENABLED broadcast, when this
	 * AppWidget provider is being created. By default it does nothing
	 * 
	 * @param context
	 *            The context in which this receiver is running.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AppLog.writeDebugLog("widget", "DrawInfoWidgetProvider onEnabled" );
	}

	/**
	 * Called in response to the ACTION_APPWIDGET_DELETED broadcast when one or
	 * more AppWidget instances have been deleted. Override this method to
	 * implement additional functionality.
	 * 
	 * @param context
	 *            The context in which this receiver is running.
	 * @param appWidgetIds
	 *            The appWidgetIds for the AppWidget instances that were deleted
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Each broadcast this receiver gets, of any action, triggers a refresh of every instance
		// of this provider's class, not just the ids the intent carries.
		AppLog.writeDebugLog("widget", "DrawInfoWidgetProvider onReceive " + intent.getAction());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
		updateWidgetUI(context, appWidgetManager, ids);
	}
	
		
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		AppLog.writeDebugLog("widget", "DrawInfoWidgetProvider onUpdate" );

		updateWidgetUI(context, appWidgetManager, appWidgetIds);
	}

}
