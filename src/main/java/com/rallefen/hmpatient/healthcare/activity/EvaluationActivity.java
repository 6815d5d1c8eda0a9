/*
 * Collects a rating and optional text for an appointment and submits them. The radio group
 * listener maps the chosen button to grade 1 (good), 2 (normal) or 3 (bad). grade stays 0 until a
 * choice is made, and okClick refuses to submit while it is 0. submitEvaluation posts the grade,
 * the trimmed text and appointRecId, and on success opens ReserveDetailActivity for the same
 * appointment. TextCounterWatcher keeps a live n/240 character count under the text box.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.activity.PermissionActivity;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;

@ContentView(R.layout.activity_evaluation)
public class EvaluationActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.group_evaluation)
    private RadioGroup group_evaluation;
    @ViewInject(R.id.et_evaluation)
    private EditText et_evaluation;
    @ViewInject(R.id.tv_num_evaluation)
    private TextView tv_num_evaluation;

    /**
     * 0 means no rating has been picked yet. Once a choice is made, the server receives the grade
     * as the string "1", "2" or "3".
     */
    private int grade = 0;
    private String appointRecId;

    @Event(R.id.iv_tl)
    private void back(View v){
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Event(R.id.tv_ok_evaluation)
    private void okClick(View v){
        if(grade == 0){
            ToastUtils.toast(this, "请选择评价");
            return;
        }
        submitEvaluation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("评价");
        appointRecId = getIntent().getStringExtra("appointRecId");
        et_evaluation.addTextChangedListener(new TextCounterWatcher());
        group_evaluation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId matching none of the three cases leaves grade unchanged.
                switch (checkedId){
                    case R.id.rbtn_good_evaluation:
                        grade = 1;
                        break;
                    case R.id.rbtn_normal_evaluation:
                        grade = 2;
                        break;
                    case R.id.rbtn_bad_evaluation:
                        grade = 3;
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(this);
    }

    private void submitEvaluation(){
        RallefenParams p = new RallefenParams(ApiConfig.saveTdEvaUrl, new RallefenParamsBuilder(this));
        p.addStr("mid", HmApplication.getUserInfo().getMid());
        p.addStr("appointRecId", appointRecId);
        // grade+"" turns the int into its decimal string, so 2 becomes "2".
        p.addStr("serviceGrade", grade+"");
        // The text is trimmed and may be empty, since okClick requires only the grade.
        p.addStr("serviceEva", et_evaluation.getText().toString().trim());
        RequestUtils.sendPost(this, p, new MRequestListener<ReturnBase>(this){
            @Override
            public void finished() {
                dismissLoadingDialog();
            }
            @Override
            public void onStart() {
                showLoading();
            }
            @Override
            public void onSuccessed(ReturnBase result) {
                dismissLoadingDialog();
                if(result.isStatus()){
                    // The detail screen is started with the same appointRecId. This screen is
                    // finished here.
                    Intent intent = new Intent(EvaluationActivity.this, ReserveDetailActivity.class);
                    intent.putExtra("appointRecId", appointRecId);
                    CommonUtils.startActivity(EvaluationActivity.this, intent);
                    ActivityUtils.startTransition(EvaluationActivity.this);
                    finish();
                }else{
                    ToastUtils.toast(EvaluationActivity.this ,result.getErrMsg());
                }
            }
        });
    }

    /**
     * 评价文字字数监听
     */
    class TextCounterWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches give the same text for length 0. For example, an empty box shows 0/240
            // and 37 characters show 37/240.
            if(s.length()>0){
                tv_num_evaluation.setText(s.length()+"/"+240);
            } else {
                tv_num_evaluation.setText("0/"+240);
            }
            // The toast fires only at exactly 240 characters, so every edit that leaves the length
            // at 240 shows it again. The watcher itself does not cut the text.
            if(s.length() ==240){
                ToastUtils.toast(EvaluationActivity.this, "已达到最大字数");
            }
        }
    }
}
