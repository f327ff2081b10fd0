/*
 * Plays a video from an asset descriptor on this SurfaceView. setVideo prepares and starts a
 * MediaPlayer at once, and the display is attached in surfaceCreated. Completion and stop() both
 * go through finish, which releases the player and calls the listener at most once.
 */
package com.meldelia.wuhujiang.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays one video file on its surface; the end of playback and stop() both report finish.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer player;
	private OnFinishListener finishListener;
	/**
	 * Set on the first finish. Later finishes only release a player and never report again, even
	 * after a new setVideo.
	 */
	private boolean finished = false;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		finishListener = listener;
	}

	public void setVideo(AssetFileDescriptor afd) {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		// A failure to open or prepare is only logged, and no finish is reported from here.
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("VideoView", "video not played", e);
		}
	}

	public void stop() {
		// stop is called only while the player is playing; in every case finish still releases the
		// player.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	private void finish() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (!finished) {
			finished = true;
			if (finishListener != null) {
				finishListener.onVideoFinish();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is attached only when a player already exists at the moment the surface is
		// created.
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
