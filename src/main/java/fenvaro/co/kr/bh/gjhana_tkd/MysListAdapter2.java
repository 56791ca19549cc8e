/*
 * Binds MysItem2 rows as content text plus a date with the time cut to hours and minutes, reusing
 * views through a ViewHolder stored as the view tag. The constructor also records today's date as
 * yyyy-MM-dd.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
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

class MysListAdapter2 extends BaseAdapter {
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<MysItem2> arSrc;
	int layout;
	int mBackValue=0;
	int po=0;
	String Alist="";
	String dTime="";
	String[] set;
	String ef;
	WebView webimg;
	ImageView ImgView;

	public MysListAdapter2(Context context, int alayout, ArrayList<MysItem2> aarSrc) {
		maincon = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		arSrc = aarSrc;
		layout = alayout;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		Date currentTime = new Date();
		dTime = formatter.format(currentTime);
	}
	
	public int getCount() {
		return arSrc.size();
	}
	public Object getItem(int position) {
		return arSrc.get(position).Info;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if( convertView == null ) {
			convertView = Inflater.inflate( layout, parent, false );
			ViewHolder holder = new ViewHolder();
			holder.msg_tx = (TextView) convertView.findViewById( R.id.content );
			holder.date_tx = (TextView) convertView.findViewById(R.id.mytime);
			convertView.setTag(holder);
		}
		
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        
		// Empty content shows placeholder text; otherwise encoded commas are turned back into
		// commas.
		if(arSrc.get(position).Info.equals("")){
			holder.msg_tx.setText("내용 없음");
		}else{
			{
				holder.msg_tx.setText(arSrc.get(position).Info.replace("&#44;", ","));
			}
		}
		final String[] date_set =  arSrc.get(position).Date.split(" ");
		// Keeps the first five characters of the time part, so "13:45:10" becomes "13:45"; a time
		// part shorter than five characters makes substring throw.
		date_set[1]=date_set[1].substring(0, 5);
		// Date and time are joined with a full-width space (U+3000), not an ASCII one.
		holder.date_tx.setText(date_set[0]+"　"+date_set[1]);
		
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView msg_tx;
		TextView date_tx;
	}
	private final ImageDownloader imageDownloader = new ImageDownloader();
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
}
