package app.ui.keyboard;

import android.view.View;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.db.InputRecordRow;

import java.util.ArrayList;

/**
 * Pin/te input on the numbers 1 to 49: the zodiac input of ZodiacInputDialog with 49 number
 * images, saving records of type PT with the options P and T.
 */
public class PinTeInputDialog extends ZodiacInputDialog {

    public PinTeInputDialog(KeyboardActivity activity, View rootView, String drawDate, String drawKei) {
        super(activity, rootView, drawDate, drawKei);
        slotCount = 49;
        imagePrefix = "o_no_";
        drawType = InputRecordRow.PIN_TE;
        layoutId = R.layout.dialog_draw_input_pt;
        layoutIdKitkat = R.layout.dialog_draw_input_pt;
        // The result text shows the numbers themselves.
        items = new ArrayList<String>();
        for (int i = 1; i <= slotCount; i++) {
            items.add(String.valueOf(i));
        }
    }
}
