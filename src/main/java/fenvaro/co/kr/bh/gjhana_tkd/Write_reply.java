/*
 * Displays one board post that arrives as a comma-separated "msg" intent extra. It shows the
 * post's images, video, audio or document attachment, and lets a member read, add, edit, delete
 * and copy replies held on the server. onCreate splits the extra into who_is and derives the
 * server folder, table code and board number from field 10. It then picks which attachment widgets
 * to show from fields 6 and 11, wires the buttons, and calls db() to load the replies. db()
 * refills Blist and arGeneral and re-attaches the list listeners through ChangePackage. Documents
 * download on a daemon thread (img_down1) that reports back through handler, while audio runs in
 * myPlayService, which talks to the seek bar and a buffering dialog through broadcasts;
 * reply_check, video_check, conn_check and boolMusicPlaying are the toggles that the buttons and
 * the back key read.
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
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class Write_reply extends Activity implements SeekBar.OnSeekBarChangeListener {

	TextView name_tx;
	EditText msg_text;
	/**
	 * suda_img_main through suda_img_main4 show up to five attached images, in the order the
	 * server serves them; yourimg shows the poster's picture.
	 */
	ImageView suda_img_main,suda_img_main1,suda_img_main2,suda_img_main3,suda_img_main4,yourimg;
	LinearLayout cw;
	Button re;
	Button reply_in;
	TextView content_tx, date_tx, stitle_tx;
	WebView WebView_img;
	/**
	 * Image download URL built in onCreate from the board name, post code, file_db and dir_room;
	 * the second and later images add "&other=-1", "&other=-2" and so on.
	 */
	String img_room;
	String reply_room;
	private ProgressDialog progressDialog = null;
	URL aURL = null;
	/**
	 * Opened and connected by play_doc on the calling thread, then read by img_down1 on its own
	 * thread, so it must be connected before that thread starts.
	 */
	HttpURLConnection conn;
	/**
	 * Local path of the last downloaded attachment, written by img_down1 and loaded into the image
	 * popup by handler message 1.
	 */
	String mPath;
	MediaController mediaController;
	/**
	 * "/" + board name + "/", used for the local download folder and passed on to View_image.
	 */
	String file_room;
	/**
	 * Full mp3 URL, set only when field 11 is "mp3"; playAudio hands it to the service as the
	 * "sentAudioLink" extra.
	 */
	String strAudioLink = "";
	/**
	 * Fields of the incoming "msg" extra. The code reads index 0 as the post code, 1 for the
	 * avatar name, 2 for the name, 4 for the date and time, and 5 for the body. It reads 6 as the
	 * attachment kind, 10 as the board name, 11 as the file extension and 12 as the back-key mode,
	 * so the extra must have at least 13 fields.
	 */
	String[] who_is;
	String who = "";
	String sajin_name;
	/**
	 * Holds the last argument given to ChangePackage; the shown calls always pass 0.
	 */
	int mPackage;
	String my_level, my_code = "", my_name = "";
	WordDBHelper mHelper;
	/**
	 * Raw reply rows from the last db() call, split on "<br>"; list positions index straight into
	 * it because db() adds exactly one list item per row in the same order.
	 */
	String[] Blist;
	ListView list;
	ArrayList<MysItemr> arGeneral;
	ArrayAdapter<MysItemr> MysListAdapter;
	MysListAdapterr MyAdapter;
	/**
	 * Both are chosen from the board name in onCreate and stay empty when the name matches none of
	 * the known boards.
	 */
	String file_db = "",dir_room="";
	Button reple_bt, map;
	/**
	 * Board number from 1 to 13 set in onCreate (0 if the board is unknown); sent as m_Num when a
	 * reply is posted.
	 */
	int dir_num = 0;
	VideoView vv;
	LinearLayout img_rview;
	RelativeLayout video_lay;
	/**
	 * conn_check is 1 while a document download is in progress; video_check is 1 while the
	 * VideoView is playing; file_size is the server's content length, or -1 when it sends none.
	 */
	int conn_check = 0, video_check = 0, file_size = 0;
	Uri video_uri;
	
	//mp3 play add
	static Button attach_bt,bt_play,bt_all_play;
	static SeekBar seekBar;
	Intent intents, serviceIntent;
	/**
	 * Action of the broadcast that carries a user's seek position ("seekpos") to the play service.
	 */
	public static final String BROADCAST_SEEKBAR = func_opt.k_package + ".sendseekbar";
	/**
	 * Static, so the playing state is shared by every instance of this screen and outlives a
	 * single activity.
	 */
	static boolean boolMusicPlaying = false;
	/**
	 * Track whether each receiver is registered, because unregisterReceiver throws for a receiver
	 * that is not registered.
	 */
	boolean mBroadcastIsRegistered,mBufferBroadcastIsRegistered;
	private boolean isOnline;
	private int seekMax;
	private ProgressDialog pdBuff = null;
	private static int songEnded = 0;
	static RelativeLayout mp3_lay;
	//mp3 play add
	
	PhoneStateListener listener;
	TelephonyManager telephonyManager;
	Vibrator vibe;
	/**
	 * 0 while the post body is shown and 1 while the reply pane is shown; reply_mode flips it.
	 */
	int reply_check;
	private ClipboardManager clipboard;
	/**
	 * Input field of the edit-reply dialog; the dialog's confirm handler reads it back.
	 */
	EditText f_item;
	
	// 이미지 등록
	ImageView b_img;
	
	/**
	 * Builds the whole screen from the intent. The "msg" extra must be present, or the split below
	 * throws on null. Replies are fetched synchronously at the end through db(), so the reply list
	 * depends on the board fields set here first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suda_home_view);
		vibe = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		name_tx = (TextView) findViewById(R.id.myname);
		cw = (LinearLayout) findViewById(R.id.chatWrite);
		list = (ListView) findViewById(R.id.chatListview);
		
		content_tx = (TextView) findViewById(R.id.content);
		date_tx = (TextView) findViewById(R.id.mytime);
		
		msg_text = (EditText) findViewById(R.id.msg_text);
		reple_bt = (Button) findViewById(R.id.reple_bt);
		attach_bt = (Button) findViewById(R.id.attach_bt);
		suda_img_main = (ImageView) findViewById(R.id.suda_img);
		suda_img_main1 = (ImageView) findViewById(R.id.suda_img1);
		suda_img_main2 = (ImageView) findViewById(R.id.suda_img2);
		suda_img_main3 = (ImageView) findViewById(R.id.suda_img3);
		suda_img_main4 = (ImageView) findViewById(R.id.suda_img4);
		
		vv = (VideoView) findViewById(R.id.VideoView01);
		video_lay = (RelativeLayout) findViewById(R.id.video_lay);
		img_rview = (LinearLayout) findViewById(R.id.img_rview);
		// mp3 add
		mp3_lay = (RelativeLayout) findViewById(R.id.mp3_lay);
		bt_play = (Button) findViewById(R.id.bt_play);
		bt_all_play = (Button) findViewById(R.id.bt_all_play);
		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
		// mp3 add
		yourimg = (ImageView) findViewById(R.id.myimg);
		stitle_tx = (TextView) findViewById(R.id.chat_you);
		reply_in = (Button) findViewById(R.id.msg_send);
		map = (Button) findViewById(R.id.map);
		
		arGeneral = new ArrayList<MysItemr>();
		MyAdapter = new MysListAdapterr(this, R.layout.suda_reply_content,
				arGeneral);
		mHelper = new WordDBHelper(this);

		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE); // 가입내역
		my_level = prefs.getString("level", ""); // 레벨검사
		my_code = prefs.getString("code", ""); 	 // 로그인체크
		my_name = prefs.getString("name","");

		// mp3 add
		mediaController = new MediaController(this);
		mediaController.setAnchorView(vv);

		// A stored "reply" preference of "1" shows the reply button and list from the start;
		// otherwise they keep their layout visibility.
		if(prefs.getString("reply", "").equals("1")){
			reple_bt.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
		}

		Intent intent = new Intent(getIntent());
		who = intent.getStringExtra("msg");
		who_is = who.split(",");
		sajin_name = intent.getStringExtra("bbs_name");
		
		// Maps the board name to its server image folder, table code and board number. file_db
		// codes are shared between boards (for example "n" for Notice, spot_study and photo), so
		// only dir_num tells them apart.
		if (who_is[10].equals("suda_room")) {
			dir_room = "/suda_img/";
			file_db = "sr";
			dir_num = 1;
		} else if (who_is[10].equals("Board")) {
			dir_room = "/Board_img/";
			file_db = "b";
			dir_num = 2;
		} else if (who_is[10].equals("Notice")) {
			dir_room = "/Notice_img/";
			file_db = "n";
			dir_num = 3;
			Log.e("Notice","ok");
		} else if (who_is[10].equals("home_correspondence")) {
			dir_room = "/Home_file/";
			file_db = "hc";
			dir_num = 4;
		} else if (who_is[10].equals("spot_study")) {
			dir_room = "/spot_study_img/";
			file_db = "n";
			dir_num = 5;
		} else if (who_is[10].equals("weekend_study")) {
			dir_room = "/weekend_study_file/";
			file_db = "hc";
			dir_num = 6;
		} else if (who_is[10].equals("photo")) {
			dir_room = "/photo_img/";
			file_db = "n";
			dir_num = 7;
		} else if (who_is[10].equals("showkids")) {
			dir_room = "/showkids_img/";
			file_db = "hc";
			dir_num = 8;
		} else if (who_is[10].equals("media")) {
			dir_room = "/Media_file/";
			file_db = "hc";
			dir_num = 9;
		} else if (who_is[10].equals("document")) {
			dir_room = "/Document_file/";
			file_db = "d";
			dir_num = 10;
		} else if (who_is[10].equals("together")) {
			// Only the "together" board shows the map button, and the map handler below knows how
			// to fetch that board.
			map.setVisibility(View.VISIBLE);
			dir_room = "/together_img/";
			file_db = "b";
			dir_num = 11;
		} else if (who_is[10].equals("freeboard")) {
			dir_room = "/freeboard_img/";
			file_db = "f";
			dir_num = 12;
		}else if (who_is[10].equals("boss")) {
			dir_room = "/boss_img/";
			file_db = "b";
			dir_num = 13;
		}
		
		file_room = "/" + who_is[10] + "/";
		// Example: board "Board" with post code "123" gives k_html +
		// "/notification/bbs_manager/download_file.php?folder=Board&c=123&file_db=b&dir_room=/Board_img/".
		img_room = func_opt.k_html + "/notification/bbs_manager/download_file.php?folder=" +
		who_is[10] + "&c=" + who_is[0] + "&file_db=" + file_db + "&dir_room=" + dir_room;
	
		reply_room = "/m_" + who_is[10];

		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Poster picture is fetched from k_html + "/image/" + field 1 + ".png".
		ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html + "/image/" + who_is[1] + ".png", yourimg);
	
		//한 스크린에 이미지 조절 
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		// Field 6 gives the attachment kind: "1" to "11111" means one to five images, one per
		// digit; "2" means a single file whose type comes from field 11; any other value hides the
		// whole attachment area.
		if (who_is[6].equals("1")) {
			suda_img_main.setVisibility(View.VISIBLE);
			ImageRepository.INSTANCE.setImageBitmap(img_room, suda_img_main);
			ViewGroup.LayoutParams iv_params_b = suda_img_main.getLayoutParams();
			// Each image is half the screen high and the screen width minus 50 wide; on a 720 x
			// 1280 display that is 640 high and 670 wide.
			iv_params_b.height = displayHeight/2;
			iv_params_b.width = displayWidth-10-40;
			suda_img_main.setLayoutParams(iv_params_b);
			attach_bt.setVisibility(View.GONE);
		}else if (who_is[6].equals("11")) {
			suda_img_main.setVisibility(View.VISIBLE);
			suda_img_main1.setVisibility(View.VISIBLE);
			ImageRepository.INSTANCE.setImageBitmap(img_room, suda_img_main);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-1", suda_img_main1);
			
			ViewGroup.LayoutParams iv_params_b = suda_img_main.getLayoutParams();
			iv_params_b.height = displayHeight/2;
			iv_params_b.width = displayWidth-10-40;
			
			suda_img_main.setLayoutParams(iv_params_b);
			// The same LayoutParams object is given to every image view, so all images share one
			// size and changing it for one changes it for all.
			suda_img_main1.setLayoutParams(iv_params_b);
			
			attach_bt.setVisibility(View.GONE);
		}else if (who_is[6].equals("111")) {
			suda_img_main.setVisibility(View.VISIBLE);
			suda_img_main1.setVisibility(View.VISIBLE);
			suda_img_main2.setVisibility(View.VISIBLE);
			ImageRepository.INSTANCE.setImageBitmap(img_room, suda_img_main);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-1", suda_img_main1);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-2", suda_img_main2);
			
			ViewGroup.LayoutParams iv_params_b = suda_img_main.getLayoutParams();
			iv_params_b.height = displayHeight/2;
			iv_params_b.width = displayWidth-10-40;
			
			suda_img_main.setLayoutParams(iv_params_b);
			suda_img_main1.setLayoutParams(iv_params_b);
			suda_img_main2.setLayoutParams(iv_params_b);
			
			attach_bt.setVisibility(View.GONE);
		}else if (who_is[6].equals("1111")) {
			suda_img_main.setVisibility(View.VISIBLE);
			suda_img_main1.setVisibility(View.VISIBLE);
			suda_img_main2.setVisibility(View.VISIBLE);
			suda_img_main3.setVisibility(View.VISIBLE);
			ImageRepository.INSTANCE.setImageBitmap(img_room, suda_img_main);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-1", suda_img_main1);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-2", suda_img_main2);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-3", suda_img_main3);
			
			ViewGroup.LayoutParams iv_params_b = suda_img_main.getLayoutParams();
			iv_params_b.height = displayHeight/2;
			iv_params_b.width = displayWidth-10-40;
			
			suda_img_main.setLayoutParams(iv_params_b);
			suda_img_main1.setLayoutParams(iv_params_b);
			suda_img_main2.setLayoutParams(iv_params_b);
			suda_img_main3.setLayoutParams(iv_params_b);
			
			attach_bt.setVisibility(View.GONE);
		}else if (who_is[6].equals("11111")) {
			suda_img_main.setVisibility(View.VISIBLE);
			suda_img_main1.setVisibility(View.VISIBLE);
			suda_img_main2.setVisibility(View.VISIBLE);
			suda_img_main3.setVisibility(View.VISIBLE);
			suda_img_main4.setVisibility(View.VISIBLE);
			ImageRepository.INSTANCE.setImageBitmap(img_room, suda_img_main);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-1", suda_img_main1);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-2", suda_img_main2);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-3", suda_img_main3);
			ImageRepository.INSTANCE.setImageBitmap(img_room+"&other=-4", suda_img_main4);
			
			ViewGroup.LayoutParams iv_params_b = suda_img_main.getLayoutParams();
			iv_params_b.height = displayHeight/2;
			iv_params_b.width = displayWidth-10-40;
			
			suda_img_main.setLayoutParams(iv_params_b);
			suda_img_main1.setLayoutParams(iv_params_b);
			suda_img_main2.setLayoutParams(iv_params_b);
			suda_img_main3.setLayoutParams(iv_params_b);
			suda_img_main4.setLayoutParams(iv_params_b);
			
			attach_bt.setVisibility(View.GONE);
		}else if(who_is[6].equals("2")){
			// A single png or jpg file is shown like a one-image post; any other extension turns
			// attach_bt into a text label and bt_play into the action button.
			if(who_is[11].equals("png")||who_is[11].equals("jpg")){
				suda_img_main.setVisibility(View.VISIBLE);
				ImageRepository.INSTANCE.setImageBitmap(img_room, suda_img_main);
				ViewGroup.LayoutParams iv_params_b = suda_img_main.getLayoutParams();
				iv_params_b.height = displayHeight/2;
				iv_params_b.width = displayWidth-10-40;
				suda_img_main.setLayoutParams(iv_params_b);
				attach_bt.setVisibility(View.GONE);
			}else{
				attach_bt.setVisibility(View.VISIBLE);
				// mp3 add
				String media_s = "";
				// For video, the URI is k_html + dir_room + "/" + post code + ".mp4"; bt_all_play
				// offers an external player as well as the inline one.
				if (who_is[11].equals("mp4")) {// 비디오
					video_uri = Uri.parse(func_opt.k_html + dir_room +
							"/" + who_is[0] + "." + who_is[11]);
					media_s = "동영상이 있습니다. 재생버튼을 눌러주세요.";
					
					// mp3 add
					bt_play.setVisibility(View.VISIBLE);
					bt_all_play.setVisibility(View.VISIBLE);
					
				}else if(who_is[11].equals("mp3")){
					strAudioLink = func_opt.k_html + dir_room +
							"/" + who_is[0] + "." + who_is[11];
					
					bt_play.setVisibility(View.VISIBLE);
					bt_play.setBackgroundResource(R.drawable.play_1);
					try {
						// serviceIntent and intents are created only here, so playAudio and the
						// seek-bar broadcast depend on the post being an mp3.
						serviceIntent = new Intent(this, myPlayService.class);
						intents = new Intent(BROADCAST_SEEKBAR);
						seekBar.setOnSeekBarChangeListener(this);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					media_s = "음악파일이 있습니다. 재생버튼을 눌러주세요.";
					
					seekBar.setOnSeekBarChangeListener(this);
				}else if(who_is[11].equals("hwp")||who_is[11].equals("pdf")||who_is[11].equals("xls")||who_is[11].equals("doc")
						||who_is[11].equals("pptx")||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
					media_s = "문서가 있습니다. 선택 해주세요.";
					bt_play.setBackgroundResource(R.drawable.btn_see);
					bt_play.setVisibility(View.VISIBLE);
				}
				attach_bt.setText(media_s);
			}
		}else{
			attach_bt.setVisibility(View.GONE);
			img_rview.setVisibility(View.GONE);
		}
		
		// Commas inside text travel as "&#44;" because a raw comma would split the field; they are
		// restored before display.
		String s_text = who_is[5].replace("&#44;", ",");
		name_tx.setText(who_is[2].replace("&#44;", ","));
		
		content_tx.setText(s_text);
		// Field 4 must contain a space, such as a date part and a time part; with fewer than two
		// parts the index below throws. The two parts are shown joined by a full-width space.
		String[] date_set = who_is[4].split(" ");
		date_tx.setText(date_set[0] + "　" + date_set[1]);
		
		//꼬릿표
		stitle_tx.setText(sajin_name);
		
		reply_check = 0;
		reple_bt.setText("댓글 쓰기/보기");

		// One button does three jobs, chosen by field 11: it toggles the inline video, toggles the
		// mp3 service, or downloads and opens the document.
		bt_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (who_is[11].equals("mp4")) {
					if (video_check == 0) {
						play_video();
						
					}else{
						stop_video();
					}
				}else if(who_is[11].equals("mp3")){
					play_mp3();
				}else{
					play_doc();
				}
			}
		});
		// Hands the video URI to whatever installed app handles "video/mp4".
		bt_all_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
		            intent.setDataAndType(video_uri, "video/mp4");
		            startActivity(intent);
				}
			});
		reple_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A code of "1" or blank is treated as not registered and shows a join prompt
				// instead of the reply pane.
				if (my_code.equals("1") || my_code.equals("") ||
						my_code.equals(null) || my_code.equals(" ")) {
					new AlertDialog.Builder(Write_reply.this)
					.setTitle("가입내역이없습니다.")
					.setMessage("회원가입을 하시면 사용가능합니다.\n" +
							"회원가입시 실시간정보 알림 및 \n " +
							"1:1문의등여러가지 혜택이있습니다.")
					.setCancelable(false)
					.setPositiveButton("가입", new
			  	            DialogInterface.OnClickListener() {
			  	                @Override
			  	                public void onClick(DialogInterface dialog,
			  	                                    int whichButton) {
			  	                	vibe.vibrate(50);
			  	                	Intent j = new Intent(Write_reply.this, Join.class);
	  								startActivity(j);
			  	                }
			  	            })
			  	        .setNegativeButton("취소", null)
			  	        .show();
				} else {
					reply_mode();
				}
			}
		});
		// Tapping the image area opens View_image with the URL, folder, post code, extension and
		// image count it needs to rebuild the images.
		img_rview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent j = new Intent(Write_reply.this, View_image.class);
				j.putExtra("img_src2", img_room);
				j.putExtra("file_room", file_room);
				j.putExtra("img_name", who_is[0]);
				j.putExtra("img_ext", who_is[11]);
				j.putExtra("img_type", who_is[6]);
				startActivity(j);
			}
		});
		// Fetches the post record again and reads fields 12 and 13 as the stored position and
		// field 5 as its label. The record must have at least 14 comma fields, or the indexing
		// throws. A blank in either position field shows a "no location" dialog instead of the
		// map.
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cate1 = "";
				if(who_is[10].equals("suda_room")) {
					cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_sudaContents_list.php?m_Contents_no=" +
							who_is[0]);
				}else if(who_is[10].equals("photo")){
					cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_photo_Contents_list.php?m_Contents_no=" +
							who_is[0]);
				}else if(who_is[10].equals("Notice")){
					cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_Notice_Contents_list.php?m_Contents_no=" +
							who_is[0]);
				}else if(who_is[10].equals("spot_study")){
					cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_spot_study_Contents_list.php?m_Contents_no=" +
							who_is[0]);
				}else if(who_is[10].equals("Board")){
					cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_Board_Contents_list.php?m_Contents_no=" +
							who_is[0]);
				}else if(who_is[10].equals("together")){
					cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_together_Contents_list.php?m_Contents_no=" +
							who_is[0]);
				}
				String[] mappoint = cate1.split(",");
				if(mappoint[12].equals("")||mappoint[12].equals(" ")||mappoint[12].equals(null)||
						mappoint[13].equals("")||mappoint[13].equals(" ")||mappoint[13].equals(null)){
					new AlertDialog.Builder(Write_reply.this)
							.setTitle("위치없음")
							.setMessage("등록된 위치가 없습니다.")
					  	    .setPositiveButton("확인", null)
							.show();
				}else{
					Intent j = new Intent(Write_reply.this, kid_location.class);
					j.putExtra("life", "2");
					// kid_location receives the two position fields and the label as one
					// comma-joined string, with "life" set to "2".
					j.putExtra("arr_map", mappoint[12]+","+mappoint[13]+","+mappoint[5]);
					startActivity(j);
				}
			}
		});
		
		// Posts a new reply with a synchronous server call, then reloads the list through db() on
		// success. The send counts as successful only when the response, with "null", newlines and
		// outer spaces removed, is exactly "1".
		reply_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the cursor to the end and hides the keyboard before the text is read and
				// sent.
				msg_text.setSelection(msg_text.length());
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msg_text.getWindowToken(), 0);
				String msg_data = msg_text.getText().toString();
				if(msg_data.length()>0){
					String msg_c = msg_text.getText().toString();
					String reply_result = func_opt.DownloadHtml(func_opt.k_html + "/m_bbs_reply.php?file_db=" + file_db +
							"&m_Num=" + dir_num + "&m_TN=" + who_is[10] + "&m_MC=" + who_is[0] + "&m_UC="+my_code+"&m_UN="+func_opt.myEncoder(my_name)+
							"&m_Reply="+ func_opt.myEncoder(msg_c));
					Log.e("repoly ",func_opt.k_html + "/m_bbs_reply.php?file_db=" + file_db +
							"&m_Num=" + dir_num + "&m_TN=" + who_is[10] + "&m_MC=" + who_is[0] + "&m_UC="+my_code+"&m_UN="+func_opt.myEncoder(my_name)+
							"&m_Reply="+ func_opt.myEncoder(msg_c));
					// Clearing the field only after success keeps the typed text for a retry when
					// the server answers anything but "1".
					if(reply_result.replace("null", "").replace("\n", "").trim().equals("1")){
						db();
						Toast.makeText(Write_reply.this, "댓글이 등록 되었습니다.",
								Toast.LENGTH_SHORT).show();
						msg_text.setText("");
					}else{
						Toast.makeText(Write_reply.this,"통신오류로 인하여 댓글 등록이 되지 않았습니다.",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Write_reply.this, "내용을 입력해 주세요.",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Loads the replies once the board fields and listeners above are set, because db() reads
		// file_db and who_is.
		db();
	}
	
	/**
	 * Starts a document download. It builds the file URL and opens the connection on the calling
	 * thread, then sizes a progress dialog from the content length. Finally it starts img_down1 on
	 * a daemon thread to read the stream. conn_check is set to 1 first and cleared again on each
	 * failure path here.
	 */
	public void play_doc() {
		conn_check = 1;
		try {
			// URL is k_html + dir_room + post code + "." + extension; for example
			// "/Document_file/" and "77" with "pdf" give k_html + "/Document_file/77.pdf".
			aURL = new URL(func_opt.k_html + dir_room +
					who_is[0] + "." + who_is[11]);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			conn_check = 0;
			Toast.makeText(Write_reply.this,"접속이 지연되었습니다. \n 다시 한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			conn = (HttpURLConnection) aURL
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
		} catch (IOException e) {
			e.printStackTrace();
			conn_check = 0;
			Toast.makeText(Write_reply.this,"접속이 지연되었습니다. \n 다시 한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
			return;
		}

		// When the server sends no length this is -1, which becomes the progress maximum and also
		// forces img_down1 to download again every time.
		file_size = conn.getContentLength(); // 길이가 없으면 -1

		progressDialog = new ProgressDialog(this); // 다운로드 진행바
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("파일을 다운로드 중입니다.\n  잠시만 기다려 주세요~");
		progressDialog.setCancelable(false);
		progressDialog.setMax(file_size);
		// Cancel only closes the dialog; the download thread keeps running and still opens the
		// file when it finishes.
		progressDialog.setButton("취소",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						progressDialog.dismiss();
					}
				});
		progressDialog.show();
		img_down1 runnable = new img_down1();
		Thread thread = new Thread(runnable);
		// Daemon thread, so it does not keep the process alive on exit.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Fetches img_room synchronously, decodes it and puts it in b_img; any IOException shows a
	 * fallback icon instead.
	 */
	public void image(String img_name) {
		try {
			URL aURL = new URL(img_room);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			b_img.setImageBitmap(bm);
		} catch (IOException e) {
			b_img.setImageResource(R.drawable.icon_black);
		}
	}
	
	/**
	 * Runs results from img_down1 on the thread that created this activity, so dialogs and the
	 * WebView are built there. Message 0 offers viewer downloads for the file type, and message 1
	 * shows the downloaded image in a WebView popup.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// hwp files offer two store pages for a viewer; the office types below offer one.
				// Other extensions sent with message 0 get no dialog.
				if(who_is[11].equals("hwp")){
					new AlertDialog.Builder(Write_reply.this)
							.setTitle("뷰어 다운 받기")
							.setMessage("해당 파일은 한컴 뷰어가 설치되어 있어야  확인하실 수 있습니다.")
					  	      .setPositiveButton("한컴뷰어", new
					  	    	DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,int position) {
										Uri uri = Uri
										.parse("market://details?id=kr.co.hancom.hancomviewer.androidmarket");
										Intent its = new Intent("android.intent.action.VIEW", uri);
										startActivity(its);
										}
					  	      	}).setNeutralButton("사이냅뷰어", new
					  	    	DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,int position) {
										Uri uri = Uri
										.parse("market://details?id=com.synap.main");
										Intent its = new Intent(Intent.ACTION_VIEW,uri);
										startActivity(its);
									}
					  	        }).setNegativeButton("취소", null)
							.show();
				}else if(who_is[11].equals("pdf")|| who_is[11].equals("xls")
						||who_is[11].equals("doc")||who_is[11].equals("pptx")
						||who_is[11].equals("ppt")||who_is[11].equals("xlsx")){
					new AlertDialog.Builder(Write_reply.this)
							.setTitle("뷰어 다운 받기")
							.setMessage("해당 파일은 Kingsoft office 뷰어가 설치되어 있어야  확인하실 수 있습니다.")
					  	    .setPositiveButton("다운", new
					  	    	DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,int position) {
										Uri uri = Uri.parse("market://details?id=cn.wps.moffice_eng&feature");
										Intent its = new Intent("android.intent.action.VIEW", uri);
										startActivity(its);
							  	      }
					  	        }).setNegativeButton("취소", null)
							.show();
				}
			}else if(msg.what == 1){
				// Popup view holding the WebView that shows the downloaded image.
				LinearLayout linear = (LinearLayout)View.inflate(
                        Write_reply.this,
                        R.layout.webview_popup, null);
				WebView_img = (WebView) linear.findViewById(R.id.WebView_img);
				
				AlertDialog.Builder chooseDlg = new
					AlertDialog.Builder(Write_reply.this);
				chooseDlg.setTitle(sajin_name + " 사진");
				chooseDlg.setView(linear);
				chooseDlg.setPositiveButton("확인", null);
				chooseDlg.show();
				
				// The loading dialog stays up until onPageFinished, which also clears conn_check
				// so the back key no longer takes the download path.
				func_opt.pdialog_on(Write_reply.this, "사진 로드 중입니다.\n 잠시 기다려주세요");
				
				WebView_img.getSettings().setJavaScriptEnabled(true);
				WebView_img.getSettings().setLightTouchEnabled(true);
				WebView_img.getSettings().setBuiltInZoomControls(true);
				
				WebView_img.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						func_opt.pdialog_off();
						conn_check = 0;
					}
					
					@Override
			         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						 Toast.makeText(Write_reply.this, "로딩오류:"+description, Toast.LENGTH_SHORT).show();
			         }
				});
				WebView_img.loadUrl("file:///" + mPath);
			}
		}
	};

	/**
	 * Loads all replies for this post in one synchronous server call and rebuilds the list. The
	 * response has newlines and every "null" removed and is trimmed. "error" then shows a toast
	 * and closes the screen, an empty string gives an empty list, and anything else is split into
	 * rows on "<br>" and each row on commas. Each row needs at least seven fields. For example, a
	 * row "31,7,abc,nm,hi,f5,f6" yields MysItemr("abc","nm","hi","f5","f6,f5,0").
	 */
	public void db() {
		String cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_bbs_reply_list.php?file_db=" + file_db +
				"&m_TN=" + who_is[10] + "&m_Code=" + who_is[0]);
		cate1 = cate1.replace("\n", "");
		cate1 = cate1.replace("null", "");
		cate1 = cate1.trim();
		Log.e("Notice url = ",func_opt.k_html + "/m_bbs_reply_list.php?file_db=" + file_db +
				"&m_TN=" + who_is[10] + "&m_Code=" + who_is[0]);
		// Blist is split from the cleaned text, so its rows line up one for one with the items
		// added below.
		Blist = cate1.split("<br>");
		arGeneral.clear();
		String[] user_arr;
		MysItemr mi;
		if (cate1.equals("error")) {
			Toast.makeText(Write_reply.this,"11접속이 지연되었습니다. \n 다시 한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (!cate1.equals("")) {
				for (int i = 0; i < Blist.length; i++) {
					user_arr = Blist[i].trim().split(",");
					mi = new MysItemr(user_arr[2],user_arr[3],
								user_arr[4],user_arr[5],user_arr[6]+","+user_arr[5]+","+"0");
					arGeneral.add(mi);
				}
			}
			// The adapter is set again on every load, which rebinds the list to the refreshed
			// arGeneral.
			list.setAdapter(MyAdapter);
			list.clearChoices();
			MyAdapter.notifyDataSetChanged();
			// Re-attaches the click listeners after each reload so they index into the new Blist.
			ChangePackage(0);
		}
	}
	
	/**
	 * Attaches the reply list's listeners. A tap opens edit and delete only for the reply's author
	 * (row field 2 equal to my_code) or a level "3" user; other users' taps do nothing. Edit sends
	 * the new text with m_Type=0, and delete sends m_Type=2 with row fields 0 and 1. Both reload
	 * the list before checking the result, so the list refreshes even when the server reports
	 * failure. A long press offers to copy the reply text in row field 4.
	 */
	public void ChangePackage(int Package){
		mPackage = Package;
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    			final String [] arr_Acode = Blist[position].split(",");
				if(!arr_Acode[2].equals(my_code)&&!my_level.equals("3")){}
				else {
					new AlertDialog.Builder(Write_reply.this)
							.setTitle("댓글 관리")
							.setPositiveButton("수정하기", new
				  	                DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,int whichButton) {
							  	            	LinearLayout linear = (LinearLayout)View.inflate(
							  	            			Write_reply.this, R.layout.grop_chat, null);
												f_item = (EditText) linear.findViewById(R.id.f_item);
												f_item.setText(arr_Acode[4]);
												new AlertDialog.Builder(Write_reply.this)
						  	            		.setTitle("댓글 수정")
												.setView(linear)
												.setPositiveButton("수정하기", new
													DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int position) {
													  	    String reply_content = f_item.getText().toString();
													  	    String cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_bbs_update.php?file_db=" + file_db +
								  								"&m_TN=" + who_is[10] + "&m_Code=" + arr_Acode[0] +
								  								"&m_Type=0&m_Content=" + func_opt.myEncoder(reply_content));
							  									// Reloading before checking the answer keeps the
							  									// list matching the server whatever the outcome.
							  									db();
							  									if (cate1.replace("\n", "").replace("null", "").trim().equals("1")) {
							  										Toast.makeText(Write_reply.this,"댓글 수정이 완료되었습니다.",Toast.LENGTH_SHORT).show();
									  	    						} else {
									  	    							Toast.makeText(Write_reply.this,"22접속이 지연되었습니다. \n 다시한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
									  	    						}
					  												}
															}).setNegativeButton("취소", null)
															.show();
													}
											}).setNeutralButton("삭제하기", new
												DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int whichButton) {
												  	        new AlertDialog.Builder(Write_reply.this)
								  	        	    	      .setTitle("삭제 하시겠습니까?")
								  	        	              .setPositiveButton("삭제하기", new
									  	        	                DialogInterface.OnClickListener() {
									  	        	                        @Override
									  	        	                        public void onClick(DialogInterface dialog,int whichButton) {
									  	        	                        	// Row field 0 identifies the reply and field 1 is
									  	        	                        	// sent as m_MCode.
									  	        	                        	String cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_bbs_del.php?m_Type=2&file_db=" + file_db +
									  	        	                        			"&m_TN=" + who_is[10] + "&m_Code=" + arr_Acode[0] + "&m_MCode=" + arr_Acode[1]);
									  	        	                        	db();
									  	        	                        	if (cate1.replace("\n", "").replace("null", "").trim().equals("1")) {
										  	            								Toast.makeText(Write_reply.this,"댓글 삭제가 완료 되었습니다.",Toast.LENGTH_SHORT).show();
										  	            	    				} else {
										  	            						Toast.makeText(Write_reply.this,"접속이 지연되었습니다. \n 다시한번 시도해 주세요.",Toast.LENGTH_SHORT).show();
									  	            	    					}
									  	        	                        }
									  	        	                }).setNegativeButton("취소", null)
								  	        	                .show();
													}
											}).setNegativeButton("취소", null)
											.show();
				}

            }
        });
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				final String [] arr_Acode = Blist[position].split(",");
				popClipfunc(arr_Acode[4]);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * Toggles between the post body and the reply pane, stopping any inline video first. Opening
	 * the pane hides the body, images and attachment label and shows the write bar and list. Going
	 * back restores the body. The image area comes back only for png or jpg, and the attachment
	 * label only when field 6 is not "0" and no music is playing.
	 */
	public void reply_mode() {
		RelativeLayout reple_btview = (RelativeLayout) findViewById(R.id.mymsglayout);
		if (video_check == 1) {
			stop_video();
		}
		if (reply_check == 0) {
			
			reple_btview.setVisibility(View.GONE);
			cw.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			
			img_rview.setVisibility(View.GONE);
			
			attach_bt.setVisibility(View.GONE);
			content_tx.setVisibility(View.GONE);
			
			reply_check = 1;
			reple_bt.setText("원문 보기");

		} else {

			content_tx.setVisibility(View.VISIBLE);
			reple_btview.setVisibility(View.VISIBLE);
			if(who_is[11].equals("png")||who_is[11].equals("jpg")){
				img_rview.setVisibility(View.VISIBLE);
			}else{
				if(who_is[6].equals("0")){
					img_rview.setVisibility(View.GONE);
					attach_bt.setVisibility(View.GONE);
				}else if(boolMusicPlaying){
					attach_bt.setVisibility(View.GONE);
				}else{
					attach_bt.setVisibility(View.VISIBLE);
				}
			}
			
			cw.setVisibility(View.GONE);
			reple_bt.setText("댓글 쓰기/보기");

			reply_check = 0;
		}

	}

	/**
	 * Shows a menu built from R.array.clipboard_items; only the first entry does anything, copying
	 * the given text.
	 */
	private void popClipfunc(final String text) {
		new AlertDialog.Builder(this)
		.setItems(R.array.clipboard_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 복사
							if (text != null)
								copyToClipboard(text);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	private void copyToClipboard(String s) {
		clipboard.setText(s);
	}

	/**
	 * Handles the back key in order: it first stops the inline video, then stops the music, and
	 * otherwise leaves the screen. In the first two cases the key is consumed and the screen
	 * stays. To leave, a download in progress with field 12 "0" ends the whole process, field 12
	 * "1" opens Tab before closing, and anything else just closes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && video_check == 1) {
			stop_video();
		}else if ((keyCode == KeyEvent.KEYCODE_BACK) && boolMusicPlaying) {
			attach_bt.setVisibility(View.VISIBLE);
			mp3_lay.setVisibility(View.GONE);
			bt_play.setBackgroundResource(R.drawable.play_1);
			stopMyPlayService();
			boolMusicPlaying = false;
		}else{
			
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (conn_check == 1 && who_is[12].equals("0")) {
					System.exit(0);
				} else if (who_is[12].equals("1")) {
					Intent j = new Intent(Write_reply.this, Tab.class);
					startActivity(j);
					finish();
				} else {
					finish();
				}
			}
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Play and stop share one button, so this only toggles through buttonPlayStopClick.
	 */
	public void play_mp3() {
		buttonPlayStopClick();
	}
	
	/**
	 * Stops the inline video and restores the attachment label, the external-play button and the
	 * play icon. It is called from the button, back key, reply_mode and the player's error and
	 * completion callbacks, and it clears video_check.
	 */
	public void stop_video() {
		func_opt.pdialog_off();
		vv.stopPlayback();
		
		//mp3 add
		video_lay.setVisibility(View.GONE);
		attach_bt.setVisibility(View.VISIBLE);
		bt_all_play.setVisibility(View.VISIBLE);
		//mp3 add
		
		bt_play.setBackgroundResource(R.drawable.play_1);
		video_check = 0;
	}
	
	/**
	 * Starts inline playback of video_uri. It sets video_check first so the button and back key
	 * see the video as playing. A wait dialog stays up until the player is prepared, and after
	 * preparing it waits one second before starting. Errors and completion both call stop_video.
	 */
	public void play_video() {
			
		video_check = 1;
		attach_bt.setVisibility(View.GONE);
		//mp3 add
		video_lay.setVisibility(View.VISIBLE);
		bt_all_play.setVisibility(View.INVISIBLE);
		//mp3 add
		
		vv.clearFocus();
		vv.setMediaController(mediaController);
		vv.setVideoURI(video_uri);
		vv.requestFocus();
		
		bt_play.setBackgroundResource(R.drawable.stop1);

		func_opt.pdialog_on(this, "잠시만 기다려주세요.");
		
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stop_video();
				return false;
			}
		});

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				func_opt.pdialog_off();

				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					System.out.println("InterruptedException 예외 발생");

				}
				vv.start();
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop_video();
			}
		});
		
	}
	
	
	/**
	 * Registered in playAudio for the service's progress action and passes each update to
	 * updateUI.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent serviceIntent) {
			updateUI(serviceIntent);
		}

	};

	/**
	 * Registered in onResume and removed in onPause, so buffering updates reach the screen only
	 * while it is in the foreground.
	 */
	private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent bufferIntent) {
			showPD(bufferIntent);
		}
	};

	/**
	 * Reads the "counter", "mediamax" and "song_ended" extras as integer strings; a missing or
	 * non-numeric extra makes parseInt throw. Setting the progress here reaches onProgressChanged
	 * with fromUser false, so it is not sent back to the service.
	 */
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
	 * Toggles audio: starting shows the player bar and stop icon and calls playAudio; stopping
	 * hides the bar, restores the label and icon and stops the service.
	 */
	private void buttonPlayStopClick() {
		if (!boolMusicPlaying) {
			attach_bt.setVisibility(View.GONE);
			mp3_lay.setVisibility(View.VISIBLE);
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
	 * Unregisters the progress receiver only if it was registered, stops the service, and clears
	 * the shared playing flag. Failures are printed and ignored, so it can be called repeatedly.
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
	 * Plays strAudioLink through myPlayService when a mobile or Wi-Fi network is connected or
	 * connecting. Any earlier service is stopped first so the new link starts fresh, then the
	 * progress receiver is registered. Offline, a dialog offers a retry that runs this method
	 * again.
	 */
	private void playAudio() {

		checkConnectivity();
		if (isOnline) {
			stopMyPlayService();
			serviceIntent.putExtra("sentAudioLink", strAudioLink);
			
			try {
				startService(serviceIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This action must match the one the service sends its progress on, or the seek bar
			// never moves.
			registerReceiver(broadcastReceiver, new IntentFilter("fenvaro.co.kr.bh.smart_tkd.seekprogress"));
			mBroadcastIsRegistered = true;
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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
	 * Reads "buffering" as an integer: 0 closes the buffering dialog, 1 opens a new one, 2 resets
	 * the play icon, and any other value is ignored.
	 */
	private void showPD(Intent bufferIntent) {
		String bufferValue = bufferIntent.getStringExtra("buffering");
		int bufferIntValue = Integer.parseInt(bufferValue);
		switch (bufferIntValue) {
		case 0:
			if(pdBuff != null){
				pdBuff.dismiss();
			}
			break;
		case 1:
			BufferDialogue();
			break;
		case 2:
			bt_play.setBackgroundResource(R.drawable.play_1);
			break;
		}
	}

	/**
	 * Each call makes a new dialog and replaces pdBuff, so only the latest one can be closed by
	 * showPD.
	 */
	private void BufferDialogue() {
		pdBuff = new ProgressDialog(this);
		pdBuff.setMessage("로딩중...");
		pdBuff.setCancelable(true);
		pdBuff.show();
	}

	/**
	 * Sets isOnline when either network type is connected or still connecting; both must be absent
	 * or down for it to be false.
	 */
	private void checkConnectivity() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 모바일(또는 와이파이) 장치가 없는 기기에서는 getNetworkInfo가 null이다
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobile != null && mobile.isConnectedOrConnecting()
				|| wifi != null && wifi.isConnectedOrConnecting()) {
			isOnline = true;
		} else {
			isOnline = false;
		}
	}

	/**
	 * Removes the buffering receiver only if registered, keeping registration paired with
	 * onResume.
	 */
	@Override
	protected void onPause() {
		if (mBufferBroadcastIsRegistered) {
			unregisterReceiver(broadcastBufferReceiver);
			mBufferBroadcastIsRegistered = false;
		}
		super.onPause();
	}

	/**
	 * The flag keeps the receiver from being registered twice when the screen resumes more than
	 * once.
	 */
	@Override
	protected void onResume() {
		if (!mBufferBroadcastIsRegistered) {
			registerReceiver(broadcastBufferReceiver, new IntentFilter(
					"fenvaro.co.kr.bh.smart_tkd.broadcastbuffer"));
			mBufferBroadcastIsRegistered = true;
		}
		super.onResume();
	}

	/**
	 * Only drags by the user are forwarded, as a "seekpos" broadcast through the intent created
	 * for mp3 posts.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			int seekPos = seekBar.getProgress();
			intents.putExtra("seekpos", seekPos);
			sendBroadcast(intents);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	/**
	 * Set to 1 once img_down1 has written a file, and reset to 0 when it starts.
	 */
	int file_check = 0;

	/**
	 * Download job run by play_doc. It writes conn's stream to "sdcard//" + k_market + file_room +
	 * code + "." + extension. For example, board "document" and "77.pdf" give "sdcard//" +
	 * k_market + "/document/77.pdf". It then opens the result: images go to the WebView popup, and
	 * other files go to a viewer app or a viewer prompt.
	 */
	class img_down1 implements Runnable {

		public void run() {
			try {
				file_check = 0;
				String mPaths = "sdcard//" + func_opt.k_market + file_room;
				mPath = mPaths+who_is[0]+"."+who_is[11];
				File fm = new File(mPaths);
				if (!fm.exists()) {
					fm.mkdirs();
				}

				File f = new File(mPath);

				// createNewFile returns true only when no file existed, so the file is downloaded.
				// An existing file is kept when its length equals file_size and downloaded again
				// otherwise. With file_size -1 the lengths never match, so such a file is always
				// fetched again.
				if (f.createNewFile()) {
					FileOutputStream fileOutput = new FileOutputStream(f);
					InputStream inputStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					int mValue = 0;
					// Copies 1 KB at a time and moves the progress bar by the running byte count,
					// stopping when read returns -1.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						mValue += bufferLength;
						progressDialog.setProgress(mValue);

					}
					fileOutput.close();
					file_check = 1;
				} else {
					File file = new File(mPath);

					if (file_size != file.length()) {
						file.delete();
						FileOutputStream fileOutput = new FileOutputStream(f);
						InputStream inputStream = conn.getInputStream();

						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						int mValue = 0;
						while ((bufferLength = inputStream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, bufferLength);
							mValue += bufferLength;
							progressDialog.setProgress(mValue);

						}
						fileOutput.close();
						file_check = 1;
					}

				}
				// Clears conn_check and closes the progress dialog before opening the file.
				conn_check = 0;
				progressDialog.dismiss();
				// Image extensions, bmp included, go to the WebView popup through message 1.
				if(who_is[11].equals("png")||who_is[11].equals("jpg")||who_is[11].equals("bmp")){
					handler.sendEmptyMessage(1);
				}else if(who_is[11].equals("hwp")){
					// Opens an hwp file only if one of two known viewer packages is installed;
					// otherwise message 0 shows the viewer prompt.
					int viewer_installed = 0;
					List<PackageInfo> appinfo = getPackageManager()
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
					for (int i = 0; i < appinfo.size(); i++) {
						PackageInfo pi = appinfo.get(i);
						if (pi.packageName
								.equals("kr.co.hancom.hancomviewer.androidmarket")||pi.packageName
									.equals("com.synap.main")) {
							viewer_installed = 1;
						}
					}
					if (viewer_installed == 1) {
						Uri uri = Uri.parse("file:///"+mPath);
						Intent its = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(its);
					} else {
						handler.sendEmptyMessage(0);
					}
				}else{
					// Other files go straight to ACTION_VIEW; if no app can open them, the
					// exception sends message 0 instead.
					try {
						Uri uri = Uri.parse("file:///"+mPath);
						Intent its = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(its);
					} catch (Exception e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				}

			} catch (IOException e) {
				Thread.interrupted();
				progressDialog.dismiss();
				System.out.println("IOException 예외 발생");
				return;
			}
			Thread.interrupted();
		}
	}
}
