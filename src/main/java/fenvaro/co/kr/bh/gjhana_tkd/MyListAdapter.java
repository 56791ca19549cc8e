/*
 * Binds MyItem rows into the given row layout, reusing inflated views through a ViewHolder stored
 * as the view tag. Each bind restores encoded commas in the name and info and splits SET for
 * grade, check flag and department. It then loads the contact image from an address built from the
 * department field and the contact code.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class MyListAdapter extends BaseAdapter {
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<MyItem> arSrc;
	int layout;
	private final ImageDownloader imageDownloader = new ImageDownloader();
	public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc) {
		maincon = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		arSrc = aarSrc;
		layout = alayout;
	}
	public int getCount() {
		return arSrc.size();
	}
	/**
	 * Returns the row's name, not the MyItem itself.
	 */
	public String getItem(int position) {
		return arSrc.get(position).Name;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null ) {
			convertView = Inflater.inflate( layout, parent, false );
			ViewHolder holder = new ViewHolder();
			holder.txt_memo = (TextView) convertView.findViewById( R.id.txt_memo );
			holder.txt_name = (TextView) convertView.findViewById( R.id.txt_name );
			holder.txt_grade = (TextView) convertView.findViewById( R.id.txt_grade );
			holder.txt_depart = (TextView) convertView.findViewById( R.id.txt_depart );
			holder.img_friend = (ImageView) convertView.findViewById( R.id.img_friend );
			holder.m_check = (ImageView) convertView.findViewById( R.id.m_check );
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		// "&#44;" is turned back into a comma because raw commas delimit the stored fields.
		holder.txt_name.setText(arSrc.get(position).Name.replace("&#44;", ","));
		holder.txt_memo.setText(arSrc.get(position).Info.replace("&#44;", ","));
		// SET needs three fields. For example, "G,1,D" shows G and D and the check mark; any
		// middle value other than "1" hides it.
		String[] set_a = arSrc.get(position).SET.split(",");
		holder.txt_grade.setText(set_a[0]);
		holder.txt_depart.setText(set_a[2]);
		// set_a[2] becomes the host prefix and Icon, the contact code, the image file name.
		ImageRepository.INSTANCE.setImageBitmap("http://"+set_a[2]+".app-host.example/image/"+arSrc.get(position).Icon+".png", holder.img_friend);  
		
		// Visibility is set in both branches because a recycled row would otherwise keep the
		// previous row's state.
		if (set_a[1].equals("1"))
		{
			holder.m_check.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.m_check.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView txt_memo; 
		TextView txt_name; 
		TextView txt_grade; 
		TextView txt_depart; 
		ImageView img_friend;
		ImageView m_check;
	}
	
	
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
	
}
