/*
 * Shows display settings (paper speed, calibration scale and a set of filter toggles) and hands
 * the chosen values back through RightListener when the confirm view is clicked. The current
 * choice lives in plain fields. restoreSelection may preload them before the dialog is shown.
 * onCreate then finds the views, wires the listeners and draws the fields into the views. From
 * then on, each click updates both a field and a button background. The filters use no radio-group
 * logic: each button toggles its own flag and background by hand, ZHP excludes all the others, and
 * the two muscle options exclude each other.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;

public class FilterDialog extends Dialog {

	private RadioGroup paperSpeedGroup;
	
	private RadioGroup calibrationGroup;
	
	private RadioButton zhpFilterButton;
	
	private RadioButton freFilterButton;
	
	private RadioButton baseFilterButton;
	
	private RadioButton muscle35Button;
	
	private RadioButton muscle25Button;
	
	private TextView cancelButton;
	
	private TextView confirmButton;
	
	// 走纸速度选定值
	private float paperSpeed = 25;
	
	// 定标选定值
	private float calibrationScale = 1;
	
	// 滤波选定值
	private boolean zhpFilterSelected = true;//默认选定ZHP
	private boolean freFilterSelected = false;
	private boolean baseFilterSelected = false;
	private boolean muscle35Selected = false;
	private boolean muscle25Selected = false;
	/**
	 * Encodes the muscle filter choice as 0 for none, 1 for the 25 button and 2 for the 35 button.
	 * Confirm reports this index, not the two booleans above.
	 */
	private int muscleFilterIndex = 0;
	
	private String tag = "FilterDialog";
	
	private RightListener rightListener;
	
	/**
	 * Attached to the cancel view only in onCreate, so setCancelListener must be called before the
	 * dialog is first shown for it to take effect.
	 */
	private View.OnClickListener cancelListener;
	
	/**
	 * theme is a style resource id passed straight to Dialog.
	 */
	public FilterDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wr_filter_dialog_layout);
		setCanceledOnTouchOutside(false);
		// findViews must run first because both later steps use the fields it fills. updateViews
		// runs after binding, so checking a radio button also fires its group listener, which
		// writes the same value back.
		findViews();		
		bindListeners();
		updateViews();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the dialog cannot be closed that way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindListeners() {
		if (paperSpeedGroup != null) {
			paperSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Maps the checked id back to a speed value. An id that matches none of the
					// three leaves paperSpeed unchanged.
					if(checkedId == R.id.paperSpeed12_5) {
						paperSpeed = 12.5f;
					} else if(checkedId == R.id.paperSpeed25) {
						paperSpeed = 25f;
					} else if(checkedId == R.id.paperSpeed50) {
						paperSpeed = 50f;
					} 
					
					new StringBuilder().append(tag).append(" checkedId:").append(checkedId).append(", ")
							.append(R.id.paperSpeed12_5).append(", , ").append(R.id.paperSpeed25)
							.append(", ").append(R.id.paperSpeed50);
				}
			});
		}
		calibrationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.calibrationScale5) {
					calibrationScale = 0.5f;
				} else if(checkedId == R.id.calibrationScale10) {
					calibrationScale = 1f;
				} else if(checkedId == R.id.calibrationScale20) {
					calibrationScale = 2f;
				} else if(checkedId == R.id.calibrationScaleAuto) {
					// 0 stands for the Auto choice, and updateViews maps 0 back to that same
					// button.
					calibrationScale = 0f;
				}
				
			}
		});
		
		// zhp button选择
		zhpFilterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning ZHP on clears every other filter flag, the muscle index and their
				// backgrounds. Turning it off leaves the others as they are, so all filters can
				// end up off.
				zhpFilterSelected = !zhpFilterSelected;
				if(zhpFilterSelected) {
					zhpFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
					freFilterSelected = false;
					freFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
					
					baseFilterSelected = false;
					baseFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
					muscleFilterIndex = 0;
					muscle35Selected = false;
					muscle25Selected = false;
					muscle35Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
					muscle25Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
					
				} else {
					zhpFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
				}
			}
		});
		// fre button选择
		freFilterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting fre deselects only ZHP, so fre, base and one muscle option may be on
				// together.
				freFilterSelected = !freFilterSelected;
				if(freFilterSelected) {
					freFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
					zhpFilterSelected = false;
					zhpFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
				} else {
					freFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
				}
				
			}
		});
		
		// base button选择
		baseFilterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseFilterSelected = !baseFilterSelected;
				if(baseFilterSelected) {
					baseFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
					zhpFilterSelected = false;
					zhpFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
				} else {
					baseFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
				}
				
			}
		});
		
		// muscle25button选择
		muscle25Button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Example: with 35 on, pressing 25 sets the index to 1 and clears 35. Pressing
					// 25 again turns it off, and since 35 is now off, the index returns to 0.
					muscle25Selected = !muscle25Selected;
					if(muscle25Selected) {
						muscle25Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
						zhpFilterSelected = false;
						zhpFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
						muscleFilterIndex = 1;
						muscle35Selected = false;
						muscle35Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
					} else {
						muscle25Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
						if(!muscle35Selected) {
							muscleFilterIndex = 0;
						}
					}
					
				}
			});
		
		//muscle35button选择
	    
			muscle35Button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mirrors the 25 handler with index 2. Turning 35 off drops the index to 0
					// only when 25 is not on.
					muscle35Selected = !muscle35Selected;
					if(muscle35Selected) {
						muscle35Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
						zhpFilterSelected = false;
						zhpFilterButton.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
						muscleFilterIndex = 2;
						muscle25Selected = false;
						muscle25Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
					} else {
						muscle35Button.setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
						if(!muscle25Selected) {
							muscleFilterIndex = 0;
						}
					}
					
				}
			});
			
			// Attaches the listener held at this moment. A null listener leaves the cancel view
			// with no click action.
			cancelButton.setOnClickListener(cancelListener); 
			
			confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Reports the current field values; the dialog itself stays open.
					if(rightListener != null) {
						rightListener.rightListener(paperSpeed, calibrationScale, zhpFilterSelected, 
								freFilterSelected, baseFilterSelected, muscleFilterIndex);
					}
					
				}
			});
	}

	private void findViews() {
		paperSpeedGroup = (RadioGroup) findViewById(R.id.paperSpeedRG);
		calibrationGroup = (RadioGroup) findViewById(R.id.calibrationScaleRG);
		zhpFilterButton = (RadioButton) findViewById(R.id.zhpFilterContent);
		freFilterButton = (RadioButton) findViewById(R.id.FreFilterContent);
		baseFilterButton = (RadioButton) findViewById(R.id.baseFilterContent);
		muscle35Button = (RadioButton) findViewById(R.id.muscleFilter35);
		muscle25Button = (RadioButton) findViewById(R.id.muscleFilter25);
		cancelButton = (TextView) findViewById(R.id.cancelDialog);
		confirmButton = (TextView) findViewById(R.id.confirmDialog);
		
	}
	
	/**
	 * Receives the confirmed values in the same encoding as the fields: a calibration of 0 means
	 * Auto, and muscleFilterIndex is 0, 1 or 2.
	 */
	public interface RightListener {
		void rightListener(float paperSpeed, float calibration, 
				boolean zhpFilterSelected, boolean freFilterSelected,
				boolean baseFilterSelected, int muscleFilterIndex);
	}
	
	/**
	 * Affects the drawn views only if called before onCreate, since updateViews reads these fields
	 * there. Later calls still change what confirm reports. A true zhpFilterSelected forces the
	 * other filters off, as its click handler does. The muscle booleans are rebuilt from the
	 * index; for example, index 2 gives muscle35Selected true and muscle25Selected false.
	 */
	public void restoreSelection(float paperSpeed, float calibrationScale, 
			boolean zhpFilterSelected, boolean freFilterSelected,
			boolean baseFilterSelected, int muscleFilterIndex) {
		this.paperSpeed = paperSpeed;
		this.calibrationScale = calibrationScale;
		this.zhpFilterSelected = zhpFilterSelected;
		this.freFilterSelected = freFilterSelected;
		this.baseFilterSelected = baseFilterSelected;
		this.muscleFilterIndex = muscleFilterIndex;
		if(this.zhpFilterSelected) {
			this.freFilterSelected = false;
			this.baseFilterSelected = false;
			this.muscleFilterIndex = 0;
		}
		this.muscle25Selected = this.muscleFilterIndex == 1;
		this.muscle35Selected = this.muscleFilterIndex == 2;
		
	}
	
	private void updateViews() {
		// Exact float comparison matches because the listeners only write 12.5, 25 and 50, and the
		// scale values 0.5, 1, 2 and 0, all exact in binary. Any other value checks no button
		// here.
		if(paperSpeed == 25) {
			((RadioButton) findViewById(R.id.paperSpeed25)).setChecked(true);
		} else if(paperSpeed == 12.5f) {
			((RadioButton) findViewById(R.id.paperSpeed12_5)).setChecked(true);
		} else if(paperSpeed == 50) {
			((RadioButton) findViewById(R.id.paperSpeed50)).setChecked(true);
		}
		
		if(calibrationScale == 1) {
			((RadioButton) findViewById(R.id.calibrationScale10)).setChecked(true);
		} else if(calibrationScale == 0.5f) {
			((RadioButton) findViewById(R.id.calibrationScale5)).setChecked(true);
		} else if(calibrationScale == 2) {
			((RadioButton) findViewById(R.id.calibrationScale20)).setChecked(true);
		} else if(calibrationScale == 0) {
			((RadioButton) findViewById(R.id.calibrationScaleAuto)).setChecked(true);
		}
		
		if(zhpFilterSelected) {
			((RadioButton) findViewById(R.id.zhpFilterContent)).setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
		} else {
			((RadioButton) findViewById(R.id.zhpFilterContent)).setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
		}
		
		if(freFilterSelected) {
			findViewById(R.id.FreFilterContent).setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
		} else {
			findViewById(R.id.FreFilterContent).setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
		}
		
		if(baseFilterSelected) {
			findViewById(R.id.baseFilterContent).setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
		} else {
			findViewById(R.id.baseFilterContent).setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
		}
		
		// Index 0 clears both muscle backgrounds. Index 1 or 2 marks only its own button and does
		// not touch the other one.
		if(muscleFilterIndex == 0) {
			findViewById(R.id.muscleFilter35).setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
			findViewById(R.id.muscleFilter25).setBackgroundResource(R.drawable.paper_speed_bg_selector_unselected);
		} else if(muscleFilterIndex == 1) {
			findViewById(R.id.muscleFilter25).setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
		} else if(muscleFilterIndex == 2) {
			findViewById(R.id.muscleFilter35).setBackgroundResource(R.drawable.paper_speed_bg_selector_selected);
		}
		
		
	}
	
	public void setRightListener(RightListener rightListener) {
		this.rightListener = rightListener;
	}
	
	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
}
