/*
 * Renders ChatBean messages in a list. Every row layout contains both a "my" bubble and a "your"
 * bubble, and getView shows exactly one of them based on getInd(). The list is held by reference,
 * so callers change it and then notify the adapter. The image fields are never read here.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ChatListAdapter extends BaseAdapter{
	
	protected int cell_width;
    protected Context context;
    protected ArrayList<ChatBean> list;
    protected int layout;
    protected LayoutInflater inflater;

	public ChatListAdapter(Context context, ArrayList<ChatBean> list, int layout)
    {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the visibility set for their earlier message, so both branches below
		// set all four views explicitly.
		if(convertView==null)
        {
            convertView = inflater.inflate(layout, parent, false);
        }

		  RelativeLayout mymsglayout = (RelativeLayout) convertView.findViewById(R.id.mymsglayout);
		  TextView mymsg = (TextView) convertView.findViewById(R.id.mymsg);
		  TextView mydate = (TextView) convertView.findViewById(R.id.mytime);
		  RelativeLayout yourmsglayout = (RelativeLayout) convertView.findViewById(R.id.yourmsglayout);
		  TextView yourmsg = (TextView) convertView.findViewById(R.id.yourmsg);
		  TextView yourdate = (TextView) convertView.findViewById(R.id.yourtime);
		  
		  // ind 1 shows the right-hand "my" bubble. Any other value shows the "your" bubble.
		  if (list.get(position).getInd() == 1) {
			 
			  yourmsglayout.setVisibility(View.GONE);
			  yourmsg.setVisibility(View.GONE);
			  mymsglayout.setVisibility(View.VISIBLE);
			  mymsg.setVisibility(View.VISIBLE);
			  // Turns the "&#44;" entity back into a comma before display.
			  mymsg.setText(list.get(position).getMsg().replace("&#44;", ","));
			  mydate.setText(list.get(position).getDate());
 
		  } else {

			  mymsglayout.setVisibility(View.GONE);
			  mymsg.setVisibility(View.GONE);
			  yourmsglayout.setVisibility(View.VISIBLE);
			  yourmsg.setVisibility(View.VISIBLE);
			  yourmsg.setText(list.get(position).getMsg().replace("&#44;", ","));
			  yourdate.setText(list.get(position).getDate());
			}
		  
		
		return convertView;
	}

}
