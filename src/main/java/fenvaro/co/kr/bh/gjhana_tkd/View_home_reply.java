/*
 * Shows one board post passed in as a comma-separated "msg" extra, with its text, image, video,
 * audio or downloadable document, and a reply list fetched from the server. onCreate splits the
 * extra into who_is, picks the server and local folder fragments from the category and extension
 * fields, wires the buttons, and calls db() to load replies into Blist and the list adapter.
 * ChangePackage attaches edit, delete and copy handlers that look rows up in Blist by position.
 * Documents are fetched by play_doc and the img_down1 worker, which share conn, file_size, mPath
 * and progressDialog through fields and hand results to handler on the main thread. Audio runs in
 * a separate service driven through broadcasts for progress, buffering and seeking.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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

/**
 * Implements the seek bar listener itself so that a user's drag on the audio seek bar can be
 * forwarded to the playing service as a broadcast.
 */
public class View_home_reply extends Activity implements SeekBar.OnSeekBarChangeListener{
	/**
	 * Rebuilt on every db() call, one MysItemr per reply line, in the same order as Blist.
	 */
	ArrayList<MysItemr> arGeneral;
	String my_level;//나의레벨
	String reply_list,Result;
	MysListAdapterr MyAdapter;
	/**
	 * Raw reply lines split on "<br>". List positions index straight into it, so it must come from
	 * the same db() call that filled the adapter.
	 */
	String []Blist;/////목록내역
	String blist="";
	String who="";
	ListView list;
	ListView cl;
	TextView name_tx,title_tx,content_tx,date_tx;//사진정보제공
	Button reple_bt;
	Button bt_all_play;
	/**
	 * Path fragments appended to func_opt.k_html. For document extensions img_room ends in "c=",
	 * so the post code becomes the query value; file_room is the local subfolder the downloaded
	 * file is saved in.
	 */
	String file_room,img_room,reply_room,reply_num,sajin_name,mPath;
	String file_name;
	EditText msg_text;
	TextView tv;
	ImageView suda_img_main,b_img;//수다사진
	private ClipboardManager clipboard;//클립보드
	LinearLayout cw;//글쓰기라인
	EditText f_item;//수정창
	EditText editHtml;
	/**
	 * who_is holds the fields of the "msg" extra: 0 post code, 1 avatar name, 2 poster name, 4
	 * date, 5 content, 6 attachment type, 8 user code, 9 user name, 10 category, 11 extension, 12
	 * back-key mode.
	 */
	String who_is[],klist[];
	ListView editHtml2;
	Intent intents;
	WordDBHelper mHelper;
	String call;
	ArrayAdapter<MysItemr> MysListAdapter;
	TelephonyManager telephonyManager;
	PhoneStateListener listener;
	ImageButton btnDownload;
	VideoView vv;
	RelativeLayout video_lay;//비디오화면lay
	MediaController mediaController;//비디오 컨트롤러
	static RelativeLayout mp3_lay;//음성전체 lay
	static Button bt_play;
	static Button attach_bt;//첨부파일
	URL aURL = null;//경로설정
	private ProgressDialog progressDialog = null;//이미지다운용
	HttpURLConnection conn;//이미지다운용
	/**
	 * Static, so it is shared by every instance of this screen. It is true from a play click until
	 * stopMyPlayService or the back key clears it.
	 */
	static boolean boolMusicPlaying = false;
	Uri video_uri;
	/**
	 * Set to 1 while a play_doc download is in flight and reset to 0 on failure, in the worker's
	 * finally block, or when the image popup finishes loading. onKeyDown reads it.
	 */
	int conn_check=0;
	WebView WebView_img;
	/**
	 * 1 while the inline video is shown, which makes bt_play and the back key stop playback
	 * instead of starting it.
	 */
	int video_check=0;
	/**
	 * 0 while the original post is shown, 1 while the reply view is shown. reply_mode flips it.
	 */
	int reply_check;
	int mPackage;
	InputMethodManager mImm;//키보드
	String strAudioLink = "";
	Intent serviceIntent;
	/**
	 * Last "song_ended" value sent by the audio service. A value of 1 resets the play button
	 * image.
	 */
	private static int songEnded = 0;
	private ProgressDialog pdBuff = null;
	/**
	 * These flags track receiver registration, so that unregisterReceiver is only called on a
	 * receiver that is registered. Unregistering a receiver that is not registered throws.
	 */
	boolean mBroadcastIsRegistered;//mp3
	boolean mBufferBroadcastIsRegistered;//mp3
	/**
	 * Content length of the current download, -1 when the server does not send one. It is used as
	 * the progress maximum and compared with the size of an existing local file.
	 */
	int file_size=0;
	int file_check=0;
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.suda_video_view);
	        name_tx=(TextView)findViewById(R.id.myname);
	        cw=(LinearLayout)findViewById(R.id.chatWrite);
	        list = (ListView)findViewById(R.id.chatListview);
	        content_tx=(TextView)findViewById(R.id.content);
	        date_tx=(TextView)findViewById(R.id.mytime);
	        msg_text=(EditText)findViewById(R.id.msg_text);
	        reple_bt=(Button)findViewById(R.id.reple_bt);
	        attach_bt=(Button)findViewById(R.id.attach_bt);
	        bt_all_play=(Button)findViewById(R.id.bt_all_play);
	        suda_img_main=(ImageView)findViewById(R.id.suda_img);
	        mHelper = new WordDBHelper(this);
    		// "level" is compared with "3" in ChangePackage to let that level manage any reply. A
    		// "reply" value of "1" reveals the reply button and list.
    		SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
    		my_level=prefs.getString("level","");
    		///////////////////////////동영상관련
    		vv = (VideoView)findViewById(R.id.VideoView01);
    		video_lay=(RelativeLayout)findViewById(R.id.video_lay);
    		////////////////////
    		///////////////////////////음향관련
    		mp3_lay=(RelativeLayout)findViewById(R.id.mp3_lay);
    		bt_play=(Button)findViewById(R.id.bt_play);
    		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
    		///
    		mediaController = new MediaController(this);   
            mediaController.setAnchorView(vv);//비디오컨트롤 설정완료
    		///////////////////////////
    		/////////////답글사용 check
    		if(prefs.getString("reply", "").equals("1")){
    			reple_bt.setVisibility(View.VISIBLE);
    			list.setVisibility(View.VISIBLE);
    		}
	        // The extra is a comma-separated record. Commas inside text arrive as "&#44;" and are
	        // restored when the name and content are shown, so splitting on "," keeps fields at
	        // fixed positions. The extra needs at least 13 fields, because index 12 is read on
	        // back.
	        Intent intent = new Intent(getIntent());
	        who = intent.getStringExtra("msg");
	        who_is=who.split(",");
	        /////////이미지를 가져올카테고리지정
	        if(who_is[11].equals("png")|| who_is[11].equals("jpg")){
	        	suda_img_main.setVisibility(View.VISIBLE);//이미지main보여주기
    			ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+img_room+who_is[0]+"."+who_is[11], suda_img_main);
    			attach_bt.setVisibility(View.GONE);
	        }
	        // The category in field 10 chooses the folders. Example: category "6" with extension
	        // "pdf" gives img_room "/notification/weekend_study/download_file.php?c=", so the
	        // download URL is k_html plus that fragment plus the post code, and the file is saved
	        // under "/weekend_study_file/".
	        if(who_is[10].equals("6")){//교육계획
    			reply_num=who_is[10];
    			if(who_is[11].equals("hwp")||who_is[11].equals("gul")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("pptx")||who_is[11].equals("docx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
    				img_room="/notification/weekend_study/download_file.php?c=";
    		        file_room="/weekend_study_file/";
    			}else{
				img_room="/weekend_study_file/";}////이미지방.
				reply_room="/m_weekend_study";//답글방.
    			sajin_name="교육계획";
    			file_name="교육계획";
    			}else if(who_is[10].equals("9")){//미디어가집방
    			reply_num=who_is[10];
				img_room="/Media_file/";////이미지방.
				reply_room="/m_Media";//답글방.
				sajin_name="미디어";
				file_name="미디어";
    			}else if(who_is[10].equals("8")){//도장소개방
    			reply_num=who_is[10];
				reply_room="/m_showkids";//답글방.
    			sajin_name="도장소개";
    			file_name="도장소개";
    			if(who_is[11].equals("hwp")||who_is[11].equals("gul")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("pptx")||who_is[11].equals("docx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
    				img_room="/notification/showkids/download_file.php?c=";
    		        file_room="/showkids_img/";
    			}else{
				img_room="/showkids_img/";}
    			}else if(who_is[10].equals("10")){//어플소식방
    	    		reply_num=who_is[10];
    	    		reply_room="/m_document";//답글방.
    	    			sajin_name="어플소식";
    	    			file_name="어플소식";
    	    			if(who_is[11].equals("hwp")||who_is[11].equals("gul")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("pptx")||who_is[11].equals("docx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
    	    				img_room="/notification/document/download_file.php?c=";
    	    		        file_room="/Document_file/";
    	    			}else{
    					img_room="/Document_file/";}
    	    			}else if(who_is[10].equals("13")){//관장게시판
    	    			reply_num=who_is[10];
    	    			reply_room="/m_boss";//답글방.
    	    			sajin_name="관장게시판";
    	    			file_name="관장게시판";
    	    			if(who_is[11].equals("hwp")||who_is[11].equals("gul")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("pptx")||who_is[11].equals("docx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
    	    				img_room="/notification/boss/download_file.php?c=";
    	    		        file_room="/boss_img/";
    	    			}else{
    					img_room="/boss_img/";}
    				}else{//메인메뉴
				reply_num=who_is[10];
				if(who_is[11].equals("hwp")||who_is[11].equals("gul")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("pptx")||who_is[11].equals("docx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
				img_room="/notification/home_correspondence/download_file.php?c=";
		        file_room="/Home_file/";
				}else{
				img_room="/Home_file/";}
				reply_room="/m_Home";//답글방.
				sajin_name="가정통신문";
				file_name="문서";
				}
	        clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	        ImageView yourimg = (ImageView)findViewById(R.id.myimg);
			// The poster's avatar is always loaded from "/image/<field 1>.png", whatever the
			// category.
			ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+"/image/"+who_is[1]+".png", yourimg);	     
	        // Attachment type field 6: "2" is an image only, using the plain name; "1" is an image
	        // plus attachment, using the "-org." variant; "0" means nothing attached. Any other
	        // value is treated as media or a document, and the attach button shows a prompt.
	        if(who_is[6].equals("2")&&(who_is[11].equals("jpg")||who_is[11].equals("png"))){//오직 이미지만 있는경우.
	        	suda_img_main.setVisibility(View.VISIBLE);//이미지main보여주기
    			ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+img_room+who_is[0]+"."+who_is[11], suda_img_main);
    			attach_bt.setVisibility(View.GONE);
	        }else if(who_is[6].equals("1")&&(who_is[11].equals("jpg")||who_is[11].equals("png"))){//첨부파일이 같이 있는경우.
	        	suda_img_main.setVisibility(View.VISIBLE);//이미지main보여주기
    			ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+img_room+who_is[0]+"-org."+who_is[11], suda_img_main);
    			attach_bt.setVisibility(View.GONE);//첨부파일 미리보기 숨겨주기.
	        }else if(who_is[6].equals("0")){
	        	attach_bt.setVisibility(View.GONE);//첨부파일 미리보기 숨겨주기.
	        	suda_img_main.setVisibility(View.GONE);//첨부사진 없을경우.
	        }else{//동영상 처리.
	        	attach_bt.setVisibility(View.VISIBLE);
	        	String media_s="";
	        	// For mp4 only the URI is stored here; playback waits for bt_play. video_uri stays
	        	// null for every other extension.
	        	if(who_is[11].equals("mp4")){
	        		video_uri =  Uri.parse(func_opt.k_html+img_room+who_is[0]+"." +who_is[11]);
	        		media_s="동영상이 있습니다.\n재생";
					bt_play.setVisibility(View.VISIBLE);
					bt_all_play.setVisibility(View.VISIBLE);
	        	}else if(who_is[11].equals("mp3")){
	        	// The link is handed to the service in playAudio. serviceIntent and the seek
	        	// intent are only created on this mp3 path, and buttonPlayStopClick and
	        	// onProgressChanged rely on them.
	        	strAudioLink =func_opt.k_html+ img_room +who_is[0]+"." +who_is[11];
	        	try{
				serviceIntent = new Intent(this,myPlayService.class);
				intents = new Intent(BROADCAST_SEEKBAR);
				seekBar.setOnSeekBarChangeListener(this);
				}catch(Exception e){e.printStackTrace();}
	        	bt_play.setVisibility(View.VISIBLE);
	        	media_s="소리가 있습니다.\n재생";
	        	seekBar.setOnSeekBarChangeListener(this);
	        	}else if(who_is[11].equals("hwp")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("docx")||who_is[11].equals("pptx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
	        		media_s="문서가 있습니다.\n보기";
	        		bt_play.setBackgroundResource(R.drawable.btn_see);
	        		bt_play.setVisibility(View.VISIBLE);
	        	}
	        	attach_bt.setText(media_s + " 버튼을 눌러주세요.");
	        }
	        name_tx.setText(who_is[2].replace("&#44;", ","));
	        content_tx.setText(who_is[5].replace("&#44;", ","));
	        // The date field is split on spaces and its first two parts are shown. A date with no
	        // space would throw here.
	        String date_set []=who_is[4].split(" ");
	        date_tx.setText(date_set[0]+" "+date_set[1]);
	        TextView stitle_tx=(TextView)findViewById(R.id.chat_you);
	        stitle_tx.setText(sajin_name);
	        reply_check=0;
	        reple_bt.setText("댓글 쓰기/보기");
	        /////////////////////////////////////////////////
	        bt_play.setOnClickListener(new View.OnClickListener() {
		 		public void onClick(View v) {
                    if (who_is[11].equals("mp4")) {
                        if (video_check == 0) {
                            play_video();
                        } else {
                            stop_video();
                        }
                    }else if (who_is[11].equals("mp3")){
		 				play_mp3();
		 			}else{
		 				play_doc();//파일 다운로드 후 보기
		 			}
		 		}
		 	});
	        // Hands the video URI to any external app that handles video/mp4.
	        bt_all_play.setOnClickListener(new View.OnClickListener() {
		 		public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(video_uri, "video/mp4");
                    startActivity(intent);
		 		}
		 	});
	        /////////////////////////////////////////
	        reple_bt.setOnClickListener(new View.OnClickListener() {
		 		public void onClick(View v) {
		 			reply_mode();
		 		}
		 	});
	        // Opens the full image in View_image. It uses "-org." only when field 6 is "1", which
	        // matches the variant shown in the main image.
	        suda_img_main.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			Intent j= new Intent(View_home_reply.this, View_image.class);
	    			j.putExtra("img_src2", func_opt.k_html+img_room+who_is[0]+(who_is[6].equals("1")?"-org.":".")+who_is[11]);//보이는 사진 주소 전체
	    			j.putExtra("file_room", img_room);//저장 폴더
	    			j.putExtra("img_name", who_is[0]);
	    			j.putExtra("img_ext", who_is[11]);
	    			j.putExtra("img_type", who_is[6]);
	    			startActivity(j);
	    			}
	    	});
	        /////////////////////
	        Button re = (Button)findViewById(R.id.re);
	        re.setOnClickListener(new View.OnClickListener() {
		 		public void onClick(View v) {
		 			db();
		 		}
		 	});
	        /////////
	        Button reply_in = (Button)findViewById(R.id.msg_send);
	        // Hides the keyboard, then posts the reply to <reply_room>_reply.php with the post
	        // code, user code (field 8), encoded user name (field 9) and encoded text.
	        reply_in.setOnClickListener(new View.OnClickListener() {
		 		public void onClick(View v) {
		 	        msg_text.setSelection(msg_text.length());
		 			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.hideSoftInputFromWindow(msg_text.getWindowToken(
		                        ),0);  
		 			String msg_data=msg_text.getText().toString();
		 			  if(msg_data.length()>0){
		 			try{
		 			String msg_c=msg_text.getText().toString();
		 			// The answer counts as success only when it is "1" after removing "null",
		 			// newlines and surrounding spaces. Success then calls db() to refresh the
		 			// list.
		 			String reply_push=func_opt.DownloadHtml(func_opt.k_html+reply_room+"_reply.php?m_MC="+who_is[0]+"&m_UC="+who_is[8]+"&m_UN="+func_opt.myEncoder(who_is[9])+"&m_Reply="+func_opt.myEncoder(msg_c)).replace("null", "").replace("\n", "").trim();
	                    	if(reply_push.equals("1")){
		 				db();
		 				Toast.makeText(View_home_reply.this, "댓글이 등록 되었습니다.",Toast.LENGTH_SHORT).show();
	                    	}else{Toast.makeText(View_home_reply.this,"통신오류로 인하여 댓글 등록이 되지 않았습니다.",Toast.LENGTH_SHORT).show();}
		 			// The input is cleared after any server answer, accepted or not, but not when
		 			// the request throws.
		 			msg_text.setText("");
		 			}catch(Exception e){Toast.makeText(View_home_reply.this,"통신오류로 인하여 댓글 등록이 되지 않았습니다.",Toast.LENGTH_SHORT).show();}
		 				}else{
			 			Toast.makeText(View_home_reply.this, "내용을 입력해 주세요.",Toast.LENGTH_SHORT).show();}
		 		}
		 	});
	        // Initial reply load. It also registers the row click handlers through ChangePackage.
	        db();
		}
		/**
		 * Opens the connection on the calling thread, sizes a progress dialog from the content
		 * length, then starts img_down1, which reads from the same conn field. conn_check is set
		 * to 1 first and reset on each early return.
		 */
		public void play_doc(){
			//다운로드받고 핸드폰으로 보여지도록
			conn_check=1;
			try {
	            // For document extensions img_room ends in "c=", so the post code becomes the
	            // query parameter. For other extensions it is a plain folder path with no
	            // extension appended.
	            aURL = new URL(func_opt.k_html+img_room+who_is[0]);//폴더위치 세팅
	        } catch (MalformedURLException e1) {
	            e1.printStackTrace();
	            conn_check=0;
	            Toast.makeText(View_home_reply.this,"접속이 지연되었습니다. \n 다시 한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
	            return;
	        }
	        	//커넥션을 기본으로 해서 세팅
		        try {
			            conn = (HttpURLConnection) aURL.openConnection();
			            conn.setDoInput(true);
			            conn.connect();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            	conn_check=0;
	            	Toast.makeText(View_home_reply.this,"접속이 지연되었습니다. \n 다시 한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
	            	return;}
	        
	        file_size = conn.getContentLength();//파일용량 (없으면 -1)
	        progressDialog = new ProgressDialog(this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        progressDialog.setMessage("파일을 다운로드 중입니다.\n  잠시만 기다려 주세요~");
	        progressDialog.setCancelable(false);
	        progressDialog.setMax(file_size);
	        // Cancel only dismisses the dialog; the download thread keeps running to completion.
	        progressDialog.setButton("취소", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	progressDialog.dismiss();
	            }
	        });
	        progressDialog.show();
	        img_down1 runnable = new img_down1();
	        Thread thread = new Thread(runnable);
	        // A daemon thread, so an unfinished download does not keep the process alive.
	        thread.setDaemon(true);
	        thread.start();
		}
		public void play_mp3(){
			buttonPlayStopClick();
		}
		/**
		 * Resets the video UI and sets video_check to 0. It is called from the play button,
		 * errors, completion, the back key and reply_mode. It only resets views and flags, so
		 * calling it twice changes nothing more.
		 */
		public void stop_video(){
			func_opt.pdialog_off();
			vv.stopPlayback();
			video_lay.setVisibility(View.GONE);//화면숨기기
			attach_bt.setVisibility(View.VISIBLE);
			bt_all_play.setVisibility(View.VISIBLE);
			bt_play.setBackgroundResource(R.drawable.play_1);
			video_check=0;
		}
		/**
		 * Listeners are set on every call, replacing earlier ones. The wait dialog shown at the
		 * end stays up until onPrepared or stop_video closes it.
		 */
		public void play_video(){
			video_check=1;
			attach_bt.setVisibility(View.GONE);
			video_lay.setVisibility(View.VISIBLE);//비디오 화면보여주기
			bt_all_play.setVisibility(View.INVISIBLE);
			vv.clearFocus();
            vv.setMediaController(mediaController);
            vv.setVideoURI(video_uri); 
            vv.requestFocus();
			bt_play.setBackgroundResource(R.drawable.stop1);
			func_opt.pdialog_on(View_home_reply.this,"잠시만 기다려주세요.");
		//////////////////////////////////////////////////
			vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
  			    public boolean onError(MediaPlayer mp, int what, int extra) {
  			    	stop_video();
  			        // Returning false lets the platform also call the completion listener, which
  			        // runs stop_video a second time.
  			        return false;
  			    }
  			});
			/////////////////////////////////
			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            public void onPrepared(MediaPlayer mp) {
	            	func_opt.pdialog_off();
	            	try {
						// Waits one second after preparation before starting. This callback runs
						// on the main thread.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						System.out.println("InterruptedException 예외 발생");
					} 
	            	vv.start();
	            }
	        });
			///////////////////////////////////
			vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    public void onCompletion(MediaPlayer mp) {
			    	stop_video();
			    }
			});		
		}
		/**
		 * Downloads "<img_room><name>-org.png" synchronously and decodes it into b_img. Any
		 * IOException shows the fallback icon instead.
		 */
		public void image(String img_name){
    	    try 
		    {
		        URL aURL = new URL(func_opt.k_html+img_room+img_name+"-org.png");
		        final URLConnection conn = aURL.openConnection();
		        conn.connect();
		        final InputStream is = conn.getInputStream();
		        final BufferedInputStream bis = new BufferedInputStream(is);
		        final Bitmap bm = BitmapFactory.decodeStream(bis);
		        bis.close();
		        is.close();    
		        b_img.setImageBitmap(bm);
		    } catch (IOException e) {
		    	b_img.setImageResource(R.drawable.icon_black);}
	    }

		/**
		 * Fetches <reply_room>Reply_list.php for the post. The split string concatenates to
		 * "Reply_list.php". The response is lines separated by "<br>", each line comma separated.
		 */
		public void db(){
			//////////////////////////////
			arGeneral = new ArrayList<MysItemr>();
		 	String cate1=func_opt.DownloadHtml(func_opt.k_html+reply_room+"R" +
		 			"eply_list.php?m_Code="+who_is[0]).trim();
		 	// Blist is replaced before the response is checked, so even an "error" or empty answer
		 	// overwrites it.
		 	Blist=cate1.trim().split("<br>");/////카테고리리스트 만들기
			// A response of "error" (after stripping newlines and "null") shows a toast and closes
			// the screen. An empty response only clears the list.
			if(cate1.replace("\n", "").replace("null", "").trim().equals("error")){
					 Toast.makeText(this,"접속이 지연되었습니다. \n 다시 한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
					finish();
			}else{
			if(cate1.replace("\n", "").replace("null", "").trim().equals("")){
				list.setAdapter(null);//마지막 댓글이 지워지면 목록도 비운다
			}else{
				arGeneral.clear();//////////목록초기화
			 	MyAdapter = new MysListAdapterr(this, R.layout.suda_reply_content, arGeneral);
				for(int i=0;i<Blist.length;i++){
					// Each line needs at least 7 fields. Fields 2 to 5 are passed as they are, and
					// the last argument joins field 6, field 5 and 0, e.g. "x,y,0".
					String user_arr[]=Blist[i].trim().split(",");
					MysItemr mi = new MysItemr(user_arr[2], user_arr[3],user_arr[4]	, user_arr[5],user_arr[6]+","+user_arr[5]+","+0);//카테고리구분(0)
					arGeneral.add(mi);
					}
				list.setAdapter(MyAdapter);//틀새로고침
		        list.clearChoices();
				MyAdapter.notifyDataSetChanged();//값새로고침
		        // The click handlers are re-registered after every refresh. They read Blist at
		        // click time.
		        ChangePackage(0);}//카테고리 클릭리스너
			} 
		}
		/**
		 * Registers the row click and long-click handlers. Both split Blist[position], where field
		 * 0 is the reply code, 1 is passed to delete, 2 is the author code and 4 is the text.
		 */
		public void ChangePackage(int Package)//listview클릭시 리스너처리
		{
			mPackage=Package;
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {///확인용
					   final String[] arr_Acode = Blist[position].split(",");
			       		// Only the reply's author (field 2 equal to the viewer's code in field 8)
			       		// or level "3" gets the manage dialog. For anyone else a click does
			       		// nothing.
			       		if(arr_Acode[2].equals(who_is[8])||my_level.equals("3")){
			       			new AlertDialog.Builder(View_home_reply.this)////작업창기능호출
			        			.setTitle("댓글 관리")
			        			.setPositiveButton("수정하기", new DialogInterface.OnClickListener() {
			        				public void onClick(DialogInterface dialog, int whichButton) {
			        					LinearLayout linear = (LinearLayout) View.inflate(View_home_reply.this, R.layout.grop_chat, null);
			    			        	f_item = (EditText) linear.findViewById(R.id.f_item);
			    			        	f_item.setText(arr_Acode[4]);
			    			        	new AlertDialog.Builder(View_home_reply.this)
			                  	      	.setTitle("댓글 수정")
			                  	      	.setView(linear)
			                  	      	.setPositiveButton("수정하기", new DialogInterface.OnClickListener() {
			            					public void onClick(DialogInterface dialog, int position) {
									        	String reply_content=f_item.getText().toString();
			            						// Sends the reply code, m_Type=0 and the encoded new
			            						// text. The list is refreshed before the answer is
			            						// checked, so it reloads even when the edit failed.
			            						String cate1=func_opt.DownloadHtml(func_opt.k_html+reply_room+"_update.php?m_Code="+arr_Acode[0]+"&m_Type=0&m_Content="+func_opt.myEncoder(reply_content));
			            					       db();
												   if(cate1.replace("\n", "").replace("null", "").trim().equals("1")){
												       Toast.makeText(View_home_reply.this, "댓글 수정이 완료되었습니다.",Toast.LENGTH_SHORT).show();
			            					   }else{Toast.makeText(View_home_reply.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.",Toast.LENGTH_SHORT).show();}
			            					}
			            				})
			            				 .setNegativeButton("취소", null).show();
			          		      }
			          		    })
							 .setNeutralButton("삭제하기", new DialogInterface.OnClickListener() {
			          		    public void onClick(DialogInterface dialog, int whichButton) {
			          		    	new AlertDialog.Builder(View_home_reply.this)////작업창기능호출
						       		.setTitle("삭제 하시겠습니까?")
						       		.setPositiveButton("삭제하기", new DialogInterface.OnClickListener() {
						       		/////////댓글삭제
						       		public void onClick(DialogInterface dialog, int whichButton) {
						       			// The "+0+" concatenates as text, so m_MCode is "0"
						       			// followed by field 1; e.g. field 1 "15" sends "015".
						       			String cate1=func_opt.DownloadHtml(func_opt.k_html+reply_room+"_del.php?m_Code="+arr_Acode[0]+"&m_MCode="+0+arr_Acode[1]);
						       			db();
						       			if(cate1.replace("\n", "").replace("null", "").trim().equals("1")){
						       			Toast.makeText(View_home_reply.this,"댓글 삭제가 완료 되었습니다.",Toast.LENGTH_SHORT).show();
						       			}else{
						       			Toast.makeText(View_home_reply.this,"접속이 지연되었습니다. \n 다시한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
						       			}
						       		}
						       		})
						       	 .setNegativeButton("취소", null).show();
			    	        	}
						      }).setNegativeButton("취소", null).show();
		       		}
				}
			});
			// A long press offers to copy the reply text (field 4) and consumes the event.
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					   String[] arr_Acode = Blist[position].split(",");//내용복사하기
			           popClipfunc(arr_Acode[4]);
			           return true;
				}
			});
		}
		/**
		 * Toggles between the post view and the reply-writing view on reply_check. Any running
		 * video is stopped first so it does not play while hidden.
		 */
		public void reply_mode(){//////////답글방식
             RelativeLayout reple_btview=(RelativeLayout)findViewById(R.id.mymsglayout);
             if(video_check==1){
            	 stop_video();
             }
             if(reply_check==0){
            	 reple_btview.setVisibility(View.GONE);
           		cw.setVisibility(View.VISIBLE);
           		list.setVisibility(View.VISIBLE);
           		suda_img_main.setVisibility(View.GONE);//수다사진숨기기
           		content_tx.setVisibility(View.GONE);
           		attach_bt.setVisibility(View.GONE);
           		reply_check=1;
           		reple_bt.setText("원문 보기");
           	}else{
           		content_tx.setVisibility(View.VISIBLE);
           		reple_btview.setVisibility(View.VISIBLE);
           		// When returning to the post, the image reappears only for types "1" or "2" with
           		// png or jpg. The attach button stays hidden while audio plays, because mp3_lay
           		// takes its place.
           		if(who_is[6].equals("1")&&(who_is[11].equals("png")||who_is[11].equals("jpg"))){
           			suda_img_main.setVisibility(View.VISIBLE);//수다사진보여주기
           		}else if(who_is[6].equals("2")&&(who_is[11].equals("png")||who_is[11].equals("jpg"))){
           			suda_img_main.setVisibility(View.VISIBLE);//수다사진보여주기
           		}else if(who_is[6].equals("0")){
           			suda_img_main.setVisibility(View.GONE);
           			attach_bt.setVisibility(View.GONE);
           		}else if(boolMusicPlaying){
           			attach_bt.setVisibility(View.GONE);
           		}else{
           			attach_bt.setVisibility(View.VISIBLE);
           		}
           		cw.setVisibility(View.GONE);
           		reple_bt.setText("댓글 쓰기/보기");
           		reply_check=0;
           		}
		}
		////////////////////////////////////////////////////////////////////
		//내용복사함수
	      private void popClipfunc(final String text){
	    	  new AlertDialog.Builder(this)
	          .setItems(R.array.clipboard_items, new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	                  switch(which){
	                  case 0:
	                  {
	                      if (text!=null)
	                          copyToClipboard(text);
	                  }
	                  break;
	                  }
	              }
	          }).show();
	      }	
	      private void copyToClipboard(String s)
	      {
	          // Uses the older android.text.ClipboardManager, which stores plain text only.
	          clipboard.setText(s);
	      }
	      /**
	       * Back first stops the video, otherwise stops the audio; both cases consume the key.
	       * Otherwise it leaves: during a download with field 12 "0" the process exits, with field
	       * 12 "1" it opens Tab and finishes, and in every other case it just finishes.
	       */
	      public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	  if(keyCode==KeyEvent.KEYCODE_BACK && video_check==1){
	    		  stop_video();
	    	  }else if(keyCode==KeyEvent.KEYCODE_BACK && boolMusicPlaying){
	    		  attach_bt.setVisibility(View.VISIBLE);
	    		 mp3_lay.setVisibility(View.GONE);
	    		 bt_play.setBackgroundResource(R.drawable.play_1);
	    		 stopMyPlayService();
	    		 boolMusicPlaying=false;
	    	  }else{
	    			if(keyCode==KeyEvent.KEYCODE_BACK){
	    				if(conn_check==1&&who_is[12].equals("0")){
	    					System.exit(0);
	    				}else if(who_is[12].equals("1")){
	    					Intent j= new Intent(View_home_reply.this, Tab.class);
			    			startActivity(j);
			    			finish();
	    				}else{finish();}}
	    			return super.onKeyDown(keyCode, event);
	    	  	}
	    	  return true;
	    	 }
	    	//////////////////////////////////////////////////////////////
	    	class img_down1 implements Runnable{
	            public void run() {
	            try {            	
            		try {
                        file_check=0;
			    		String mPaths ="sdcard//"+func_opt.k_market+file_room;//package 가져오기.
			    		mPath =mPaths+who_is[0]+"."+who_is[11];
			    		File fm = new File(mPaths);//이미지다운용 폴더
				    	if(!fm.exists()){
				    		fm.mkdirs();
				    	}
		    			File f = new File(mPath);
		    				if(f.createNewFile()){
		    					FileOutputStream fileOutput= new FileOutputStream(f);
		    		    		InputStream inputStream = conn.getInputStream();
		    		            byte[] buffer = new byte[1024];
		    		            int bufferLength = 0;
		    		            int mValue=0;
		    		            // mValue accumulates bytes read for the progress bar; e.g. reads
		    		            // of 1024, 1024 and 300 bytes give 2348 against the maximum of
		    		            // file_size.
		    		            while ( (bufferLength = inputStream.read(buffer)) > 0) {
		    		                fileOutput.write(buffer, 0, bufferLength);
		    		                mValue+=bufferLength;
		    		                progressDialog.setProgress(mValue);
		    		            }
		    		            fileOutput.close();//close
		    		            file_check=1;
		    				}else{
		    						File file = new File(mPath);
		    							// Example: the server reports 5000 bytes and the local
		    							// copy has 4096, so the file is deleted and downloaded
		    							// again. When file_size is -1 the lengths never match, so
		    							// the file is always fetched again.
		    							if(file_size!=file.length()){
		    								file.delete();
		    								// Opening the stream on f recreates the file that was
		    								// just deleted.
		    								FileOutputStream fileOutput= new FileOutputStream(f);
		    								InputStream inputStream = conn.getInputStream();
		    								byte[] buffer = new byte[1024];
		    								int bufferLength = 0;
		    								int mValue=0;
		    								while ( (bufferLength = inputStream.read(buffer)) > 0) {
		    									fileOutput.write(buffer, 0, bufferLength);
		    									mValue+=bufferLength;
		    									progressDialog.setProgress(mValue);
		    								}
		    								fileOutput.close();//close
		    								file_check=1;
		    								}else{
		    					progressDialog.dismiss();}
		    				}
	    			} catch (IOException e1) {
	    				// Thread.interrupted() only clears the interrupt flag; its result is
	    				// ignored.
	    				Thread.interrupted();
	    				progressDialog.dismiss();
	    				System.out.println("IOException 예외 발생");
	    			}
	            } finally {
			    	// The finally block always runs. It resets conn_check, closes the dialog and
			    	// tries to open the file, even after an IOException.
			    	conn_check=0;
			    	progressDialog.dismiss();
			    	// Images are shown through handler message 1, because that message builds
			    	// dialogs and a WebView, which need the main thread.
			    	if(who_is[11].equals("png")||who_is[11].equals("jpg")||who_is[11].equals("bmp")){
			    		handler.sendEmptyMessage(1);
			    	}else{
			    		if(who_is[11].equals("hwp")){//뷰어 설치 여부 확인
								int viewer_installed=0;
								// GET_UNINSTALLED_PACKAGES also lists packages that were removed
								// but kept their data. hwp files are opened only if one of the two
								// viewer packages that message 0 links to is present.
								final List<PackageInfo> appinfo = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
								for (int i = 0; i < appinfo.size(); i++) {
								PackageInfo pi = appinfo.get(i);
								if(pi.packageName.equals("kr.co.hancom.hancomviewer.androidmarket")||pi.packageName.equals("com.synap.main")){
									viewer_installed=1;
								}
								}
								if(viewer_installed==1){
				        		    Uri uri = Uri.parse("file:///"+mPath);
				        		    Intent its = new Intent(Intent.ACTION_VIEW, uri);
					              	startActivity(its);
								}else{
									// Message 0 prompts the user to install a viewer for the file
									// type.
									handler.sendEmptyMessage(0);
								}
			    		}else{
			    			// Other types go straight to ACTION_VIEW on the file URI. If no app
			    			// handles it, startActivity throws, and message 0 offers a viewer
			    			// instead.
			    			try{
						    Uri uri = Uri.parse("file:///"+mPath);
			        		    Intent its = new Intent(Intent.ACTION_VIEW, uri);
			        		    startActivity(its);
			    			}catch (Exception e) {
	    						handler.sendEmptyMessage(0);
	    						e.printStackTrace();
	    					} 
			    		}
			    	}
		    	Thread.interrupted();
	            }
	          }
	        }
			////////////////////////////////
	    	Handler handler = new Handler() {
	            public void handleMessage(Message msg) {
	                if(msg.what == 0) {	
	                	if(who_is[11].equals("hwp")){
				new AlertDialog.Builder(View_home_reply.this)////작업창기능호출
			       		.setTitle("뷰어 다운 받기")
			       		.setMessage("해당 파일은 한컴 뷰어가 설치되어 있어야  확인하실 수 있습니다.")
			       		.setPositiveButton("한컴뷰어", new DialogInterface.OnClickListener() {
			       		public void onClick(DialogInterface dialog, int position) {
			       			Uri uri = Uri.parse("market://details?id=kr.co.hancom.hancomviewer.androidmarket");
			       	       		Intent its = new Intent(Intent.ACTION_VIEW,uri);
			       	       		startActivity(its);
			       				}
			       			})
			       	  .setNeutralButton("사이냅뷰어", new DialogInterface.OnClickListener() {
			       		public void onClick(DialogInterface dialog, int position) {
			       			Uri uri = Uri.parse("market://details?id=com.synap.main");
			       	       		Intent its = new Intent(Intent.ACTION_VIEW,uri);
			       	       		startActivity(its);
			       				}
			       			})
					 .setNegativeButton("취소", null).show();                
	                	}else if(who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")||who_is[11].equals("docx")||who_is[11].equals("pptx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
	     			new AlertDialog.Builder(View_home_reply.this)////작업창기능호출
	    		       		.setTitle("뷰어 다운 받기")
	    		       		.setMessage("해당 파일은 Kingsoft office 뷰어가 설치되어 있어야  확인하실 수 있습니다.")
	    		       		.setPositiveButton("다운", new DialogInterface.OnClickListener() {
	    		       		public void onClick(DialogInterface dialog, int position) {
	    		       			Uri uri = Uri.parse("market://details?id=cn.wps.moffice_eng&feature");
	    		       	       		Intent its = new Intent(Intent.ACTION_VIEW,uri);
	    		       	       		startActivity(its);
	    		       				}
	    		       			})
	    						 .setNegativeButton("취소", null).show();
	     				}
	                }else if(msg.what == 1) {
	                LinearLayout linear= (LinearLayout) View.inflate(View_home_reply.this, R.layout.webview_popup, null);
         ///////////파일 불러오기
        WebView_img = (WebView) linear.findViewById(R.id.WebView_img);
 		AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(View_home_reply.this);
      	        alertDialog1.setTitle( sajin_name +" 사진");
      	        alertDialog1.setView(linear);
      	        alertDialog1.setPositiveButton("확인", null);
      	        alertDialog1.show();
      	      	// This wait dialog is closed by onPageFinished, which also resets conn_check. A
      	      	// load error only shows a toast.
      	      	func_opt.pdialog_on(View_home_reply.this,"사진 로드 중입니다.\n 잠시 기다려주세요");
         WebView_img.getSettings().setJavaScriptEnabled(true);
         WebView_img.getSettings().setLightTouchEnabled(true);
         WebView_img.getSettings().setBuiltInZoomControls(true);
         WebView_img.setWebViewClient (new WebViewClient() {
                      
              	   public void onPageFinished(WebView view, String url) {
                   func_opt.pdialog_off();
                   conn_check=0;
                  }
                   public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {    
              	       Toast.makeText(View_home_reply.this, "로딩오류:"+description, Toast.LENGTH_SHORT).show();	    
              	       }
		         });
         // Loads the local file saved by img_down1 through mPath.
         WebView_img.loadUrl("file:///"+mPath);//웹뷰로 다운로드된 이미지 불러오기.
 	}
	    }
	    };
		////////////////////////////////////
	        private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent serviceIntent) {
	                updateUI(serviceIntent);
	            }
	        };
	        /**
	         * Receives buffering state from the audio service. It is registered only between
	         * onResume and onPause.
	         */
	        private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent bufferIntent) {
	                showPD(bufferIntent);
	            }
	        };
	        private boolean isOnline;
	        static SeekBar seekBar;
	    	private int seekMax;
	    	/**
	    	 * Action of the intents sent by onProgressChanged when the user moves the seek bar.
	    	 */
	    	public static final String BROADCAST_SEEKBAR = "fenvaro.co.kr.bh.smart_tkd.sendseekbar";
	    	//////
	        private void updateUI(Intent serviceIntent) {
	            String counter = serviceIntent.getStringExtra("counter");
	            String mediamax = serviceIntent.getStringExtra("mediamax");
	            String strSongEnded = serviceIntent.getStringExtra("song_ended");
	            int seekProgress = Integer.parseInt(counter);
	            seekMax = Integer.parseInt(mediamax);
	            songEnded = Integer.parseInt(strSongEnded);
	            seekBar.setMax(seekMax);
	            seekBar.setProgress(seekProgress);
	            if (songEnded == 1) {
	            	bt_play.setBackgroundResource(R.drawable.play_1);
	            }
	        }

	    	/**
	    	 * Toggles on boolMusicPlaying. Starting swaps the attach button for the audio layout,
	    	 * and stopping swaps it back.
	    	 */
	    	private void buttonPlayStopClick() {
				if (!boolMusicPlaying) {
		            ///////////////////
		    							attach_bt.setVisibility(View.GONE);
		            				mp3_lay.setVisibility(View.VISIBLE);
				            		///////////////////////////////////
				            		bt_play.setBackgroundResource(R.drawable.stop1);
									playAudio();
									boolMusicPlaying = true;
				} else {
		    							attach_bt.setVisibility(View.VISIBLE);
		            					mp3_lay.setVisibility(View.GONE);
					            		bt_play.setBackgroundResource(R.drawable.play_1);
										stopMyPlayService();
										boolMusicPlaying = false;
				}
			}
	    	/**
	    	 * Unregisters the progress receiver only if it is registered, stops the service and
	    	 * always clears boolMusicPlaying.
	    	 */
	    	private void stopMyPlayService() {
	            if (mBroadcastIsRegistered) {
	                try {
	                    unregisterReceiver(broadcastReceiver);
	                    mBroadcastIsRegistered = false;
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	            try {
	                stopService(serviceIntent);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            boolMusicPlaying = false;
	        }
	    	/**
	    	 * Any running playback is stopped first so the new link replaces it, then the service
	    	 * is started with the link and the progress receiver registered. When offline it shows
	    	 * a retry dialog, while the caller has still set boolMusicPlaying to true.
	    	 */
	    	private void playAudio() {
	            checkConnectivity();
	            if (isOnline) {
	                stopMyPlayService();
	                //////////
	                serviceIntent.putExtra("sentAudioLink", strAudioLink);
	                try {
	                    startService(serviceIntent);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                // Register the progress receiver
	                registerReceiver(broadcastReceiver, new IntentFilter(
	                        "fenvaro.co.kr.bh.smart_tkd.seekprogress"));
	                mBroadcastIsRegistered = true;
	            } else {
	                AlertDialog alertDialog = new AlertDialog.Builder(
	                        View_home_reply.this).create();
	                alertDialog.setTitle("연결상태가 불안정 합니다.");
	                alertDialog.setMessage("다시 실행해 주세요.");
	                alertDialog.setButton("실행", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        playAudio();
	                    }
	                });
	                bt_play.setBackgroundResource(R.drawable.play_1);
	                alertDialog.show();
	            }
	        }

	    	/**
	    	 * Buffer state values: 0 closes the loading dialog, 1 opens a new one, 2 resets the
	    	 * play button. Any other value is ignored.
	    	 */
	    	private void showPD(Intent bufferIntent) {
	            String bufferValue = bufferIntent
	                    .getStringExtra("buffering");
	            int bufferIntValue = Integer.parseInt(bufferValue);

	            switch (bufferIntValue) {
	            case 0:
	                // Dismiss the progress dialog
	                if (pdBuff != null) {
	                    pdBuff.dismiss();
	                }
	                break;
	            case 1:
	                // show buffering dialog
	                BufferDialogue();
	                break;
	            case 2:
	                // audio link is wrong
	            	bt_play.setBackgroundResource(R.drawable.play_1);
	                break;
	            }
	        }

	        /****
	         * Method for Progress Dialogue showing buffering
	         ****/

	        private void BufferDialogue() {

	            // Each call creates a new dialog and replaces pdBuff, so only the latest one is
	            // closed by state 0.
	            pdBuff = new ProgressDialog(this);
	            pdBuff.setMessage("로딩중...");
	            pdBuff.setCancelable(true);
	            pdBuff.show();

	        }
	    	/**
	    	 * Online means mobile or Wi-Fi is connected or connecting. A missing network type
	    	 * counts as disconnected.
	    	 */
	    	private void checkConnectivity() {

	            final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	            // 모바일(또는 와이파이) 장치가 없는 기기에서는 getNetworkInfo가 null이다
	            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            boolean mobileCon = mobile != null && mobile.isConnectedOrConnecting();
	            if (mobileCon == false && (wifi == null || wifi.isConnectedOrConnecting() == false)) {
	                // NO internet Connection
	                isOnline = false;
	            } else {
	                isOnline = true;
	            }
	        }
	    	@Override
	        protected void onPause() {
	            if (mBufferBroadcastIsRegistered) {
	                unregisterReceiver(broadcastBufferReceiver);
	                mBufferBroadcastIsRegistered = false;
	            }
	            super.onPause();
	        }
	    	/*****************
	         * Resume Called
	         ********************/
	    	
	        @Override
	        protected void onResume() {

	            if (!mBufferBroadcastIsRegistered) {
	                // Register the Buffer Broadcast
	                registerReceiver(broadcastBufferReceiver, new IntentFilter(
	                        "fenvaro.co.kr.bh.smart_tkd.broadcastbuffer"));
	                mBufferBroadcastIsRegistered = true;
	            }

	            super.onResume();

	        }
	        /**
	         * Only user drags are sent. updateUI sets progress with fromUser false, so service
	         * updates are not echoed back as seeks.
	         */
	        public void onProgressChanged(SeekBar sb, int progress,
	    			boolean fromUser) {
	    		if(fromUser){
	    			int seekPos=sb.getProgress();
	    			intents.putExtra("seekpos", seekPos);
	    			sendBroadcast(intents);
	    		}
	    	}
	    	public void onStartTrackingTouch(SeekBar seekBar) {
	    	}

	    	public void onStopTrackingTouch(SeekBar seekBar) {
	    	}
	 }
