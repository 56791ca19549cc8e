package fenvaro.co.kr.bh.gjhana_tkd;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The images that ImageRepository has loaded, by URL. clearCache() (Write_recompose, after an
 * edit) empties it, so the edited post's pictures are fetched again.
 */
public class ImageCache {
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	static synchronized Bitmap get(String url) {
		return cache.get(url);
	}

	static synchronized void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public static synchronized void clearCache() {
		cache.clear();
	}
}
