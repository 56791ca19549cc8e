package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds MysItem3 rows (Setup_dep's class list): one class name per row.
 */
class MysListAdapter3 extends BaseAdapter {
	LayoutInflater Inflater;
	ArrayList<MysItem3> arSrc;
	int layout;

	public MysListAdapter3(Context context, int alayout, ArrayList<MysItem3> aarSrc) {
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		arSrc = aarSrc;
		layout = alayout;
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
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		holder.msg_tx.setText(arSrc.get(position).Info);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView msg_tx;
	}
}
