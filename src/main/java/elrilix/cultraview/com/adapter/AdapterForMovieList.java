package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.util.AsyncTaskForGrid;
import elrilix.cultraview.com.util.ImageCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * <p>影片列表（Grid）的适配器：每项显示海报缩略图和片名</p>
 * isSpecial为true时（专题、MV、新闻等横图）使用grid_special_item，否则使用grid_item。
 */
public class AdapterForMovieList extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<OneVideoInfo> list;
	boolean isSpecial;

	public AdapterForMovieList(Context mContext, ArrayList<OneVideoInfo> list, boolean isSpecial) {
		this.mContext = mContext;
		this.list = list;
		this.isSpecial = isSpecial;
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
			if (isSpecial) {
				convertView = inflater.inflate(R.layout.grid_special_item, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.grid_item, parent, false);
			}
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.txtName = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OneVideoInfo info = list.get(position);
		holder.txtName.setText(info.title);

		// 默认图：横图用poster_heng，竖图用default_movie_post
		int idDefault = isSpecial ? R.drawable.poster_heng : R.drawable.default_movie_post;
		String url = info.media_thumbnail_url;
		showImage(mContext, list, position, url, holder.imgPic, idDefault);
		return convertView;
	}

	/**
	 * 缓存中有图片则直接显示，否则先显示默认图再异步加载（同一地址正在加载时不再重复请求）；
	 * 各列表适配器共用
	 */
	static void showImage(Context mContext, ArrayList<OneVideoInfo> list, int position, String url,
			ImageView img, int idDefault) {
		SoftReference<Bitmap> ref = ImageCache.imagesCache.get(url);
		if (ref != null && ref.get() != null) {
			img.setImageBitmap(ref.get());
			img.setTag(null);
		} else if (url == null || url.length() == 0) {
			img.setImageResource(idDefault);
			img.setTag(null);
		} else if (!url.equals(img.getTag())) {
			img.setImageResource(idDefault);
			new AsyncTaskForGrid(list, position, url, img, mContext).execute();
		}
	}

	static class ViewHolder {
		ImageView imgPic;
		TextView txtName;
	}
}
