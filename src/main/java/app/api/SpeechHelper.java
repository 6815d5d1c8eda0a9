/*
 * Speaks text with the iFlytek cloud synthesizer. speak initializes the SDK utility, creates a
 * synthesizer, records a play event, applies fixed voice settings and starts speaking. It returns
 * the synthesizer so callers can stop it later.
 */
package app.api;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;

import org.xutils.common.util.LogUtil;

public class SpeechHelper {

	Context context;
	String text;

	SpeechSynthesizer synthesizer;

	/**
	 * 参数设置
	 * 
	 * @param synthesizer 语音合成对象
	 */
	private void applyParams(SpeechSynthesizer synthesizer) {
		// 清空参数
		synthesizer.setParameter("params", null);
		// 根据合成引擎设置相应参数
		synthesizer.setParameter("engine_type", "cloud");
		synthesizer.setParameter("voice_name", "aisxping");
		synthesizer.setParameter("speed", "50");
		synthesizer.setParameter("pitch", "50");
		synthesizer.setParameter("volume", "70");
		synthesizer.setParameter("stream_type", "3");
		synthesizer.setParameter("request_audio_focus", "true");
	}

	public static SpeechSynthesizer speak(Context context, String text) {
		LogUtil.i(text);
		SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
		SpeechHelper speechHelper = new SpeechHelper();
		speechHelper.context = context;
		speechHelper.text = text;
		// A new synthesizer is created on every call, so each speak call gets its own instance.
		speechHelper.synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
		FlowerCollector.onEvent(context, "tts_play");

		// 设置参数
		speechHelper.applyParams(speechHelper.synthesizer);

		// 开始合成
		int code = speechHelper.synthesizer.startSpeaking(text, null);
		// A nonzero code means speaking did not start; the code is shown in a toast, and the
		// synthesizer is still returned.
		if (code != 0) {
			Toast.makeText(context, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
		}
		return speechHelper.synthesizer;
	}

}
