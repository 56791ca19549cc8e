/*
 * Builds a settings screen whose buttons either open other activities or change one server-side
 * option and mirror it on the device. onCreate reads the stored strings from the "PrefName"
 * preferences into fields, sets the new-post background and the ON/OFF labels from them, and then
 * attaches a click listener to each button. The toggle and text-entry handlers send the chosen
 * value through func_opt.DownloadHtml. Only when the trimmed reply is "ok" do they write the same
 * value to the preferences, reload the field and refresh the label. The fields are state shared by
 * onCreate and every listener, so a dialog opened later reflects the last successful change.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

//왕회장 설정 페이지
public class Setup_king extends Activity{

	 /**
	  * Looked up once in onCreate; every anonymous listener reads these fields, so they must be
	  * assigned before any click can arrive.
	  */
	 Button king_new,set_bg,set_member,set_notice,set_check,set_department,set_message,set_voice,set_reply,set_pay,set_banner;
	 /**
	  * Cached copies of preference strings, loaded once in onCreate. The editable ones are
	  * reassigned after each accepted change, so dialogs opened later show the new value in their
	  * text and input box.
	  */
	 String device,auth_key,gps_meter,pay_system,reply,msg,call,say_setting,view_check,ph_s,my_level,suda,newcheck_document,top_banner_click,down_banner_click;
	 Button set_length,set_password,set_call;
	 /**
	  * Used for the 50 ms vibration that starts every click handler on this screen.
	  */
	 Vibrator vibe;
	 Button set_show;
	   /**
	    * Wires the whole screen in one pass: layout, view lookups, preference reads, initial
	    * labels, then listeners. The listeners only run after this method returns, so the field
	    * values they read are those loaded here or written back by an earlier handler.
	    */
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must come before the findViewById calls, which return null until the layout is set.
	        setContentView(R.layout.setup_king);
	                
	        king_new=(Button)findViewById(R.id.king_new);
	        set_pay=(Button)findViewById(R.id.set_pay);
	        set_voice=(Button)findViewById(R.id.set_voice);
	        set_show=(Button)findViewById(R.id.set_show);
	        set_call=(Button)findViewById(R.id.set_call);
	        set_length=(Button)findViewById(R.id.set_length);
	        set_message=(Button)findViewById(R.id.set_message);
	        set_reply=(Button)findViewById(R.id.set_reply);
	        set_password=(Button)findViewById(R.id.set_password);
	        set_bg=(Button)findViewById(R.id.set_bg);
	        set_department=(Button)findViewById(R.id.set_department);
	        set_member=(Button)findViewById(R.id.set_member);
	        set_notice=(Button)findViewById(R.id.set_notice);
	        set_check=(Button)findViewById(R.id.set_check);
	        set_banner=(Button)findViewById(R.id.set_banner);
	        vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);//진동을 실행하기 위해 추가된부분
	        
	        // Every read and write in this class uses this same private file. The keys loaded here
	        // are the ones the handlers write back, so a change survives a restart of the screen.
	        SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
			suda=pref.getString("suda", "");
			// Two gates are built on this value. Buttons that compare with "3" admit only level 3,
			// while buttons that compare with "2" admit every other value. An empty stored level
			// therefore passes the "2" checks but fails the "3" checks.
			my_level=pref.getString("level", "");//권한에따라 학생님인지 선생님인지 나눔 즉 3이면 선생님 2면 학생부모
			ph_s=pref.getString("ph", "");//사용자 전화번호 -붙은것
			device=pref.getString("device", "18992017");//사용자 권한번호(앱설치시 고유하게부여된번호)
			// substring(0,8) needs at least eight characters in the stored value, or it throws
			// StringIndexOutOfBoundsException. A twelve-character value keeps only its first
			// eight, and the default already has exactly eight. The result is later sent as
			// auth_code in the board and member URLs.
			device=device.substring(0,8);		
			auth_key=pref.getString("auth_key", "");//번호 설정여부 key
			
			gps_meter=pref.getString("gps_meter", "");//버스조회 거리제한(m)
			pay_system=pref.getString("pay_system", "");//카드사용여부 key
			reply=pref.getString("reply", "");//댓글기능 여부 key
			msg=pref.getString("msg", "");//채팅기능 여부 key
			call=pref.getString("call", "");//홈화면 전화번호
			say_setting=pref.getString("say_setting", "");//출석체크 말 설정여부 key
			view_check=pref.getString("view_check", "");//게시판 다른반보기 여부 key
			
			newcheck_document=pref.getString("newcheck_document", "");//새글이있는지 여부
			top_banner_click=pref.getString("top_banner_click", "");//상단 배너 클릭값
			down_banner_click=pref.getString("down_banner_click", "");//하단 배너 클릭값
			
			// Trimmed before the comparison, so a stored " 1" or "1\n" still selects the
			// highlighted background; any other value, including the empty default, selects the
			// plain one.
			if(newcheck_document.trim().equals("1"))
			{
				king_new.setBackgroundResource(R.drawable.king_left_n);
			}
			else
			{
				king_new.setBackgroundResource(R.drawable.king_left);	
			}
	        
	        // Opens the background screen with no level check.
	        set_bg.setOnClickListener(new OnClickListener() {
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	Intent i = new Intent(Setup_king.this,Setup_bg.class);
		      		
					startActivity(i);
			    }
		    });
		    set_pay.setOnClickListener(new OnClickListener() {//왕회장 카드결제 시스템 설정
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	Intent i = new Intent(Setup_king.this,Setup_pay.class);
	      		
					startActivity(i);
			    }
		    });
		    set_banner.setOnClickListener(new OnClickListener() {//왕회장 배너 설정
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	Intent i = new Intent(Setup_king.this,Setup_banner.class);
	      		
					startActivity(i);
			    }
		    });
		    // The board name travels as the "bbs_name" extra, which is how View_document knows
		    // which board to show.
		    king_new.setOnClickListener(new OnClickListener() {//왕회장에서 보기버튼
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	Intent i = new Intent(Setup_king.this,View_document.class);
			    	i.putExtra("bbs_name", "어플소식");
	      		
					startActivity(i);
			    }
		    });
		    
		    // The initial labels follow the stored strings. Only exactly "1" shows ON; the empty
		    // default or any other text shows OFF.
		    if(reply.equals("1"))
		    {
		    	
		    	set_reply.setText("댓글 : ON");
		    	
		    }
		    else
		    {
		    	
		    	set_reply.setText("댓글 : OFF");
		    	
		    }
		    
		    
		    if(msg.equals("1"))
		    {
		    	set_message.setText("채팅 : ON");
		    }
		    else
		    {
		    	set_message.setText("채팅 : OFF");
		    }
		    
		    
		    // suda is prefixed as stored. If it is empty, the label starts with a space and the
		    // dialog title starts directly with "게시판".
		    if(view_check.equals("1"))
		    {
		    	set_show.setText(suda+" 게시판 다른반보기 : ON");
		    }
		    else
		    {
		    	set_show.setText(suda+" 게시판 다른반보기 : OFF");
		    }
		    
		    // Only level "3" may change this option; every other level gets a toast and no dialog.
		    set_show.setOnClickListener(new OnClickListener() {//다른반보기 설정
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	if(!my_level.equals("3"))//3이 아니면 선생님이 아니다
			    	{
			    		Toast.makeText(Setup_king.this, "권한이없습니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    		// Used only for the dialog text, so the user sees the cached state before
			    		// choosing.
			    		String msg_str="";
			    		if(view_check.equals("1"))
					    {
			    		msg_str="ON";
					    }
					    else
					    {
					    msg_str="OFF";
					    }
											
				    	// ON is the positive button and OFF the neutral one. 취소 closes the dialog
				    	// with no request and no change.
				    	new AlertDialog.Builder(Setup_king.this)
				          .setTitle(suda+"게시판 다른반보기 설정")
				          .setMessage(suda+" 게시판의 다른반 보기설정입니다. ON으로 하실경우 학부모님들이 처음 "+suda+" 게시판을 들어가면 모든반 사진이 다보이게 되며 OFF로 하실경우 자녀의반만 보이게 됩니다. 현재 "+suda+" 게시판의 다른반 보기 유무는 : "+msg_str+" 입니다.")
						  
				          .setPositiveButton("ON", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				            	  String html="";  	  
		  						     // m_Type=6 selects this option and view_check carries 1. The
		  						     // call returns before the reply is examined, so the dialog
		  						     // handler waits for it.
		  						     html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=6&view_check=1");
			    			    html=html.trim();
			    			     // Success requires the trimmed reply to equal "ok" exactly. Any
			    			     // other reply, including an empty one, leaves the preferences,
			    			     // field and label untouched and shows the retry toast.
			    			     if(html.trim().equals("ok"))
			    			     {
			    			    	 SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	 SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	 ed.putString("view_check", "1");
		     			         
		     			        	 // commit writes synchronously, so the getString right after
		     			        	 // it reads the new value back.
		     			        	 ed.commit(); 
		     			        	 // Refreshing the field matters because the next opening of
		     			        	 // this dialog builds msg_str from view_check.
		     			        	 view_check=pref.getString("view_check", "");//게시판 다른반보기 여부 key
		     			        	 if(view_check.equals("1"))
				     				    {
		     			        		 set_show.setText(suda+" 게시판 다른반보기 : ON");
				     				    }
				     				    else
				     				    {
				     				    set_show.setText(suda+" 게시판 다른반보기 : OFF");
				     				    }
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
		     			       }
				             
				             
				             
     			            
				              }
				          })
				          .setNeutralButton("OFF", new DialogInterface.OnClickListener() {
				        	  public void onClick(DialogInterface dialog, int whichButton) {
				        		  String html="";  	  
		  						     // Same request as the ON branch but with view_check=0. On
		  						     // success "0" is stored, so the re-read value is not "1" and
		  						     // the label turns OFF.
		  						     html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=6&view_check=0");
			    			    html=html.trim();
			    			     if(html.trim().equals("ok"))
			    			     {
			    			    	 SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	 SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	 ed.putString("view_check", "0");
		     			         
		     			        	 ed.commit(); 
		     			        	 view_check=pref.getString("view_check", "");//게시판 다른반보기 여부 key
		     			        	 if(view_check.equals("1"))
				     				    {
		     			        		 set_show.setText(suda+" 게시판 다른반보기 : ON");
				     				    }
				     				    else
				     				    {
				     				    set_show.setText(suda+" 게시판 다른반보기 : OFF");
				     				    }
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
		     			       }
				        		  
				        	  }
				          })
				          .setNegativeButton("취소", null)
					.show();	
			    	}
			    }
		    });
		    // Here only level "2" is refused, so an empty or unknown level is allowed to change
		    // chat.
		    set_message.setOnClickListener(new OnClickListener() {//채팅버튼
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	if(my_level.equals("2"))//2이면 학부모다
			    	{
			    		Toast.makeText(Setup_king.this, "관리자 권한만 가능한 기능입니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    		
			    		String msg_str="";
			    		if(msg.equals("1"))
					    {
			    		msg_str="ON";
					    }
					    else
					    {
					    msg_str="OFF";
					    }
											
				    	new AlertDialog.Builder(Setup_king.this)
				          .setTitle("채팅기능 설정")
				          .setMessage("학부모와 선생님간 채팅을  할수 있게 설정합니다. 현재 채팅유무는 : "+msg_str+" 입니다. ON 으로 하여도 학부모간의 채팅은 차단되어있습니다.")
						  
				          .setPositiveButton("ON", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				            	  String html="";  	  
		  						     // m_Type=5 carries the chat flag as msg=1; the cached field
		  						     // msg is updated only after the "ok" reply.
		  						     html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=5&msg=1");
			    			    html=html.trim();
			    			     if(html.trim().equals("ok"))
			    			     {
			    			    	 SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	 SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	 ed.putString("msg", "1");
		     			         
		     			        	 ed.commit(); 
					     		     msg=pref.getString("msg", "");
					     		     if(msg.equals("1"))
					     		     {
					     		     set_message.setText("채팅 : ON");
					     		     }
					     		     else
					     		     {
					     		     set_message.setText("채팅 : OFF");
					     		     }
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
		     			       }
				             
				             
				             
     			            
				              }
				          })
				          .setNeutralButton("OFF", new DialogInterface.OnClickListener() {
				        	  public void onClick(DialogInterface dialog, int whichButton) {
				        		  String html="";  	  
		  						     // OFF sends msg=0. After commit the field reads "0", so the
		  						     // else branch sets the OFF label.
		  						     html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=5&msg=0");
			    			    html=html.trim();
			    			     if(html.trim().equals("ok"))
			    			     {
			    			    	 SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	 SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	 ed.putString("msg", "0");
		     			         
		     			        	 ed.commit(); 
		     			        	 msg=pref.getString("msg", "");
		     			        	 
		     			        	 if(msg.equals("1"))
				     				    {
		     			        		 set_message.setText("채팅 : ON");
				     				    }
				     				    else
				     				    {
		     			        	 set_message.setText("채팅 : OFF");
				     				    }
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
		     			       }
				        		  
				        	  }
				          })
				          .setNegativeButton("취소", null)
					.show();	
					
			    	}  	        
			    }
		    });
		    
		    // Same gate as chat: only level "2" is refused.
		    set_reply.setOnClickListener(new OnClickListener() {//댓글 설정 버튼
			    public void onClick(View v) {
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	if(my_level.equals("2"))//2이면 학부모다
			    	{
			    		Toast.makeText(Setup_king.this, "관리자 권한만 가능한 기능입니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			        // This local msg shadows the chat field of the same name inside this handler.
			        // The dialog text uses the reply state, and the chat field is not touched.
			        String msg="";
			        if(reply.equals("1"))
				    {
				    msg="ON";
				    }
				    else
				    {
				    msg="OFF";
				    }
					new AlertDialog.Builder(Setup_king.this)
			          .setTitle("댓글기능 설정")
			          .setMessage("각 게시판에 학부모가 댓글을 달수 있게 설정합니다. 현재 댓글유무는 : "+msg+" 입니다.")
					  
			          .setPositiveButton("ON", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int whichButton) {
			            	  String html="";  	  
	  						     // m_Type=4 with reply=1. The field reply is reloaded from the
	  						     // preferences after commit, so later dialogs show ON.
	  						     html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=4&reply=1");
		    			    html=html.trim();
		    			     if(html.trim().equals("ok"))
		    			     {
		    			    	 SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
	     			        	 SharedPreferences.Editor ed=pref.edit();
	     			     
	     			        	 ed.putString("reply", "1");
	     			         
	     			        	 ed.commit(); 
	     			        	 reply=pref.getString("reply", "");
	     			        	 
	     			        	 if(reply.equals("1"))
			     				    {
	     			        		 set_reply.setText("댓글 : ON");
			     				    }
			     				    else
			     				    {
	     			        	 set_reply.setText("댓글 : OFF");
			     				    }
	     			       }
	     			       else
	     			       {
	     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
	     			       }
			          	  
	     			      }
			          })
			          .setNeutralButton("OFF", new DialogInterface.OnClickListener() {
			        	  public void onClick(DialogInterface dialog, int whichButton) {
			        		  String html="";  	  
	  						     html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=4&reply=0");
		    			    html=html.trim();
		    			     if(html.trim().equals("ok"))
		    			     {
		    			    	 SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
	     			        	 SharedPreferences.Editor ed=pref.edit();
	     			     
	     			        	 ed.putString("reply", "0");
	     			        	
	     			        	 ed.commit(); 
	     			        	 
	     			        	 // Reloaded after commit so the else branch picks the OFF label
	     			        	 // and the next dialog reports OFF.
	     			        	 reply=pref.getString("reply", "");
	     			        	 
	     			        	 if(reply.equals("1"))
			     				    {
	     			        		 set_reply.setText("댓글 : ON");
			     				    }
			     				    else
			     				    {
	     			        	 set_reply.setText("댓글 : OFF");
			     				    }
	     			        	 
	     			       }
	     			       else
	     			       {
	     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
	     			       }
			        		  
			        	  }
			          })
			          .setNegativeButton("취소", null)
				 .show();
			        
			    	}
			           
			    }
		    });
		    
		    // Open to every level; there is no my_level check before the dialog.
		    set_voice.setOnClickListener(new OnClickListener() {//푸쉬기능/출석부보낼때 설정버튼
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	// The inflated layout must contain the EditText f_item. It is pre-filled with
			    	// the cached message so that editing starts from the current text.
			    	LinearLayout linear = (LinearLayout) View.inflate(Setup_king.this, R.layout.grop_chat,null);
					// Declared final so the dialog's anonymous listener can read the box after the
					// user presses 설정.
					final EditText f_item=(EditText)linear.findViewById(R.id.f_item);//내용
					f_item.setText(say_setting);
										
				    	new AlertDialog.Builder(Setup_king.this)
				          .setTitle("출석체크 메세지 변경")
				          .setMessage("push설정을 한 출석체크 메세지 내용을 변경해주세요. 변경하시면 모든부모님에게 변경된 메세지로 push가 날라가게 됩니다.")
						  .setView(linear)  
				          .setPositiveButton("설정", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				            	  String html="";  	  
		  						  // The entered text is passed through func_opt.myEncoder before
		  						  // being appended as m_Contents; the raw text is what gets stored
		  						  // locally.
		  						  html=func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_say_set.php?m_Contents="+func_opt.myEncoder(f_item.getText().toString()));
			    			      // The reply is cleaned before the test. For example, "nullok\n"
			    			      // loses the newline to become "nullok", then loses "null" to
			    			      // become "ok", and counts as success.
			    			      html=html.replace("\n","");
			    			      html=html.replace("null","");
			    			      html=html.trim();
			    			      if(html.trim().equals("ok"))
			    			      {
			    			    	  // Unlike the other handlers, the field is set straight from
			    			    	  // the box rather than re-read from the preferences; both
			    			    	  // hold the same text after commit.
			    			    	  say_setting=f_item.getText().toString();
			    			    	  SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	  SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	  ed.putString("say_setting", f_item.getText().toString());
		     			         
		     			        	  ed.commit();  
		     			        	  
				                	  Toast.makeText(Setup_king.this, "메시지가 등록 되었습니다.", Toast.LENGTH_SHORT).show();
				                	 
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "접속이 불안정하여 등록이 안되었습니다.\n 다시 등록해 주세요.", Toast.LENGTH_SHORT).show();
		     			       }
				             
				             
				             
     			            
				              }
				          })
				          .setNegativeButton("취소", null)
					.show();	
			    	
					
			    }
		    });
		    
		    
		    // Only level "3" may change the number; every other level gets the no-permission
		    // toast.
		    set_call.setOnClickListener(new OnClickListener() {//학원전화번호 설정버튼
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	
			    	if(!my_level.equals("3"))//3이 아니면 선생님이 아니다
			    	{
			    		Toast.makeText(Setup_king.this, "권한이없습니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    	LinearLayout linear = (LinearLayout) View.inflate(Setup_king.this, R.layout.group_chat5,null);
					final EditText f_item=(EditText)linear.findViewById(R.id.f_item);//내용
					// Pre-filled with the cached number, which the dialog message also quotes. An
					// empty cache leaves the box empty and the message shows "번으로" with no number
					// before it.
					f_item.setText(call);
										
				    	new AlertDialog.Builder(Setup_king.this)
				          .setTitle("전화번호변경")
				          .setMessage("현재 어플 홈 화면에서 전화를 누르면 "+call+"번으로 전화가 걸리게 되어있습니다. 변경하고자 하는 번호를 지역번호 포함하여(휴대폰 가능) 변경해주신 후 변경을 눌러주세요.")
						  .setView(linear)  
				          .setPositiveButton("변경", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				            	  String html="";  	  
		  						  // m_Type=3 sends the encoded box text as call. Empty text is
		  						  // sent too, since nothing checks it before the request.
		  						  html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=3&call="+func_opt.myEncoder(f_item.getText().toString()));
			    			      html=html.trim();
			    			      if(html.trim().equals("ok"))
			    			      {
			    			    	  SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	  SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	  ed.putString("call", f_item.getText().toString());
		     			         
		     			        	  ed.commit();  
		     			        	  // Re-read so that the next dialog quotes and pre-fills the
		     			        	  // newly saved number.
		     			        	  call=pref.getString("call", "");//홈화면 전화번호
		     			        	  
				                      Toast.makeText(Setup_king.this, "전화번호가 성공적으로 변경되었습니다.", Toast.LENGTH_SHORT).show();
				                	 
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "오류로 인해 전화번호가 변경되지않았습니다.", Toast.LENGTH_SHORT).show();
		     			       }
				             
				             
				             
     			            
				              }
				          })
				          .setNeutralButton("취소", null)
					.show();	
			    	} 	        
			    }
		    });
		    
           // Only level "2" is refused here.
           set_length.setOnClickListener(new OnClickListener() {//버스조회 거리제한
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	
			    	if(my_level.equals("2"))//2이면 학부모다
			    	{
			    		Toast.makeText(Setup_king.this, "관리자 권한만 가능한 기능입니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    	LinearLayout linear = (LinearLayout) View.inflate(Setup_king.this, R.layout.group_chat5,null);
					final EditText f_item=(EditText)linear.findViewById(R.id.f_item);//내용
					// Starts from the cached limit, the same value quoted in the dialog message.
					f_item.setText(gps_meter);
										
				    	new AlertDialog.Builder(Setup_king.this)
				          .setTitle("버스조회 거리제한")
				          .setMessage("현재 조회거리 "+gps_meter+"m 로되어있습니다. 학부모가 자기위치를 기준으로 차량이 학부모 반경 몇m안에 들어왔을시 차량조회가 가능하게 할건지 거리를 정해주세요. 0 으로 설정할시 거리제한없이 전국 어디서든 조회가 가능하십니다.")
						  .setView(linear)  
				          .setPositiveButton("거리 수정", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				            	  String html="";  	  
		  						  // m_Type=2 sends the box text as gps_meter. Nothing here checks
		  						  // that it is a number; the server's "ok" is the only gate before
		  						  // saving.
		  						  html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=2&gps_meter="+func_opt.myEncoder(f_item.getText().toString()));
			    			      html=html.trim();
			    			      if(html.trim().equals("ok"))
			    			      {
			    			    	  SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	  SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	  ed.putString("gps_meter", f_item.getText().toString());
		     			         
		     			        	  ed.commit(); 
		     			        	  // Re-read so that a second edit in the same session quotes
		     			        	  // and pre-fills the new distance.
		     			        	  gps_meter=pref.getString("gps_meter", "");
		     			        	  
		     			        	  
				                      Toast.makeText(Setup_king.this, "버스조회 가능거리가 성공적으로 변경되었습니다.", Toast.LENGTH_SHORT).show();
				                	 
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "오류로 인해 거리가 변경되지않았습니다.", Toast.LENGTH_SHORT).show();
		     			       }
				             
				              }
				          })
				          .setNeutralButton("차량기능 신청및 해지", new DialogInterface.OnClickListener() {
				        	  // Shares the dialog's neutral slot in place of a second value
				        	  // button. ACTION_DIAL only fills the dialer with the fixed tel: URI
				        	  // and places no call.
				        	  public void onClick(DialogInterface dialog, int whichButton) {
				        		  
				        		  vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
				   	        	  Intent intent = new Intent(Intent.ACTION_DIAL);
				   	        	  intent.setData(Uri.parse("tel:0000000000"));
				   	        	  startActivity(intent );   
				        	  }
				          })
				          .setNegativeButton("취소", null)
					.show();	
				
			    }
			}});
           
           // Only level "3" may change the code.
           set_password.setOnClickListener(new OnClickListener() {//인증번호 설정버튼
			    public void onClick(View v) {	
			        vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	
			    	if(!my_level.equals("3"))//3이 아니면 선생님이 아니다
			    	{
			    		Toast.makeText(Setup_king.this, "권한이없습니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    	// This uses the group_chat4 layout, unlike the call and distance editors. Its
			    	// f_item is pre-filled with the cached code.
			    	LinearLayout linear = (LinearLayout) View.inflate(Setup_king.this, R.layout.group_chat4,null);
					final EditText f_item=(EditText)linear.findViewById(R.id.f_item);//인증번호
					f_item.setText(auth_key);
										
				    	new AlertDialog.Builder(Setup_king.this)
				          .setTitle("인증번호 변경")
				          .setMessage("변경하고자 하는 인증번호 숫자4자리를 적어주세요")
						  .setView(linear)  
				          .setPositiveButton("변경", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				            	  // Accepts only text of exactly four characters, since lengths 0
				            	  // to 3 and anything above 4 are rejected. For example, "12345"
				            	  // (5) is refused and "abcd" (4) passes. Nothing here checks that
				            	  // the characters are digits.
				            	  if(f_item.getText().toString().length()==1||f_item.getText().toString().length()==0||f_item.getText().toString().length()==2||f_item.getText().toString().length()==3||f_item.getText().toString().length()>4)
				            	  {
				            		  Toast.makeText(Setup_king.this, "인증번호는 숫자 4자리 로만 입력해주세요", Toast.LENGTH_SHORT).show();
				            	  }
				            	  else
				            	  {
				            	  String html="";  	  
		  						  // m_Type=1 sends the four-character code. A rejected length
		  						  // never reaches this request.
		  						  html=func_opt.DownloadHtml(func_opt.k_html+"/m_setup_check_setting.php?m_Type=1&auth_key="+func_opt.myEncoder(f_item.getText().toString()));
			    			      html=html.trim();
			    			      if(html.trim().equals("ok"))
			    			      {
			    			    	  SharedPreferences pref=getSharedPreferences("PrefName", MODE_PRIVATE);
		     			        	  SharedPreferences.Editor ed=pref.edit();
		     			     
		     			        	  ed.putString("auth_key", f_item.getText().toString());
		     			         
		     			        	  ed.commit();  
		     			        	  // Re-read so that reopening the dialog pre-fills the new
		     			        	  // code.
		     			        	  auth_key=pref.getString("auth_key", "");
		     			        	  
		     			        	  
				                      Toast.makeText(Setup_king.this, "인증번호가 성공적으로 변경되었습니다.", Toast.LENGTH_SHORT).show();
				                	 
		     			       }
		     			       else
		     			       {
		     			        	 Toast.makeText(Setup_king.this, "오류로 인해 인증번호가 변경되지않았습니다.", Toast.LENGTH_SHORT).show();
		     			       }
				          	  }
				              
     			            
				              }
				          })
				          .setNeutralButton("취소", null)
					.show();	
					
			    	} 	        
			    }
		    });
           
           // Opens the member list with no level check.
           set_check.setOnClickListener(new OnClickListener() {//회원목록 버튼
			    public void onClick(View v) { 	
			    	vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	Intent i = new Intent(Setup_king.this,member_list.class);
					startActivity(i);
			    }
		    });
		    // Level "2" is refused; any other level opens Setup_dep.
		    set_department.setOnClickListener(new OnClickListener() {//부서행사 설정하기버튼
			    public void onClick(View v) { 	
			    	vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	if(my_level.equals("2"))//2이면 학부모다
			    	{
			    		Toast.makeText(Setup_king.this, "관리자 권한만 가능한 기능입니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    	Intent i = new Intent(Setup_king.this,Setup_dep.class);
					startActivity(i);
			    	}
			    }
		    });
		    
		    // This handler shows instructions first. The browser opens only after 확인, and 취소 does
		    // nothing.
		    set_notice.setOnClickListener(new OnClickListener() {//게시판 설정
			    public void onClick(View v) { 	
			    	vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	if(my_level.equals("2"))//2이면 학부모다
			    	{
			    		Toast.makeText(Setup_king.this, "관리자 권한만 가능한 기능입니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    		new AlertDialog.Builder(Setup_king.this)
				          .setTitle("게시판 설정")
				          .setMessage("게시판을 수정한 후 어플을 종료하셨다가 다시 실행해주시면 바뀐 게시판으로 설정이 되어있습니다. 화면이 이동한 후 첫번째 줄 3번째에 있는 게시판 관리를 누르신 후 화면을 아래로 내리시면 설정이 가능합니다.")
						    	   .setPositiveButton("확인", new DialogInterface.OnClickListener() 
						    	   {
						    	          public void onClick(DialogInterface dialog, int whichButton) 
						    	       	  {
						    	        	  // The URL carries the phone string ph_s as stored,
						    	        	  // without myEncoder, and the eight-character device
						    	        	  // value as auth_code; mode=1 is the only part that
						    	        	  // differs from the member-management link.
						    	        	  // ACTION_VIEW hands it to whatever app handles the
						    	        	  // URI.
						    	        	  Uri uri = Uri.parse(func_opt.k_html+"/notification/member/login_action.php?pcs_number="+ph_s+"&auth_code="+device+"&mode=1");
						    	        		         // Load the uri in a browser
						    	        		         Intent r = new Intent(Intent.ACTION_VIEW, uri);
						    	        		         startActivity(r);
						    	       	  }	
						    	   })
						    	   .setNeutralButton("취소", null)
									.show();
			    	}
			    }
		    });
		    
		    // Same gate and dialog flow as the board settings, differing only in the message and
		    // the mode sent.
		    set_member.setOnClickListener(new OnClickListener() {//회원관리 
			    public void onClick(View v) { 	
			    	vibe.vibrate(50); //진동을 실행하기 위해 추가된부분
			    	if(my_level.equals("2"))//2이면 학부모다
			    	{
			    		Toast.makeText(Setup_king.this, "관리자 권한만 가능한 기능입니다.", Toast.LENGTH_SHORT).show();
			    	}
			    	else
			    	{
			    		new AlertDialog.Builder(Setup_king.this)
				          .setTitle("회원 관리")
				          .setMessage("화면이 이동한 후 제일 첫번째에 있는 회원관리를 누르신 후 화면을 밑으로 내리시면 회원관리가 가능합니다.")
						    	   .setPositiveButton("확인", new DialogInterface.OnClickListener() 
						    	   {
						    	          public void onClick(DialogInterface dialog, int whichButton) 
						    	       	  {
						    	        	  // Identical to the board-settings URL except for
						    	        	  // mode=2.
						    	        	  Uri uri = Uri.parse(func_opt.k_html+"/notification/member/login_action.php?pcs_number="+ph_s+"&auth_code="+device+"&mode=2");
						    	        		         // Load the uri in a browser
						    	        		         Intent r = new Intent(Intent.ACTION_VIEW, uri);
						    	        		         startActivity(r);
						    	       	  }	
						    	   })
						    	   .setNeutralButton("취소", null)
									.show();
			    	};
			    }
		    });
	        
	}
}
