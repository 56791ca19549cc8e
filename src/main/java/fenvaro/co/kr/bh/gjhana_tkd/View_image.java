/*
 * Shows a server image, steps through numbered variants of it, and saves the one on screen to
 * storage. onCreate reads the URL, type code and file details from the starting intent. The back
 * and next buttons change the shared img_state counter and call drawImage, which decodes the
 * matching URL on a daemon thread. The download button calls downImage, which opens the connection
 * on the calling thread and passes it to img_down1 to write the file. Both workers report back
 * only through mainHandler message codes.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class View_image extends Activity {
	
	String mPath;
	ProgressDialog mProgress;
	/**
	 * Timestamp in yyyyMMddHHmmss form. downImage sets it just before the download thread starts,
	 * and img_down1 uses it as the file's base name.
	 */
	String nowString;
	int file_size=0;
	
	String img_src2 = "";
	String img_ext = "";
	String img_name = "";
	String img_type = "";
	String file_room = "";
	
	
	private ProgressDialog progressDialog = null;
    URL aURL = null;
    HttpURLConnection conn = null;
	
	
	ImageView image;
	Button btn_img_down,btn_img_back,btn_img_next;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_new);
        image = (ImageView) findViewById(R.id.image);
        btn_img_down = (Button) findViewById(R.id.down_img);
        btn_img_back = (Button) findViewById(R.id.btn_img_back);
        btn_img_next = (Button) findViewById(R.id.btn_img_next);
        
        mProgress = new ProgressDialog(this);
        
        Intent intent = new Intent(getIntent());
        img_src2 = intent.getStringExtra("img_src2");
        file_room = intent.getStringExtra("file_room");
		img_name = intent.getStringExtra("img_name");
		img_ext = intent.getStringExtra("img_ext");
		img_type = intent.getStringExtra("img_type");
        
		// An empty source URL shows an error toast and leaves the image and the next button
		// untouched.
		if( img_src2.equals("") )
        {
			Toast.makeText(this, "이미지를 읽어 오지 못했습니다.\n다시 시도해 주세요.",Toast.LENGTH_SHORT).show();
        }
		else
		{
			drawImage();
			
			// The number of 1s sets how many extra variants exist. "11" allows one step forward
			// and "11111" allows four. Any other code leaves next as the layout sets it.
			if(img_type.equals("11") || img_type.equals("111") || img_type.equals("1111") || img_type.equals("11111") )
			{
				btn_img_next.setVisibility(Button.VISIBLE);
			}
		}
		
        btn_img_down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				 downImage();
			}
		});
        btn_img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The branches test the state being left, because the decrement comes after them.
				// Leaving state 1 returns to the base image, so back is hidden. From states 2 to
				// 4, both buttons stay shown.
				if( img_state == 1 )
				{
					btn_img_back.setVisibility(Button.INVISIBLE);
					btn_img_next.setVisibility(Button.VISIBLE);
					
				}
				else if( img_state == 2 )
				{
					btn_img_next.setVisibility(Button.VISIBLE);
					btn_img_back.setVisibility(Button.VISIBLE);
				}
				else if( img_state == 3 )
				{
					btn_img_next.setVisibility(Button.VISIBLE);
					btn_img_back.setVisibility(Button.VISIBLE);
				}
				else if( img_state == 4 )
				{
					btn_img_next.setVisibility(Button.VISIBLE);
					btn_img_back.setVisibility(Button.VISIBLE);
				}
				
				
				img_state--;
				
				drawImage();
			}
		});
        
        btn_img_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Next is hidden when the move reaches the type's last variant. For type "111", a
				// click at 0 moves to 1, and a click at 1 hides next and moves to 2. Back is
				// always shown afterwards, since the new state is at least 1.
				if(img_state == 0)
				{
					if(img_type.equals("11"))
					{
						btn_img_next.setVisibility(Button.INVISIBLE);
					}
				}
				else if(img_state == 1)
				{
					if(img_type.equals("111"))
					{
						btn_img_next.setVisibility(Button.INVISIBLE);
					}
				}
				else if(img_state == 2)
				{
					if(img_type.equals("1111"))
					{
						btn_img_next.setVisibility(Button.INVISIBLE);
					}
				}
				else if(img_state == 3)
				{
					if(img_type.equals("11111"))
					{
						btn_img_next.setVisibility(Button.INVISIBLE);
					}
				}
				
				
				img_state++;
				
				btn_img_back.setVisibility(Button.VISIBLE);
				
				drawImage();
			}
		});
        
        
    }
    
    /**
     * Index of the image on screen. At 0 the base URL is used. At n > 0 the same URL gets
     * "&other=-n" appended. Both workers and downImage read it, so a download saves whichever
     * variant is shown.
     */
    int img_state = 0;
    
    private void drawImage()
    {
    	img_draw runnable = new img_draw();
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
    	
    	func_opt.pdialog_on(this, "이미지 로딩중...");
    }
    
  //다이얼로그 핸들러
    Handler mainHandler = new Handler() {
		// Message codes: 0 carries a decoded bitmap, and a null one shows a no-image toast. 1 ends
		// a download, 2 means the file was already saved whole, and 3 means a URL or network
		// failure. After each code, mProgress is dismissed if it is showing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bm1 = (Bitmap) msg.obj;

				if (bm1 == null) {
					Toast.makeText(View_image.this, "이미지가 없습니다.", Toast.LENGTH_SHORT).show();
				} else {
					image.setImageBitmap(bm1);
				}
				break;
			case 1:
				// On success, the saved file is passed to SingleMediaScanner with the application
				// context.
				if( !mPath.equals("") )
	            	{
					Toast.makeText(View_image.this, "이미지 다운로드가 완료 되었습니다.",Toast.LENGTH_SHORT).show();
					
					File hFile = new File(mPath);
					
					SingleMediaScanner scann = new SingleMediaScanner(getApplicationContext(), hFile);
	            	}
		            else
		            {
		            	Toast.makeText(View_image.this, "이미지 다운로드 실패.\n다시 시도해주세요.",Toast.LENGTH_SHORT).show();
		            }
				break;
			case 2:
				Toast.makeText(View_image.this, "다운로드가 완료 된 파일 입니다.",Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(View_image.this, "통신상태가 원할하지 않습니다.\n다시 시도해주세요.",Toast.LENGTH_SHORT).show();
				break;
			}

			if(mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	};
    
    class img_draw implements Runnable {
		public void run() {
			Bitmap bm = null;
			
			try {
				// The two branches differ only in the URL; state 2 requests img_src2 +
				// "&other=-2". decodeStream returns null for data it cannot decode, and that null
				// reaches the handler as code 0.
				if( img_state == 0 )
				{
					URL aURL = new URL(img_src2);
					URLConnection conn = aURL.openConnection();
					InputStream is = conn.getInputStream();
					bm = BitmapFactory.decodeStream(is);
					is.close();

				}
				else
				{
					URL aURL = new URL(img_src2 + "&other=-" + img_state);
					URLConnection conn = aURL.openConnection();
					InputStream is = conn.getInputStream();
					bm = BitmapFactory.decodeStream(is);
					
					is.close();
				}
			} catch(Exception e) {
				func_opt.pdialog_off();
				mainHandler.sendEmptyMessage(3);
				return; 
			}
			finally {
				// Runs after the try and also after the catch's return, so the bitmap or null is
				// always posted as code 0.
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = bm;	
				mainHandler.sendMessage(msg);
				func_opt.pdialog_off();
				Thread.interrupted();
			}
		}
		
	}
    
    
    private void downImage()
    {
    	try {
    		// Builds the same URL that drawImage used for the current img_state.
    		if( img_state == 0 )
    		{
    			aURL = new URL(img_src2);
    		}
    		else
    		{
    			aURL = new URL(img_src2+"&other=-" + img_state);
    		}

        } catch (MalformedURLException e1) {
             e1.printStackTrace();
             mainHandler.sendEmptyMessage(3);
             return;
        }
        
        try {

             /* Open a connection to that URL. */
             conn = (HttpURLConnection) aURL.openConnection();

             // connect() runs here so that the content length is known before the progress dialog
             // is built. img_down1 later reads the body from this same connection.
             conn.setDoInput(true);
             conn.connect();

             } catch (IOException e) {
             e.printStackTrace();
             mainHandler.sendEmptyMessage(3);
             return;
             } 
        
         // The declared byte count (-1 when the server declares none) sets the progress bar's
         // maximum. It is also compared with an existing file's length to tell a complete earlier
         // save from a partial one.
         file_size = conn.getContentLength();
         
         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		 Date now = new Date();
 		 nowString = sdf.format(now);
        
 		 Log.e("nowString", nowString);
                 
         // img_down1 updates this dialog, so it exists before the thread starts.
         progressDialog = new ProgressDialog(this);
         progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         progressDialog.setMessage("파일을 다운로드 중입니다.\n  잠시만 기다려 주세요~");
         progressDialog.setMax(file_size);
         progressDialog.show();
        
		 // Started only after conn, file_size, nowString and progressDialog are set, because the
		 // worker reads each of them.
		 img_down1 runnable = new img_down1();
         Thread thread = new Thread(runnable);
         thread.setDaemon(true);
         thread.start();
    	
    }
    
    class img_down1 implements Runnable {
		
		public void run() {
	             
	         try {
	            	// The directory is "sdcard//" joined with func_opt.k_market and file_room.
	            	// mkdirs creates any missing levels.
	            	String mPaths = "sdcard//"+func_opt.k_market+file_room;
	            	mPath = mPaths +nowString+"."+img_ext;

	            	
		            File fm = new File(mPaths);
		
		            if(!fm.exists())
		            	fm.mkdirs();
		
		            File f = new File(mPath);
		
		            // createNewFile is true only when no file had this name, so the stream is
		            // copied straight in. When each read fills the buffer, a 3000-byte image moves
		            // the bar to 1024, 2048, then 3000.
		            if(f.createNewFile())
		            {
		                 FileOutputStream fileOutput = new FileOutputStream(f);
		          
		                 InputStream inputStream = conn.getInputStream();
		                 int totalSize = 0;                
		
		                 byte[] buffer = new byte[1024];
		                 int bufferLength = 0;
		                   
		                 while ( (bufferLength = inputStream.read(buffer)) > 0 ) 
		                 {
		                         fileOutput.write(buffer, 0, bufferLength);
		                         totalSize += bufferLength;
		                         
		                         progressDialog.setProgress(totalSize);
		                 }
		                 fileOutput.close();
		            }
		            else
		            {
		                 File file = new File(mPath);
		                
		                 // If the same name already holds exactly the declared byte count, the
		                 // method returns with code 2. Any other length, including against a
		                 // declared size of -1, deletes the file and downloads again to the same
		                 // path.
		                 if(file_size == file.length())
		                 {
		                           progressDialog.dismiss();
		                                                
		                         mainHandler.sendEmptyMessage(2);
		                         return;
		                 }
		                 else
		                 {
		                         file.delete();
		                          
		                         FileOutputStream fileOutput = new FileOutputStream(f);
		
		                         InputStream inputStream = conn.getInputStream();
		                         int totalSize = 0;                
		
		                         byte[] buffer = new byte[1024];
		                         int bufferLength = 0;
		                           
		                         while ( (bufferLength = inputStream.read(buffer)) > 0 ) 
		                         {
		                                 fileOutput.write(buffer, 0, bufferLength);
		                                 totalSize += bufferLength;
		                                 
		                                 progressDialog.setProgress(totalSize);
		                         }
		                         fileOutput.close();
		                 }
		           }
	         }
	         catch(IOException e) {
	        	 	 progressDialog.dismiss();
	        	mainHandler.sendEmptyMessage(3);
	              Thread.interrupted();
	              return; // 실패한 저장을 완료로 알리지 않는다
	         } 
	         progressDialog.dismiss();
	         mainHandler.sendEmptyMessage(1);
	         Thread.interrupted();
		         
		}
	}
	
    
}
