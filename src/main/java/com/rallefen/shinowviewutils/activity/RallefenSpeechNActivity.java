/*
 * Runs one dictation session with a cloud speech recognizer and returns the recognized text, with
 * the same flow as RallefenSpeechActivity. onCreate creates the recognizer, applies parameters,
 * starts listening and registers stopReceiver. recognizerListener feeds partial results to
 * handleResult, which merges them by sn and finishes with RESULT_OK once a result is flagged last.
 * onError shows the description, and resultHandler returns an empty string two seconds later. A
 * broadcast with the action com.shinowspeechstop ends listening early. onDestroy cancels and
 * destroys the recognizer and then unregisters the receiver.
 */
package com.rallefen.shinowviewutils.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class RallefenSpeechNActivity extends Activity {
    private ImageView voiceImage;
    private TextView textView;
    private SpeechRecognizer recognizer;
    private String engineType = "cloud";
    /**
     * Segment texts by sn, in first-insertion order. Resending an sn overwrites its text without
     * changing its place in the joined result.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap();
    private int lastErrorCode = 0;
    private boolean resultComplete = false;
    private static String TAG = "RallefenSpeechActivity";
    private int[] volumeImageIds = new int[]{Drawables.svu_v1,Drawables.svu_v2,Drawables.svu_v3,Drawables.svu_v4, Drawables.svu_v5,Drawables.svu_v6,Drawables.svu_v7};
    /**
     * Only code 2, posted by onError after 2000 ms, is handled. It ends the session with RESULT_OK
     * and an empty string.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 2) {
                RallefenSpeechNActivity.this.finishWithResult("");
            }

        }
    };
    private InitListener initListener = new InitListener() {
        public void onInit(int code) {
            String tag = RallefenSpeechNActivity.TAG;
            StringBuilder debugMessage = (new StringBuilder()).append("SpeechRecognizer init() code = ").append(code);
            if(code != 0) {
                RallefenSpeechNActivity.this.textView.setText("初始化失败：" + code);
            }

        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        public void onVolumeChanged(int volume, byte[] data) {
            String tag = RallefenSpeechNActivity.TAG;
            StringBuilder debugMessage = (new StringBuilder()).append("返回音频数据：").append(data.length).append(",音量大小：").append(volume);
            // The image array has seven entries, so readings above 6 are clamped. A volume of 8,
            // for example, shows the image at index 6.
            if(volume > 6) {
                volume = 6;
            }

            RallefenSpeechNActivity.this.voiceImage.setImageResource(RallefenSpeechNActivity.this.volumeImageIds[volume]);
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            String tag = RallefenSpeechNActivity.TAG;
            results.getResultString();
            // Must be set before handleResult, which checks it to decide whether to return the
            // merged text.
            RallefenSpeechNActivity.this.resultComplete = isLast;
            RallefenSpeechNActivity.this.handleResult(results);
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        public void onError(SpeechError error) {
            Log.e(RallefenSpeechNActivity.TAG, error.getErrorCode() + "，" + error.getPlainDescription(true) + "," + error.getErrorDescription());
            RallefenSpeechNActivity.this.textView.setText(error.getErrorDescription());
            RallefenSpeechNActivity.sendDelayedMessage(RallefenSpeechNActivity.this.resultHandler, 2, 2000L);
        }

        public void onEndOfSpeech() {
            RallefenSpeechNActivity.this.textView.setText("识别中...");
        }

        public void onBeginOfSpeech() {
            RallefenSpeechNActivity.this.textView.setText("倾听中...");
        }
    };
    private StopReceiver stopReceiver;

    /**
     * Reads ws, then the cw array of each entry, and appends the w of that array's first element.
     * Any exception is printed and leaves the text built so far, which is empty if ws itself is
     * missing.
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

        // A parse failure stores the text under a null key. All stored segments are then joined in
        // map order, so sn 1 今天 plus sn 2 天气 gives 今天天气.
        this.resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();

        for (String key : this.resultMap.keySet()) {
            resultBuffer.append(this.resultMap.get(key));
        }

        text = resultBuffer.toString();
        String tag = TAG;
        StringBuilder debugMessage = (new StringBuilder()).append("文字：").append(text);
        // The activity finishes only on the result flagged last; earlier results just accumulate.
        if (this.resultComplete) {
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

    public void applyRecognizerParams() {
        this.recognizer.setParameter("params", (String)null);
        this.recognizer.setParameter("engine_type", this.engineType);
        this.recognizer.setParameter("result_type", "json");
        this.recognizer.setParameter("language", "zh_cn");
        this.recognizer.setParameter("accent", "mandarin");
        // Both speech-detection values use the same figure here, where RallefenSpeechActivity uses
        // 4000 and 1000.
        String time = "10000";
        this.recognizer.setParameter("vad_bos", time);
        this.recognizer.setParameter("vad_eos", time);
        this.recognizer.setParameter("asr_ptt", "1");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.rallefen_activity_speech);
        this.voiceImage = (ImageView)this.findViewById(Ids.svu_speechdialog_voice);
        this.textView = (TextView)this.findViewById(Ids.svu_speechdialog_text);
        SpeechUtility.createUtility(RallefenSpeechNActivity.this, "appid=YOUR_IFLYTEK_APP_ID");
        this.recognizer = SpeechRecognizer.createRecognizer(RallefenSpeechNActivity.this, this.initListener);
        this.applyRecognizerParams();
        // A nonzero code means listening did not start. The code is displayed, and the receiver
        // below is still registered.
        this.lastErrorCode = this.recognizer.startListening(this.recognizerListener);
        if(this.lastErrorCode != 0) {
            this.textView.setText("听写失败：" + this.lastErrorCode);
        } else {
            this.textView.setText("倾听中...");
        }

        // Registered after listening starts. Any broadcast matching this one action reaches
        // stopReceiver while the activity lives.
        this.stopReceiver = new StopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.shinowspeechstop");
        this.registerReceiver(this.stopReceiver, filter);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.recognizer.cancel();
        this.recognizer.destroy();
        // Paired with the registration in onCreate. Without this call the receiver would remain
        // registered after the activity is destroyed.
        this.unregisterReceiver(this.stopReceiver);
    }

    /**
     * Reacts to the stop broadcast by calling only stopListening. It does not finish the activity;
     * the session still ends through onResult or onError.
     */
    private class StopReceiver extends BroadcastReceiver {
        private StopReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            RallefenSpeechNActivity.this.recognizer.stopListening();
        }
    }
}
