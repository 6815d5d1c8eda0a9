/*
 * Tests the doctor chat screen on top of the IM SDK. Before each test, the member signs in through
 * Chats.signIn. Each chat is opened through ChatActivity.startChat from a bare host activity, so
 * the screen gets the same intent the app builds. The ChatInput panel is driven through its child
 * views' tags. Results are read from the message ListView adapter or from the C2C conversation
 * with the doctor. Incoming messages are injected with Chats.receive, which hands them to the
 * app's registered message listeners.
 */
package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.Chats;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.chat.bean.FileMessage;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.ui.ChatInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.JsonUtil;
import testsupport.Waits;

/** Chatting with a doctor: text goes out and stays in the conversation; questions the doctor pushes get answered. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The same peer id opens the chat and looks up its conversation, so sent, received and
     * reloaded messages all meet in one conversation.
     */
    private static final String DOCTOR = "doc_001";

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each chat opens with a signed-in IM user whose id and
        // signature come from the login answer.
        Chats.signIn();
    }

    /** Opens the chat the way ChatActivity.startChat starts it. */
    private ActivityController<ChatActivity> openChat() {
        // The plain host activity only captures the intent startChat builds; that intent then
        // creates the real screen, so its extras match the app's.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The fourth argument becomes the title checked in the first test;
        // chatWithoutPeerIsNotOpened shows that an empty one makes startChat refuse.
        ChatActivity.startChat(host, DOCTOR, "", "王医生", 0, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.list);
    }

    private static void type(ChatActivity a, String text) {
        // ChatInput's inner views are found by tag: "input" is the edit box, and "send",
        // "voice_mode", "voice", "more", "photo" and "file" are the other controls the tests use.
        ChatInput input = a.findViewById(R.id.input_panel);
        ((EditText) input.findViewWithTag("input")).setText(text);
    }

    @Test
    public void sentTextComesBackInTheConversationAndItsHistory() throws Exception {
        ActivityController<ChatActivity> c = openChat();
        ChatActivity a = c.get();
        assertEquals("王医生", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Each test starts with an empty conversation for the doctor.
        assertEquals(0, list(a).getAdapter().getCount());

        type(a, "医生您好，我头疼");
        ChatInput input = a.findViewById(R.id.input_panel);
        input.findViewWithTag("send").performClick();

        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
        assertEquals(1, list(a).getAdapter().getCount());
        View row = list(a).getAdapter().getView(0, null, list(a));
        // The member's own messages are laid out in the right-hand panel; the text view is the
        // first child of rightMessage.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rightPanel).getVisibility());
        assertEquals("医生您好，我头疼", ((TextView) ((android.view.ViewGroup) row.findViewById(R.id.rightMessage)).getChildAt(0)).getText().toString());

        // The first screen is torn down completely, so the one row the reopened screen shows must
        // come from the kept conversation, not the old adapter.
        c.pause().stop().destroy();

        ChatActivity again = openChat().get();
        assertEquals(1, list(again).getAdapter().getCount());
        View kept = list(again).getAdapter().getView(0, null, list(again));
        assertEquals(View.VISIBLE, kept.findViewById(R.id.rightPanel).getVisibility());
        assertEquals("医生您好，我头疼", ((TextView) ((android.view.ViewGroup) kept.findViewById(R.id.rightMessage)).getChildAt(0)).getText().toString());
    }

    @Test
    public void unsentTextIsKeptAsDraft() {
        ActivityController<ChatActivity> c = openChat();
        type(c.get(), "稍后再问");
        c.pause().stop().destroy();
        ChatActivity again = openChat().get();
        ChatInput input = again.findViewById(R.id.input_panel);
        assertEquals("稍后再问", input.getText().toString());
    }

    @Test
    public void doctorQuestionIsShownAndAnswered() throws Exception {
        ChatActivity a = openChat().get();
        Map<String, String> d = new HashMap<>();
        d.put("id", "q1");
        d.put("n", "您今天的睡眠怎么样？");
        CustomMsgJson json = new CustomMsgJson();
        // The payload carries type code 509 and, in d, the question id and text; the id must come
        // back as qid in the answer.
        json.setT(509);
        json.setD(d);
        TIMMessage question = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(JsonUtil.toJson2(json).getBytes("UTF-8"));
        elem.setDesc("[问题]");
        question.addElement(elem);
        // Delivered as if the IM server pushed it from the doctor; the listeners react on the main
        // thread, hence the wait below.
        Chats.receive(DOCTOR, question);

        View panel = a.findViewById(R.id.chat_tagview);
        Waits.until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While a question is open, the question panel replaces the input panel; it comes back
        // after the confirm, as the last assert checks.
        assertEquals(View.GONE, a.findViewById(R.id.input_panel).getVisibility());

        a.findViewById(R.id.confirm).performClick();
        // getLastMsgs(1) returns the newest message of the conversation, which after the confirm
        // is the answer; isSelf shows the member sent it.
        List<TIMMessage> kept = TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getLastMsgs(1);
        CustomMessage answer = new CustomMessage(kept.get(0));
        assertEquals(CustomMessage.Type.MEDICALADVICEANSWER, answer.getType());
        assertEquals("q1", answer.getMsgJson().getD().get("qid"));
        assertTrue(kept.get(0).isSelf());
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_panel).getVisibility());
    }

    /** A file that the doctor sends is fetched on a tap and handed to an app that can show it. */
    @Test
    public void aFileFromTheDoctorOpensInAnotherApp() throws Exception {
        ChatActivity a = openChat().get();
        java.io.File report = java.io.File.createTempFile("report", ".pdf");
        java.nio.file.Files.write(report.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        // The row count before receiving is kept, so the new file row is at index shown.
        int shown = list(a).getAdapter().getCount();
        Chats.receive(DOCTOR, new FileMessage(report.getPath()).getMessage());
        Waits.until(() -> list(a).getAdapter().getCount() > shown);

        View row = list(a).getAdapter().getView(shown, null, list(a));
        row.findViewById(R.id.leftMessage).performClick();
        // Idling the main looper lets the work posted by the tap run before the started activity
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Another app can read only a content address that this app grants it.
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void chatWithoutPeerIsNotOpened() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty peer name makes startChat show a toast and start nothing.
        ChatActivity.startChat(host, DOCTOR, "", "", 0, null);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals("参数传递有误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooShortVoiceIsNotSent() {
        ChatActivity a = openChat().get();
        ChatInput input = a.findViewById(R.id.input_panel);
        // Switching to voice mode shows the hold-to-talk button.
        input.findViewWithTag("voice_mode").performClick();
        View voice = input.findViewWithTag("voice");
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The press lasts 10 ms from down to up, too short for a voice message, so the recording
        // indicator hides, a toast explains why, and the list stays empty.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_sending).getVisibility());
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, a.findViewById(R.id.voice_sending).getVisibility());
        assertEquals(a.getString(R.string.chat_audio_too_short), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(a).getAdapter().getCount());
    }

    /**
     * The photo screen hands the camera a media-store entry with a file path; this Android version
     * refuses such entries, so the screen stays without a photo and leaves without a result.
     */
    @Test
    public void photoScreenWithoutCameraLeavesWithoutPicture() {
        // Camera and storage permissions are granted on the application before the chat opens, so
        // the flow reaches the camera step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity a = openChat().get();
        ChatInput input = a.findViewById(R.id.input_panel);
        input.findViewWithTag("more").performClick();
        input.findViewWithTag("photo").performClick();
        Intent take = shadowOf(a).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), take.getComponent().getClassName());
        TakePhotoActivity t = Robolectric.buildActivity(TakePhotoActivity.class, take).setup().get();
        // After the camera step is refused, the photo screen finishes with RESULT_CANCELED and no
        // picture.
        t.findViewById(R.id.btn_takephoto).performClick();
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
    }

    /** A picture picked from the album is uploaded to the server and goes out as a picture message. */
    @Test
    public void albumPictureIsUploadedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity a = openChat().get();
        ChatInput input = a.findViewById(R.id.input_panel);
        input.findViewWithTag("more").performClick();
        input.findViewWithTag("file").performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The album is reached through an ACTION_GET_CONTENT intent, whose result is fed back
        // below.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        java.io.File picture = java.io.File.createTempFile("chat", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // receiveResult delivers a file URI as the album would, which starts the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The upload and send are asynchronous, so the test waits for the row to appear.
        Waits.until(() -> list(a).getAdapter().getCount() > 0);

        List<TIMMessage> kept = TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR).getLastMsgs(1);
        CustomMessage sent = new CustomMessage(kept.get(0));
        assertEquals(CustomMessage.Type.SENDPIC, sent.getType());
        // A non-empty fileId shows the server's upload answer was put into the message payload.
        assertTrue(sent.getMsgJson().getD().get("fileId").length() > 0);
        assertEquals("[图片]", sent.getSummary());
    }
}
