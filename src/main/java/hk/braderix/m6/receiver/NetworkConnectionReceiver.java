/*
 * Logs each received intent's action at debug level and does nothing else; the empty public
 * constructor is the no-argument form a BroadcastReceiver needs.
 */
package hk.braderix.m6.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bingo.calc.AppLog;

public class NetworkConnectionReceiver extends BroadcastReceiver {

    public NetworkConnectionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug("network connection changed " + intent.getAction());

    }

}
