/*
 * Adds a full-screen toggle button to the standard media controller of a LiveActivity.
 * setAnchorView creates the button, places it at the right edge and gives it a click handler that
 * calls the activity's toggleFullScreen. updateviewUI picks the button icon from the activity's
 * isFullScreen state and can be called again to swap the icon after that state changes.
 */
package hk.braderix.m6.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.LiveActivity;

public class FullScreenMediaController extends MediaController {

	 private LiveActivity liveActivity;
	 private ImageButton fullScreenButton;
	 

	public FullScreenMediaController(LiveActivity liveActivity) {
		super(liveActivity);

		this.liveActivity = liveActivity;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);

		// The button is created here rather than in the constructor, so it stays null until the
		// controller has been anchored.
		fullScreenButton = new ImageButton(super.getContext());

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		frameParams.gravity = Gravity.RIGHT;
		// Keeps the button 20 pixels from the right edge of the controller's frame.
		frameParams.rightMargin = 20;
		addView(fullScreenButton, frameParams);
		
		// fullScreenButton must be set first; calling updateviewUI before setAnchorView throws a
		// NullPointerException.
		updateviewUI();
		
		fullScreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				liveActivity.toggleFullScreen();

			}
		});
		

	}
	
	/**
	 * Shows the exit icon while the activity reports full screen, otherwise the enter icon.
	 */
	public void updateviewUI(){
		if (this.liveActivity.isFullScreen()){
			fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
		} else {
			fullScreenButton.setImageResource(R.drawable.ic_fullscreen);
		}
		
	}
}
