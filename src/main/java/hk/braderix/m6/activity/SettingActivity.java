/*
 * Shows the stored SystemSetting on a settings screen and writes the user's changes back. onCreate
 * picks a layout by SDK level, sets up the toolbar, looks up the views and wires click handlers.
 * onResume then calls loadSettings, so the screen shows the stored values each time it comes to
 * the foreground. Every checkbox handler and every list-dialog choice re-reads the SystemSetting
 * from DataStore, changes one field and saves it at once, so no copy is held between calls. The
 * feedback and rate rows hand off to an email app and a viewer through implicit intents.
 */
package hk.braderix.m6.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DialogHelper;
import app.bingo.calc.DataStore;
import app.bingo.calc.TemplateUtils;

import hk.braderix.m6.R;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.bean.SystemSetting;

import org.apache.commons.lang3.StringUtils;

public class SettingActivity extends BaseActivity {

    private Toolbar toolbar;

    private RelativeLayout alertBeforeLayout;
    private TextView alertBeforeText;
    private RelativeLayout instanceAlertLayout;
    private CheckBox instanceAlertCheck;
    private RelativeLayout alertDanpaiLayout;
    private CheckBox alertDanpaiCheck;
    /**
     * Its click listener is empty, so taps on this row do nothing.
     */
    private RelativeLayout disabledLayout;
    private TextView labelText;
    private RelativeLayout vibraLayout;
    private CheckBox vibraCheck;
    private RelativeLayout speakLayout;
    private CheckBox speakCheck;
    private RelativeLayout speakLangLayout;
    private TextView speakLangText;
    /**
     * Like disabledLayout, this row gets a click listener that does nothing.
     */
    private RelativeLayout placeholderLayout;
    private TextView placeholderText;
    private RelativeLayout showTwLayout;
    private CheckBox showTwCheck;
    private RelativeLayout showXiaoLayout;
    private CheckBox showXiaoCheck;
    private RelativeLayout feedbackLayout;
    private TextView emailText;
    private RelativeLayout spareLayout;
    private LinearLayout rateLayout;
    private TextView versionText;

    /**
     * Runs from the checkbox's click listener, after Android has already flipped the checked
     * state, so isChecked() is the new value to save. Then the label is set to yes or no to match
     * it.
     */
    private void toggleDanpaiAlert() {
        CheckBox cb = alertDanpaiCheck;
        // Reading the setting fresh instead of keeping it in a field means the save keeps any
        // other field saved since the screen loaded, and changes only is_alert_danpai.
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        ss.is_alert_danpai = cb.isChecked();
        DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        if (cb.isChecked()) {
            cb.setText(R.string.app_yes);
        } else {
            cb.setText(R.string.app_no);
        }
    }

    /**
     * Same read, change and save as toggleDanpaiAlert, for is_instance_alert.
     */
    private void toggleInstanceAlert() {
        CheckBox cb = instanceAlertCheck;
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        ss.is_instance_alert = cb.isChecked();
        DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        if (cb.isChecked()) {
            cb.setText(R.string.app_yes);
        } else {
            cb.setText(R.string.app_no);
        }
    }

    /**
     * Same pattern, for is_speak. The spoken language is a separate field, set through
     * showSpeakLangDialog.
     */
    private void toggleSpeak() {
        CheckBox cb = speakCheck;
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        ss.is_speak = cb.isChecked();
        DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        if (cb.isChecked()) {
            cb.setText(R.string.app_yes);
        } else {
            cb.setText(R.string.app_no);
        }
    }

    /**
     * Same pattern, for is_vibra.
     */
    private void toggleVibra() {
        CheckBox cb = vibraCheck;
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        ss.is_vibra = cb.isChecked();
        DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        if (cb.isChecked()) {
            cb.setText(R.string.app_yes);
        } else {
            cb.setText(R.string.app_no);
        }
    }

    /**
     * Same pattern, for show_tw. SplashActivity also sets this flag and overwrites it after each
     * successful start-up fetch.
     */
    private void toggleShowTw() {
        CheckBox cb = showTwCheck;
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        ss.show_tw = cb.isChecked();
        DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        if (cb.isChecked()) {
            cb.setText(R.string.app_yes);
        } else {
            cb.setText(R.string.app_no);
        }
    }

    /**
     * Same pattern, for show_xiao, which SplashActivity sets together with show_tw.
     */
    private void toggleShowXiao() {
        CheckBox cb = showXiaoCheck;
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        ss.show_xiao = cb.isChecked();
        DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        if (cb.isChecked()) {
            cb.setText(R.string.app_yes);
        } else {
            cb.setText(R.string.app_no);
        }
    }

    /**
     * Builds an ACTION_SENDTO intent with the given recipients and subject.
     */
    private void sendFeedbackEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // If no installed app can handle the intent, nothing happens. Calling startActivity
        // without this check would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Treats keys and values as parallel arrays and returns the value at the index of the first
     * key equal to requestKey. For example, keys {"a","b"} with values {"x","y"} and request "b"
     * gives "y". It returns null when either array is null, when the lengths differ, when the key
     * is blank or when nothing matches. Callers pass the display array as values and the
     * stored-value array as keys.
     */
    private String lookupMappedValue(String[] values, String[] keys, String requestKey) {
        String displayValue = null;
        if ((values == null) || (keys == null)) {
            return displayValue;
        }
        if (values.length != keys.length) {
            return displayValue;
        }
        if (StringUtils.isBlank(requestKey)) {
            return displayValue;
        }
        for (int i = 0; i < keys.length; i++) {
            if (requestKey.equals(keys[i])) {
                return values[i];
            }
        }
        return displayValue;
    }

    /**
     * The three yes/no toggles and the three display flags are wired on the CheckBox itself, not
     * its row, so a tap elsewhere on those rows does not toggle anything. The alert-time,
     * speech-language, feedback and rate rows open a dialog or another app.
     */
    private void bindListeners() {
        alertBeforeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertBeforeDialog();
            }
        });
        instanceAlertCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleInstanceAlert();
            }
        });
        alertDanpaiCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDanpaiAlert();
            }
        });
        // Setting a listener makes the row clickable, and this empty body takes the tap without
        // any effect.
        disabledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
        vibraCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVibra();
            }
        });
        speakCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSpeak();
            }
        });
        speakLangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpeakLangDialog();
            }
        });
        placeholderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
        showTwCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleShowTw();
            }
        });
        showXiaoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleShowXiao();
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRatePage();
            }
        });
    }

    /**
     * The display and value arrays must match in length and order, because the index picked in the
     * dialog (which) indexes both. The stored value goes to speak_lang, and the row shows the
     * matching display text.
     */
    private void showSpeakLangDialog() {
        final String[] speakLangDisplays = getResources().getStringArray(R.array.speak_lang_displays);
        final String[] speakLangValues = getResources().getStringArray(R.array.speak_lang_values);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
                ss.speak_lang = speakLangValues[which];
                DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
                speakLangText.setText(speakLangDisplays[which]);
            }
        };
        DialogHelper.showListDialog(this, listener, speakLangDisplays);
    }

    private void showAlertBeforeDialog() {
        final String[] alertBeforeDisplays = getResources().getStringArray(R.array.alert_before_displays);
        final String[] alertBeforeValues = getResources().getStringArray(R.array.alert_before_values);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
                // Each entry of alert_before_values must be an integer string. Otherwise parseInt
                // throws NumberFormatException inside this click handler.
                ss.alert_before_sec = Integer.parseInt(alertBeforeValues[which]);
                DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
                alertBeforeText.setText(alertBeforeDisplays[which]);
            }
        };
        DialogHelper.showListDialog(this, listener, alertBeforeDisplays);
    }

    /**
     * The subject comes from the email_subject template filled with the app_info string by
     * TemplateUtils.replacePlaceholder. The recipient is the single contact_email address.
     */
    private void sendFeedback() {
        String email = getString(R.string.contact_email);
        String[] addresses = new String[]{email};
        String name = getString(R.string.app_info);
        String subject = TemplateUtils.replacePlaceholder(getString(R.string.email_subject), name);
        sendFeedbackEmail(addresses, subject);
    }

    /**
     * Opens rate_app_url with ACTION_VIEW, with the same resolveActivity guard as
     * sendFeedbackEmail.
     */
    private void openRatePage() {
        String url = getString(R.string.rate_app_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Copies the stored SystemSetting into the views. setChecked does not fire the
     * OnClickListeners, so loading writes nothing back to DataStore.
     */
    private void loadSettings() {
        final String[] alertBeforeDisplays = getResources().getStringArray(R.array.alert_before_displays);
        final String[] alertBeforeValues = getResources().getStringArray(R.array.alert_before_values);
        final String[] speakLangDisplays = getResources().getStringArray(R.array.speak_lang_displays);
        final String[] speakLangValues = getResources().getStringArray(R.array.speak_lang_values);
        getResources().getStringArray(R.array.recommend_status_displays);
        getResources().getStringArray(R.array.recommend_status_values);
        getResources().getStringArray(R.array.receive_scope_displays);
        getResources().getStringArray(R.array.receive_scope_values);

        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());

        // alert_before_sec is turned into a string to compare with the string keys. If no key
        // matches, lookupMappedValue returns null, and TextView.setText(null) leaves the row
        // blank.
        String displayValue = this.lookupMappedValue(alertBeforeDisplays, alertBeforeValues, ss.alert_before_sec + "");
        alertBeforeText.setText(displayValue);

        instanceAlertCheck.setChecked(ss.is_instance_alert);
        if (instanceAlertCheck.isChecked()) {
            instanceAlertCheck.setText(R.string.app_yes);
        } else {
            instanceAlertCheck.setText(R.string.app_no);
        }

        alertDanpaiCheck.setChecked(ss.is_alert_danpai);
        if (alertDanpaiCheck.isChecked()) {
            alertDanpaiCheck.setText(R.string.app_yes);
        } else {
            alertDanpaiCheck.setText(R.string.app_no);
        }

        vibraCheck.setChecked(ss.is_vibra);
        if (vibraCheck.isChecked()) {
            vibraCheck.setText(R.string.app_yes);
        } else {
            vibraCheck.setText(R.string.app_no);
        }

        speakCheck.setChecked(ss.is_speak);
        if (speakCheck.isChecked()) {
            speakCheck.setText(R.string.app_yes);
        } else {
            speakCheck.setText(R.string.app_no);
        }

        // Same lookup for the spoken language. A stored value not in speak_lang_values leaves the
        // row blank.
        displayValue = lookupMappedValue(speakLangDisplays, speakLangValues, ss.speak_lang + "");
        speakLangText.setText(displayValue);

        showTwCheck.setChecked(ss.show_tw);
        if (showTwCheck.isChecked()) {
            showTwCheck.setText(R.string.app_yes);
        } else {
            showTwCheck.setText(R.string.app_no);
        }

        showXiaoCheck.setChecked(ss.show_xiao);
        if (showXiaoCheck.isChecked()) {
            showXiaoCheck.setText(R.string.app_yes);
        } else {
            showXiaoCheck.setText(R.string.app_no);
        }

        String email = getString(R.string.contact_email);
        // Fills the contact_us template with the contact address.
        String text = TemplateUtils.replacePlaceholder(getString(R.string.contact_us), email);
        emailText.setText(text);

        versionText.setText(MyApplication.versionName);
    }

    /**
     * The views must be looked up before bindListeners runs. loadSettings runs later in onResume,
     * by which time every field is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // API 19 and below use the compat layout. Both layouts must contain every id looked up
        // below, or findViewById returns null and bindListeners throws a NullPointerException.
        if (sdkInt > 0 && sdkInt <= 19) {
            setContentView(R.layout.activity_setting_compat);
        } else {
            setContentView(R.layout.activity_setting);
        }

        initBannerAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the toolbar title and shows only the up arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The arrow goes through onBackPressed, so it acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        alertBeforeLayout = (RelativeLayout) findViewById(R.id.alert_before_layout);
        alertBeforeText = (TextView) findViewById(R.id.alert_before_text);
        instanceAlertLayout = (RelativeLayout) findViewById(R.id.instance_alert_layout);
        instanceAlertCheck = (CheckBox) findViewById(R.id.instance_alert_check);
        alertDanpaiLayout = (RelativeLayout) findViewById(R.id.alert_danpai_layout);
        alertDanpaiCheck = (CheckBox) findViewById(R.id.alert_danpai_check);
        disabledLayout = (RelativeLayout) findViewById(R.id.disabled_layout);
        labelText = (TextView) findViewById(R.id.label_text);
        vibraLayout = (RelativeLayout) findViewById(R.id.vibra_layout);
        vibraCheck = (CheckBox) findViewById(R.id.vibra_check);
        speakLayout = (RelativeLayout) findViewById(R.id.speak_layout);
        speakCheck = (CheckBox) findViewById(R.id.speak_check);
        speakLangLayout = (RelativeLayout) findViewById(R.id.speak_lang_layout);
        speakLangText = (TextView) findViewById(R.id.speak_lang_text);
        placeholderLayout = (RelativeLayout) findViewById(R.id.placeholder_layout);
        placeholderText = (TextView) findViewById(R.id.placeholder_text);
        showTwLayout = (RelativeLayout) findViewById(R.id.show_tw_layout);
        showTwCheck = (CheckBox) findViewById(R.id.show_tw_check);
        showXiaoLayout = (RelativeLayout) findViewById(R.id.show_xiao_layout);
        showXiaoCheck = (CheckBox) findViewById(R.id.show_xiao_check);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        emailText = (TextView) findViewById(R.id.email_text);
        spareLayout = (RelativeLayout) findViewById(R.id.spare_layout);
        rateLayout = (LinearLayout) findViewById(R.id.rate_layout);
        versionText = (TextView) findViewById(R.id.version_text);

        bindListeners();
    }

    /**
     * Reloads on every resume, so the views show the stored values again after another app, such
     * as the mail app, returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
    }

}
