/*
 * Drives the static playback screen for one ECG recording, or two recordings shown one above the
 * other, in three layouts: a 12-lead strip, a two-page six-lead view and a 3x4 grid, plus speed,
 * filter and sensitivity labels. initialize inflates the layouts and binds every view, and it must
 * run before showSingleRecord or showCompareRecord. Those two push the filter switches into the
 * shared EcgPlaybackLoader, load the file or files into point lists, index lists and per-lead
 * extreme tables, and then call refreshPages. refreshPages picks the second-record layout that
 * matches the visible first-record one and posts numbered messages to three Handlers, whose
 * handleMessage bodies hand the stored data to the chart and background views later, on their
 * loopers. ScrollViewListener callbacks keep horizontal scrolling in step between strips, and
 * requestPlaybackData separately fetches a record's metadata over HTTP and reports it through a
 * callback.
 */
package com.symetia.ecg.axd.lib.playback.userInterface;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.playback.bean.PlaybackServerBean;
import com.symetia.ecg.axd.lib.playback.others.EcgPlaybackLoader;
import com.symetia.ecg.axd.lib.playback.others.PlaybackServerResponseResult;
import com.symetia.ecg.axd.lib.playback.others.SensitivityInfoCallBack;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph12ViewStatic;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph12ViewStaticBG;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph261ViewStatic;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph261ViewStaticBG;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph262ViewStatic;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph262ViewStaticBG;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph341ViewStatic;
import com.symetia.ecg.axd.lib.playback.views.Cardiograph341ViewStaticBG;
import com.symetia.ecg.axd.lib.playback.views.LinkageHScrollView;
import com.symetia.ecg.axd.lib.playback.views.ScrollViewListener;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerUrls;
import com.symetia.ecg.axd.lib.utils.LogUtils;

import heartrate.tools.EcgSample;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private. It listens to the 3x4 grid's strips itself through onScrollChanged, while the
 * paired 12-lead and six-lead scroll views get separate listener objects built in
 * createScrollListeners.
 */
class PlaybackCompareController implements ScrollViewListener {

	/**
	 * Shared loader obtained in initialize. Its filter switches are set before each load, and its
	 * getScrollRange and getScrollRangeSecond values are read right after the matching load, so
	 * calls on it must keep that order.
	 */
	private EcgPlaybackLoader dataHelper;

	/**
	 * Child view ids handed to the 12-lead chart, in the order filled in bindFirst12 (1, 2, 3,
	 * avr, avl, avf, v1 to v6, as the ids are named).
	 */
	private int[] ids12;
	/**
	 * Six ids for the top page of the six-lead view, and below them six for the bottom page;
	 * bindFirstPlaybackViews sets their order.
	 */
	private int[] ids261;
	private int[] ids262;
	/**
	 * Points of the first recording, replaced by each load; the handlers read whatever list is
	 * current when their message runs.
	 */
	private List<EffectivePointData> firstPoints=new ArrayList<EffectivePointData>();
	/**
	 * Filled by the loader, which receives this list as an argument instead of returning it. The
	 * field is assigned once, so it is the same list object for the controller's lifetime.
	 */
	private List<Integer> firstIndices=new ArrayList<Integer>();
	/**
	 * One row per lead (12 rows) with three columns. Column 2 is cast to int for each 3x4 view,
	 * and it is the column mergeSeries keeps from this table. The table holds zeros until a load
	 * replaces it.
	 */
	private float[][] firstData=new float[12][3];
	private float secondRange;
	/**
	 * Scroll range of the first recording, read from the loader's getScrollRange right after
	 * loading and passed to every first-record chart.
	 */
	private float firstRange;
	/**
	 * Last first-record path; a null path in the load methods falls back to it.
	 */
	private String firstPath;
	/**
	 * Result of the loader's maxDifference over firstData, used only by the 3x4 views.
	 */
	private float firstScale;
	/**
	 * Per-lead extreme table of the second recording, the same shape as firstData, set by
	 * loadSecondData.
	 */
	private float[][] secondsData;
	/**
	 * Paper speed in mm/s. loadCompareData and loadSingleData replace zero or negative input with
	 * 25, and formatSpeed paints any value other than 25 red.
	 */
	private float speed=25;
	/**
	 * Pixels per small grid square. Every label uses 2.5 times this as its pixel text size, so 10
	 * gives 25 px text.
	 */
	private float smallGrid=10;
	private LinkageHScrollView scrollView12;
	private LinkageHScrollView scrollView261;
	private LinkageHScrollView scrollView262;
	/**
	 * Twelve lead strips plus the selected-lead strip of the 3x4 grid. It sizes both linkage id
	 * arrays and bounds the loop in onScrollChanged.
	 */
	private int linkageCount = 13;
	private int[] linkageIds;
	private View layout341;
	/**
	 * Root view looked up from regularViewId in initialize and passed to every chart call.
	 */
	private View mainView;
	private LayoutInflater inflater;
	private Cardiograph12ViewStatic view12;
	private Cardiograph12ViewStaticBG view12BG;
	private Cardiograph261ViewStatic view261;
	private Cardiograph261ViewStaticBG view261BG;
	private Cardiograph262ViewStatic view262;
	private Cardiograph262ViewStaticBG view262BG;
	private View bottom262BG;
	private View top261BG;
	private Cardiograph341ViewStatic view341Ch1First;
	private Cardiograph341ViewStatic view341Ch2First;
	private Cardiograph341ViewStatic view341Ch3First;
	private Cardiograph341ViewStatic view341AvrFirst;
	private Cardiograph341ViewStatic view341AvlFirst;
	private Cardiograph341ViewStatic view341AvfFirst;
	private Cardiograph341ViewStatic view341V1First;
	private Cardiograph341ViewStatic view341V2First;
	private Cardiograph341ViewStatic view341V3First;
	private Cardiograph341ViewStatic view341V4First;
	private Cardiograph341ViewStatic view341V5First;
	private Cardiograph341ViewStatic view341V6First;
	private Cardiograph341ViewStatic view341SelectedFirst;
	private Cardiograph341ViewStaticBG view341Ch1BGFirst;
	private Cardiograph341ViewStaticBG view341Ch2BGFirst;
	private Cardiograph341ViewStaticBG view341Ch3BGFirst;
	private Cardiograph341ViewStaticBG view341AvrBGFirst;
	private Cardiograph341ViewStaticBG view341AvlBGFirst;
	private Cardiograph341ViewStaticBG view341AvfBGFirst;
	private Cardiograph341ViewStaticBG view341V1BGFirst;
	private Cardiograph341ViewStaticBG view341V2BGFirst;
	private Cardiograph341ViewStaticBG view341V3BGFirst;
	private Cardiograph341ViewStaticBG view341V4BGFirst;
	private Cardiograph341ViewStaticBG view341V5BGFirst;
	private Cardiograph341ViewStaticBG view341V6BGFirst;
	private Cardiograph341ViewStaticBG view341SelectedBGFirst;
	/**
	 * First-record strips of the 3x4 grid, indexed like linkageIds; each one registers this
	 * controller as its scroll listener.
	 */
	private LinkageHScrollView[] linkageScrollViews;

	private Cardiograph12ViewStatic view12Second;
	private Cardiograph12ViewStaticBG view12BGSecond;
	private Cardiograph261ViewStatic view261Second;
	private Cardiograph261ViewStaticBG view261BGSecond;
	private Cardiograph262ViewStatic secondView262;
	private Cardiograph262ViewStaticBG secondView262BG;
	private View secondBottom262BG;
	private View top261BGSecond;
	private int[] secondTopIds261;
	private int[] secondIds262;


	private View splitLine;
	private View compareHolder;
	/**
	 * compareView1 and compareView2, which come from the compare layout inflated in initialize.
	 * secondHolder's visibility decides between single and compare styling.
	 */
	private View firstHolder;
	private View secondHolder;
	private int[] ids12Second;
	private LinkageHScrollView scrollView12Second;
	private LinkageHScrollView secondScrollView261;
	private LinkageHScrollView secondScrollView262;
	private int[] linkageIdsSecond;
	private LinkageHScrollView[] linkageScrollViewsSecond;
	private View layout341Second;
	private View layout341BG;
	private View layout341BGSecond;

	private Cardiograph341ViewStatic view341SelectedSecond;
	private Cardiograph341ViewStatic view341Ch1Second;
	private Cardiograph341ViewStatic view341Ch2Second;
	private Cardiograph341ViewStatic view341Ch3Second;
	private Cardiograph341ViewStatic view341AvrSecond;
	private Cardiograph341ViewStatic view341AvlSecond;
	private Cardiograph341ViewStatic view341AvfSecond;
	private Cardiograph341ViewStatic view341V1Second;
	private Cardiograph341ViewStatic view341V2Second;
	private Cardiograph341ViewStatic view341V3Second;
	private Cardiograph341ViewStatic view341V4Second;
	private Cardiograph341ViewStatic view341V5Second;
	private Cardiograph341ViewStatic view341V6Second;
	private Cardiograph341ViewStaticBG view341Ch1BGSecond;
	private Cardiograph341ViewStaticBG view341Ch2BGSecond;
	private Cardiograph341ViewStaticBG view341Ch3BGSecond;
	private Cardiograph341ViewStaticBG view341AvrBGSecond;
	private Cardiograph341ViewStaticBG view341AvlBGSecond;
	private Cardiograph341ViewStaticBG view341AvfBGSecond;
	private Cardiograph341ViewStaticBG view341V1BGSecond;
	private Cardiograph341ViewStaticBG view341V2BGSecond;
	private Cardiograph341ViewStaticBG view341V3BGSecond;
	private Cardiograph341ViewStaticBG view341V4BGSecond;
	private Cardiograph341ViewStaticBG view341V5BGSecond;
	private Cardiograph341ViewStaticBG view341V6BGSecond;
	private Cardiograph341ViewStaticBG view341SelectedBGSecond;

	private List<EffectivePointData> secondPoints;
	/**
	 * First-record table used in compare mode: columns 0 and 1 come from secondsData and column 2
	 * from firstData, built by mergeSeries in loadSecondData.
	 */
	private float[][] mergedData;

	/**
	 * Filled by the loader on each second load; like firstIndices, it is one list for the
	 * controller's lifetime.
	 */
	private List<Integer> secondIndices = new ArrayList<Integer>();
	private TextView sensitivityInfo;
	private TextView speedInfo;
	private TextView filterInfo;
	private TextView printAreaStart;
	private View printArea;
	/**
	 * Both heart-rate flags are shown only in compare style, by updateBackground.
	 */
	private TextView heartRateCurrent;
	private TextView heartRatePrevious;
	/**
	 * Width limit passed to the 12-lead charts: 500 in showCompareRecord and 250 (integer 500 / 2)
	 * in showSingleRecord.
	 */
	private float maxWidth=500;
	/**
	 * Time offset given to every chart and background. It is stored just before refreshPages, so
	 * the queued messages use the new value.
	 */
	private float timeOffset =0;

	private String secondPath;
	private float secondScale;
	private boolean baselineEnabled; // 基线滤波开关（0.5Hz）
	private int emgFilter; // 肌电滤波模式：0=关闭，1=25Hz，2=35Hz
	private boolean hum50Enabled; // 工频滤波开关（50Hz）
	/**
	 * When true, showSingleRecord and showCompareRecord force the three filters above off, so the
	 * filter label shows them as OFF in red.
	 */
	private boolean bandPassEnabled;
	/**
	 * Set only by showCompareRecord, after every requested file has loaded; refreshPages,
	 * showLayout26 and updateBackground branch on it.
	 */
	private boolean hasSecond;

	/**
	 * Each listener pairs a first-record scroll view with its second-record twin; all three are
	 * built in createScrollListeners.
	 */
	private ScrollViewListener scrollListener12;
	private ScrollViewListener scrollListener261;
	private ScrollViewListener scrollListener262;
	/**
	 * Redraw handlers: this one takes codes 1 to 3 for the 12-lead view, the next takes 4 to 6 for
	 * the six-lead pages, and the last takes 7 for the 3x4 grid.
	 */
	private Handler mHandler12;
	private Handler mHandler261;
	private Handler mHandler341;

	/**
	 * Mirrors a scroll of one 3x4 strip onto the other first-record strips so the grid moves as
	 * one. Second-record strips also report here, and none of them is in linkageScrollViews, so
	 * their scroll moves all 13 first-record strips.
	 */
	@Override
	public void onScrollChanged(LinkageHScrollView view, int l, int t,
			int oldl, int oldt) {

		for (int i = 0; i < linkageCount; i++) {
			// Skipping the source strip keeps it from being scrolled again, to its own position,
			// inside its own callback.
			if (linkageScrollViews[i] != view) {

				linkageScrollViews[i].scrollTo(l, t);
			}
		}
	}
	/**
	 * Binds the first recording's two six-lead pages and wires the two page buttons. It is called
	 * from initialize after the layouts are inflated, because findViewById returns null for ids
	 * not yet in the hierarchy.
	 */
	private void bindFirstPlaybackViews(Activity a){

		view261=(Cardiograph261ViewStatic) a.findViewById(R.id.playback261ViewStatic);
		view261BG=(Cardiograph261ViewStaticBG) a.findViewById(R.id.card261BG);
		// Top-page ids in the order 1, 2, 3, avr, avl, avf, as the ids are named.
		ids261=new int[6];
		ids261[0]=R.id.extraControlView126;
		ids261[1]=R.id.extraControlView226;
		ids261[2]=R.id.extraControlView326;
		ids261[3]=R.id.extraControlViewavr26;
		ids261[4]=R.id.extraControlViewavl26;
		ids261[5]=R.id.extraControlViewavf26;
		scrollView261=(LinkageHScrollView)a.findViewById(R.id.xScrollView261);
		top261BG=a.findViewById(R.id.top261BG);

		view262=(Cardiograph262ViewStatic) a.findViewById(R.id.playback262ViewStatic);
		view262BG=(Cardiograph262ViewStaticBG) a.findViewById(R.id.card262BG);
		ids262=new int[6];
		ids262[0]=R.id.extraControlViewv126;
		ids262[1]=R.id.extraControlViewv226;
		ids262[2]=R.id.extraControlViewv326;
		ids262[3]=R.id.extraControlViewv426;
		ids262[4]=R.id.extraControlViewv526;
		ids262[5]=R.id.extraControlViewv626;
		scrollView262=(LinkageHScrollView) a.findViewById(R.id.xScrollView262);
		bottom262BG=a.findViewById(R.id.bottom262BG);
		final View nextPage= a.findViewById(R.id.nextPage261);
		// Switches to the bottom page: it hides the 3x4 grid, the 12-lead strip and the top page,
		// shows the bottom page, and does the same for the second recording when its holder is
		// visible.
		nextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout341.setVisibility(View.INVISIBLE);
				layout341BG.setVisibility(View.INVISIBLE);
				scrollView12.setVisibility(View.INVISIBLE);
				view12BG.setVisibility(View.INVISIBLE);
				scrollView261.setVisibility(View.INVISIBLE);
				top261BG.setVisibility(View.INVISIBLE);
				scrollView262.setVisibility(View.VISIBLE);
				bottom262BG.setVisibility(View.VISIBLE);

				if(secondHolder.getVisibility() == View.VISIBLE){

					// The second recording follows the switch only while its holder is VISIBLE; a
					// GONE holder is left untouched.
					layout341Second.setVisibility(View.INVISIBLE);
					layout341BGSecond.setVisibility(View.INVISIBLE);
					scrollView12Second.setVisibility(View.INVISIBLE);
					view12BGSecond.setVisibility(View.INVISIBLE);
					secondScrollView261.setVisibility(View.INVISIBLE);
					top261BGSecond.setVisibility(View.INVISIBLE);
					secondScrollView262.setVisibility(View.VISIBLE);
					secondBottom262BG.setVisibility(View.VISIBLE);

				}
				// Posts 5 (both recordings) when the second holder is visible and 4 (first only)
				// when it is GONE. When it is INVISIBLE nothing is posted, and the charts keep
				// their last data.
				if(secondHolder.getVisibility() == View.VISIBLE){
					mHandler261.sendEmptyMessage(5);
				}else if(secondHolder.getVisibility() == View.GONE){
					mHandler261.sendEmptyMessage(4);
				}
			}
		});
		final View previousPage = a.findViewById(R.id.previousPage262);
		// Switches back to the top page, and mirrors the switch for the second recording when it
		// is shown.
		previousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout341.setVisibility(View.INVISIBLE);
				layout341BG.setVisibility(View.INVISIBLE);
				scrollView12.setVisibility(View.INVISIBLE);
				view12BG.setVisibility(View.INVISIBLE);
				scrollView261.setVisibility(View.VISIBLE);
				top261BG.setVisibility(View.VISIBLE);
				scrollView262.setVisibility(View.INVISIBLE);
				bottom262BG.setVisibility(View.INVISIBLE);
				// Posted before the check below, so the first recording's pages are set again by
				// the 4 or 5 that follows; with the holder GONE, message 4 is handled twice.
				mHandler261.sendEmptyMessage(4);
				if(secondHolder.getVisibility() == View.VISIBLE){

					layout341Second.setVisibility(View.INVISIBLE);
					layout341BGSecond.setVisibility(View.INVISIBLE);
					scrollView12Second.setVisibility(View.INVISIBLE);
					view12BGSecond.setVisibility(View.INVISIBLE);
					secondScrollView261.setVisibility(View.VISIBLE);
					top261BGSecond.setVisibility(View.VISIBLE);
					secondScrollView262.setVisibility(View.INVISIBLE);
					secondBottom262BG.setVisibility(View.INVISIBLE);

				}
				if(secondHolder.getVisibility() == View.VISIBLE){
					mHandler261.sendEmptyMessage(5);
				}else if(secondHolder.getVisibility() == View.GONE){
					mHandler261.sendEmptyMessage(4);
				}
			}
		});
	}
	/**
	 * Compare style applies only when hasSecond is true and the second holder is VISIBLE: each of
	 * the six chart backgrounds gets the grid drawable, and the split line and both heart-rate
	 * flags appear. Otherwise resource 0 clears the backgrounds, and the line and flags become
	 * GONE, which frees their space. It reads the holder's visibility, so callers run it after
	 * changing that visibility.
	 */
	private void updateBackground() {
		if(hasSecond && secondHolder.getVisibility() == View.VISIBLE){
			view12BG.setBackgroundResource(R.drawable.blb_customview341bg);
			view12BGSecond.setBackgroundResource(R.drawable.blb_customview341bg);
			view261BG.setBackgroundResource(R.drawable.blb_customview341bg);
			view262BG.setBackgroundResource(R.drawable.blb_customview341bg);
			view261BGSecond.setBackgroundResource(R.drawable.blb_customview341bg);
			secondView262BG.setBackgroundResource(R.drawable.blb_customview341bg);
			splitLine.setVisibility(View.VISIBLE);
			heartRateCurrent.setVisibility(View.VISIBLE);
			heartRatePrevious.setVisibility(View.VISIBLE);
		}else{
			view12BG.setBackgroundResource(0);
			view12BGSecond.setBackgroundResource(0);
			view261BG.setBackgroundResource(0);
			view262BG.setBackgroundResource(0);
			view261BGSecond.setBackgroundResource(0);
			secondView262BG.setBackgroundResource(0);
			splitLine.setVisibility(View.GONE);
			heartRateCurrent.setVisibility(View.GONE);
			heartRatePrevious.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds one listener per layout. Each keeps a first-record scroll view and its second-record
	 * twin at the same x offset, clamped to the smaller of the two maximum scrolls so that neither
	 * view moves past content the other lacks.
	 */
	private void createScrollListeners(){
		scrollListener12=new ScrollViewListener(){

			@Override
			public void onScrollChanged(LinkageHScrollView scrollView, int changedX,
										int changedY, int oldl, int oldt) {
				if(scrollView==scrollView12){
					// Maximum scroll is the child's measured width minus the viewport's. Example:
					// a 3000 px child in a 1000 px view gives 2000, and a twin with 2500 in 1000
					// gives 1500, so the limit is 1500. Both views need one measured child; before
					// layout both widths are 0, the limit is 0, and any positive scroll is pulled
					// back to 0.
					int maxScroll1 = scrollView12.getChildAt(0).getMeasuredWidth()-scrollView12.getMeasuredWidth();
					int maxScroll2 = scrollView12Second.getChildAt(0).getMeasuredWidth()-scrollView12Second.getMeasuredWidth();
					if (maxScroll1 > maxScroll2)
						maxScroll1 = maxScroll2;
					// Past the shared limit, both views are set to the limit, so with the numbers
					// above a scroll to 1800 puts both at 1500; otherwise only the twin follows.
					if(changedX>maxScroll1){
						scrollView12.scrollTo(maxScroll1, changedY);
						scrollView12Second.scrollTo(maxScroll1, changedY);
					}else{
						scrollView12Second.scrollTo(changedX, changedY);
					}
				}
				else if(scrollView==scrollView12Second){
					// The same clamp with the roles reversed, for a scroll started on the second
					// recording.
					int maxScroll1 = scrollView12.getChildAt(0).getMeasuredWidth()-scrollView12.getMeasuredWidth();
					int maxScroll2 = scrollView12Second.getChildAt(0).getMeasuredWidth()-scrollView12Second.getMeasuredWidth();
					if (maxScroll1 > maxScroll2)
						maxScroll1 = maxScroll2;
					if(changedX>maxScroll1){
						scrollView12Second.scrollTo(maxScroll1, changedY);
						scrollView12.scrollTo(maxScroll1, changedY);
					}else{
						scrollView12.scrollTo(changedX, changedY);
					}
				}
			}

		};
		// The same pairing and clamp for the top six-lead page.
		scrollListener261 = new ScrollViewListener(){
			@Override
			public void onScrollChanged(LinkageHScrollView scrollView, int changedX, int changedY, int oldX,
										int oldY) {
				if(scrollView==scrollView261){
					int maxScroll1 = scrollView261.getChildAt(0).getMeasuredWidth()-scrollView261.getMeasuredWidth();
					int maxScroll2 = secondScrollView261.getChildAt(0).getMeasuredWidth()-secondScrollView261.getMeasuredWidth();
					if (maxScroll1 > maxScroll2)
						maxScroll1 = maxScroll2;
					if(changedX>maxScroll1){
						scrollView261.scrollTo(maxScroll1, changedY);
						secondScrollView261.scrollTo(maxScroll1, changedY);
					}else{
						secondScrollView261.scrollTo(changedX, changedY);
					}
				}else if(scrollView==secondScrollView261){
					int maxScroll1 = scrollView261.getChildAt(0).getMeasuredWidth()-scrollView261.getMeasuredWidth();
					int maxScroll2 = secondScrollView261.getChildAt(0).getMeasuredWidth()-secondScrollView261.getMeasuredWidth();
					if (maxScroll1 > maxScroll2)
						maxScroll1 = maxScroll2;
					if(changedX>maxScroll1){
						secondScrollView261.scrollTo(maxScroll1, changedY);
						scrollView261.scrollTo(maxScroll1, changedY);
					}else{
						scrollView261.scrollTo(changedX, changedY);
					}
				}
			}
		};
		// The same pairing and clamp for the bottom six-lead page.
		scrollListener262=new ScrollViewListener() {
			@Override
			public void onScrollChanged(LinkageHScrollView scrollView, int changedX, int changedY, int oldX, int oldY) {
				if(scrollView==scrollView262){
					int maxScroll1 = scrollView262.getChildAt(0).getMeasuredWidth()-scrollView262.getMeasuredWidth();
					int maxScroll2 = secondScrollView262.getChildAt(0).getMeasuredWidth()-secondScrollView262.getMeasuredWidth();
					if (maxScroll1 > maxScroll2)
						maxScroll1 = maxScroll2;
					if(changedX>maxScroll1){
						scrollView262.scrollTo(maxScroll1, changedY);
						secondScrollView262.scrollTo(maxScroll1, changedY);
					}else{
						secondScrollView262.scrollTo(changedX, changedY);
					}
				}else if(scrollView==secondScrollView262){
					int maxScroll1 = scrollView262.getChildAt(0).getMeasuredWidth()-scrollView262.getMeasuredWidth();
					int maxScroll2 = secondScrollView262.getChildAt(0).getMeasuredWidth()-secondScrollView262.getMeasuredWidth();
					if (maxScroll1 > maxScroll2)
						maxScroll1 = maxScroll2;
					if(changedX>maxScroll1){
						secondScrollView262.scrollTo(maxScroll1, changedY);
						scrollView262.scrollTo(maxScroll1, changedY);
					}else{
						scrollView262.scrollTo(changedX, changedY);
					}
				}
			}
		};
	}
	/**
	 * Binds the second recording's 12-lead chart, background and scroll view, plus twelve child
	 * ids indexed like ids12.
	 */
	private void bindSecond12(Activity a){

		view12Second=(Cardiograph12ViewStatic) a.findViewById(R.id.playback12ViewStaticSecond);
		view12BGSecond=(Cardiograph12ViewStaticBG) a.findViewById(R.id.card12BGSecond);

		ids12Second=new int[12];
		ids12Second[0]=R.id.extraControlView1Second;
		ids12Second[1]=R.id.extraControlView2Second;
		ids12Second[2]=R.id.extraControlView3Second;
		ids12Second[3]=R.id.extraControlViewavrSecond;
		ids12Second[4]=R.id.extraControlViewavlSecond;
		ids12Second[5]=R.id.extraControlViewavfSecond;
		ids12Second[6]=R.id.extraControlViewv1Second;
		ids12Second[7]=R.id.extraControlViewv2Second;
		ids12Second[8]=R.id.extraControlViewv3Second;
		ids12Second[9]=R.id.extraControlViewv4Second;
		ids12Second[10]=R.id.extraControlViewv5Second;
		ids12Second[11]=R.id.extraControlViewv6Second;
		scrollView12Second=(LinkageHScrollView) a.findViewById(R.id.xScrollView12Second);
	}
	/**
	 * Binds the first recording's 12-lead chart, background and scroll view. ids12 follows 1, 2,
	 * 3, avr, avl, avf, v1 to v6, as the ids are named.
	 */
	private void bindFirst12(Activity a){
		view12=(Cardiograph12ViewStatic) a.findViewById(R.id.playback12ViewStatic);
		view12BG=(Cardiograph12ViewStaticBG) a.findViewById(R.id.card12BG);
		ids12=new int[12];
		ids12[0]=R.id.extraControlView1;
		ids12[1]=R.id.extraControlView2;
		ids12[2]=R.id.extraControlView3;
		ids12[3]=R.id.extraControlViewavr;
		ids12[4]=R.id.extraControlViewavl;
		ids12[5]=R.id.extraControlViewavf;
		ids12[6]=R.id.extraControlViewv1;
		ids12[7]=R.id.extraControlViewv2;
		ids12[8]=R.id.extraControlViewv3;
		ids12[9]=R.id.extraControlViewv4;
		ids12[10]=R.id.extraControlViewv5;
		ids12[11]=R.id.extraControlViewv6;
		scrollView12=(LinkageHScrollView) a.findViewById(R.id.xScrollView12);
	}
	private void bindPrintArea(Activity a){
		printAreaStart = (TextView) a.findViewById(R.id.wr_select_print_area_start);
		printArea = a.findViewById(R.id.wr_select_print_area);
	}

	/**
	 * Creates the three redraw handlers. No views exist yet, and the handlers dereference them, so
	 * no message may be handled before initialize has bound the views. mHandler12 runs on the
	 * given looper. mHandler261 and mHandler341 use the no-argument Handler constructor, so they
	 * bind to the constructing thread's looper, which must exist or Android throws a
	 * RuntimeException.
	 */
	public PlaybackCompareController(Looper looper){
		mHandler12=new Handler(looper){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1 is single mode: the first recording drawn with its own extreme table.
				if(msg.what==1){
					view12.setEcgData(
							firstPoints,
							firstIndices,
							mainView, firstRange, firstData, ids12,
							1, speed, timeOffset, smallGrid,maxWidth);
					view12BG.updateScale(
							firstRange, firstData,
							speed, timeOffset,scrollView12.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

								@Override
								public void sensitivityInfoReady(int sens) {
									sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
									sensitivityInfo.setText(formatSensitivity(sens));

								}
							}:null, smallGrid
					);
					refreshTexts();
				}else if(msg.what==2){
					view12.setEcgData(
							firstPoints,
							firstIndices,
							mainView, firstRange,
							mergedData, ids12,
							1,
							speed,
							timeOffset,
							smallGrid,maxWidth);
					view12BG.updateScale(
							firstRange, mergedData,
							speed, timeOffset,scrollView12.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

								@Override
								public void sensitivityInfoReady(int sens) {
									sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
									sensitivityInfo.setText(formatSensitivity(sens));
								}
							}:null, smallGrid
					);
					view12Second.setEcgData(secondPoints,
							secondIndices,
							mainView,
							secondRange,
							secondsData, ids12Second,
							2,
							speed,
							timeOffset,smallGrid,maxWidth
					);
					view12BGSecond.updateScale(secondRange, secondsData, speed, timeOffset, null, smallGrid);
					new StringBuilder("width 12:").append(view12.getLayoutParams().width).append(", second 12 width:").append(view12Second.getLayoutParams().width).append(", width 12 get:").append(view12.getWidth());
					refreshTexts();
				}
				else if(msg.what==3){
					view12Second.setEcgData(secondPoints, secondIndices,
							mainView, secondRange, firstData, ids12Second, 2, speed, timeOffset,smallGrid, maxWidth);
					view12BGSecond.updateScale(secondRange, firstData, speed, timeOffset, scrollView12Second.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int sens) {
							sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f * smallGrid);
							sensitivityInfo.setText(formatSensitivity(sens));
						}
					} : null, smallGrid);
					refreshTexts();
				}
			}
		};
		mHandler261=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 4 draws the first recording's top and bottom pages; each background gets
				// the callback only while its own scroll view is visible.
				if(msg.what==4){
					view261.setData(
							firstPoints,
							firstIndices,
							mainView, firstRange,
							firstData, ids261,
							1,
							speed,
							timeOffset,
							smallGrid);
					view261BG.configureBGView(firstRange, firstData, speed, timeOffset,scrollView261.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

						@Override
						public void sensitivityInfoReady(int sens) {
							sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
							sensitivityInfo.setText(formatSensitivity(sens));
						}
					}:null, smallGrid);
					view262.setData(
							firstPoints,
							firstIndices,
							mainView, firstRange,
							firstData, ids262,
							1,
							speed,
							timeOffset,
							smallGrid);
					view262BG.configure(firstRange, firstData, speed, timeOffset,scrollView262.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

						@Override
						public void sensitivityInfoReady(int sens) {
							sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
							sensitivityInfo.setText(formatSensitivity(sens));
						}
					}:null, smallGrid);

				}else if(msg.what==5){
					view261.setData(
							firstPoints,
							firstIndices,
							mainView, firstRange,
							firstData, ids261,
							1,
							speed,
							timeOffset,
							smallGrid);
					view261BG.configureBGView(firstRange, firstData, speed, timeOffset,scrollView261.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

						@Override
						public void sensitivityInfoReady(int sens) {
							sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
							sensitivityInfo.setText(formatSensitivity(sens));
						}
					}:null, smallGrid);
					view262.setData(firstPoints,
							firstIndices,
							mainView, firstRange,
							firstData, ids262,
							1,
							speed,
							timeOffset,
							smallGrid);
					view262BG.configure(firstRange, firstData, speed, timeOffset,scrollView262.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

						@Override
						public void sensitivityInfoReady(int sens) {
							sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
							sensitivityInfo.setText(formatSensitivity(sens));
						}
					}:null, smallGrid);
					view261Second.setData(
							secondPoints,
							secondIndices,
							mainView, secondRange,
							secondsData,
							secondTopIds261,
							2,
							speed,
							timeOffset,
							smallGrid);
					view261BGSecond.configureBGView(
							secondRange, secondsData, speed, timeOffset,null, smallGrid

					);
					secondView262.setData(
							secondPoints,
							secondIndices,
							mainView, secondRange,
							secondsData,
							secondIds262,
							2,
							speed,
							timeOffset,
							smallGrid);
					secondView262BG.configure(secondRange, secondsData, speed, timeOffset, null, smallGrid);
				}
				else if(msg.what==6){
					new StringBuilder("-----second points size:").append(secondPoints.size()).append(", widthparam:").append(secondRange);
					view261Second.setData(
							secondPoints,
							secondIndices,
							mainView, secondRange,
							secondsData,
							secondTopIds261,
							2,
							speed,
							timeOffset,
							smallGrid);
					view261BGSecond.configureBGView(
							secondRange, secondsData, speed, timeOffset, secondScrollView261.getVisibility() == View.VISIBLE ?new SensitivityInfoCallBack(){

								@Override
								public void sensitivityInfoReady(int sens) {
									sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
									sensitivityInfo.setText(formatSensitivity(sens));
								}
							}:null, smallGrid

					);
					secondView262.setData(
							secondPoints,
							secondIndices,
							mainView, secondRange,
							secondsData,
							secondIds262,
							2,
							speed,
							timeOffset,
							smallGrid);
					secondView262BG.configure(secondRange, secondsData, speed, timeOffset,secondScrollView262.getVisibility()==View.VISIBLE?new SensitivityInfoCallBack(){

						@Override
						public void sensitivityInfoReady(int sens) {
							sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
							sensitivityInfo.setText(formatSensitivity(sens));
						}
					}:null, smallGrid
					);
				}
				// Runs after every message, including codes this handler does not handle, so any
				// message refreshes the speed and filter labels.
				refreshTexts();
			}
		};
		mHandler341=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 7 draws only the first recording's 3x4 grid.
				if(msg.what==7){
					List<EcgSample> data1 = new ArrayList<EcgSample>();
					List<EcgSample> data2 = new ArrayList<EcgSample>();
					List<EcgSample> data3 = new ArrayList<EcgSample>();
					List<EcgSample> dataAvr = new ArrayList<EcgSample>();
					List<EcgSample> dataAvl = new ArrayList<EcgSample>();
					List<EcgSample> dataAvf = new ArrayList<EcgSample>();
					List<EcgSample> dataV1 = new ArrayList<EcgSample>();
					List<EcgSample> dataV2 = new ArrayList<EcgSample>();
					List<EcgSample> dataV3 = new ArrayList<EcgSample>();
					List<EcgSample> dataV4 = new ArrayList<EcgSample>();
					List<EcgSample> dataV5 = new ArrayList<EcgSample>();
					List<EcgSample> dataV6 = new ArrayList<EcgSample>();
					// Concatenates every point's per-lead sample lists into one list per lead, in
					// point order; an empty firstPoints gives twelve empty lists.
					for(int i=0;i<firstPoints.size();i++){
						EffectivePointData epd = firstPoints.get(i);
						data1.addAll(epd.getOneGuideData());
						data2.addAll(epd.getTwoGuideData());
						data3.addAll(epd.getThreeGuideData());
						dataAvr.addAll(epd.getAVRGuideData());
						dataAvl.addAll(epd.getAVLGuideData());
						dataAvf.addAll(epd.getAVFGuideData());
						dataV1.addAll(epd.getV1GuideData());
						dataV2.addAll(epd.getV2GuideData());
						dataV3.addAll(epd.getV3GuideData());
						dataV4.addAll(epd.getV4GuideData());
						dataV5.addAll(epd.getV5GuideData());
						dataV6.addAll(epd.getV6GuideData());
					}
					// Each lead passes its index from 0 to 11, which must match its row in
					// firstData, together with the shared selected-view and selected-background
					// ids and its own background id. Only lead 1's call gets the sensitivity
					// callback, and only while the grid is visible.
					view341Ch1First.configure(data1, firstIndices, 0, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view3411BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[0][2],
							timeOffset ,
							layout341.getVisibility() == View.VISIBLE?new SensitivityInfoCallBack(){

								@Override
								public void sensitivityInfoReady(int sens) {
									sensitivityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
									sensitivityInfo.setText(formatSensitivity(sens));
								}
							}:null, smallGrid);
					view341Ch2First.configure(data2, firstIndices, 1, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view3412BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[1][2],
							timeOffset, null, smallGrid);
					view341Ch3First.configure(data3, firstIndices, 2, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view3413BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[2][2],
							timeOffset, null, smallGrid);
					view341AvrFirst.configure(dataAvr, firstIndices, 3, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341AVRBG,
							mainView,
							firstRange,
							speed,
							(int) firstData[3][2],
							timeOffset, null, smallGrid);
					view341AvlFirst.configure(dataAvl, firstIndices, 4, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341AVLBG,
							mainView,
							firstRange,
							speed,
							(int) firstData[4][2],
							timeOffset, null, smallGrid);
					view341AvfFirst.configure(dataAvf, firstIndices, 5, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341AVFBG,
							mainView,
							firstRange,
							speed,
							(int) firstData[5][2],
							timeOffset, null, smallGrid);
					view341V1First.configure(dataV1, firstIndices, 6, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V1BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[6][2],
							timeOffset, null, smallGrid);
					view341V2First.configure(dataV2, firstIndices, 7, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V2BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[7][2],
							timeOffset, null, smallGrid);
					view341V3First.configure(dataV3, firstIndices, 8, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V3BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[8][2],
							timeOffset, null, smallGrid);
					view341V4First.configure(dataV4, firstIndices, 9, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V4BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[9][2],
							timeOffset, null, smallGrid);
					view341V5First.configure(dataV5, firstIndices, 10, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V5BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[10][2],
							timeOffset, null, smallGrid);
					view341V6First.configure(dataV6, firstIndices, 11, firstScale,
							R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V6BG,
							mainView,
							firstRange,
							speed,
							(int) firstData[11][2],
							timeOffset, null, smallGrid);
					refreshTexts();
				}
			}
		};
	}

	/**
	 * Shows the first recording's 3x4 grid and hides its other layouts. The second holder is set
	 * GONE first, so updateBackground at the end picks the single style, and the grid shows one
	 * recording even in compare mode. The grid is redrawn when message 7 is handled, after this
	 * method returns.
	 */
	public void showLayout341(){
		secondHolder.setVisibility(View.GONE);
		layout341.setVisibility(View.VISIBLE);
		layout341BG.setVisibility(View.VISIBLE);
		scrollView12.setVisibility(View.INVISIBLE);
		view12BG.setVisibility(View.INVISIBLE);
		scrollView261.setVisibility(View.INVISIBLE);
		top261BG.setVisibility(View.INVISIBLE);
		scrollView262.setVisibility(View.INVISIBLE);
		bottom262BG.setVisibility(View.INVISIBLE);
		mHandler341.sendEmptyMessage(7);
		hidePrintArea();
		updateBackground();
	}

	/**
	 * Shows the top six-lead page for the first recording and, when hasSecond is true, for the
	 * second recording as well.
	 */
	public void showLayout26(){
		layout341.setVisibility(View.INVISIBLE);
		layout341BG.setVisibility(View.INVISIBLE);
		scrollView12.setVisibility(View.INVISIBLE);
		view12BG.setVisibility(View.INVISIBLE);
		scrollView261.setVisibility(View.VISIBLE);
		top261BG.setVisibility(View.VISIBLE);
		scrollView262.setVisibility(View.INVISIBLE);
		bottom262BG.setVisibility(View.INVISIBLE);

		// This only makes the holder visible. With hasSecond false, the holder keeps the state
		// refreshPages or showLayout341 left, and refreshPages sets it to GONE in that case.
		if(hasSecond){
			secondHolder.setVisibility(View.VISIBLE);
		}
		if(secondHolder.getVisibility() == View.VISIBLE){

			layout341Second.setVisibility(View.INVISIBLE);
			layout341BGSecond.setVisibility(View.INVISIBLE);
			scrollView12Second.setVisibility(View.INVISIBLE);
			view12BGSecond.setVisibility(View.INVISIBLE);
			secondScrollView261.setVisibility(View.VISIBLE);
			top261BGSecond.setVisibility(View.VISIBLE);
			secondScrollView262.setVisibility(View.INVISIBLE);
			secondBottom262BG.setVisibility(View.INVISIBLE);

		}
		if(secondHolder.getVisibility() == View.VISIBLE){
			mHandler261.sendEmptyMessage(5);
		}else if(secondHolder.getVisibility() == View.GONE){
			mHandler261.sendEmptyMessage(4);
		}
		hidePrintArea();
		updateBackground();
	}
	/**
	 * Updates the bottom speed label and, only when it is visible, the filter label; refreshPages
	 * hides the filter label in compare mode, so it is not rewritten there. Both labels use 2.5
	 * times smallGrid in pixels, so 8 px squares give 20 px text.
	 */
	private void refreshTexts(){
		if(filterInfo.getVisibility() == View.VISIBLE){
			filterInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
			filterInfo.setText(buildFilterText());
		}
		speedInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f*smallGrid);
		speedInfo.setText(formatSpeed(speed));

		new StringBuilder("refresh bottom filter text size speed:").append(speedInfo.getTextSize()).append(", content:").append((Object) speedInfo.getText());

	}
	/**
	 * Binds the first recording's 3x4 grid strips and chart views. linkageIds indices 0 to 11
	 * follow the lead order used in message 7, and index 12 is the selected strip. Every strip
	 * found gets its scroll bar hidden and this controller as its listener, so a missing id makes
	 * findViewById return null and the loop throw NullPointerException.
	 */
	private void bindFirstLinkage(Activity a){
		linkageIds = new int[linkageCount];
		linkageIds[0] = R.id.linkageHScrollView1;
		linkageIds[1] = R.id.linkageHScrollView2;
		linkageIds[2] = R.id.linkageHScrollView3;
		linkageIds[3] = R.id.linkageHScrollViewAVR;

		linkageIds[4] = R.id.linkageHScrollViewAVL;

		linkageIds[5] = R.id.linkageHScrollViewAVF;

		linkageIds[6] = R.id.linkageHScrollViewV1;

		linkageIds[7] = R.id.linkageHScrollViewV2;

		linkageIds[8] = R.id.linkageHScrollViewV3;

		linkageIds[9] = R.id.linkageHScrollViewV4;

		linkageIds[10] = R.id.linkageHScrollViewV5;

		linkageIds[11] = R.id.linkageHScrollViewV6;

		linkageIds[12] = R.id.linkageHScrollViewSelected;

		linkageScrollViews = new LinkageHScrollView[linkageCount];
		for (int i = 0; i < linkageScrollViews.length; i++) {
			linkageScrollViews[i] = (LinkageHScrollView) a.findViewById(linkageIds[i]);
			linkageScrollViews[i].setHorizontalScrollBarEnabled(false);
			linkageScrollViews[i].setOnScrollViewListener(this);
		}

		layout341 = a.findViewById(R.id.layout341);
		layout341BG = a.findViewById(R.id.layout341BG);
		view341SelectedFirst=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewSelected);
		view341Ch1First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341View1);
		view341Ch2First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341View2);
		view341Ch3First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341View3);
		view341AvrFirst=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewAVR);
		view341AvlFirst=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewAVL);
		view341AvfFirst=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewAVF);
		view341V1First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV1);
		view341V2First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV2);
		view341V3First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV3);
		view341V4First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV4);
		view341V5First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV5);
		view341V6First=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV6);
		view341Ch1BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view3411BG);
		view341Ch2BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view3412BG);
		view341Ch3BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view3413BG);
		view341AvrBGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341AVRBG);
		view341AvlBGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341AVLBG);
		view341AvfBGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341AVFBG);
		view341V1BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V1BG);
		view341V2BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V2BG);
		view341V3BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V3BG);
		view341V4BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V4BG);
		view341V5BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V5BG);
		view341V6BGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V6BG);
		view341SelectedBGFirst=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341SelectedBG);
	}


	/**
	 * Binds the second recording's top and bottom six-lead pages; secondTopIds261 and secondIds262
	 * are indexed like ids261 and ids262.
	 */
	private void bindSecond261(Activity activity){
		view261Second = (Cardiograph261ViewStatic) activity.findViewById(R.id.playback261ViewStaticSecond);
		view261BGSecond = (Cardiograph261ViewStaticBG) activity.findViewById(R.id.card261BGSecond);
		top261BGSecond = activity.findViewById(R.id.top261BGSecond);
		this.secondTopIds261=new int[6];
		secondTopIds261[0]=R.id.extraControlView126Second;
		secondTopIds261[1]=R.id.extraControlView226Second;
		secondTopIds261[2]=R.id.extraControlView326Second;
		secondTopIds261[3]=R.id.extraControlViewavr26Second;
		secondTopIds261[4]=R.id.extraControlViewavl26Second;
		secondTopIds261[5]=R.id.extraControlViewavf26Second;
		secondScrollView261=(LinkageHScrollView) activity.findViewById(R.id.xScrollView261Second);
		secondView262 = (Cardiograph262ViewStatic) activity.findViewById(R.id.playback262ViewStaticSecond);
		secondView262BG=(Cardiograph262ViewStaticBG) activity.findViewById(R.id.card262BGSecond);
		secondBottom262BG=activity.findViewById(R.id.bottom262BGSecond);
		this.secondIds262 = new int[6];
		secondIds262[0]=R.id.extraControlViewv126Second;
		secondIds262[1]=R.id.extraControlViewv226Second;
		secondIds262[2]=R.id.extraControlViewv326Second;
		secondIds262[3]=R.id.extraControlViewv426Second;
		secondIds262[4]=R.id.extraControlViewv526Second;
		secondIds262[5]=R.id.extraControlViewv626Second;
		secondScrollView262=(LinkageHScrollView) activity.findViewById(R.id.xScrollView262Second);
	}
	/**
	 * Makes the second recording's layout match the first recording's visible one, checked in the
	 * order 12-lead, top page, bottom page, 3x4 grid. The first match wins, and the grid case
	 * hides the second holder; if none is visible, the holder's state stays as it was.
	 */
	private void refreshPages(){
		if(hasSecond){
			if(this.scrollView12.getVisibility() == View.VISIBLE){
				this.secondHolder.setVisibility(View.VISIBLE);
				this.scrollView12Second.setVisibility(View.VISIBLE);
				this.view12BGSecond.setVisibility(View.VISIBLE);
				this.secondScrollView261.setVisibility(View.INVISIBLE);
				this.top261BGSecond.setVisibility(View.INVISIBLE);
				this.secondScrollView262.setVisibility(View.INVISIBLE);
				this.secondBottom262BG.setVisibility(View.INVISIBLE);
				this.layout341BGSecond.setVisibility(View.INVISIBLE);
				this.layout341Second.setVisibility(View.INVISIBLE);
			}else if(this.scrollView261.getVisibility() == View.VISIBLE){
				this.secondHolder.setVisibility(View.VISIBLE);
				this.layout341Second.setVisibility(View.INVISIBLE);
				this.layout341BGSecond.setVisibility(View.INVISIBLE);
				this.scrollView12Second.setVisibility(View.INVISIBLE);
				this.view12BGSecond.setVisibility(View.INVISIBLE);
				this.secondScrollView261.setVisibility(View.VISIBLE);
				this.top261BGSecond.setVisibility(View.VISIBLE);
				this.secondScrollView262.setVisibility(View.INVISIBLE);
				this.secondBottom262BG.setVisibility(View.INVISIBLE);
			}
			else if(this.scrollView262.getVisibility()==View.VISIBLE){
				this.secondHolder.setVisibility(View.VISIBLE);
				this.layout341Second.setVisibility(View.INVISIBLE);
				this.layout341BGSecond.setVisibility(View.INVISIBLE);
				this.scrollView12Second.setVisibility(View.INVISIBLE);
				this.view12BGSecond.setVisibility(View.INVISIBLE);
				this.secondScrollView261.setVisibility(View.INVISIBLE);
				this.top261BGSecond.setVisibility(View.INVISIBLE);
				this.secondScrollView262.setVisibility(View.VISIBLE);
				this.secondBottom262BG.setVisibility(View.VISIBLE);
			}else if(this.layout341.getVisibility()==View.VISIBLE){
				this.secondHolder.setVisibility(View.GONE);

			}
			// All three layouts are redrawn, not just the visible one, so a later switch shows
			// current data; each message runs later, on its handler's looper.
			mHandler12.sendEmptyMessage(2);
			mHandler261.sendEmptyMessage(5);
			mHandler341.sendEmptyMessage(7);
			// The filter label is hidden in compare mode and shown in single mode; refreshTexts
			// reads this visibility.
			filterInfo.setVisibility(View.INVISIBLE);
		}else{
			// Single mode: the second holder is removed from the layout, and each layout gets its
			// first-recording-only code.
			this.secondHolder.setVisibility(View.GONE);
			mHandler12.sendEmptyMessage(1);
			mHandler261.sendEmptyMessage(4);
			mHandler341.sendEmptyMessage(7);
			filterInfo.setVisibility(View.VISIBLE);
		}

		updateBackground();
	}
	/**
	 * Builds the filter label as four label|value pairs joined by commas. As the text grows, it
	 * records where each value starts and where the next pair starts (at its comma), so each red
	 * span covers only a disabled value.
	 */
	private CharSequence buildFilterText(){
		StringBuilder sb = new StringBuilder("");
		int offsetHum50=0;
		int offsetBaseline2;
		int offsetEmg=0;
		int offsetBandpass=0;

		sb.append("工频|");
		// Example: with hum50Enabled false, the text starts with this three-char label, so the
		// value OFF spans [3, 6) and offsetBaseline1 is 6; the red span ends before the comma.
		offsetHum50=sb.length();
		if(hum50Enabled){
			sb.append("50Hz");
		}else{
			sb.append("OFF");
		}
		int offsetBaseline1=sb.length();
		sb.append(",基线|");
		offsetBaseline2=sb.length();
		if(this.baselineEnabled){
			sb.append("0.5Hz");
		}else{
			sb.append("OFF");
		}
		int offsetEmg1=sb.length();
		sb.append(",肌电|");
		offsetEmg=sb.length();
		// emgFilter values other than 0, 1 and 2 append no value and get no red span, so that pair
		// ends in |.
		if(emgFilter==0){
			sb.append("OFF");
		}else if(emgFilter==1){
			sb.append("25Hz");
		}else if(emgFilter==2){
			sb.append("35Hz");
		}
		int offsetBandpassHz1=sb.length();
		sb.append(",带通|");
		offsetBandpass=sb.length();

		if(this.bandPassEnabled){
			sb.append("0.5-35Hz");
		}else{
			sb.append("OFF");
		}
		// Disabled filters are marked in red
		SpannableStringBuilder spannable = new SpannableStringBuilder(sb);
		// Each span runs from a value's start to the next pair's comma; the last span runs to the
		// end of the text.
		if(!hum50Enabled){
			spannable.setSpan(new ForegroundColorSpan(Color.RED), offsetHum50,  offsetBaseline1 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(!baselineEnabled){
			spannable.setSpan(new ForegroundColorSpan(Color.RED), offsetBaseline2,  offsetEmg1 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(emgFilter==0){
			spannable.setSpan(new ForegroundColorSpan(Color.RED), offsetEmg,  offsetBandpassHz1 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(!bandPassEnabled){
			spannable.setSpan(new ForegroundColorSpan(Color.RED), offsetBandpass,  sb.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
	/**
	 * Binds the second recording's 3x4 strips and views in the same way as bindFirstLinkage. These
	 * strips also register this controller, whose onScrollChanged loops over the first-record
	 * array.
	 */
	private void bindSecondLinkage(Activity a){

		linkageIdsSecond = new int[linkageCount];

		linkageIdsSecond[0] = R.id.linkageHScrollView1Second;
		linkageIdsSecond[1] = R.id.linkageHScrollView2Second;
		linkageIdsSecond[2] = R.id.linkageHScrollView3Second;
		linkageIdsSecond[3] = R.id.linkageHScrollViewAVRSecond;

		linkageIdsSecond[4] = R.id.linkageHScrollViewAVLSecond;

		linkageIdsSecond[5] = R.id.linkageHScrollViewAVFSecond;

		linkageIdsSecond[6] = R.id.linkageHScrollViewV1Second;

		linkageIdsSecond[7] = R.id.linkageHScrollViewV2Second;

		linkageIdsSecond[8] = R.id.linkageHScrollViewV3Second;

		linkageIdsSecond[9] = R.id.linkageHScrollViewV4Second;

		linkageIdsSecond[10] = R.id.linkageHScrollViewV5Second;

		linkageIdsSecond[11] = R.id.linkageHScrollViewV6Second;

		linkageIdsSecond[12] = R.id.linkageHScrollViewSelectedSecond;
		linkageScrollViewsSecond = new LinkageHScrollView[linkageCount];
		for (int i = 0; i < linkageScrollViewsSecond.length; i++) {
			linkageScrollViewsSecond[i] = (LinkageHScrollView) a.findViewById(linkageIdsSecond[i]);
			linkageScrollViewsSecond[i].setHorizontalScrollBarEnabled(false);
			linkageScrollViewsSecond[i].setOnScrollViewListener(this);
		}

		layout341Second = a.findViewById(R.id.layout341Second);
		layout341BGSecond = a.findViewById(R.id.layout341BGSecond);
		view341SelectedSecond=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewSelectedSecond);
		view341Ch1Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341View1Second);
		view341Ch2Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341View2Second);
		view341Ch3Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341View3Second);
		view341AvrSecond=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewAVRSecond);
		view341AvlSecond=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewAVLSecond);
		view341AvfSecond=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewAVFSecond);
		view341V1Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV1Second);
		view341V2Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV2Second);
		view341V3Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV3Second);
		view341V4Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV4Second);
		view341V5Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV5Second);
		view341V6Second=(Cardiograph341ViewStatic) a.findViewById(R.id.static341ViewV6Second);

		view341Ch1BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view3411BGSecond);
		view341Ch2BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view3412BGSecond);
		view341Ch3BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view3413BGSecond);
		view341AvrBGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341AVRBGSecond);
		view341AvlBGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341AVLBGSecond);
		view341AvfBGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341AVFBGSecond);
		view341V1BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V1BGSecond);
		view341V2BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V2BGSecond);
		view341V3BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V3BGSecond);
		view341V4BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V4BGSecond);
		view341V5BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V5BGSecond);
		view341V6BGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341V6BGSecond);
		view341SelectedBGSecond=(Cardiograph341ViewStaticBG) a.findViewById(R.id.view341SelectedBGSecond);

	}

	/**
	 * GONE removes both print-area views from the layout; showLayout341 and showLayout26 call this
	 * on each layout switch.
	 */
	public void hidePrintArea(){
		printAreaStart.setVisibility(View.GONE);
		printArea.setVisibility(View.GONE);
	}
	/**
	 * Must be called once before any show method, on the thread that owns the views. It inflates
	 * the compare container into compareViewId, whose layout must supply compareView1 and
	 * compareView2, then inflates one recording layout into each of them and binds every view by
	 * id. Binding has to follow inflation, because the bind helpers look ids up in the activity
	 * and would get null for views not yet added.
	 */
	public void initialize(Activity parent, int regularViewId, int compareViewId){
		dataHelper = EcgPlaybackLoader.getInstance();
		this.mainView=parent.findViewById(regularViewId);
		this.inflater = LayoutInflater.from(parent);
		compareHolder=parent.findViewById(compareViewId);
		// attachToRoot true adds the inflated views to the holder at once, which the findViewById
		// calls that follow rely on.
		this.inflater.inflate(R.layout.blb_comare_two, (ViewGroup)compareHolder, true);

		this.firstHolder = parent.findViewById(R.id.compareView1);
		inflater.inflate(R.layout.blb_playback_total, (ViewGroup)firstHolder,true);

		this.secondHolder = parent.findViewById(R.id.compareView2);
		inflater.inflate(R.layout.blb_playback_total_second, (ViewGroup)secondHolder,true);


		this.splitLine = parent.findViewById(R.id.spitLine);
		heartRateCurrent = (TextView) parent.findViewById(R.id.heartRateFlagCurrent);
		heartRatePrevious = (TextView) parent.findViewById(R.id.heartRateFlagPrevious);

		bindFirst12(parent);
		bindFirstLinkage(parent);
		bindFirstPlaybackViews(parent);

		bindSecond12(parent);
		bindSecondLinkage(parent);
		bindSecond261(parent);

		createScrollListeners();

		bindInfoViews(parent);
		bindPrintArea(parent);
	}
	/**
	 * Loads the first recording for compare mode. A null path reuses the last stored path; if
	 * there was never one, nothing is loaded and the previous tables remain. Speed and grid size
	 * are normalised first, since the loader and every chart use them.
	 */
	private void loadCompareData(String path, float speed, float pixelsPerDiv, Activity activity) {
		if (path == null)
			path = this.firstPath;
		else
			this.firstPath = path;
		this.speed = speed;
		if (this.speed <= 0)
			this.speed = 25f;
		this.smallGrid = pixelsPerDiv;
		// A non-positive grid size is derived from screen height / 250, rounded: 1920 px gives
		// 7.68, stored as 8. Screens under 125 px round to 0, which the next check replaces with
		// 10.
		if (this.smallGrid <= 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			float density = displayMetrics.heightPixels / 250f;
			this.smallGrid = Math.round(density);
		}
		if (this.smallGrid <= 0)
			this.smallGrid = 10f;
		new StringBuilder("small grid width:").append(this.smallGrid);
		if (path != null) {
			// The loader fills firstIndices and returns the point list.
			firstPoints = dataHelper.loadEffectivePoints(path, speed, this.smallGrid, firstIndices);
			new StringBuilder("-----mListEffectivePoint size:").append(firstPoints.size());
			// A list of 75 points or fewer selects computeFirstGuideExtremes, and a longer one
			// selects computeGuideExtremes; both return the per-lead table stored in firstData.
			if (firstPoints.size() <= 75) {
				firstData = dataHelper.computeFirstGuideExtremes(firstPoints);
			} else {
				firstData = dataHelper.computeGuideExtremes(firstPoints);
			}
			// Read straight after the load, because the range is loader state that the next load
			// replaces.
			this.firstRange = dataHelper.getScrollRange();
			this.firstScale = dataHelper.maxDifference(firstData);
		}
	}

	private void bindInfoViews(Activity activity) {
		filterInfo=(TextView) activity.findViewById(R.id.horizontalFilterInfo);
		speedInfo=(TextView) activity.findViewById(R.id.horizontalSpeedInfo);
		sensitivityInfo=(TextView) activity.findViewById(R.id.horizontalSensitivityInfo);
	}
	/**
	 * Loads the second recording. It must follow loadCompareData, because it reuses smallGrid and
	 * firstData from that load and takes a speed its caller has already normalised.
	 */
	private void loadSecondData(String path, float speed) {
		if (path == null)
			path = this.secondPath;
		else
			this.secondPath = path;
		this.speed = speed;
		if (path != null) {

			// secondIndices is passed in for the loader to fill, as firstIndices is.
			this.secondPoints = dataHelper.detectQrsIndices(path, this.speed, smallGrid, secondIndices);

			if (this.secondPoints.size() <= 75) {

				secondsData = dataHelper.computeFirstGuideExtremes(this.secondPoints);
			} else {
				secondsData = dataHelper.computeGuideExtremes(this.secondPoints);
			}
			this.secondRange = dataHelper.getScrollRangeSecond();
			secondScale = dataHelper.maxDifference(secondsData);
			// mergeSeries reads one firstData row for each secondsData row, so firstData needs at
			// least as many rows, or an ArrayIndexOutOfBoundsException is thrown.
			mergedData = mergeSeries(this.firstData, secondsData);
		}
	}


	/**
	 * Single-mode load. It matches loadCompareData step for step, except that the points come from
	 * loadEffectivePointsFast.
	 */
	private void loadSingleData(String path, float speed, float smallGrid, Activity activity) {
		if (path == null)
			path = this.firstPath;
		else
			this.firstPath = path;
		this.speed = speed;
		if (this.speed <= 0)
			this.speed = 25f;
		this.smallGrid = smallGrid;
		if (this.smallGrid <= 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			float density = displayMetrics.heightPixels / 250f;
			this.smallGrid = Math.round(density);
		}
		if (this.smallGrid <= 0)
			this.smallGrid = 10f;
		new StringBuilder("small grid width:").append(this.smallGrid);
		if (path != null) {

			firstPoints = dataHelper.loadEffectivePointsFast(path, speed, this.smallGrid, firstIndices);

			new StringBuilder("-----mListEffectivePoint size:").append(firstPoints.size());
			if (firstPoints.size() <= 75) {
				firstData = dataHelper.computeFirstGuideExtremes(firstPoints);
			} else {
				firstData = dataHelper.computeGuideExtremes(firstPoints);
			}
			this.firstRange = dataHelper.getScrollRange();
			this.firstScale = dataHelper.maxDifference(firstData);
		}
	}

	// Takes the first two columns from data2 and the third column from data1
	private float[][] mergeSeries(float[][] data1, float[][] data2) {
		// The output has one row per data2 row. Example: data1 row {-1, 2, 5} and data2 row {-3,
		// 4, 7} give {-3, 4, 5}.
		float[][] data = new float[data2.length][3];

		for (int i = 0; i < data2.length; i++) {

			data[i][0] = data2[i][0];
			data[i][1] = data2[i][1];
			data[i][2] = data1[i][2];
		}
		return data;
	}


	/**
	 * Shows one recording. The filter switches go to the loader before loading so that the load
	 * uses them, and bandpass on forces the other three off. hasSecond is not changed here, so
	 * refreshPages uses the value left by the last showCompareRecord call, or false if there was
	 * none.
	 */
	public void showSingleRecord(String filePath, float speed, float timeOffset, boolean baselineEnabled, boolean hum50Enabled, int emgFilter,
			boolean bandPassEnabled, float pixelsPerSmallGrid, Activity activity) {
		maxWidth = 500 / 2;
		this.baselineEnabled=baselineEnabled;
		this.hum50Enabled=hum50Enabled;
		this.emgFilter=emgFilter;
		this.bandPassEnabled=bandPassEnabled;
		if(bandPassEnabled){
			this.baselineEnabled=false;
			this.hum50Enabled=false;
			this.emgFilter=0;
		}
		// These stay set on the shared loader for later loads until the next show call changes
		// them.
		dataHelper.setFilterOneEnabled(this.baselineEnabled);
		dataHelper.setFilterTwoEnabled(this.hum50Enabled);
		dataHelper.setFilterMode(this.emgFilter);
		dataHelper.setPreprocessEnabled(this.bandPassEnabled);
		// A null path, or a file that does not exist, logs and throws a checked Exception through
		// sneakyThrow, which the signature does not declare. The filter flags set above stay in
		// place, but nothing is loaded or redrawn.
		if (filePath != null && new File(filePath).exists()) {
			loadSingleData(filePath, speed, pixelsPerSmallGrid, activity);
			// Stored after loading and before refreshPages, so the queued redraws use it.
			this.timeOffset =timeOffset;
			refreshPages();
		} else {
			LogUtils.i("sdk first bin file not found exception");
			throw sneakyThrow(new Exception("first bin file not found exception"));
		}
	}
	/**
	 * Shows the first recording alone or, with hasSecond true, both recordings one above the
	 * other. Filters are handled as in showSingleRecord, and the 12-lead width limit is 500.
	 */
	public void showCompareRecord(String filePathFirst,String filePathSecond,boolean hasSecond, float speed, float timeOffset, boolean baselineEnabled, boolean hum50Enabled, int emgFilter,
								  boolean bandPassEnabled, float pixelsPerSmallGrid, Activity activity) {
		handleServerResult(new ServerResponseResult(){
			@Override
			public boolean responseResult(boolean locked, String msg) {
				return true;
			}

		});
		maxWidth = 500;
		this.baselineEnabled=baselineEnabled;
		this.hum50Enabled=hum50Enabled;
		this.emgFilter=emgFilter;
		this.bandPassEnabled=bandPassEnabled;
		if(bandPassEnabled){
			this.baselineEnabled=false;
			this.hum50Enabled=false;
			this.emgFilter=0;
		}
		dataHelper.setFilterOneEnabled(this.baselineEnabled);
		dataHelper.setFilterTwoEnabled(this.hum50Enabled);
		dataHelper.setFilterMode(this.emgFilter);
		dataHelper.setPreprocessEnabled(this.bandPassEnabled);
		if (filePathFirst != null && new File(filePathFirst).exists()) {
			loadCompareData(filePathFirst, speed, pixelsPerSmallGrid, activity);
			// A missing second file throws after the first file has already loaded, which leaves
			// timeOffset, hasSecond and the screen unchanged.
			if(hasSecond){
				if(filePathSecond!=null && new File(filePathSecond).exists())
					loadSecondData(filePathSecond, this.speed);
				else
					throw sneakyThrow(new Exception("second bin file not found exception"));
			}
			this.timeOffset =timeOffset;
			// hasSecond is set only after each requested load has succeeded, and before
			// refreshPages, which branches on it.
			this.hasSecond=hasSecond;
			refreshPages();
		} else {
			throw sneakyThrow(new Exception("first bin file not found exception"));
		}
	}

	/**
	 * Formats a sensitivity such as 20 as 20mm/mv; any value other than 10 is coloured red in
	 * full.
	 */
	private CharSequence formatSensitivity(int s){
		StringBuilder sb = new StringBuilder("");
		sb.append(s);
		sb.append("mm/mv");
		SpannableStringBuilder spannable = new SpannableStringBuilder(sb);

		if(s!=10){
			spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}


	/**
	 * The test uses the argument's string form, while the text uses the speed field; refreshTexts
	 * passes that field, so the two agree. 25f prints as 25.0, ends in 0 and shows 25mm/s in
	 * normal colour. 12.5f shows 12.5mm/s and 50f shows 50mm/s, both in red since they differ from
	 * 25.
	 */
	private CharSequence formatSpeed(float sens){
		StringBuilder sb = new StringBuilder("");
		String str = (""+sens);
		if(str.endsWith("0")){
			sb.append(((int)speed)+"mm/s");
		}else{
			sb.append(speed+"mm/s");
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(sb);
		if(sens!=25){
			spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}


	/**
	 * Fetches a record's metadata with a multipart POST to the legacy API base address. It sends
	 * the app id, app secret and method name, plus each id only when that id is non-null and
	 * non-empty. A new OkHttpClient with 10 s connect and 15 s write timeouts is built per call.
	 * enqueue returns at once, and the callback runs on an OkHttp worker thread, so receivers must
	 * post to the main thread before touching views.
	 */
	public void requestPlaybackData(String ecgId,String appEcgId,final PlaybackServerResponseResult callback) {
		final String url = ServerUrls.getLegacyApiBaseUrl();
		OkHttpClient client = null;
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("app_id", ECGGlobalSettings.getAppId())
				.addFormDataPart("app_secret", ECGGlobalSettings.getAppSecret())
				.addFormDataPart("method", "sdk.ecg_data");
		if(ecgId!=null && ecgId.length()!=0){
			builder.addFormDataPart("ecg_id",ecgId);
		}
		if(appEcgId!=null && appEcgId.length()!=0){
			builder.addFormDataPart("app_ecg_id", appEcgId);
		}
		MultipartBody requestBody = builder.build();
		Request request = new Request.Builder()
		.url(url)
		.post(requestBody)
		.build();
		client = new OkHttpClient.Builder().
				connectTimeout(10, TimeUnit.SECONDS).
				writeTimeout(15,TimeUnit.SECONDS).
				build();
		client.newCall(request) .
		enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e){
				// A network failure reports false with an empty string and no bean.
				callback.result(false, "", null);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String rspStr;
				// string() reads the whole body into memory; an IOException here leaves onResponse
				// without calling callback.
				rspStr=response.body().string();
				new StringBuilder("-------request server count's response string:").append(rspStr);
				final String responseStr=rspStr;
				try{
					JSONObject jo = new JSONObject(responseStr);
					// A missing code field reads as 0 and counts as success; getJSONObject then
					// throws if data is absent, and the catch reports false.
					int code = jo.optInt("code");
					// Any non-zero code reports false with the raw response text.
					if(code==0){
						JSONObject data = jo.getJSONObject("data");

						PlaybackServerBean psb = new PlaybackServerBean();
						// optString gives an empty string for a missing field. A missing
						// pacemaker_ind defaults to -1, giving "-1", and a missing sex below gives
						// "0".
						psb.setEcgId(data.optString("ecg_id"));
						psb.setEcgDataFile(data.optString("ecg_data"));
						psb.setAppEcgId(data.optString("app_ecg_id"));
						psb.setDiagnosis(data.optString("diagnosis"));
						psb.setRequestTime(data.optString("request_time"));
						psb.setVerifyTime(data.optString("verify_time"));
						psb.setPacemakerInd(""+data.optInt("pacemaker_ind", -1));
						psb.setPhysSign(data.optString("phys_sign"));
						psb.setEcgStatus(data.optString("ecg_status"));
						psb.setEcgReport(data.optString("ecg_report"));
						JSONObject userObj = data.optJSONObject("user");
						// Missing nested objects are replaced by empty ones, so every field below
						// still gets a value (an empty string) instead of throwing.
						if(userObj==null) userObj = new JSONObject();
						PlaybackServerBean.User user = psb.initialUser();
						user.setName(userObj.optString("name"));
						user.setSex(""+userObj.optInt("sex"));
						user.setBirthday(userObj.optString("birthday"));
						user.setAge(userObj.optString("age"));
						user.setPhoneNumber(userObj.optString("phone_number"));
						JSONObject deviceObj = data.optJSONObject("device");
						if(deviceObj==null) deviceObj = new JSONObject();
						PlaybackServerBean.Device device = psb.initialDevice();
						device.setDeviceMac(deviceObj.optString("device_mac"));
						device.setDeviceVersion(deviceObj.optString("device_version"));
						device.setTerminalOs(deviceObj.optString("terminal_os"));
						device.setTerminalBrand(deviceObj.optString("terminal_brand"));
						device.setTerminalMode(deviceObj.optString("terminal_mode"));
						JSONObject locationObj = deviceObj.optJSONObject("location");
						if(locationObj==null) locationObj = new JSONObject();
						PlaybackServerBean.Location location =  device.initialLocation();
						location.setLatitude(locationObj.optString("latitude"));
						location.setLongitude(locationObj.optString("longitude"));
						JSONObject measureParaObj = data.optJSONObject("measure_para");
						if(measureParaObj==null) measureParaObj = new JSONObject();
						PlaybackServerBean.MeasurePara mp = psb.initialMeasureParam();
						mp.setAvgHeartRate(measureParaObj.optString("AvgHeartRate"));
						mp.setPRInt(measureParaObj.optString("PRInt"));
						mp.setPRTAxis(measureParaObj.optString("PRTAxis"));
						mp.setQRSInt(measureParaObj.optString("QRSInt"));
						mp.setQTCInt(measureParaObj.optString("QTCInt"));
						mp.setQTInt(measureParaObj.optString("QTInt"));
						mp.setQTcd(measureParaObj.optString("QTcd"));
						mp.setRV5(measureParaObj.optString("RV5"));
						mp.setSV1(measureParaObj.optString("SV1"));
						mp.setMinHR(measureParaObj.optString("MinHR"));
						mp.setMaxHR(measureParaObj.optString("MaxHR"));
						// Success passes both the raw text and the filled bean.
						callback.result(true, responseStr, psb);
					}
					else{
						callback.result(false, responseStr, null);
					}
				}catch(JSONException jsone){
					callback.result(false, responseStr, null);
				}
			}
		});

	}
	private void handleServerResult(ServerResponseResult responseResult) {
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites and the cast is erased, so the
		// original exception is thrown unchanged. The RuntimeException return type lets callers
		// write throw sneakyThrow(...), so the compiler treats that branch as ending there.
		throw (T) thrown;
	}
}
