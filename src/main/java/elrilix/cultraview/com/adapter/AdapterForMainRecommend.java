package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneVideoInfo;

import java.util.ArrayList;

/**
 * <p>首页顶部轮播海报（Gallery）的适配器</p>
 * 每张海报(poster_url)占满屏幕宽度，高度为宽度的一半（海报为2:1的横图）。
 */
public class AdapterForMainRecommend extends BaseAdapter {
	Context mContext;
	ArrayList<OneVideoInfo> list;
	int screenW;

	public AdapterForMainRecommend(Context mContext, ArrayList<OneVideoInfo> list, int screenW) {
		this.mContext = mContext;
		this.list = list;
		this.screenW = screenW;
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
		ImageView imgPoster;
		if (convertView == null) {
			imgPoster = new ImageView(mContext);
			imgPoster.setLayoutParams(new Gallery.LayoutParams(screenW, screenW / 2));
			imgPoster.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imgPoster = (ImageView) convertView;
		}

		// 缓存中有海报则直接显示，否则先显示默认图再异步加载
		String url = list.get(position).poster_url;
		AdapterForMovieList.showImage(mContext, list, position, url, imgPoster, R.drawable.poster_heng);
		return imgPoster;
	}
}
