package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneVideoInfo;

import java.util.ArrayList;

/**
 * <p>专题列表的适配器（list_special_item）</p>
 * 每个专题显示图标、标题、描述、更新时间和影片数量。
 */
public class AdapterForSpecialList extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<OneVideoInfo> list;

	public AdapterForSpecialList(Context mContext, ArrayList<OneVideoInfo> list) {
		this.mContext = mContext;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_special_item, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtIntro = (TextView) convertView.findViewById(R.id.txt_movie_intro);
			holder.txtUpdateTime = (TextView) convertView.findViewById(R.id.update_time);
			holder.txtCount = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OneVideoInfo info = list.get(position);
		holder.txtName.setText(info.title);
		holder.txtIntro.setText(info.description_text);
		holder.txtUpdateTime.setText(info.created_at);
		holder.txtCount.setText(info.count);

		String url = info.media_thumbnail_url;
		AdapterForMovieList.showImage(mContext, list, position, url, holder.imgPic, R.drawable.default_movie_post);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgPic;
		TextView txtName, txtIntro, txtUpdateTime, txtCount;
	}
}
