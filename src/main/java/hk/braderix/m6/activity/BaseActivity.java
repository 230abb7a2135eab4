/*
 * Base screen that other activities extend for ads, screen navigation with transition animations,
 * sharing and common dialogs. A subclass calls initBannerAd after setContentView. The banner
 * container starts hidden, is shown only when an ad loads, and onResume decides whether to resume
 * or reload the banner. The interstitial exists only after initInterstitialAd runs. From then on,
 * onResume and the load callback show it only when isInterstitialAllowed agrees. The show time is
 * stored in DataStore, so the spacing between interstitials lasts across screens and restarts.
 */
package hk.braderix.m6.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppInfoHelper;
import app.util.DialogHelper;
import app.bingo.calc.AppConstants;
import app.bingo.calc.ListUtils;
import app.bingo.calc.DataStore;
import app.bingo.calc.AppLog;
import app.bingo.calc.TemplateUtils;
import app.bingo.calc.Notifier;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hk.braderix.m6.R;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.db.DrawInfoRow;

import java.util.Calendar;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
	protected AdView bannerAd;
	protected LinearLayout adContainer;
	protected InterstitialAd interstitialAd;
	/**
	 * Set in onResume and compared with lastPauseTime to measure how long the screen was in the
	 * background; both stay 0 until their lifecycle method first runs.
	 */
	protected long lastResumeTime;
	protected long lastPauseTime;

	/**
	 * Builds a default request each time; bannerAd must be non-null, which every caller checks
	 * first.
	 */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Turns an ad error code into a short label for the debug log; any code not listed gives
	 * "unknown error " followed by the number, e.g. "unknown error 7".
	 */
	protected String getAdErrorMessage(int errorCode) {
		String message = "unknown error " + errorCode;
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				// Something happened internally; for instance, an invalid response was received from the ad
				// server.
				message = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				// The ad request was invalid; for instance, the ad unit ID was incorrect.
				message = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				// The ad request was unsuccessful due to network connectivity.
				message = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				// The ad request was successful, but no ad was returned due to lack of ad inventory.
				message = "No fill";
				break;
			default:
				break;
		}
		return message;
	}

	/**
	 * True only when DataStore holds both a draw info row and a non-empty settings map; either one
	 * missing gives false.
	 */
	protected boolean shouldShowAds() {
		DrawInfoRow row = DataStore.instance.getDrawInfoRow(getApplicationContext());
		Map<String, String> data = DataStore.instance.getSettings(getApplicationContext());
		if (row == null || ListUtils.isMapEmpty(data)) {
			return false;
		}
		return true;
	}

	/**
	 * Sends plain text through the system chooser so the user picks the target app; title goes out
	 * as the subject.
	 */
	public void shareText(String title, String text) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_friend)));
	}

	/**
	 * Lets the user edit the subject and message before sharing. The positive listener reads both
	 * fields when the button is pressed, so the edited text is what shareText receives.
	 */
	public void showShareDialog(String title, String text) {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_button_share, null);
		TextView tvInputLabel = (TextView)layout.findViewById(R.id.dialog_label);
		final EditText etTitle = (EditText)layout.findViewById(R.id.edit_subject);
		final EditText etMessage = (EditText)layout.findViewById(R.id.edit_content);
		tvInputLabel.setText(getResources().getString(R.string.input_send_info));
		etTitle.setText(title);
		etMessage.setText(text);
		DialogHelper.showButtonViewDialog(this, layout, null, null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseActivity.this.shareText(etTitle.getText().toString(), etMessage.getText().toString());
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, null);
	}

	/**
	 * Must run after setContentView, or include_ad is not found. If the layout lacks the container
	 * or the adView, it returns early and bannerAd stays null, so onPause, onResume and onDestroy
	 * skip all banner work. No ad is requested here; the first load comes from onResume, because
	 * the container is still GONE at that point.
	 */
	protected void initBannerAd() {
		adContainer = (LinearLayout)findViewById(R.id.include_ad);
		if (adContainer == null) {
			return;
		}
		// Hidden until onAdLoaded, so an empty ad slot takes no space; onAdFailedToLoad hides it
		// again.
		adContainer.setVisibility(View.GONE);

		bannerAd = (AdView)adContainer.findViewById(R.id.adView);
		if (bannerAd == null) {
			return;
		}
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				AppLog.debug("onAdClicked");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AppLog.debug("onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AppLog.debug("onAdFailedToLoad error " + getAdErrorMessage(errorCode));
				adContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	/**
	 * Picks the test or live ad unit from AppConstants.isDebug, then wires a listener. The
	 * listener reloads after each close so the next ad is ready, and shows a freshly loaded ad at
	 * once if the time gate allows it.
	 */
	protected void initInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		if (AppConstants.isDebug) {
			interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_test));
		}
		else {
			interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		}

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
			}

			@Override
			public void onAdClosed() {
				AppLog.debugFrom("interstitialAd onAdClosed", this);
				loadInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)", getAdErrorMessage(errorCode));
				AppLog.debugFrom("interstitialAd onAdFailedToLoad " + message, this);
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				AppLog.debugFrom("interstitialAd onAdLoaded", this);
				if (isInterstitialAllowed()) {
					// Showing and then storing the current time starts a new four-hour wait before
					// isInterstitialAllowed returns true again.
					interstitialAd.show();
					long currentMillis = Calendar.getInstance().getTimeInMillis();
					DataStore.instance.setLastDrawTimestamp(getApplicationContext(), currentMillis);
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	/**
	 * Returns true only while MyApplication.appAlive is set and the last stored show time is more
	 * than 14,400,000 ms (four hours) old. It also returns true if that time lies more than 10 s
	 * in the future. The first call with no stored time only seeds the value and returns false.
	 */
	protected boolean isInterstitialAllowed() {
		if (!MyApplication.appAlive) {
			return false;
		}
		boolean isAllow = false;
		long currentMillis = Calendar.getInstance().getTimeInMillis();
		long lastDrawTimestamp = DataStore.instance.getLastDrawTimestamp(getApplicationContext());
		if (lastDrawTimestamp == 0) {
			// First run: seed the timestamp so the first ad becomes allowed after half an hour
			DataStore.instance.setLastDrawTimestamp(getApplicationContext(), currentMillis - 14400000L + 1800000L);
		} else {
			// Worked example: a show stored five hours ago gives diff 18,000,000, which is above
			// 14,400,000, so the ad is allowed. A show one hour ago gives 3,600,000, so it is not.
			long diff = currentMillis - lastDrawTimestamp;
			AppLog.debug("current timemill " + currentMillis);
			AppLog.debug("preClick timemill " + lastDrawTimestamp);
			AppLog.debug("diff timemill " + diff);
			AppLog.debug("click interval 14400000");
			// The negative branch covers a stored time ahead of the current clock, e.g. after the
			// device clock is set back. Without it, ads would stay blocked until the clock caught
			// up.
			if (diff > 14400000L || diff < -10000) {
				isAllow = true;
			}
		}

		return isAllow;
	}

	protected void showMessageDialog(String title, String message) {
		DialogHelper.showSimpleDialog(this, title, message, null, null);
	}

	/**
	 * Puts every map entry into the intent as a String extra; a null or empty map adds none. When
	 * isFinishCurrent is true, this screen finishes after the new one starts, and the
	 * right_in/left_out animation still applies.
	 */
	public void launchActivityWithExtras(Class<?> target, Map<String, String> extras, boolean isFinishCurrent) {
		Intent intent = new Intent(this, target);
		if (extras != null && !extras.isEmpty()) {
			for (String key : extras.keySet()) {
				intent.putExtra(key, extras.get(key));
			}
		}
		this.startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		if (isFinishCurrent) {
			finish();
		}
	}

	public void launchActivity(Class<?> target, boolean isFinishCurrent) {
		launchActivityWithExtras(target, null, isFinishCurrent);
	}

	/**
	 * Same extras handling as launchActivityWithExtras, but requestCode comes back to this
	 * activity's onActivityResult.
	 */
	public void launchActivityForResult(Class<?> target, int requestCode, Map<String, String> extras, boolean isFinishCurrent) {
		Intent intent = new Intent(this, target);
		if (extras != null && !extras.isEmpty()) {
			for (String key : extras.keySet()) {
				intent.putExtra(key, extras.get(key));
			}
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		if (isFinishCurrent) {
			finish();
		}
	}

	/**
	 * Identical to launchActivityWithExtras except it uses the slide_in_right/slide_out_left
	 * animation pair.
	 */
	public void launchActivityWithSlide(Class<?> target, Map<String, String> extras, boolean isFinishCurrent) {
		Intent intent = new Intent(this, target);
		if (extras != null && !extras.isEmpty()) {
			for (String key : extras.keySet()) {
				intent.putExtra(key, extras.get(key));
			}
		}
		this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		if (isFinishCurrent) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.none, R.anim.right_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerAd != null) {
			bannerAd.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stored so the next onResume can tell how long the banner was paused.
		lastPauseTime = System.currentTimeMillis();
		if (bannerAd != null) {
			bannerAd.pause();
		}
	}

	@Override
	protected void onResume() {
		// The banner is resumed in every branch. It is also reloaded when its container is hidden
		// (no ad yet, or the last load failed), or when a visible ad sat in the background for two
		// or more whole minutes. A load already in progress is never restarted.
		super.onResume();
		lastResumeTime = System.currentTimeMillis();
		try {
			if (adContainer != null && bannerAd != null) {
				if (adContainer.getVisibility() == View.VISIBLE) {
					// On the first resume after creation, lastPauseTime is still 0, so the banner
					// is only resumed.
					if (lastResumeTime > 0 && lastPauseTime > 0 && lastResumeTime > lastPauseTime) {
						long diff = lastResumeTime - lastPauseTime;
						// Integer division into whole minutes: 119,999 ms becomes 1 and does not
						// reload, while 120,000 ms becomes 2 and does.
						diff = diff / 1000 / 60;
						// Reload the banner after more than a minute in the background
						if (diff > 1) {
							if (!bannerAd.isLoading()) {
								bannerAd.resume();
								loadBannerAd();
							} else {
								bannerAd.resume();
							}
						} else {
							bannerAd.resume();
						}
					} else {
						bannerAd.resume();
					}
				} else {
					AppLog.debug("includeAd not visible");
					if (!bannerAd.isLoading()) {
						bannerAd.resume();
						loadBannerAd();
					} else {
						bannerAd.resume();
					}
				}
			}
		}
		catch (Exception e) {
			AppLog.errorWithException("onResume adview error", e);
		}

		// Skipped while no interstitial exists or one is loading. An unloaded ad is requested; a
		// loaded one is shown only if the time gate allows, and the show time is recorded.
		if (interstitialAd != null && !interstitialAd.isLoading()) {
			if (!interstitialAd.isLoaded()) {
				loadInterstitialAd();
			}
			else {
				if (isInterstitialAllowed()) {
					interstitialAd.show();
					long currentMillis = Calendar.getInstance().getTimeInMillis();
					DataStore.instance.setLastDrawTimestamp(getApplicationContext(), currentMillis);
				}
			}
		}
	}

	public void launchActivityWithSlideNoExtras(Class<?> target, boolean isFinishCurrent) {
		launchActivityWithSlide( target, null, isFinishCurrent);
	}

	/**
	 * Starts another installed app by package name, copying String extras into its launch intent.
	 * If no launch intent is found, including when the lookup throws, it shows a dialog. That
	 * dialog opens the store URL made by filling packageName into the R.string.google_app
	 * template.
	 */
	public void launchExternalApp(final Context context, final String packageName, Map<String, String> extras) {
		Intent intent = null;
		try {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		catch (Exception ex) {
		}
		if (intent != null) {
			if (extras != null && !extras.isEmpty()) {
				for (String key : extras.keySet()) {
					intent.putExtra(key, extras.get(key));
				}
			}
			// NEW_TASK is added because the supplied context need not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} catch (Exception e) {
				AppLog.errorWithException("no activity found to handle error", e);
			}
		} else {
			String title = getString(R.string.install_app);
			String message = getString(R.string.install_with_market);
			String positiveBtn = getString(R.string.go_to_install);
			String negativeBtn = getString(R.string.cancel);

			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						// Failures building or starting the store intent are only logged, so a bad
						// URL or missing handler leaves the dialog flow intact.
						String url = TemplateUtils.replacePlaceholder(context.getString(R.string.google_app), packageName);
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					catch (Exception ex) {
						AppLog.errorWithException("install click", ex);
					}
				}
			};
			DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			};
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			};
			DialogHelper.showDefaultDialog(this, title, message, positiveBtn, negativeBtn, clickListener, dismissListener, cancelListener);
		}
	}

	/**
	 * The positive button calls AppInfoHelper.rateApp with this activity. The negative button
	 * posts a link notification through Notifier using the application context.
	 */
	public void showUpgradeDialog() {
		AppLog.debug("upgradeClick");
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppInfoHelper.rateApp(BaseActivity.this);
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Notifier.showLinkNotification(getApplicationContext());
			}
		};
		DialogHelper.showDefaultDialog(this, getResources().getString(R.string.upgrade), getResources().getString(R.string.upgrade_message), null, null, positiveListener, negativeListener, null);
	}
}
