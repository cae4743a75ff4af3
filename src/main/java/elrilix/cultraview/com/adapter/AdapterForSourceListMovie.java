package elrilix.cultraview.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneMovieSourceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>电影播放来源的适配器：来源的logo和名称（item_for_comefrom）</p>
 */
public class AdapterForSourceListMovie extends BaseAdapter {
	/** 来源代码 -> logo图片，没有对应logo的来源用logo_no */
	static final HashMap<String, Integer> mapLogo = new HashMap<String, Integer>();
	static {
		mapLogo.put("56", R.drawable.logo_56);
		mapLogo.put("bili", R.drawable.logo_bili);
		mapLogo.put("cntv", R.drawable.logo_cntv);
		mapLogo.put("funshion", R.drawable.logo_funshion);
		mapLogo.put("letv", R.drawable.logo_letv);
		mapLogo.put("m1905", R.drawable.logo_m1905);
		mapLogo.put("qiyi", R.drawable.logo_qiyi);
		mapLogo.put("qq", R.drawable.logo_qq);
		mapLogo.put("sina", R.drawable.logo_sina);
		mapLogo.put("sohu", R.drawable.logo_sohu);
		mapLogo.put("tudou", R.drawable.logo_tudou);
		mapLogo.put("tv189", R.drawable.logo_tv189);
		mapLogo.put("youku", R.drawable.logo_youku);
	}

	/** 来源代码对应的logo（不区分大小写） */
	static int getLogoId(String code) {
		if (code != null) {
			Integer id = mapLogo.get(code.toLowerCase());
			if (id != null) {
				return id;
			}
		}
		return R.drawable.logo_no;
	}

	LayoutInflater inflater;
	ArrayList<OneMovieSourceInfo> list;

	public AdapterForSourceListMovie(Context mContext, ArrayList<OneMovieSourceInfo> list) {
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
		OneMovieSourceInfo info = list.get(position);
		imgSource.setImageResource(getLogoId(info.code));
		txtSource.setText(info.name);
		return convertView;
	}
}
