/*
 * Shows the latest draw on the home screen and can read it aloud. On resume, on each
 * "draw_info_updated" broadcast and on each sort radio click, updateInfo reads the stored
 * DrawInfoRow and SystemSetting from DataStore. It fills the texts, the optional rows and the
 * number, attribute and wuxing images, then switches layouts by the row's status. Views, listeners
 * and one MediaPlayer are built once in onCreateView and reused. Playback builds a list of raw
 * clip URIs from the draw and the speak_lang setting and plays them one at a time: each completion
 * resets the player and loads the next index until the list ends or stopPlayback clears
 * continuePlaying.
 */
package hk.braderix.m6.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.bingo.calc.AppConstants;
import app.bingo.calc.LabelRing;
import app.bingo.calc.ListUtils;
import app.bingo.calc.DataStore;
import app.bingo.calc.DateUtil;
import app.bingo.calc.AppLog;
import app.bingo.calc.TemplateUtils;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.obj.DrawNumWuxing;
import hk.braderix.m6.service.WsDrawInfoService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * home page
 */
public class HomeFragment extends BaseFragment {
    /**
     * Inflated on the first onCreateView; once it is non-null, later onCreateView calls return the
     * same view tree with its listeners and MediaPlayer.
     */
    private View rootView;
    /**
     * Cast from getActivity() in onCreateView; supplies the system message, the draw info service
     * and activity launching.
     */
    private MainActivity mainActivity;
    private Toolbar toolbar;

    private ImageView logoImage;
    private ImageView serviceIndicator;
    private ImageView drawingImage;
    private ImageView waitingImage;

    private RadioButton hkDescendingRadio;
    private RadioButton hkAscendingRadio;
    private RadioButton twDescendingRadio;
    private RadioButton twAscendingRadio;

    private ImageView numberImage1;
    private ImageView numberImage2;
    private ImageView numberImage3;
    private ImageView numberImage4;
    private ImageView numberImage5;
    private ImageView numberImage6;
    private ImageView numberImage7;
    /**
     * Seven views in display order; updateResult writes slot i from draw entry i, and slots past
     * the draw's length get the default image.
     */
    private ImageView[] numberImages;

    private ImageView attributeImage1;
    private ImageView attributeImage2;
    private ImageView attributeImage3;
    private ImageView attributeImage4;
    private ImageView attributeImage5;
    private ImageView attributeImage6;
    private ImageView attributeImage7;
    /**
     * Parallel to numberImages: slot i shows the label picked for the number in slot i.
     */
    private ImageView[] attributeImages;

    private ImageView wuxingImage1;
    private ImageView wuxingImage2;
    private ImageView wuxingImage3;
    private ImageView wuxingImage4;
    private ImageView wuxingImage5;
    private ImageView wuxingImage6;
    private ImageView wuxingImage7;
    /**
     * Parallel to numberImages: slot i shows the wuxing image of draw entry i, or a background
     * image when that wuxing is zero or below.
     */
    private ImageView[] wuxingImages;

    private ImageView twNumberImage1;
    private ImageView twNumberImage2;
    private ImageView twNumberImage3;
    private ImageView twNumberImage4;
    private ImageView twNumberImage5;
    /**
     * Five slots filled from DrawNumberUtils.splitToPairs over the first six numbers; a result
     * with fewer than six numbers puts the default image in all five.
     */
    private ImageView[] twNumberImages;

    private TextView preDrawSummaryText;
    private TextView sumText;
    private TextView middleDigitsText;

    private LinearLayout noticeLayout;

    private LinearLayout hintLayout;

    private LinearLayout xiaoLayout1;
    private LinearLayout xiaoLayout2;

    private LinearLayout twLayout1;
    private LinearLayout twLayout2;


    /**
     * shown when the api has a message
     */
    private LinearLayout messageLayout;
    private LinearLayout drawingLayout;
    private LinearLayout keiCountLayout;


    /**
     * list of prizes
     */
    private LinearLayout prizeLayout1;
    private LinearLayout prizeLayout2;
    private LinearLayout prizeLayout3;
    private LinearLayout prizeLayout4;

    private TextView messageText;
    private TextView appsUpdateText;

    private TextView nextDrawDateText;
    private TextView nextDrawKeiText;
    private TextView preDrawTimeText;
    private TextView nextBetAmountText;
    private TextView nextSpecialPrizeText;
    private TextView nextFirstPrizeText;


    private TextView preBetAmountText;
    private TextView preAwardPrize1Text;
    private TextView preAwardPrizeUnit1Text;
    private TextView preAwardPrize2Text;;
    private TextView preAwardPrizeUnit2Text;
    private TextView preAwardPrize3Text;
    private TextView preAwardPrizeUnit3Text;

    private TextView detailLinkText;

    private Menu optionsMenu;
    /**
     * Created anew in every onResume and unregistered in onPause, so onPause removes the receiver
     * that the latest onResume registered.
     */
    private BroadcastReceiver drawInfoReceiver;

    /**
     * Taken from drawingImage's drawable in onCreateView; showDrawingState starts it, and the
     * finished and normal states stop it.
     */
    private AnimationDrawable drawingAnimation;
    /**
     * Playlist built by buildAudioUris; null when the stored draw has no seven-number result,
     * which makes startPlayback do nothing.
     */
    private Uri[] audioUris = null;
    /**
     * Index into audioUris of the clip now loading or playing; the completion listener advances
     * it.
     */
    private int audioIndex = 0;
    private MediaPlayer mediaPlayer;
    /**
     * Read by the completion listener: when false, the chain ends after the current clip instead
     * of loading the next one.
     */
    private boolean continuePlaying = false;

    /**
     * Drives the play menu item: true makes the next tap call stopPlayback, false makes it call
     * startPlayback.
     */
    private boolean playing = false;

    public HomeFragment() {
        super();
        AppLog.debug("HomeFragment init");

        // Playback starts off, so the first tap on the play item calls startPlayback.
        playing = false;
    }


    /**
     * create uris according to the setting
     */
    private void buildAudioUris() {
        // The prefix selects a language-specific set of raw clips; any speak_lang other than the
        // two matched values keeps the empty prefix, so bare clip names are used.
        SystemSetting systemSetting  = DataStore.instance.getSystemSetting(getContext());
        String speakLang = systemSetting.speak_lang;
        String soundPrefix = "";
        if("cantonese".equals(speakLang)) {
            soundPrefix = "can_";
        } else if("minamese".equals(speakLang)) {
            soundPrefix = "min_";
        }

        DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(getContext());
        String[] drawResultAry = null;
        if(drawInfoRow != null) {
            String drawResult = drawInfoRow.getPreDrawResult();
            // The spoken order follows the same hk sort setting as the on-screen numbers, so the
            // result string is reordered before it is split.
            if(systemSetting.hk_sort_ascending) {
                drawResult = DrawNumberUtils.sortFirstSixKeepLast(drawResult);
            }
            // A null result string leaves drawResultAry null, which falls through to the branch
            // that clears the playlist.
            if(drawResult != null) {
                drawResultAry = drawResult.split(",");
            }

        }

        // Only a result of exactly seven comma-separated pieces is spoken; six or eight pieces
        // clear the playlist. drawResultAry is set only when drawInfoRow is non-null, so the row
        // is read below without a check.
        if(drawResultAry != null && drawResultAry.length == 7) {
            List<String> uriStrList = new ArrayList<String>();

            String drawStatus = drawInfoRow.getStatus();

            String preDrawDate = drawInfoRow.getPreDrawDate();
            String nextDrawDate = drawInfoRow.getNextDrawDate();

            // Dates are read as day/month/year pieces split on '/'. Piece 2 names the year clip,
            // and parseInt drops leading zeros, so a month piece "07" becomes the clip "month_7".
            // A date with fewer than three pieces throws ArrayIndexOutOfBoundsException, and a
            // non-numeric piece throws NumberFormatException, out of this method.
            String[] preDrawDateAry =preDrawDate.split("/");

            uriStrList.add("yr_"+preDrawDateAry[2]);
            uriStrList.add("month_"+Integer.parseInt(preDrawDateAry[1]));
            uriStrList.add("mday_"+Integer.parseInt(preDrawDateAry[0]));

            // The order clip comes before the numbers and matches the sort setting used above.
            uriStrList.add("draw_result");
            if(systemSetting.hk_sort_ascending) {
                uriStrList.add("small2big");
            } else {
                uriStrList.add("raw_order");
            }

            // The "special" clip goes just before the seventh number. For seven numbers the list
            // now holds 3 date clips, draw_result, the order clip, 7 number clips and 1 special
            // clip: 13 entries.
            for(int i =0;i<drawResultAry.length;i++) {
                if(i == drawResultAry.length -1)
                    uriStrList.add("special");
                uriStrList.add("hao_"+Integer.parseInt(drawResultAry[i]));
            }

            // The next draw date is announced only for the NORMAL status and adds 4 more clips, 17
            // in all.
            if("NORMAL".equals(drawStatus)) {
                String[] nextDrawDateAry =nextDrawDate.split("/");
                uriStrList.add("next_draw_date");
                uriStrList.add("yr_"+nextDrawDateAry[2]);
                uriStrList.add("month_"+Integer.parseInt(nextDrawDateAry[1]));
                uriStrList.add("mday_"+Integer.parseInt(nextDrawDateAry[0]));
            }

            audioUris = new Uri[uriStrList.size()];
            for(int i=0;i < uriStrList.size();i++) {
                String uriStr = "android.resource://" + getActivity().getPackageName() + "/";
                Uri uri = Uri.parse(uriStr + "raw/"+soundPrefix+uriStrList.get(i));

                audioUris[i] = uri;
            }
        } else {
            // With the list cleared, startPlayback skips playback instead of replaying an earlier
            // draw's list.
            audioUris = null;
        }
    }

    /**
     * start play
     */
    private void startAudio() {
        // MediaPlayer.setDataSource is only valid in the idle state, so the shared player is
        // stopped and reset before the first clip loads. Without this, a second start during
        // playback would fail inside playAudioAt.
        stopMediaPlayer();

        // Restarting from 0 replays the whole list, even if an earlier run stopped midway.
        audioIndex = 0;
        playAudioAt(mediaPlayer, 0);
    }

    /**
     * stop play
     */
    private void stopMediaPlayer() {
        AppLog.debug("stopMp");
        // Each call sits in its own try. A failing stop, such as on a player that never started,
        // still lets reset return the player to the idle state that setDataSource needs.
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch(Exception e) {
                AppLog.errorWithException("stopMp stop", e);
            }

            try {
                mediaPlayer.reset();
            } catch(Exception e) {
                AppLog.errorWithException("stopMp reset", e);
            }
        }
    }




    /**
     * parse draw numbers and wuxing (five attributes)
     * @param drawNumStr "1,2,3,4,5,6,7"
     * @param wuxingStr "1,1,1,1,1,1,1"
     * @return list of joined objects
     */
    private List<DrawNumWuxing> parseDrawNumbers(String drawNumStr, String wuxingStr) {
        List<DrawNumWuxing> result = new ArrayList<DrawNumWuxing>();

        // An empty or null number string yields an empty list, and updateResult then shows default
        // images in every slot.
        if(StringUtils.isEmpty(drawNumStr)) {
            return result;
        }

        // One DrawNumWuxing per number, in the string's order; any reordering is left to
        // updateResult.
        List<Integer> drawNum = ListUtils.splitIntList(drawNumStr);
        for(int i=0;i<drawNum.size();i++) {
            DrawNumWuxing info = new DrawNumWuxing();
            info.number = drawNum.get(i);

            result.add(info);
        }

        // Wuxing values are matched by position: "5,12" with "2,3" pairs 5 with 2 and 12 with 3. A
        // shorter wuxing list leaves the remaining entries with whatever DrawNumWuxing starts
        // with. A longer one throws IndexOutOfBoundsException from result.get.
        List<Integer> wx = ListUtils.splitIntList(wuxingStr);
        for(int i=0;i<wx.size();i++) {
            DrawNumWuxing info = result.get(i);
            info.wuxing = wx.get(i);
        }

        return result;
    }

    /**
     * it is called when the system is drawing
     * @param drawInfo cur draw record
     * @return always true
     */
    private boolean showDrawingState(DrawInfoRow drawInfo) {

        // show service indicator based on current status
        WsDrawInfoService drawInfoService = mainActivity.getDrawInfoService();
        // The indicator is hidden both when the activity has no service yet and when the service
        // exists but is not connected.
        if(drawInfoService != null) {
            if(drawInfoService.isConnected()) {
                serviceIndicator.setVisibility(View.VISIBLE);
            } else {
                serviceIndicator.setVisibility(View.GONE);
            }
        } else {
            serviceIndicator.setVisibility(View.GONE);
        }

        // A non-numeric time2draw throws NumberFormatException here, before any of the views below
        // change.
        String preDrawResult = drawInfo.getPreDrawResult();
        int time2draw = Integer.parseInt(drawInfo.getTime2draw());
        // An empty previous result means the numbers are not out yet, so the static waiting image
        // replaces the animation.
        if(StringUtils.isEmpty(preDrawResult)) {
            drawingImage.setVisibility(View.GONE);
            waitingImage.setVisibility(View.VISIBLE);
            if(drawingAnimation.isRunning()) {
                drawingAnimation.stop();
            }

            // Only exact values get an image: 0 to 50 in steps of 10, then 60, 120, 180, 240 and
            // 300. Any other value, such as 45, leaves whichever countdown image was set last.
            switch(time2draw) {
                case 0:
                    waitingImage.setImageResource(R.drawable.h_awt_00_00);
                    break;
                case 10:
                    waitingImage.setImageResource(R.drawable.h_awt_00_10);
                    break;
                case 20:
                    waitingImage.setImageResource(R.drawable.h_awt_00_20);
                    break;
                case 30:
                    waitingImage.setImageResource(R.drawable.h_awt_00_30);
                    break;
                case 40:
                    waitingImage.setImageResource(R.drawable.h_awt_00_40);
                    break;
                case 50:
                    waitingImage.setImageResource(R.drawable.h_awt_00_50);
                    break;
                case 60:
                    waitingImage.setImageResource(R.drawable.h_awt_01_00);
                    break;
                case 120:
                    waitingImage.setImageResource(R.drawable.h_awt_02_00);
                    break;
                case 180:
                    waitingImage.setImageResource(R.drawable.h_awt_03_00);
                    break;
                case 240:
                    waitingImage.setImageResource(R.drawable.h_awt_04_00);
                    break;
                case 300:
                    waitingImage.setImageResource(R.drawable.h_awt_05_00);
                    break;
            }

        } else {
            // Once a result string is present, the animated image is shown; isRunning keeps each
            // refresh from restarting an animation that is already running.
            drawingImage.setVisibility(View.VISIBLE);
            waitingImage.setVisibility(View.GONE);
            if(!drawingAnimation.isRunning()) {
                drawingAnimation.start();
            }

        }

        // Prizes are hidden while drawing; in this class only showNormalState shows them again.
        prizeLayout1.setVisibility(View.GONE);
        prizeLayout2.setVisibility(View.GONE);
        prizeLayout3.setVisibility(View.GONE);
        prizeLayout4.setVisibility(View.GONE);

        drawingLayout.setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * it is called when the draw finished
     * @param drawInfo
     * @return always true
     */
    private boolean showFinishedState(DrawInfoRow drawInfo) {
        // Hides the same prize and drawing layouts as the drawing state, and also stops the
        // animation so it does not keep running out of sight.
        prizeLayout1.setVisibility(View.GONE);
        prizeLayout2.setVisibility(View.GONE);
        prizeLayout3.setVisibility(View.GONE);
        prizeLayout4.setVisibility(View.GONE);

        drawingLayout.setVisibility(View.GONE);
        if(drawingAnimation.isRunning()) {
            drawingAnimation.stop();
        }

        return true;
    }

    /**
     * called when the draw status is normal, shows the prizes
     * @param drawInfo
     * @return always true
     */
    private boolean showNormalState(DrawInfoRow drawInfo) {

        // Prizes are visible and the drawing layout is hidden, with its animation stopped.
        prizeLayout1.setVisibility(View.VISIBLE);
        prizeLayout2.setVisibility(View.VISIBLE);
        prizeLayout3.setVisibility(View.VISIBLE);
        prizeLayout4.setVisibility(View.VISIBLE);

        drawingLayout.setVisibility(View.GONE);
        if(drawingAnimation.isRunning()) {
            drawingAnimation.stop();
        }

        return true;
    }



    /**
     * bind data and show layout based on current status
     */
    private void updateInfo() {
        // Callers wrap this method in try/catch because many steps below parse stored strings and
        // throw on unexpected input. Whatever was set before the throw stays on screen, and the
        // rest is skipped.
        String msg = mainActivity.getSystemMessage();
        DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(getContext());
        SystemSetting systemSetting = DataStore.instance.getSystemSetting(getContext());

        // The optional rows and the radio states are applied before the null-row check, so they
        // follow the settings even before any draw info is stored.
        if(systemSetting.show_xiao) {
            xiaoLayout1.setVisibility(View.VISIBLE);
            xiaoLayout2.setVisibility(View.VISIBLE);
        } else {
            xiaoLayout1.setVisibility(View.GONE);
            xiaoLayout2.setVisibility(View.GONE);
        }

        if(systemSetting.show_tw) {
            twLayout1.setVisibility(View.VISIBLE);
            twLayout2.setVisibility(View.VISIBLE);
        } else {
            twLayout1.setVisibility(View.GONE);
            twLayout2.setVisibility(View.GONE);
        }


        AppLog.debug("msg "+msg);
        // A blank or null message hides its layout and clears the text.
        if(StringUtils.isBlank(msg)) {
            messageLayout.setVisibility(View.GONE);
            messageText.setText("");
        } else {
            // The message is rendered as HTML; if that throws, the raw string is shown instead so
            // the message still appears.
            try {
                messageText.setText(Html.fromHtml(msg));
            } catch(Exception e) {
                AppLog.logError("updateInfo","html error ", e, this);
                messageText.setText(msg);
            }
            messageLayout.setVisibility(View.VISIBLE);
            messageText.requestFocus();
        }

        // Both buttons are set each time so the pair matches the stored setting whether or not the
        // layout groups them.
        if(systemSetting.hk_sort_ascending) {
            hkAscendingRadio.setChecked(true);
            hkDescendingRadio.setChecked(false);
        } else {
            hkAscendingRadio.setChecked(false);
            hkDescendingRadio.setChecked(true);
        }

        if(systemSetting.tw_sort_ascending) {
            twAscendingRadio.setChecked(true);
            twDescendingRadio.setChecked(false);
        } else {
            twAscendingRadio.setChecked(false);
            twDescendingRadio.setChecked(true);
        }

        // Before the first draw info is stored there is nothing more to show.
        if(drawInfoRow == null) {
            return;
        }

        // The update stamp is read as "<date> <time>". The part after the first space is cut at
        // its last colon, so a time "12:30:45" becomes "12:30". A stamp without a space throws
        // ArrayIndexOutOfBoundsException, and a time part without a colon throws from substring.
        String appUpdateFormat = getString(R.string.home_apps_update);
        String appUpdatedAt = drawInfoRow.getAppsUpdate();
        if(StringUtils.isNotBlank(drawInfoRow.getAppsUpdate())) {
            String[] parts = appUpdatedAt.split(" ");
            int pos = parts[1].lastIndexOf(":");
            appUpdatedAt = parts[1].substring(0, pos);
            String appUpdateMsg = TemplateUtils.replacePlaceholder(appUpdateFormat, appUpdatedAt);
            appsUpdateText.setText(appUpdateMsg);
        }

        String drawSummaryFormat = getString(R.string.home_pre_draw_summary);
        // The kei value is split on '/' and only its second part goes into the summary; a value
        // with no '/' throws on the index.
        if(StringUtils.isNotBlank(drawInfoRow.getPreDrawDate()) && StringUtils.isNotBlank(drawInfoRow.getPreDrawKei())) {
            String[] keiPair = drawInfoRow.getPreDrawKei().split("/");
            String keiNumber = keiPair[1];

            String drawDate = DateUtil.convertDate(drawInfoRow.getPreDrawDate(), DateUtil.datePattern, getString(R.string.time_date_format));
            String weekDay = DateUtil.getWeekDay(getActivity(), drawInfoRow.getPreDrawDate());

            List<String> params = new ArrayList<String>();
            params.add(drawDate);
            params.add(weekDay);
            params.add(keiNumber);

            // Placeholders are filled in order: formatted date, weekday, then the kei part.
            String summary = TemplateUtils.replacePlaceholders(drawSummaryFormat, params);

            preDrawSummaryText.setText(summary);
        }

        String sumFormat = getString(R.string.home_sum);
        // The sum covers every number in the result, the seventh included; for 1,2,3,4,5,6,7 it is
        // 28.
        List<Integer> drawNumAry = ListUtils.splitIntList(drawInfoRow.getPreDrawResult());
        int sum = 0;
        for(Integer num : drawNumAry) {
            sum = sum + num;
        }
        String sumStr = TemplateUtils.replacePlaceholder(sumFormat, sum+"");

        sumText.setText(sumStr);


        // A result of any size other than six or seven uses the no-middle-digit text.
        String middleDigitFormat = getString(R.string.home_middle_digit);
        String noMiddleDigit = getString(R.string.home_no_middle_digit);
        String middleDigitStr = noMiddleDigit;

        // last digits of the 3rd, 4th and 5th smallest normal numbers, written one after another
        if(drawNumAry.size() == 6) {
            Collections.sort(drawNumAry);

            middleDigitStr = "" + (drawNumAry.get(2) % 10) + (drawNumAry.get(3) % 10) + (drawNumAry.get(4) % 10);

        } else if(drawNumAry.size() == 7){
            // With seven numbers, the seventh as stored is dropped before sorting, so it never
            // counts. Example: 12,3,45,27,8,33,19 loses 19 and sorts to 3,8,12,27,33,45. Entries 2
            // to 4 give the digits 2, 7 and 3, shown as "273".
            drawNumAry.remove(6);
            Collections.sort(drawNumAry);

            middleDigitStr = "" + (drawNumAry.get(2) % 10) + (drawNumAry.get(3) % 10) + (drawNumAry.get(4) % 10);
        }

        middleDigitStr = TemplateUtils.replacePlaceholder(middleDigitFormat, middleDigitStr);

        middleDigitsText.setText(middleDigitStr);


        // If formatting gives a blank date or weekday, the raw stored next draw date is shown
        // instead of the template.
        String nextDrawDate = DateUtil.convertDate(drawInfoRow.getNextDrawDate(), DateUtil.datePattern, getString(R.string.time_date_format));
        String nextWeekDay = DateUtil.getWeekDay(getActivity(), drawInfoRow.getNextDrawDate());
        AppLog.writeDebugLog("update info", "drawInfoRow.nextDrawDate " +drawInfoRow.getNextDrawDate() + " " + nextWeekDay);

        if(StringUtils.isNotBlank(nextDrawDate) && StringUtils.isNotBlank(nextWeekDay)) {
            List<String> params = new ArrayList<String>();
            params.add(nextDrawDate);
            params.add(nextWeekDay);
            nextDrawDate = TemplateUtils.replacePlaceholders(getString(R.string.home_draw_date), params);
        } else {
            nextDrawDate = drawInfoRow.getNextDrawDate();
        }


        nextDrawDateText.setText(nextDrawDate);

        String kei = drawInfoRow.getNextDrawKei();
        nextDrawKeiText.setText(kei);


        // show the draw time moved 15 minutes later
        String drawTime = drawInfoRow.getPreDrawTime();
        // An unparseable time leaves the raw string on screen; a parsed 21:15 is shown as 21:30.
        Date drawTimeObj = DateUtil.parseDate(drawTime, DateUtil.timePattern);
        if(drawTimeObj != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(drawTimeObj);
            cal.add(Calendar.MINUTE, 15);
            drawTimeObj = cal.getTime();

            drawTime = DateUtil.formatDate(drawTimeObj, DateUtil.timePattern);
        }

        preDrawTimeText.setText(drawTime);



        String betAmount = drawInfoRow.getNextBetAmount();
        nextBetAmountText.setText(betAmount);

        betAmount = drawInfoRow.getNextBetAmount();
        nextBetAmountText.setText(betAmount);

        String specialPrize = drawInfoRow.getNextSpecialPrize();
        nextSpecialPrizeText.setText(specialPrize);

        specialPrize = drawInfoRow.getNextSpecialPrize();
        nextSpecialPrizeText.setText(specialPrize);

        String firstPrize = drawInfoRow.getNextFirstPrize();
        // A null prize, or one without a dollar sign, is shown as "$0".
        if(firstPrize == null || firstPrize.indexOf("$") < 0) {
            firstPrize = "$0";
        }
        nextFirstPrizeText.setText(firstPrize);




        String lastTotalBetAmountLbl = getString(R.string.home_last_total_bet_amount);
        // The previous total bet amount goes into a label template; the three previous award
        // prizes and their units below are shown as stored.
        String lastTotalBetAmount = TemplateUtils.replacePlaceholder(lastTotalBetAmountLbl,drawInfoRow.getPreBetAmount());

        preBetAmountText.setText(lastTotalBetAmount);



        String preAwardPrize1 = drawInfoRow.getPreAwardPrize1();
        preAwardPrize1Text.setText(preAwardPrize1);

        String preAwardPrizeUnit1 = drawInfoRow.getPreAwardPrizeUnit1();
        preAwardPrizeUnit1Text.setText(preAwardPrizeUnit1);

        String preAwardPrize2 = drawInfoRow.getPreAwardPrize2();
        preAwardPrize2Text.setText(preAwardPrize2);

        String preAwardPrizeUnit2 = drawInfoRow.getPreAwardPrizeUnit2();
        preAwardPrizeUnit2Text.setText(preAwardPrizeUnit2);

        String preAwardPrize3 = drawInfoRow.getPreAwardPrize3();
        preAwardPrize3Text.setText(preAwardPrize3);

        String preAwardPrizeUnit3 = drawInfoRow.getPreAwardPrizeUnit3();
        preAwardPrizeUnit3Text.setText(preAwardPrizeUnit3);


        // Only the three known statuses switch layouts; any other status leaves the layouts and
        // animation as the last refresh left them.
        String status = drawInfoRow.getStatus();
        if("NORMAL".equals(status)) {
            showNormalState(drawInfoRow);
        } else if("FINISHED".equals(status)) {
            showFinishedState(drawInfoRow);
        } else if("DRAWING".equals(status)) {
            showDrawingState(drawInfoRow);
        }

        // The draw images refresh for every status; a non-numeric animal id throws here, before
        // the kei count below is updated.
        List<DrawNumWuxing> drawNums = parseDrawNumbers(drawInfoRow.getPreDrawResult(), drawInfoRow.getPreDrawFiveAttrResult());
        updateResult(drawNums, Integer.parseInt(drawInfoRow.getPreDrawAnimal()));

        // The detail link appears only when saved input records exist for the previous draw's kei;
        // its text carries the record count.
        String currentKei = drawInfoRow.getPreDrawKei();
        if(StringUtils.isBlank(currentKei)) {
            keiCountLayout.setVisibility(View.GONE);
            detailLinkText.setText("");
        } else {
            List bingos = DataStore.instance.getBingoInputRecords(getContext(),currentKei);
            if(ListUtils.isListEmpty(bingos)) {
                keiCountLayout.setVisibility(View.GONE);
                detailLinkText.setText("");
            } else {
                String formatStr = getString(R.string.home_draw_detail);
                String showDetailLink = TemplateUtils.replacePlaceholder(formatStr, "" + bingos.size())+"";
                keiCountLayout.setVisibility(View.VISIBLE);

                detailLinkText.setText(showDetailLink);
            }
        }
    }

    /**
     * populate draw result
     *
     * @param drawResult draw numbers with their wuxing
     * @param animalId animal id
     * @return false if the result images could not be set
     */
    private boolean updateResult(List<DrawNumWuxing> drawResult, int animalId) {
        // Draws three image rows for up to seven draw entries, plus the five tw images. Each part
        // has its own try, so a failure in the tw part still lets the main rows update, and only
        // the main part decides the return value.
        SystemSetting systemSetting = DataStore.instance.getSystemSetting(getContext());

        // Labels for the attribute row are built from the animal id with the "o_a_" prefix. The
        // array is indexed directly by draw number below, so a number outside its range throws
        // into the second catch.
        LabelRing codeTable = new LabelRing("o_a_", animalId);
        String[] animals = codeTable.getLabels();

        // The list is reordered only when the hk ascending setting is on. Both image parts below
        // read the list afterwards, so the setting decides which numbers feed the tw pairs and
        // which slot each number lands in.
        if(!ListUtils.isListEmpty(drawResult) && systemSetting.hk_sort_ascending) {
            DrawNumberUtils.sortKeepLast(drawResult);
        }


        try {
            // The tw row needs at least six numbers. The loop stops after index 5, so for
            // 1,2,3,4,5,6,7 the string is "1,2,3,4,5,6", with no trailing comma and without the
            // seventh.
            if(drawResult.size() >= 6 ) {
                String hkFirst6Numbers = "";
                for(int i=0;i<drawResult.size();i++) {
                    hkFirst6Numbers = hkFirst6Numbers + drawResult.get(i).number;
                    if(i == 5) {
                        break;

                    } else {
                        hkFirst6Numbers = hkFirst6Numbers +",";
                    }
                }

                // Each returned entry becomes the image name "o_tw_no_<entry>" in slot i of
                // twNumberImages, which has five views; a sixth entry throws into the catch after
                // the first five are set.
                List<String> twNumbers = DrawNumberUtils.splitToPairs(hkFirst6Numbers,systemSetting.tw_sort_ascending);

                for(int i=0;i<twNumbers.size();i++) {
                    String imageName = "o_tw_no_" + twNumbers.get(i);
                    int imageResId = ResourceLookup.getResourceId(getActivity(),imageName);

                    twNumberImages[i].setImageResource(imageResId);

                }
            } else {
                // Fewer than six numbers reset all five tw images to the default.
                for(int i=0;i<twNumberImages.length;i++) {
                    twNumberImages[i].setImageResource(R.drawable.tw_no_default);
                }
            }

        } catch(Exception e) {
            AppLog.errorFrom("updateResult error", e, this);
        }


        try {
            int resNoDefaultId = R.drawable.o_no_default;
            int resAnimalDefaultId = R.drawable.o_a_default;
            int resWuxingDefaultId =  R.drawable.o_wx_default;

            // All seven slots are written on every call. Slots past the list's length fall back to
            // default images, so a shorter draw clears what a longer one left.
            int drawLen = drawResult.size();
            for(int i=0;i<numberImages.length;i++) {
                int resNoId = resNoDefaultId;
                int resAnimalId = resAnimalDefaultId;
                int resWuxingId = resWuxingDefaultId;

                if(i < drawLen) {
                    int no = drawResult.get(i).number;
                    int wuxing = drawResult.get(i).wuxing;
                    int animal = no;

                    // The label is picked by the number itself, not by the slot, so number 23 in
                    // any slot shows animals[23].
                    String animalImageName = animals[animal];

                    // For number 23 with wuxing 4, the names are "o_no_23" and "o_wx_4"; a wuxing
                    // of 0 or below uses "o_wx_bg".
                    String noImageName = "o_no_"+no;
                    String wuxingImageName = "o_wx_bg";
                    if(wuxing > 0) {
                        wuxingImageName = "o_wx_"+wuxing;
                    }
                    resNoId = ResourceLookup.getResourceId(getActivity(),noImageName);
                    resAnimalId = ResourceLookup.getResourceId(getActivity(),animalImageName);
                    resWuxingId = ResourceLookup.getResourceId(getActivity(),wuxingImageName);
                }

                numberImages[i].setImageResource(resNoId);
                attributeImages[i].setImageResource(resAnimalId);
                wuxingImages[i].setImageResource(resWuxingId);
            }

            // Reached only when all seven slots were set without an exception.
            return true;

        } catch ( Exception e) {
            AppLog.errorFrom("updateResult error", e, this);
        }


        return false;
    }

    /**
     * on link clicked
     * @param v
     */
    public void   openDrawDetail(View v) {
        // Reads the row fresh from DataStore and does nothing when there is no row, kei or date.
        DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(getContext());
        if(drawInfoRow == null) {
            return;
        }
        String drawKey = drawInfoRow.getPreDrawKei();
        String drawDate = drawInfoRow.getPreDrawDate();

        if(StringUtils.isBlank(drawKey) || StringUtils.isBlank(drawDate)) {
            return;
        }

        // The kei and date go as string extras "draw_kei" and "draw_date" to KeyboardActivity
        // through MainActivity.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("draw_kei", drawKey);
        extras.put("draw_date", drawDate);

        mainActivity.launchActivityWithExtras(KeyboardActivity.class, extras, false);
    }

    /**
     * play next item in the playlist
     * @param mediaPlayer
     * @param position
     */
    public void playAudioAt(MediaPlayer mediaPlayer, int position) {
        // This only loads the clip: prepareAsync returns at once and the onPrepared listener
        // starts playback, so these log lines do not mean sound has begun. The player must be idle
        // here; startAudio and the completion listener reset it first.
        try {
            AppLog.debug("playing index " + position);
            AppLog.debug("uri "+audioUris[position]);
            mediaPlayer.setDataSource(getActivity(), audioUris[position]);
            mediaPlayer.prepareAsync();
            AppLog.debug("prepared");
        } catch(Exception e) {
            // A bad position or a player in the wrong state is only logged; no prepare starts, so
            // no completion event follows to advance the list.
            AppLog.errorWithException("playAudioFileAt "+ position, e);
        }
        AppLog.debug("mp started");
    }

    /**
     * start play all
     */
    public void startPlayback() {
        AppLog.debug("playClick");
        // The playlist is rebuilt on every start, so it picks up changes to the speak language,
        // the hk sort setting or the stored draw since the last run.
        buildAudioUris();

        if(audioUris != null) {
            playing = true;
            continuePlaying = true;
            // Needs onCreateOptionsMenu to have run first and treats item 0 as the play item,
            // switching its icon to stop.
            optionsMenu.getItem(0).setIcon(R.drawable.stop);

            startAudio();
        }
    }

    /**
     * share click
     */
    public void shareResult() {
        AppLog.writeDebugLog("shareResultClick", "shareResultClick");

        DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(getContext());
        if(drawInfoRow == null) {
            return;
        }

        String status = drawInfoRow.getStatus();
        // Sharing works only for the NORMAL and FINISHED statuses; for any other status, such as
        // DRAWING, nothing happens.
        if("NORMAL".equals(status) || "FINISHED".equals(status)) {

            String titleFormat = getString(R.string.draw_result_title);

            List<String> params = new ArrayList<String>();
            params.add(drawInfoRow.getPreDrawDate());
            params.add(drawInfoRow.getPreDrawKei());

            String title = TemplateUtils.replacePlaceholders(titleFormat, params);


            String drawResult = drawInfoRow.getPreDrawResult();
            // The shared text is always passed through sortFirstSixKeepLast, whatever the hk sort
            // setting says.
            drawResult = DrawNumberUtils.sortFirstSixKeepLast(drawResult);
            String[] resultAry = drawResult.split(",");


            String drawResultStr = "";
            // Pieces are joined with ", ", except that " + " goes before the last one:
            // "1,2,3,4,5,6,7" becomes "1, 2, 3, 4, 5, 6 + 7".
            for(int i=0;i<resultAry.length; i++) {
                drawResultStr = drawResultStr + resultAry[i];
                if( i== resultAry.length - 2) {
                    drawResultStr += " + ";
                } else if( i < resultAry.length - 2) {
                    drawResultStr += ", ";
                }

            }
            // The message is the title, the numbers, a blank line, then the app description and
            // the google_play_url text from string resources.
            String message = title +"\n"+drawResultStr + "\n\n";

            message = message + getString(R.string.apps_description) + "\n";
            message = message + getString(R.string.google_play_url);

            showEditDialog(title, message);
        }
    }



    /**
     * stop play
     */
    public void stopPlayback() {
        // continuePlaying is cleared before the reset, so any completion callback that still runs
        // ends the chain instead of loading the next clip.
        continuePlaying = false;
        stopMediaPlayer();
        audioIndex = 0;
        playing = false;

        // Sets the same menu item 0 back to the play icon. This method is also reached from
        // onPause and from the error and completion listeners.
        optionsMenu.getItem(0).setIcon(R.drawable.play);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);

        // Kept so startPlayback and stopPlayback can change item 0's icon.
        optionsMenu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.writeDebugLog(null, "onCreateView "+rootView);
        // Everything inside runs once per fragment instance. Later calls get the cached rootView
        // as it is, with the same views, listeners and MediaPlayer.
        if(rootView == null) {
            mainActivity = (MainActivity)getActivity();

            rootView =  inflater.inflate(R.layout.fragment_home, container, false);
            toolbar = rootView.findViewById(R.id.toolbar);
            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

            ImageView flagImage = rootView.findViewById(R.id.iv_flag);
            // The flag image follows a build-wide constant, not a user setting.
            if(AppConstants.showFlag) {
                flagImage.setVisibility(View.VISIBLE);
            } else {
                flagImage.setVisibility(View.GONE);
            }


            // Required for onCreateOptionsMenu to be called for this fragment, which adds the play
            // and share items.
            setHasOptionsMenu(true);

            messageLayout = rootView.findViewById(R.id.ll_message);
            drawingLayout = rootView.findViewById(R.id.ll_drawing);
            hintLayout = rootView.findViewById(R.id.ll_hint);
            noticeLayout = rootView.findViewById(R.id.ll_notice);
            xiaoLayout1 = rootView.findViewById(R.id.ll_xiao_1);
            xiaoLayout2 = rootView.findViewById(R.id.ll_xiao_2);
            twLayout1 = rootView.findViewById(R.id.ll_tw_1);
            twLayout2 = rootView.findViewById(R.id.ll_tw_2);

            prizeLayout1 = rootView.findViewById(R.id.ll_prizes_1);
            prizeLayout2 = rootView.findViewById(R.id.ll_prizes_2);
            prizeLayout3 = rootView.findViewById(R.id.ll_prizes_3);
            prizeLayout4 = rootView.findViewById(R.id.ll_prizes_4);
            keiCountLayout = rootView.findViewById(R.id.ll_kei_count);


            messageText = rootView.findViewById(R.id.tv_message);
            appsUpdateText = rootView.findViewById(R.id.tv_apps_update);
            hkDescendingRadio = rootView.findViewById(R.id.rb_hk_descending);
            hkAscendingRadio = rootView.findViewById(R.id.rb_hk_ascending);

            logoImage = rootView.findViewById(R.id.iv_logo);
            serviceIndicator = rootView.findViewById(R.id.iv_service_indicator);
            waitingImage = rootView.findViewById(R.id.iv_waiting);
            drawingImage = rootView.findViewById(R.id.iv_drawing);

            preDrawSummaryText = rootView.findViewById(R.id.tv_pre_draw_summary);
            numberImage1 = rootView.findViewById(R.id.iv_number_1);
            numberImage2 = rootView.findViewById(R.id.iv_number_2);
            numberImage3 = rootView.findViewById(R.id.iv_number_3);
            numberImage4 = rootView.findViewById(R.id.iv_number_4);
            numberImage5 = rootView.findViewById(R.id.iv_number_5);
            numberImage6 = rootView.findViewById(R.id.iv_number_6);
            numberImage7 = rootView.findViewById(R.id.iv_number_7);
            numberImages = new ImageView[7];
            numberImages[0] = numberImage1;
            numberImages[1] = numberImage2;
            numberImages[2] = numberImage3;
            numberImages[3] = numberImage4;
            numberImages[4] = numberImage5;
            numberImages[5] = numberImage6;
            numberImages[6] = numberImage7;

            attributeImage1 = rootView.findViewById(R.id.iv_attribute_1);
            attributeImage2 = rootView.findViewById(R.id.iv_attribute_2);
            attributeImage3 = rootView.findViewById(R.id.iv_attribute_3);
            attributeImage4 = rootView.findViewById(R.id.iv_attribute_4);
            attributeImage5 = rootView.findViewById(R.id.iv_attribute_5);
            attributeImage6 = rootView.findViewById(R.id.iv_attribute_6);
            attributeImage7 = rootView.findViewById(R.id.iv_attribute_7);
            attributeImages = new ImageView[7];
            attributeImages[0] = attributeImage1;
            attributeImages[1] = attributeImage2;
            attributeImages[2] = attributeImage3;
            attributeImages[3] = attributeImage4;
            attributeImages[4] = attributeImage5;
            attributeImages[5] = attributeImage6;
            attributeImages[6] = attributeImage7;

            wuxingImage1 = rootView.findViewById(R.id.iv_wuxing_1);
            wuxingImage2 = rootView.findViewById(R.id.iv_wuxing_2);
            wuxingImage3 = rootView.findViewById(R.id.iv_wuxing_3);
            wuxingImage4 = rootView.findViewById(R.id.iv_wuxing_4);
            wuxingImage5 = rootView.findViewById(R.id.iv_wuxing_5);
            wuxingImage6 = rootView.findViewById(R.id.iv_wuxing_6);
            wuxingImage7 = rootView.findViewById(R.id.iv_wuxing_7);
            wuxingImages = new ImageView[7];
            wuxingImages[0] = wuxingImage1;
            wuxingImages[1] = wuxingImage2;
            wuxingImages[2] = wuxingImage3;
            wuxingImages[3] = wuxingImage4;
            wuxingImages[4] = wuxingImage5;
            wuxingImages[5] = wuxingImage6;
            wuxingImages[6] = wuxingImage7;

            sumText = rootView.findViewById(R.id.tv_sum);
            twAscendingRadio = rootView.findViewById(R.id.rb_tw_ascending);
            twDescendingRadio = rootView.findViewById(R.id.rb_tw_descending);
            twNumberImage1 = rootView.findViewById(R.id.iv_tw_number_1);
            twNumberImage2 = rootView.findViewById(R.id.iv_tw_number_2);
            twNumberImage3 = rootView.findViewById(R.id.iv_tw_number_3);
            twNumberImage4 = rootView.findViewById(R.id.iv_tw_number_4);
            twNumberImage5 = rootView.findViewById(R.id.iv_tw_number_5);
            twNumberImages = new ImageView[5];
            twNumberImages[0] = twNumberImage1;
            twNumberImages[1] = twNumberImage2;
            twNumberImages[2] = twNumberImage3;
            twNumberImages[3] = twNumberImage4;
            twNumberImages[4] = twNumberImage5;

            middleDigitsText = rootView.findViewById(R.id.tv_middle_digits);

            nextDrawDateText = rootView.findViewById(R.id.tv_draw_date);
            nextDrawKeiText = rootView.findViewById(R.id.tv_kei);
            preDrawTimeText = rootView.findViewById(R.id.tv_draw_time);
            nextBetAmountText = rootView.findViewById(R.id.tv_bet_amount);
            nextSpecialPrizeText = rootView.findViewById(R.id.tv_special_prize);
            nextFirstPrizeText = rootView.findViewById(R.id.tv_first_prize);

            preBetAmountText = rootView.findViewById(R.id.tv_pre_bet_amount);
            preAwardPrize1Text = rootView.findViewById(R.id.tv_pre_prizes_1);
            preAwardPrizeUnit1Text = rootView.findViewById(R.id.tv_pre_prize_amount_1);
            preAwardPrize2Text = rootView.findViewById(R.id.tv_pre_prizes_2);;
            preAwardPrizeUnit2Text = rootView.findViewById(R.id.tv_pre_prize_amount_2);
            preAwardPrize3Text = rootView.findViewById(R.id.tv_pre_prizes_3);
            preAwardPrizeUnit3Text = rootView.findViewById(R.id.tv_pre_prize_amount_3);

            detailLinkText = rootView.findViewById(R.id.tv_pre_detail);

            waitingImage = rootView.findViewById(R.id.iv_waiting);
            drawingImage = rootView.findViewById(R.id.iv_drawing);
            // The cast needs the layout to give iv_drawing an AnimationDrawable; any other
            // drawable throws ClassCastException here.
            drawingAnimation = (AnimationDrawable)drawingImage.getDrawable();

            // Each sort radio saves its setting first and then redraws, because updateInfo reads
            // the settings back from DataStore. Inside the anonymous listener, the 'this' passed
            // to the logger is the listener, not the fragment.
            hkAscendingRadio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemSetting systemSetting = DataStore.instance.getSystemSetting(getContext());
                    systemSetting.hk_sort_ascending = true;
                    DataStore.instance.saveSystemSetting(getContext(), systemSetting);

                    try {
                        updateInfo();
                    } catch(Exception e) {
                        AppLog.errorFrom("updateInfo error", e, this);
                    }
                }
            });

            hkDescendingRadio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemSetting systemSetting = DataStore.instance.getSystemSetting(getContext());
                    systemSetting.hk_sort_ascending = false;
                    DataStore.instance.saveSystemSetting(getContext(), systemSetting);

                    try {
                        updateInfo();
                    } catch(Exception e) {
                        AppLog.errorFrom("updateInfo error", e, this);
                    }
                }
            });


            // The tw radios work the same way; their order only affects the pairs built in
            // updateResult.
            twAscendingRadio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemSetting systemSetting = DataStore.instance.getSystemSetting(getContext());
                    systemSetting.tw_sort_ascending = true;
                    DataStore.instance.saveSystemSetting(getContext(), systemSetting);

                    try {
                        updateInfo();
                    } catch(Exception e) {
                        AppLog.errorFrom("updateInfo error", e, this);
                    }
                }
            });

            twDescendingRadio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemSetting systemSetting = DataStore.instance.getSystemSetting(getContext());
                    systemSetting.tw_sort_ascending = false;
                    DataStore.instance.saveSystemSetting(getContext(), systemSetting);

                    try {
                        updateInfo();
                    } catch(Exception e) {
                        AppLog.errorFrom("updateInfo error", e, this);
                    }
                }
            });


            // Underlined so the text reads as a link.
            detailLinkText.setPaintFlags(detailLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            detailLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawDetail(v);
                }
            });

            // One player lasts for the fragment's life and is reused for every clip through stop,
            // reset and setDataSource.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppLog.writeDebugLog("Completion Listener","Song Complete");
                    // The index advances and the player resets to idle before the check, so
                    // playAudioAt can load the next clip. The chain ends when the list is gone,
                    // finished or stopped. With 13 clips, the completion of index 12 moves to 13
                    // and calls stopPlayback.
                    audioIndex++;
                    stopMediaPlayer();
                    if(audioUris == null || audioIndex >= audioUris.length || !continuePlaying) {
                        stopPlayback();
                    } else {
                        playAudioAt(mp, audioIndex);

                    }
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Sound starts only here, once the prepareAsync call in playAudioAt completes.
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    AppLog.debug("mp error occur");
                    // Returning false also lets the completion listener run; it finds
                    // continuePlaying cleared and calls stopPlayback again.
                    stopPlayback();
                    return false;
                }
            });

        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.writeDebugLog(null, "onOptionsItemSelected " + item.getTitle());

        // The play item toggles on the playing flag rather than on the player's own state.
        if(R.id.mi_home_play == item.getItemId()) {
            if(playing) {
                stopPlayback();
            } else {
                startPlayback();
            }
        } else if(R.id.mi_home_share == item.getItemId()) {
            shareResult();
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Pairs with the registration in onResume; playback also stops so audio does not go on
        // while the fragment is paused.
        getActivity().unregisterReceiver(drawInfoReceiver);
        stopPlayback();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen refreshes once before the receiver is registered, and again on each
        // "draw_info_updated" broadcast.
        try {
            updateInfo();
        } catch(Exception e) {
            AppLog.errorFrom("updateInfo error", e, this);
        }


        IntentFilter updateUIFilter = new IntentFilter();
        updateUIFilter.addAction("draw_info_updated");

        // A new receiver is made on each resume and kept in the field, so onPause unregisters this
        // exact instance.
        drawInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();

                // The action is checked again even though the filter holds only this one action.
                if ("draw_info_updated".equals(intentAction)) {
                    AppLog.debug("ui updated");

                    try {
                        updateInfo();
                    } catch(Exception e) {
                        AppLog.errorFrom("updateInfo error", e, this);
                    }
                }

            }
        };

        getActivity().registerReceiver(drawInfoReceiver, updateUIFilter);
    }

}
