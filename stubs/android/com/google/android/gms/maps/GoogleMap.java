// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (maps): keeps the
// markers and camera so that they can be read back, and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		/** True when the click was handled; false lets the map centre on the marker. */
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
	}

	private final SupportMapFragment fragment;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private boolean myLocationEnabled;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private OnMarkerClickListener onMarkerClickListener;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, oldest first (a copy). */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	/**
	 * The type is ignored here; the real map switches its tiles.
	 */
	public void setMapType(int type) {
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/** Moves at once. */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		// The callback is never called here; the real map calls its onFinish or onCancel.
		camera = update.position;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No permission check here; the real map throws SecurityException without location
		// permission.
		myLocationEnabled = enabled;
	}

	/** With the my-location layer on, the newest last known fix of the enabled providers; else null. */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager lm = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/**
	 * What a tap on the marker does: the listener first; unless it returns true the camera
	 * centres on the marker.
	 */
	public boolean performMarkerClick(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return true;
		}
		camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
		return false;
	}

	/** Screen pixels of the fragment's view for the current camera. */
	public Projection getProjection() {
		View view = fragment.getView();
		float density = fragment.getResources().getDisplayMetrics().density;
		return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight(), density);
	}
}
