/*
 * Holds shared state and helpers for a number-entry dialog tied to one draw date and draw key.
 * Subclasses create `dialog` first, then call setupDismissListener and setupCloseButton, which
 * both use it. Any dismissal asks the activity to reload records for the same date and key. The
 * `draw` field holds the encoded entry, and parseNumbers turns it into comma-separated groups.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.DialogHelper;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.core.calc.BingoCalculator;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseDrawDialog {
	protected KeyboardActivity activity ;
	protected String drawDate;
	protected String drawKei;
	protected View rootView;
	/**
	 * Encoded entry built by subclasses: each number is written as <n>, and groups are separated
	 * by <X>. It starts empty.
	 */
	protected String draw = "";
	protected ResourceLookup utils;
	protected DateFormat dateFormat;
	protected BingoCalculator statCounter;
	protected Dialog dialog ;

	public BaseDrawDialog(KeyboardActivity activity, View rootView, String drawDate, String drawKei) {
		this.rootView = rootView;
		this.activity = activity;
		this.drawDate = drawDate;
		this.drawKei = drawKei;
		utils = new ResourceLookup();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		this.statCounter = new BingoCalculator();
	}

    private void makeToast(String msg, int gravity, int duration){
		Toast t = Toast.makeText(activity, msg, duration);
		t.setGravity(gravity, 0, 0);
		t.show();
	}

	/**
	 * Must run after `dialog` is assigned. Every dismissal, including the close button, calls
	 * reloadRecords with this dialog's date and key.
	 */
	public void setupDismissListener(){
        DialogInterface.OnDismissListener dis = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.reloadRecords(BaseDrawDialog.this.drawDate, BaseDrawDialog.this.drawKei);
			}
		};
		this.dialog.setOnDismissListener(dis);
	}

	// Splits an encoded draw such as "<1><2><X><3>" into groups like "1,2" and "3"
	protected String[] parseNumbers(String input){
		// Returns null for null or empty input, which callers treat as no numbers entered. Trace:
		// "<1><2><X><3>" becomes "<1><2>X<3>", splits into "<1><2>" and "<3>", and each group
		// loses its brackets to give "1,2" and "3".
		if(StringUtils.isEmpty(input)) return null;
		String draw = input;
		draw = draw.replaceAll("<X>", "X");		
		if(draw.endsWith("X")){
			int lastIndex = draw.lastIndexOf("X");
			draw = draw.substring(0,lastIndex);
		}
		String[] lines = draw.split("X");
		for(int i=0;i<lines.length;i++){
			String line = lines[i];
			line = line.replaceAll("><", ",");
			line = line.replaceAll("<", "");
			line = line.replaceAll(">", "");
			lines[i] = line;
		}	
		return lines;
	}

	protected String newId(){
		return UUID.randomUUID().toString();
	}

	/**
	 * Needs the layout to contain btn_input_dialog_close. The click only dismisses, so the reload
	 * comes from the dismiss listener.
	 */
	protected void setupCloseButton() {
		ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_input_dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}	

	protected void showMessage(KeyboardActivity activity, String msg){
		// Shows a plain dialog with an empty title and no button labels or handlers.
		DialogHelper.showSimpleDialog(activity, "", msg, null ,null);		
	}
	
	protected void showToast(String msg){
		showToastWithGravity(msg, Gravity.CENTER_VERTICAL);
	}
	
	protected void showToastWithGravity(String msg, int gravity) {
		makeToast(msg, gravity, Toast.LENGTH_SHORT);
	}
}
