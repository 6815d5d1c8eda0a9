/*
 * Shows a bottom-anchored, full-width dialog that lists cancel reasons loaded from BasicDataDao. A
 * free-text box is revealed only when the reason whose dic_id is "99" is picked. Item clicks
 * update both the adapter's highlighted row and the dialog's own selectedIndex. The confirm button
 * hands the reason list, the typed text and that index to the subclass through onConfirm, and a
 * text watcher keeps a character counter in step with the input.
 */
package app.recover;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.xutils.otherutils.ToastUtils;

import adapter.LoadingAdapter;
import app.api.ViewUtils;
import app.recover.adapter.RecoverReasonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述: 取消理由的选择Dialog
 */
public abstract class RecoverCancelDialog extends Dialog {

    private MRecyclerView reasonList;
    private EditText otherReasonInput;
    private LinearLayout contentLayout;
    private Button cancelButton;
    private TextView countText;
    private Button confirmButton;

    /**
     * Index into reasons of the current choice; it starts as the constructor argument and is
     * overwritten on each item click, so onConfirm receives the caller's index if the user never
     * taps a row.
     */
    private int selectedIndex;
    private ArrayList<BasicDataItem> reasons;
    private BasicDataDao dao;
    private RecoverReasonAdapter reasonAdapter;


    public RecoverCancelDialog(final Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = selectedIndex;
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initView(Context context) {
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recovercancel);
        getWindow().setBackgroundDrawableResource(com.luck.picture.lib.R.color.white);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        reasonList = (MRecyclerView) findViewById(R.id.list_reason);
        otherReasonInput = (EditText) findViewById(R.id.et_other);
        cancelButton = (Button) findViewById(R.id.btn_left);
        confirmButton = (Button) findViewById(R.id.btn_right);
        countText = (TextView) findViewById(R.id.tv_num);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        // Hidden at start; only item clicks change its visibility, even when the initial
        // selectedIndex points at the "other" reason.
        contentLayout.setVisibility(View.GONE);
        ViewUtils.initCancelButton(context, cancelButton, "取消");
        ViewUtils.initConfirmButton(context, confirmButton, "确定");

        dao =  new BasicDataDao(context);
        reasons = dao.getCancelReasons();
        //为第一次赋值
        reasonAdapter = new RecoverReasonAdapter(reasonList, reasons);
        reasonList.setAdapter(reasonAdapter);
        // Marks the caller-supplied index as selected before any user input, matching the starting
        // value of selectedIndex.
        reasonAdapter.setSelectedPosition(selectedIndex);

        reasonAdapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's highlight and selectedIndex are set together, so confirm reports
                // the same row that is shown as selected.
                reasonAdapter.setSelectedPosition(position);
                selectedIndex = position;
                if ("99".equals(reasons.get(position).dic_id)) {//其他选项
                    contentLayout.setVisibility(View.VISIBLE);
                    reasonList.scrollToPosition(reasons.size() - 1);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    // Clearing here means onConfirm gets an empty string whenever the last row
                    // clicked was not the "other" reason.
                    otherReasonInput.setText("");
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the input at click time, so the subclass decides what an empty "other"
                // text or an unchanged index means.
                onConfirm(reasons, otherReasonInput.getText().toString(), selectedIndex);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        otherReasonInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length over 240; for example, typing "abc" shows "3/240" and clearing
                // the box shows "0/240".
                if (s.length() > 0) {
                    countText.setText(s.length() + "/240");
                } else {
                    countText.setText("0/240");
                }
                // The toast fires only when the length is exactly 240; whether more can be typed
                // depends on the input's own limits.
                if (s.length() == 240) {
                    ToastUtils.toast(context, "已达到最大字数");
                }
            }
        });
    }

    /**
     * Called on every confirm tap; the dialog stays open unless the implementation dismisses it.
     */
    public abstract void onConfirm(List<BasicDataItem> reasons, String other, int selected);

}
