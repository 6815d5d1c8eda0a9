/*
 * Simulates an incoming doctor call: ring() delivers a type 5 custom message from DOCTOR through
 * Chats.receive and builds the WaitCallActivity that was then started. setUp signs in, makes every
 * media source report a 1000 ms length and grants camera, microphone, phone-state and storage
 * permissions before any call screen opens. One test refuses and inspects the last message of the
 * conversation; the other answers and follows MakeCallActivity into the call SDK's screen.
 */
package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.Chats;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.JsonUtil;

/** A doctor's video call: it rings, can be refused, or is answered into the call screen. */
@RunWith(RobolectricTestRunner.class)
public class WaitCallActivityTest {
    private static final String DOCTOR = "doc_001";
    /**
     * No activity of the test starts the waiting screen, so its intent is read from this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        Chats.signIn();
        // the ringtone file is the app's raw resource; the shadow player needs to be told it plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Granted up front, so the call screens find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The doctor calls: the call message arrives and the waiting screen is started. */
    private WaitCallActivity ring() throws Exception {
        Map<String, String> d = new HashMap<>();
        d.put("", "0");
        CustomMsgJson json = new CustomMsgJson();
        json.setT(5);
        json.setD(d);
        TIMMessage call = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(JsonUtil.toJson2(json).getBytes("UTF-8"));
        call.addElement(elem);
        Chats.receive(DOCTOR, call);
        // The incoming message itself starts the waiting screen; an intent for any other screen
        // fails the assertion below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WaitCallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WaitCallActivity.class, started).setup().get();
    }

    @Test
    public void refusingAnswersTheDoctor() throws Exception {
        WaitCallActivity a = ring();
        a.findViewById(R.id.text_refuse_waitcall).performClick();
        assertTrue(a.isFinishing());
        // Reads only the single latest message of the doctor's conversation.
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getLastMsgs(1);
        // Refusing sends a reply: the latest message is from this user and is a VIDEOCALL custom
        // message.
        assertTrue(sent.get(0).isSelf());
        assertEquals(CustomMessage.Type.VIDEOCALL, new CustomMessage(sent.get(0)).getType());
    }

    @Test
    public void answeringOpensTheCall() throws Exception {
        WaitCallActivity a = ring();
        Thread.sleep(600); // a call started within half a second of another counts as a double tap
        a.findViewById(R.id.text_vedio_waitcall).performClick();
        // Answering starts MakeCallActivity from the waiting screen; that screen in turn starts
        // XyCallActivity and finishes.
        Intent make = shadowOf(a).getNextStartedActivity();
        assertEquals(MakeCallActivity.class.getName(), make.getComponent().getClassName());
        MakeCallActivity m = Robolectric.buildActivity(MakeCallActivity.class, make).setup().get();
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(XyCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(m.isFinishing());
    }
}
