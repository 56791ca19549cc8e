/*
 * Lets the signed-in user view and edit their profile, with each step backed by a server under
 * func_opt.k_html. onCreate needs an active network, reads the user's code and role from the
 * "PrefName" preferences, downloads the current profile as one comma-separated record and fills
 * the form from it. Modify sends the edited fields back, and only after the server accepts them
 * does it update the local kn_access table and the preferences. The department buttons fetch a
 * list and fill a text field from a chooser dialog. The photo button goes through camera or album,
 * then crop, resize and a Base64 upload, with mImageCaptureUri carrying the working file between
 * the activity results.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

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

public class Setup_profile extends Activity {
	
	WordDBHelper mHelper;
	SQLiteDatabase dbselect;
	
	/**
	 * Holds the split server record, so the grade spinner's first entry can bring back the server
	 * grade at index 4.
	 */
	String[] Blist;
	String MyCode;
	
	Button Departmentbt , Departmentbt2;

	/**
	 * Shared by both department dialogs: each dialog clears and refills it, and the list index of
	 * the tapped row is read back from it.
	 */
	ArrayList<String> arGeneral;

	ArrayAdapter<String> Adapter;
	

	Spinner Grades;
	ArrayAdapter<CharSequence> adspin1;
	String grade;
	TextView Departmentt , Departmentt2, Gradet, auth_tx, authuri_tx, master;
	LinearLayout dep_view, auth_lay, pro_dep_lay2, auth_lay2;
	EditText Name_e, Memo_e, PH_e;
	
	
	String ph_s;
	
	String device;
	
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;
	/**
	 * Carries the image file across startActivityForResult round trips: the camera capture, the
	 * album copy, then the crop output at the same path.
	 */
	private Uri mImageCaptureUri = null;
	private ImageView mPhotoImageView;
	private String photoText;
	
	SharedPreferences prefs;
	String level, department2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup_profile);
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// With no active network the screen is closed, and the else branch is skipped, so no view
		// or listener is set up.
		if (cm.getActiveNetworkInfo()==null) { 
			Toast.makeText(this, "네트워크 연결이 안되었습니다.", Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			mHelper = new WordDBHelper(this);
			dep_view = (LinearLayout)findViewById(R.id.pro_dep_lay);
			auth_lay = (LinearLayout)findViewById(R.id.auth_lay);
			pro_dep_lay2 = (LinearLayout)findViewById(R.id.pro_dep_lay2);
			auth_lay2 = (LinearLayout)findViewById(R.id.auth_lay2);
			
			Departmentbt = (Button)findViewById(R.id.Dp_bt);
			Grades = (Spinner)findViewById(R.id.Grades);
			Name_e = (EditText)findViewById(R.id.Name);
			Memo_e = (EditText)findViewById(R.id.Memo);
			PH_e = (EditText)findViewById(R.id.PH);
			Departmentt = (TextView)findViewById(R.id.Departmentt);
			Departmentt2 =  (TextView)findViewById(R.id.Departmentt2);
			Departmentbt2 = (Button)findViewById(R.id.Dp_bt2);
			Gradet = (TextView)findViewById(R.id.Gradet);
			auth_tx = (TextView)findViewById(R.id.auth_tx);
			authuri_tx = (TextView)findViewById(R.id.authuri_tx);
			master = (TextView)findViewById(R.id.master);
			
			Adapter = new ArrayAdapter<String>(this, R.layout.textview, arGeneral);
			arGeneral = new ArrayList<String>();
			
			mPhotoImageView = (ImageView)findViewById(R.id.my_img);
			final Button photo_bt = (Button)findViewById(R.id.btn);
			photo_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		        DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which){
		            	doTakePhotoAction();
		            }
		        };
		 
		        DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which){
		            	doTakeAlbumAction();
		            }
		        };
		 
		        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which){
		            	dialog.dismiss();	
		            }
		        };
		 
		 
		        new AlertDialog.Builder(Setup_profile.this)
		        .setTitle("앨범 선택")
		        .setPositiveButton("사진 촬영", cameraListener)
		        .setNeutralButton("사진 앨범", albumListener)
		        .setNegativeButton("취소", cancelListener)
		        .show();
				}
			});
			
			prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
			level = prefs.getString("level", "");
			grade = prefs.getString("grade", "");
			department2 =  prefs.getString("department2", "");
			MyCode = prefs.getString("code", "");
			// Keeps the first eight characters of the stored value; a stored value shorter than
			// eight characters makes substring throw.
			device = prefs.getString("device", "18992017").substring(0, 8);
			
			// Only the grade stored as "학부모" shows the second-department row; every other grade
			// hides it.
			if(grade.equals("학부모")){
				pro_dep_lay2.setVisibility(View.VISIBLE);
			}else{
				pro_dep_lay2.setVisibility(View.GONE);
			}

			if(level.equals("3")){
				master.setVisibility(View.VISIBLE);
			}
			
			auth_tx.setText(device);
			authuri_tx.setText(func_opt.k_html);
			Departmentt2.setText(department2);
			
			authuri_tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// The phone number is read when the link is tapped, so edits made in the field
				// since onCreate are included.
				ph_s = PH_e.getText().toString();
				
				Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //진동
				vibe.vibrate(50);
				
				// Opens the login_action page in a browser, passing the phone number and the
				// eight-character device code as query parameters.
				Uri uri = Uri.parse(func_opt.k_html+"/notification/member/login_action.php?pcs_number="+ph_s+"&auth_code="+device);
				Intent it  = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
				}
			});
			
			Blist = null;
			String cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_modifyCheck.php?m_Code="+MyCode);
			
			// Any reply that contains "error", or is empty once newlines and "null" are removed,
			// closes the screen before the form is filled.
			if(cate1.trim().replace("\n","").replace("null","").matches(".*error.*") || cate1.replace("\n","").replace("null","").trim().equals("")) {
				Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				// Fields 0 to 5 are read below; the -1 keeps an empty last field (no second
				// department), and commas inside a field arrive as &#44;.
				Blist = cate1.trim().split(",", -1);
				
				// Loads the current picture before the text fields are filled; it blocks until the
				// image request ends.
				image(MyCode);
				
				// Record layout: 0 name, 1 phone, 2 department, 3 memo, 4 grade, 5 second
				// department. For example, "A&#44;B,010,X,hi,G,Y" shows the name "A,B". Only the
				// name and the memo are decoded this way.
				Name_e.setText(Blist[0].replace("&#44;", ","));
				Memo_e.setText(Blist[3].replace("&#44;", ","));
				Departmentt.setText(Blist[2]); 
				Departmentt2.setText(Blist[5]);
				PH_e.setText(Blist[1]);
				Gradet.setText(Blist[4]);
				
				Button modify = (Button) findViewById(R.id.Modify);
				modify.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Commas in name and memo become periods, so a saved value cannot add
						// fields to the comma-separated record that onCreate splits.
						String name_s = Name_e.getText().toString().replace(",", ".");
						String memo_s = Memo_e.getText().toString().replace(",", ".");
						String Department_s = Departmentt.getText().toString();
						String Department_s2 =  Departmentt2.getText().toString();
						ph_s = PH_e.getText().toString();
						String Grade_s = Gradet.getText().toString();
						
						Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //진동
						vibe.vibrate(50);
						// Every edited value passes through func_opt.myEncoder before it joins the
						// query; MyCode is appended unchanged.
						String school = func_opt.DownloadHtml(func_opt.k_html+"/m_modify.php?m_Code="+MyCode+"&m_Name="+func_opt.myEncoder(name_s)+"&m_Memo="+func_opt.myEncoder(memo_s)+"&m_Department="+func_opt.myEncoder(Department_s)+"&m_PH="+func_opt.myEncoder(ph_s)+"&m_Grade="+func_opt.myEncoder(Grade_s)+"&m_Department2="+func_opt.myEncoder(Department_s2));
						
						// Local data and preferences are written only when the server answered
						// neither "error" nor nothing, so they change only after it accepts the edit.
						if(school.trim().replace("null","").equals("error") || school.replace("\n","").replace("null","").trim().equals("")) {
							Toast.makeText(Setup_profile.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
						}else {
							SQLiteDatabase dbinsert = mHelper.getWritableDatabase();
							// The statement has no WHERE clause, so it sets these columns on every
							// row of kn_access. The second department is not stored here; it goes
							// only to the preferences.
							dbinsert.execSQL("UPDATE kn_access SET ka_Name=?, ka_Memo=?, ka_Grade =?, ka_Department =?, ka_PH =?", new Object[]{ name_s, memo_s, Grade_s, Department_s, ph_s });
							
							// Only department, name and department2 are written back; grade and
							// phone stay as they were in the preferences.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("department", Department_s);
							editor.putString("name", name_s);
							editor.putString("department2", Department_s2);
							editor.commit();
							Toast.makeText(Setup_profile.this.getBaseContext(), "정보 수정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
				
				
				Button cansel = (Button) findViewById(R.id.Cansel);
				cansel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //진동
						vibe.vibrate(50);
						finish();
					}
				});
				
				Departmentbt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //진동
						vibe.vibrate(50);
						Department_f();
					}
				});
				Departmentbt2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //진동
						vibe.vibrate(50);
						Department_f2();
					}
				});
				
				
				// The grade choices come from the Gradea array resource.
				adspin1 = ArrayAdapter.createFromResource(
						this, R.array.Gradea, android.R.layout.simple_spinner_item);
				adspin1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Grades.setAdapter(adspin1);
				
				Grades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Position 0 shows the grade the server returned instead of the array's
						// first label; any other position copies the chosen label into Gradet,
						// which is the value Modify sends.
						if(position==0){
							Gradet.setText(Blist[4]);
						}else{
							Gradet.setText(adspin1.getItem(position));
						}
					}
					
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
				
				
			}
		}
	}
	
	/**
	 * Downloads the department list and shows it as a single-choice dialog; the chosen name goes
	 * into the second-department field, Departmentt2.
	 */
	public void Department_f2(){
		arGeneral.clear();
		final String school = func_opt.DownloadHtml(func_opt.k_html+"/m_department_list.php").trim();
		// Failure here means the cleaned reply is exactly "error"; a reply that only contains the
		// word is treated as a list.
		if(school.trim().replace("null","").replace("\n","").equals("error")) {
			Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
		}else {
			String[] schoollist = school.trim().split(",");
			// Splitting an empty reply gives one empty element, so that case is reported as having
			// no data rather than shown as a blank dialog row.
			if(schoollist.length==1&&schoollist[0].length()==0){
				Toast.makeText(this, "잘못된 입력이거나 학교정보가 없습니다.", Toast.LENGTH_SHORT).show();
			}else{
				for(int i=0; i < schoollist.length; i++){
					arGeneral.add(schoollist[i]);
				}
				  AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Setup_profile.this);
				  chooseDlg.setTitle("조회 결과");
				 
				  ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Setup_profile.this, 
						  android.R.layout.select_dialog_singlechoice, arGeneral);
				 
				  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {  
						  // which is the row index, and it matches arGeneral because arrayAdt
						  // wraps that same list.
						  Departmentt2.setText(arGeneral.get(which));
					  }
				  };
				 
				  chooseDlg.setAdapter(arrayAdt, listener);
				  chooseDlg.setCancelable(true);
				  chooseDlg.show();
				  Adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Same flow as Department_f2, but the chosen name fills the first department field,
	 * Departmentt.
	 */
	public void Department_f(){
		arGeneral.clear();
		final String school = func_opt.DownloadHtml(func_opt.k_html+"/m_department_list.php").trim();
		if(school.trim().replace("null","").replace("\n","").equals("error")) {
			Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
		}else {
			String[] schoollist = school.trim().split(",");
			if(schoollist.length==1&&schoollist[0].length()==0){
				Toast.makeText(this, "잘못된 입력이거나 학교정보가 없습니다.", Toast.LENGTH_SHORT).show();
			}else{
				for(int i=0; i < schoollist.length; i++){
					arGeneral.add(schoollist[i]);
				}
				  AlertDialog.Builder chooseDlg = new AlertDialog.Builder(Setup_profile.this);
				  chooseDlg.setTitle("조회 결과");
				 
				  ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(Setup_profile.this, 
						  android.R.layout.select_dialog_singlechoice, arGeneral);
				 
				  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {  
						  Departmentt.setText(arGeneral.get(which));
					  }
				  };
				 
				  chooseDlg.setAdapter(arrayAdt, listener);
				  chooseDlg.setCancelable(true);
				  chooseDlg.show();
				  Adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if( keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
				.setTitle("프로필 수정 취소")
				.setMessage("프로필 수정을 취소 하시겠습니까?")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setNegativeButton("취소", null)
				.show();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void doTakePhotoAction(){ // 카메라 촬영 후 이미지 가져오기
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 임시로 사용할 파일의 경로를 생성
		String url = "tmp_"+ String.valueOf(System.currentTimeMillis())+".png";
		// The capture path is kept in mImageCaptureUri because the PICK_FROM_CAMERA branch reads
		// the file from there, not from the result intent.
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICK_FROM_CAMERA); 
	}
	
	private void doTakeAlbumAction(){ // 앨범에서 이미지 가져오기
		// 앨범 호출
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Asks the picker for items of the image directory type; the result's data URI is read in
		// onActivityResult.
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	
	/**
	 * Only builds a new tmp_<millis>.jpg path at the external storage root; the file itself is
	 * written later by copyFile.
	 */
	private Uri createSaveCropFile(){
		String url = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
	}
	
	/**
	 * Copies one file into the other with the given paths.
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
	
	/**
	 * Copies in 8192-byte chunks until read returns -1; the output stream is closed in finally
	 * whether or not a write fails.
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
	 * Looks up the file path in the DATA column, newest modified first. A null uri queries all
	 * external images, so the newest image is returned. Returns null when there is no cursor, no
	 * row or no path.
	 */
	private File getImageFile(Uri uri){

		String[] projection = { MediaStore.Images.Media.DATA };
		
		if(uri == null){
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		
		Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		
		if(mCursor == null || mCursor.getCount() < 1){
			return null; // no cursor or no record
		}
		
		int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();
		
		String path = mCursor.getString(column_index);
		
		if(mCursor != null){
			mCursor.close();
			mCursor = null;
		}
		
		
		return path == null ? null : new File(path);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Cancelled or failed results do nothing, and mImageCaptureUri keeps whatever path it
		// held.
		if(resultCode != RESULT_OK){
			return;	
		}
		
		switch(requestCode){
		case CROP_FROM_CAMERA:
		
			final String full_path = mImageCaptureUri.getPath();
			
			File fs = new File(mImageCaptureUri.getPath());
			
			// The sample size defaults to 2; above 1,000,000 bytes it is the whole megabytes, so
			// 3,500,000 bytes gives 3 and about a third of each dimension, while 1,500,000 gives
			// 1.
			int sample_size = 2;
			
			if (fs.length() > 1000000)
			{
				double ex = (double) (fs.length() / 1000000);
				
				sample_size = Integer.parseInt(String.valueOf(Math.round(ex)));
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample_size; 
			
		    Bitmap photo = BitmapFactory.decodeFile(full_path, options);
		    
		    int h = photo.getHeight();
		    int w = photo.getWidth();
		    
		    // Fits the image within 800x800 and keeps its ratio: 1600x1200 becomes 800x600, and
		    // 600x1200 becomes 400x800 through the second check.
		    if(photo.getWidth() > 800 || photo.getHeight() > 800)
		    {
		    	if(w > 800)
		    	{
		    		h = (h * 800) / w;
		    		w = 800;
		    	}
		    	if(h > 800)
		    	{
		    		w = (w * 800) / h;
		    		h = 800;
		    	}
		    }
		    
			Bitmap resized = Bitmap.createScaledBitmap(photo,
				                 w, h, true);
			
			  ByteArrayOutputStream stream = new ByteArrayOutputStream();
			  // PNG is lossless, so the quality argument of 100 has no effect on the output.
			  resized.compress(Bitmap.CompressFormat.PNG, 100, stream);
			  byte[] byteArrayencode = stream.toByteArray();
			  
			  // Base64.DEFAULT breaks the text into lines; that text is the form value sent by
			  // postData.
			  photoText = Base64.encodeToString(byteArrayencode, Base64.DEFAULT);	
			  
				// The upload runs first and reloads the server image; the next line then shows the
				// local resized bitmap in its place.
				postData(photoText); // 이미지 업로드
			  
			mPhotoImageView.setImageBitmap(resized);
			
			
			File f = new File(mImageCaptureUri.getPath());
			// Removes the working file after the upload. For the camera path this is the capture
			// itself, because the crop wrote its output to the same path.
			if(f.exists()) //임시 파일삭제
			{
				f.delete();
			}
			
			return;
			
		case PICK_FROM_ALBUM:

			Log.d("--------", "PICK_FROM_ALBUM");
		
			// The album's content URI is turned into a real file path; if it cannot be found, the
			// pick ends quietly.
			mImageCaptureUri = data.getData();
			
			File original_file = getImageFile(mImageCaptureUri);
			if(original_file == null) return;
			
			// The crop then works on a fresh copy, so its output goes over the copy and not over
			// the album original.
			mImageCaptureUri = createSaveCropFile();
			
			File copy_file = new File(mImageCaptureUri.getPath());
			
			copyFile(original_file, copy_file);
			
		// The album case has no break and falls through here, so both sources go to the crop step
		// with the current mImageCaptureUri.
		case PICK_FROM_CAMERA:
			
			Log.d("--------", "PICK_FROM_CAMERA");

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mImageCaptureUri, "image/*");
			
			// Input and output are the same URI, so the CROP_FROM_CAMERA branch decodes the
			// cropped result from that path.
			intent.putExtra("output", mImageCaptureUri);
			startActivityForResult(intent, CROP_FROM_CAMERA);
	
		break;
		}
	}
	
	/**
	 * Posts the form fields "file" (the user's code) and "filename" (the Base64 PNG) to
	 * m_lists.php. The reply body is not read; if execute returns, the picture is reloaded from
	 * the server.
	 */
	public void postData(String photoText) {
		
		StringBuilder html = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();  // 접속 시작 
		HttpParams params = new BasicHttpParams();
		// Waits at most 3000 ms to open the connection.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpPost httppost = new HttpPost(func_opt.k_html+"/m_lists.php");
		httppost.setParams(params);
		try {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2); // 보내는 데이터가 2개
		nameValuePairs.add( new BasicNameValuePair("file", MyCode));
		nameValuePairs.add( new BasicNameValuePair("filename", photoText) );
		httppost.setEntity( new UrlEncodedFormEntity(nameValuePairs) ); // 보냄
		html.append(nameValuePairs + "");
		httpclient.execute(httppost); // 받음
		
		image(MyCode);
		
		} catch (ClientProtocolException e) {
			Toast.makeText(this, "잘못된 입력으로 취소 되었습니다.\n 다시 입력해 주시기 바랍니다.", Toast.LENGTH_LONG).show();	
		} catch (IOException e) {
			Toast.makeText(this, "잘못된 입력으로 취소 되었습니다.\n 다시 입력해 주시기 바랍니다.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Fetches <k_html>/image/<code>.png and shows it. An IOException shows the icon_black drawable
	 * instead; a body that cannot be decoded makes decodeStream return null, which clears the
	 * view.
	 */
	public void image(String img_name){ // 프로필 이미지 불러오기
		
		try {
			  URL aURL = new URL(func_opt.k_html+"/image/"+img_name+".png"); // URL 주소
	          URLConnection conn = aURL.openConnection();
	          conn.connect();
	          InputStream is = conn.getInputStream();
	          BufferedInputStream bis = new BufferedInputStream(is);
	          Bitmap bm = BitmapFactory.decodeStream(bis);
	          bis.close();
	          is.close();
	          mPhotoImageView.setImageBitmap(bm);
	 } catch (IOException e) {
		 mPhotoImageView.setImageResource(R.drawable.icon_black);
	}}
}
