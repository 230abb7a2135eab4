/*
 * Shows match fixtures as a ViewPager of months. On creation and on each refresh,
 * GetFixtureSyncTask fetches fixtures over a socket through syncFixtures and saves them to
 * DataStore. onPostExecute then reloads them from DataStore and jumps to the current month. A
 * tapped day either returns its date and kei to the calling screen or opens KeyboardActivity,
 * depending on the "backward" extra.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.util.DialogHelper;
import app.util.DomainHelper;
import app.bingo.calc.AppConstants;
import app.bingo.calc.ListUtils;
import app.bingo.calc.DataStore;
import app.bingo.calc.ResponseParser;
import app.bingo.calc.AppLog;
import app.bingo.calc.SocketClient;

import hk.braderix.m6.R;
import hk.braderix.m6.adapter.CalendarMonthAdapter;
import hk.braderix.m6.bean.FixtureYear;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CalendarActivity extends BaseActivity {

	private ViewPager viewPager;
	private CalendarMonthAdapter monthAdapter;
	private Toolbar toolbar;

	private LinearLayout emptyLayout;
	/**
	 * Null until the first task finishes, so the adapter first receives null and the pager starts
	 * empty.
	 */
	private List<FixtureYear> fixtureYears = null;
	private boolean backwardMode = false;
	private ResponseParser fixtureParser = new ResponseParser();

	/**
	 * Expects a view tag of two space-separated parts, e.g. "A B" gives date "A" and kei "B"; a
	 * tag with no space makes tags[1] throw. Untagged views are ignored.
	 */
	public void frameClick(View v) {
		if (v.getTag() == null) {
			return;
		}
		String tag = (String)v.getTag();
		String[] tags = tag.split(" ");
		String date = tags[0];
		String kei = tags[1];
		// In backward mode the choice goes back as the activity result, and onBackPressed then
		// finishes with the usual exit animation.
		if (backwardMode) {
			Intent intent = new Intent();
			intent.putExtra("draw_date", date);
			intent.putExtra("draw_kei", kei);
			setResult(RESULT_OK,intent);
			onBackPressed();
		}
		else {
			Map<String, String> extra_data = new HashMap<>();
			extra_data.put("draw_date", date);
			extra_data.put("draw_kei", kei);
			extra_data.put("show_calendar", "false");
			launchActivityWithExtras(KeyboardActivity.class, extra_data, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		initBannerAd();

		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_nav_arrow_left_white));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
		ProgressBar progressBar = (ProgressBar)emptyLayout.findViewById(R.id.progress);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		emptyLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);

		monthAdapter = new CalendarMonthAdapter(getSupportFragmentManager());
		monthAdapter.setData(fixtureYears);
		viewPager.setAdapter(monthAdapter);

		// The task starts before backwardMode is read. That flag is only used in frameClick, which
		// needs a user tap.
		new GetFixtureSyncTask().execute();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String backward = bundle.getString("backward");
			// StringUtils.isEmpty treats null and "" alike; any other value, even "false", turns
			// backward mode on.
			if (StringUtils.isEmpty(backward)) {
				backwardMode = false;
			}
			else {
				backwardMode = true;
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_calendar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_refresh) {
			// Each refresh starts a new task, which shows its own progress dialog.
			new GetFixtureSyncTask().execute();
		}
		return super.onOptionsItemSelected(item);
	}

	private class GetFixtureSyncTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog;
		private String host;
		private int port;
		private SocketClient connection;
		private boolean synced = false;

		@Override
		protected void onPreExecute() {
			progressDialog = DialogHelper.showProgressDialog(CalendarActivity.this, getString(R.string.loading), true);
			// Cancelling the dialog closes the socket to end a blocking connect or read.
			// connection is null if the cancel happens before doInBackground creates it.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (connection != null) {
						connection.close();
					}
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			host = DomainHelper.getDrawDomain(getApplicationContext());
			port = DomainHelper.getTcpPort(getApplicationContext());
			AppLog.writeDebugLog("doInBackground", "start connect " + host + " " + port);
			connection = new SocketClient(host, port);
			synced = syncFixtures(connection);
			AppLog.writeDebugLog("doInBackground", "save GetFixtureSyncTask " + synced);
			return synced;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Reloads from DataStore when the sync succeeded or nothing is shown yet. A failed
			// first load can still show stored fixtures, and a failed refresh leaves the current
			// pages as they are.
			if (synced || ListUtils.isListEmpty(fixtureYears)) {
				fixtureYears = DataStore.instance.getFixture(getApplicationContext());
				if (ListUtils.isListEmpty(fixtureYears)) {
					emptyLayout.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					monthAdapter.setData(fixtureYears);
					// The index is read after setData so it refers to the new month list, and
					// setCurrentItem runs after notifyDataSetChanged so the page exists.
					int currentMonthIndex = monthAdapter.getCurrentIndex();
					AppLog.debug("monthAdapter.getCurrentMonthIndex() " + currentMonthIndex);
					monthAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(currentMonthIndex);
				}
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the background thread. It connects, writes the fixture request, reads one line, and
	 * closes the socket whether or not that worked. It saves only a non-empty parsed list, and
	 * returns false on connect failure, a blank reply or an empty parse, leaving stored fixtures
	 * untouched.
	 */
	public boolean syncFixtures(SocketClient connection) {
		int connectState = connection.connect();
		String result = null;
		boolean synced = true;
		if (connectState != SocketClient.STATE_CONNECTED) {
			AppLog.debug("not connect");
			synced = false;
		}
		else {
			AppLog.debug("connected");
			connection.write(AppConstants.fixtureRequest);
			AppLog.debug("wrote " + AppConstants.fixtureRequest);
			result = connection.readLine();
			AppLog.debug("read " + result);
			if (StringUtils.isBlank(result)) {
				synced = false;
			}
		}
		connection.close();
		if (!synced) {
			return false;
		}
		AppLog.debug("connected");
		List<FixtureYear> fixtureYears = fixtureParser.parseFixtures(result);
		if (ListUtils.isListEmpty(fixtureYears)) {
			return false;
		}
		DataStore.instance.saveFixture(getApplicationContext(), fixtureYears);
		return true;
	}
}
