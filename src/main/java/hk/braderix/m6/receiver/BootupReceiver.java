/*
 * Receives broadcasts and only logs each intent's action at debug level; it keeps no state and
 * starts no work.
 */
package hk.braderix.m6.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bingo.calc.AppLog;

public class BootupReceiver extends BroadcastReceiver {

    public BootupReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug("bootup " + intent.getAction());
    }
}
