/*
 * Runs the app's main screen: a five-tab bottom bar that swaps fragments into one content area, a
 * bound draw-info service, and socket fetches of draw data, settings and messages. onCreate builds
 * the tabs, shows the home fragment, binds the service, starts a quiet fetch and prepares a
 * MediaPlayer. onResume registers a receiver whose broadcasts refresh the service, redraw badges
 * or speak a drawn number. Each fetch task writes parsed results to DataStore on a worker thread,
 * then on the UI thread re-reads the stored row, updates the shared AppConstants.drawHolders map
 * and redraws the tabs. The receiver path and the player's listeners share playback state through
 * playIndex, audioUris and playbackActive.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bingo.calc.AppConstants;
import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.ListUtils;
import app.bingo.calc.common.NetworkChecker;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.ResponseParser;
import app.bingo.calc.SocketClient;
import app.bingo.calc.StatusStore;
import app.util.DialogHelper;
import app.util.DomainHelper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import hk.braderix.discuss.domain.ExtraInfo;
import hk.braderix.m6.R;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.bean.BottomBarItemData;
import hk.braderix.m6.bean.BottomBarItemViewHolder;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.fragment.HomeFragment;
import hk.braderix.m6.fragment.MoreFragment;
import hk.braderix.m6.fragment.ToolsFragment;
import hk.braderix.m6.json.forum.MyUserProfileItem;
import hk.braderix.m6.obj.AppMsg;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;
import hk.braderix.m6.service.WsDrawInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MainActivity extends BaseActivity 

{

	/**
	 * Fixed number of bottom-bar tabs. Every per-tab array and loop is sized by it, and initTabs
	 * reads that many entries from each label array and looks up views named tab1 onward, so
	 * changing it needs matching resources.
	 */
	private int tabCount = 5;

	/**
	 * Per-tab state indexed by position 0 to 4; the check flag marks the selected tab and
	 * updateTabs renders from it.
	 */
	private BottomBarItemData [] tabData;

	/**
	 * Label arrays loaded from resources in initTabs; entry i is copied into tabData[i].
	 */
	private String [] checkLabels;
	private String [] uncheckLabels;
	/**
	 * View references for each tab, indexed the same way as tabData.
	 */
	private BottomBarItemViewHolder [] tabHolders;
	private LinearLayout bottomBarLayout;
	/**
	 * Index into audioUris of the clip now playing; speakNumber resets it to 0 and the completion
	 * listener advances it.
	 */
	private int playIndex = 0;
	/**
	 * Clip sequence for the current spoken number, rebuilt by buildAudioUris; null until the first
	 * number is spoken.
	 */
	private Uri [] audioUris = null;
	/**
	 * Gate for speakNumber: a new number is only played while this is true. initMediaPlayer sets
	 * it, the completion and error listeners set it again, and onDestroy clears it.
	 */
	private boolean playbackActive = false;
	/**
	 * Set by the subscription callback on success, so onResume stops retrying the topic
	 * subscription.
	 */
	private boolean topicSubscribed = false;
	/**
	 * Set once a Firebase instance ID arrives, so onResume stops requesting the token.
	 */
	private boolean instanceIdReady = false;
	/**
	 * Result of checkPlayServices in onCreate; onResume only calls Firebase when it is true.
	 */
	private boolean playServiceOK = false;
	/**
	 * Layout inflated by showTipsDialog. The live-tips OK listener reads its checkbox, so it must
	 * be set before that dialog is shown.
	 */
	private View tipsView;
	/**
	 * Created and registered in each onResume and unregistered in onPause.
	 */
	private BroadcastReceiver updateReceiver;
	/**
	 * Set when the bound service connects and nulled on disconnect. Binding completes
	 * asynchronously, so callers check for null.
	 */
	private WsDrawInfoService drawInfoService;
	/**
	 * Joined text of the server messages from the last fetch that had any; it keeps its previous
	 * value when a fetch returns none.
	 */
	private String systemMessage;
	/**
	 * Single player reused for every clip; stopPlayback resets it so a new data source can be set.
	 */
	private MediaPlayer mp;
	/**
	 * Latest foreground fetch, kept so onDestroy can cancel it; the quiet task is not stored.
	 */
	private DrawInfoTask drawInfoTask;

	private HomeFragment homeFragment;
	private ToolsFragment toolsFragment;
	private MoreFragment moreFragment;

	private ServiceConnection serviceConnection;
	/**
	 * Parser shared by both fetch methods, which run on AsyncTask worker threads.
	 */
	private ResponseParser drawInfoParser = new ResponseParser();
	/**
	 * Maps the names tab1 to tab5 to view ids in initTabs.
	 */
	private ResourceLookup resourceResolver = new ResourceLookup();
	/**
	 * Limits showUpgradeDialog to one appearance per activity instance; onCreate resets it.
	 */
	private boolean updateShown;

	/**
	 * Clears the app-alive flag before asking. Choosing to exit finishes the activity, while the
	 * stay button or cancelling the dialog sets the flag back to true.
	 */
	private void showExitDialog()
	{
		MyApplication.appAlive = false;
		final DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				finish();
			}};

		DialogInterface.OnClickListener stayListener = new DialogInterface.OnClickListener(){

				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					MyApplication.appAlive = true;
				}};


			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(final DialogInterface dialog)
					{

						MyApplication.appAlive = true;

					}};

			final String confirmMsg = getString(R.string.title_exit_confirm);


			DialogHelper.showDefaultDialog(this, null, confirmMsg , null, null, exitListener, stayListener, cancelListener);
	}



	/**
	 * Dispatches a bottom-bar click by the Integer tag set in initTabs. Tabs 0, 2 and 4 swap a
	 * lazily created fragment into the content area and move the check flag to the clicked tab.
	 * Tab 1 opens the live stream and tab 3 launches an external app, and neither changes the
	 * selection. updateTabs runs at the end in every case, so labels and badges are redrawn.
	 */
	private void onTabClick(final View view)
	{

		// The tag holds the tab index; a view without an Integer tag would throw here.
		final int position = (Integer) view.getTag();


		switch (position)
		{
			case 0:

				for (int i = 0; i<tabCount ; i++)
				{
					if(i==position)
					{
						// Tapping home while it is already selected keeps the fragment and reloads
						// draw info with the progress dialog.
						if(!tabData[i].check)
						{

							if(homeFragment == null)
							{
								homeFragment = new HomeFragment();
							}
							showFragment(homeFragment);
							tabData[i].check = true;
						}
						else
						{
							reloadDrawInfo();
						}
					}
					else
					{
						// Unchecking every other tab keeps exactly one tab selected.
						tabData[i].check = false;
					}
				}

				break;
			case 1:
				onLiveTabClick();
				break;
			case 2:
				for (int i = 0; i<tabCount ; i++)
				{
					if(i==position)
					{
						if(!tabData[i].check)
						{

							if(toolsFragment == null)
							{
								toolsFragment = new ToolsFragment();
							}
							showFragment(toolsFragment);
						}
						// Unlike tabs 0 and 4, the flag is set whether or not the tab was already
						// checked; a repeated tap on tools does nothing else.
						tabData[i].check = true;
					}
					else
					{
						tabData[i].check = false;
					}
				}

				break;
			case 3:
				// Stores the click time in the timestamp badge record; the fetch methods write
				// updateTimestamp into the same record.
				final long clickTimestmap = System.currentTimeMillis();
				final TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.TIMESTAMP_BADGE);
				tbmd.clickTimestmap = clickTimestmap;
				StatusStore.saveBadge(getApplicationContext(), tbmd);


				final MyUserProfileItem myUserProfile = DataStore.instance.getMyUserProfile(getApplicationContext());

				final SystemSetting systemSetting = DataStore.instance.getSystemSetting(getApplicationContext());
				// Extras for the external app. default_region is always read, so getSystemSetting
				// must not return null here.
				final Map<String , String> extras = new HashMap<>();

				extras.put("call_by_app", "hkm6");
				extras.put("default_region", systemSetting.defaultRegion);

				if(myUserProfile != null)
				{
					// Any exception while reading the profile is swallowed. The launch still
					// happens with whatever extras were added before it.
					try
					{
						if(myUserProfile.userProfileItem != null && StringUtils.isNotBlank(myUserProfile.userProfileItem.id))
						{
							extras.put("id", myUserProfile.userProfileItem.id);
							extras.put("nick_name", myUserProfile.userProfileItem.nick_name);
							extras.put("password", myUserProfile.password);
						}
					}
					catch (final Exception e)
					{
						//ignore
					}


				}



				launchExternalApp(getApplicationContext(), "hk.lotto17.forum", extras);


				break;
			case 4:
				for (int i = 0; i<tabCount ; i++)
				{
					if(i==position)
					{
						if(!tabData[i].check)
						{

							if(moreFragment == null)
							{
								moreFragment = new MoreFragment();
							}
							showFragment(moreFragment);
							tabData[i].check = true;
						}
					}
					else
					{
						tabData[i].check = false;
					}
				}

				break;
		}

		updateTabs();
	}

	/**
	 * Binds with BIND_AUTO_CREATE so the service is created if needed; the connection object is
	 * kept for unbindService in onDestroy.
	 */
	private void bindDrawInfoService() 
	{
		serviceConnection = new ServiceConnection() 
		{

			public void onServiceConnected(final ComponentName className, final IBinder binder) 
			{

				// The cast requires the service to return its LocalBinder, which only works when
				// it runs in this process.
				final WsDrawInfoService.LocalBinder b = (WsDrawInfoService.LocalBinder) binder;
				drawInfoService = b.getService();
			}

			public void onServiceDisconnected(final ComponentName className) {
				drawInfoService = null;
			}
		};


		bindService(new Intent(this, WsDrawInfoService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}


	/**
	 * Fetches without a progress dialog; onCreate uses this on startup.
	 */
	private void refreshDrawInfo() 
	{
		new QuietDrawInfoTask().execute();


	}

	/**
	 * Fragments
	 */


	private boolean showFragment(final Fragment fragment) 
	{
		// replace drops whatever fragment is in content_main. The fragments are cached in fields,
		// so reselecting a tab reuses the same instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();

		return true;
	}



	/**
	 * Builds the raw-resource URIs to play for one drawn number. The language prefix selects the
	 * voice set, and lastIndex 6 puts a special clip first. For example, cantonese with lastIndex
	 * 6 and number 12 yields raw/can_special then raw/can_hao_12; any other language uses the
	 * names without a prefix.
	 */
	private void buildAudioUris(final SystemSetting systemSetting, final int lastIndex, final int nbrInt) 
	{

		final Context context = getApplicationContext();

		final String speakLang = systemSetting.speak_lang;

		String prefix = "";		

		if("cantonese".equals(speakLang))
		{
			prefix = "can_";
		}
		else if("minamese".equals(speakLang))
		{
			prefix = "min_";
		}

		final List<String> list = new ArrayList<String>();

		if(lastIndex == 6)
		{
			list.add("special");
		}
		list.add("hao_"+nbrInt);


		audioUris = new Uri[list.size()];


		for(int i = 0 ; i< list.size() ; i++)
		{
			// android.resource URIs address files in this package's res/raw by name.
			final String base = "android.resource://" + getPackageName() + "/";
			audioUris[i] = Uri.parse(base + "raw/" + prefix + list.get(i));

		}

	}


	/**
	 * Plays the clips for a drawn number while playback is enabled. A number that fails to parse
	 * stays 0 and is skipped by the nbrInt > 0 check, as are zero and negative values. Before a
	 * new sequence starts, stopPlayback resets the player so setDataSource can be called again,
	 * and playIndex restarts at 0. The completion listener then plays the remaining clips.
	 */
	private void speakNumber(final SystemSetting systemSetting, final int lastIndex, final String nbrStr) 
	{



		int nbrInt = 0;

		try
		{
			nbrInt = Integer.parseInt(nbrStr);
		}
		catch(final Exception e)
		{
			try
			{

				AppLog.errorFrom("play eror", e, this);
			}
			catch (final Exception e2)
			{
				AppLog.errorFrom("play 2 eror", e2, this);
				return;
			}
		}
		try
		{

			if (playbackActive)
			{

				if(nbrInt >0)
				{
					buildAudioUris(systemSetting, lastIndex, nbrInt);
					// reset returns the player to its idle state, which setDataSource requires.
					stopPlayback();
					playIndex = 0;
					playAudioAt(mp, playIndex);
				}
			}
		}
		catch(final Exception e)
		{
			AppLog.errorFrom("play 2 eror", e, this);
		}
	}




	/**
	 * Tasks
	 */
	private void startDrawInfoTask() 
	{

		// A new task is created each time because an AsyncTask instance can execute only once.
		drawInfoTask = new DrawInfoTask();

		drawInfoTask.execute();
	}

	/**
	 * Creates the shared player on the music stream and wires its listeners. prepareAsync in
	 * playAudioAt leads to onPrepared, which starts playback, and each completion moves on to the
	 * next clip in audioUris.
	 */
	private void initMediaPlayer() 
	{
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(final MediaPlayer mp)
			{
				AppLog.debugFrom("Completion Listener Song Complete", this);

				// Advances before stopping so the next index can be checked against the clip
				// count. With two clips, finishing index 0 plays index 1; finishing index 1 gives
				// 2, which ends the sequence.
				playIndex ++;

				// The player must be reset before the next setDataSource call.
				stopPlayback();


				if(audioUris != null)
				{
					if(playIndex < audioUris.length)
					{
						playAudioAt(mp, playIndex);
					}
					else
					{
						playbackActive = true;
					}
				}
				else
				{
					playbackActive = true;
				}

			}});

		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

			@Override
			public void onPrepared(final MediaPlayer player) {
				player.start();
			}});

		// Returning false makes MediaPlayer also call the completion listener after an error.
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(final MediaPlayer player, final int what, final int extra)
			{
				AppLog.debugFrom("mp error occur", this);
				playbackActive = true;
				return false;
			}
		});

		// Playback is enabled from the start, so the first broadcast number can be spoken.
		playbackActive = true;
	}

	/**
	 * Stops and resets the player, each in its own try. A stop that throws in the wrong state
	 * still lets reset run, leaving the player idle and ready for a new data source.
	 */
	private void stopPlayback() 
	{
		AppLog.debugFrom("stopMp", this);
		if(mp != null)
		{
			try
			{
				mp.stop();
			}
			catch(final Exception e)
			{
				AppLog.errorFrom("stopMp stop", e, this);
			}

			try
			{
				mp.reset();
			}
			catch(final Exception e)
			{
				AppLog.errorFrom("stopMp reset", e, this);
			}

		}

	}


	/**
	 * Redraws all five tabs from tabData: the checked tab gets its checked label, color and icon.
	 * Badge visibility is read from StatusStore on each call: tab 2 uses the tools badge, tab 3
	 * the forum badge and tab 4 the more badge, and tabs 0 and 1 never show one. Runs after
	 * clicks, fetches, resume and badge_update broadcasts.
	 */
	private void updateTabs() 
	{
		for(int i =0 ;i< tabCount;i++)
		{
			final BottomBarItemData data = tabData[i];
			final BottomBarItemViewHolder holder = tabHolders[i];

			if(data.check)
			{
				holder.lblTabText.setText(data.checkLabel);
				holder.lblTabText.setTextColor(data.checkTextColor);
				holder.imgTabIcon.setImageResource(data.checkIcon);
			}
			else
			{
				holder.lblTabText.setText(data.uncheckLabel);
				holder.lblTabText.setTextColor(data.uncheckTextColor);
				holder.imgTabIcon.setImageResource(data.uncheckIcon);
			}

			if(i==2)
			{
				if(StatusStore.getToolsBadge(getApplicationContext()).isRed())
				{
					holder.imgBadge.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.imgBadge.setVisibility(View.GONE);
				}
			}
			else if(i==3)
			{

				if(StatusStore.getForumBadge(getApplicationContext()).isRed())
				{
					holder.imgBadge.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.imgBadge.setVisibility(View.GONE);
				}
			}
			else if(i==4)
			{
				if(StatusStore.getMoreBadge(getApplicationContext()).isRed())
				{
					holder.imgBadge.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.imgBadge.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.imgBadge.setVisibility(View.GONE);
			}

		}
	}


	/**
	 * Keeps the shared AppConstants.drawHolders map in step with the draw status. NORMAL drops
	 * every entry except the one for the row's key. Other statuses make sure an entry exists for
	 * the key; FINISHED then marks it and DRAWING stores prefixes of the drawn numbers by count.
	 */
	private void updateDrawingHolder(final DrawInfoRow dir)
	{

		if(dir == null)
		{
			return;
		}
		final String preDrawResult = dir.getPreDrawResult();
		final String preDrawKei=dir.getPreDrawKei();

		if("NORMAL".equals(dir.getStatus()))
		{

			AppLog.info("status "+dir.getStatus());

			// The map is shared beyond this class, so iteration and removal happen under its lock.
			// Removing through the iterator avoids ConcurrentModificationException.
			synchronized(AppConstants.drawHolders)
			{

				for(final Iterator<String> keys = AppConstants.drawHolders.keySet().iterator(); keys.hasNext();)
				{
					final String key = keys.next();
					if(!key.equals(preDrawKei))
					{
						AppLog.info("remove "+key);
						keys.remove();
					}
				}
			}

			AppLog.info("normal status size "+AppConstants.drawHolders);


		}
		else
		{

			// Get-or-create happens under the map lock, so two callers cannot insert different
			// holders for the same key.
			Map<String, String> holder = null;
			synchronized(AppConstants.drawHolders)
			{

				holder = AppConstants.drawHolders.get(dir.getPreDrawKei());

				if(holder == null)
				{
					holder = new HashMap<String, String>();
					AppConstants.drawHolders.put(dir.getPreDrawKei(), holder);
				}
			}
			if("FINISHED".equals(dir.getStatus()))
			{
				AppLog.info("status "+dir.getStatus());
				synchronized(holder)
				{
					// The status is stored as both key and value, marking this draw finished.
					holder.put(dir.getStatus(), dir.getStatus());
				}

				AppLog.info("finished status "+holder);
			}
			else if("DRAWING".equals(dir.getStatus()))
			{
				AppLog.info("status "+dir.getStatus()+", result "+preDrawResult);
				synchronized(holder)
				{
					//put key and drawingresult

					if(!StringUtils.isEmpty(preDrawResult))
					{
						// Records each prefix of the drawn numbers under its length. For three
						// numbers a, b and c, key "3" holds the full result string, "1" holds a,
						// and "2" holds a and b joined by ListUtils.joinList.
						final List<Integer> drawnNumbers = ListUtils.splitIntList(preDrawResult);
						final int counter = drawnNumbers.size();
						holder.put(""+counter, preDrawResult);
						AppLog.info("holder "+holder);
						// The loop stops below counter because the full result was already stored
						// as received.
						for(int i = 1; i< counter ; i++)
						{
							final List<Integer> tempList = new ArrayList<Integer>();

							for(int j = 0 ; j< i ; j++)
							{
								tempList.add(drawnNumbers.get(j));
							}

							final String tempStr = ListUtils.joinList(tempList);
							holder.put(""+i, tempStr);
						}

						AppLog.info("holder "+holder);
					}
				}

			}
		}
	}





	/**
	 * Null until a fetch returns a message that is not blank.
	 */
	public String getSystemMessage() 
	{
		return systemMessage;
	}


	/**
	 * Null before the service connects and after it disconnects.
	 */
	public WsDrawInfoService getDrawInfoService()
	{
		return drawInfoService;
	}



	/**
	 * Counts SERVICE_VERSION_UPDATE_REQUIRED as available, so only other result codes make
	 * onCreate show the update dialog.
	 */
	public boolean checkPlayServices(final Context context) 
	{


		final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		final int result = api.isGooglePlayServicesAvailable(context);
		if (result == ConnectionResult.SUCCESS || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) 
		{
			AppLog.writeDebugLog("YXH", "GooglePlayServicesUtil service is available.");
			if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) 
			{

				AppLog.writeDebugLog("YXH", "GooglePlayServicesUtil service is 更新.");

			}


			return true;
		} 
		else 
		{
			AppLog.writeDebugLog("YXH", "GooglePlayServicesUtil service is NOT available.");

		}
		return false;

	}





	/**
	 * Opens the live stream without changing the tab selection.
	 */
	public void onLiveTabClick() 
	{


		showLive();

	}




	/**
	 * Loads the clip at index and prepares it asynchronously; playback starts in onPrepared. The
	 * player must be idle. Any exception, such as an index outside audioUris, is only logged, and
	 * nothing plays from that call.
	 */
	public void playAudioAt(final MediaPlayer player, final int index) 
	{
		try
		{
			AppLog.debugFrom("playing index "+index,this);
			AppLog.debugFrom("uri " + audioUris[index], this);
			player.setDataSource(this, audioUris[index]);
			player.prepareAsync();
			AppLog.debugFrom("prepared",this);
		}
		catch (final Exception e)
		{
			AppLog.errorFrom("playAudioFileAt "+index, e, this);
		}
		AppLog.debugFrom("mp started",this);
	}



	/**
	 * Fetches again with a progress dialog, and also asks the bound service to refresh when it is
	 * connected.
	 */
	public void reloadDrawInfo() 
	{
		startDrawInfoTask();
		if(drawInfoService != null)
		{
			drawInfoService.refresh();
		}
	}

	/**
	 * Requests the Firebase instance ID. On success it sets instanceIdReady so onResume stops
	 * asking, and saves the token if it is not empty. On failure the flag stays false and the next
	 * onResume retries.
	 */
	public void registerFcmToken() 
	{

		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(final @NonNull Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					AppLog.errorWithException("getInstanceId failed", task.getException());
					return;
				}

				instanceIdReady = true;
				// Get new Instance ID token
				final String token = task.getResult().getToken();
				AppLog.info("fcm token received");
				if(!StringUtils.isEmpty(token))
				{
					DataStore.instance.saveFcmToken(getApplicationContext(),token);
				}
			}
		});
	}

	/**
	 * Runs on the task's worker thread. It sends the draw-info request, reads one line and parses
	 * it as JSON holding draw_info, settings, msgs and topic_last_create. It saves data and
	 * returns true only when all four keys are present, the draw row has a status that is not
	 * blank and the settings map is not empty. Any other outcome returns false and saves nothing.
	 */
	public boolean fetchDrawInfo(final SocketClient connection)
	{
		boolean valid = false;

		final int status = connection.connect();

		String response = null;

		if (status != SocketClient.STATE_CONNECTED)
		{
			AppLog.debug("not connect");
		}
		else
		{
			AppLog.debug("connected");
			connection.write(AppConstants.drawInfoRequest);
			AppLog.debug("wrote " + AppConstants.drawInfoRequest);
			response = connection.readLine();

			AppLog.debug("read " + response);

			valid = !StringUtils.isBlank(response);

		}
		// The connection is closed on every path, connected or not, before the response is parsed.
		connection.close();
		if (valid)
		{
			AppLog.debug("connected");

			JSONObject responseJson = null;
			try
			{
				responseJson = new JSONObject(response);
			}
			catch (final Exception e)
			{
				AppLog.errorWithException("retrieveSettingMsgDrawInfoData json error", e);
			}
			if(responseJson != null)
			{

				String drawInfo = null;
				String settings = null;
				String msgs = null;
				String topicLastCreateStr = null;
				// Each key is read separately so every missing key is logged; any one missing
				// fails the whole response.
				boolean jsonError = false;

				try
				{

					drawInfo = responseJson.getString("draw_info");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json draw info error", e);
					jsonError = true;
				}

				try
				{

					settings =responseJson.getString("settings");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json setting error", e);
					jsonError = true;
				}

				try
				{
					msgs =responseJson.getString("msgs");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json msg error", e);
					jsonError = true;
				}
				try
				{
					topicLastCreateStr =responseJson.getString("topic_last_create");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json topicLastCreateStr error", e);
					jsonError = true;
				}

				if(!jsonError)
				{
					final DrawInfoRow ddr = drawInfoParser.parseDrawInfo(drawInfo);
					final Map<String , String> settingMap = drawInfoParser.parseSettings(settings);


					final List<AppMsg> msgList =drawInfoParser.parseAppMessages(msgs);
					final String topicLastCreateTimeMill  =drawInfoParser.parseLastTopicTimeMill(topicLastCreateStr);

					// Both the row and the settings are required before anything is saved;
					// messages and the topic timestamp are optional after that.
					if(ddr != null && !StringUtils.isBlank(ddr.getStatus()) && !ListUtils.isMapEmpty(settingMap))
					{
						DataStore.instance.saveInitDrawInfoRow(getApplicationContext(), ddr);
						DataStore.instance.saveSettings(getApplicationContext(), settingMap);

						AppLog.debug("!CollectionUtils.isEmpty(msgs) "+!ListUtils.isListEmpty(msgList));
						if(!ListUtils.isListEmpty(msgList))
						{
							String content = "";							
							for(int i =0 ;i< msgList.size();i++)
							{
								final AppMsg item = msgList.get(i);

								// Tablet layout uses getZhTWText and other layouts getZhCNText.
								// Each text is followed by a space, and the trailing space is
								// trimmed below.
								if(MyApplication.isTabletLayout)
								{
									content = content + item.getZhTWText()+ " ";
								}
								else
								{
									content = content + item.getZhCNText()+ " ";
								}

								AppLog.debug("content "+content);
							}

							// If every message text is blank, the previous systemMessage stays in
							// place.
							if(StringUtils.isNotBlank(content))
							{
								systemMessage = content.trim();
							}
							AppLog.debug("sysMsg "+systemMessage);
						}

						if(StringUtils.isNotBlank(topicLastCreateTimeMill))
						{
							// A timestamp that fails to parse stays 0 and fails the > 0 check,
							// leaving the badge record unchanged.
							long topicLastCreateTime = 0;
							try
							{
								topicLastCreateTime = Long.parseLong(topicLastCreateTimeMill);
							} 
							catch (final Exception e)
							{
								AppLog.error("topicLastCreateTimeMill error "+topicLastCreateTimeMill);
							}

							if(topicLastCreateTime > 0)
							{
								final TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.TIMESTAMP_BADGE);

								tbmd.updateTimestamp = topicLastCreateTime;

								StatusStore.saveBadge(getApplicationContext(), tbmd);
							}
						}

					}
					else
					{
						valid = false;
					}


				}
				else
				{
					valid = false;
				}			
			}
			else
			{
				valid = false;
			}


		}




		return valid;
	}

	/**
	 * Follows the same steps and validity rules as fetchDrawInfo; it is the variant called by the
	 * task that shows no progress dialog.
	 */
	public boolean fetchDrawInfoQuietly(final SocketClient connection) 
	{
		boolean valid = false;

		final int status = connection.connect();

		String response = null;

		if (status != SocketClient.STATE_CONNECTED)
		{
			AppLog.debug("not connect");
		}
		else
		{
			AppLog.debug("connected");
			connection.write(AppConstants.drawInfoRequest);
			AppLog.debug("wrote " + AppConstants.drawInfoRequest);
			response = connection.readLine();
			AppLog.debug("read " + response);
			valid = !StringUtils.isBlank(response);

		}
		// Closed before parsing on every path, so the socket is released before any JSON work.
		connection.close();
		if (valid)
		{
			AppLog.debug("connected");

			JSONObject responseJson = null;
			try
			{
				responseJson = new JSONObject(response);
			}
			catch (final Exception e)
			{
				AppLog.errorWithException("retrieveSettingMsgDrawInfoData json error", e);
			}
			if(responseJson != null)
			{

				String drawInfo = null;
				String settings = null;
				String msgs = null;
				String topicLastCreateStr = null;
				boolean jsonError = false;

				try
				{

					drawInfo = responseJson.getString("draw_info");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json draw info error", e);
					jsonError = true;
				}

				try
				{

					settings =responseJson.getString("settings");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json setting error", e);
					jsonError = true;
				}

				try
				{
					msgs =responseJson.getString("msgs");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json msg error", e);
					jsonError = true;
				}
				try
				{
					topicLastCreateStr =responseJson.getString("topic_last_create");
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("json topicLastCreateStr error", e);
					jsonError = true;
				}

				if(!jsonError)
				{
					final DrawInfoRow ddr = drawInfoParser.parseDrawInfo(drawInfo);
					final Map<String , String> settingMap = drawInfoParser.parseSettings(settings);


					final List<AppMsg> msgList =drawInfoParser.parseAppMessages(msgs);
					final String topicLastCreateTimeMill  =drawInfoParser.parseLastTopicTimeMill(topicLastCreateStr);

					// A null row, a blank status or an empty settings map makes the result false
					// even when the JSON had all four keys.
					if(ddr != null && !StringUtils.isBlank(ddr.getStatus()) && !ListUtils.isMapEmpty(settingMap))
					{
						DataStore.instance.saveInitDrawInfoRow(getApplicationContext(), ddr);
						DataStore.instance.saveSettings(getApplicationContext(), settingMap);

						AppLog.debug("!CollectionUtils.isEmpty(msgs) "+!ListUtils.isListEmpty(msgList));
						if(!ListUtils.isListEmpty(msgList))
						{
							String content = "";							
							for(int i =0 ;i< msgList.size();i++)
							{
								final AppMsg item = msgList.get(i);

								if(MyApplication.isTabletLayout)
								{
									content = content + item.getZhTWText()+ " ";
								}
								else
								{
									content = content + item.getZhCNText()+ " ";
								}

								AppLog.debug("content "+content);
							}

							if(StringUtils.isNotBlank(content))
							{
								systemMessage = content.trim();
							}
							AppLog.debug("sysMsg "+systemMessage);
						}

						if(StringUtils.isNotBlank(topicLastCreateTimeMill))
						{
							long topicLastCreateTime = 0;
							try
							{
								topicLastCreateTime = Long.parseLong(topicLastCreateTimeMill);
							} 
							catch (final Exception e)
							{
								AppLog.error("topicLastCreateTimeMill error "+topicLastCreateTimeMill);
							}

							if(topicLastCreateTime > 0)
							{
								final TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.TIMESTAMP_BADGE);

								tbmd.updateTimestamp = topicLastCreateTime;

								StatusStore.saveBadge(getApplicationContext(), tbmd);
							}
						}

					}
					else
					{
						valid = false;
					}


				}
				else
				{
					valid = false;
				}			
			}
			else
			{
				valid = false;
			}


		}




		return valid;
	}


	/**
	 * Builds tab state and view holders for the tabs inside bottombar_layout. The two label arrays
	 * must hold at least tabCount entries, and each tab view is found by resolving an id name.
	 * Home starts checked, and each tab frame stores its index as the tag that onTabClick reads.
	 */
	public void initTabs(final LinearLayout bottombar_layout) 
	{
		tabData = new BottomBarItemData[tabCount];
		tabHolders = new BottomBarItemViewHolder[tabCount];
		checkLabels = getResources().getStringArray(R.array.bottom_bar_checks);
		uncheckLabels = getResources().getStringArray(R.array.bottom_bar_uncheck);



		for(int i =0 ;i<tabCount ;i++)
		{
			tabData[i] = new BottomBarItemData();
			tabData[i].position = i;
			tabData[i].checkLabel = checkLabels[i];
			tabData[i].uncheckLabel = uncheckLabels[i];
			tabData[i].check = false;

			tabData[i].checkTextColor = getResources().getColor(R.color.white1 ) ;
			tabData[i].uncheckTextColor = getResources().getColor(R.color.font_menu ) ;
			tabData[i].showBadge = false;


			switch (i)
			{
				case 0:
					tabData[i].checkIcon = R.drawable.tab_home_pressed;
					tabData[i].uncheckIcon = R.drawable.tab_home;
					break;
				case 1:
					// Live and forum use one icon for both states; onTabClick never checks either
					// of them.
					tabData[i].checkIcon = R.drawable.tab_live;
					tabData[i].uncheckIcon = R.drawable.tab_live;
					break;
				case 2:
					tabData[i].checkIcon = R.drawable.tab_tool_pressed;
					tabData[i].uncheckIcon = R.drawable.tab_tool;
					break;
				case 3:
					tabData[i].checkIcon = R.drawable.tab_forum;
					tabData[i].uncheckIcon = R.drawable.tab_forum;
					break;
				case 4:
					tabData[i].checkIcon = R.drawable.tab_more_pressed;
					tabData[i].uncheckIcon = R.drawable.tab_more;
					break;
			}
		}

		// Home starts selected to match the HomeFragment that onCreate shows.
		tabData[0].check = true;
		for(int i =0 ;i<tabCount ;i++)
		{
			// The resource name for index i is tab(i+1), so index 0 finds the view with id tab1.
			final int tabResId = resourceResolver.getResourceId(getApplicationContext(), "tab"+(i+1));

			tabHolders[i] = new BottomBarItemViewHolder();
			tabHolders[i].frameTab = (FrameLayout) bottombar_layout.findViewById(tabResId);
			tabHolders[i].imgTabIcon = (ImageView) tabHolders[i].frameTab.findViewById(R.id.img_tabIcon);
			tabHolders[i].lblTabText = (TextView) tabHolders[i].frameTab.findViewById(R.id.lbl_tabText);
			tabHolders[i].imgBadge = (ImageView) tabHolders[i].frameTab.findViewById(R.id.img_badge);
			tabHolders[i].frameTab.setTag(Integer.valueOf(i));

			tabHolders[i].frameTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v)
				{
					onTabClick(v);

				}
			});
		}
	}


	/**
	 * Offers to open the store page for an update. The OK listener tries the first link, then the
	 * second, and with the first one some activity can handle it starts that activity and finishes
	 * this one. If neither link resolves it shows a toast and stays. The later button does
	 * nothing.
	 */
	public void showPlayServicesUpdateDialog() 
	{

		final String dialogTitle = getString(R.string.package_update_title);


		final String dialogMsg = getString(R.string.package_update_msg);
		final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{

				final Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setData(Uri.parse(getString(R.string.google_play_link1)));

				if(intent.resolveActivity(getPackageManager()) != null)
				{
					startActivity(intent);
					finish();
				}
				else
				{
					intent.setData(Uri.parse(getString(R.string.google_play_link2)));
					if(intent.resolveActivity(getPackageManager()) != null)
					{
						startActivity(intent);
						finish();
					}
					else
					{

						final String noMarketText = getString(R.string.package_update_no_market);
						Toast.makeText(getApplicationContext(), noMarketText, Toast.LENGTH_SHORT).show();
					}
				}

			}
		};

		final android.content.DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{

			}
		};



		DialogHelper.showDefaultDialog(this, dialogTitle, dialogMsg, getString(R.string.package_update_yes), getString(R.string.package_update_later), okButtonListener, cancelButtonListener, null);

	}

	/**
	 * Picks the live URL by draw status. NORMAL uses the live setting; DRAWING and FINISHED use
	 * their own settings and fall back to live when those are empty; with no stored row, live is
	 * used too. Any other status leaves the URL null. Exceptions are logged, not thrown.
	 */
	protected void showLive() 
	{
		AppLog.debug("showLive");
		try
		{
			final DrawInfoRow dir =DataStore.instance.getDrawInfoRow(getApplicationContext());
			String liveUrl = null;

			final String live = DataStore.instance.getSetting(getApplicationContext(), "live");
			final String stream_m3u8 = DataStore.instance.getSetting(getApplicationContext(), "stream_m3u8");


			if(dir != null)
			{
				if("NORMAL".equals(dir.getStatus()))
				{
					liveUrl = DataStore.instance.getSetting(getApplicationContext(), "live");
				}
				else if("DRAWING".equals(dir.getStatus()))
				{
					liveUrl = DataStore.instance.getSetting(getApplicationContext(), "drawing_live");
					if(StringUtils.isEmpty(liveUrl))
					{
						liveUrl = live;
					}
				}
				else if("FINISHED".equals(dir.getStatus()))
				{
					liveUrl = DataStore.instance.getSetting(getApplicationContext(), "finished_live");
					if(StringUtils.isEmpty(liveUrl))
					{
						liveUrl = live;
					}
				}
			}
			else
			{
				liveUrl = DataStore.instance.getSetting(getApplicationContext(), "live");
			}

			// With no URL at all the click does nothing.
			if(!StringUtils.isEmpty(liveUrl))
			{
				showLiveTips(getString(R.string.live_tips_title), getString(R.string.live_tips_desc), liveUrl, stream_m3u8);
			}
		}
		catch(final Exception e)
		{
			AppLog.errorWithException("showLive error", e);
		}
	}


	/**
	 * Opens the live stream, showing a tips dialog first until the user ticks its checkbox. If the
	 * skip flag is already stored, liveUrl opens directly in a viewer even when a stream URL
	 * exists. Otherwise OK opens LiveActivity with stream_m3u8 when one is set, or liveUrl in a
	 * viewer.
	 */
	public void showLiveTips(final String tips_title, final String tips_desc, final String liveUrl, final String streamUrl) 
	{

		final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{


				// tipsView is the layout that showTipsDialog inflated just before this dialog was
				// shown.
				final CheckBox checkBox = (CheckBox) tipsView.findViewById(R.id.chk_tips);

				if(checkBox.isChecked())
				{
					// Storing Y makes later calls skip the dialog.
					DataStore.instance.saveString(getApplicationContext(), "hkm6_tips_live", "Y");
				}

				if(StringUtils.isBlank(streamUrl))
				{
					try
					{
						final Uri uri = Uri.parse(liveUrl);
						final Intent viewIntent =
								new Intent("android.intent.action.VIEW", uri);
						startActivity(viewIntent);
					}
					catch(final Exception e)
					{
						AppLog.errorWithException("showLiveTips error", e);
					}
				}
				else
				{
					//start new activity . play mp4
					final Map<String , String> extras = new HashMap<>();

					extras.put("stream_m3u8", streamUrl);

					launchActivityWithExtras(LiveActivity.class, extras, false);
				}
			}
		};

		final android.content.DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which)
			{

			}
		};

		final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(final DialogInterface dialog)
				{
				}};


			// The skip flag is checked here as well as in showTipsDialog, which returns early on
			// Y.
			final String skipTipsHash = DataStore.instance.getString(getApplicationContext(), "hkm6_tips_live");

			//skip tips
			if("Y".equals(skipTipsHash))
			{
				try
				{
					final Uri uri = Uri.parse(liveUrl);
					final Intent viewIntent =
							new Intent("android.intent.action.VIEW", uri);
					startActivity(viewIntent);
				}
				catch(final Exception e)
				{
					AppLog.errorFrom("live url error " + liveUrl, e, this);
				}

			}
			else
			{
				showTipsDialog(tips_title, tips_desc, "hkm6_tips_live", okButtonListener, cancelButtonListener, cancelListener);
			}
	}

	/**
	 * Shows a dialog with a checkbox layout unless the flag stored under tipsName is Y. API levels
	 * 1 to 19 get a separate layout, and both layouts need the chk_tips checkbox that the live OK
	 * listener reads.
	 */
	public void showTipsDialog(final String tips_title, final String tips_desc, final String tipsName, final DialogInterface.OnClickListener okButtonListener, final android.content.DialogInterface.OnClickListener cancelButtonListener, final DialogInterface.OnCancelListener cancelListener) 
	{


		final String skipTipsHash = DataStore.instance.getString(getApplicationContext(), tipsName);

		//skip tips
		if("Y".equals(skipTipsHash))
		{
			return;
		}
		else
		{
			final LayoutInflater factory = LayoutInflater.from(this);



			if (Build.VERSION.SDK_INT > 0 && Build.VERSION.SDK_INT <= 19) 
			{
				tipsView = factory.inflate(R.layout.dialog_tips_cbox2, null);

			}
			else
			{
				tipsView = factory.inflate(R.layout.dialog_tips_cbox, null);
			}




			DialogHelper.showStyledDialog(this, tipsView, tips_title, tips_desc, null, null, okButtonListener, cancelButtonListener, cancelListener);

		}
	}


	/**
	 * Back asks for confirmation instead of leaving at once.
	 */
	@Override
	public void onBackPressed() 
	{
		showExitDialog();
	}

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		// Startup order is content view and ads, then tabs before the first fragment, then service
		// binding and a quiet fetch, then the Play services check; the player comes last.
		// Broadcasts that speak numbers only arrive after onResume registers the receiver.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initBannerAd();
		initInterstitialAd();

		updateShown = false;

		MobileAds.initialize(this, getString(R.string.admob_app_id));

		// Set the ad volume to zero
		MobileAds.setAppVolume(0f);

		// Disable all audio in Mobile Ads SDK.
		MobileAds.setAppMuted(true);

		setupHooks();

		bottomBarLayout = (LinearLayout) findViewById(R.id.bottombar_layout);

		initTabs(bottomBarLayout);

		// Home is shown directly here; initTabs has already checked tab 0.
		homeFragment = new HomeFragment();
		showFragment(homeFragment);

		bindDrawInfoService();
		refreshDrawInfo();

		playServiceOK = checkPlayServices(getApplicationContext());

		if(!playServiceOK)
		{
			showPlayServicesUpdateDialog();
		}

		initMediaPlayer();
	}

	@Override
	protected void onDestroy() 
	{
		// Unbinds the service, cancels any pending foreground fetch with interruption, then stops
		// and releases the player. Each step swallows its own exception so the later steps still
		// run.
		AppLog.debug("MainActivity onDestroy");
		if(serviceConnection != null)
		{
			try
			{
				unbindService(serviceConnection);
			}
			catch(final Exception e)
			{
			}

		}
		if(drawInfoTask != null && !drawInfoTask.isCancelled())
		{
			try
			{
				drawInfoTask.cancel(true);
			}
			catch(final Exception e)
			{
			}
		}

		stopPlayback();
		try
		{
			// A released player cannot be reused; playbackActive is cleared so speakNumber does
			// nothing afterwards.
			mp.release();
		}
		catch(final Exception e)
		{
		}
		playbackActive = false;


		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		// The receiver is recreated on each resume, so unregistering it here keeps registrations
		// balanced.
		MyApplication.appAlive = false;

		unregisterReceiver(updateReceiver);
		super.onPause();

	}

	@Override
	public void onResume() 
	{
		// Retries the topic subscription and the token request on each resume until their
		// callbacks report success, but only when Play services were found at startup.
		MyApplication.appAlive = true;

		super.onResume();

		if(!topicSubscribed && playServiceOK)
		{
			subscribeToTopic();
		}

		if(!instanceIdReady && playServiceOK)
		{
			registerFcmToken();
		}
		// Badges may have changed while paused, so the tabs are redrawn.
		updateTabs();




		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("badge_update");
		filter.addAction("update2speak");
		updateReceiver = new BroadcastReceiver() 
		{

			@Override
			public void onReceive(final Context context, final Intent intent) 
			{

				final String intentAction = intent.getAction();

				// On a connectivity change with a network available, only the bound service is
				// refreshed; no fetch task starts.
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction))
				{
					AppLog.debug("network changed");

					final NetworkChecker checker = NetworkChecker.instance;

					if (checker.isNetworkAvailable(getApplicationContext())) 
					{
						if(drawInfoService != null)
						{
							drawInfoService.refresh();
						}
					}
				}
				else if("badge_update".equals(intentAction))
				{
					AppLog.debug("badge update");
					updateTabs();
				}
				else if("update2speak".equals(intentAction))
				{
					AppLog.debug("update speak");
					// A missing lastIndex extra gives -1 and is rejected below.
					final int lastIndex = intent.getIntExtra("lastIndex", -1);

					final String nbrStr = intent.getStringExtra("nbrStr");


					if(lastIndex < 0 )
					{
						AppLog.errorFrom("lastIndex "+lastIndex+", nbrStr "+nbrStr, null, this);
						return;
					}

					final SystemSetting systemSetting = DataStore.instance.getSystemSetting(getApplicationContext());

					// Numbers are spoken only when settings exist and is_speak is on.
					if(systemSetting != null)
					{
						if(systemSetting.is_speak)
						{
							speakNumber(systemSetting, lastIndex, nbrStr);
						}
					}
				}
			}
		};

		registerReceiver(updateReceiver, filter);
	}

	/**
	 * Subscribes to the release or dev topic, chosen by AppConstants.isReleaseBuild. Success sets
	 * topicSubscribed; failure is logged and leaves it false, so the next onResume retries.
	 */
	public void subscribeToTopic() 
	{
		final String topic;

		if(AppConstants.isReleaseBuild)
		{
			topic = "topic_hkm6";
		}
		else
		{
			topic = "dev_topic_hkm6";
		}

		FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>(){

			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (!task.isSuccessful()) {

					AppLog.errorWithException("subscribeToTopic failed "+topic, task.getException());
					return;
				}
				else
				{
					topicSubscribed = true;
					AppLog.info("subscribeToTopic success");
				}
			}});
	}

	private void setupHooks() {
	}


	// Async tasks
	private class QuietDrawInfoTask extends AsyncTask<Void, Void, Boolean> 
	{

		/**
		 * Connection details are resolved in doInBackground on the worker thread from
		 * DomainHelper, fresh on each run.
		 */
		private SocketClient connection;
		private String host ;
		private int port ;

		@Override
		protected Boolean doInBackground(final Void... params) 
		{
			boolean success = false;

			AppLog.writeDebugLog("doInBackground","start connect "+host+" "+port);
			host = DomainHelper.getDrawDomain(getApplicationContext());
			port = DomainHelper.getTcpPort(getApplicationContext());
			connection = new SocketClient(host, port);

			success= fetchDrawInfoQuietly(connection);

			AppLog.writeDebugLog("doInBackground","save retrieveSettingMsgDrawInfoData "+success);



			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) 
		{

			// Runs on the UI thread whether or not the fetch succeeded, so listeners and widgets
			// refresh from whatever DataStore now holds.
			sendBroadcast(new Intent("draw_info_updated"));
			// The widget update broadcast is limited to this package.
			sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(getPackageName()));
			// The row is reloaded from DataStore, not taken from the fetch, so a failed fetch
			// still applies the last stored row.
			final DrawInfoRow dir =  DataStore.instance.getDrawInfoRow(getApplicationContext());

			if(dir != null)
			{
				try
				{
					updateDrawingHolder(dir);
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("updateDrawingHolder error", e);
				}

				final ExtraInfo extraInfo = dir.getExtraInfo();

				if (extraInfo != null) 
				{
					// The upgrade dialog appears only when the server's version is newer than the
					// installed versionCode, and at most once because of updateShown.
					if (MyApplication.versionCode < extraInfo.version && !updateShown) 
					{
						updateShown = true;
						showUpgradeDialog();
					}
				}
			}

			updateTabs();

			super.onPostExecute(success);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

	}

	private class DrawInfoTask extends AsyncTask<Void, Void, Boolean> 
	{

		private SocketClient connection;
		private String host ;
		private int port ;
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog mProgressDialog;



		@Override
		protected void onPreExecute() 
		{
			//show progress dialog
			mProgressDialog = DialogHelper.showProgressDialog(MainActivity.this, getString(R.string.progress_loading_msg), true);
			// Close the connection when the dialog is cancelled
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				public void onCancel(final DialogInterface dialog) 
				{
					// connection is null until doInBackground creates it, and then cancelling
					// closes nothing.
					if(connection != null)
					{
						connection.close();
					}
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(final Void... params) 
		{
			boolean success = false;

			AppLog.writeDebugLog("doInBackground","start connect "+host+" "+port);
			host = DomainHelper.getDrawDomain(getApplicationContext());
			port = DomainHelper.getTcpPort(getApplicationContext());
			connection = new SocketClient(host, port);

			success= fetchDrawInfo(connection);

			AppLog.writeDebugLog("doInBackground","save retrieveSettingMsgDrawInfoData "+success);



			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) 
		{

			// Same post-fetch steps as the quiet task, followed by dismissing the progress dialog.
			sendBroadcast(new Intent("draw_info_updated"));
			sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(getPackageName()));
			final DrawInfoRow dir =  DataStore.instance.getDrawInfoRow(getApplicationContext());

			if(dir != null)
			{
				try
				{
					updateDrawingHolder(dir);
				}
				catch (final Exception e)
				{
					AppLog.errorWithException("updateDrawingHolder error", e);
				}

				final ExtraInfo extraInfo = dir.getExtraInfo();

				if (extraInfo != null) 
				{
					if (MyApplication.versionCode < extraInfo.version && !updateShown) 
					{
						updateShown = true;
						showUpgradeDialog();
					}
				}
			}

			updateTabs();
			if (mProgressDialog != null) 
			{
				mProgressDialog.dismiss();
				// Cleared so the dialog is dismissed only once.
				mProgressDialog =null;
			}

			super.onPostExecute(success);
		}

	}


}
