/*
 * Shows one location on a Google map with a marker that bounces when clicked, picking the
 * coordinate source from the "life" intent extra. Mode "1" reads "lat,lng" from shared preferences
 * and labels the view with text returned by func_opt.DownloadHtml. Mode "2" parses "lat,lng,name"
 * from the "arr_map" extra and labels the view by reverse geocoding. Both modes set px and py
 * before setUpMapIfNeeded runs, so the camera and the marker use those coordinates.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class kid_location extends FragmentActivity implements
		GoogleMap.OnMarkerClickListener {
	/**
	 * px is the latitude and py the longitude, as passed to LatLng and getFromLocation. Both stay
	 * 0 if "life" is neither "1" nor "2", so the map then centres on 0,0.
	 */
	double px = 0;
	double py = 0;
	String get_msg;
	public static Context mc;
	TextView tx;
	String mapname;
	String arr_map;
	String call_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_view_driver);

		mc = this;
		tx = (TextView) findViewById(R.id.where);
		ImageView img_vis = (ImageView) findViewById(R.id.img_vis);
		img_vis.setVisibility(View.VISIBLE);

		Intent intent = new Intent(getIntent());
		get_msg = intent.getStringExtra("life");

		arr_map = intent.getStringExtra("arr_map");

		// The intent must carry "life", since equals is called on it directly.
		if (get_msg.equals("1")) {
			SharedPreferences prefs = getSharedPreferences("PrefName",
					MODE_PRIVATE);
			String where = prefs.getString("location", null);
			// The stored value needs at least two comma-separated parts; for example "37.5,127.0"
			// gives px 37.5 and py 127.0.
			String arr_where[] = where.split(",");
			call_num = prefs.getString("call", null);

			px = Double.valueOf(arr_where[0]);
			py = Double.valueOf(arr_where[1]);

			String Html_contents = func_opt
					.DownloadHtml(func_opt.k_html + "/m_school_name.php");

			// Turns each "<br>" into a space so a multi-line reply shows on one line.
			Html_contents = Html_contents.trim().replace("<br>", " ");

			tx.setText("현재 위치 : " + Html_contents);

		} else if (get_msg.equals("2")) {
			// The extra needs at least three parts, because the third becomes mapname.
			String arr_where[] = arr_map.split(",");

			px = Double.valueOf(arr_where[0]);
			py = Double.valueOf(arr_where[1]);

			mapname = arr_where[2];
			// Called only after px and py are set, because geo reverse-geocodes them.
			geo();
		}

		setUpMapIfNeeded();
	}

	private GoogleMap mapView;

	/**
	 * Only the first successful call fetches the map. If the fragment returns no map, setUpMap is
	 * skipped and no marker is drawn.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapview)).getMap();
			// Check if we were successful in obtaining the map.
			if (mapView != null) {
				setUpMap();
			}
		}
	}

	private Marker mMarker;
	LatLng which;

	private void setUpMap() {

		which = new LatLng(px, py);

		// Removes any earlier markers so mMarker is the only one shown.
		mapView.clear();

		mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mapView.setOnMarkerClickListener(this);

		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(which).zoom(17).bearing(53).build();

		mapView.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		mMarker = mapView.addMarker(new MarkerOptions().position(which)
				.title(func_opt.k_name)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_this1)));

	}

	@Override
	public boolean onMarkerClick(final Marker marker) {

		if (marker.equals(mMarker)) {
			final Handler handler = new Handler();
			final long start = SystemClock.uptimeMillis();
			Projection proj = mapView.getProjection();
			// The start point is 100 screen pixels above the marker, converted back to a LatLng,
			// so the drop looks the same at any zoom.
			Point startPoint = proj.toScreenLocation(which);
			startPoint.offset(0, -100);
			final LatLng startLatLng = proj.fromScreenLocation(startPoint);
			final long duration = 1500;

			final Interpolator interpolator = new BounceInterpolator();
			// Bounce the marker from just above its position down onto it
			handler.post(new Runnable() {
				@Override
				public void run() {
					// t follows a bounce curve over 1500 ms. At 750 ms the input is 0.5, and the
					// position is blended between the start point and which.
					long elapsed = SystemClock.uptimeMillis() - start;
					float t = interpolator.getInterpolation((float) elapsed
							/ duration);

					double lng = t * which.longitude + (1 - t)
							* startLatLng.longitude;

					double lat = t * which.latitude + (1 - t)
							* startLatLng.latitude;

					marker.setPosition(new LatLng(lat, lng));

					// Reposts every 16 ms until the curve reaches 1, leaving the marker exactly on
					// which.
					if (t < 1.0) {

						handler.postDelayed(this, 16);
					}
				}
			});
		}
		// Returning false keeps the map's default click handling, which opens the info window and
		// moves the camera.
		return false;
	}

	public void geo() {

		Geocoder gcK = new Geocoder(getBaseContext(), Locale.KOREA);

		List<Address> addresses = null;

		String geo_where = "";
		try {
			addresses = gcK.getFromLocation(px, py, 1);
			if (addresses == null || addresses.isEmpty()) {
				tx.setText("등록되지 않은 주소입니다.");
			} else {
				Address addressK = addresses.get(0);
				// Uses only the first address line, with the leading country name removed.
				geo_where += addressK.getAddressLine(0).replace("대한민국 ", "");
				tx.setText(geo_where);
			}
		} catch (IOException e) {
			// On failure the label keeps whatever text it already had.
			e.printStackTrace();
		}
	}
}
