/*
 * Edits an existing post: it reads the post's fields from the "msg" intent extra, uses the board
 * key to pick an image folder and a file_db code, loads the post's current images, and lets the
 * user change the text, the group and, for "together", the location, with optional voice input.
 * New photos go camera or album, then crop, then resize, then a Base64 PNG in the next free slot,
 * or a video can be chosen instead. img_check, img_add_check, img_update_check, the photoText
 * fields and copyVFile hold what was added and are read when compose_run builds the multipart
 * request on a daemon thread. handler turns the outcome into either the board's view screen or an
 * error toast.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Write_recompose extends Activity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, and
     * PICK_FROM_ALBUM deliberately falls through into PICK_FROM_CAMERA so both end in the crop
     * step.
     */
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int PICK_FROM_CAMERA = 0;


    private static final int RESULT_MOVIEGALLERY = 4;
	private static final int    VOICE_FROM_CHECK = 3;
    /**
     * del1 to del5 are bound in onCreate but get no listeners or text in this class.
     */
    TextView group_tx,del1,del2,del3,del4,del5;
    EditText content_et;
    Button check_button;
    ProgressBar pro;
    
    Button img_bt,voice_bt;
    
    /**
     * img_check is the media state sent as m_IC: "0" for none, a run of "1"s whose length is the
     * image count (for example "111" for three), or "2" once a video is attached.
     */
    String group_s="",file_db,img_check="0",group_y="",school_check;
    
    String content_num="",re_num="";
    String k_content="",my_level="";
    
    /**
     * Voice-input mode flag toggled by voice_bt: 1 makes a tap on content_et open speech
     * recognition instead of the keyboard.
     */
    int voice_check=0;
    // httpPost
    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse response;
  	String[] re_userinfo;

    // 카메라에서 사용 - 호출if 구문 onActivityResult 에서 사용된다.
    private Uri mImageCaptureUri;
    private ImageView mPhotoImageView,mPhotoImageView1,mPhotoImageView2,mPhotoImageView3,mPhotoImageView4;
    private FileInputStream mFileInputStream = null;
    /**
     * The video picked from the gallery; when non-null, compose_run streams its bytes as the MFile
     * part.
     */
    File copyVFile;
    private URL connectUrl = null;
    
    // 멀티파트 시 변수
    BufferedInputStream bfin = null;
    /**
     * Multipart pieces: every part opens with lineEnd + twoHyphens + boundary + lineEnd, and the
     * body closes with the boundary followed by a second twoHyphens.
     */
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    String boundary = "---------------------------14737809831466499882746641449";
    
    // 바이트 방식 시 변수
    private String photoText="",photoText1="",photoText2="",photoText3="",photoText4="";
  
    
    WordDBHelper mHelper;
    
    //게시물 or 댓글 바인딩 변수
    String[] userinfo;
	
	//사진 사건카운팅
	int img_add_check=0,img_up_check=0;
	String txt_name,dir_room;
	/**
	 * Per-slot flags joined with commas into m_IC_check: each starts at "2" and becomes "3" when
	 * that slot gets a new image, so one existing image plus one new crop sends "2,3,2,2,2".
	 */
	String[] img_update_check={"2","2","2","2","2"};
	
	//지오코딩 관련 변수
	String Str_address,str_lat,str_long;
	LinearLayout lay_storeaddress,photo2;
	EditText edt_storeaddress;
	TextView tx_storeaddress;
	
	//음성 입력 관련 설정
	ArrayAdapter<String> Adapter_f;
	
	/**
	 * Cleared and re-notified after voice results, but the choice dialog is built on its own
	 * adapter over the recognizer's matches.
	 */
	ArrayList<String> arGeneral_f; 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.suda_write);
    
        group_tx = (TextView) super.findViewById(R.id.group_tx);
        
        
        
        del1 = (TextView) super.findViewById(R.id.del1);
        del2 = (TextView) super.findViewById(R.id.del2);
        del3 = (TextView) super.findViewById(R.id.del3);
        del4 = (TextView) super.findViewById(R.id.del4);
        del5 = (TextView) super.findViewById(R.id.del5);
        
        
        
        Button groupset_bt = (Button) super.findViewById(R.id.groupset_bt);
	    Button btn_storeaddress = (Button) super.findViewById(R.id.btn_storeaddress);
        Button cancel = (Button) super.findViewById(R.id.Cansel_bt);
        Button Call = (Button) super.findViewById(R.id.ok_bt);
        img_bt=(Button) super.findViewById(R.id.img_bt);
    	tx_storeaddress = (TextView) super.findViewById(R.id.tx_storeaddress);
    	edt_storeaddress = (EditText) super.findViewById(R.id.edt_storeaddress);
    	
    	lay_storeaddress = (LinearLayout) super.findViewById(R.id.lay_storeaddress);
    	photo2 = (LinearLayout) super.findViewById(R.id.photo2);
        voice_bt=(Button) super.findViewById(R.id.voice_bt);
        check_button=(Button) super.findViewById(R.id.notice_check);
        
        content_et=(EditText) super.findViewById(R.id.content_et);

        mPhotoImageView = (ImageView) findViewById(R.id.my_img);
        mPhotoImageView1 = (ImageView) findViewById(R.id.my_img1);
        mPhotoImageView2 = (ImageView) findViewById(R.id.my_img2);
        mPhotoImageView3 = (ImageView) findViewById(R.id.my_img3);
        mPhotoImageView4 = (ImageView) findViewById(R.id.my_img4);
       
       // The media button and the second photo row start hidden (GONE), so the media dialog below
       // opens only when img_bt is visible.
       img_bt.setVisibility(View.GONE);
       photo2.setVisibility(View.GONE);
       k_content="/m_bbs_content2";
        arGeneral_f = new ArrayList<String>();
   		Adapter_f = new ArrayAdapter<String>(this, R.layout.textview, arGeneral_f);
        // The "msg" extra is positional and split on commas: index 0 is both the m_UC value and
        // the image file base name, 1 the group text, 2 the content, 3 the image flag, 4 the board
        // key, and for "together" 5 and 6 form the saved address.
        Intent intent = new Intent(getIntent());
        userinfo = intent.getStringExtra("msg").split(",");
        content_num=userinfo[4];
        Log.e("content_num===",content_num);
       
        txt_name=intent.getStringExtra("bbs_name");
        TextView title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText(txt_name+" 수정");

		// other_dep is a comma-separated list that group_set splits into the group choices.
		SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		my_level = prefs.getString("level","");
		school_check = prefs.getString("other_dep", "");
        
        
        img_check=userinfo[3];
        // Maps the board key to dir_room, used in image URLs and sent as m_dir_room, and to
        // file_db; a key not listed here leaves both null.
        if(content_num.equals("suda_room")){
        	dir_room="suda_img/";
      		file_db="sr";
      	}else if(content_num.equals("Board")){
      		dir_room="Board_img/";
      		file_db="b";
	    }else if(content_num.equals("Notice")){
	      	dir_room="Notice_img/";
	      	file_db="n";
	    }else if(content_num.equals("home_correspondence")){
	      	dir_room="Home_file/";
	      	file_db="hc";
	    }else if(content_num.equals("spot_study")){
	      	dir_room="spot_study_img/";
	      	file_db="n";
	    }else if(content_num.equals("weekend_study")){
	      	dir_room="weekend_study_file/";
	      	file_db="hc";
	    }else if(content_num.equals("photo")){
	      	dir_room="photo_img/";
	      	file_db="n";
	    }else if(content_num.equals("showkids")){
	      	dir_room="showkids_img/";
	      	file_db="hc";
	    }else if(content_num.equals("media")){
	      	dir_room="Media_file/";
	      	file_db="hc";
	    }else if(content_num.equals("document")){
			dir_room="Document_file/";
			file_db="d";
			}else if(content_num.equals("together")){
				lay_storeaddress.setVisibility(View.VISIBLE);
				dir_room="together_img/";
				file_db="b";
				 // For "together" the address layout is shown and the saved address is geocoded at
				 // once, so str_lat/str_long hold coordinates even if the user never searches.
				 Str_address=userinfo[5]+","+userinfo[6];

				getAddress(Str_address);
			}else if(content_num.equals("freeboard")){
				dir_room="freeboard_img/";
				file_db="f";
			}else if(content_num.equals("boss")){
				dir_room="boss_img/";
				file_db="b";
			}
	    
        // An img_check of n ones loads n images and points the next crop at slot n; for "111"
        // slots 0 to 2 load and the next photo goes to mPhotoImageView3. "0", "2" or any other
        // value loads nothing and leaves the next slot at 0.
        if(img_check.equals("1")){
            image(userinfo[0],1);
            img_add_check=1;
        }else if(img_check.equals("11")){
            image(userinfo[0],2);
            img_add_check=2;
        }else if(img_check.equals("111")){
            image(userinfo[0],3);
            img_add_check=3;
        }else if(img_check.equals("1111")){
            image(userinfo[0],4);
            img_add_check=4;
        }else if(img_check.equals("11111")){
            image(userinfo[0],5);
            img_add_check=5;
        }
        content_et.setText(userinfo[2]);
        
    	group_tx.setText(userinfo[1]);
    	mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    	mPhotoImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    	mPhotoImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    	mPhotoImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    	mPhotoImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    	// Re-geocodes whatever address the user typed, replacing the stored coordinates on
    	// success.
    	btn_storeaddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAddress(edt_storeaddress.getText().toString());
			}
		});
    	mHelper = new WordDBHelper(this);
        
       

        // 버튼 이벤트 설정
        img_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// Photos are refused while img_check is "2", because a video and photos
                    	// can't both be attached.
                    	if (img_check.equals("2")) {
							Toast.makeText(getBaseContext(), "이미 동영상이 등록 되어 있습니다.", Toast.LENGTH_LONG).show();
                    	}else{
                        doTakePhotoAction();
                    	}
                    }
                };

                DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	if (img_check.equals("2")) {
							Toast.makeText(getBaseContext(), "이미 동영상이 등록 되어 있습니다.", Toast.LENGTH_LONG).show();
                    	}else{
                        doTakeAlbumAction();
                    	}
                    }
                };
                
                
                DialogInterface.OnClickListener videoListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						// The video option is refused while any photo slot is filled; this
						// listener is created, but the dialog built below has only the camera and
						// album buttons.
						if (img_check.equals("1")||img_check.equals("11")||img_check.equals("111")||
								img_check.equals("1111")||img_check.equals("11111")) {
								Toast.makeText(getBaseContext(), "이미 사진이 등록 되어 있습니다..", Toast.LENGTH_LONG).show();
		                    	}else{
		                    	 doTakevAlbumAction();
		                    	}
                    }
                };

                new AlertDialog.Builder(Write_recompose.this)					
						.setTitle("업로드할 미디어 선택")
						.setPositiveButton("사진촬영", cameraListener)
						.setNeutralButton("앨범선택", albumListener)
						.show();
            }
        });

         groupset_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                group_set();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFinish();
            }
        });
        Call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Submitting needs a non-blank group in the original post data, a non-blank
				// current group label and non-blank content; otherwise it only shows a toast.
				if (userinfo[1].trim().equals("") || group_tx.getText().toString().trim().equals("") ||
						content_et.getText().toString().trim().equals("")) {
					Toast.makeText(getBaseContext(), "내용이 입력되지 않았습니다.", Toast.LENGTH_LONG).show();
				} else {
					HttpFileUpload();
				}
            }
        });
        content_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  // In voice mode the keyboard is hidden first so the recognizer screen isn't
            	  // covered.
            	  if(voice_check==1){
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(content_et.getWindowToken(), 0);  
					   startVoiceRecognitionActivity();
                }
            }
        });
        voice_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // Each toggle gives a 50 ms vibration and swaps the mic icon to show the new
            	 // mode.
            	 Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                 vibrator.vibrate(50) ; 
            	  if(voice_check==0){
            		    voice_bt.setBackgroundResource(R.drawable.wmic_ove);
         	   			voice_check=1;
         	   		
            	  }else{
            		  voice_bt.setBackgroundResource(R.drawable.wmic);
            		  voice_check=0;
            	  }
            }
        });
        
        
    }
    /**
     * This loads existing images in order. Slot n uses the suffix "-(n-1)", so type 3 loads
     * img_name.png, img_name-1.png and img_name-2.png. Each failed load is ignored, and that slot keeps
     * its previous image.
     */
    public void image(String img_name,int type){
		Log.e("aaaa","aaaaaa");
			
			 try {
				 Log.e("bbb","bbbbbb");
		        // The URL is func_opt.k_html + "/" + dir_room + name + ".png"; if the stream opens
		        // but doesn't decode, decodeStream returns null and the slot is cleared instead of
		        // kept.
		        URL aURL = new URL(func_opt.k_html+"/"+dir_room+img_name+".png");
		        URLConnection conn = aURL.openConnection();
		        conn.connect();
		        InputStream is = conn.getInputStream();
		        BufferedInputStream bis = new BufferedInputStream(is);
		        Bitmap bm = BitmapFactory.decodeStream(bis);
		        bis.close();
		        is.close();
		        mPhotoImageView.setImageBitmap(bm);
		      } catch (IOException e) 
		      {}
			
		 if(type>=2){
			 try {
				 Log.e("ccccc","cccccccccc");
			        URL aURL = new URL(func_opt.k_html+"/"+dir_room+img_name+"-1.png");
			        URLConnection conn = aURL.openConnection();
			        conn.connect();
			        InputStream is = conn.getInputStream();
			        BufferedInputStream bis = new BufferedInputStream(is);
			        Bitmap bm = BitmapFactory.decodeStream(bis);
			        bis.close();
			        is.close();
			        mPhotoImageView1.setImageBitmap(bm);
			      } catch (IOException e) 
			      {}
		 }	
		 if(type>=3){
			 try {
				 Log.e("dddd","ddddddddd");
			        URL aURL = new URL(func_opt.k_html+"/"+dir_room+img_name+"-2.png");
			        URLConnection conn = aURL.openConnection();
			        conn.connect();
			        InputStream is = conn.getInputStream();
			        BufferedInputStream bis = new BufferedInputStream(is);
			        Bitmap bm = BitmapFactory.decodeStream(bis);
			        bis.close();
			        is.close();
			        mPhotoImageView2.setImageBitmap(bm);
			      } catch (IOException e) 
			      {}
		 }	
		 if(type>=4){
			 try {
				 Log.e("eeee","eeeeeeeee");
			        URL aURL = new URL(func_opt.k_html+"/"+dir_room+img_name+"-3.png");
			        Log.e("99999",func_opt.k_html+"/"+dir_room+img_name+"-3.png");
			        URLConnection conn = aURL.openConnection();
			        conn.connect();
			        InputStream is = conn.getInputStream();
			        BufferedInputStream bis = new BufferedInputStream(is);
			        Bitmap bm = BitmapFactory.decodeStream(bis);
			        bis.close();
			        is.close();
			        mPhotoImageView3.setImageBitmap(bm);
			      } catch (IOException e) 
			      {}
		 }	
		 if(type>=5){
			 try {
				 Log.e("fffffff","fffffffff");
			        URL aURL = new URL(func_opt.k_html+"/"+dir_room+img_name+"-4.png");
			        URLConnection conn = aURL.openConnection();
			        conn.connect();
			        InputStream is = conn.getInputStream();
			        BufferedInputStream bis = new BufferedInputStream(is);
			        Bitmap bm = BitmapFactory.decodeStream(bis);
			        bis.close();
			        is.close();
			        mPhotoImageView4.setImageBitmap(bm);
			      } catch (IOException e) 
			      {}
		 }
    }
  //GeocodingAPI
    public void getAddress(String address) {
    	try {
    		// Asks the Geocoder (Korean locale) for up to 10 matches, but only the first is used.
    		List<Address> addr = (new Geocoder(this, Locale.KOREAN)).getFromLocationName(address, 10);
    		
    		// With no match str_lat and str_long keep their earlier values, so a failed search
    		// doesn't clear coordinates found before.
    		if(addr.size()>0){
    			// 파싱된 결과 이용
    			double add_lat=addr.get(0).getLatitude();
    			str_lat= Double. toString(add_lat);
    			double add_long=addr.get(0).getLongitude();
    			str_long = Double. toString(add_long);
    			tx_storeaddress.setText("위치 : " + add_lat + "/" + add_long);
    			Toast.makeText(this, "주소검색이 완료되었습니다.", Toast.LENGTH_SHORT).show();
    		}else{
    			// 파싱 결과 없음.
    			tx_storeaddress.setText("위치 : 주소를 찾지 못했습니다.");
    			Toast toast = Toast.makeText(this, "주소 입력이 잘못 되었습니다.\n올바른 주소를 입력해주세요.",
    	                Toast.LENGTH_SHORT);
    	    		toast.setGravity(Gravity.TOP, 35, 280);
    	    		toast.show();
    		}
    		
    	} catch (IOException e) {
    		Toast toast = Toast.makeText(this, "주소를 찾지 못했습니다.",
    				Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.TOP | Gravity.LEFT, 29, 280);
    		toast.show();
    	}
       }
    
    public void group_set() {
		 // Splitting an empty other_dep gives one empty entry; choosing it blanks group_tx, which
		 // then blocks submission.
		 final String[] group_list=school_check.split(",");
		 
		    AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Write_recompose.this);
			 chooseDlg.setTitle("반 설정");
			   ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Write_recompose.this, android.R.layout.select_dialog_singlechoice, group_list);
			   chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int which) {
			     group_tx.setText(group_list[which]);
		
			    }
			   });
			   chooseDlg.setCancelable(true);
			   chooseDlg.show();

	}
	/**
	 * 카메라에서 이미지 가져오기
	 */
	private void doTakePhotoAction()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The camera writes into a fresh temp file, and mImageCaptureUri keeps its Uri so
		// onActivityResult can crop the same file.
		mImageCaptureUri = createSaveCropFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	/**
	 * 앨범에서 이미지 가져오기
	 */
	private void doTakeAlbumAction()
	{
		// The picked image comes back as PICK_FROM_ALBUM and is copied to a temp file before
		// cropping.
		Intent intent = new Intent(Intent.ACTION_PICK);  
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}
	/**
	 * Any video type may be picked; the result arrives as RESULT_MOVIEGALLERY, where the size
	 * limit is checked.
	 */
	private void doTakevAlbumAction() {
	  	Intent intent = new Intent();
	   	 intent.setAction(Intent.ACTION_GET_CONTENT);
       intent.setType("video/*");
     	startActivityForResult(intent, RESULT_MOVIEGALLERY );
	}

    /**
    * DB에  바이트데이터  입력방식(POST방식)
    */
    public void postData() {
    	
        StringBuilder html = new StringBuilder();
        // replaceAll works left to right without overlap, so "a\n\n\nb" becomes "a\n\nb": three
        // newlines shrink to two.
        String content_s = content_et.getText().toString().replaceAll("\n\n", "\n");
        
        // HttpClient 접속
        httpclient = new DefaultHttpClient();
        HttpParams my_httpParam = new BasicHttpParams();
        // Only the connection timeout is set, at 10 000 ms.
        HttpConnectionParams.setConnectionTimeout(my_httpParam, 10000);

        // Sends the same fields as compose_run as a URL-encoded form, except m_OS and the location
        // fields.
        httppost=new HttpPost(func_opt.k_html+"/m_bbs_update2.php");
     	httppost.setParams(my_httpParam);
     	
     	Log.e("content_s", content_s);
        try {
          List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
          
          nameValuePairs.add(new BasicNameValuePair("m_UC",userinfo[0]));
          nameValuePairs.add(new BasicNameValuePair("m_type","1"));
          nameValuePairs.add(new BasicNameValuePair("m_TN",content_num));
          nameValuePairs.add(new BasicNameValuePair("file_db",file_db));
          nameValuePairs.add(new BasicNameValuePair("m_dir_room",dir_room));
          
          
          // 내용은 euc-kr 바이트를 ISO-8859-1 문자열로 바꿔 보낸다
            nameValuePairs.add(new BasicNameValuePair("m_Content", new String(content_s.getBytes("euc-kr"),"ISO-8859-1")));
          nameValuePairs.add(new BasicNameValuePair("m_IC",img_check));
          nameValuePairs.add(new BasicNameValuePair("m_IC_check",img_update_check[0]+","+img_update_check[1]+","+img_update_check[2]+","+img_update_check[3]+","+img_update_check[4]));
          nameValuePairs.add(new BasicNameValuePair("filename",photoText));
          nameValuePairs.add(new BasicNameValuePair("filename1",photoText1));
          nameValuePairs.add(new BasicNameValuePair("filename2",photoText2));
          nameValuePairs.add(new BasicNameValuePair("filename3",photoText3));
          nameValuePairs.add(new BasicNameValuePair("filename4",photoText4));
         
          
          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
  
          html.append(nameValuePairs);
          
          // The request runs on the img_view daemon thread, which reads the httpclient and
          // httppost fields set above.
          func_opt.pdialog_on(Write_recompose.this,"글을 수정 중 입니다");
				img_view runnable = new img_view();
				Thread mthread = new Thread(runnable);
	            mthread.setDaemon(true);
				mthread.start();
			} catch (IOException e1) {
			func_opt.pdialog_off();
			Toast.makeText(this, "잘못된 입력으로 취소 되었습니다.\n 다시 입력해 주시기 바랍니다.", Toast.LENGTH_LONG).show();
		}
    }

    /**
     * Shows the progress dialog, then does the upload off the UI thread; the outcome comes back
     * only through handler messages 0 and 1.
     */
    private void HttpFileUpload() {
    	func_opt.pdialog_on(Write_recompose.this,"글을 수정 중 입니다.");
    
			compose_run runnable = new compose_run();
			Thread mthread = new Thread(runnable);
            mthread.setDaemon(true);
			mthread.start(); 
	}
    
    class compose_run implements Runnable{

		@Override
		public void run() {
			
			// Reads content_et from the worker thread; the text is reduced again when m_Content is
			// written below.
			String content_s = content_et.getText().toString().replaceAll("\n\n", "\n");
			
	        Log.e("content_s", content_s);
	        Log.e("file_db", file_db);
	        Log.e("\tuserinfo[0]",userinfo[0]);
	        Log.e("content_num",content_num);
		    
		      
		     try{
				  String message = "";
				  
				  connectUrl = new URL(func_opt.k_html+"/m_bbs_update2.php");
			 
				  HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
				  conn.setDoInput(true);
				  conn.setDoOutput(true);
				  conn.setUseCaches(false);
				  conn.setRequestMethod("POST");
				  conn.setRequestProperty("Connection", "Keep-Alive");
				  // The boundary in the header must match the one written before each part; the
				  // body opens with a CRLF before the first boundary.
				  conn.setRequestProperty("Content-Type",
				            "multipart/form-data;boundary=" + boundary);
				  
				  // 데이터 송신
				 
				  DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  // Each text part is written as boundary line, Content-Disposition header, blank
				  // line, then the value.
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_UC\"" + lineEnd
						  + lineEnd + userinfo[0]);
				  //OS 
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  // m_OS is always sent as "2" from this screen.
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_OS\"" + lineEnd
						  + lineEnd + "2");
				  //fileDB
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"file_db\"" + lineEnd
						  + lineEnd + file_db);
				  //m_TN 구분
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_TN\"" + lineEnd
						  + lineEnd + content_num);

				  //m_type 구분
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_type\"" + lineEnd
						  + lineEnd + "1");
				  
				  //m_dir_room 바뀐 이미지 폴더 분류
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_dir_room\"" + lineEnd
						  + lineEnd + dir_room);
				  
				  // 사진 업데이트 구분
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_IC_check\"" + lineEnd
						  + lineEnd + img_update_check[0]+","+img_update_check[1]+","+img_update_check[2]+","+img_update_check[3]+","+img_update_check[4]);
				  // 내용은 euc-kr 바이트를 ISO-8859-1 문자열로 바꿔 보낸다
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  // The second replace runs on already reduced text, so three newlines in a row
				  // end up as one: "a\n\n\nb" becomes "a\n\nb", then "a\nb". writeBytes keeps only
				  // the low 8 bits of each char, and after the ISO-8859-1 step those are the
				  // euc-kr bytes.
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_Content\"" + lineEnd
						  + lineEnd + new String(content_s.replace("\n\n", "\n").getBytes("euc-kr"), "ISO-8859-1"));
				  //지오코딩 정보
				  if(content_num.equals("together")){
					  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					  dos.writeBytes("Content-Disposition: form-data; name=\"add_lat\"" + lineEnd
							  + lineEnd + str_lat);
					  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
					  dos.writeBytes("Content-Disposition: form-data; name=\"add_long\"" + lineEnd
							  + lineEnd + str_long);
				  }
				  // 이미지 구분
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"m_IC\"" + lineEnd
						  + lineEnd + img_check);
				  Log.e("m_IC=====", img_check);
				  Log.e("filename=====", photoText);
				  Log.e("filename1=====", photoText1);
				  Log.e("filename2=====", photoText2);
				  // 이미지 정보
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"filename\"" + lineEnd
						  + lineEnd + photoText);
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"filename1\"" + lineEnd
						  + lineEnd + photoText1);
				  
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"filename2\"" + lineEnd
						  + lineEnd + photoText2);
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"filename3\"" + lineEnd
						  + lineEnd + photoText3);
				  dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				  dos.writeBytes("Content-Disposition: form-data; name=\"filename4\"" + lineEnd
						  + lineEnd + photoText4);

				  
				  // The video part is sent only when a video under the size limit was picked,
				  // under the fixed file name "1.mp4".
				  if (copyVFile != null) {
				   mFileInputStream = new FileInputStream(copyVFile);
				   dos.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
				   dos.writeBytes("Content-Disposition: form-data; name=\"MFile\";filename=\"1.mp4\"" + lineEnd);
				   dos.writeBytes(lineEnd);
				  
				   int bytesAvailable = mFileInputStream.available();
				   int maxBufferSize = 1024 * 1024;
				   // Chunks are capped at 1 MB, or at 512 KB for files over 10 MB; a 12 MB file is
				   // read in 512 KB pieces.
				   if(copyVFile.length() > 1024 * 1024 * 10){
				    maxBufferSize = 1024 * 512;
				   }
				   int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				   byte[] buffer = new byte[bufferSize];
				   
				   int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				   
				   while(bytesRead > 0){
				    dos.write(buffer, 0, bufferSize);
				    bufferSize = Math.min(mFileInputStream.available(), maxBufferSize);
				    bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				   }
				   mFileInputStream.close();
				   
				  }
				  // The closing boundary adds a trailing "--" and must come last before the stream
				  // is closed.
				  dos.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
				  
				  dos.flush();
				  dos.close();
				  
				  // 결과를 읽어온다
				  BufferedReader clsInput = new BufferedReader(new InputStreamReader(
						  conn.getInputStream(), "ISO-8859-1"));
				  String inputLine = null;
				  while (true) {
				   inputLine = clsInput.readLine();
				   if (inputLine == null) {
					    // The body is collected into message but never inspected: any response
					    // that reads to its end counts as success.
					    handler.sendEmptyMessage(0);
						break;
				   } else {
				   message += inputLine + "\n";
				   }
				  }
				 } catch (MalformedURLException e) {
				  System.out.println("MalformedURLException 예외 발생");
				  handler.sendEmptyMessage(1);
				 } catch (FileNotFoundException e) {
				  System.out.println("FileNotFoundException 예외 발생");
				  handler.sendEmptyMessage(1);
				 } catch (Exception e) {
				  System.out.println("Exception 예외 발생");
				  handler.sendEmptyMessage(1);
				 }				 
		}
    	
    }
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		
		    if (msg.what == 0) {
		           // On success the image cache is cleared first, so the edited post's images are
		           // fetched again.
		           ImageCache.clearCache();
		           		func_opt.pdialog_off();
		 
		           	
					Intent intent=null;
					
					// The board key picks the view screen to return to, the same mapping setFinish
					// uses; bbs_name is passed on so that screen keeps its title.
					if(content_num.equals("suda_room")){
						intent = new Intent(Write_recompose.this,View_album.class);
					}else if(content_num.equals("Board")){
						intent = new Intent(Write_recompose.this,View_board.class);
					}else if(content_num.equals("photo")){
						intent = new Intent(Write_recompose.this,View_photo.class);
					}else if(content_num.equals("spot_study")){
						intent = new Intent(Write_recompose.this,View_spot_study.class);
					}else if(content_num.equals("together")){
						intent = new Intent(Write_recompose.this,View_together.class);
					}else if(content_num.equals("freeboard")){
						intent = new Intent(Write_recompose.this,View_freeboard.class);
					}else if(content_num.equals("boss")){
						intent = new Intent(Write_recompose.this,View_boss.class);
					}else if(content_num.equals("Notice")){
						intent = new Intent(Write_recompose.this,View_notice.class);
					}else if(content_num.equals("home_correspondence")){
						intent = new Intent(Write_recompose.this,View_home.class);
					}else if(content_num.equals("weekend_study")){
						intent = new Intent(Write_recompose.this,View_weekend_study.class);
					}else if(content_num.equals("showkids")){
						intent = new Intent(Write_recompose.this,View_showkids.class);
					}else if(content_num.equals("media")){
						intent = new Intent(Write_recompose.this,View_media.class);
					}else if(content_num.equals("document")){
						intent = new Intent(Write_recompose.this,View_document.class);
					}
					intent.putExtra("bbs_name", txt_name);
					startActivity(intent);
					finish();
		
		         	Thread.interrupted();
		           				Toast.makeText(Write_recompose.this, "글 수정을  완료 하였습니다.", Toast.LENGTH_LONG).show();
            
		    }else if (msg.what == 1) {
            	func_opt.pdialog_off();
        	
                Thread.interrupted();
        			Toast.makeText(Write_recompose.this, "연결 상태가 불안정 합니다. \n 다시 시도해 주세요.", 100).show();
        }
		}
    };

 // 기기 back버튼 클릭시.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation dialog as the cancel button instead of closing
		// the screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setFinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
    
		// 음성입력
		private void startVoiceRecognitionActivity(){
		// Free-form Korean recognition; the candidates come back as VOICE_FROM_CHECK for the user
		// to choose from.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR"); // 음성인식 언어
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "내용을 말씀해주세요. 청취중!"); // 텍스트에 나타나는 글씨
		startActivityForResult(intent, VOICE_FROM_CHECK);
		}    
	private Uri createSaveCropFile() {
		Uri uri;
		// The current time in milliseconds makes the name unique per call; only the Uri is built,
		// and the camera or copyFile creates the file.
		String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
		return uri;
	}
	
	private File getImageFile(Uri uri) {
		File file = null;
	
		String[] projection = {MediaStore.Images.Media.DATA};
	
		// With no Uri, the whole external images table is queried; the descending DATE_MODIFIED
		// sort makes the first row the most recently changed image.
		if( uri == null ) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
	
		Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// No cursor or no rows gives null instead of a File.
		if(mCursor == null || mCursor.getCount() < 1) {
			return file;
		}
	
		int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();
	
		String path = mCursor.getString(column_index);
	
		if (mCursor != null ) {
			mCursor.close();
			mCursor = null;
		}
	
		file = new File(path);
	
		return file;
	}
	/**
	 * Returns true only when the whole copy finished; any IOException while opening, copying or
	 * closing gives false.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}
		return result;
	}
	private static boolean copyToFile(InputStream inputStream, File destFile) {
		boolean res = false;
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[8*1024];
				int bytesRead = 0;
				// read returns -1 at end of stream, which ends the loop; each chunk is at most 8
				// KB.
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
			res = true;
		} catch (IOException e) {
			res = false;
		}
		return res;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Cancelled or failed results go straight to the superclass, so no temp state changes.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode){
            // The picked image is copied to a new temp file, and mImageCaptureUri is repointed to
            // it, so the crop output overwrites the copy and not the original.
            case PICK_FROM_ALBUM:{
                // 이후의 처리가 카메라와 같으므로 일단  break없이 진행합니다.
            	mImageCaptureUri = data.getData();
            	File original_file = getImageFile(mImageCaptureUri);
    			mImageCaptureUri = createSaveCropFile();
    			File copy_file = new File(mImageCaptureUri.getPath());
    			copyFile(original_file, copy_file);
    		
            }

            case PICK_FROM_CAMERA:{
                // 이후에 이미지 크롭 어플리케이션을 호출하게 됩니다.

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageCaptureUri, "image/*");
               
                
                // The crop writes back to the same Uri it reads from, which the CROP_FROM_CAMERA
                // case then decodes and deletes.
                intent.putExtra("output", mImageCaptureUri);
                

                startActivityForResult(intent, CROP_FROM_CAMERA);

                break;
            }

            case CROP_FROM_CAMERA:{
                // 크롭이 된 이후의 이미지를 넘겨 받습니다.
                // 이미지뷰에 이미지를 보여준다거나 부가적인 작업 이후에
                // 임시 파일을 삭제합니다.
              
     
            	String full_path = mImageCaptureUri.getPath();

            	int sampleSize=1;
            	
            	File fs = new File(mImageCaptureUri.getPath());
            	// Files over 1 000 000 bytes get a larger sample size from long division: 2 600
            	// 000 bytes gives 2, so Math.round changes nothing and the image is decoded at
            	// half size.
            	if(fs.length()>1000000){
            	double ex=fs.length()/1000000;
            	sampleSize=Integer.parseInt(String.valueOf(Math.round(ex)));
            	
            	}
            	BitmapFactory.Options options = new BitmapFactory.Options();
 
            	// 파일 크기(MB)에 따라 축소 비율을 정합니다.
            	options.inSampleSize = sampleSize;
            	// options 옵션 (BitmapFactory.Options) : 여기에서 설정한 정보내용을 토대로 bitmap 파일을 생성합니다.
            	Bitmap photo = BitmapFactory.decodeFile(full_path, options);
            	int h= photo.getHeight();
            	int w= photo.getWidth();
            	
      
            	
            	// The width cap runs before the height cap and keeps the ratio with integer math:
            	// 1600x1200 gives 800x600, and 600x1200 gives 400x800.
            	if(photo.getWidth() > 800 || photo.getHeight() > 800){
	            	// 너비, 높이 중에 어는 것이 더 큰지 판단.
	            	if(w > 800){
	            		 h = (h * 800 / w);
	            		 w = 800;
	            	}
	            	if(h > 800){
	            		w = (w * 800 / h);
	            		h = 800;
	            	}
            	}
    
           
            	Bitmap resized = Bitmap.createScaledBitmap(photo, w, h, true);

        		ByteArrayOutputStream stream = new ByteArrayOutputStream();
        		// PNG is lossless, so the quality value 100 is ignored by the compressor.
        		resized.compress(Bitmap.CompressFormat.PNG, 100, stream);

        		byte[] byteArrayencode = stream.toByteArray();
        	
        		// 이미지 전달시 
        		if(img_add_check==0){
        			photoText = Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            		mPhotoImageView.setImageBitmap(resized);
            		img_check="1";
            		img_update_check[0]="3";
            	}else if(img_add_check==1){
            		photoText1 = Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            		mPhotoImageView1.setImageBitmap(resized);
            		img_update_check[1]="3";
            		img_check="11";
            	}else if(img_add_check==2){
            		photoText2 = Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            		mPhotoImageView2.setImageBitmap(resized);
            		img_update_check[2]="3";
            	img_check="111";
            	}else if(img_add_check==3){
            		photoText3 = Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            		mPhotoImageView3.setImageBitmap(resized);
            		img_update_check[3]="3";
            		img_check="1111";
            	}else if(img_add_check==4){
            		photoText4 = Base64.encodeToString(byteArrayencode, Base64.DEFAULT);
            		mPhotoImageView4.setImageBitmap(resized);
            		img_update_check[4]="3";
            		img_check="11111";
            	}
        		// Incremented even when no slot took the image, so every later crop is also
        		// discarded.
        		img_add_check++;
              
               
              
     	// 임시 파일 삭제
                File f = new File(mImageCaptureUri.getPath());
                if(f.exists())
                {
                    f.delete();
                }
            }
            break;
            
            case VOICE_FROM_CHECK: {		// 음성결과 
						// 음성인식 결과값 받아오는부분
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					arGeneral_f.clear();
			           AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Write_recompose.this);
							 
			           		chooseDlg.setTitle("조회 결과");
			         
			   		
			          	   ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Write_recompose.this, 
			          	     											android.R.layout.select_dialog_singlechoice, matches);
			             // A picked candidate is appended after the current text with one space
			             // between them.
			             chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {
			        
			              public void onClick(DialogInterface dialog, int which) {
			               String first_word=content_et.getText().toString();
			               content_et.setText(first_word+" "+matches.get(which));

			              }
			             });
			        
			             chooseDlg.setCancelable(true);
			             chooseDlg.show();
			        
			             Adapter_f.notifyDataSetChanged();
            	
            }
            break;
            case RESULT_MOVIEGALLERY: {
            	mImageCaptureUri = data.getData();

				
				String[] proj = new String[] { MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DISPLAY_NAME, };

				// Only the first row is used; its _ID is needed for the thumbnail and its DATA
				// path for the upload.
				Cursor videoCursor = managedQuery(mImageCaptureUri, proj, null,
						null, null);
				long videoId = 0;
				String videoPath = "";
				if (videoCursor != null && videoCursor.moveToFirst()) {
					int idColumn = videoCursor
							.getColumnIndex(MediaStore.Video.Media._ID);
					int dataColumn = videoCursor
							.getColumnIndex(MediaStore.Video.Media.DATA);

					videoId = videoCursor.getLong(idColumn);
					videoPath = videoCursor.getString(dataColumn);
				}

				// An empty path, for example when the Uri doesn't resolve to a row, leaves the
				// video state as it was.
				if (!videoPath.equals("")) {
					ContentResolver crThumb = getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;

					Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(
							crThumb, videoId, MediaStore.Video.Thumbnails.MICRO_KIND,
							options);
				
					copyVFile = new File(videoPath);
					 // 15728640 bytes is 15 × 1024 × 1024, the 15 MB limit named in the toast;
					 // larger files reset the video state and img_check to "0".
					 if (copyVFile.length() <= 15728640 ) {
                    img_check="2";
					mPhotoImageView.setImageBitmap(bmp);
					img_bt.setBackgroundResource(R.drawable.img_bt_o);
					super.onActivityResult(requestCode, resultCode, data);
					return;
					}else{
						Toast.makeText(this, "15MB 이하의 동영상파일만 첨부가 가능합니다..", Toast.LENGTH_LONG).show();
						copyVFile =  null;
						mPhotoImageView.setImageBitmap(null);
						img_bt.setBackgroundResource(R.drawable.img_bt);
						img_check="0";
					}
					
				
				 }
		}
            
            // Ends the video case without the trailing super call, which the accepted branch above
            // already made.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
	public void setFinish() {

		// Confirming discards all edits and reopens the board's view screen chosen from
		// content_num; the negative button only closes the dialog.
		new AlertDialog.Builder(this).setTitle("등록 취소")
				.setMessage("글 등록을 취소 하시겠습니까?")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent=null;
						
						if(content_num.equals("suda_room")){
							intent = new Intent(Write_recompose.this,View_album.class);
						}else if(content_num.equals("Board")){
							intent = new Intent(Write_recompose.this,View_board.class);
						}else if(content_num.equals("photo")){
							intent = new Intent(Write_recompose.this,View_photo.class);
						}else if(content_num.equals("spot_study")){
							intent = new Intent(Write_recompose.this,View_spot_study.class);
						}else if(content_num.equals("together")){
							intent = new Intent(Write_recompose.this,View_together.class);
						}else if(content_num.equals("freeboard")){
							intent = new Intent(Write_recompose.this,View_freeboard.class);
						}else if(content_num.equals("boss")){
							intent = new Intent(Write_recompose.this,View_boss.class);
						}else if(content_num.equals("Notice")){
							intent = new Intent(Write_recompose.this,View_notice.class);
						}else if(content_num.equals("home_correspondence")){
							intent = new Intent(Write_recompose.this,View_home.class);
						}else if(content_num.equals("weekend_study")){
							intent = new Intent(Write_recompose.this,View_weekend_study.class);
						}else if(content_num.equals("showkids")){
							intent = new Intent(Write_recompose.this,View_showkids.class);
						}else if(content_num.equals("media")){
							intent = new Intent(Write_recompose.this,View_media.class);
						}else if(content_num.equals("document")){
							intent = new Intent(Write_recompose.this,View_document.class);
						}
						intent.putExtra("bbs_name", txt_name);
						startActivity(intent);
						finish();

					}
				}).setNegativeButton("취소", null).show();
	}
	
	// httppost 요청을 보내고 응답을 기다리는 Thread
	class img_view  implements Runnable{
		
		@Override
		public void run() {			
				boolean http_flag=false;
				
	        	while(true){
	    			if(http_flag==false){
	    				try {	    					
		        				response = httpclient.execute(httppost);
		        				} catch (ClientProtocolException e) {
		        					e.printStackTrace();
		        					 func_opt.pdialog_off();
		        				} catch (IOException e) {
		        					e.printStackTrace();
		        					 func_opt.pdialog_off();
		        					
		        				}
		        				http_flag=true;
	    			}
	    			if(response!=null){
	    				// The match tests the status line text, so "HTTP/1.1 200 OK" triggers
	    				// message 0; anything else only closes the progress dialog.
	    				if(response.getStatusLine().toString().matches(".*OK.*")){
	    					handler.sendEmptyMessage(0);
	    				}else{
	    					Thread.interrupted();
	    					func_opt.pdialog_off();
	    				}
	    				break;
		    		}else{
		    			try{

		    				Thread.sleep(1000);

		    			} catch (InterruptedException e){
		    				Thread.interrupted();
		    				func_opt.pdialog_off();
		    				
		    			}
		    		}
	    		}	    	
		}
	  }
    
    
    /**
     * Executes the prepared httppost once and stores the result in the shared response field;
     * failures only close the progress dialog, and no handler message is sent.
     */
    class suda_ok implements Runnable {
		@Override
		public void run() {	
				try {
	        		response = httpclient.execute(httppost);
	        		} catch (ClientProtocolException e) {
	        			func_opt.pdialog_off();
	        			e.printStackTrace();
	        			} catch (IOException e) {
	        				func_opt.pdialog_off();
	        				e.printStackTrace();
	        				}
	    		
	    		Thread.interrupted();
	    	}	
		}
}
