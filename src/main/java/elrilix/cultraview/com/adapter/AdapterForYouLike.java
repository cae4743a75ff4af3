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
 * <p>“你可能喜欢”的适配器（item_for_maybe_like）</p>
 * 每项显示缩略图、片名和评分；没有评分（空或"null"）时评分一行留空。
 */
public class AdapterForYouLike extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<OneVideoInfo> list;
	String sRating;

	public AdapterForYouLike(Context mContext, ArrayList<OneVideoInfo> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		sRating = mContext.getResources().getString(R.string.recom_pf);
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
			convertView = inflater.inflate(R.layout.item_for_maybe_like, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtRating = (TextView) convertView.findViewById(R.id.txt_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OneVideoInfo info = list.get(position);
		holder.txtName.setText(info.title);
		String rating = info.rating;
		if (rating != null && rating.length() > 0 && !rating.equals("null")) {
			holder.txtRating.setText(sRating + " " + rating);
		} else {
			holder.txtRating.setText("");
		}

		String url = info.media_thumbnail_url;
		AdapterForMovieList.showImage(mContext, list, position, url, holder.imgPic, R.drawable.default_movie_post);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgPic;
		TextView txtName, txtRating;
	}
}
