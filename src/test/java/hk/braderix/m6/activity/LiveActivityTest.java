/*
 * Drives LiveActivity with a two-stream intent extra and checks each step in one pass. The step
 * order is start playback, then pick the other stream from the menu chooser, then raise a player
 * error, then enter full screen and leave it with back. The ShadowVideoView captured at the start
 * is reused, so every later URI check reads the same view.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.VideoView;

import hk.braderix.m6.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void playsAStreamAndSwitchesStreamsAndFullScreen() {
        // The two URLs are joined with a comma into one extra, and the activity is expected to
        // split them back into two chooser entries.
        List<String> streams = Arrays.asList("http://127.0.0.1/live/a.m3u8", "http://127.0.0.1/live/b.m3u8");
        Intent intent = new Intent().putExtra("stream_m3u8", streams.get(0) + "," + streams.get(1));
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // Flushes work the activity posted to the main looper during setup, so the video URI and
        // the buffering dialog are already set.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.videoView));
        String playing = video.getVideoURIString();
        // The test does not assume which stream starts first; it only requires that the one
        // playing is one of the two given.
        assertTrue(streams.contains(playing));
        assertEquals(live.getString(R.string.buffer_stream), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        shadowOf(live).clickMenuItem(R.id.action_stream);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getCount());
        // With two streams the index is 0 or 1, so 1 minus it gives the other one: if stream 0
        // plays, other is 1.
        int other = 1 - streams.indexOf(playing);
        // Chooser labels are one-based, so index 1 must read as the stream title followed by " 2".
        assertEquals(live.getString(R.string.stream_title) + " " + (other + 1),
                ((TextView) chooser.getListView().getAdapter().getView(other, null, chooser.getListView())
                        .findViewById(android.R.id.text1)).getText().toString());
        chooser.getListView().performItemClick(null, other, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(streams.get(other), video.getVideoURIString());

        // A player error callback must replace the buffering dialog with the invalid-stream
        // message.
        video.getOnErrorListener().onError(null, 1, 0);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(live.getString(R.string.invalid_stream_message_body),
                ((TextView) error.findViewById(R.id.bodyText)).getText().toString());

        live.toggleFullScreen();
        assertFalse(live.getSupportActionBar().isShowing());
        // Back while in full screen only brings the action bar back; the activity must not start
        // finishing.
        live.onBackPressed();
        assertTrue(live.getSupportActionBar().isShowing());
        assertFalse(live.isFinishing());
    }
}
