/*
 * Tests the actions a home-care appointment's detail leads to, building each activity directly
 * with the extras its caller passes, after a login before each test. The evaluation and refund
 * screens check their input with a toast, then save and start ReserveDetailActivity. The
 * cancel-and-rebook test follows ReserveDetailActivity's btn_right as its label changes. The last
 * test edits refused appointment a-5004 through ReserveInfoActivity and checks that the same
 * record is updated rather than a new one added. All state lives in BackendServer's store.
 */
package com.rallefen.hmpatient.healthcare;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.healthcare.activity.EvaluationActivity;
import com.rallefen.hmpatient.healthcare.activity.RefundApplyActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import testsupport.ScreenText;

/** Evaluation, refund, cancelling, booking again and changing a refused home-care appointment, as its detail screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class AppointActionsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void evaluationNeedsAGradeThenIsSaved() throws Exception {
        // Only appointRecId is passed, and pressing OK with no grade chosen stops at the toast.
        Intent i = new Intent(context, EvaluationActivity.class);
        i.putExtra("appointRecId", "a-5001");
        EvaluationActivity a = Robolectric.buildActivity(EvaluationActivity.class, i).setup().get();
        click(a.findViewById(R.id.tv_ok_evaluation));
        assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());

        ((RadioButton) a.findViewById(R.id.rbtn_good_evaluation)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_evaluation)).setText("护士很专业");
        // With the good grade checked and a remark entered, the save goes through, and the stored
        // serviceGrade becomes 1 for this choice.
        click(a.findViewById(R.id.tv_ok_evaluation));
        // The started activity is peeked in the wait so the wait does not consume it;
        // getNextStartedActivity then takes it.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ReserveDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, BackendServer.store().first("tdAppoints", "appointRecId", "a-5001").get("serviceGrade").getAsInt());
    }

    @Test
    public void refundNeedsAReasonThenMarksTheBill() throws Exception {
        Intent i = new Intent(context, RefundApplyActivity.class);
        i.putExtra("appointRecId", "a-5001");
        i.putExtra("saleOrderId", "so-3002");
        // The two rate extras are passed as strings, and nothing below checks their effect.
        i.putExtra("wswfrate", "100");
        i.putExtra("yswfrate", "80");
        RefundApplyActivity a = Robolectric.buildActivity(RefundApplyActivity.class, i).setup().get();
        click(a.findViewById(R.id.btn_ok));
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_refund)).setText("时间冲突");
        click(a.findViewById(R.id.btn_ok));
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // back on the appointment, its bill is being refunded
        ReserveDetailActivity detail = Robolectric.buildActivity(ReserveDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitForText(detail, "DD20240302001");
        assertTrue(text(detail).contains("退款中"));
    }

    @Test
    public void appointmentWaitingForReviewIsCancelledThenBookedAgain() throws Exception {
        // MyOrderAdapter's item click: appointRecId of the appointment
        Intent i = new Intent(context, ReserveDetailActivity.class);
        i.putExtra("appointRecId", "a-5003");
        ReserveDetailActivity a = Robolectric.buildActivity(ReserveDetailActivity.class, i).setup().get();
        // The button label is polled because it is set only after the detail loads, and 取消预约 marks
        // the cancellable state.
        until(() -> "取消预约".equals(((android.widget.TextView) a.findViewById(R.id.btn_right)).getText().toString()));
        click(a.findViewById(R.id.btn_right));
        // Cancelling asks for confirmation in a dialog. Its OK button sends the cancel, and the
        // success toast arrives once the backend answers.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2));
        until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, BackendServer.store().first("tdAppoints", "appointRecId", "a-5003").get("appointStatus").getAsInt());

        // 再次预约 opens the form filled from the cancelled appointment, with its price
        until(() -> "再次预约".equals(((android.widget.TextView) a.findViewById(R.id.btn_right)).getText().toString()));
        click(a.findViewById(R.id.btn_right));
        ReserveInfoActivity again = Robolectric.buildActivity(ReserveInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitForText(again, "上门费：¥100.00");
        assertTrue(text(again).contains("拆线后换药"));
    }

    @Test
    public void refusedAppointmentIsChangedInPlace() throws Exception {
        // MyOrderAdapter's item click: appointRecId of the refused appointment, whose detail offers 修改
        Intent i = new Intent(context, ReserveDetailActivity.class);
        i.putExtra("appointRecId", "a-5004");
        ReserveDetailActivity a = Robolectric.buildActivity(ReserveDetailActivity.class, i).setup().get();
        waitForText(a, "YY20240309001"); // the button reads 修改 before the detail has loaded
        assertEquals("修改", ((TextView) a.findViewById(R.id.btn_right)).getText().toString());
        click(a.findViewById(R.id.btn_right));
        ReserveInfoActivity form = Robolectric.buildActivity(ReserveInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The form is filled in from the refused appointment. Waiting for its region text makes
        // sure the load does not overwrite the edits below.
        waitForText(form, "河北省唐山市路南区");
        ((EditText) form.findViewById(R.id.et_addetail_ae)).setText("新华道8号");
        ((TextView) form.findViewById(R.id.tv_servicetime_ri)).setText("2024-03-20 08:00-10:00"); // as ServiceTimeDialog sets it
        ((CheckBox) form.findViewById(R.id.ck_protocol_ri)).setChecked(true);
        // Counts all tdAppoints before saving. An equal count afterwards shows the change updated
        // a-5004 instead of inserting a new record.
        int before = BackendServer.store().where("tdAppoints", null).size();
        click(form.findViewById(R.id.btn_tl));
        // Success is shown in a dialog, so the check matches against the text of the dialog's
        // whole window.
        until(() -> ShadowDialog.getLatestDialog() != null
                && ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的预约申请已提交"));
        JsonObject rec = BackendServer.store().first("tdAppoints", "appointRecId", "a-5004");
        assertEquals("待审核", rec.get("appointStatusName").getAsString());
        // addrHb joins the filled-in region and the new detail with no separator between them.
        assertEquals("河北省唐山市路南区新华道8号", rec.get("addrHb").getAsString());
        assertEquals(before, BackendServer.store().where("tdAppoints", null).size());
    }
}
