/*
 * Shows the draw history in a RecyclerView, with a four-tab bottom bar and three row filters.
 * LoadHistoryTask runs on start and again from the reload tab. In the background, fetchHistory
 * connects a SocketClient, sends AppConstants.hisKey, reads one line, parses it into HistoryRow
 * items and saves them through DataStore. On the UI thread, the rows are read back from DataStore
 * into historyRows and handed to historyAdapter. The other tabs flip the adapter's order and
 * traditional flags or share text built from historyRows, and the filter icons flip which rows the
 * adapter shows.
 */
package hk.braderix.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DialogHelper;
import app.util.DomainHelper;
import app.bingo.calc.AppConstants;
import app.bingo.calc.DataStore;
import app.bingo.calc.ListUtils;
import app.bingo.calc.ResponseParser;
import app.bingo.calc.AppLog;
import app.bingo.calc.TemplateUtils;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.SocketClient;
import app.bingo.calc.DrawNumberUtils;

import hk.braderix.m6.R;
import hk.braderix.m6.adapter.HistoryRecycleViewAdapter;
import hk.braderix.m6.bean.BottomBarItemData;
import hk.braderix.m6.bean.BottomBarItemViewHolder;
import hk.braderix.m6.db.HistoryRow;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HistoryActivity extends BaseActivity {

  private Toolbar toolbar;

  private LinearLayout emptyLayout;

  private RecyclerView recyclerView;

  private RecyclerView.LayoutManager layoutManager;

  private HistoryRecycleViewAdapter historyAdapter;

  private ImageView firstFilterIcon;

  private ImageView secondFilterIcon;

  private ImageView thirdFilterIcon;

  private LinearLayout bottomBar;

  /**
   * Loop bound for setupBottomBar and refreshBottomBar, so the label array and the layout ids tab1
   * to tab4 must cover at least this many tabs.
   */
  private int tabCount = 4;

  private BottomBarItemViewHolder[] tabViewHolders;

  private BottomBarItemData[] tabData;

  /**
   * Filled from the same string array as uncheckLabels, so a tab shows the same label whether
   * checked or not.
   */
  private String[] checkLabels;

  private String[] uncheckLabels;

  /**
   * Rows last read from DataStore; null until the first onPostExecute assigns it, and read by the
   * share code.
   */
  private List<HistoryRow> historyRows;

  private ResponseParser responseParser = new ResponseParser();

  private ResourceLookup resourceHelper = new ResourceLookup();

  /**
   * Shows a progress dialog, fetches and stores history off the UI thread, then refreshes the list
   * from the stored copy.
   */
  private class LoadHistoryTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressDialog;

    private String host;
    private int port;

    /**
     * Created in doInBackground and read by the cancel listener on the UI thread; cancelling
     * before it exists closes nothing.
     */
    private SocketClient connection;

    private boolean fetchSucceeded = false;

    @Override
    protected void onPreExecute() {
      progressDialog = DialogHelper.showProgressDialog(HistoryActivity.this, getString(R.string.get_draw_history), true);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          // Cancelling closes the connection that fetchHistory is using, but the task itself is
          // not cancelled, so onPostExecute still runs and dismisses the dialog.
          if (connection != null) {
            connection.close();
          }
        }
      });

      super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      host =  DomainHelper.getDrawDomain(getApplicationContext());
      port =  DomainHelper.getTcpPort(getApplicationContext());

      AppLog.writeDebugLog("doInBackground", "start connect " + host + " " + port);

      connection = new SocketClient(host, port);

      // The result is kept in a field as well as returned, because onPostExecute reads the field
      // rather than its parameter.
      fetchSucceeded = fetchHistory(connection);

      AppLog.writeDebugLog("doInBackground", "save GetHistorySyncTask " + fetchSucceeded);

      return fetchSucceeded;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      // The list is reloaded from DataStore after a successful fetch, or after a failed fetch when
      // nothing is loaded yet. Example: a first open whose fetch fails gives fetchSucceeded false
      // and historyRows null, so rows saved by an earlier run are shown. A failed reload with rows
      // already on screen leaves them as they are.
      if (fetchSucceeded || ListUtils.isListEmpty(historyRows)) {
        historyRows = DataStore.instance.getHistory(getApplicationContext());

        // When DataStore has no rows either, the empty layout replaces the list.
        if (ListUtils.isListEmpty(historyRows)) {
          emptyLayout.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
        } else {
          emptyLayout.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);

          historyAdapter.setRows(historyRows);
          historyAdapter.notifyDataSetChanged();
        }
      }

      // The dialog is dismissed on every outcome, whether the fetch succeeded or not.
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }

      super.onPostExecute(aBoolean);
    }
  }

  /**
   * Flips the adapter's ascending flag and redraws the list; nothing is fetched.
   */
  private void orderClicked() {
    boolean ascending = historyAdapter.getAscending();
    historyAdapter.setAscending(!ascending);
    historyAdapter.notifyDataSetChanged();
  }

  /**
   * Same toggle pattern as orderClicked, for the adapter's traditional flag.
   */
  private void traditionalClicked() {
    boolean traditional = historyAdapter.getTraditional();
    historyAdapter.setTraditional(!traditional);
    historyAdapter.notifyDataSetChanged();
  }

  /**
   * Each tap starts a new task with its own dialog and connection.
   */
  private void reloadClicked() {
    new LoadHistoryTask().execute();
  }

  /**
   * Builds one line per row: the row's draw kei, the issue label, the sum of all numbers in
   * brackets, then the numbers with the last one after a plus sign. Example: a result that sorts
   * to 1,2,3,4,5,6,7 gives kei, issue label, " [", sum label, "28] 1, 2, 3, 4, 5, 6 + 7".
   * historyRows must be non-null.
   */
  private String buildHistoryText() {
    String shareText = "";

    for (int j = 0; j < historyRows.size(); j++) {
      HistoryRow historyRow = historyRows.get(j);

      String resultText = DrawNumberUtils.sortFirstSixKeepLast(historyRow.getDrawResult());
      String[] splits = resultText.split(",");

      shareText += historyRow.getDrawKei() + getResources().getString(R.string.issue);

      String numbers = "";
      int sum = 0;
      for (int i = 0; i < splits.length; i++) {
        // Every comma-separated part must be an integer, or Integer.parseInt throws
        // NumberFormatException and sharing fails.
        int num = Integer.parseInt(splits[i]);

        sum += num;

        // Index 0 gets no separator, the last index gets " + " and all others get ", ". With a
        // single number the first branch applies, so no plus sign appears.
        if (i == 0) {
          numbers += num;
        } else {
          if (i == (splits.length - 1)) {
            numbers += " + " + num;
          } else {
            numbers += ", " + num;
          }
        }
      }

      shareText += " [" + getResources().getString(R.string.sum) + sum + "] " + numbers;
      shareText += "\n";
    }

    return shareText;
  }

  private void shareClicked() {
    // With no rows to share, the empty-selection dialog is shown instead.
    if (ListUtils.isListEmpty(historyRows)) {
      showEmptyDialog();
    } else {
      String shareText = buildHistoryText();

      String title = getString(R.string.history_type);
      if (historyRows != null) {
        // The title's placeholder is replaced with the row count; for example, 30 rows gives a
        // title containing 30.
        title = TemplateUtils.replacePlaceholder(title, "" + historyRows.size());
      }
      // The shared text is the history lines, a blank line, then the site string and the app link
      // on separate lines.
      showShareDialog(title, shareText + "\n" + getResources().getString(R.string.www_site) + "\n" + getResources().getString(R.string.app_link));
    }
  }

  private void onTabClicked(View v) {
    // The tag is the tab index set in setupBottomBar: 0 reloads, 1 toggles order, 2 toggles
    // traditional, 3 shares, and any other value does nothing.
    int tabNumber = ((Integer) v.getTag()).intValue();

    switch (tabNumber) {
    case 0:
      reloadClicked();
      break;
    case 1:
      orderClicked();
      break;
    case 2:
      traditionalClicked();
      break;
    case 3:
      shareClicked();
      break;
    }
  }

  /**
   * Applies each tab's checked or unchecked label, color and icon to its views, and hides every
   * tab's badge.
   */
  private void refreshBottomBar() {
    for (int i = 0; i < tabCount; i++) {
      BottomBarItemData bottomBarItemData = tabData[i];
      BottomBarItemViewHolder itemViewHolder = tabViewHolders[i];

      if (bottomBarItemData.check) {
        itemViewHolder.lblTabText.setText(bottomBarItemData.checkLabel);
        itemViewHolder.lblTabText.setTextColor(bottomBarItemData.checkTextColor);
        itemViewHolder.imgTabIcon.setImageResource(bottomBarItemData.checkIcon);
      } else {
        itemViewHolder.lblTabText.setText(bottomBarItemData.uncheckLabel);
        itemViewHolder.lblTabText.setTextColor(bottomBarItemData.uncheckTextColor);
        itemViewHolder.imgTabIcon.setImageResource(bottomBarItemData.uncheckIcon);
      }

      itemViewHolder.imgBadge.setVisibility(View.GONE);
    }
  }

  /**
   * Filter clicks go through here so the icons and the list always change together.
   */
  private void refreshFilters() {
    refreshFilterIcons();
    historyAdapter.notifyDataSetChanged();
  }

  /**
   * Icons map to adapter flags in reverse order: the first icon shows the third-row flag and the
   * third icon shows the first-row flag, matching the click listeners set in onCreate.
   */
  private void refreshFilterIcons() {
    if (historyAdapter.getShowThirdRow()) {
      firstFilterIcon.setImageResource(R.drawable.m6_square_with_white_check);
    } else {
      firstFilterIcon.setImageResource(R.drawable.m6_square_with_white_uncheck);
    }

    if (historyAdapter.getShowSecondRow()) {
      secondFilterIcon.setImageResource(R.drawable.m6_square_with_orange_check);
    } else {
      secondFilterIcon.setImageResource(R.drawable.m6_square_with_orange_uncheck);
    }

    if (historyAdapter.getShowFirstRow()) {
      thirdFilterIcon.setImageResource(R.drawable.m6_square_with_green_check);
    } else {
      thirdFilterIcon.setImageResource(R.drawable.m6_square_with_green_uncheck);
    }
  }

  /**
   * Used by shareClicked when there is nothing to share; no button listeners are passed.
   */
  private void showEmptyDialog() {
    DialogHelper.showSimpleDialog(this, 
      getResources().getString(R.string.form_error), 
      getResources().getString(R.string.please_select_at_least_one_item), 
      null, 
      null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ads_history_layout);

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

    firstFilterIcon = (ImageView) findViewById(R.id.firstFilterIcon);
    secondFilterIcon = (ImageView) findViewById(R.id.secondFilterIcon);
    thirdFilterIcon = (ImageView) findViewById(R.id.thirdFilterIcon);
    firstFilterIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        historyAdapter.setShowThirdRow(!historyAdapter.getShowThirdRow());
        refreshFilters();
      }
    });
    secondFilterIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        historyAdapter.setShowSecondRow(!historyAdapter.getShowSecondRow());
        refreshFilters();
      }
    });
    thirdFilterIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        historyAdapter.setShowFirstRow(!historyAdapter.getShowFirstRow());
        refreshFilters();
      }
    });

    bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

    // setupBottomBar must run before refreshBottomBar, which reads the tabData and tabViewHolders
    // arrays it creates.
    setupBottomBar(bottomBar);

    refreshBottomBar();

    emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    // The list stays visible until the first load decides whether the empty layout is needed.
    emptyLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);

    // use this setting to
    // improve performance if you know that changes
    // in content do not change the layout size
    // of the RecyclerView
    recyclerView.setHasFixedSize(true);

    // use a linear layout manager
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    // specify an adapter
    historyAdapter = new HistoryRecycleViewAdapter(getApplicationContext());
    recyclerView.setAdapter(historyAdapter);

    // refreshFilterIcons reads historyAdapter, so it runs only after the adapter exists, and the
    // task starts last, once every view it touches is set up.
    refreshFilterIcons();

    new LoadHistoryTask().execute();
  }

  /**
   * Fills tabData first, then binds each tab's views inside mainContainer by looking up ids named
   * tab1 to tab4 through ResourceLookup. The checked and unchecked states get the same label,
   * color and icon, so a tab looks the same either way.
   */
  public void setupBottomBar(LinearLayout mainContainer) {
    int tabContainerId;

    tabData = new BottomBarItemData[tabCount];
    tabViewHolders = new BottomBarItemViewHolder[tabCount];

    checkLabels = getResources().getStringArray(R.array.main_bottom_bar_labels);
    uncheckLabels = getResources().getStringArray(R.array.main_bottom_bar_labels);

    for (int i = 0; i < tabCount; i++) {
      tabData[i] = new BottomBarItemData();

      tabData[i].position = i;
      tabData[i].checkLabel = checkLabels[i];
      tabData[i].uncheckLabel = uncheckLabels[i];
      tabData[i].check = false;
      tabData[i].checkTextColor = getResources().getColor(R.color.main_bottom_bar_text_color);
      tabData[i].uncheckTextColor = getResources().getColor(R.color.main_bottom_bar_text_color);
      tabData[i].showBadge = false;

      switch (i) {
        case 0:
          tabData[i].checkIcon = R.drawable.m6_main_bottom_bar_reload;
          tabData[i].uncheckIcon = R.drawable.m6_main_bottom_bar_reload;
          break;
        case 1:
          tabData[i].checkIcon = R.drawable.m6_main_bottom_bar_order;
          tabData[i].uncheckIcon = R.drawable.m6_main_bottom_bar_order;
          break;
        case 2:
          tabData[i].checkIcon = R.drawable.m6_main_bottom_bar_lang;
          tabData[i].uncheckIcon = R.drawable.m6_main_bottom_bar_lang;
          break;
        case 3:
          tabData[i].checkIcon = R.drawable.m6_main_bottom_bar_share;
          tabData[i].uncheckIcon = R.drawable.m6_main_bottom_bar_share;
          break;
      }
    }

    for (int i = 0; i < tabCount; i++)
    {
      // Resource names are one-based, so tab index 0 binds to the view named tab1.
      tabContainerId = resourceHelper.getResourceId(getApplicationContext(), "tab" + (i + 1));

      tabViewHolders[i] = new BottomBarItemViewHolder();

      tabViewHolders[i].frameTab = (FrameLayout) mainContainer.findViewById(tabContainerId);
      tabViewHolders[i].imgTabIcon = (ImageView) tabViewHolders[i].frameTab.findViewById(R.id.imgTabIcon);
      tabViewHolders[i].lblTabText = (TextView) tabViewHolders[i].frameTab.findViewById(R.id.lblTabText);
      tabViewHolders[i].imgBadge = (ImageView) tabViewHolders[i].frameTab.findViewById(R.id.imgBadge);
      // The index is stored as the view's tag so onTabClicked can read it back.
      tabViewHolders[i].frameTab.setTag(Integer.valueOf(i));
      tabViewHolders[i].frameTab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onTabClicked(v);
        }
      });
    }
  }

  /**
   * Runs on the background thread. It connects, writes hisKey, reads a single line and closes the
   * connection before parsing. It returns true only when a non-blank reply parses into at least
   * one row and those rows are saved. A failed connect, a blank reply or an empty parse returns
   * false and leaves the stored history unchanged.
   */
  public boolean fetchHistory(SocketClient connection) {
    boolean responseReceived = false;

    String responseData = null;

    if (connection.connect() != SocketClient.STATE_CONNECTED) {
      AppLog.debug("not connect");
    } else {
      AppLog.debug("connected");

      String command = AppConstants.hisKey;

      connection.write(command);

      AppLog.debug("wrote " + command);

      responseData = connection.readLine();

      AppLog.debug("read " + responseData);

      if (!StringUtils.isBlank(responseData)) {
        responseReceived = true;
      }
    }

    // Closed on both paths, including after a failed connect.
    connection.close();

    if (responseReceived) {
      AppLog.debug("connected");

      List<HistoryRow> data = responseParser.parseHistoryRows(responseData);

      if (!ListUtils.isListEmpty(data)) {
        DataStore.instance.saveHistory(getApplicationContext(), data);

        return true;
      }
    }

    return false;
  }
}
