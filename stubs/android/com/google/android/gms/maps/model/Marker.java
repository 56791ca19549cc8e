// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services (maps): a marker
// kept by GoogleMap.addMarker, its position, title and icon readable.
package com.google.android.gms.maps.model;

public final class Marker {
	private LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		icon = options.icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
