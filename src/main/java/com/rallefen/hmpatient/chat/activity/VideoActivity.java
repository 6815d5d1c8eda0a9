/*
 * Plays a chat video full screen from a file kept in the Movies subfolder of the app's external
 * files directory. onCreate binds the views and calls preparePlayer, which either plays the local
 * file or downloads it first through FileDownloader and VideoDownloadCallback. Both paths end in a
 * prepared listener that starts playback, sets the seek bar range in milliseconds and starts
 * progressHandler's polling loop. The click handler, seek bar listener, completion listeners and
 * CoverClickListener all share the package-visible fields mediaPlayer, pausedState and
 * controlsState. surfaceDestroyed finishes the activity and onStop releases the player.
 */
package com.rallefen.hmpatient.chat.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.xutils.otherutils.HandlerUtils;

import java.io.File;
import java.io.IOException;

import app.download.FileDownloader;

public class VideoActivity extends Activity implements SurfaceHolder.Callback, OnClickListener {
	/**
	 * Shared with the helper listener classes in this package; preparePlayer replaces it with a
	 * new instance each time it runs.
	 */
	MediaPlayer mediaPlayer;
	// SurfaceHolder是一个抽象接口，供开发人员控制surface的尺寸和格式，以及编辑surface中的像素点。提供了访问和控制SurfaceView内嵌surface的方法和途径。它可以通过SurfaceView.getHolder()获得。
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * Shown over the cover after playback completes; its click listener, set on completion,
	 * restarts the player.
	 */
	ImageView pictureButton;
	private ImageView closeButton;
    ImageView playButton;
	SeekBar seekBar;
	TextView currentTimeText, totalTimeText;
	RelativeLayout controlLayer;
	ImageView coverImage;
	/**
	 * 0 while the control layer is hidden, 1 while shown; taps on the video toggle it, and
	 * completion sets it to 1.
	 */
	int controlsState = 0;
	/**
	 * 0 while playing, 1 while paused by the play button, by a seek drag or by completion; the
	 * play button reads it to choose between pause and start.
	 */
	int pausedState = 0;
	/**
	 * Last position in ms recorded by the polling loop; surfaceCreated treats a value above 0 as a
	 * sign to rebuild the player at that point.
	 */
	private int playbackPosition;
    /**
     * Position in ms picked by the user's drag, applied with seekTo when the drag ends.
     */
    private int seekTarget;
	/**
	 * Created lazily on the first download start and reused afterwards.
	 */
	LoadingDialog loadingDialog;

	/**
	 * 播放时间处理器
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 200 drives the loop: each run copies the player position into the seek bar
			// and both time labels, then queues the next run.
			if (msg.what == 200) {
				// An IllegalStateException from the player, for example after release, skips the
				// re-queue below and so ends the loop until something sends 200 again.
				try {
					// Updates are skipped while paused or while the user holds the seek bar, so a
					// drag is not overwritten, but the loop keeps running.
					if (mediaPlayer != null && mediaPlayer.isPlaying() && !seekBar.isPressed()) {
						int currentPosition = mediaPlayer.getCurrentPosition();
						playbackPosition = currentPosition;
						int totalTime = mediaPlayer.getDuration();
						updateTimeText(currentTimeText, currentPosition);
						updateTimeText(totalTimeText, totalTime);
						seekBar.setProgress(currentPosition);
					}
					HandlerUtils.sendMsgDelay(progressHandler, 200, 100); // 100ms循环一次
				} catch (IllegalStateException e) {
				}
			}
		}
	};

	private boolean autoPlay = true;

	/**
	 * 将毫秒转换为时、分、秒并显示
	 */
	final void updateTimeText(TextView tv, int mss) {

		// Whole hours first, then the remainder is split into minutes and seconds; for example
		// 3,725,000 ms gives 1 h, 2 min, 5 s, and fractions of a second are dropped.
		int hours = mss / (1000 * 60 * 60);
		int minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = ((mss % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
		// The hour value is only passed to the format once the time reaches a full hour.
		if (hours != 0) {
			tv.setText(String.format("", hours, minutes, seconds));
		} else {
			tv.setText(String.format("", minutes, seconds));
		}
	}

	@Override
	public void onClick(View v) {
		// Player calls made in the wrong state throw IllegalStateException, which is caught here
		// so such a tap is simply ignored.
		try {
			switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.iv_ztzz:
				// Pause only takes effect while the player is actually playing. Resume calls start
				// on any non-null player and also hides the cover and its button, which covers
				// resuming after completion.
				if (pausedState == 0) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						playButton.setImageResource(R.mipmap.small_video_start);
						pausedState = 1;
					}
				} else {
					if (mediaPlayer != null) {
						mediaPlayer.start();
						playButton.setImageResource(R.mipmap.small_video_stop);
						pausedState = 0;
						coverImage.setVisibility(View.GONE);
                        pictureButton.setVisibility(View.GONE);
					}
				}
				break;
			// Tapping the video toggles the control layer only while playing, then sends 200 so
			// the progress loop runs.
			case R.id.video:
				if (controlsState == 0) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						controlLayer.setVisibility(View.VISIBLE);
						controlsState = 1;
					}
				} else {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						controlLayer.setVisibility(View.INVISIBLE);
						controlsState = 0;
					}
				}
				progressHandler.sendEmptyMessage(200);
				break;
			default:
                break;
			}
		} catch (IllegalStateException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Full-screen flags are applied before the layout is inflated.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		surfaceView = (SurfaceView) findViewById(R.id.video);
		pictureButton = (ImageView) findViewById(R.id.iv_pic_ks);
		coverImage = (ImageView) findViewById(R.id.iv_photo);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		playButton=(ImageView)findViewById(R.id.iv_ztzz);
		currentTimeText = (TextView) findViewById(R.id.tv_time);
		totalTimeText = (TextView) findViewById(R.id.tv_time_totle);
		controlLayer = (RelativeLayout) findViewById(R.id.rell_zz);
		closeButton.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		playButton.setOnClickListener(this);
		// Loads a thumbnail into the cover image, which stays visible until playback starts.
		new ImageLodUtil(this,8).loadImageWithThumbFlag(coverImage,getIntent().getStringExtra(""),"0");
		surfaceHolder = surfaceView.getHolder(); // 获得surfaceview的holder
		surfaceHolder.addCallback(this); // 为holder新增一个回调函数
		
		seekBar = (SeekBar) findViewById(R.id.sb);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags update seekTarget and the time label; the loop's own setProgress
				// calls are ignored here.
				if (fromUser) {
					seekTarget = progress;
					updateTimeText(currentTimeText, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the polling loop and pauses the player, so the loop cannot move the thumb
				// during the drag.
				HandlerUtils.removeMsg(progressHandler, 200);
				mediaPlayer.pause();
				playButton.setImageResource(R.mipmap.small_video_start);
				pausedState = 1;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The drag start paused the player, so the else branch is the usual path. It
				// registers a seek-complete listener that restarts playback once the player
				// reaches seekTarget, and only then seeks.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.seekTo(seekTarget);
					} else {
						mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
							
							@Override
							public void onSeekComplete(MediaPlayer player) {
								player.start();
								playButton.setImageResource(R.mipmap.small_video_stop);
								pausedState = 0;
								coverImage.setVisibility(View.GONE);
								pictureButton.setVisibility(View.GONE);
							}
						});
						
						mediaPlayer.seekTo(seekTarget);
					}
					// Restarts the polling loop that was stopped when the drag began.
					HandlerUtils.sendMsg(progressHandler, 200);
				}
			}
		});
		// A fresh screen always starts from position 0.
		preparePlayer(0);
	}

	/**
	 * Builds a fresh player for the file named in the intent and starts it at currentPosition in
	 * ms. A local copy is prepared asynchronously with the listeners defined here. Otherwise
	 * FileDownloader fetches the file, and VideoDownloadCallback repeats the same set-up with the
	 * same position once the file arrives.
	 */
	private void preparePlayer(final int currentPosition) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(false);
			// The local copy is expected in the Movies subfolder of the app's external files
			// directory.
			String filePath = getExternalFilesDir(null) + "/Movies/" + getIntent().getStringExtra("");
			File file = new File(filePath);
			if (file.exists()) {
				try {
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// Playback starts before the seek, so it resumes from currentPosition
							// once seekTo lands. The seek bar max is the duration in ms, matching
							// the positions the loop writes.
							mediaPlayer.start();
							playButton.setImageResource(R.mipmap.small_video_stop);
							pausedState = 0;
							coverImage.setVisibility(View.GONE);
							pictureButton.setVisibility(View.INVISIBLE);
							int totalTime = mediaPlayer.getDuration();
							updateTimeText(currentTimeText, mediaPlayer.getCurrentPosition());
							updateTimeText(totalTimeText, totalTime);
							seekBar.setMax(totalTime);
							mediaPlayer.seekTo(currentPosition);
							HandlerUtils.sendMsg(progressHandler, 200);
						}
					});

					// On completion the screen returns to a paused state at 0, with controls,
					// cover and cover button visible; the cover button then restarts the player
					// from the start.
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							controlLayer.setVisibility(View.VISIBLE);
							controlsState = 1;
							playButton.setImageResource(R.mipmap.small_video_start);
							pausedState = 1;
							coverImage.setVisibility(View.VISIBLE);
							new ImageLodUtil(VideoActivity.this,8).loadImageWithThumbFlag(coverImage,getIntent().getStringExtra(""),"0");
							pictureButton.setVisibility(View.VISIBLE);
                            seekBar.setProgress(0);
							updateTimeText(currentTimeText, 0);
							pictureButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mediaPlayer != null) {
										mediaPlayer.start();
									}
									playButton.setImageResource(R.mipmap.small_video_stop);
									pausedState = 0;
									coverImage.setVisibility(View.GONE);
									pictureButton.setVisibility(View.GONE);
								}
							});
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					finish();
				}
			} else {
				// The callback keeps this activity and currentPosition, so the prepared listener
				// can seek there after the download.
				new FileDownloader(this, getIntent().getStringExtra(""), getIntent().getStringExtra(""), new VideoDownloadCallback(this, currentPosition));
			}
		} catch (Exception e) {
			// Any other failure during set-up only shows a short toast and logs; the activity is
			// not finished here.
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the activity; repeats from a held key are passed
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player each time the activity stops.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * SurfaceView被创建时候的回调，将播放器加入SurfaceView显示
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // A positive playbackPosition means playback had advanced before this surface was created
        // again, so the player is rebuilt from the file or a fresh download and sought to that
        // position. On the first creation it is 0, and only the attach step below runs.
        if (playbackPosition > 0) {
            // 初始化播放器
            if (mediaPlayer != null) {
                // reset returns the player to its idle state so a data source can be set again.
                mediaPlayer.reset();
                String filePath = getExternalFilesDir(null) + "/Movies/" + getIntent().getStringExtra("");
                File file = new File(filePath);
                if (file.exists()) {
                    try {
                        mediaPlayer.setDataSource(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    new FileDownloader(this, getIntent().getStringExtra(""), getIntent().getStringExtra(""), new FileDownloader.DownloadListener() {
                        @Override
                        public void onStart() {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(VideoActivity.this, R.style.loadingDialog) {
                                };
                                loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess2(String filePath) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            try {
                                mediaPlayer.setDataSource(filePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                finish();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
                try {
                    // Synchronous prepare, followed by a seek to the stored position.
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.seekTo(playbackPosition);
            } else {
                // With no player object, preparePlayer builds one and seeks once it is prepared.
                preparePlayer(playbackPosition);
            }
        }
		// Attaches the surface as the video output. If the player is already preparing or
		// prepared, prepareAsync throws IllegalStateException, which is only logged.
		try {
			mediaPlayer.setDisplay(holder);
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			Log.e("VideoActivity", "IllegalStateException");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface closes the screen.
		finish();
	}
}
