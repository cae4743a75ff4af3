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
 * <p>删除状态下的收藏列表适配器</p>
 * 和AdapterForMovieList一样显示海报和片名，海报上带删除标记（grid_item_delete），点击即删除。
 */
public class AdapterForMovieListDelete extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<OneVideoInfo> list;

	public AdapterForMovieListDelete(Context mContext, ArrayList<OneVideoInfo> list) {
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
			convertView = inflater.inflate(R.layout.grid_item_delete, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.txtName = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OneVideoInfo info = list.get(position);
		holder.txtName.setText(info.title);

		String url = info.media_thumbnail_url;
		AdapterForMovieList.showImage(mContext, list, position, url, holder.imgPic, R.drawable.default_movie_post);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgPic;
		TextView txtName;
	}
}
