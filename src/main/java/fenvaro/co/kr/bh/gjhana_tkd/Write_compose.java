/*
 * Lets a user compose a post for one of several boards and send it to the server as a single
 * multipart POST. onCreate reads the board key and user fields from the launching intent and
 * shared preferences. It then wires buttons that set shared fields: the push flag and target, the
 * class, a geocoded location, and either up to five Base64 photos or one video file. Pictures come
 * back through onActivityResult in a chain of camera or album, then crop, then downscale, and
 * voice input returns the same way. On submit, compose_run builds the request on a background
 * thread and signals handler, while cancel and Back go through setFinish's confirmation.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class Write_compose extends Activity {
	/**
	 * Comma-separated values from the launching intent's userinfo extra. Index 0 is sent as m_UC,
	 * 1 as m_UN and checked for emptiness on submit, 3 as m_Userlevel, and 4 is the board key.
	 */
	String [] userinfo;
	/**
	 * Shared with img_view and suda_ok, which execute httppost through httpclient and store the
	 * result in response; img_view polls response until it is non-null.
	 */
	HttpClient httpclient;
	HttpPost httppost;
	HttpResponse response;
	EditText content_et,edt_storeaddress;
	Button img_bt,voice_bt,dep_bt,check_button,groupset_bt;
	ArrayList<String> arGeneral_f;
	ArrayAdapter<String> Adapter_f;
	String group_s="",group_f="",group_y="";
	/**
	 * check_push is "1" when a push notice is requested and "0" otherwise, and both check_button
	 * and groupset_bt toggle it. Push_Dep is the chosen push target, and my_dep is the class sent
	 * as m_Department, starting from the stored department.
	 */
	String content_num="",check_push="0",Push_Dep="",school_check,my_dep;
	/**
	 * 1 while voice mode is on; in that mode tapping content_et starts speech recognition instead
	 * of typing.
	 */
	int voice_check=0;
	private static final int VOICE_FROM_CHECK = 3;
	TextView tx_storeaddress;
	LinearLayout lay_storeaddress;
	TextView group_tx,dep_tx,del1,del2,del3,del4,del5;
	/**
	 * Picked video, streamed as the MFile part on submit; null means no video, and it is set back
	 * to null when a pick exceeds 15MB.
	 */
	File copyVFile;
	
	// add image
	String k_content;
	/**
	 * Five image slots filled in order; mPhotoImageView also shows the video thumbnail.
	 */
	private ImageView mPhotoImageView,mPhotoImageView1,mPhotoImageView2,mPhotoImageView3,mPhotoImageView4;
	String my_level,school_check_album_dep;
	
	// 사진
	private static final int PICK_FROM_CAMERA = 0;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the results apart only by
	 * these, so each must stay distinct.
	 */
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int RESULT_MOVIEGALLERY = 4;
	// MEDIA STORE 에 접근하기 위한 URI 생성
    private Uri mImageCaptureUri;
    
    // DataOutputStream 을 이용해 binary 데이터를 전송하기 위한 paramiter setting
    private FileInputStream mFileInputStream = null;
    private URL connectUrl = null;
    private String photoText="";
    BufferedInputStream bfin = null;
    String lineEnd = "\r\n";
	String twoHyphens = "--";
	/**
	 * Multipart boundary, declared in the Content-Type header and also written between parts, so
	 * both uses must stay the same string.
	 */
	String boundary = "---------------------------14737809831466499882746641449";
    /**
     * "0" means nothing attached, "1" photos, "2" video. The attach dialog refuses to mix the two
     * kinds, and the value is sent as m_IC.
     */
    String img_check="0";
    private String photoText1="";
    private String photoText2="";
    private String photoText3="";
    private String photoText4="";
    /**
     * Count of filled photo slots, from 0 to 5; it also selects which image view accepts a delete
     * tap.
     */
    int img_add_check=0;
    /**
     * Coordinates from the last successful address search. They stay null until one succeeds, and
     * string concatenation then sends the text "null" in the add_lat and add_long parts.
     */
    String txt_name="",str_lat,str_long;
    WordDBHelper mHelper;
    ProgressBar pro;
    /**
     * 0 makes group_set pick a push target, 1 makes it pick the class.
     */
    int group_set_check=0;
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suda_write);
        //DB 생성
		mHelper = new WordDBHelper(this);
        // 하단 카테고리 텍스트 생성
		group_tx=(TextView)findViewById(R.id.group_tx);
        dep_tx=(TextView)findViewById(R.id.dep_tx);
        
        //이미지 삭제 버튼
        del1=(TextView)findViewById(R.id.del1);
		del2=(TextView)findViewById(R.id.del2);
		del3=(TextView)findViewById(R.id.del3);
		del4=(TextView)findViewById(R.id.del4);
		del5=(TextView)findViewById(R.id.del5);
		
        groupset_bt=(Button)findViewById(R.id.groupset_bt);
        Button btn_storeaddress=(Button)findViewById(R.id.btn_storeaddress);
        Button cancel=(Button)findViewById(R.id.Cansel_bt);
        Button Call=(Button)findViewById(R.id.ok_bt);
        img_bt=(Button)findViewById(R.id.img_bt);
        dep_bt=(Button)findViewById(R.id.dep_bt);
        tx_storeaddress=(TextView)findViewById(R.id.tx_storeaddress);
    	
        // 주소 찾기 관련
    	edt_storeaddress=(EditText)findViewById(R.id.edt_storeaddress);
    	// 주소 히든을 위한 레이아웃 변수
        lay_storeaddress=(LinearLayout)findViewById(R.id.lay_storeaddress);
        LinearLayout lay_group=(LinearLayout)findViewById(R.id.lay_group);
        
        voice_bt=(Button)findViewById(R.id.voice_bt);
        check_button=(Button)findViewById(R.id.notice_check);
        content_et=(EditText)findViewById(R.id.content_et);
        mPhotoImageView = (ImageView)findViewById(R.id.my_img);
        mPhotoImageView1 = (ImageView)findViewById(R.id.my_img1);
        mPhotoImageView2 = (ImageView)findViewById(R.id.my_img2);
        mPhotoImageView3 = (ImageView)findViewById(R.id.my_img3);
        mPhotoImageView4 = (ImageView)findViewById(R.id.my_img4);
        
        arGeneral_f= new ArrayList<String>();
        Adapter_f = new ArrayAdapter<String>(this, R.layout.textview, arGeneral_f);
        
        Intent intent = new Intent(getIntent());
        // The extra is required. It is split on commas, and index 4 picks the board this post
        // belongs to, which drives the layout below and the return screen in handler and
        // setFinish.
        userinfo=intent.getStringExtra("userinfo").split(",");
        content_num=userinfo[4];
        TextView title_name=(TextView)findViewById(R.id.title_name);
        txt_name=intent.getStringExtra("bbs_name");
        title_name.setText(txt_name+" 등록");
        
        // 유저 데이터 받아오기
        SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
		my_level=pref.getString("level","");
		school_check_album_dep=pref.getString("other_dep", "");
		// The push list gets "전체" prepended to other_dep, while the class list in group_set uses
		// other_dep alone; for example, other_dep "A,B" gives push choices 전체, A, B and class
		// choices A, B.
		school_check="전체,"+pref.getString("other_dep", "");
		my_dep=pref.getString("department","");
        
        // Board-specific layout: together shows the address search, and suda_room shows the class
        // row. media hides the four extra image views, because only one video thumbnail is shown,
        // in the first slot.
        if(content_num.equals("together")) {
        	lay_storeaddress.setVisibility(View.VISIBLE); 
        } else if(content_num.equals("suda_room")) {
        	lay_group.setVisibility(View.VISIBLE); 
        } else if(content_num.equals("media")) {
        	mPhotoImageView1.setVisibility(View.GONE);
        	mPhotoImageView2.setVisibility(View.GONE);
        	mPhotoImageView3.setVisibility(View.GONE);
        	mPhotoImageView4.setVisibility(View.GONE);
        }
        btn_storeaddress.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getAddress(edt_storeaddress.getText().toString());
			}
		});
        //공지사항 알림 설정
        check_button.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// check_button and groupset_bt toggle the same check_push, but only groupset_bt
    			// clears Push_Dep when switching it off.
    			if(check_push.equals("0")){
    				check_button.setBackgroundResource(R.drawable.bt_push_check_o);
 	  			  	check_push="1";
    			} else{
    				check_button.setBackgroundResource(R.drawable.bt_push_check);
	 	            check_push="0";
    			}
    		}
    	});
        mHelper = new WordDBHelper(this);
        //이미지 삭제 설정
        mPhotoImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Only the slot matching the current count, which holds the newest image, opens
            	// the delete dialog; taps on older images do nothing.
            	if(img_add_check==1){
            		img_del();
            	}
            }
        });
        // 이미지 삭제 설정
        mPhotoImageView1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(img_add_check==2){
            		img_del();
            	}
            }
        });
        // 이미지 삭제 설정
        mPhotoImageView2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(img_add_check==3){
            		img_del();
            	}
            }
        });
        // 이미지 삭제 설정
        mPhotoImageView3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(img_add_check==4){
            		img_del();
            	}
            }
        });
        // 이미지 삭제 설정
        mPhotoImageView4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(img_add_check==5){
            		img_del();
            	}
            }
        });
        img_bt.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// 사진 촬영
    			DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						// Blocked while a video is attached, since img_check "2" means the post
						// already carries one.
						if(img_check.equals("2")){
							Toast.makeText(getBaseContext(), "이미 동영상이 등록 되어 있습니다.", Toast.LENGTH_LONG).show();
						} else{
							doTakePhotoAction();
						}
					}
				};
				// 앨범에서 선택
				DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						if(img_check.equals("2")){
							Toast.makeText(getBaseContext(), "이미 동영상이 등록 되어 있습니다.", Toast.LENGTH_LONG).show();
						} else{
							doTakeAlbumAction();
						}
					}
				};
				// 동영상 앨범에서 선택
				DialogInterface.OnClickListener videoListener = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						if(img_check.equals("1")){
							Toast.makeText(getBaseContext(), "이미 사진이 등록 되어 있습니다..", Toast.LENGTH_LONG).show();
						} else{
							doTakevAlbumAction();
						}
					}
				}; 
				// Media boards offer only a video pick, and other boards offer only camera and
				// album, so a video can be attached only on media.
				if(content_num.equals("media")){
					// 다이얼로그 생성
	    			new AlertDialog.Builder(Write_compose.this)
	    					.setTitle("업로드할 미디어 선택")
	    					.setNegativeButton("동영상선택", videoListener)
	    					.show();
				}else{
					// 다이얼로그 생성
	    			new AlertDialog.Builder(Write_compose.this)
	    					.setTitle("업로드할 미디어 선택")
	    					.setPositiveButton("사진촬영", cameraListener)
	    					.setNeutralButton("앨범선택", albumListener)
	    					.show();
				}
    		}
    	});
        
        groupset_bt.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			group_set_check=0;
    			// With push off, a tap opens the target chooser, which turns push on; with push
    			// on, a tap clears the flag and the target instead.
    			if(check_push.equals("0")){
    				group_set();
    			}else{
    				groupset_bt.setBackgroundResource(R.drawable.bt_push_check);
	 	            check_push="0";
	 	            Push_Dep="";
	 	            group_tx.setText("[알림 : X]");
    			}
    		}
    	});
        dep_bt.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			group_set_check=1;
    			group_set();
    		}
    	});
        cancel.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			setFinish();
    		}
    	});
    	Call.setOnClickListener(new OnClickListener() {
    		
    		public void onClick(View v) {
    			// This warning covers push being switched off by check_button after a target was
    			// chosen; it does not stop the submit below.
    			if(check_push.equals("0") && !Push_Dep.equals("")){
	    			Toast.makeText(getBaseContext(), "알림 기능을 체크 하지 않았습니다.", Toast.LENGTH_LONG).show();
    			}
    			// An empty userinfo[1] also counts as missing content, and suda_room posts
    			// additionally need a class shown in dep_tx.
    			if(userinfo[1].trim().equals("") || content_et.getText().toString().trim().equals("")){
    				Toast.makeText(getBaseContext(), "내용이 입력되지 않았습니다.", Toast.LENGTH_LONG).show();
    			}else if(content_num.equals("suda_room") && dep_tx.getText().toString().equals("") ){
    				Toast.makeText(getBaseContext(), "반을 선택 하지 않았습니다.\n반을 선택 해 주세요.", Toast.LENGTH_LONG).show();
    			}else{
    				//받아온 이미지를 post방식으로 전송하기 위해 encoding시킨다.
    	            HttpFileUpload();
    			}
    		}
    	});
        content_et.setOnClickListener(new OnClickListener() {
    		
    		public void onClick(View v) {
    			// In voice mode a tap on the text box hides the keyboard and opens speech
    			// recognition; the results return through onActivityResult under VOICE_FROM_CHECK.
    			if (voice_check==1){
    				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(content_et.getWindowToken(), 0);
    				startVoiceRecognitionActivity();
    			}
    		}
    	});
        voice_bt.setOnClickListener(new OnClickListener() {
    		
    		public void onClick(View v) {
    			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    			vibrator.vibrate(50);
    			if (voice_check==0){
    				voice_bt.setBackgroundResource(R.drawable.wmic_ove);
    				voice_check=1;
    			}else{
    				voice_bt.setBackgroundResource(R.drawable.wmic);
    				voice_check=0;
    			}
    		}
    	});
        
	}
	// 이미지 삭제 메서드 ( 화면 표시 관련 )
	public void img_del(){
		// Clears the newest photo. The slot's Base64 string is emptied, so that part is sent
		// empty, the delete marker moves back one slot and the count drops by one. Clearing the
		// first slot also resets img_check to "0", which allows a video again.
		new AlertDialog.Builder(this)
		.setTitle("알림")
		.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				if(img_add_check==1){
					photoText="";
					img_bt.setBackgroundResource(R.drawable.img_bt);
					del1.setVisibility(View.GONE);
					mPhotoImageView.setImageBitmap(null);
					img_check="0";
				} else if(img_add_check==2){
					photoText1="";
					del2.setVisibility(View.GONE);
					del1.setVisibility(View.VISIBLE);
					mPhotoImageView1.setImageBitmap(null);
				} else if(img_add_check==3){
					photoText2="";
					del3.setVisibility(View.GONE);
					del2.setVisibility(View.VISIBLE);
					mPhotoImageView2.setImageBitmap(null);
				} else if(img_add_check==4){
					photoText3="";
					del4.setVisibility(View.GONE);
					del3.setVisibility(View.VISIBLE);
					mPhotoImageView3.setImageBitmap(null);
				} else if(img_add_check==5){
					photoText4="";
					del5.setVisibility(View.GONE);
					del4.setVisibility(View.VISIBLE);
					mPhotoImageView4.setImageBitmap(null);
				}
				img_add_check=img_add_check-1;
			}
			})
			.setNegativeButton("취소", null)
			.show();
	}
	
	// 주소 검색
	public void getAddress(String address) {
			// Geocodes the typed address with the Korean locale, asking for up to 10 matches but
			// keeping only the first; when nothing matches, the coordinates keep their previous
			// values.
			try { 
				 Geocoder gcoder = new Geocoder(this, Locale.KOREAN);
				List<Address> addr = gcoder.getFromLocationName(address, 10);
				if(addr.size()>0){      
					 double add_lat = addr.get(0).getLatitude();
					 str_lat=Double.toString(add_lat);
					 double add_long = addr.get(0).getLongitude();
					 str_long=Double.toString(add_long);
					 tx_storeaddress.setText("위치 : "+add_lat+"/"+add_long);
					 Toast.makeText(this, "주소검색이 완료되었습니다."  ,Toast.LENGTH_SHORT).show();
				} else {
					tx_storeaddress.setText("위치 : 주소를 찾지 못했습니다.");
					Toast toast = Toast.makeText(this, "주소 입력이 잘못 되었습니다.\n올바른 주소를 입력해주세요." ,Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 35, 280);
					toast.show();
					
				}
			} catch(IOException e) {
				// Geocoder throws IOException when the lookup cannot be done, and the coordinates
				// are left unchanged here too.
				Toast toast = Toast.makeText(this, "    Failed to bringing location    " ,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP|Gravity.LEFT, 29, 280);
				toast.show();
			}
		}
	
	//Dialog를 생성하고 실행
	public void group_set(){
		// Dialog 하단 표시 리스트 관련
		String[] group_list;
		// group_set_check is set by the tapped button just before this call, and it chooses both
		// the list and what a choice updates.
		if(group_set_check==1){
			group_list=school_check_album_dep.split(",");
		}else{
			group_list=school_check.split(",");
		}
		AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Write_compose.this);
		chooseDlg.setTitle("반 설정");
		// 리스트 뷰 만들기
		ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Write_compose.this, android.R.layout.select_dialog_singlechoice, group_list);
	chooseDlg.setAdapter(arrayAdt,
	new DialogInterface.OnClickListener() {
	
	public void onClick(DialogInterface dialog, int which) {
		 if(group_set_check==0){
			 // Picking a push target also switches push on and marks the button, exactly as
			 // check_push "1" does elsewhere.
			 Push_Dep=group_list[which];
			 groupset_bt.setBackgroundResource(R.drawable.bt_push_check_o);
			 check_push="1";
			 group_tx.setText("[알림 : "+group_list[which]+"]");
		 }else{
			 // Choosing a class replaces my_dep, which is sent as m_Department; the push target stays.
			 my_dep=group_list[which];
			 dep_tx.setText(my_dep);
		 }
	
	}
	});
	
	chooseDlg.setCancelable(true);
	chooseDlg.show();
	}
	
	//[START]---------전송 파일 첨부 루틴------------------------------------------------------------------
	
    // 카메라로 사진 촬영
	private void doTakePhotoAction() {
		// The camera writes the full picture to a new temp file, and mImageCaptureUri keeps that
		// path for the crop and resize steps that follow.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mImageCaptureUri = createSaveCropFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	private void doTakeAlbumAction() {
		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}
	private void doTakevAlbumAction() {
		// 비디오 앨범 호출
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		startActivityForResult(intent, RESULT_MOVIEGALLERY);
	}
	
	private void HttpFileUpload() {
		// The progress dialog opened here is closed by handler on either message, and each caught
		// outcome of compose_run sends exactly one.
		func_opt.pdialog_on(this, "글을 등록중입니다");
		compose_run compose_run = new compose_run();
		Thread thread = new Thread(compose_run);
		// A daemon thread, so a pending upload does not keep the process alive.
		thread.setDaemon(true); 
        thread.start();
	}
	/**
	 * Builds the multipart body by hand. Each part is CRLF, "--" and the boundary, CRLF, a
	 * Content-Disposition line, a blank line, then the value; the body ends with the boundary
	 * followed by "--". Only the outcome is reported: message 0 once a response is read, and 1 on
	 * any caught exception.
	 */
	class compose_run implements Runnable{ 
	    public void run() {
	    	// replaceAll collapses non-overlapping pairs of newlines in one pass, so "\n\n\n"
	    	// becomes "\n\n"; a second pass at m_Content then makes it "\n".
	    	String content_s=content_et.getText().toString().replaceAll("\n\n", "\n");
	    	
	    	try {  
	    		String urlString = func_opt.k_html+"/m_bbs_content2.php";
				connectUrl = new URL(urlString);
				
				// open connection 
				HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();  
				
				conn.setDoInput(true);  
				conn.setDoOutput(true);  
				conn.setUseCaches(false);
				
				// write data
				//connection 정보 넣기, 요청 방식
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary); 
				 
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());  
				 
				//---------------------- 각 변수 정보들을 안드로이드에서 서버로 전송--------------------------
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_UC\"" + lineEnd + lineEnd+userinfo[0]);
			    
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_PC\"" + lineEnd + lineEnd+check_push);
				  
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_TN\"" + lineEnd + lineEnd+content_num);

				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				// Korean text is encoded to EUC-KR bytes and rewrapped as ISO-8859-1, which maps
				// each byte to one char. writeBytes then writes the low byte of every char, so the
				// EUC-KR bytes reach the server unchanged. Values sent without this step keep only
				// their ASCII characters intact.
				dos.writeBytes("Content-Disposition: form-data; name=\"m_UN\"" +  lineEnd + lineEnd+new String(userinfo[1].getBytes("euc-kr"),"ISO-8859-1"));
						
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_Department\"" + lineEnd + lineEnd+new String(my_dep.getBytes("euc-kr"),"ISO-8859-1"));
				
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_Push_Dep\"" + lineEnd + lineEnd+new String(Push_Dep.getBytes("euc-kr"),"ISO-8859-1"));
						
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_Userlevel\"" + lineEnd + lineEnd+userinfo[3]);
						
				
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				// This second replace finishes the collapsing begun in run, so runs of up to four
				// newlines end as a single one; five become two.
				dos.writeBytes("Content-Disposition: form-data; name=\"m_Content\"" +  lineEnd + lineEnd+new String(content_s.replace("\n\n","\n").getBytes("euc-kr"),"ISO-8859-1"));
						
				if(content_num.equals("together")){
				}
				
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"add_lat\"" + lineEnd + lineEnd+str_lat);
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"add_long\"" + lineEnd + lineEnd+str_long);
				
				
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"m_IC\"" + lineEnd + lineEnd+img_check);
				
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				// Empty photo slots still send their part, with an empty value; filled slots carry
				// Base64 PNG text.
				dos.writeBytes("Content-Disposition: form-data; name=\"filename\"" + lineEnd + lineEnd+ photoText );
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"filename1\"" + lineEnd + lineEnd+ photoText1 );
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"filename2\"" + lineEnd + lineEnd+ photoText2 );
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"filename3\"" + lineEnd + lineEnd+ photoText3 );
				// 추가 이미지
				dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"filename4\"" + lineEnd + lineEnd+ photoText4 );
				// 동영상 첨부
				
				if(copyVFile!=null){
					// The video goes last as a file part named MFile with a fixed filename, after
					// all text fields.
					mFileInputStream = new FileInputStream( copyVFile );  
					dos.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\"MFile\";filename=\"1.mp4\"" + lineEnd);
					dos.writeBytes(lineEnd);
					int bytesAvailable = mFileInputStream.available();
					// Files over 10MB are read in 512KB chunks and others in 1MB chunks, each read
					// also capped by available(). With the 15MB limit applied at pick time, a 12MB
					// file, for example, goes in 512KB reads.
					int maxBufferSize = 1024*1024;
					// 파일의 size 가 10메가 이상인 경우 512KB 단위로 전송
					if(copyVFile.length()>10*1024*1024){
						maxBufferSize = 512*1024;
					}
					int bufferSize = Math.min(bytesAvailable, maxBufferSize); 
				
					byte[] buffer = new byte[bufferSize];
					int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);  
					
					// The loop ends on the first read that returns zero or less, which includes
					// end of file.
					while (bytesRead > 0)  
					{  
						dos.write(buffer, 0, bytesRead);  
						bytesAvailable = mFileInputStream.available();  
						bufferSize = Math.min(bytesAvailable, maxBufferSize);  
						bytesRead = mFileInputStream.read(buffer, 0, bufferSize);  
					}
					mFileInputStream.close(); 
				}
				
				// The closing boundary, followed by "--", ends the body; the server sees the parts
				// only after this and flush.
				dos.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
				dos.flush(); 
				
				dos.close();
				
				//---------------------------------------------------------------------
			    //  서버에서 결과값 받기
				//---------------------------------------------------------------------
				 
				BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "ISO-8859-1"));
			 
			    // Reading the response completes the request. Its text is gathered but not used,
			    // so success is signalled whatever the body holds.
			    String line = null;
			    String totalValue = null;
			 
			    while ((line = br.readLine()) != null) {
			    	totalValue += line + "\n";
			    }
			    // Views may only be touched on the main thread, so the outcome is passed to
			    // handler rather than applied here.
			    handler.sendEmptyMessage(0);
	    	}catch (MalformedURLException e) {
			    	System.out.println("MalformedURLException 예외 발생");
			    	handler.sendEmptyMessage(1);
			    }catch (FileNotFoundException e) {
			    	System.out.println("FileNotFoundException 예외 발생");
			    	handler.sendEmptyMessage(1);
			    }catch (Exception e) {
			    	System.out.println("Exception 예외 발생");
			    	handler.sendEmptyMessage(1);
			    	}
	    }//public void run() end
	 }//class compose_run end
	
	//-------------------------------------------------------------
	//  업로드 결과 처리
	Handler handler = new Handler(){
    	// Runs on the main thread, where the activity created this Handler. Message 0 opens the
    	// board's list screen chosen by content_num, passes bbs_name and closes this screen;
    	// message 1 keeps the draft so the user can retry.
    	public void handleMessage(Message msg){
    		if(msg.what==0){   	    	
    			func_opt.pdialog_off();
    			Intent intent = null;
    			if(content_num.equals("suda_room")){       
    				intent = new Intent(Write_compose.this, View_album.class);
    			}else if(content_num.equals("Board")){       
    				intent = new Intent(Write_compose.this, View_board.class);
    			}else if(content_num.equals("photo")){        
    				intent = new Intent(Write_compose.this, View_photo.class);
    			}else if(content_num.equals("spot_study")){     
    				intent = new Intent(Write_compose.this, View_spot_study.class);
    			}else if(content_num.equals("together")){   
					intent = new Intent(Write_compose.this, View_together.class);
    			}else if(content_num.equals("freeboard")){   
					intent = new Intent(Write_compose.this, View_freeboard.class);
    			}else if(content_num.equals("boss")){   
					intent = new Intent(Write_compose.this, View_boss.class);
    			}else if(content_num.equals("Notice")){   
					intent = new Intent(Write_compose.this, View_notice.class);
    			}else if(content_num.equals("media")){   
					intent = new Intent(Write_compose.this, View_media.class);
    			}
    			intent.putExtra("bbs_name",txt_name);
				startActivity(intent);
				finish();
				Thread.interrupted();
				Toast.makeText(Write_compose.this,"글 등록을  완료 하였습니다.", Toast.LENGTH_LONG).show();
    		}else if(msg.what==1){   
    			func_opt.pdialog_off();
    			Thread.interrupted();
    			Toast.makeText(Write_compose.this,"연결 상태가 불안정 합니다. \n 다시 시도해 주세요.", 100).show();
    		}
    	}
    }; 
	/////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 뒤로가기 버튼 누를시 작성 취소 확인
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back is consumed here and routed to the cancel confirmation, so the screen closes
			// only through its confirm button.
			setFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//	 VOICE START --------------------------------------------------
	private void startVoiceRecognitionActivity() {
		
		// 음성인식(recognizer) 인텐트 실행
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// 자유 형식 의 입력 패턴
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
		// 국가
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		// 팝업 메시지
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "내용을 말씀해주세요. 청취중!"); 	
		// 인식 엔진 실행
		startActivityForResult(intent, VOICE_FROM_CHECK);
		
	}
	
	// 임시로 사용할 파일의 경로를 생성
	private Uri createSaveCropFile(){
		// Names the file tmp_ plus the current time in milliseconds plus .jpg, at the external
		// storage root. The file serves as the camera output or album copy and is then overwritten
		// by the crop.
		Uri uri;
		String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
		return uri;
	}
	// 앨범 선택시 경로 설정
    private File getImageFile(Uri uri){
    	// MediaStore.Images.Media.DATA 가 DB 주소 자체가 들어가 있는 상수
    	String[] projection = new String[]{ MediaStore.Images.Media.DATA };
    	// A null Uri falls back to the whole external images table; with the sort by date_modified
    	// descending, the first row is then the newest image. The method returns null when the
    	// query yields no rows.
    	Uri mImageUri = uri;
    	// Uri 가 널일경우엔 안드로이드 외부 디렉토리로 설정하고 아닐 경우엔 받아온 Uri 로 경로를 설정
    	if(mImageUri == null){
	       mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    	}
    	// 이미지의 위치가 들어있는 DB 에 접근하기 위해서 검색어를 통해서 cursor 생성
    	Cursor mCursor = getContentResolver().query(mImageUri, projection, null, null,"date_modified desc");
    	if(mCursor == null || mCursor.getCount() < 1){
    		return null; // no cursor or no record
    	}
    	// mCursor 를 moveToFirst 시키는 함수임 ( mCursor 를 첫번째 로이동시키는 함수 )
    	// 그래서 과정을 이해 하자면 mCursor 를 첫 시작위치로 옮겨서 해당 경로의 인덱스값을 index 에 넣은뒤에 해당 경로를 가져오는것임
    	int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	mCursor.moveToFirst();
    	String path = mCursor.getString(column_index);
    	if(mCursor !=null){
    		mCursor.close();
    		mCursor = null;
    	}
    	return new File(path);
    }
    // 파일 카피
    public static boolean copyFile(File srFile, File dtFile){
		// Returns false instead of throwing when the source is missing or any read or write fails,
		// and it closes the input stream in every case.
		if(srFile == null) return false; // getImageFile found no row
		try{
			InputStream in = new FileInputStream(srFile);
			try{
				return copyToFile(in, dtFile);
			}finally{ in.close();}
		}catch(IOException e){
			return false;
		}
	}
    /**
     * Copies in 8KB reads until read returns -1. An existing destination is overwritten, and the
     * output is closed even when a write fails.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

	/**
	 * An album result copies the picked image to a temp file and falls into the camera case with
	 * no break, so both routes launch the crop on mImageCaptureUri. The crop result is then
	 * downscaled and stored. Non-OK results, such as a cancelled picker, change nothing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	//return
    	if(resultCode != RESULT_OK){
    		super.onActivityResult(requestCode, resultCode, data);
    		return;
    	}
    	switch(requestCode){
    	case PICK_FROM_ALBUM:{
    		mImageCaptureUri = data.getData();
    		File original_file = getImageFile(mImageCaptureUri);
    		mImageCaptureUri = createSaveCropFile();
    		File copy_file = new File(mImageCaptureUri.getPath());
    		// 임시 파일로 복사한다.
    		copyFile(original_file, copy_file);
    	}
        case PICK_FROM_CAMERA:{
        	Intent intent = new Intent("com.android.camera.action.CROP");
    		// Input and output are the same temp Uri, so the cropped picture overwrites the file
    		// that CROP_FROM_CAMERA reads.
    		intent.setDataAndType(mImageCaptureUri, "image/*");
    		intent.putExtra("output", mImageCaptureUri);
    		startActivityForResult(intent, CROP_FROM_CAMERA);
    		break;
        }
        case CROP_FROM_CAMERA:{
        	String full_path = mImageCaptureUri.getPath();
        	
        	// 용량이 너무 클경우에는 이미지 리사이즈 시작
        	File fs = new File(mImageCaptureUri.getPath());
        	int sampleSize=1;
        	// len/1000000 is long division before rounding. For 2,600,000 bytes it gives 2, so the
        	// decode keeps every second pixel in each direction; any size from 1,000,001 to
        	// 1,999,999 gives 1, meaning no sampling.
        	if(fs.length()>1000000){
        		long len = fs.length();
        		double ex = len/1000000;
        		sampleSize=Integer.parseInt(String.valueOf(Math.round(ex)));
        	}
        	BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap photo = BitmapFactory.decodeFile(full_path, options);
            int h = photo.getHeight();
            int w = photo.getWidth();
            // The longer side is capped at 500 with the aspect ratio kept. 1200x800 becomes
            // 500x333, while 400x900 skips the first branch and becomes 222x500.
            if(photo.getWidth() > 500 || photo.getHeight()>500){
                if(w > 500){ 
                    h = h*500/w; 
                    w = 500;
                }
                if(h > 500){
                    w = w*500/h;
                    h = 500;
                }
            }
            Bitmap resized = Bitmap.createScaledBitmap(photo, w, h, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is compressed as PNG and Base64-encoded below. Once the temp file is
            // deleted, only the bitmap in the view and the string in a photoText field remain.
            resized.compress(Bitmap.CompressFormat.PNG, 100, stream);//뒤에 100은 퍼센트
            byte[] byteArrayencode = stream.toByteArray();
            // img_add_check is the number of filled slots, so the new image goes into the next
            // free slot. The delete marker moves to the newest image, so only that image can be
            // removed. With all five slots filled a new image is not kept and the count stays 5.
            if(img_add_check==0){
            	photoText=Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            	mPhotoImageView.setImageBitmap(resized);
            	del1.setVisibility(View.VISIBLE);
            } else if(img_add_check==1){
            	photoText1=Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            	mPhotoImageView1.setImageBitmap(resized);
            	del1.setVisibility(View.GONE);
            	del2.setVisibility(View.VISIBLE);
            } else if(img_add_check==2){
            	photoText2=Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            	mPhotoImageView2.setImageBitmap(resized);
            	del2.setVisibility(View.GONE);
            	del3.setVisibility(View.VISIBLE);
            } else if(img_add_check==3){
            	photoText3=Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            	mPhotoImageView3.setImageBitmap(resized);
            	del3.setVisibility(View.GONE);
            	del4.setVisibility(View.VISIBLE);
            } else if(img_add_check==4){
            	photoText4=Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            	mPhotoImageView4.setImageBitmap(resized);
            	del4.setVisibility(View.GONE);
            	del5.setVisibility(View.VISIBLE);
            }
            img_check="1";
            img_add_check=Math.min(img_add_check+1, 5);
            img_bt.setBackgroundResource(R.drawable.img_bt_o);
            // 생성한 임시 파일 삭제
            File f = new File(mImageCaptureUri.getPath());
            // The temp file is no longer needed because its content is already held in memory.
            if(f.exists()){
            	f.delete();
            }
            
            super.onActivityResult(requestCode, resultCode, data);
            return;
			
        }
        // 음성 인식시 결과값 가져오기
        case VOICE_FROM_CHECK:{
            // Each recognition candidate is offered in a list, and choosing one appends it, after
            // a space, to the text already typed.
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            arGeneral_f.clear();
            AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Write_compose.this);
			chooseDlg.setTitle("조회 결과");
			// 리스트 뷰 만들기
			ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Write_compose.this, android.R.layout.select_dialog_singlechoice, matches);
			chooseDlg.setAdapter(arrayAdt,
			new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				String first_word=content_et.getText().toString();
				content_et.setText(first_word+" "+matches.get(which));
			}
			});
			
			chooseDlg.setCancelable(true);
			chooseDlg.show();
			
			Adapter_f.notifyDataSetChanged();
            super.onActivityResult(requestCode, resultCode, data);
    		return;
        }
        case RESULT_MOVIEGALLERY:{
        	mImageCaptureUri = data.getData();
            String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME };
            long videoId = 0L;
            String videoPath = "";
            Cursor videoCursor = managedQuery(mImageCaptureUri, proj, null, null, null);
            if (videoCursor != null && videoCursor.moveToFirst()) {
                int vidsColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int pathColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                videoId = videoCursor.getLong(vidsColumn);
                videoPath = videoCursor.getString(pathColumn);
            }
            // An empty path means the picked Uri gave no row, and nothing is attached.
            if (!videoPath.equals("")) {
                // MediaStore에서 Thumbnail 을 가져오는 과정
                // 1번째 인자는 데이터를 가져오기 위한 ContentResolver
                // 2번째 인자는 가져올 썸네일의 ID ( 고유한거 하나만 들어 가야함 )
                // 3번째 인자는 Thumbnail 이미지의 종류를 지정
                // 4번째 option 은 이미지 결과값에 영향을 주는 파라미터
                ContentResolver crThumb = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                copyVFile=new File(videoPath);
                // Videos over 15MB are rejected and the attachment state is reset. Otherwise
                // img_check "2" blocks photos, and the micro thumbnail goes in the first slot.
                if(copyVFile.length()>15*1024*1024){
                	Toast.makeText(this, "15MB 이하의 동영상파일만 첨부가 가능합니다..", Toast.LENGTH_LONG).show();
                	copyVFile=null;
                	mPhotoImageView.setImageBitmap(null);
                	img_bt.setBackgroundResource(R.drawable.img_bt);
                	img_check="0";
                }
                else{
                	img_check="2";
                	mPhotoImageView.setImageBitmap(bmp);
                	img_bt.setBackgroundResource(R.drawable.img_bt_o);
                	super.onActivityResult(requestCode, resultCode, data);
                }
            }
            return;
        }
    	}//end switch 
    	super.onActivityResult(requestCode, resultCode, data);
    }//con onactivityresult
  	
	// 작성 취소시 해당 게시판으로 넘어가기
	public void setFinish() {
		// Confirming opens the same board list screen as a successful post and drops the draft;
		// the other button keeps editing.
		new AlertDialog.Builder(this)
		.setTitle("등록 취소")
		.setMessage("글 등록을 취소 하시겠습니까?")
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = null;
				if(content_num.equals("suda_room")){       
    				intent = new Intent(Write_compose.this, View_album.class);
    			}else if(content_num.equals("Board")){       
    				intent = new Intent(Write_compose.this, View_board.class);
    			}else if(content_num.equals("photo")){        
    				intent = new Intent(Write_compose.this, View_photo.class);
    			}else if(content_num.equals("spot_study")){     
    				intent = new Intent(Write_compose.this, View_spot_study.class);
    			}else if(content_num.equals("together")){   
					intent = new Intent(Write_compose.this, View_together.class);
    			}else if(content_num.equals("freeboard")){   
					intent = new Intent(Write_compose.this, View_freeboard.class);
    			}else if(content_num.equals("boss")){   
					intent = new Intent(Write_compose.this, View_boss.class);
    			}else if(content_num.equals("Notice")){   
					intent = new Intent(Write_compose.this, View_notice.class);
    			}else if(content_num.equals("media")){   
					intent = new Intent(Write_compose.this, View_media.class);
    			}
				intent.putExtra("bbs_name",txt_name);
				startActivity(intent);
				finish();
			}
		})
		.setNegativeButton("취소", null)
		.show();
	}

	// album image load runnable
	//--------------------------------------------------------------
	
	class img_view implements Runnable{ 
	    /**
	     * Executes httppost once, then checks response once a second until it is non-null. An OK
	     * status line leads to setFinish, while any other status only closes the progress dialog.
	     * If the request throws, response keeps its earlier value, so the loop ends only once some
	     * response is present.
	     */
	    public void run() {
		    int http_flag=0;
	    	while(true){
		    	if(http_flag==0){
		    		try{
			    		response = httpclient.execute(httppost);
			    	}catch (ClientProtocolException e) {
			        	e.printStackTrace();
			        	func_opt.pdialog_off();
			    	}catch (IOException e) {
			        	e.printStackTrace();
			        	func_opt.pdialog_off();
			    	}
		    		http_flag=1;
		    	}
		    	if(response != null){
		    		if(response.getStatusLine().toString().matches(".*OK.*")){
		    			func_opt.pdialog_off();
		    			setFinish();
		    			Thread.interrupted();
		    		}else{
		    			Thread.interrupted();
		    			func_opt.pdialog_off();
		    		}
		    		break;
		    	}
		    	try {
					Thread.sleep(1000);
				} catch (InterruptedException e){
					Thread.interrupted();
					func_opt.pdialog_off();
				}
	    	}//while end
	    }//public void run() end
	}//class img_view end
	//img runnabel ends----------------------------------------------------------


	//suda_ok runnable
	//--------------------------------------------------------------

	class suda_ok implements Runnable{ 
		/**
		 * Executes httppost once and stores the result in response for other code to read; a
		 * failure only closes the progress dialog.
		 */
		public void run() {
			try{
				response = httpclient.execute(httppost);
			}catch (ClientProtocolException e) {
		    	func_opt.pdialog_off();
				e.printStackTrace();
			} catch (IOException e) {
		    	func_opt.pdialog_off();
				e.printStackTrace();
			}
			Thread.interrupted();
		}
	}

	//suda_ok runnable end
	//-----------------------------------------------------------------	
	
	
}//con class
