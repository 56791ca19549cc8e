// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services (maps): a
// support-v4 Fragment whose view is a plain empty View; the GoogleMap it hands out draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/** The same map for the life of this fragment. */
	public final GoogleMap getMap() {
		// Never null here, unlike the real getMap while services are unavailable.
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}
}
