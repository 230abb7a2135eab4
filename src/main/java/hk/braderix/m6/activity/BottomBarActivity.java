/*
 * Screen with a toolbar and a four-tab bottom bar. It relies on BaseActivity for the banner ad and
 * for the back animation, which the toolbar arrow triggers.
 */
package hk.braderix.m6.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hk.braderix.m6.R;

public class BottomBarActivity extends BaseActivity {
	private Toolbar toolbar;
	private LinearLayout bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottombar);

		// Called after setContentView so include_ad in activity_bottombar can be found; before
		// that, findViewById returns null and the banner is skipped.
		initBannerAd();

		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_nav_arrow_left_white));
		// The arrow calls onBackPressed, so it uses the same right_out exit animation as the
		// hardware back button.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		bottomBar = (LinearLayout)findViewById(R.id.include_bottombar);
		// Tabs are looked up inside the included bar. If the layout lacks include_bottombar or a
		// tab, these casts succeed on null and the setOnClickListener calls below throw.
		FrameLayout tab1 = (FrameLayout)bottomBar.findViewById(R.id.tab1);
		FrameLayout tab2 = (FrameLayout)bottomBar.findViewById(R.id.tab2);
		FrameLayout tab3 = (FrameLayout)bottomBar.findViewById(R.id.tab3);
		FrameLayout tab4 = (FrameLayout)bottomBar.findViewById(R.id.tab4);

		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
