/*
 * Pages odds lists in five fixed tabs, one per key in pageKeys, each backed by an OddFragment
 * holding that key's list. setOdds stores the map, and getCount reports five pages only once a
 * non-empty map is stored; getItem and getPageTitle use the same key order, so a tab's title and
 * content always match.
 */
package hk.braderix.m6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.bingo.calc.AppLog;
import app.bingo.calc.ListUtils;

import hk.braderix.m6.R;
import hk.braderix.m6.fragment.OddFragment;
import hk.braderix.m6.obj.layout.OddsItem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OddAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed page order: position n shows the list stored under key n, so position 2 is TIANDI.
     */
    private static List<String> pageKeys = Arrays.asList("HKHAO", "TWHAO", "TIANDI", "T3W", "TBHAO");
    private Map<String, List<OddsItem>> oddsByKey;
    private Context context;

    public OddAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setOdds(Map<String, List<OddsItem>> oddsByKey) {
        AppLog.debug("setData " + oddsByKey);
        // An empty map is ignored, so the earlier odds, or none, stay in place.
        if (ListUtils.isMapEmpty(oddsByKey)) {
            return;
        }


        this.oddsByKey = oddsByKey;
    }

    @Override
    public int getCount() {
        if (ListUtils.isMapEmpty(oddsByKey)) {
            return 0;
        }
        // The page count comes from the key list, not the map, so five pages show even if the map
        // holds fewer keys.
        return pageKeys.size();
    }

    @Override
    public Fragment getItem(int position) {
        String key = pageKeys.get(position);

        // A key missing from the map yields null, which is passed to the fragment as it is.
        List<OddsItem> oddsItems = oddsByKey.get(key);

        OddFragment oddFragment = new OddFragment();
        oddFragment.setType(key);
        oddFragment.setOddsItems(oddsItems);

        return oddFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces every page to be rebuilt after notifyDataSetChanged, so odds set later replace
        // pages already made.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String oddType = pageKeys.get(position);
        String title = oddType;
        // Each of the five keys has a string resource; the raw key is kept only for a key not
        // listed here.
        switch (oddType) {
            case "HKHAO":
                title = context.getString(R.string.odds_hkhao);
                break;
            case "TWHAO":
                title = context.getString(R.string.odds_twhao);
                break;
            case "T3W":
                title = context.getString(R.string.odds_t3w);
                break;
            case "TIANDI":
                title = context.getString(R.string.odds_tiandi);
                break;
            case "TBHAO":
                title = context.getString(R.string.odds_tb);
                break;
        }

        return title;
    }
}
