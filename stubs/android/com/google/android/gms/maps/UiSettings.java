// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services (maps): no button is
// drawn, so the setting has no effect.
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
