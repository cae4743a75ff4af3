/*
 * Shows a set of category images plus a search button; each tap opens a list screen, passing a
 * video_type extra that names the category. onCreate calls getViews, which binds every image to
 * the one onClick and creates the DialogUtil that back presses use. onResume refreshes the login
 * icon and reports the page start to TCAgent, and onPause reports its end.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.SystemParameter;

public class ActivitySelectType extends Activity implements View.OnClickListener {
	ImageView imgSearch;
	ImageView layoutHotMovie;
	ImageView layoutTv;
	ImageView layoutCarton;
	ImageView layoutVariety;
	ImageView layoutDocumentary;
	ImageView layoutClassical;
	ImageView layoutSpecial;
	ImageView layoutTrailer;
	ImageView layoutOpen;
	ImageView layoutNews;
	ImageView layoutMV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_type);
		getViews();
	}

	private void getViews() {
		imgSearch = (ImageView) findViewById(R.id.search);
		layoutHotMovie = (ImageView) findViewById(R.id.layout_hot_movie);
		layoutTv = (ImageView) findViewById(R.id.layout_tv);
		layoutCarton = (ImageView) findViewById(R.id.layout_carton);
		layoutVariety = (ImageView) findViewById(R.id.layout_variety);
		layoutDocumentary = (ImageView) findViewById(R.id.layout_documentaries);
		layoutClassical = (ImageView) findViewById(R.id.layout_classical);
		layoutSpecial = (ImageView) findViewById(R.id.layout_special);
		layoutTrailer = (ImageView) findViewById(R.id.layout_trailer);
		layoutOpen = (ImageView) findViewById(R.id.layout_open);
		layoutNews = (ImageView) findViewById(R.id.layout_news);
		layoutMV = (ImageView) findViewById(R.id.layout_mv);
		imgSearch.setOnClickListener(this);
		layoutHotMovie.setOnClickListener(this);
		layoutTv.setOnClickListener(this);
		layoutCarton.setOnClickListener(this);
		layoutVariety.setOnClickListener(this);
		layoutDocumentary.setOnClickListener(this);
		layoutClassical.setOnClickListener(this);
		layoutSpecial.setOnClickListener(this);
		layoutTrailer.setOnClickListener(this);
		layoutOpen.setOnClickListener(this);
		layoutNews.setOnClickListener(this);
		layoutMV.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		// Created here so that onBackPressed always finds it ready.
		dialogUtil = new DialogUtil(this);
	}

	@Override
	protected void onResume() {
		// Looked up on every resume, so a login state changed on another screen is shown on
		// return.
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		SystemParameter app = (SystemParameter) getApplication();
		if (!app.isLogin)
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		else
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		super.onResume();
		TCAgent.onPageStart(this,getResources().getString(R.string.cinema));
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this,getResources().getString(R.string.cinema));
	}
	
	@Override
	public void onClick(View v) {
		// The tapped view is found by reference comparison against each field. A view matching
		// none of them starts nothing.
		if (imgSearch == v) {
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		} else if (layoutHotMovie == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "movie");
			startActivity(intent);
		} else if (layoutTv == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "tv");
			startActivity(intent);
		} else if (layoutCarton == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "cartoon");
			startActivity(intent);
		} else if (layoutVariety == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "variety");
			startActivity(intent);
		} else if (layoutDocumentary == v) {
			// Documentary, open, news and mv go to ActivityMVList, special goes to
			// ActivitySpecialList, and the others go to ActivityVideoList.
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "documentary");
			startActivity(intent);
		} else if (layoutClassical == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "classical");
			startActivity(intent);
		} else if (layoutSpecial == v) {
			Intent intent = new Intent(this, ActivitySpecialList.class);
			intent.putExtra("video_type", "special");
			startActivity(intent);
		} else if (layoutTrailer == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "trailer");
			startActivity(intent);
		} else if (layoutOpen == v) {
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "open");
			startActivity(intent);
		} else if (layoutNews == v) {
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "news");
			startActivity(intent);
		} else if (layoutMV == v) {
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "mv");
			startActivity(intent);
		}
	}

	/**
	 * Tips(退出)
	 */
	DialogUtil dialogUtil;
	@Override
	public void onBackPressed() {
		 // super is not called, so back does not finish this screen directly; DialogUtil's exit
		 // dialog is shown instead.
		 dialogUtil.showDialogExit(true);
	}

}
