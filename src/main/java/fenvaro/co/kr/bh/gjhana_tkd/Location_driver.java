/*
 * Runs the driver's screen of a bus tracker. On start it fetches the bus's last stored position
 * from the server and marks it on a Google map, and the drive button switches GPS tracking on and
 * off. While tracking, each fix from GpsLocationListener goes through updateWithNewLocation, which
 * redraws the single marker, moves the camera while keeping its zoom, bearing and tilt, posts the
 * coordinates with postData and shows a reverse-geocoded address. lat_s and lng_s hold the latest
 * fix as text and are shared by the stop-registration button, the coordinate panel and postData,
 * so they stay null until the first fix arrives. While driving, the back key needs two presses
 * within two seconds before the process exits.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Location_driver extends FragmentActivity {
	private GoogleMap mapView;
	private LocationManager locManager;
	
	HttpResponse response;
	/**
	 * lat_s and lng_s hold the newest fix as Double.toString text, and Blists holds the
	 * comma-split server reply read in setUpMap.
	 */
	String bestProvider, bis_type, bis_name, bis_mode,lng_s, lat_s;	
	String [] Blists;
	double px_bus,py_bus;
	
	/**
	 * driving_flag is 1 from a start click until 4 s after a stop click. gps_flag is 0 until the
	 * first fix after each start, which triggers the one-time sound and layout reveal. drawable is
	 * the marker icon resource.
	 */
	int driving_flag=0,driving_start=0,gps_flag=0,drawable; 
	
	MediaPlayer stopSound, startSound, gpsSound;
	
	LocationListener locationListener;
	LatLng my_which, bus_which;
	HttpClient httpclient;
    HttpPost httppost;
    
    //카메라 시점
    float tilt_p, bearing_p, zoom_p;       
    TextView st_cur,st_long,st_lat, tx,txt_lat,txt_long, map_tx;
    LinearLayout map_ray;
	Button b_loc,btn_drive_onoff, btn_bus_stop;
	ToggleButton btn_map_onoff;
	ProgressDialog dialog;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_view_driver);
        
        Intent intent1 = new Intent(getIntent());
        // bis_type is read from the "bis_mode" extra and bis_mode from the "bis_type" extra. Every
        // server call below sends bis_type as m_type and bis_mode as m_mode.
        bis_type = intent1.getStringExtra("bis_mode");
        bis_name = intent1.getStringExtra("bis_name");
        bis_mode = intent1.getStringExtra("bis_type");
        
        
        // gpsSound is created once and reused for every first fix, unlike the drive-button
        // players, which are rebuilt on each click.
        gpsSound = MediaPlayer.create(this.getBaseContext(),   R.raw.gps);
        
        tx=(TextView)findViewById(R.id.where);
        
        map_tx=(TextView)findViewById(R.id.map_hint);
        
        txt_lat=(TextView)findViewById(R.id.txt_lat);
        txt_long=(TextView)findViewById(R.id.txt_long);
        st_cur=(TextView)findViewById(R.id.st_cur);
        st_long=(TextView)findViewById(R.id.st_long);
        st_lat=(TextView)findViewById(R.id.st_lat);
        map_ray=(LinearLayout)findViewById(R.id.map_ray);
        
        b_loc  = (Button)findViewById(R.id.btn_bus_location);
		btn_drive_onoff  = (Button)findViewById(R.id.btn_drive_onoff);
		btn_bus_stop  = (Button)findViewById(R.id.btn_bus_stop);
		
		btn_map_onoff  = (ToggleButton)findViewById(R.id.btn_map_onoff);
		
		// At first only the map panel is shown, and the coordinate texts stay hidden until the map
		// toggle is unchecked.
		btn_map_onoff.setVisibility(View.INVISIBLE);
		btn_drive_onoff.setVisibility(View.VISIBLE);
		
     
        txt_lat.setVisibility(View.INVISIBLE);
        
        st_cur.setVisibility(View.INVISIBLE);
        st_long.setVisibility(View.INVISIBLE);
        st_lat.setVisibility(View.INVISIBLE);
        txt_long.setVisibility(View.INVISIBLE);
        map_tx.setVisibility(View.INVISIBLE);
        
        map_ray.setVisibility(View.VISIBLE);
        
        
        // Icon for every bus marker drawn by setUpMap and updateWithNewLocation.
        drawable = R.drawable.busmake;
       
       
        
        btn_map_onoff.setOnClickListener(new Button.OnClickListener()
        {
          public void onClick(View v)
          {
            // Checked shows the map and hides the text panel. Unchecked does the reverse and fills
            // in the latest coordinates, which are still null before the first fix.
            if (btn_map_onoff.isChecked())
            {
        		
           	 txt_lat.setVisibility(View.INVISIBLE);
                st_cur.setVisibility(View.INVISIBLE);
                st_long.setVisibility(View.INVISIBLE);
                st_lat.setVisibility(View.INVISIBLE);
                txt_long.setVisibility(View.INVISIBLE);
                map_tx.setVisibility(View.INVISIBLE);
                map_ray.setVisibility(View.VISIBLE);
            }
            else
            {
            map_tx.setVisibility(View.VISIBLE);
            	map_ray.setVisibility(View.INVISIBLE);
                txt_lat.setVisibility(View.VISIBLE);
                st_cur.setVisibility(View.VISIBLE);
                st_long.setVisibility(View.VISIBLE);
                st_lat.setVisibility(View.VISIBLE);
                txt_long.setVisibility(View.VISIBLE);
                txt_lat.setText(lat_s);
                txt_long.setText(lng_s);
            }      
          }
        });
        
        btn_bus_stop.setOnClickListener(new Button.OnClickListener()
        {
          public void onClick(View v)
          {
    
    		// Registers the current spot as a stop through a GET request. Before the first fix,
    		// lat_s and lng_s are null and go into the URL as the text "null" by string
    		// concatenation.
    		String html = func_opt.DownloadHtml(func_opt.k_html + "/m_bus_stop.php?m_type="+ bis_type + "&m_mode=" + bis_mode + "&m_lat=" + lat_s + "&m_long=" + lng_s);
       		// The reply is reduced to its bare result by stripping newlines and any "null" text.
       		// For example, "null\n1\n" becomes "1", the only value taken as success.
       		html = html.replace("\n", "");
    		html = html.replace("null", "");
    		html = html.trim();
    		if( html.equals("1")){
    			Toast.makeText(Location_driver.this, "정류장이 등록 되었습니다.", Toast.LENGTH_SHORT).show();
    		}
    		else{
    			Toast.makeText(Location_driver.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
    		}
          }
        }
        );
        
		btn_drive_onoff.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){

				// Both players are created again on every click, after the last click's are
				// released, so the isPlaying checks below only see players made by this click.
				if (startSound != null) { startSound.release(); stopSound.release(); }
				startSound = MediaPlayer.create(Location_driver.this.getBaseContext(),   R.raw.bus_start);
				stopSound = MediaPlayer.create(Location_driver.this.getBaseContext(),   R.raw.bus_stop);
	
				 // driving_flag 0 takes the start path. Any other value takes the stop path,
				 // including the 4 s after a stop before the delayed reset runs.
				 if ( driving_flag == 0){
					 if ( stopSound.isPlaying() == true){stopSound.stop(); }
					 startSound.start();
					 location_start();
					
					 // The screen is kept awake from here on for this window.
					 Location_driver.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					 btn_drive_onoff.setBackgroundResource(R.drawable.img07);
					 driving_flag = 1;
					 
					 
				 }else{
					 
					 if ( startSound.isPlaying() == true){
						 startSound.stop();
						 location_check();
					 }
					 stopSound.start();
					
					 // Unregisters the listener and resets gps_flag, so the next start replays the
					 // GPS sound and reveals the layouts again on its first fix.
					 location_stop();
					 
					 // The button turns back 4 s later, without holding up the screen meanwhile.
					 btn_drive_onoff.postDelayed(new Runnable() {
						public void run() {
							btn_drive_onoff.setBackgroundResource(R.drawable.img06);
							driving_flag = 0;
						}
					}, 4000);
				 }
			}
		});
       
		b_loc.setOnClickListener(new Button.OnClickListener()
        {
          public void onClick(View v)
          {
        	  // Recentres on bus_which, which is the server position or the newest fix, keeping
        	  // the user's current zoom, bearing and tilt. bus_which is null until setUpMap
        	  // succeeds or a fix arrives.
        	  tilt_p =  mapView.getCameraPosition().tilt;
          	  bearing_p =  mapView.getCameraPosition().bearing;
          	  zoom_p =  mapView.getCameraPosition().zoom;
          	  
        	  CameraPosition BUS = new CameraPosition.Builder().target(bus_which).zoom(zoom_p).bearing(bearing_p).tilt(tilt_p).build();
	    	  changeCamera(CameraUpdateFactory.newCameraPosition(BUS));
          }
        });
       
        // Runs after all views and listeners are bound, because setUpMap makes b_loc visible.
        setUpMapIfNeeded();
        
    }
    
    /**
     * Fetches the map from the fragment at most once. If getMap returns null, setUpMap is skipped
     * and mapView stays null.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mapView == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mapView != null) {
                setUpMap();
            }
        }
    }
    
    /**
     * Shows the bus's last stored position as the only marker, with the camera fixed at zoom 17,
     * bearing 50 and tilt 10.
     */
    private void setUpMap() {
    	// The reply is expected as "latitude,longitude"; any other text, such as "" or "error",
    	// gets the retry dialog.
    	String bus_where = func_opt.DownloadHtml(func_opt.k_html + "/m_gps_check.php?m_type="+ bis_type + "&m_mode=" + bis_mode ).trim();
		if ( !(bus_where.equals("")) && !(bus_where.equals("error")) && bus_where.matches("(?s)-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?(,.*)?")){
			// Example: "37.5,127.0" splits into {"37.5","127.0"}. Any third part the pattern
			// allows is ignored.
			Blists = bus_where.split(",");
			px_bus = Double.valueOf(Blists[0]);
			py_bus = Double.valueOf(Blists[1]);
			bus_which = new LatLng(px_bus, py_bus);
	        b_loc.setVisibility(View.VISIBLE);
	        mapView.clear();
	        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	        mapView.addMarker(new MarkerOptions().position(bus_which).title(func_opt.k_name).icon(BitmapDescriptorFactory.fromResource(drawable)));
	        
	        CameraPosition BUS = new CameraPosition.Builder().target(bus_which).zoom(17.0F).bearing(50.0F).tilt(10.0F).build();
	    	mapView.moveCamera(CameraUpdateFactory.newCameraPosition(BUS));
		}else{
			// Retry calls setUpMap again, which repeats the request. Each further failure shows a
			// fresh dialog of its own.
			new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage("연결상태가 불안정 합니다. 재시도 해주세요.")
			.setPositiveButton("재시도",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						setUpMap();
					}
		 			}).show();
		}
	}
    
    /**
     * Registers a new GpsLocationListener on the GPS provider only, asking for fixes at most every
     * 10000 ms and after 20 m of movement. locationListener keeps only the newest one, and that is
     * the listener location_stop removes.
     */
    public void location_check(){
    	
    	
    	tx.setText("GPS수신 대기중입니다.");
    	
    	locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	
    	bestProvider = LocationManager.GPS_PROVIDER;
		boolean isGPS = locManager.isProviderEnabled(bestProvider); 
		
		if (isGPS){
     		locationListener = new GpsLocationListener();
     		locManager.requestLocationUpdates(bestProvider, 10000, 20, locationListener);
     	}else{	
     		// With GPS off, both buttons close this activity; the settings button opens the system
     		// location settings first.
     		new AlertDialog.Builder(this)
     	        .setTitle("GPS 확인")
     	        .setMessage("GPS 기능이 제대로 작동하지 않습니다.\n GPS 위성 사용 메뉴를 선택 해 주세요.")
     	        .setPositiveButton("설정",
     	                new DialogInterface.OnClickListener() {
     	                    public void onClick(DialogInterface dialog,
     	                            int whichButton) {
     	                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
     	                        finish();
     	                    }
     	                })
     	        .setNegativeButton("취소",
     	                new DialogInterface.OnClickListener() {
     	                    public void onClick(DialogInterface dialog,
     	                            int whichButton) {
     	                        finish();
     	                    }
     	                }).show();
     	}
    	
    }

    
    /**
     * driving_start is set here and cleared again in location_stop.
     */
    public void location_start(){
    	driving_start = 1;
    	location_check();
 	}
 	
 	/**
 	 * If no listener has been created yet, only the two flags are reset.
 	 */
 	public void location_stop(){
    		if (locationListener!=null){
    			locManager.removeUpdates(locationListener);
    		}
    		gps_flag = 0;
    		driving_start = 0;
    	}

    /**
     * Forwards fixes to updateWithNewLocation. A disabled provider passes null, which that method
     * ignores, so the last marker and text stay in place.
     */
    private class GpsLocationListener implements LocationListener
    {

    	@Override
    	public void onLocationChanged(Location location)
    	{
    		updateWithNewLocation(location);
    	}

    	
    	@Override
    	public void onProviderDisabled(String provider)
    	{
    		updateWithNewLocation(null);
    	}

    	@Override
    	public void onProviderEnabled(String provider)
    	{
    	}

    	@Override
    	public void onStatusChanged(String provider, int status, Bundle extras)
    	{

    	}

    }

    
    /**
     * Null is ignored. Otherwise the order matters: lat_s, lng_s and bus_which are set before
     * postData sends them and before the marker and camera use bus_which.
     */
    public void updateWithNewLocation(Location location){
    	if (location != null){
    		// Only the first fix after each start plays the GPS sound and makes the map and info
    		// layouts visible.
    		if (gps_flag == 0)
    		{
    			gpsSound.start();
    			
    		//수신 화면 전개
    		RelativeLayout rl= (RelativeLayout) findViewById((R.id.mapv));
    		rl.setVisibility(View.VISIBLE);
    		LinearLayout lo= (LinearLayout) findViewById((R.id.layout1));
    		lo.setVisibility(View.VISIBLE);
    		gps_flag = 1;
    		}
    			
    		    // Clearing first leaves exactly one marker on the map, the one for the newest fix.
    		    mapView.clear();
				lat_s = Double.toString(location.getLatitude()); 
     			lng_s = Double.toString(location.getLongitude());
     			bus_which = new LatLng(location.getLatitude(), location.getLongitude());   			
     			// 기록요청 START
     			postData();
     			
     			//My Marker
     			mapView.addMarker(new MarkerOptions().position(bus_which).title(func_opt.k_name).icon(BitmapDescriptorFactory.fromResource(drawable)));
     			     			 
     			// 현재 카메라 시점을 유지하며 새 위치로 이동
              	tilt_p =  mapView.getCameraPosition().tilt;
              	bearing_p =  mapView.getCameraPosition().bearing;
              	zoom_p =  mapView.getCameraPosition().zoom;
              	CameraPosition MY = new CameraPosition.Builder().target(bus_which).zoom(zoom_p).bearing(bearing_p).tilt(tilt_p).build();
              	changeCamera(CameraUpdateFactory.newCameraPosition(MY));
    			 
     			// Convert Lat Long To Place
    			Geocoder gcK = new Geocoder(getApplicationContext(), Locale.KOREA);
     			 try {
     				List<Address> addresses = gcK.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
     				if (addresses == null || addresses.isEmpty()) {
     					tx.setText("등록되지 않은 주소입니다.");
     				} else {
     					Address address = addresses.get(0);
     					// Joins sub-locality and street with no separator. txt_lat and txt_long
     					// are refreshed only when a match is found, while lat_s and lng_s were
     					// already updated either way.
     					tx.setText("현재 위치:" + address.getSubLocality() + address.getThoroughfare());  
     					txt_lat.setText(lat_s);
     					txt_long.setText(lng_s);
     					
     				}
     			} catch (IOException e) {
     				e.printStackTrace();
     			}
     			 
     			 
 		}
    }
 
    /**
     * Animates with no completion callback.
     */
    private void changeCamera(CameraUpdate update) {
    	changeCamera(update, null);
    }
 
    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
    	mapView.animateCamera(update, callback);
   
    }
    
    /**
     * Posts the latest fix as the form fields m_type, m_mode, m_lat and m_long, building a new
     * DefaultHttpClient for each call. The reply is stored in response.
     */
    public void postData() {
        // Create a new HttpClient and Post Header
    	StringBuilder body= new StringBuilder();
    	
    	this.httpclient = new DefaultHttpClient();
        //연결 실패와 소켓 실패에 대한 설정.
        HttpParams par = new BasicHttpParams();
        // Connecting and reading the reply each give up after 3000 ms.
        HttpConnectionParams.setConnectionTimeout(par, 3000);
        HttpConnectionParams.setSoTimeout(par, 3000);
        // The timeouts are attached to this request's params, not to the client.
        this.httppost = new HttpPost(func_opt.k_html + "/bus_location_set.php");
        this.httppost.setParams(par);
        
        try {
        		//POST 전송안에 들어갈 변수와 내용들을 담는다.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("m_type", bis_type));
                nameValuePairs.add(new BasicNameValuePair("m_mode", bis_mode));
                nameValuePairs.add(new BasicNameValuePair("m_lat", lat_s));
                nameValuePairs.add(new BasicNameValuePair("m_long", lng_s));
                
                this.httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                body.append(nameValuePairs);
            //전송한다. 
            response = this.httpclient.execute(this.httppost);
        } catch (IOException e) {
      
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  	  if(keyCode==KeyEvent.KEYCODE_BACK)
	  	{
  		  // While driving, the first press only warns and opens a 2000 ms window, and a second
  		  // press inside it unregisters the listener and ends the process. Example: presses at 0
  		  // ms and 1500 ms exit. A press at 2500 ms finds the counter already reset to 0 and
  		  // counts as a new first press.
  		  if ( driving_flag != 0 ){
				
		  		//'back'버튼을 감지하는 로직 추가.
				long currentTime = System.currentTimeMillis(); 
				func_opt.backKeyClick++;
			         
					if(func_opt.backKeyClick == 1){
						  func_opt.backKeyClickTime = System.currentTimeMillis();
			               Toast t = Toast.makeText(getBaseContext(), "'" + func_opt.k_name + "'차량 운행" + func_opt.k_end, Toast.LENGTH_SHORT);  
			               t.setDuration(2000);
			               t.show();
			                
			               // The counter is reset on a background thread after 2000 ms, so the
			               // window closes even if no second press comes.
			               new Thread(new Runnable(){
			                     public void run(){
			                        try{
			                             Thread.sleep(2000);
			                        }catch(InterruptedException e){
			                             e.printStackTrace();
			                        }
			                         func_opt.backKeyClick = 0;
			                   }
			                 }).start();
			               
			          } else if(func_opt.backKeyClick == 2){
			                // If the time check fails, the counter is still zeroed below, so the
			                // next press starts over as a first press.
			                if(currentTime - func_opt.backKeyClickTime <= 2000){
			                      locManager.removeUpdates(locationListener);
			                      System.exit(0);
			                        
			               }
			                func_opt.backKeyClick = 0;
			               
			               
			          }
				// Consuming the key keeps the default back handling from closing the activity
				// while driving.
				return true;
			} else {
				// When not driving, the activity is finished and the key still goes on to the
				// default handler.
				finish();
			}
	  	}
	        
	        return super.onKeyDown(keyCode, event);
    }

    
}
