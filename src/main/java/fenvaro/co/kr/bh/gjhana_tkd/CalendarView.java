/*
 * Shows a month calendar grid and, below it, the list of schedule entries for that month. The
 * entries are fetched from the server, and users can add or delete them depending on the stored
 * level. db() builds the adapters and reloads. load_date_up writes the "yyyy-MM" key into date_up,
 * and load_month must run after it because it reads that key. load_month downloads and parses the
 * month's rows into arGeneral (the list), items (dates handed to CalendarAdapter by
 * calendarUpdater) and Clist (raw rows reused on tap). Month navigation changes the shared month
 * Calendar in place and then reloads, and a successful upload or a delete runs db() again.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView extends Activity {	

	/**
	 * The month being displayed. setNextMonth and setPreviousMonth change this same object, and it
	 * is the object handed to CalendarAdapter.
	 */
	public  Calendar month;
	/**
	 * Cloned from month in db(), so the 7-day advance in calendarUpdater never moves the displayed
	 * month.
	 */
	public  Calendar itemmonth;
	public CalendarAdapter adapter;
	public  Handler handler;
	/**
	 * Date part (text before the first space of field 4) of each parsed row, in row order. It is
	 * the same list instance every time calendarUpdater passes it to the adapter.
	 */
	public  ArrayList<String> items;
	public  ArrayList<String> items2;
	private boolean mLockListView;
	
	String month_final;
	/**
	 * "1" when the skip checkbox is checked, otherwise "0". It is sent as the push_check
	 * parameter.
	 */
	String push_check;

	
	String time_check;
    String name;
	String code;
    /**
     * Every row accepted by load_month, joined with "<br>" in the same order as arGeneral, so a
     * list position maps back to its raw row.
     */
    StringBuffer Clist;
    /**
     * "yyyy-MM" key used as the month parameter of month_list.php.
     */
    String date_up;
    /**
     * Read from preferences. "1" can only view (tapping a date just toasts it), while "2" and "3"
     * can also delete entries.
     */
    String my_level;
	String[] arr_Acode;
	
	String cate1;
	String[] Alist;
	String[] Blist;
	String[] Dlist;
	String school;
	

	ListView listViews;

	
	GridView gridview;
	RelativeLayout previous;
	TextView title;
	EditText f_item;
	LinearLayout linear;
	CheckBox skip;
	/**
	 * Keeps the tapped date until the time picker callback, which builds month_final from it.
	 */
	String selectedGridDate2;
	
	int yy;
    int mm;
    
	
	/**
	 * Backing list of MyAdapter. load_month clears and refills it.
	 */
	ArrayList<MysItem2> arGeneral;
	MysListAdapter2 MyAdapter;
	ArrayAdapter<MysItem2> MysListAdapter;

	private TextView mTimeDisplay;
	static final int TIME_DIALOG_ID = 0;
    /**
     * Defaults to the current time in db(), then is overwritten by each time-picker choice.
     */
    private int mHour;
    private int mMinute;	
    private ArrayAdapter<String> adapter2;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The views are looked up before db() because db() uses title and gridview right away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		title = (TextView) findViewById(R.id.title);
        gridview = (GridView) findViewById(R.id.gridview);
        previous = (RelativeLayout) findViewById(R.id.previous);

        
        SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
	     
		code = prefs.getString("code", "");
		my_level = prefs.getString("level", "");
		name = prefs.getString("name", "");
		
      	// Builds the adapters and loads the current month before any listener can fire.
      	db();
      	
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();

            }
        });
        RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNextMonth();
                refreshCalendar();

            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				
				// The cell's date string. Its third dash-separated part is taken as the day
				// number.
				final String selectedGridDate = CalendarAdapter.dayString.get(position);
				String gridvalueString = selectedGridDate.split("-")[2].replaceFirst("^0*", "");// 날짜 형식을 맞추기 위해 1~9일앞의 0을 제외
   		
				int gridvalue = Integer.parseInt(gridvalueString);
				
				// Cells in the first row showing a day above 10 belong to the previous month, and
				// cells past position 28 showing a day below 7 belong to the next. For example,
				// day 30 at position 2 switches back one month.
				if ((gridvalue > 10) && (position < 8)) {
					setPreviousMonth();
					refreshCalendar();
				} else if ((gridvalue < 7) && (position > 28)) {
					setNextMonth();
					refreshCalendar();
				}
				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				

				if (my_level.equals("1")) {
					showToast(selectedGridDate);
				}
				
				else {
					selectedGridDate2 = selectedGridDate;
					// Inflated fresh on every tap, so f_item and skip point at this dialog's
					// views. upload_schedule reads them later.
					linear = (LinearLayout) View.inflate(CalendarView.this, R.layout.group_chat3, null);
					f_item = (EditText)linear.findViewById(R.id.f_item);
					skip = (CheckBox) linear.findViewById(R.id.skip);

					new AlertDialog.Builder(CalendarView.this)
					
					.setTitle(selectedGridDate)
					.setMessage(selectedGridDate + "날의 일정을 등록해주세요.")
					 .setView(linear)
					.setPositiveButton("시간설정", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							   
							// Accepts only 2 to 13 characters. A single character or 14 characters
							// shows the warning and the time picker never opens.
							if ((f_item.getText().length() == 1) || (f_item.getText().length() == 0) || (f_item.getText().length() > 13)) {
								Toast.makeText(CalendarView.this, 
										"일정은 2글자 이상13글자 이하로 적어주세요.",
										Toast.LENGTH_SHORT).show();
							} else {
								// Managed dialog: the Activity builds it through onCreateDialog on
								// the first show and reuses it afterwards.
								showDialog(TIME_DIALOG_ID);
							}
						}
					}).setNeutralButton("취소", null).show();
				}
					
			

			}
		});

    }
	
	/**
	 * Rebuilds the list adapter, the calendar adapter and the item lists, then reloads the shown
	 * month. onCreate, a successful upload and a delete all call it.
	 */
	public void db() {
		Log.e("1111111", "11111111");
    	mTimeDisplay = (TextView)findViewById(R.id.timeDisplay);
    	
        // Starting time the time picker offers the first time it is built.
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        
        arGeneral = new ArrayList<MysItem2>();
		MyAdapter = new MysListAdapter2(this, R.layout.month_view, arGeneral );
		listViews = (ListView) findViewById(R.id.listViews);
		listViews.setAdapter( MyAdapter );
        
		if (month == null) month = Calendar.getInstance(); // a reload keeps the month shown
        itemmonth = (Calendar) month.clone();

        items = new ArrayList<String>();
        items2 = new ArrayList<String>();

        adapter = new CalendarAdapter(this, month);
		
        gridview.setAdapter(adapter);
        handler = new Handler();
        // Posted to run after this call returns, so when db() runs on the main thread, load_month
        // below has already filled items by then.
        handler.post(calendarUpdater);

        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        refreshCalendar();
        
        // Order matters: load_month reads the date_up that load_date_up writes.
        load_date_up();
        load_month();
	}
	
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
 			// Back twice within 2000 ms exits. The first press shows a toast, and a background
 			// thread resets the shared counter after 2 s. For example, presses at 0 and 1500 ms
 			// exit, while a second press at 2500 ms counts as a first press again.
 			if (keyCode == KeyEvent.KEYCODE_BACK) 
 			{
    	
   			long currentTime = System.currentTimeMillis();
   			func_opt.backKeyClick++;

   			if( func_opt.backKeyClick == 1 ){
    				func_opt.backKeyClickTime = System.currentTimeMillis();
  
    				Toast t = Toast.makeText( getBaseContext(), "'" + func_opt.k_name + func_opt.k_end, Toast.LENGTH_SHORT);
   				t.setDuration( 2000 );
   				t.show();
    				Thread th = new Thread( new Runnable() {
    					public void run() {
    						try {
    							Thread.sleep(2000);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
   						func_opt.backKeyClick = 0;
   					}
    				});
   				th.start();
   			}
  
   			else if( func_opt.backKeyClick == 2 ){
    	
    				if( currentTime - func_opt.backKeyClickTime <= 2000 ) {
    					System.exit(0);
    				}
    	
    				func_opt.backKeyClick = 0;
   			}

 			// Back is always consumed, so the Activity is never finished by the default handling.
 			return true;
    
			}
				return super.onKeyDown(keyCode, event);
				
		}

	   @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        case TIME_DIALOG_ID:
	            // false selects the 12-hour picker layout.
	            return new TimePickerDialog(this, 
	                    mTimeSetListener, mHour, mMinute, false);
	        }
	        return null;
	    }
	   
	   /**
	    * Choosing a time stores it, and updateDisplay then uploads the entry straight away.
	    */
	   private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		        new TimePickerDialog.OnTimeSetListener() {
		            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		                mHour = hourOfDay;
		                mMinute = minute;
		                updateDisplay();
		            }
		        };
		        
		    public void load_date_up() {
		    	
		    	
 				String year = Integer.toString(month.get(Calendar.YEAR));
				// Calendar.MONTH is zero-based, hence the +1. The chain below pads 1 to 9 with a
				// zero: MONTH 8 gives "9", then "09". Values 10 to 12 pass through unchanged.
				String mon = Integer.toString(month.get(Calendar.MONTH)+1);
           
           if( mon.equals( "1")){
        	  mon = "01";
           } 
           else if( mon.equals( "2")){
          	  mon = "02";
             } 
           else if( mon.equals( "3")){
          	  mon = "03";
             } 
           else if( mon.equals( "4")){
          	  mon = "04";
             } 
           else if( mon.equals( "5")){
          	  mon = "05";
             } 
           else if( mon.equals( "6")){
          	  mon = "06";
             } 
           else if( mon.equals( "7")){
          	  mon = "07";
             } 
           else if( mon.equals( "8")){
          	  mon = "08";
             } 
           else if( mon.equals( "9")){
          	  mon = "09";
             } 
          
           date_up = year + "-" + mon;
		    	
		    }
		    
		    public void load_month() {
		    	
		    	arGeneral.clear();
		    	Clist = new StringBuffer();
       	        items.clear();
       	        
       	        // Blocking download of the month's rows for date_up.
       	        cate1 = func_opt.DownloadHtml( func_opt.k_html + "/month_list.php?month="+  date_up );

				 // An answer that is empty after removing newlines and "null" means no entries.
				 // Any other answer except "error" is parsed, and "error" falls to the retry
				 // branch.
				 if (cate1.replace("\n", "").replace("null", "").trim().equals("")) {

				    	if (my_level.equals("1")) {
						Toast.makeText(CalendarView.this, 
								"등록된 일정이 없습니다.",
								Toast.LENGTH_SHORT).show();
				    	arGeneral.clear();
			            MyAdapter.notifyDataSetChanged();
						} else {
			            Toast.makeText(CalendarView.this, 
						"등록된 일정이 없습니다. 위 달력에서 원하시는 날을 누르신 후 일정을 등록해 주세요.",
						Toast.LENGTH_SHORT).show();
				    	arGeneral.clear();
			            MyAdapter.notifyDataSetChanged();

				    			}
				 }
				 
				 // 아닐때의 상황
		          else if (!cate1.replace("\n", "").replace("null", "").trim().equals("error")) {
		        	  

	if (my_level.equals("2") || my_level.equals("3")) {
		Toast.makeText(CalendarView.this,
				"아래 일정목록에서 원하시는 일정을 누르시면 삭제가 가능합니다.",
				Toast.LENGTH_SHORT).show(); }
		        	  
		        	  Log.e("cate1", cate1);

		        	   // Rows are separated by "<br>" and fields by ",". Each row needs at least
		        	   // six fields, because fields 4 (date and time) and 5 (text) are read.
		        	   Alist =  cate1.trim().split("<br>");
		        	   Log.e("Alist[0]", Alist[0]);

		        		Blist = null;
		        		Dlist = null;

		        		Log.e("Alist.length", Alist.length + "" );

						for (int i = 0; i < Alist.length; i++) {
				
		      Blist = Alist[i].trim().split(",");
		      Log.e("Blist.length" , Blist.length+"");
		      
		      
		      if( Blist.length >  0 ){
		      
		      MysItem2 mi = new MysItem2( Blist[4], Blist[5]);

		      Log.e("Blist[4]" , Blist[4] );

		      
		      Dlist = Blist[4] .trim().split(" ");
		      
		      Log.e("Dlist[0]", Dlist[0]);
		      
		      items.add(Dlist[0]);
		      arGeneral.add(mi);
		      
		      // Appended only after the row has been added to arGeneral, keeping positions aligned
		      // with Clist.
		      Clist.append(Alist[i]).append("<br>");}
		      }

					
		
		listViews.clearChoices();
        MyAdapter.notifyDataSetChanged();
        
        mLockListView = false;
        
		// Registered again on each successful load, replacing the previous listener.
		listViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
				
				// Re-splits Clist so that position selects the same row shown in the list.
				Alist =  Clist.toString().split("<br>");
				final String[] arr_Acode = Alist[position].split(",");
				
				   Log.e("arr_Acode[0]",arr_Acode[0]);
				   Log.e("arr_Acode[1]",arr_Acode[1]);
				   Log.e("arr_Acode[2]",arr_Acode[2]);
				   Log.e("arr_Acode[3]",arr_Acode[3]);
				   Log.e("arr_Acode[4]",arr_Acode[4]);
				   Log.e("arr_Acode[5]",arr_Acode[5]);

				   if (my_level.equals("2") || my_level.equals("3")) {
				
					      new AlertDialog.Builder(CalendarView.this).setTitle(arr_Acode[4]).setMessage("'" + arr_Acode[4] + "' 날의 " + " : '" + arr_Acode[5] + "' 일정을 삭제하시겠습니까?")
					      .setPositiveButton("삭제",
					              new DialogInterface.OnClickListener(){
					                  public void onClick(DialogInterface dialog,int whichButton){
					                      // Field 0 of the row identifies the entry to delete.
					                      String del = func_opt.DownloadHtml( func_opt.k_html + "/month_delete.php?Code=" + func_opt.myEncoder(arr_Acode[0]) ).trim();
					                      if (del.replace("\n", "").equals("error") || del.equals("")) Toast.makeText(CalendarView.this, "통신이 원활하지않거나 서버에 일시적 오류가 발생하였습니다. 잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
					                      // Reloads whether or not the delete reported an error.
					                      db();
					                      }})
					                      .setNegativeButton("취소",null).show();

					      }}});
				
		listViews.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {

					// Long press is consumed and does nothing.
					return true;}});
			}	
				
		          else {
		            
		            	  
		            	  Toast.makeText(CalendarView.this, 
								"접속이 지연되었습니다. \n 다시한번 시도해 주세요.",
								Toast.LENGTH_SHORT).show();
				    		

		            	  arGeneral.clear();
		            	  
		            	  listViews.setAdapter(MyAdapter);
				            MyAdapter.notifyDataSetChanged();
		            	
		            	new AlertDialog.Builder(CalendarView.this)
		            
		            		.setTitle("일정 새로고침")
		            		.setPositiveButton("새로고침",new DialogInterface.OnClickListener() {
		         
		                    	  public void onClick(DialogInterface dialog,int position) {
		                    		  
		                    		 // Retries with the same date_up.
		                    		 load_month();
		                    	  }
		                    						}).setNegativeButton("취소", null).show();
		             
		          }
				          
				}

    /**
     * Formats the chosen time as "HH:mm" and then uploads. For example, 9 and 5 become "09:05",
     * and month_final becomes the tapped date plus " 09:05".
     */
    private void updateDisplay() {
        mTimeDisplay.setText(
            new StringBuilder()
                    .append(pad(mHour)).append(":")
                    .append(pad(mMinute)));
        
        time_check = mTimeDisplay.getText().toString();
       
        
        month_final = selectedGridDate2 + " " +  time_check ;
        Log.e("month_final", month_final);
        
        upload_schedule();
    	
    }
    
    public void upload_schedule() {
    	
    	// Read from the checkbox of the most recently inflated add dialog.
    	boolean skip_checked = skip.isChecked();
        Log.e("ccc", skip_checked+"");

    	if (skip_checked) {
    		Log.e("ttttttttt", "ttttttttttt");
    		push_check = "1";
    			
    	} else {
    		Log.e("fffffffff", "ffffffffffff");
    		push_check = "0";

    	}
    	Log.e("push_check", push_check);
    	
	       // Each value is passed through func_opt.myEncoder before being put in the query. The
	       // reply is trimmed before the checks below.
	       String kno =  func_opt.DownloadHtml( 
	        		func_opt.k_html + "/month_upload.php?"
	        		+ "coment=" + func_opt.myEncoder( f_item.getText().toString() )
	        		+ "&code=" + func_opt.myEncoder( code ) 
	        		+ "&month=" + func_opt.myEncoder( month_final )
	        		+ "&user=" + func_opt.myEncoder( name )
	        		+ "&push_check=" + func_opt.myEncoder( push_check )
	        		).trim();

			if( kno.replace("\n", "").equals( "error" ) ) {
						
				Toast.makeText(CalendarView.this, 
						"통신이 원활하지않거나 서버에 일시적 오류가 발생하였습니다. 잠시후 다시 시도해주세요.",
						Toast.LENGTH_SHORT).show();
			}
				
			else if( kno.replace("\n", "").equals( "ok" ) ) {

 				Toast.makeText(CalendarView.this, 
 						"등록이 완료 되었습니다.",
 						Toast.LENGTH_SHORT).show();
 				db();
 				
			}
				
			else {
			Toast.makeText(CalendarView.this, 
					"접속 오류",
					Toast.LENGTH_SHORT).show();
				}

    }
	    
	    /**
	     * Adds a leading zero to 0 to 9, so 7 becomes "07" and 12 stays "12".
	     */
	    private static String pad(int c) {
	        if (c >= 10)
	            return String.valueOf(c);
	        else
	            return "0" + String.valueOf(c);
	    }
    
    protected void setNextMonth() {
        // From the last month it wraps to the first month of the next year on day 1. Otherwise
        // only the month field is moved.
        if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) + 1),
                      month.getActualMinimum(Calendar.MONTH), 1);
        } else {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
        }
        
        // Reloads the list for the new month. The grid itself is redrawn only by refreshCalendar,
        // which the callers run afterwards.
        load_date_up();
        load_month();

    }

    protected void setPreviousMonth() {
        // From the first month it wraps to the last month of the previous year on day 1.
        if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) - 1),
                      month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        
        load_date_up();
        load_month();

    }

    protected void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
 
    }

    /**
     * Rebuilds the grid days for month, posts calendarUpdater again so the adapter gets the
     * current items, and updates the title.
     */
    public void refreshCalendar() {
        TextView title = (TextView) findViewById(R.id.title);

        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater);

        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    /**
     * Each run moves itemmonth forward another 7 days, so the shift adds up over db() and every
     * refreshCalendar.
     */
    public Runnable calendarUpdater = new Runnable() {
        
        @Override
        public void run() {
            // Advance itemmonth by one week and hand the schedule dates to the adapter
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < 7; i++) {
                df.format(itemmonth.getTime());
                itemmonth.add(Calendar.DATE, 1);
            }
            Log.e("items", items + "");
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    };
}
