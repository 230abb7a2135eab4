/*
 * Shows odds in a tabbed ViewPager, fetched by RetrieveOddTask from the "/hkm6_info/JSKC/ODD" path
 * on the draw domain when the activity is created and on each refresh menu tap. In the background
 * the task calls retrieveOdds, which posts an "enquiry" form and saves any non-empty result
 * through DataStore. onPostExecute then reloads the odds from DataStore into the odds field and
 * the adapter, or shows the empty layout when nothing is stored. The odds field is read and
 * written only on the main thread.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DialogHelper;
import app.util.DomainHelper;
import app.util.HttpClient;
import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ListUtils;
import app.bingo.calc.RequestFormFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import hk.braderix.m6.R;
import hk.braderix.m6.adapter.OddAdapter;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.json.forum.req.BaseReqForm;
import hk.braderix.m6.obj.layout.ODDSLayout;
import hk.braderix.m6.obj.layout.OddsItem;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OddActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private OddAdapter adapter;
    private TabLayout tabLayout;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private ObjectMapper objectMapper = JsonMapper.getMapper();

    /**
     * Null until the first task completes; onCreate hands this null map to the adapter.
     */
    private Map<String, List<OddsItem>> odds;

    /**
     * Each call starts a new task, so repeated refresh taps can run several fetches at once, each
     * with its own dialog.
     */
    private void fetchOdds() {
        new RetrieveOddTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odd);
        initBannerAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        viewPager = (ViewPager) findViewById(R.id.viewPager);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Content starts out visible; the empty layout appears only after a fetch leaves no stored
        // odds.
        emptyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);


        tabLayout.setupWithViewPager(viewPager);

        adapter = new  OddAdapter(getApplicationContext(), getSupportFragmentManager());
        // The adapter starts with the null map; onPostExecute later supplies the loaded one.
        adapter.setOdds(odds);
        viewPager.setAdapter(adapter);

        fetchOdds();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_odd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh starts another fetch, and the item still falls through to the superclass
        // handler.
        if (id == R.id.action_refresh) {
            fetchOdds();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs on the task's background thread. It returns false at the first failing step: form
     * serialization, an exception or blank body from postForm, an unparseable body, or a parsed
     * layout with null or empty odds. It returns true only after saving the odds through
     * DataStore, and it never touches views or the odds field.
     */
    public boolean retrieveOdds(HttpClient httpClient) {

        // Plain http URL built from the draw domain that DomainHelper returns.
        String url = "http://" + DomainHelper.getDrawDomain(getApplicationContext()) +  "/hkm6_info/JSKC/ODD";

        BaseReqForm baseReqForm = RequestFormFactory.createBaseForm();
        baseReqForm.action = "enquiry";
        //json exception
        String json_form = null;
        try {
            json_form = objectMapper.writeValueAsString(baseReqForm);
        }
        catch (Exception e) {
            AppLog.errorWithException("retrieveOdd json_form error", e);
            json_form = null;
        }
        if (json_form == null)
            return false;
        //connection exception
        DataStore dataStore = DataStore.instance;

        String sync_data = null;

        try {
            // The language argument is "zh-CN" unless MyApplication.isTabletLayout is true, in
            // which case it is "zh-TW".
            sync_data = httpClient.postForm(url,
                    dataStore.getDevId(getApplicationContext()),
                    dataStore.getFcmToken(getApplicationContext()),
                    !MyApplication.isTabletLayout ? "zh-CN" : "zh-TW",
                    json_form);
        }
        catch (Exception e) {
            AppLog.errorWithException("retrieveOdd syncPost error", e);
            sync_data = null;
        }
        if (StringUtils.isBlank(sync_data)) {
            return false;
        }

        ODDSLayout oddsLayout = null;

        try {
            oddsLayout = objectMapper.readValue(sync_data, ODDSLayout.class);
        }
        catch (Exception e) {
            AppLog.errorWithException("retrieveOdd oddsLayout error", e);
        }
        if (oddsLayout == null || ListUtils.isMapEmpty(oddsLayout.odds)) {
            return false;
        }

        // onPostExecute displays this saved map, not the return value, because it reloads the odds
        // from DataStore.
        dataStore.saveOdd(getApplicationContext(), oddsLayout.odds);


        return true;

    }

    /**
     * Fetches on a background thread behind a cancellable progress dialog. Cancelling calls
     * httpClient.cancel, which can only reach the client once doInBackground has created it.
     */
    private class RetrieveOddTask extends AsyncTask<Void, Void, Boolean> {


        private ProgressDialog progressDialog;
        private HttpClient httpClient;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * main thread; it always equals result.
         */
        private boolean success = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            AppLog.writeDebugLog("doInBackground", "start connect url");
            httpClient = new HttpClient();
            success = retrieveOdds(httpClient);
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // After a failed fetch the current display is kept if odds already holds data.
            // Otherwise the stored odds are loaded, so even a first failed fetch can show data
            // saved by an earlier run.
            if (success || ListUtils.isMapEmpty(odds)) {
                DataStore dataStore = DataStore.instance;
                odds =  dataStore.getOdd(getApplicationContext());

                if (ListUtils.isMapEmpty(odds)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                }
                else {
                    emptyLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);

                    adapter.setOdds(odds);
                    adapter.notifyDataSetChanged();
                }
            }

            // The dialog is dismissed whether the fetch succeeded or failed.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before doInBackground runs. The cancel listener reads
            // httpClient, which stays null until doInBackground sets it.
            progressDialog = DialogHelper.showProgressDialog(OddActivity.this, getString(R.string.registration_loading), true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (httpClient != null) {
                        httpClient.cancel();
                    }
                }
            });
            super.onPreExecute();
        }
    }

}
