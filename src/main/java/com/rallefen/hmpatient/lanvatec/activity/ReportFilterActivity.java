/*
 * Lets the user pick a report date range and returns it to the caller with setResult. The range
 * comes either from a quick radio button (today, near week, near month, all), which returns at
 * once, or from two calendar dialogs whose picks are checked and then confirmed with the OK
 * button. On the next open the caller passes its previous result back in under the same extra
 * keys, and onCreate uses it to restore either the checked button or the two dates. The result
 * carries startDate, endDate, filterButton (0 to 3 for the buttons, -1 for a custom range) and
 * quickOrBtn ("1" for a button, "2" for OK).
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.dialog.CalendarDialog;
import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择报告查询时间
 */
@ContentView(R.layout.activity_reportfilter)
public class ReportFilterActivity extends PermissionActivity {

	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.tv_starttime_reportfilter)
	private TextView startTimeView;
	@ViewInject(R.id.tv_endtime_reportfilter)
	private TextView endTimeView;
	@ViewInject(R.id.btn_ok_reportfilter)
	private Button okButton;
	@ViewInject(R.id.rg_reportfilter)
	private RadioGroup filterGroup;
	@ViewInject(R.id.rbtn_all_reportfilter)
	private RadioButton allButton;
	@ViewInject(R.id.rbtn_nearmonth_reportfilter)
	private RadioButton nearMonthButton;
	@ViewInject(R.id.rbtn_nearweek_reportfilter)
	private RadioButton nearWeekButton;
	@ViewInject(R.id.rbtn_today_reportfilter)
	private RadioButton todayButton;

	/**
	 * Index of the quick button the caller last chose: 0 today, 1 near week, 2 near month, 3 all,
	 * -1 none. clearRadioSelection reads it to know which button to uncheck.
	 */
	private int selectedFilter = -1;
	/**
	 * Gate for the radio listener. It holds the caller's quickOrBtn while onCreate restores the
	 * previous state, and it becomes "3" at the end of onCreate. From then on, checking a button
	 * returns a result at once.
	 */
	private String quickMode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setText("选择报告时间");

		filterGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// check事件，点击后确定
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Each case also requires its button to be checked and quickMode to be
						// "3". Example: tapping near week returns startDate from getNearWeekStart,
						// endDate today, filterButton 1 and quickOrBtn "1".
						switch (group.getCheckedRadioButtonId()) {
						case R.id.rbtn_nearmonth_reportfilter:
							if (nearMonthButton.isChecked()
									&& quickMode.equals("3")) {
								Intent intent = new Intent();
								intent.putExtra("startDate",
										ActivityUtils.getQuickStartDate(1));
								intent.putExtra("endDate",
										ActivityUtils.getToday());
								intent.putExtra("filterButton", 2);
								intent.putExtra("quickOrBtn", "1");
								setResult(RESULT_OK, intent);
								closeActivity();
							}
							break;
						case R.id.rbtn_today_reportfilter:
							if (todayButton.isChecked() && quickMode.equals("3")) {
								Intent intent = new Intent();
								intent.putExtra("startDate",
										ActivityUtils.getToday());
								intent.putExtra("endDate",
										ActivityUtils.getToday());
								intent.putExtra("filterButton", 0);
								intent.putExtra("quickOrBtn", "1");
								setResult(RESULT_OK, intent);
								closeActivity();
							}
							break;
						case R.id.rbtn_nearweek_reportfilter:
							if (nearWeekButton.isChecked()
									&& quickMode.equals("3")) {
								Intent intent = new Intent();
								intent.putExtra("startDate",
										ActivityUtils.getNearWeekStart());
								intent.putExtra("endDate",
										ActivityUtils.getToday());
								intent.putExtra("filterButton", 1);
								intent.putExtra("quickOrBtn", "1");
								setResult(RESULT_OK, intent);
								closeActivity();
							}
							break;
						case R.id.rbtn_all_reportfilter:
							if (allButton.isChecked() && quickMode.equals("3")) {
								Intent intent = new Intent();
								intent.putExtra("startDate",
										ActivityUtils.getQuickStartDate(3));
								intent.putExtra("endDate",
										ActivityUtils.getToday());
								intent.putExtra("filterButton", 3);
								intent.putExtra("quickOrBtn", "1");
								setResult(RESULT_OK, intent);
								closeActivity();
							}
							break;
						}
					}
				});

		String startDateStr = getIntent().getStringExtra("startDate");
		String endDateStr = getIntent().getStringExtra("endDate");
		selectedFilter = getIntent().getIntExtra("filterButton", -1);
		quickMode = getIntent().getStringExtra("quickOrBtn");

		// No quickOrBtn means there is no earlier result, so near month is checked as the default.
		// A value of "1" restores the earlier quick button from filterButton. Any other value,
		// such as the "2" from OK, refills both dates and enables the red OK button.
		if (TextUtils.isEmpty(quickMode)) { // 第一次打开
			nearMonthButton.setChecked(true);
		} else {
			if (quickMode.equals("1")) {
				if (selectedFilter == 0) {
					todayButton.setChecked(true);
				} else if (selectedFilter == 1) {
					nearWeekButton.setChecked(true);
				} else if (selectedFilter == 2) {
					nearMonthButton.setChecked(true);
				} else if (selectedFilter == 3) {
					allButton.setChecked(true);
				}
			} else {
				startTimeView.setText(startDateStr);
				endTimeView.setText(endDateStr);
				okButton.setEnabled(true);
				okButton.setBackgroundResource(R.color.btn_red);
			}
		}
		// Set last, so the restoring setChecked calls above do not trigger a result; after this, a
		// tap on any quick button returns immediately.
		quickMode = "3";
	}

	/**
	 * Start-date picker, opened on the current start text. A date after today is refused. With no
	 * end date yet, the start is only stored and the quick button is unchecked, and OK is left as
	 * it was. With an end date, a start that compareDate reports as later (1) is refused. A start
	 * that gives -1 against addMonths(3, end) is also refused, and the toast reports it as
	 * exceeding the three-month span.
	 */
	@Event(R.id.tv_starttime_reportfilter)
	private void startTime(View view) {

		new CalendarDialog(this,
				new CalendarDialog.OnDateSelectListener() {
					@Override
					public void onDateSelected(String dateString, int afterNow) {
						if (afterNow == 1) {
							ToastUtils.toast(ReportFilterActivity.this,
									"起始时间不能大于当前时间");
						} else {
							if (TextUtils.isEmpty(endTimeView.getText()
									.toString())) {
								startTimeView.setText(dateString);
								clearRadioSelection();
							} else {
								if (ActivityUtils.compareDate(dateString,
										endTimeView.getText().toString()) == 1) {
									ToastUtils.toast(ReportFilterActivity.this,
											"起始时间不能大于截止时间");
								} else if (ActivityUtils
										.compareDate(
												dateString,
												ActivityUtils
														.addMonths(
																3,
																endTimeView
																		.getText()
																		.toString())) == -1) {
									ToastUtils.toast(ReportFilterActivity.this,
											"一次仅支持间隔3个月的报告查询");
								} else {
									startTimeView.setText(dateString);
									okButton.setEnabled(true);
									okButton.setBackgroundResource(R.color.btn_red);
									clearRadioSelection();
								}
							}
						}
					}
				}, startTimeView.getText().toString()).show();
	}

	/**
	 * End-date picker, the mirror of startTime. It refuses a date after today, a date before the
	 * start (compareDate -1), and a date that gives 1 against addMonths(-3, start), which the
	 * toast reports as the three-month limit. A valid end date with a start present enables OK; an
	 * end date with no start is only stored.
	 */
	@Event(R.id.tv_endtime_reportfilter)
	private void endTime(View view) {
		new CalendarDialog(this,
				new CalendarDialog.OnDateSelectListener() {
					@Override
					public void onDateSelected(String dateString, int afterNow) {
						if (afterNow == 1) {
							ToastUtils.toast(ReportFilterActivity.this,
									"截止时间不能大于当前时间");
						} else {
							if (TextUtils.isEmpty(startTimeView.getText()
									.toString())) {
								endTimeView.setText(dateString);
								clearRadioSelection();
							} else {
								if (ActivityUtils.compareDate(dateString,
										startTimeView.getText().toString()) == -1) {
									ToastUtils.toast(ReportFilterActivity.this,
											"截止时间不能小于起始时间");
								} else if (ActivityUtils
										.compareDate(
												dateString,
												ActivityUtils
														.addMonths(
																-3,
																startTimeView
																		.getText()
																		.toString())) == 1) {
									ToastUtils.toast(ReportFilterActivity.this,
											"一次仅支持间隔3个月的报告查询");
								} else {
									endTimeView.setText(dateString);
									okButton.setEnabled(true);
									okButton.setBackgroundResource(R.color.btn_red);
									clearRadioSelection();
								}
							}
						}
					}
				}, endTimeView.getText().toString()).show();
	}

	/**
	 * Unchecks the button that onCreate checked for selectedFilter; -1 maps to near month because
	 * that button is the default on a first open. selectedFilter is not changed here.
	 */
	private void clearRadioSelection() {
		if (selectedFilter == -1) {
			nearMonthButton.setChecked(false);
		} else if (selectedFilter == 0) {
			todayButton.setChecked(false);
		} else if (selectedFilter == 1) {
			nearWeekButton.setChecked(false);
		} else if (selectedFilter == 2) {
			nearMonthButton.setChecked(false);
		} else if (selectedFilter == 3) {
			allButton.setChecked(false);
		}
	}

	/**
	 * Both dates must be set. filterButton -1 and quickOrBtn "2" tell the next open to refill the
	 * dates instead of checking a button.
	 */
	@Event(R.id.btn_ok_reportfilter)
	private void btnOk(View view) {
		if (TextUtils.isEmpty(startTimeView.getText().toString())) {
			ToastUtils.toast(ReportFilterActivity.this, "请选择起始时间");
		} else if (TextUtils.isEmpty(endTimeView.getText().toString())) {
			ToastUtils.toast(ReportFilterActivity.this, "请选择截止时间");
		} else {
			Intent intent = new Intent();
			intent.putExtra("startDate", startTimeView.getText().toString());
			intent.putExtra("endDate", endTimeView.getText().toString());
			intent.putExtra("filterButton", -1);
			intent.putExtra("quickOrBtn", "2");
			setResult(RESULT_OK, intent);
			closeActivity();
		}
	}

	@Event(R.id.ll_back)
	private void onClickBack(View view) {
		closeActivity();
	}

	/**
	 * Calls finish() and then plays the exit animation; the back button, the back key and both
	 * result paths end the screen here.
	 */
	private void closeActivity() {
		finish();
		ActivityUtils.exitAnimation(this);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}
}
