/*
 * Shows a map centred on a location saved in preferences, then asks a server whether bus GPS data
 * is available and, if so, polls for the bus position every 10 seconds and draws it as one marker.
 * onCreate reads the intent extras and preferences, then setUpMapIfNeeded leads to setUpMap,
 * way_start and gps_view. The polling thread writes px_bus, py_bus and bus_which and posts message
 * codes to handler, which changes the map on the UI thread. Two buttons animate the camera to the
 * bus or to the device while keeping the current zoom, bearing and tilt.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Location_User extends FragmentActivity
{
	/**
	 * Set to this activity in onCreate and kept in a static field.
	 */
	public static Context mc;
	private GoogleMap mapView;
	/**
	 * Filled from intent extras. bis_mode is sent as the m_type query parameter and bis_type as
	 * m_mode.
	 */
	String bis_name,bis_event,bis_type,bis_mode;
	String[] loc,Clist,Blist,Blists;
	/**
	 * Copied from the current camera before each recentre so that only the target changes.
	 */
	float tilt_p,bearing_p,zoom_p;
	String bus_where,k_mode;
	private Marker mMarker;
    double distance;
    int distance_check=0;
	/**
	 * The bus coordinates start at 0, so bus_which points at (0,0) until the first successful
	 * poll.
	 */
	double px_bus=0,py_bus=0,px_my=0,py_my=0;
	LatLng my_which,bus_which;
	TextView tx;
	String my_level,my_Code;
	WordDBHelper mHelper;
	int drawable;
	Button b_loc,m_loc;
	/**
	 * Held so that onDestroy can interrupt the polling loop.
	 */
	Thread pollThread;

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_view_driver);
        mc=this;
        ImageView img_vis=(ImageView)findViewById(R.id.img_vis);
        b_loc=(Button)findViewById(R.id.btn_bus_location);
        m_loc=(Button)findViewById(R.id.btn_my_location);
        tx=(TextView)findViewById(R.id.where);
        Intent intent=new Intent(getIntent());
        bis_type=intent.getStringExtra("bis_type");
        bis_name=intent.getStringExtra("bis_name");
        bis_mode=intent.getStringExtra("bis_mode");
        bis_event=intent.getStringExtra("bis_event");
        mHelper=new WordDBHelper(this);
        SharedPreferences prefs=getSharedPreferences("PrefName", Context.MODE_PRIVATE);
        // The preference holds "lat,lng". loc[0] is the latitude and loc[1] the longitude.
        loc=prefs.getString("location", null).split(",");
        my_level=prefs.getString("level", null);
        my_Code=prefs.getString("code", null);
		px_my=Double.valueOf(loc[0]);
		py_my=Double.valueOf(loc[1]);   	
        my_which=new LatLng(px_my,py_my);
        bus_which=new LatLng(px_bus, py_bus);
        drawable=R.drawable.busmake;
        img_vis.setVisibility(View.VISIBLE);
        b_loc.setVisibility(View.VISIBLE);
        m_loc.setVisibility(View.VISIBLE);
		// This must run after my_which is set, because setUpMap centres the camera on it and also
		// starts the server check.
		setUpMapIfNeeded();
        b_loc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	tilt_p=mapView.getCameraPosition().tilt;
            	bearing_p=mapView.getCameraPosition().bearing;
            	zoom_p=mapView.getCameraPosition().zoom;
            	CameraPosition BUS=new CameraPosition.Builder().target(bus_which).zoom(zoom_p).bearing(bearing_p).tilt(tilt_p).build();
            	changeCamera(CameraUpdateFactory.newCameraPosition(BUS));
            }
        });
        m_loc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// getMyLocation stays null until the map has a device fix, and the button does
            	// nothing until then.
            	if(mapView.getMyLocation()!=null)
            	{
            	my_which=new LatLng(mapView.getMyLocation().getLatitude(),mapView.getMyLocation().getLongitude());
            	tilt_p=mapView.getCameraPosition().tilt;
            	bearing_p=mapView.getCameraPosition().bearing;
            	zoom_p=mapView.getCameraPosition().zoom;
            	CameraPosition MY=new CameraPosition.Builder().target(my_which).zoom(zoom_p).bearing(bearing_p).tilt(tilt_p).build();
            	changeCamera(CameraUpdateFactory.newCameraPosition(MY));
            	}
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Ends the bus position polling that gps_view started.
        if (pollThread != null) pollThread.interrupt();
        super.onDestroy();
    }

    private void setUpMapIfNeeded()
    {
        if (mapView == null)
        {
            // If getMap returns null, nothing is set up, so neither the server check nor the
            // polling starts.
            mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
            if (mapView != null)
            {
                setUpMap();
            }
        }
     }
    
    private void setUpMap()
    {
        mapView.clear();
        mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapView.setMyLocationEnabled(true);
        // The map's own location button is hidden. m_loc does the recentring instead.
        mapView.getUiSettings().setMyLocationButtonEnabled(false);
        CameraPosition cameraPosition=new CameraPosition.Builder().target(my_which).zoom(17).bearing(53).build();
        mapView.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        way_start();
    }
    
    public void way_start()
    {
    	// The download runs on whichever thread calls way_start. On the first call that is the UI
    	// thread, through onCreate.
    	bus_where=func_opt.DownloadHtml(func_opt.k_html+"/m_gps_check.php?m_type="+bis_mode+"&m_mode="+bis_type);
    	// The reply has "null", newlines and "<br>" removed before splitting. For example
    	// "37.1,127.2,500<br>" gives three fields, and the third becomes k_mode.
    	Blists=bus_where.replace("null", "").replace("\n","").replace("<br>","").trim().split(",");
		// Fewer than three fields, an empty first field or "error" counts as a failed check. The
		// retry button runs the whole check again.
		if(Blists.length>2 && !Blists[0].equals("") && !Blists[0].equals("error"))
		{
			tx.setText("현재 상태 : GPS 수신상태 양호");
			// The third field is kept as text. Distance_Check parses it as a whole-number distance
			// limit.
			k_mode=Blists[2];
			gps_view();
		}
		else
		{
			tx.setText("현재 상태 : 통신상태 불량");
			new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage("연결상태가 불안정 합니다. 재시도 해주세요.")
			.setPositiveButton("재시도", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
	    			// The retry reruns the whole check, including the download, and may show this
	    			// dialog again.
	    			way_start();
				}
			})
			.show();
		}
    }
    
    public void gps_view()
    {
		// Polls the bus position every 10 seconds until onDestroy interrupts it. Map changes are
		// sent to the handler rather than made on this worker thread.
		pollThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				while(true)
				{
					Clist=null;
			    	String where=func_opt.DownloadHtml(func_opt.k_html+"/m_bus_location.php?m_type="+bis_mode+"&m_mode="+bis_type).trim();
			    	// The reply "2", an empty reply or "error" means there is no bus position.
			    	// Message 1 clears the map and shows a toast.
			    	if(where.equals("2") || where.equals("") || where.equals("error"))
			    	{
			    		handler.sendEmptyMessage(1);
			    	}
			    	else
			    	{
			    		// A usable reply is "lat,lng"; only the first two fields are read. Any other
			    		// reply counts as no bus position.
			    		Clist=where.split(",");
			    		try
			    		{
			    			px_bus=Double.parseDouble(Clist[0].trim().toString());
			    			py_bus=Double.parseDouble(Clist[1].trim().toString());
			    			// A new LatLng is made on each poll. The handler and the bus button
			    			// read whichever one was stored last.
			    			bus_which=new LatLng(px_bus, py_bus);
			    			handler.sendEmptyMessage(2);
			    		}
			    		catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
			    		{
			    			handler.sendEmptyMessage(1);
			    		}
			    	}
					try
					{
						// An interrupt that arrives during the download is caught at this sleep,
						// which throws at once when the interrupt flag is set, and the thread then
						// returns.
						Thread.sleep(10000);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		});
		pollThread.start();
    }
    
    public void map_point()
    {
         // No clear is done first, so each call adds a marker on top of those already shown.
         mMarker=mapView.addMarker(new MarkerOptions()
         .position(bus_which).title(func_opt.k_name)
         .icon(BitmapDescriptorFactory.fromResource(drawable)));
    }
    
    public void map_point2()
    {
    	// Unlike map_point, this removes all earlier markers and rebuilds bus_which from px_bus
    	// and py_bus.
    	mapView.clear();
    	bus_which=new LatLng(px_bus, py_bus);
         mMarker=mapView.addMarker(new MarkerOptions()
         .position(bus_which).title(func_opt.k_name)
         .icon(BitmapDescriptorFactory.fromResource(drawable)));
    }
    
    /**
     * The Handler is made at field initialisation on the UI thread, so handleMessage runs there.
     * Code 0 reverse-geocodes the bus position into the status text, code 1 clears the map and
     * shows a toast, and code 2 replaces the map contents with one bus marker.
     */
    Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==0)
			{
				Geocoder gcK=new Geocoder(getBaseContext(), Locale.KOREA);
				try
				{
					// Asks for at most one address for the bus's latitude and longitude. If an
					// IOException occurs, the status text is left as it was.
					List<Address> list=gcK.getFromLocation(px_bus, py_bus,1);
					if(list==null || list.isEmpty())
					{
						tx.setText("등록되지 않은 주소입니다.");
					}
					else
					{
						Address gc=list.get(0);
						tx.setText("현재 위치:"+gc.getSubLocality()+gc.getThoroughfare());
					}
			    } 
				catch (IOException e)
				{
			        e.printStackTrace();
			    }
			}
			else if(msg.what==1)
			{
				mapView.clear();
				Toast.makeText(Location_User.this,"주변에 차량이 없습니다.\n 잠시 후 확인 하세요", 50).show();
			}
			else if(msg.what==2)
			{
				// Clearing first keeps a single bus marker on the map across polls.
				mapView.clear();
				mMarker=mapView.addMarker(new MarkerOptions()
		         .position(bus_which).title(func_opt.k_name)
		         .icon(BitmapDescriptorFactory.fromResource(drawable)));
			}
		}
	};

    
    public void Distance_Check()
    {
    	// distanceTo returns metres as a float. The text before the decimal point is taken as the
    	// whole metres. For example, 1234.56 gives "1234". With k_mode "1500", 1234 < 1500, so
    	// map_point draws the bus. Otherwise message 1 is sent.
    	distance=0.0;
        Location locationA = new Location("point A");
        locationA.setLatitude(px_bus);
        locationA.setLongitude(py_bus);
        Location locationB = new Location("point B");
        locationB.setLatitude(px_my);
        locationB.setLongitude(py_my);
        distance = locationA.distanceTo(locationB);
        String ls=distance+"";
        String ls_int=ls.split("\\.")[0];
        int blist_int=Integer.parseInt(k_mode);
        if(Integer.parseInt(ls_int)<blist_int)
        {
        	map_point();
        }
        else
        {
        	handler.sendEmptyMessage(1);
        }
    }
    
	private void changeCamera(CameraUpdate update)
    {
        // Passes no callback, so nothing runs when the animation finishes or is cancelled.
        changeCamera(update,null);
    }
    
    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback)
    {
        // Animates the move, whereas setUpMap jumps straight to its first position with
        // moveCamera.
        mapView.animateCamera(update,callback);
    }
}
