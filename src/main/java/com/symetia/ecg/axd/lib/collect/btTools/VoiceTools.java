/*
 * Wraps one Android TextToSpeech engine. The caller builds it with a Context, calls initSpeech
 * before anything else, queues text with speakText, and ends with stop or shutdown. Every public
 * method checks the engine reference for null, so calls made before initSpeech or after shutdown
 * do nothing.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class VoiceTools {

	  private static VoiceTools voiceTools;
	
	  private TextToSpeech textToSpeech;
	  private Context mContext;
	  public VoiceTools(Context mContext){
		  this.mContext = mContext;
	  }

	public void initSpeech() {
		textToSpeech = new TextToSpeech(mContext,
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						// The language, pitch and 1.5x speech rate are applied inside the init
						// callback, once the engine has bound.
						if (textToSpeech != null) {
							textToSpeech.setLanguage(Locale.CHINA);
							textToSpeech.setPitch(1.0f);
							textToSpeech.setSpeechRate(1.5f);
						}
					}
				});
	}

	  
	  public boolean isSpeaking(){
		  if (textToSpeech != null) {
				return textToSpeech.isSpeaking();
		  }
		  return false;
	  }
	  
	  public void shutdown(){
		  if (textToSpeech != null) {
			  textToSpeech.stop();	
			  textToSpeech.shutdown();
		      // Clearing the reference turns later calls into no-ops until initSpeech builds a new
		      // engine.
		      textToSpeech = null;
			}
	  }
	

	  public void speakText(String text) {
			if (textToSpeech != null) {
				
				if (Build.VERSION.SDK_INT >= 21) {

					Log.e("textToSpeech-----------", "----------"+text);
					
					textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "xxx");
					textToSpeech.isSpeaking();

				}
			}
		}
	  
	  public void stop() {	
		  if (textToSpeech != null) {
			  textToSpeech.stop();
		  }
	  }
	  
}
