// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services (maps):
// names the drawable resource of a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
