/*
 * Shows one place on a map, taken from a comma-separated intent message, with the camera centred
 * at zoom 17 and a marker whose icon depends on the place's kind. onCreate splits the message,
 * fills the location text and coordinates, and then builds the map through setUpMapIfNeeded.
 * Tapping the marker offers to open PR_view with the same message.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class View_info_location extends FragmentActivity implements GoogleMap.OnMarkerClickListener {
	
	double px=0;
	double py=0;
	
	String[] arr_list=null;
	String[] arr_data=null;
	int idx=0;
	
	String out_pt_x, out_pt_y;
	
	// Google Map
    private GoogleMap mapView;
    private  Marker mMarker;
    LatLng which;
    
    boolean net;
    float pitch=(float)0;
    float roll=(float)0;
    float heading=(float)0;
    
    WebView ad_kn;
    
	Vibrator vibe;
	InputMethodManager mImm;

	String[] loc;
	
	String blist;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_view_driver);
		mImm = ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE));
		
		LinearLayout mn	=	(LinearLayout)findViewById(R.id.layout1);

		mn.setVisibility(View.GONE);
		
		ImageView imgvi	=	(ImageView)findViewById(R.id.img_vis);

		imgvi.setVisibility(View.VISIBLE);
		
		Intent intent = new Intent(getIntent());
		
		blist		=	intent.getStringExtra("msg");

		// Fields used: 1 is the kind, 2 the marker and dialog title, 3 and 4 the coordinates, and
		// 5 the location text. The message needs at least six fields.
		loc=blist.split(",");
		
		TextView tx=(TextView)findViewById(R.id.where);
		
		tx.setText("현재 위치 : "+loc[5]);
		
		// loc[3] becomes the first LatLng argument, the latitude. Double.valueOf throws
		// NumberFormatException on text that is not numeric.
		px=Double.valueOf(loc[3]);
		py=Double.valueOf(loc[4]);
		
        setUpMapIfNeeded();

	}

	/**
	 * Builds the map at most once per instance. If getMap returns null, the map stays unset and no
	 * marker is drawn.
	 */
	private void setUpMapIfNeeded() {
    // Do a null check to confirm that we have not already instantiated the map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
			// Check if we were successful in obtaining the map.
			if (mapView != null) {
				setUpMap();
			}
		}
	}
    
    /**
    * This is where we can add markers or lines, add listeners or move the camera.
    * <p>
    * This should only be called once and when we are sure that {@link #mapView} is not null.
    */
    private void setUpMap() {
    	
    	which = new LatLng(px,py);
    	
    	// Removes anything already on the map before the single marker is added.
    	mapView.clear();
    	mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	
        mapView.setOnMarkerClickListener(this);
        mapView.setMyLocationEnabled(true);
        
        CameraPosition cameraPosition = new CameraPosition.Builder()
        
        .target(which) // 중심점 GPS좌표 지정.
        
        .zoom(17)      // 지도 확대 배율
        
        .bearing(53)
        
        .build();
        
        // 지도 중심을 cameraPosition으로 이동.
        mapView.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The kid icon is the default, so an unknown kind still gets a marker. Only "kid" must
        // match exactly; the other kinds match by suffix, so "x_tkd" gets the tkd icon.
        int img_res=R.drawable.icon_kid;

    	if(loc[1].equals("kid"))
    	{
    		img_res=R.drawable.icon_kid;
    	}
    	else if(loc[1].endsWith("tkd"))
    	{
    		img_res=R.drawable.icon_tkd;
    	}
    	else if(loc[1].endsWith("cpn"))
    	{
    		img_res=R.drawable.icon_cpn;
    	}
    	else if(loc[1].endsWith("edu"))
    	{
    		img_res=R.drawable.icon_edu;
    	}
    	
    	mMarker = mapView.addMarker(new MarkerOptions()
									.position(which)
									.title(loc[2])
									.icon(BitmapDescriptorFactory.fromResource(img_res)));
    }
    
    @Override
    public boolean onMarkerClick(Marker marker) {
    	
    	// Puts the marker back at the intent's coordinates before the dialog opens.
    	marker.setPosition(new LatLng(px,py));

    	new AlertDialog.Builder(this)
		 .setTitle(loc[2])
		 .setMessage("소개 내용을 보시겠습니까?")
		 .setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				Intent its	=	new Intent(View_info_location.this, PR_view.class);
				its.putExtra("msg",blist);
				startActivity(its);
			}
		})
		.setNegativeButton("아니오", null)
		.show();
    	
    	// Returning false lets the map's default marker handling run as well, such as showing the
    	// title window.
    	return false;
    }
}
