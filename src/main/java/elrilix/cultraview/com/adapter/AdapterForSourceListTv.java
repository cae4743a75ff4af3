package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneTvSourceInfo;

import java.util.ArrayList;

/**
 * <p>电视剧、综艺、纪录片播放来源的适配器：来源的logo和名称（item_for_comefrom）</p>
 */
public class AdapterForSourceListTv extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<OneTvSourceInfo> list;

	public AdapterForSourceListTv(Context mContext, ArrayList<OneTvSourceInfo> list) {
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
			convertView = inflater.inflate(R.layout.item_for_comefrom, parent, false);
		}
		ImageView imgSource = (ImageView) convertView.findViewById(R.id.img_source_pic);
		TextView txtSource = (TextView) convertView.findViewById(R.id.txt_source_name);
		OneTvSourceInfo info = list.get(position);
		// logo与电影来源共用同一张对照表
		imgSource.setImageResource(AdapterForSourceListMovie.getLogoId(info.code));
		txtSource.setText(info.name);
		return convertView;
	}
}
