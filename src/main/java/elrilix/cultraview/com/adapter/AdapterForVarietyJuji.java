package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneJujiInfo;

import java.util.ArrayList;

/**
 * <p>综艺、纪录片的剧集适配器：每期一行，显示剧集名称（item_for_variety_juji）</p>
 */
public class AdapterForVarietyJuji extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<OneJujiInfo> list;

	public AdapterForVarietyJuji(Context mContext, ArrayList<OneJujiInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_variety_juji, parent, false);
		}
		TextView txtJuji = (TextView) convertView.findViewById(R.id.ItemText);
		txtJuji.setText(list.get(position).title);
		return convertView;
	}
}
