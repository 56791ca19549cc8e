/*
 * Drives the settings screen: onCreate reads saved values from the "PrefName" preferences and
 * wires each row to another screen, a dialog or a system picker. Account deletion wipes the local
 * tables and preferences, then restarts at the join screen. The background image goes through a
 * chain of activity results that share mImageCaptureUri: a camera shot or album pick lands in a
 * temporary file, is cropped into that same file, written out as a PNG, and the temporary file
 * deleted. The back key uses counters kept on func_opt, so two presses within two seconds end the
 * process.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Setup extends Activity{
	
	WordDBHelper mHelper;
	KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	KakaoLink kakaoLink;
	/**
	 * Names the temporary image file between the camera, album, crop and save steps; each step
	 * started with startActivityForResult reads it back in onActivityResult, so it must be set
	 * before results 1 and 3 arrive.
	 */
	private Uri mImageCaptureUri = null;
	/**
	 * Profile values are copied out of preferences in onCreate; m_Phone is filled only when an
	 * inquiry is sent.
	 */
	String m_KName = "", m_Contents = "", m_Code = "", m_Name="", m_Phone="", my_level="", call, device, ph_s;

	@Override
	public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.setup);
        
        // 공유내용을 읽어옴
        final SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
        try {
			kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
		} catch (KakaoParameterException e1) {
			e1.printStackTrace();
		}
        
        m_KName =func_opt.k_name;
    	m_Code	=prefs.getString("code", "");
    	m_Name	=prefs.getString("name", "");
    	my_level=prefs.getString("level", "");
    	call	=prefs.getString("call", "");
    	ph_s	=prefs.getString("ph", "");
    	// Keeps the first 8 characters; the default has exactly 8, and a stored value needs at
    	// least 8 or substring throws.
    	device	=prefs.getString("device", "18992017").substring(0, 8);
        String thisversion = prefs.getString("thisversion", "");
        
        // 레이아웃 설정 및 각 버튼별 이벤트를 리스너로 처리하기 위해 선언한다...
        RelativeLayout lay_profile 	= (RelativeLayout) findViewById(R.id.lay_profile);
        RelativeLayout lay_defence 	= (RelativeLayout) findViewById(R.id.lay_defence);
        RelativeLayout lay_group 	= (RelativeLayout) findViewById(R.id.lay_group);
        RelativeLayout lay_kaka 	= (RelativeLayout) findViewById(R.id.lay_kaka);
        RelativeLayout lay_init 	= (RelativeLayout)findViewById(R.id.lay_init);
        RelativeLayout lay_call 	= (RelativeLayout)findViewById(R.id.lay_call);
        RelativeLayout lay_ringtone = (RelativeLayout)findViewById(R.id.lay_ringtone);
        RelativeLayout lay_bg 		= (RelativeLayout)findViewById(R.id.lay_bg);
        RelativeLayout lay_func 	= (RelativeLayout)findViewById(R.id.lay_func);
        RelativeLayout lay_qa 		= (RelativeLayout)findViewById(R.id.lay_qa);
        RelativeLayout lay_ver 		= (RelativeLayout)findViewById(R.id.lay_ver);
        TextView txt_version=(TextView)findViewById(R.id.txt_version);
        // Shows the saved version as, say, "[Ver. 1.2]"; with nothing saved it reads "[Ver. ]".
        txt_version.setText("[Ver. "+thisversion+"]");
        TextView title_name = (TextView)findViewById(R.id.main_title);
        title_name.setText(func_opt.k_name + "(설정)");
        // The helper is opened for writing only in the account-delete handler, which also closes
        // it.
        mHelper = new WordDBHelper(this);
       
        Log.e("ph_s",ph_s);
        Log.e("device",device);
        
        // 단체채팅창을 보이게 한다...
    	lay_group.setVisibility(View.VISIBLE);
        
        // 전화 걸기를 클릭하였을 때의 처리 루틴이다..
        lay_call.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
            	 Intent i = new Intent(Intent.ACTION_DIAL);
            	 i.setData(Uri.parse("tel:0551234567"));
            	 startActivity(i);
             }
        });
        // 단체채팅방목록창을 클릭하였을 때의 처리 루틴이다..
        lay_group.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
             	Intent intent = new Intent(Setup.this, Grup_list.class);
             	startActivity(intent);
             }
        });
        
        // 프로파일설정을 클릭하였을 때의 처리 루틴이다..
        lay_profile.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
             	Intent intent = new Intent(Setup.this, Setup_profile.class);
             	startActivity(intent);
             }
        });

        // 보안설정을 클릭하였을 때의 처리 루틴이다..
        lay_defence.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
             	Intent intent = new Intent(Setup.this, Setup_people_block.class);
             	startActivity(intent);
             }
        });

        // 기능 업데이트 정보함을 클릭하였을 때의 처리 루틴이다..
        lay_func.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
             	Intent intent = new Intent(Setup.this, Setup_update_info.class);
             	startActivity(intent);
             }
        });
        // 버전 정보를 클릭하였을 때의 처리 루틴이다.
        lay_ver.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
             	Intent intent = new Intent(Setup.this, Setup_version.class);
             	startActivity(intent);
             }
        });
        // 초기화를 클릭하였을 때의 처리 루틴이다.
        lay_init.setOnClickListener(new OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	// A 50 ms vibration acknowledges the tap before the confirmation dialog appears.
            	Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        		vibe.vibrate(50);
               AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Setup.this);
               alert_confirm.setTitle("계정 삭제").setMessage("계정 삭제를 하시겠습니까?").setPositiveButton("삭제",
                  new DialogInterface.OnClickListener() { 
                     @Override 
                     public void onClick(DialogInterface dialog, int which) {
                    	 SQLiteDatabase dbdelete;  
            			// 서버에 계정 삭제를 요청하는 주소
            			String delete_url = func_opt.k_html+"/m_delete.php?m_Code="+m_Code;
            			// The server request goes out before local rows are removed, and its reply
            			// is not checked, so the local wipe runs whatever the server answers.
            			dbdelete = mHelper.getWritableDatabase();
            			func_opt.DownloadHtml(delete_url);
            			dbdelete.execSQL("DELETE FROM kn_access");
            			dbdelete.execSQL("DELETE FROM kn_list");
            			dbdelete.execSQL("DELETE FROM chat_list");
            			dbdelete.execSQL("DELETE FROM grup_chat_list");
            			dbdelete.execSQL("DELETE FROM setup");
            			// Leaves exactly one row in setup after all its rows were deleted.
            			dbdelete.execSQL("INSERT INTO setup (s_location,s_item3) VALUES ('0','0.0.1')");
            		    dbdelete.close();
            		    mHelper.close();
            		    SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
            		    Editor editor = prefs.edit();
            	        // Removes every key, including code, name, level and ring_bg, not only the
            	        // account ones.
            	        editor.clear(); // SharedPreferences 초기화
            	        editor.commit();
            			
            			// 초기화한 뒤에는 처음 시작하기 창으로 넘어간다.
            			Intent its = new Intent(Setup.this, Join.class); 
            		   	startActivity(its); 
            		   	// finish() drops this screen from the back stack, so back from the join
            		   	// screen cannot return to the deleted account's settings.
            		   	finish();
                     } 
                  }).setNegativeButton("취소", null).show();

            } 
         }); 
        // 문의보내기를 클릭하였을 때의 처리 루틴이다.
        lay_qa.setOnClickListener(new OnClickListener() {
   	     	@Override
   	     	public void onClick(View v) {
   	     		// The inflated view is captured by the dialog listener below, which reads the
   	     		// typed text from its f_item field.
   	     		LinearLayout linear = (LinearLayout) View.inflate(Setup.this, R.layout.grop_chat, null);
   	     		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Setup.this);
                alert_confirm.setTitle("개발자 문의").setMessage("궁금한 점이나 불편하신 사항이 있으시면 언제든지 물어봐주세요~").setView(linear)
                .setPositiveButton("신고", new DialogInterface.OnClickListener() {
   	             @Override 
   	             public void onClick(DialogInterface dialog, int which) {
   	            	 TelephonyManager telephony;
   	            	 telephony = (TelephonyManager)getSystemService(Activity.TELEPHONY_SERVICE);	
   	            	 // getLine1Number can return null, giving an empty m_Phone; otherwise each
   	            	 // "+82" is replaced by "0", so "+82" followed by digits becomes "0" followed
   	            	 // by the same digits.
   	            	 m_Phone = telephony.getLine1Number() == null ? "" : telephony.getLine1Number().replace("+82","0");
   	            	 EditText f_item=(EditText)linear.findViewById(R.id.f_item);
   	            	 // Free-text values pass through func_opt.myEncoder before being joined into
   	            	 // the query; m_Code and m_Phone are appended as they are, and m_Section is
   	            	 // always 0.
   	            	 String uri_string = func_opt.k_html+"/m_qna_singo.php?m_KName="+func_opt.myEncoder(m_KName.toString())+"&m_Code="+m_Code+"&m_Name="+func_opt.myEncoder(m_Name.toString())+"&m_Phone="+m_Phone+"&m_Contents="+func_opt.myEncoder(f_item.getText().toString())+"&m_Section=0";
   	                 String m_Flag = "";
   	       	         m_Flag = func_opt.DownloadHtml(uri_string);
   	       	         // Removes newlines and any literal "null" text, then trims, so a reply of
   	       	         // "1\n" counts as success; anything else, an empty reply included, shows the
   	       	         // retry toast.
   	       	         m_Flag = m_Flag.replace("\n","").replace("null","").trim();
   	       	         if(m_Flag.equals("1")){ Toast.makeText(Setup.this, "질문이 등록 되었습니다.", Toast.LENGTH_SHORT).show(); }else{ Toast.makeText(Setup.this, "접속이 불안정하여 등록이 안되었습니다.\n 다시 등록해 주세요.", Toast.LENGTH_SHORT).show(); }
   	             } 
   	          }).setNegativeButton("취소", null).show();
   	     	}
        });
        // 백그라운드 이미지 설정
        lay_bg.setOnClickListener(new OnClickListener() {
   	     	@Override
   	     	public void onClick(View v) {
   	     		 
   	     		 DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener(){
   	     			@Override
   	     			public void onClick(DialogInterface dialog, int which){
   	     				doTakePhotoAction();
   	     			}
   	     		 };
   	     		 
   	     		 DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener(){
   	             @Override
   	             public void onClick(DialogInterface dialog, int which){
   	                    doTakeAlbumAction();
   	             }
   	     		 };
   	             DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
   	             @Override
   	             public void onClick(DialogInterface dialog, int which){
   	                    dialog.dismiss();
   	             }
   	     		 };
   	     		 // Only the album and cancel buttons are placed on this dialog, so choosing an
   	     		 // image here leads to request code 2.
   	     		 new AlertDialog.Builder(Setup.this).setTitle("앨범 선택").setNeutralButton("사진 앨범", albumListener).setNegativeButton("취소", cancelListener).show();
   	     	}
        });
        
     // 알림음 설정을 클릭하였을 때의 처리 루틴이다..
        lay_ringtone.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
            	// SharedPreferences에서 값을 가져온다.
             	SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
             	 // An empty ring_bg parses to an empty Uri, which is passed to the picker as the
             	 // current selection.
             	 String ring_bg = prefs.getString("ring_bg", "");
             	 //인텐트
                 Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
               //인텐트 TITLE
                 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"쪽지 알림음 선택");
                 //default 벨소리를 설정 하지 않음
                 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,false);
                 //어떤 벨소리를 보여줄건지 TYPE을 설정
                 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_NOTIFICATION);
                 //저장되어 있는 알림음을 uri값으로 넘겨줌 
                 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,Uri.parse(ring_bg));
                 //무음 설정
                 intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,true);
                 // Request code 0 routes the picker's answer to the ringtone branch of
                 // onActivityResult.
                 startActivityForResult(intent, 0);
             }
        });
        
     // 카카오 링크 공유하기를 클릭하였을 때의 처리 루틴이다..
        lay_kaka.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
             	// A new builder is made on each tap, so each share carries only the text added
             	// below.
             	kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            	String kaka_url = func_opt.k_name+"을 위한 App+\n\n'"+func_opt.k_name+"' 에서 어플리케이션이 출시되었습니다^^ 아래주소를 누르시면 어플 설치경로(구글 플레이스토어)로 이동하게됩니다. 바이러스나 불법 어플이 아니니 안심하시고 아래주소를 눌러주세요^^ 감사합니다. 많은 이용과 관심 부탁드리겠습니다^^\n\n안드로이드 : https://market.android.com/details?id="+func_opt.k_package;
            	try {
            		kakaoTalkLinkMessageBuilder.addText(kaka_url);
			        	kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), Setup.this);
				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}
             }
        });
	}
	// BACK 버튼을 눌렀을때 발생하는 이벤트를 선언한다.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys fall through to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			func_opt.backKeyClick++;
			if(func_opt.backKeyClick == 1){
				// The first press only records the time and shows the hint; the exit check happens
				// on the second press.
				func_opt.backKeyClickTime = System.currentTimeMillis(); // 막 시작했을 때는 그 시간만 저장
				Toast t = Toast.makeText(getBaseContext(),"\'" + func_opt.k_name + func_opt.k_end, Toast.LENGTH_SHORT);
				t.setDuration(2000);
				t.show();
				// Resets the counter after 2000 ms, so a press after that window counts as a new
				// first press.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
						func_opt.backKeyClick=0;
					}
				});
				thread.start();
				
			}else if(func_opt.backKeyClick == 2){
				// Example: a first press at 0 ms and a second at 1500 ms give 1500 <= 2000 and the
				// process exits; at 2500 ms the counter is reset instead.
				if (currentTime - func_opt.backKeyClickTime <= 2000) { System.exit(0); }; // 2초안에 다시 누른 경우 완전 종료 (프로세스 kill을 위함^^)
				func_opt.backKeyClick = 0;
			}
			// Returning true consumes the back key in both branches, so it never finishes the
			// activity the default way.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 결과값을 저장할 때, 고유의 파일명을 만들기 위해서 현재 시간을 기준으로
	// 파일의 이름을 지정하도록 한다.
	// 임시로 외부 저장소에 고유의 이름으로 만들어 놓고, 그것을 다시 작업중에 이용한다.
	private Uri createSaveCropFile(){  
		// Names the file from the current milliseconds, as tmp_<millis>.jpg in the external
		// storage root; two calls within the same millisecond would produce the same name.
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";  
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url)); 
	}

	// 선택한 이미지의 실제 파일을 얻기 위해
	private File getImageFile(Uri uri) {
		File ret_file = null;
		String[] mFileProj = { MediaStore.Images.Media.DATA };
		// With no Uri the query covers the whole external image table instead of a single picked
		// image.
		if (uri == null) uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Sorting by date_modified descending makes the first row the most recently modified image
		// when the whole table is queried.
		Cursor mCursor = getContentResolver().query(uri, mFileProj, null, null, "date_modified desc");

		// Returns null when the query finds no row or the DATA column holds no path.
		if (mCursor != null && mCursor.getCount() >= 1) {
			String imagePath = "";
			int columnIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			mCursor.moveToFirst();
			imagePath = mCursor.getString(columnIndex);
			if(mCursor!=null) mCursor.close();
			if(imagePath != null) ret_file = new File(imagePath);
		}
		return ret_file;
	}

	// 파일을 다른 파일로 복사한다
	public static boolean copyFile(File file, File out) {
		InputStream ins = null;
		boolean copy = false;
		try {
			ins = new FileInputStream(file);
			try {
				// The input stream is closed in finally even when copying fails; any IOException,
				// including one from opening or closing, yields false.
				copy = copyToFile(ins, out);
			} finally {
				ins.close();
			}
		} catch (IOException e) {
			copy = false;
		}
		return copy;
	}
	// input 스트림으로 받은 정보를 파일로 저장하기 위해서 쓰임
	private static boolean copyToFile(InputStream inputStream, File destFile) {

		boolean copy = false;
		try {

			OutputStream out = new FileOutputStream(destFile);

			try {
				// Copies in 8192-byte chunks until read returns -1 at end of stream; only the
				// bytes actually read are written each pass.
				byte[] buffer = new byte[4096 * 2];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
			// Reached only when every write and the close succeeded; any IOException leaves the
			// result false, and the input stream is left for the caller to close.
			copy = true;
		} catch (IOException e) {

		}

		return copy;
	}

	// 파일 작업 이후 결과값을 받는 부분
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 is the ringtone picker, 1 is the crop result, 2 is the album pick, 3 is
		// the camera capture. A cancelled or failed step ends the chain.
		if(resultCode != RESULT_OK) return;
		// Case 2 has no break and falls into case 3, so an album pick goes straight on to
		// cropping.
		switch(requestCode){
		case 0: //벨소리
			if (data != null) {
					Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
					Editor editor = prefs.edit();
					// uri+"" stores the text "null" when the picker returns no Uri, as it does
					// when silent is chosen.
					editor.putString("ring_bg", uri+"");
					editor.commit();
					
			}
			break;
		case 1: // BG폴더에 작업내용 저장
			// The crop wrote its output back into the temporary file that mImageCaptureUri names.
			String full_path 	= mImageCaptureUri.getPath();
			// The destination is fixed, so each new background overwrites the previous one.
			String path="/sdcard/bg.png";
			File files = new File(path);
			OutputStream outStream = null;
			
			try {
				//저장할 파일을 새로 만든다.
				files.createNewFile();
				outStream = new FileOutputStream(files);
				//CROP된 사진을 불러들이기
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes the crop at full resolution.
				options.inSampleSize = 1;
				Bitmap user_img;
				// decodeFile returns null if the file cannot be decoded; compress on null then
				// throws, landing in the general handler below.
				user_img = BitmapFactory.decodeFile(full_path,options);
				//만들어진 파일에 PNG로 저장하기
				if(!user_img.compress(Bitmap.CompressFormat.PNG, 100, outStream)) throw new IOException("PNG 저장 실패");
			} catch (FileNotFoundException fnfe) {
				System.out.println("FileNotFoundException 예외 발생");
				Toast.makeText(Setup.this, "배경 이미지를 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				System.out.println("Exception 예외 발생");
				// Only this handler deletes the partly written bg.png; a FileNotFoundException
				// leaves no file to remove.
				files.delete();
				Toast.makeText(Setup.this, "배경 이미지를 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
			} finally {
				try {
					if (outStream != null) outStream.close();
				} catch (IOException ioe) {
					System.out.println("IOException 예외 발생");
				}
			}

			
			// The temporary crop file is deleted whether or not the PNG was saved.
			File imageFile = new File(mImageCaptureUri.getPath());
			if (imageFile.exists())      imageFile.delete();
		
			break;
		case 2: //사진앨범
			if(data!=null){
				// Holds the picked content Uri only until getImageFile resolves it to a real path.
				mImageCaptureUri = data.getData();
				File original_file = getImageFile(mImageCaptureUri); //앨범에서 선택한 원본 파일 얻기								        
				// Without a readable file path the chain stops here and no crop starts.
				if(original_file == null) return;
				// Replaces the picked Uri with a new temporary file, so the crop works on a copy
				// and never touches the album original.
				mImageCaptureUri = createSaveCropFile();        //외부 저장소에 임시파일 생성하기  
				File cpFile = new File(mImageCaptureUri.getPath());  //임시파일위치를 싸인해서
				copyFile(original_file, cpFile);//원본을 임시파일로 복사한다.
			}else{
				return;
			}
			
		// Reached from the camera result or by falling through from case 2; either way
		// mImageCaptureUri names the temporary file the crop reads and, through "output",
		// overwrites.
		case 3://직접촬영
			Intent intent = new Intent ( "com.android.camera.action.CROP" );    
			intent.setDataAndType(mImageCaptureUri, "image/*" );
			intent.putExtra ( "output" , mImageCaptureUri);
			intent.putExtra ( "outputX" , 300);
			intent.putExtra ( "outputY" , 400);
			intent.putExtra ( "aspectX" , 1); //이미지 가로 비율
			intent.putExtra ( "aspectY" , 2);  //이미지 세로 비율
			intent.putExtra ( "scale" , true );    
			// Request code 1 sends the cropped result to the branch that saves bg.png.
			startActivityForResult(intent, 1);			
		}
	}//end onActivityResult
	
	//카메라 직접찍기
    private void doTakePhotoAction(){
       Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
       // The temporary file name is chosen before capture so the camera writes straight into it
       // via EXTRA_OUTPUT.
       mImageCaptureUri = createSaveCropFile();
       intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
       startActivityForResult(intent, 3);
    }

    //앨범에서 이미지 선택
    private void doTakeAlbumAction(){
       Intent intent = new Intent(Intent.ACTION_PICK);
       intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
       // Request code 2 sends the chosen image to the album branch, which copies it before
       // cropping.
       startActivityForResult(intent, 2);
    }
    
}//end class
