/*
 * Lets the user choose how the app picks its theme: follow the system (stored as "default"), or
 * force "light" or "dark". The choice lives only in themeMode while the screen is open. onCreate
 * seeds it from AppPreferences, updateTheme and the checkbox listener keep the views and themeMode
 * in step, and the two row taps overwrite it. Nothing is stored until OK in the confirm dialog,
 * which saves the mode, applies it and relaunches the app in a fresh task.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import app.prefs.AppPreferences;
import androidx.core.content.ContextCompat;
import app.api.ActivityUtils;
import app.api.ThemeUtil;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_darksetting)
public class DarkSetting extends PermissionActivity {

    @ViewInject(R.id.cb_system_darkset)
    private CheckBox cb_system_darkset;

    @ViewInject(R.id.iv_light_darkset)
    private ImageView iv_light_darkset;

    @ViewInject(R.id.iv_dark_darkset)
    private ImageView iv_dark_darkset;

    @ViewInject(R.id.ll_issystem_darkset)
    private LinearLayout ll_issystem_darkset;

    @ViewInject(R.id.tv_lightname_darkset)
    private TextView tv_lightname_darkset;

    @ViewInject(R.id.tv_darkname_darkset)
    private TextView tv_darkname_darkset;

    @ViewInject(R.id.btn_tl)
    private Button btn_tl;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    /**
     * Holds one of "default", "light" or "dark". save reads it, so the last tap or checkbox change
     * before OK is what gets persisted.
     */
    private String themeMode;

    /**
     * Mirrors themeMode into the views. For "default" it only checks the box and relies on the
     * checkbox listener to hide the manual rows. For "light" or "dark" it unchecks the box, shows
     * the tick icon on the chosen row and swaps the m10 and t10 colours between the two labels.
     * Any other value leaves the views as they are.
     */
    private void updateTheme() {
        if (themeMode.equals("default")){
            cb_system_darkset.setChecked(true);
        }else if(themeMode.equals("light")){
            cb_system_darkset.setChecked(false);
            iv_light_darkset.setVisibility(View.VISIBLE);
            iv_dark_darkset.setVisibility(View.GONE);
            tv_lightname_darkset.setTextColor(ContextCompat.getColor(this, R.color.m10));
            tv_darkname_darkset.setTextColor(ContextCompat.getColor(this, R.color.t10));
        }else if(themeMode.equals("dark")){
            cb_system_darkset.setChecked(false);
            iv_light_darkset.setVisibility(View.GONE);
            iv_dark_darkset.setVisibility(View.VISIBLE);
            tv_lightname_darkset.setTextColor(ContextCompat.getColor(this, R.color.t10));
            tv_darkname_darkset.setTextColor(ContextCompat.getColor(this, R.color.m10));

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("深色模式");
        ViewUtils.styleConfirmButton(this, btn_tl, "确定");

        // Registered before themeMode is loaded and updateTheme runs, so the setChecked calls in
        // updateTheme go through this listener and the manual rows are hidden or shown to match.
        cb_system_darkset.setOnCheckedChangeListener((compoundButton, ischeck) -> {
            if (ischeck){
                ll_issystem_darkset.setVisibility(View.GONE);

                themeMode = "default";
            }else{
                ll_issystem_darkset.setVisibility(View.VISIBLE);
                // Unchecking starts the manual choice from whatever theme is showing now, so
                // turning off follow-system on a dark screen preselects dark.
                if(isDarkTheme()){
                    themeMode = "dark";
                }else {
                    themeMode = "light";
                }
                // The setChecked(false) inside updateTheme does not change the state here, so it
                // does not fire this listener again.
                updateTheme();
            }
        });

        themeMode = AppPreferences.getChooseTheme(this);

        updateTheme();
    }

    @Override
    public void onBackPressed() { //返回
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Event(value = R.id.titlebarleftimg)
    private void OnClickBack(View view){ //返回
        finish();
        ActivityUtils.finishTransition(this);
    }

    /**
     * Only changes the in-memory choice and the highlight; cancelling the save dialog leaves the
     * stored preference untouched.
     */
    @Event(value = R.id.ll_light_darkset)
    private void light(View view){
        iv_light_darkset.setVisibility(View.VISIBLE);
        iv_dark_darkset.setVisibility(View.GONE);
        tv_lightname_darkset.setTextColor(ContextCompat.getColor(this, R.color.m10));
        tv_darkname_darkset.setTextColor(ContextCompat.getColor(this, R.color.t10));

        themeMode = "light";
    }

    @Event(value = R.id.ll_dark_darkset)
    private void dark(View view){
        iv_light_darkset.setVisibility(View.GONE);
        iv_dark_darkset.setVisibility(View.VISIBLE);
        tv_lightname_darkset.setTextColor(ContextCompat.getColor(this, R.color.t10));
        tv_darkname_darkset.setTextColor(ContextCompat.getColor(this, R.color.m10));

        themeMode = "dark";
    }

    @Event(value = R.id.btn_tl)
    private void save(View view){
        HintDialog2 hintDialog2 = new HintDialog2(this){
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                dismiss();
                // Saved before the restart below so the relaunched activities find the chosen mode
                // in AppPreferences.
                AppPreferences.setChooseTheme(DarkSetting.this, themeMode);
                ThemeUtil.applyTheme(themeMode);

                // Restart the app from its launcher activity so the new theme takes effect
                Intent intent = DarkSetting.this.getPackageManager().getLaunchIntentForPackage(DarkSetting.this.getApplication().getPackageName());
                // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so
                // all screens are rebuilt under the new theme rather than kept in the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                DarkSetting.this.startActivity(intent);
                DarkSetting.this.finish();

            }
        };
        hintDialog2.setMessage("新的设置需要重启安和健康才能生效");
        hintDialog2.show();
    }
}
