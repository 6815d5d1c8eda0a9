/*
 * Runs one dictation session with a cloud speech recognizer and returns the recognized text to the
 * caller. onCreate registers with the speech SDK, creates the recognizer, applies its parameters
 * and starts listening. recognizerListener then updates the volume image and status text and
 * passes each partial result to handleResult. handleResult merges the segments by their sn value
 * and, once a result is flagged last, finishWithResult returns the text as the
 * RallefenSpeechResult extra with RESULT_OK. On an error the description is shown for two seconds,
 * then resultHandler finishes with an empty string.
 */
package com.rallefen.shinowviewutils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;

public class RallefenSpeechActivity extends Activity {
    private ImageView voiceImage;
    private TextView textView;
    private SpeechRecognizer recognizer;
    private String engineType = "cloud";
    /**
     * Keyed by segment number. LinkedHashMap keeps first-insertion order, so a segment resent with
     * the same sn replaces its text in place instead of moving to the end.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap();
    private int lastErrorCode = 0;
    private boolean lastResult = false;
    private static String TAG = "RallefenSpeechActivity";
    /**
     * Holds seven images, at indexes 0 to 6, which matches the clamp in onVolumeChanged.
     */
    private int[] volumeImageIds = new int[]{Drawables.svu_v1, Drawables.svu_v2, Drawables.svu_v3, Drawables.svu_v4, Drawables.svu_v5, Drawables.svu_v6, Drawables.svu_v7};
    /**
     * Acts only on message code 2, which onError posts. A failed session therefore still ends with
     * RESULT_OK, but with empty text.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 2) {
                RallefenSpeechActivity.this.finishWithResult("");
            }

        }
    };
    private InitListener initListener = new InitListener() {
        public void onInit(int code) {
            String tag = RallefenSpeechActivity.TAG;
            StringBuilder debugMessage = (new StringBuilder()).append("SpeechRecognizer init() code = ").append(code);
            if(code != 0) {
                RallefenSpeechActivity.this.textView.setText("初始化失败：" + code);
            }

        }
    };
    private RecognizerListener recognizerListener = new RecognizerListener() {
        public void onVolumeChanged(int volume, byte[] data) {
            String tag = RallefenSpeechActivity.TAG;
            StringBuilder debugMessage = (new StringBuilder()).append("返回音频数据：").append(data.length).append(",音量大小：").append(volume);
            // All louder readings map to the last image. For example, a volume of 9 becomes 6 and
            // shows the seventh drawable.
            if(volume > 6) {
                volume = 6;
            }

            RallefenSpeechActivity.this.voiceImage.setImageResource(RallefenSpeechActivity.this.volumeImageIds[volume]);
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            String tag = RallefenSpeechActivity.TAG;
            results.getResultString();
            // The flag is stored before handleResult runs, because handleResult reads it to decide
            // whether to finish.
            RallefenSpeechActivity.this.lastResult = isLast;
            RallefenSpeechActivity.this.handleResult(results);
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        public void onError(SpeechError error) {
            Log.e(RallefenSpeechActivity.TAG, error.getErrorCode() + "，" + error.getPlainDescription(true) + "," + error.getErrorDescription());
            RallefenSpeechActivity.this.textView.setText(error.getErrorDescription());
            RallefenSpeechActivity.sendDelayedMessage(RallefenSpeechActivity.this.resultHandler, 2, 2000L);
        }

        public void onEndOfSpeech() {
            RallefenSpeechActivity.this.textView.setText("识别中...");
        }

        public void onBeginOfSpeech() {
            RallefenSpeechActivity.this.textView.setText("倾听中...");
        }
    };

    /**
     * Joins the first candidate word of each entry in the ws array. For example,
     * {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} yields 你好. A parse error is printed and the
     * words gathered so far are returned, so bad input gives an empty or partial string.
     */
    public static String parseResultText(String json) {
        StringBuffer ret = new StringBuffer();

        try {
            JSONTokener ex = new JSONTokener(json);
            JSONObject joResult = new JSONObject(ex);
            JSONArray words = joResult.getJSONArray("ws");

            for(int i = 0; i < words.length(); ++i) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    private void handleResult(RecognizerResult results) {
        String text = parseResultText(results.getResultString());

        String sn;
        try {
            sn = (new JSONObject(results.getResultString())).optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            sn = null;
        }

        // If the JSON cannot be parsed, the text is stored under a null key, which LinkedHashMap
        // accepts. For example, segments with sn 1 holding 今天 and sn 2 holding 天气 join to 今天天气.
        this.resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();

        for (String key : this.resultMap.keySet()) {
            resultBuffer.append(this.resultMap.get(key));
        }

        text = resultBuffer.toString();
        String tag = TAG;
        StringBuilder debugMessage = (new StringBuilder()).append("文字：").append(text);
        // Results not flagged last only update the map; the activity ends on the result flagged
        // last.
        if(this.lastResult) {
            this.finishWithResult(text);
        }
    }

    public static void sendDelayedMessage(Handler handler, int what, long delayMillis) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private void finishWithResult(String text) {
        Intent intent = new Intent();
        intent.putExtra("RallefenSpeechResult", text);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Must run after the recognizer is created and before startListening, which starts the session
     * with these settings. JSON results are requested because parseResultText reads that format.
     */
    public void applyRecognizerParams() {
        this.recognizer.setParameter("params", (String)null);
        this.recognizer.setParameter("engine_type", this.engineType);
        this.recognizer.setParameter("result_type", "json");
        this.recognizer.setParameter("language", "zh_cn");
        this.recognizer.setParameter("accent", "mandarin");
        this.recognizer.setParameter("vad_bos", "4000");
        this.recognizer.setParameter("vad_eos", "1000");
        this.recognizer.setParameter("asr_ptt", "1");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.rallefen_activity_speech);
        this.voiceImage = (ImageView)this.findViewById(Ids.svu_speechdialog_voice);
        this.textView = (TextView)this.findViewById(Ids.svu_speechdialog_text);
        // Registration with the SDK comes before createRecognizer. initListener later writes any
        // nonzero init code into the status text.
        SpeechUtility.createUtility(RallefenSpeechActivity.this, "appid=YOUR_IFLYTEK_APP_ID");
        this.recognizer = SpeechRecognizer.createRecognizer(RallefenSpeechActivity.this, this.initListener);
        this.applyRecognizerParams();
        // A nonzero return means no session started. The code is shown, and nothing here finishes
        // the activity in that case.
        this.lastErrorCode = this.recognizer.startListening(this.recognizerListener);
        if(this.lastErrorCode != 0) {
            this.textView.setText("听写失败：" + this.lastErrorCode);
        } else {
            this.textView.setText("倾听中...");
        }

    }

    /**
     * cancel stops any running session before destroy releases the recognizer created in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.recognizer.cancel();
        this.recognizer.destroy();
    }
}
