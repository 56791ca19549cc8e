/*
 * Runs one MediaPlayer at a time, prepared asynchronously from the link in each start command.
 * Progress is pushed by a Handler loop that starts once preparation completes. The loop is
 * cancelled in releasePlayer, which every end path goes through: completion, error, a new start
 * and destroy. The seek receiver stays registered for the service's whole life but only acts while
 * the prepared flag is set, and releasePlayer clears that flag.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

/**
 * Plays the mp3 at the "sentAudioLink" extra (Write_reply, View_home_reply) until it ends or the
 * service is stopped. While playing it broadcasts "...seekprogress" each second (String extras
 * counter, mediamax, song_ended) and "...broadcastbuffer" (String extra buffering: "1" loading,
 * "0" loaded, "2" failed). It seeks on the two screens' seek-bar broadcasts (int extra seekpos).
 */
public class myPlayService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Listeners must use these exact action strings.
	 */
	private static final String BROADCAST_ACTION = "fenvaro.co.kr.bh.smart_tkd.seekprogress";
	private static final String BROADCAST_BUFFER = "fenvaro.co.kr.bh.smart_tkd.broadcastbuffer";

	private MediaPlayer mediaPlayer;
	/**
	 * True only between onPrepared and the next releasePlayer, the span in which
	 * getCurrentPosition and seekTo are used.
	 */
	private boolean prepared = false;
	/**
	 * Created with the service object on the main thread, so its callbacks run there.
	 */
	private final Handler handler = new Handler();

	private final Runnable sendUpdates = new Runnable() {
		public void run() {
			// counter and mediamax are MediaPlayer milliseconds; song_ended stays 0 while playing.
			sendProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), 0);
			// Re-posts itself every 1000 ms until removeCallbacks in releasePlayer ends the loop.
			handler.postDelayed(this, 1000);
		}
	};

	private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 준비가 끝난 뒤에만 옮긴다
			if (prepared) {
				// seekpos is in milliseconds; a broadcast without it seeks to the start.
				mediaPlayer.seekTo(intent.getIntExtra("seekpos", 0));
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One receiver handles the seek broadcasts of both screens.
		IntentFilter filter = new IntentFilter(Write_reply.BROADCAST_SEEKBAR);
		filter.addAction(View_home_reply.BROADCAST_SEEKBAR);
		registerReceiver(seekReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new start command frees any player still running, so only one track plays at a time.
		releasePlayer();
		// Tells the screens that loading has begun before the possibly slow preparation.
		sendBuffer("1");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(intent.getStringExtra("sentAudioLink"));
			// Preparation continues in the background, and onPrepared or onError follows.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			failed();
		}
		// After the process is killed the service is not restarted, so playback never resumes
		// unless a screen asks again.
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		sendBuffer("0");
		mp.start();
		handler.post(sendUpdates);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The last update reports the position equal to the duration with song_ended 1, e.g.
		// 183000 of 183000.
		sendProgress(mp.getDuration(), mp.getDuration(), 1);
		releasePlayer();
		stopSelf();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		failed();
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// afterwards.
		return true;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		// Unregistered only here, pairing with the registration in onCreate.
		unregisterReceiver(seekReceiver);
		super.onDestroy();
	}

	// 재생 실패: 로딩 창을 닫고 재생 버튼을 되돌린다
	private void failed() {
		// Sends "0" first to end the loading state, then "2" to report the failure, in that order.
		sendBuffer("0");
		sendBuffer("2");
		releasePlayer();
		stopSelf();
	}

	private void releasePlayer() {
		handler.removeCallbacks(sendUpdates);
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes a second release, such as from onDestroy after stopSelf, do
			// nothing.
			mediaPlayer = null;
		}
	}

	private void sendProgress(int counter, int mediamax, int songEnded) {
		Intent i = new Intent(BROADCAST_ACTION);
		i.putExtra("counter", String.valueOf(counter));
		i.putExtra("mediamax", String.valueOf(mediamax));
		i.putExtra("song_ended", String.valueOf(songEnded));
		sendBroadcast(i);
	}

	private void sendBuffer(String value) {
		Intent i = new Intent(BROADCAST_BUFFER);
		i.putExtra("buffering", value);
		sendBroadcast(i);
	}
}
