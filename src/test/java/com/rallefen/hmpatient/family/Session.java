package com.rallefen.hmpatient.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.main.service.DownloadDicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.AppLogin;
import testsupport.Waits;

/** Test support of the family part: the stand-in backend, a logged-in member, waiting for answers. */
public final class Session {
    private Session() {
    }

    /**
     * The stand-in backend of this JVM, waited for while another test run holds its port (the
     * tests read and reset this JVM's store).
     */
    public static void backend() throws Exception {
        BackendServer.ensureStarted();
        for (int i = 0; i < 600 && !BackendServer.serving(); i++) {
            Thread.sleep(200);
        }
        if (!BackendServer.serving()) {
            throw new AssertionError("the backend port stays taken");
        }
    }

    /** Logs the seed member 13800000001 in the way LoginActivity does. */
    public static void login() throws Exception {
        backend();
        AppLogin.login(RuntimeEnvironment.getApplication(), "13800000001", "abc12345");
    }

    /** The dictionaries (sex, family relations ...) downloaded the way the app does on start. */
    public static void dictionaries() throws Exception {
        backend();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadDicService.class).create().startCommand(0, 1);
        // the service stops itself when the last answer arrives, while earlier ones may still be saving
        Waits.until(() -> shadowOf((Application) app).getNextStoppedService() != null);
        Thread.sleep(1000);
        if (new BasicDataDao(app).getSexList().isEmpty()) {
            throw new AssertionError("no dictionaries");
        }
    }

    /** Picks the row of a ChoiceDialog / RelationDialog list (the latest dialog shown) whose text is given. */
    public static void choose(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        AbsListView list = d.findViewById(R.id.mlistview_choicedialog) != null ? d.findViewById(R.id.mlistview_choicedialog) : d.findViewById(R.id.gridview_relation);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(firstText(row))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + d + " of " + list.getAdapter().getCount());
    }

    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = firstText(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The verify code the stand-in backend last "texted" to the phone. */
    public static String lastCode(String phone) {
        List<JsonObject> sent = BackendServer.store().where("verifyCodes", c -> Store.s(c, "mobieTel").equals(phone) && c.has("code"));
        return Store.s(sent.get(sent.size() - 1), "code");
    }

    /** A tap; the app drops a second tap within 500 ms, so taps are spaced. */
    public static void click(View v) throws Exception {
        Thread.sleep(550);
        v.performClick();
    }

}
