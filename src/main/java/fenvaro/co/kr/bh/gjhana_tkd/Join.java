/*
 * Runs the member sign-up screen. A four-character key is checked against the server before the
 * form is revealed. The department and relation choice lists are fetched through `handler`, the
 * phone number is pre-filled, and on submit the fields are sent to the join endpoint; the returned
 * code is stored in the local kn_access table before moving on to DB_check. A gallery of server
 * content sits above the form: `ImageAdapter` fetches the list and wires item clicks that open
 * images in a WebView popup, hand media to another app, or download hwp files on a background
 * thread with a progress dialog. `code_arr`, `conn`, `mPath` and `progressDialog` are fields
 * shared between the click handler and the download threads, so they must be set before a thread
 * starts.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class Join extends Activity {
	private ProgressDialog progressDialog = null;
	/**
	 * Set to 1 by play_doc when a download begins and back to 0 in the download threads' finally
	 * blocks.
	 */
	int conn_check = 0;
	/**
	 * 1 while the chosen relation requires a class (department), which makes the class field
	 * mandatory on submit.
	 */
	int gradea_check = 0;
	/**
	 * Counts consecutive failed list fetches in `handler`; the same counter is used for both the
	 * department and the grade list.
	 */
	int retryCount = 0;
	URL aURL = null;
	Gallery gallery;
	WebView WebView_img;
	HttpURLConnection conn;
	String img_room;
	InputMethodManager mImm;
	ImageView[] imageView;
	/**
	 * `schoollist` and `gradelist` hold the comma-split server lists behind the two choice
	 * dialogs. `Blist` holds one gallery item per entry, and `code_arr` and `user_arr` are one
	 * entry split on commas: index 0 is the file base name and index 9 its extension.
	 */
	String[] schoollist, gradelist, code_arr, Blist, aaa, user_arr;
	String school_check, grade_check, cate1, mPath, ph_num, key_s,department,gradeText;
	Button dep_search, gd_search,next_bt;
	TextView  dep_tx, gd_tx;
	LinearLayout dep_view;
	EditText name, phoneEdit,tx_key;
	ArrayAdapter<CharSequence> adspin,adspin1;
	ArrayAdapter<String> Adapter;
	ArrayList<String> arGeneral;
	WordDBHelper mHelper;
	SQLiteDatabase db;
	
	/**
	 * Becomes 1 when the device model appears in the downloaded model list; the phone field is
	 * then left blank for manual entry instead of being read from the SIM.
	 */
	int verify = 0;
	
	/**
	 * Canonical paths resolve "..", "." and links. Appending the separator stops a sibling such as
	 * "showkids2" from matching base "showkids". For example, "showkids/../a.hwp" canonicalises
	 * outside the base and returns false.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * The returned id is sent as m_Device on join and stored as ka_Device.
	 */
	private String getMyDeviceId() {
		TelephonyManager mTelephonyMgr;
 		mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
 		return mTelephonyMgr.getDeviceId();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join); 
		gallery = (Gallery) findViewById(R.id.gallery);
		// The ImageAdapter constructor downloads the content list and sets the item click listener
		// on `gallery`, so `gallery` must be assigned first.
		gallery.setAdapter(new ImageAdapter(this));
		SharedPreferences prefs = Join.this.getSharedPreferences("PrefName", MODE_PRIVATE);
		prefs.getString("app_name", "");
		prefs.getString("app_html", "");
		// Both runnables only post messages (0 and 1) to `handler`. Because `handler` was created
		// on the main thread, the list downloads run in handleMessage on that thread once onCreate
		// returns.
		BackRunnable r = new BackRunnable();
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		BackRunnable1 r1 = new BackRunnable1();
		Thread t1 = new Thread(r1);
		t1.setDaemon(true);
		t1.start();
		
		TextView title_name = (TextView) findViewById(R.id.main_title);
		title_name.setText(func_opt.k_name+"(회원가입)");
		
		func_opt.getDeviceModel();
		
		// check() assigns `tx_key`; the choice-dialog listeners below hide the keyboard using
		// `tx_key`'s window token.
		check();
		Adapter = new ArrayAdapter<String>( this, R.layout.textview, arGeneral );	
		dep_view = (LinearLayout) findViewById(R.id.department_lay);
		arGeneral = new ArrayList<String>();
		mHelper = new WordDBHelper(this);
		
		TextView j_tx = (TextView)findViewById(R.id.join_text);
		j_tx.setText("\n      - 약관 \n\n      - 본 '"+func_opt.k_name+"'어플리케이션에서  \n         제공하는 쪽지 시스템은 C2DM서비스\n         (메시지 수신 서비스)를 이용함으로 \n         안드로이드 2.2버전 이상부터 \n         이용 하실 수 있습니다. \n\n      - 가입 및 입력된 모든 데이터는 \n         (주)예시회사 서버에 저장되며\n         "+func_opt.k_name+"을 위한 수단 \n         이외에는 사용하지 않습니다.\n\n      - 무선인터넷(Wi-Fi)을 이용한 전송은\n         무료이며,3G/4G를 이용한 전송의 경우 \n         요금제에 따라 별도의 데이터 \n         요금이 발생할 수 있습니다.\n");
		
		name = (EditText) findViewById(R.id.EditText01);
		
		// 휴대폰번호 가져오기
		phoneEdit = (EditText) findViewById(R.id.EditText02);
		
		// The response is a comma-separated list of model names whose phone number should not be
		// read automatically.
		ph_num = func_opt.DownloadHtml("http://www.appmaker.example/smartkids/model_name_list.php");
	    	
		// Each entry is compared exactly, without trimming, against func_opt.model_name.
		String[] ph_model = ph_num.trim().split(",");
		for(int i=0;i<ph_model.length;i++) {
			if(ph_model[i].equals(func_opt.model_name)) {
				phoneEdit.setText("");
				verify = 1;
			}
		}
		if(verify==0) {
			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if(telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					phoneEdit.setText("");
					Toast.makeText(getBaseContext(), "USIM이 없으므로 전화기능이 제한됩니다.", Toast.LENGTH_LONG).show();
			} else {
				String lineNumber = telephony.getLine1Number();
				// A leading country code is rewritten, e.g. "+821012345678" becomes "01012345678";
				// a null line number leaves the field empty.
				phoneEdit.setText(lineNumber == null ? "" : lineNumber.replace("+82", "0"));
			}
		}
		
		dep_tx = (TextView)findViewById(R.id.dep_tx);
		gd_tx = (TextView)findViewById(R.id.gd_tx);
		gd_search = (Button) findViewById(R.id.Grade_jbt);
		dep_search = (Button) findViewById(R.id.Department_jbt);
		
		dep_tx.setOnClickListener(new View.OnClickListener() { // 자녀반 선택
			public void onClick(View v) { 
				
				// `arGeneral` is shared by both choice dialogs, so it is cleared and refilled from
				// `schoollist` on every click; the `which` index in the dialog callback then
				// points into exactly the list shown.
				arGeneral.clear();
				mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(tx_key.getWindowToken(),0); 
				// Relies on `schoollist` having been filled by `handler` message 0.
				for(int i=0;i<schoollist.length;i++) {
					arGeneral.add(schoollist[i]);
				}
				
				AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Join.this);
				chooseDlg.setTitle("자녀반 선택");
				ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Join.this, android.R.layout.select_dialog_singlechoice, arGeneral);	    
				chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	dep_tx.setText((arGeneral.get(which)));
				    }	 
				});
				chooseDlg.setCancelable(true);
				chooseDlg.show();
				Adapter.notifyDataSetChanged(); 
			}
		});
		
		gd_tx.setOnClickListener(new View.OnClickListener() { // 자녀와의 관계선택
			public void onClick(View v) {
				arGeneral.clear();
				mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(tx_key.getWindowToken(),0); 
				// Filled from `gradelist`, which `handler` message 1 sets.
				for(int i=0;i<gradelist.length;i++) {
					arGeneral.add(gradelist[i]);
				}
				
				AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Join.this);
				chooseDlg.setTitle("자녀와의 관계선택");
				ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Join.this, android.R.layout.select_dialog_singlechoice, arGeneral);	 
				chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	gd_tx.setText((arGeneral.get(which))); 
				    	gradeText =  gd_tx.getText().toString();
				    	// Only these two relations show the class row and make it required; any
				    	// other relation hides it and clears `dep_tx`, so a previously picked
				    	// class is not submitted.
				    	if(gradeText.equals("학부모")||gradeText.equals("관원")) {
				    		dep_view.setVisibility(View.VISIBLE);
				    		gradea_check = 1;
				    	} else {
				    		dep_view.setVisibility(View.GONE);
				    		gradea_check = 0;
				    		dep_tx.setText("");
				    	}
				    }	 
				});
				chooseDlg.setCancelable(true);
				chooseDlg.show();
				Adapter.notifyDataSetChanged(); 
			}
		});
		
		final CheckBox check_button = (CheckBox) findViewById(R.id.join_info);
		check_button.setText("동의합니다.");
		check_button.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        if (check_button.isChecked()) {
		        	check_button.setText("동의합니다.");
		        	
		        } else {
		        	check_button.setText("동의합니다.");
		        }
		    }
		});
		
		final LinearLayout nextview = (LinearLayout) findViewById(R.id.next_view);
		final LinearLayout endview = (LinearLayout) findViewById(R.id.end_view);
		
		next_bt = (Button)findViewById(R.id.next_btn);
		// The terms must be accepted before the terms view is swapped for the entry form.
		next_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 if (!check_button.isChecked()) {
						Toast.makeText(getBaseContext(), "약관에 동의하지 않았습니다.",Toast.LENGTH_LONG).show();
				   } else {
					   	nextview.setVisibility(View.GONE);
						endview.setVisibility(View.VISIBLE);
						// The class row stays hidden until a relation that needs it is chosen.
						dep_view.setVisibility(View.GONE);
				   }
			}
		});
		
		Button join_bt = (Button) findViewById(R.id.Button01);
		join_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: name, phone and relation must be non-blank, and then the
				// class only when `gradea_check` is 1.
				if (name.getText().toString().trim().equals("")
					|| phoneEdit.getText().toString().trim().equals("")
					|| gd_tx.getText().toString().trim().equals("")
				){
					Toast.makeText(getBaseContext(), "이름 및 전화번호 및 반 및 관계가 입력되지 않았습니다.",Toast.LENGTH_LONG).show();
				} else if(gradea_check==1&&dep_tx.getText().toString().trim().equals("")) {
					Toast.makeText(getBaseContext(), "'반' 정보를 입력해 주세요.",Toast.LENGTH_LONG).show();
				}else {
					// Commas in the name become periods, e.g. "Kim,A" becomes "Kim.A".
					String na = name.getText().toString().replace(",", ".");
					String call = phoneEdit.getText().toString();
					department = dep_tx.getText().toString();
					String gd = gd_tx.getText().toString();
					na.replaceAll(",", " ");
					
					
					Vibrator mVib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			        mVib.vibrate(50);
					
			        // Each free-text value is passed through func_opt.myEncoder before being added
			        // to the query; m_Section is fixed at 0.
			        String tmp_url = func_opt.k_html+"/m_join.php?m_Name="+func_opt.myEncoder(na)+"&m_PH="+func_opt.myEncoder(call)+"&m_Device="+getMyDeviceId()+"&m_Section="+0+"&m_dep="+func_opt.myEncoder(department)+"&m_gd="+func_opt.myEncoder(gd);
					String kno;
					kno=func_opt.DownloadHtml(tmp_url).trim();
					// Accepted only when the trimmed reply, with "null" removed, is non-empty and
					// contains no "error". For example, "1234" is stored as ka_Code, while "null"
					// or "db error" shows the failure toast.
					if(!kno.replace("null", "").equals("") && !kno.contains("error")) {
						db = mHelper.getReadableDatabase();
						// Values are bound as parameters; ka_Flag is always 0 and ka_Level always
						// '1' for new members.
						db.execSQL("INSERT INTO kn_access (ka_Code, ka_PH, ka_Device, ka_Name, ka_Flag,ka_Department,ka_Grade,ka_Level) VALUES (?,?,?,?,0,?,?,'1')",
								new Object[] { kno, call, getMyDeviceId(), na, department, gd });
						db.close();
						mHelper.close();
						Toast.makeText(getBaseContext(),"회원가입이 완료되었습니다.", Toast.LENGTH_LONG).show();
						// Saves the chosen relation and resets both background settings to "0";
						// commit writes synchronously before the activity finishes.
						SharedPreferences prefs1 = Join.this.getSharedPreferences("PrefName", MODE_PRIVATE);
						SharedPreferences.Editor editor1 = prefs1.edit();
						editor1.putString("grade", gd);
						editor1.putString("img_bg", "0");
						editor1.putString("ring_bg", "0");
						editor1.commit();
						
						Intent intent = new Intent(Join.this, DB_check.class);
						Join.this.startActivity(intent);
						// finish() removes the sign-up screen, so back from DB_check does not
						// return here.
						Join.this.finish();
						
					} else {
						Toast.makeText(getBaseContext(),"오류로 인하여 신청이 되지 않았습니다. 다시 신청해주세요.", Toast.LENGTH_LONG).show();
					}
				
				
				}
			}
		});
	}
	

	//인증 번호 체크 
    public void check() {
	 	tx_key = (EditText)findViewById(R.id.tx_key);
		// Masks the typed key like a password.
		tx_key.setTransformationMethod(PasswordTransformationMethod.getInstance());
		Button bt_key = (Button)findViewById(R.id.bt_key);
		
		bt_key.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				key_s = tx_key.getText().toString();
				mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Only four-character keys are sent; anything else is rejected locally without a
				// request. The server replies "1" for a valid key, which reveals relativeLayout2
				// and hides relativeLayout3, and "2" for a wrong key; any other reply is treated
				// as a connection failure. Every failure clears the field.
				if(key_s.length()==4) {
					String kno;
					kno=func_opt.DownloadHtml(func_opt.k_html+"/m_auth_check.php?auth_key="+key_s).trim();
					if(kno.equals("1")) {
						RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.relativeLayout2);
						RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.relativeLayout3);
						rl1.setVisibility(View.VISIBLE);
						rl2.setVisibility(View.GONE);
						mImm.hideSoftInputFromWindow(tx_key.getWindowToken(),0);
						Toast.makeText(Join.this, "인증번호 확인 완료.", 50).show();
					} else if(kno.equals("2")) {
						Toast.makeText(Join.this, "인증번호가 틀립니다.", 50).show();
						key_s="";
						tx_key.setText("");
					} else {
						Toast.makeText(Join.this, "통신이 원활하지 않습니다. 다시 시도해주세요.", 50).show();
						key_s="";
						tx_key.setText("");
					}
						
				} else {
					Toast.makeText(Join.this, "인증번호가 틀립니다.", 50).show();
					key_s="";
					tx_key.setText("");
				}
	        }
	
		});
		
		
    }
    
	/**
	 * Back needs two presses to exit. The first sets the counter to 1, records the time, shows the
	 * exit toast and starts a thread that resets the counter after 2000 ms. A second press within
	 * that window calls System.exit; for example, presses at 0 ms and 1500 ms exit, since 1500 <=
	 * 2000.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	long currentTime = System.currentTimeMillis();
           	func_opt.backKeyClick++;
           	if (func_opt.backKeyClick == 1) {
               func_opt.backKeyClickTime = System.currentTimeMillis();
               Toast t = Toast.makeText(getBaseContext(), "'"+func_opt.k_name+func_opt.k_end, Toast.LENGTH_SHORT);
               t.setDuration(2000);
               t.show();
               new Thread(new Runnable() {
            	   public void run() {
            		   try {
            			   Thread.sleep(2000);
            		   } catch (InterruptedException e) {
            			   e.printStackTrace();
            		   }
            		   func_opt.backKeyClick = 0;
            	   }
               }).start();
           	} else if (func_opt.backKeyClick == 2) {
           		if (currentTime - func_opt.backKeyClickTime <= 2000) System.exit(0);
           		func_opt.backKeyClick = 0;
           	}
           	// Back is always consumed here, so the activity is never finished by the default
           	// handling.
           	return true;
        } else {
        	res = super.onKeyDown(keyCode, msg);
        }
        return res;
    }
    
	/**
	 * Posts message 0, which loads the department list.
	 */
	class BackRunnable implements Runnable {	
        
        public void run() {
        	handler.sendEmptyMessage(0);
        }  
	}
	
	/**
	 * Message 0 loads the department list into `schoollist` and message 1 loads the grade list
	 * into `gradelist`. A reply counts as failed when it equals "error" after removing "null" and
	 * newlines. Failures re-post the same message and increment `retryCount` until it reaches 3;
	 * the next failure shows a refresh dialog. With four failures in a row, for example, the
	 * counter goes 1, 2, 3 and the fourth shows the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message m) {
			if (m.what == 0) {
				arGeneral.clear();
				school_check=func_opt.DownloadHtml(func_opt.k_html+"/m_department_list.php").trim();
				if (school_check.trim().replace("null", "").replace("\n", "").equals("error")) {
					if(retryCount==3) {
                 	   new AlertDialog.Builder(Join.this).setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
                 		  .setCancelable(false)
                 		  	.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {
									// Refresh restarts the retry budget before fetching again; the
									// other button closes the screen.
									retryCount = 0;
									handler.sendEmptyMessage(0);
								}
                 		  	})
                 		  	.setNegativeButton("종료", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {
									 finish();
								}
                 		  	}).show();
                 	   Toast.makeText(Join.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
               		} else {
               			handler.sendEmptyMessage(0);
               			retryCount++;
               		}
                 	   
                    
                } else {
                	// Entries are split on commas without per-entry trimming.
                	schoollist = school_check.trim().split(",");
                }
			} else if (m.what == 1) {
				arGeneral.clear();
				grade_check = func_opt.DownloadHtml(func_opt.k_html+"/m_grade_list.php").trim();
				if (grade_check.trim().replace("null", "").replace("\n", "").equals("error")) {
					if(retryCount==3) {
                 	   new AlertDialog.Builder(Join.this).setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
                 		  .setCancelable(false)
                 		  	.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {
									retryCount = 0;
									handler.sendEmptyMessage(1);
								}
                 		  	})
                 		  	.setNegativeButton("종료", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {
									 finish();
								}
                 		  	}).show();
                 	   Toast.makeText(Join.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
               		} else {
               			handler.sendEmptyMessage(1);
               			retryCount++;
               		}
                 	   
                    
                } else {
                	gradelist = grade_check.trim().split(",");
                }
			}
		}  
	};

	/**
	 * Message 0 is posted when no activity could open a downloaded file. The extension in
	 * code_arr[9] decides which viewer's store page the dialog offers.
	 */
	Handler handler1 = new Handler() { 
		public void handleMessage(Message m) {
			if (m.what == 0) {
				if (code_arr[9].equals("hwp")) {
					new AlertDialog.Builder(Join.this).setTitle("뷰어 다운 받기")
					.setMessage("해당 파일은 한컴 뷰어가 설치되어 있어야  확인하실 수 있습니다.")
					.setPositiveButton("다운", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int position) {
							 Uri uri = Uri.parse("market://details?id=kr.co.hancom.hancomviewer.androidmarket");
							 Intent its = new Intent(Intent.ACTION_VIEW, uri);
							 startActivity(its);
						}
						
					}).setNegativeButton("취소", null).show();
				}  else if (code_arr[9].equals("hwp")||code_arr[9].equals("pdf")||code_arr[9].equals("xls")||code_arr[9].equals("doc")
						||code_arr[9].equals("pptx")||code_arr[9].equals("ppt")||code_arr[9].equals("xlsx")) {
					
					new AlertDialog.Builder(Join.this).setTitle("뷰어 다운 받기")
					.setMessage("해당 파일은 Kingsoft office 뷰어가 설치되어 있어야  확인하실 수 있습니다.")
					.setPositiveButton("다운", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int position) {
							 Uri uri = Uri.parse("market://details?id=cn.wps.moffice_eng&feature");
							 Intent its = new Intent(Intent.ACTION_VIEW, uri);
							 startActivity(its);
							 
						}
						
					}).setNegativeButton("취소", null).show();
				}
			}
		}  
	};
	
	/**
	 * Posts message 1, which loads the grade list.
	 */
	class BackRunnable1 implements Runnable {	
        public void run() {
        	handler.sendEmptyMessage(1);
        }  
	}
	
	/**
	 * Builds one entry in `mImageIds` per content item: a marker string for hwp, mp4 and mp3
	 * items, or the full image URL otherwise. getView turns markers into bundled icons and
	 * downloads the rest.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		int mGalleryItemBackground;
		private Context mContext;
		List<Object> mImageIds = new ArrayList<Object>();
	    
	    public ImageAdapter(Join context) {
	    	mContext = context;
			TypedArray attr = context.obtainStyledAttributes(R.styleable.GalleryTheme);
			mGalleryItemBackground = attr.getResourceId(0, 0);
			attr.recycle();
			// The reply holds items separated by "<br>" with comma-separated fields. An empty or
			// "error" reply leaves the gallery empty and `Blist` unset.
			cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_showkids_Contents_list.php").trim();
			if(!cate1.equals("")&&!cate1.equals("error")) {
				Blist = cate1.split("<br>");
				for (int i=0;i<Blist.length;i++) {
					user_arr=Blist[i].trim().split(",");
					if(user_arr[9].equals("hwp")) {
						mImageIds.add("icon_hwp");
					} else if(user_arr[9].equals("mp4")) {	
						mImageIds.add("icon_mp4");
					} else if(user_arr[9].equals("mp3")) {	
						mImageIds.add("icon_mp3");
					} else {	
						// Built as k_html + "/showkids_img/" + name + "." + extension, the same
						// path the click handler opens.
						mImageIds.add(func_opt.k_html+"/showkids_img/"+user_arr[0]+"."+user_arr[9]);
					}
				}
			}
			
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				int file_size=0;
				
				public void onItemClick(AdapterView parent, View v, int position, long id) {

					// The position indexes `Blist` directly because `mImageIds` was filled in the
					// same order, one entry per item.
					code_arr = Blist[position].trim().split(",");
					// jpg and png open in a WebView popup, mp4 and mp3 go to an ACTION_VIEW intent
					// typed "video/mp4", and hwp is downloaded by play_doc. Other extensions do
					// nothing on click.
					if(code_arr[9].equals("jpg")||code_arr[9].equals("png")) {
						LinearLayout linear = (LinearLayout)View.inflate(Join.this,R.layout.webview_popup, null);
						WebView_img  = (WebView)linear.findViewById(R.id.WebView_img);
						img_room = "/showkids_img/";
						new AlertDialog.Builder(Join.this)
						.setView(linear).show();

						WebView_img.getSettings().setJavaScriptEnabled(true);
						WebView_img.getSettings().setLightTouchEnabled(true);
						WebView_img.getSettings().setBuiltInZoomControls(true);
						WebView_img.setWebViewClient(new WebViewClient() {
							public void onReceivedError(WebView view, int errorCode,String description,String failingUrl) {
								Toast.makeText(Join.this,"로딩오류:" +description,Toast.LENGTH_SHORT).show();
							}
						});
						WebView_img.loadUrl(func_opt.k_html+img_room+code_arr[0]+"."+code_arr[9]);
					} else if(code_arr[9].equals("mp4")||code_arr[9].equals("mp3")) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW); 
						intent.setDataAndType(Uri.parse(func_opt.k_html+"/showkids_img/"+code_arr[0]+"."+code_arr[9]),"video/mp4");
						startActivity(intent);
					} else if(code_arr[9].equals("hwp")) {
						play_doc();
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				
				// Saves the file opened by play_doc's `conn` under "sdcard//<k_market>/showkids/",
				// refusing names that resolve outside that folder. The finally block always resets
				// `conn_check`, dismisses the dialog and tries to open the file, falling back to
				// `handler1` when no app handles it.
				class img_down1 implements Runnable {
					
			        
					public void run() {
						try {
							String mPaths = "sdcard//"+ func_opt.k_market +"/showkids/";
							mPath = mPaths+code_arr[0]+"."+code_arr[9];

							File fm = new File(mPaths);
							if (!isInsideFolder(fm, new File(mPath))) {
								throw new IOException("Invalid file name: " + mPath);
							}
							if (!fm.exists()) fm.mkdirs();// 폴더가 존재안하면 폴더를 만든다.
							File f = new File(mPath);
							// createNewFile returns true only when the file did not already exist,
							// so a first download streams straight into it.
							if (f.createNewFile()) {
								int mValue=0;
								int bufferLength = 0; //used to store a temporary size of the buffer
								FileOutputStream fileOutput = new FileOutputStream(f);
								InputStream inputStream = conn.getInputStream(); 
								byte[] buffer = new byte[1024]; // 다운로드 버퍼
								while ((bufferLength = inputStream.read(buffer)) > 0) { // 파라미터에 바이트 배열을 주어 한번에 읽음
									fileOutput.write(buffer, 0, bufferLength); 
									mValue=mValue+bufferLength;
									// Progress is the running byte total; for example, after three
									// full 1024-byte reads it is 3072.
									progressDialog.setProgress(mValue);
								}
								fileOutput.close();
								// Returning here still runs the finally block, so the viewer is
								// opened.
								return;
							}

							File file = new File(mPath);
							// With `file_size` at its initial 0, any existing non-empty file is
							// deleted and written again.
							if(file_size != file.length()) {
								file.delete(); // --> 파일 삭제입니다.
							
								int mValue=0;
								int bufferLength = 0; //used to store a temporary size of the buffer
								FileOutputStream fileOutput = new FileOutputStream(f);
								InputStream inputStream = conn.getInputStream(); 
								byte[] buffer = new byte[1024]; // 다운로드 버퍼
								while ((bufferLength = inputStream.read(buffer)) > 0) { // 파라미터에 바이트 배열을 주어 한번에 읽음
									fileOutput.write(buffer, 0, bufferLength); 
									mValue=mValue+bufferLength;
									progressDialog.setProgress(mValue);
								}
								fileOutput.close();
							}
							
							
							
							progressDialog.dismiss();  // 다운 받으면 취소를 한다.
							
						
						}catch (IOException e) { // 예외 발생시
							Thread.interrupted();
    						progressDialog.dismiss(); // 창을 닫는다.
							System.out.println("IOException 예외 발생"); 
						}  finally {
							conn_check = 0;
							progressDialog.dismiss();  // 다운 받으면 취소를 한다.
								try {
									Uri uri = Uri.parse("file:///"+mPath);
									Intent its = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(its);
									
								} catch (Exception e) {
									handler1.sendEmptyMessage(0);
									e.printStackTrace();
								}
								Thread.interrupted();
						}
						
					}
				}
				
				
				
				// Opens the connection on the calling thread, shows a non-cancelable horizontal
				// progress dialog, and then starts img_down1. `conn` and `progressDialog` must be
				// assigned before the thread starts because the thread reads both fields.
				public void play_doc() {
					
					conn_check = 1;
					try {
						aURL = new URL(func_opt.k_html+"/showkids_img/"+code_arr[0]+"."+code_arr[9]);
						
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}

					try {
						conn = (HttpURLConnection) aURL.openConnection();
						conn.setDoInput(true);
						conn.connect();
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					progressDialog = new ProgressDialog(Join.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage("파일을 다운로드 중입니다.\n  잠시만 기다려 주세요~");
					progressDialog.setCancelable(false);
					progressDialog.setMax(file_size);
					// This button only closes the dialog; the download thread keeps running.
					progressDialog.setButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.dismiss();
						}
					});
					progressDialog.show();
					
					// 프로그레스바 값이 증가하도록 쓰레드 생성
					img_down1 r = new img_down1();
					Thread t = new Thread(r);
					t.setDaemon(true);
					t.start();
					
				}
			});
	    }

	    /**
	     * One gallery cell per entry built in the constructor.
	     */
	    public int getCount() {
	        return mImageIds.size();
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Creates a new ImageView on every call and downloads the bitmap synchronously. Any
	     * IOException shows icon_black instead, and every cell is fixed at 500x600.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView i = new ImageView(mContext);
	        try {
	        	if (mImageIds.get(position).toString().equals("icon_mp4")) {
	        		i.setImageResource(R.drawable.icon_mp4);
	        	} else if (mImageIds.get(position).toString().equals("icon_hwp")) {
	        		i.setImageResource(R.drawable.icon_hwp);
	        	} else if (mImageIds.get(position).toString().equals("icon_mp3")) {
	        		i.setImageResource(R.drawable.icon_mp3);
	        	} else {
	        		aURL = new URL(func_opt.k_html+"/showkids_img/"+user_arr[0]+"."+user_arr[9]);
		        	// The local URL comes from this position's entry in `mImageIds`.
		        	URL aURL = new URL(mImageIds.get(position).toString()); // 이부분이 이미지 url
		        	URLConnection urlConn = aURL.openConnection();
		        	urlConn.connect();
		        	InputStream is = urlConn.getInputStream();
		        	BufferedInputStream bis = new BufferedInputStream(is);
		        	Bitmap bm = BitmapFactory.decodeStream(bis);
		        	bis.close();
		        	is.close();
		        	i.setImageBitmap(bm);
	        	}
			} catch (IOException e) {
				i.setImageResource(R.drawable.icon_black);
			}
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setLayoutParams(new Gallery.LayoutParams(500, 600));
		    return i;
	    }
	    
	}

	/**
	 * Downloads from `conn` into "sdcard//<k_market>/m_showkids/". It copies one byte at a time
	 * and always deletes and rewrites an existing file. The finally block opens a viewer only for
	 * hwp files.
	 */
	class img_down implements Runnable{
		
        
		public void run() {
			try {
				InputStream is = conn.getInputStream(); 
				String mPaths = "sdcard//"+func_opt.k_market+"/m_showkids/"; // sdcard 경로를 설정
				mPath = mPaths+code_arr[0]+"."+code_arr[9];

				File fm = new File(mPaths);
				if (!isInsideFolder(fm, new File(mPath))) {
					throw new IOException("Invalid file name: " + mPath);
				}
				if (!fm.exists()) fm.mkdirs();// 폴더가 존재안하면 폴더를 만든다.
				File f = new File(mPath);
				if (f.createNewFile()) {
					
					FileOutputStream fos = new FileOutputStream(mPath);
					int read;
					int mValue=0;
					// byte 단위로 읽고 쓴다.
					while ((read = is.read()) != -1) {
						fos.write(read);	
						mValue=mValue+1;
						// Progress is reported every 10000 bytes; a 25000-byte file updates at
						// 10000 and 20000.
						if (mValue%10000==0) {
							progressDialog.setProgress(mValue);
						}
					}
					fos.close();
					return;
				}
				File file = new File(mPath);
				file.delete(); // --> 파일 삭제입니다.
				
				
				FileOutputStream fos = new FileOutputStream(mPath);
				int read;
				int mValue=0;
				// byte 단위로 읽고 쓴다.
				while ((read = is.read()) != -1) {
					fos.write(read);	
					mValue=mValue+1;
					if (mValue%10000==0) {
						progressDialog.setProgress(mValue);
					}
				}
				fos.close();
				
				
			} catch (IOException e) { // 예외 발생시
				Thread.interrupted();
				progressDialog.dismiss(); // 창을 닫는다.
				System.out.println("IOException 예외 발생"); 
			} finally {
				conn_check = 0;
				progressDialog.dismiss();  // 다운 받으면 취소를 한다.
				
				// Only hwp files are handed to a viewer; other types are just saved.
				if(code_arr[9].equals("hwp")) {
					try {
						Uri uri = Uri.parse("file:///"+mPath);
						Intent its = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(its);
						
					} catch (Exception e) {
						handler1.sendEmptyMessage(0);
						e.printStackTrace();
					}
				} 
				Thread.interrupted();
			}

		}
	}
}
