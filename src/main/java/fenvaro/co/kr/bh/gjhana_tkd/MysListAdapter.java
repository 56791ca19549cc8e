/*
 * Binds MysItem board rows. Each bind splits Info on commas and Date on a space, then fills the
 * row: author image, an attachment preview or file-type icon, and the title. For the "/suda"
 * section the title gets set[0] appended. Next come view and comment counts, the memo text and a
 * new-marker. Today's date is captured once as yyyy-MM-dd when the adapter is built, and rows are
 * compared with that date.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class MysListAdapter extends BaseAdapter {
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<MysItem> arSrc;
	int layout;
	int mBackValue=0;
	int po=0;
	String blist="";
	String dTime="";
	String[] set;
	String ef;
	WebView webimg;
	ImageView ImgView;

	public MysListAdapter(Context context, int alayout, ArrayList<MysItem> aarSrc) {
		maincon = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		arSrc = aarSrc;
		layout = alayout;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		Date currentTime = new Date();
		// Computed only here, so an adapter still in use after midnight keeps treating the earlier
		// day as today.
		dTime = formatter.format(currentTime);
	}
	
	public int getCount() {
		return arSrc.size();
	}
	public Object getItem(int position) {
		return arSrc.get(position).Name;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if( convertView == null ) {
			convertView = Inflater.inflate( layout, parent, false );
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById( R.id.myimg );
			holder.imageView1 = (ImageView) convertView.findViewById( R.id.suda_img );
			holder.name_tx = (TextView) convertView.findViewById( R.id.myname );
			holder.msg_tx = (TextView) convertView.findViewById( R.id.content );
			holder.date_tx = (TextView) convertView.findViewById(R.id.mytime);
			holder.info_tx = (TextView) convertView.findViewById(R.id.myinfo);
			holder.m_check = (ImageView) convertView.findViewById( R.id.m_check );
			convertView.setTag(holder);
		}
		
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        
		// Info needs at least eight fields. Index 1 is a type code, 3 a file name, 4 a section
		// path, 5 and 6 the comment and view counts, and 7 the file extension. set is a field,
		// overwritten on every bind.
		set= arSrc.get(position).Info.split(",");
		ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+"/image/"+arSrc.get(position).Icon+".png", holder.imageView);
		
		// Codes "1" through "11111" mean an image preview. With set[4]="/news", set[3]="a7" and
		// set[7]="jpg", it loads k_html+"/news_img/a7.jpg". The "/boss" section shows the bundled
		// img drawable instead.
		if (set[1].equals("1") || set[1].equals("11") || set[1].equals("111") || set[1].equals("1111") || set[1].equals("11111"))
		{
			if(set[4].equals("/boss"))
			{
				holder.imageView1.setImageResource(R.drawable.img);
			}else{
				ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+set[4]+"_img/"+set[3]+"."+set[7], holder.imageView1);
			}
		}else if (set[1].equals("2"))
		{
			if (set[7].equals("jpg") || set[7].equals("png")) 
			{
				holder.imageView1.setImageResource(R.drawable.img);
			}else if (set[7].equals("hwp"))
			{
				holder.imageView1.setImageResource(R.drawable.hwp);
			}else if (set[7].equals("doc"))	
			{
				holder.imageView1.setImageResource(R.drawable.doc);
			}else if (set[7].equals("docx"))
			{
				holder.imageView1.setImageResource(R.drawable.docx);
			}else if (set[7].equals("gul"))
			{
				holder.imageView1.setImageResource(R.drawable.gul);
			}else if (set[7].equals("mp3"))
			{
				holder.imageView1.setImageResource(R.drawable.mp3);
			}else if (set[7].equals("mp4"))
			{
				holder.imageView1.setImageResource(R.drawable.mp4);
			}else if (set[7].equals("pdf"))
			{
				holder.imageView1.setImageResource(R.drawable.pdf);
			}else if (set[7].equals("ppt"))
			{
				holder.imageView1.setImageResource(R.drawable.ppt);
			}else if (set[7].equals("pptx"))
			{
				holder.imageView1.setImageResource(R.drawable.pptx);     
			}else if (set[7].equals("xls"))
			{
				holder.imageView1.setImageResource(R.drawable.xls);
			}else if (set[7].equals("xlsx"))
			{
				holder.imageView1.setImageResource(R.drawable.xlsx);
			}else
			{
				holder.imageView1.setImageResource(R.drawable.nofile);
			}
		}else{
			// Every branch assigns imageView1, so a recycled row does not keep its previous
			// picture.
			holder.imageView1.setImageResource(R.drawable.nofile);
		}
		
		if(set[4].equals("/suda"))
		{
			// Only the "/suda" section appends set[0] in parentheses after the title.
			holder.name_tx.setText(arSrc.get(position).Name.replace("&#44;", ",") + "("+set[0]+")");
		}else{
			holder.name_tx.setText(arSrc.get(position).Name.replace("&#44;", ","));
		}
		// The two counts go inside coloured font tags rendered by Html.fromHtml: set[6] after the
		// view-count label, set[5] after the comment-count label.
		holder.info_tx.setText(Html.fromHtml("<font color=\"#000000\">조회수  </font><font color=\"#006934\">"+set[6]+"</font><font color=\"#000000\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;댓글수  </font><font color=\"#FF0000\">"+set[5]+"</font>"));
		// An empty memo shows placeholder text instead of a blank line.
		if(arSrc.get(position).Memo.equals("")){
			holder.msg_tx.setText("내용없음");
		}else{
			holder.msg_tx.setText(arSrc.get(position).Memo.replace("&#44;", ","));
		}
		// Date needs at least one space; the first two space-separated parts are shown, and the
		// first is compared with dTime.
		final String[] date_set =  arSrc.get(position).Date.split(" ");
		holder.date_tx.setText(date_set[0]+" "+date_set[1]);
		// Only a row whose date part equals the build-time dTime gets icon_new; all others get
		// new_check.
		if (date_set[0].equals(dTime))
		{
			holder.m_check.setImageResource(R.drawable.icon_new);
		}else{
			holder.m_check.setImageResource(R.drawable.new_check);
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
		ImageView imageView1;
		TextView name_tx;
		TextView msg_tx;
		TextView date_tx;
		TextView info_tx;
		ImageView m_check;
	}
	private final ImageDownloader imageDownloader = new ImageDownloader();
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
}
