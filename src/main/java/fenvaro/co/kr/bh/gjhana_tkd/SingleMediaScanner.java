package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

import java.io.File;

/**
 * Has the media scanner index one saved file (View_image, after a picture is saved), so gallery
 * apps show it. The connection closes once the scan is done.
 */
public class SingleMediaScanner implements MediaScannerConnectionClient {
	private final MediaScannerConnection mMs;
	private final File mFile;

	public SingleMediaScanner(Context context, File f) {
		mFile = f;
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		mMs.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMs.disconnect();
	}
}
