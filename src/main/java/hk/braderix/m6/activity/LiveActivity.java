/*
 * Plays one of several live streams in a VideoView locked to landscape; the stream URLs come from
 * the stream_m3u8 intent extra. onCreate splits the extra into streamUrls, picks a random starting
 * index and names each stream. Playback starts from onCreateOptionsMenu, because playCurrentStream
 * writes the stream name into the menu item found there. Choosing another stream or touching the
 * loading icon calls playCurrentStream again, which shares progressDialog with the player
 * callbacks. Full-screen mode hides the action bar, and Back leaves full screen before it leaves
 * the activity.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.util.DialogHelper;
import app.bingo.calc.ListUtils;
import app.bingo.calc.DataStore;
import app.bingo.calc.AppLog;

import hk.braderix.m6.R;
import hk.braderix.m6.widget.FullScreenMediaController;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class LiveActivity extends BaseActivity {

  private Toolbar toolbar;

  private VideoView videoView;
  private FullScreenMediaController mediaController;
  private ImageView loadingIcon;

  private MenuItem streamMenuItem;

  private ProgressDialog progressDialog;

  private List<String> streamUrls;
  private String[] streamNames;
  /**
   * Index into streamUrls and streamNames, which have the same length; set at random in onCreate
   * and changed by the stream chooser.
   */
  private int currentStreamIndex;

  /**
   * True while the action bar is hidden; after onCreate only toggleFullScreen changes it.
   */
  private boolean fullScreen;

  /**
   * Stops any current playback, sets the chosen URI and registers the player listeners again; the
   * video starts only in onPrepared. Needs streamMenuItem, so it must not run before
   * onCreateOptionsMenu.
   */
  private void playCurrentStream() {
    loadingIcon.setVisibility(View.VISIBLE);

    progressDialog = DialogHelper.showProgressDialog(this, getString(R.string.buffer_stream), true);
    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // Cancelling the buffering dialog stops the player instead of letting it keep preparing.
        stopPlayback();
      }
    });

    try {
      videoView.stopPlayback();
    } catch (Exception e) {
    }

    streamMenuItem.setTitle(streamNames[currentStreamIndex]);

    try {
      // A bad URI is logged and swallowed, so the listeners below are still attached.
      Uri videoUri = Uri.parse(streamUrls.get(currentStreamIndex));
      videoView.setVideoURI(videoUri);
    } catch (Exception e) {
      AppLog.errorWithException("videoView error", e);
    }

    videoView.requestFocus();
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mediaPlayer) {
        loadingIcon.setVisibility(View.GONE);

        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }

        videoView.start();
      }
    });

    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        // Showing the loading icon again lets a touch retry the same stream after the error
        // dialog.
        loadingIcon.setVisibility(View.VISIBLE);

        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }

        try {
          videoView.stopPlayback();
        } catch (Exception e) {
        }

        DialogHelper.showSimpleDialog(
          LiveActivity.this,
          getString(R.string.invalid_stream_message_title),
          getString(R.string.invalid_stream_message_body),
          null, null);

        // handled here, so the view shows no error dialog of its own
        return true;
      }
    });

    // When a stream ends, the player is stopped and the loading icon, hidden in onPrepared, stays
    // hidden.
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
        }

        try {
          videoView.stopPlayback();
        } catch (Exception e) {
        }
      }
    });
  }

  private void showStreamChooser() {
    DialogHelper.showSingleChoiceDialog(
      this,
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Picking the stream already playing only closes the dialog; picking a different one
          // restarts playback.
          if (currentStreamIndex != which) {
            currentStreamIndex = which;

            playCurrentStream();
          }

          dialog.dismiss();
        }
      },
      streamNames,
      currentStreamIndex);
  }

  /**
   * The null check and swallowed exceptions let this run from onDestroy, onBackPressed or the
   * dialog's cancel listener at any point.
   */
  private void stopPlayback() {
    try {
      if (videoView != null) {
        videoView.stopPlayback();
      }
    } catch (Exception e) {
    }
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public void toggleFullScreen() {
    if (fullScreen) {
      getSupportActionBar().show();
    } else {
      getSupportActionBar().hide();
    }

    // The flag is flipped before the media controller is asked to redraw.
    fullScreen = !fullScreen;

    mediaController.updateviewUI();
  }

  @Override
  public void onBackPressed() {
    // In full screen, Back only leaves full screen. Otherwise it stops playback, stores 1 as the
    // last draw timestamp in DataStore, switches back to portrait and closes the activity.
    if (fullScreen) {
      toggleFullScreen();
    } else {
      stopPlayback();

      DataStore.instance.setLastDrawTimestamp(getApplicationContext(), 1L);

      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    setContentView(R.layout.ads_live_layout);

    initBannerAd();

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.m6_toolbar_arrow_back));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    loadingIcon = (ImageView) findViewById(R.id.loadingIcon);
    videoView = (VideoView) findViewById(R.id.videoView);

    loadingIcon.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Touching the loading icon restarts the current stream; returning false leaves the event
        // unconsumed.
        playCurrentStream();
        return false;
      }
    });

    mediaController = new FullScreenMediaController(this);
    mediaController.setAnchorView(videoView);
    videoView.setMediaController(mediaController);

    fullScreen = false;

    // At least one URL is needed, because Random.nextInt throws IllegalArgumentException when the
    // list is empty.
    streamUrls = ListUtils.splitList(getIntent().getStringExtra("stream_m3u8"));

    Random random = new Random(Calendar.getInstance().getTimeInMillis());
    // With three URLs, for example, the starting index is 0, 1 or 2, drawn from a generator seeded
    // with the current time.
    currentStreamIndex = random.nextInt(streamUrls.size());

    streamNames = new String[streamUrls.size()];
    for (int i = 0; i < streamNames.length; i++) {
      // Names are one-based: index 0 shows as the stream_title text followed by 1.
      streamNames[i] = getString(R.string.stream_title) + " " + (i + 1);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.ads_live_menu, menu);

    streamMenuItem = menu.findItem(R.id.action_stream);

    // Playback starts here rather than in onCreate because playCurrentStream sets streamMenuItem's
    // title.
    playCurrentStream();

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_stream) {
      showStreamChooser();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    stopPlayback();
    // The buffering dialog is dismissed so it is not left showing over an activity that is being
    // destroyed.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    super.onDestroy();
  }
}
