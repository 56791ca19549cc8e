package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds MysItemr comment rows (Write_reply, View_home_reply): the author's photo
 * (/image/<Icon>.png), name, text and date.
 */
class MysListAdapterr extends BaseAdapter {
	LayoutInflater Inflater;
	ArrayList<MysItemr> arSrc;
	int layout;

	public MysListAdapterr(Context context, int alayout, ArrayList<MysItemr> aarSrc) {
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		arSrc = aarSrc;
		layout = alayout;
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
			holder.name_tx = (TextView) convertView.findViewById( R.id.myname );
			holder.msg_tx = (TextView) convertView.findViewById( R.id.content );
			holder.date_tx = (TextView) convertView.findViewById( R.id.mytime );
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		// 작성자 사진
		ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html+"/image/"+arSrc.get(position).Icon+".png", holder.imageView);
		// "&#44;" is turned back into a comma because raw commas delimit the reply's fields.
		holder.name_tx.setText(arSrc.get(position).Name.replace("&#44;", ","));
		holder.msg_tx.setText(arSrc.get(position).Memo.replace("&#44;", ","));
		holder.date_tx.setText(arSrc.get(position).Date);
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
		TextView name_tx;
		TextView msg_tx;
		TextView date_tx;
	}
}
