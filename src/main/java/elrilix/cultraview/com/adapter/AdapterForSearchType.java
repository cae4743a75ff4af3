package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneSearchInfo;

import java.util.ArrayList;

/**
 * <p>搜索结果的分类标签适配器</p>
 * 每个分类一个标签，显示“分类名(数量)”，用与列表页标签相同的item_for_type。
 */
public class AdapterForSearchType extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<OneSearchInfo> list;

	public AdapterForSearchType(Context mContext, ArrayList<OneSearchInfo> list) {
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
			convertView = inflater.inflate(R.layout.item_for_type, parent, false);
		}
		TextView txtType = (TextView) convertView.findViewById(R.id.txt_string_type);
		OneSearchInfo info = list.get(position);
		txtType.setText(info.title + "(" + info.count + ")");
		return convertView;
	}
}
