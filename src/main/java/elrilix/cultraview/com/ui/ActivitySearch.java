/*
 * Search screen. The user types a keyword or taps one in the hot-keyword grid or the history grid,
 * and startSearch records it in history and opens ActivitySearchResult. A worker thread passes
 * listKeywordTemp to JsonData.getHotKeyword, and the handler copies it into the adapter's list
 * only on INT_KEYWORD_OK, so that list changes only on the UI thread. History is loaded from
 * Configuration in onCreate and written back after each search or clear. onCreate must call
 * getViews before initHistory, because initHistory notifies adapterHistory, which getViews
 * creates.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.util.JsonData;

import java.util.ArrayList;

/**
 * 搜索界面：输入关键字，或点热门关键字、历史记录，打开搜索结果（extra "keyword"）。
 * 历史记录由Configuration保存，最多12条，最新的在前。
 */
public class ActivitySearch extends Activity implements View.OnClickListener {
	EditText edtSearch;
	Button btnStartSearch;
	GridView gridHotKeywords, gridHistory;
	TextView txtClear;
	ImageView imgBack;
	/**
	 * Backing list of adapterKeyword; only the handler changes it.
	 */
	ArrayList<String> listKeyword = new ArrayList<String>();
	/**
	 * Passed to the worker thread's JsonData.getHotKeyword call; the handler copies its contents
	 * into listKeyword.
	 */
	ArrayList<String> listKeywordTemp = new ArrayList<String>();
	/**
	 * Backing list of adapterHistory, newest first; startSearch and the clear action keep it in
	 * step with Configuration.
	 */
	ArrayList<String> listHistory = new ArrayList<String>();
	ArrayAdapter<String> adapterKeyword, adapterHistory;
	Configuration config;
	private SystemParameter systemPara;

	/**
	 * Created on the UI thread, so the copy into listKeyword and notifyDataSetChanged run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.INT_KEYWORD_OK: // 热门关键字加载完成
				// Clearing before addAll replaces the old keywords instead of appending a second
				// batch.
				listKeyword.clear();
				listKeyword.addAll(listKeywordTemp);
				adapterKeyword.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		systemPara = (SystemParameter) getApplication();
		config = Configuration.getInstance(this);
		getViews();
		initHistory();
		getHotKeyword();
	}

	private void getViews() {
		edtSearch = (EditText) findViewById(R.id.edt_search);
		btnStartSearch = (Button) findViewById(R.id.btn_start_search);
		gridHotKeywords = (GridView) findViewById(R.id.grid_hot_keywords);
		gridHistory = (GridView) findViewById(R.id.grid_history);
		txtClear = (TextView) findViewById(R.id.txt_clear);
		imgBack = (ImageView) findViewById(R.id.img_back);
		btnStartSearch.setOnClickListener(this);
		txtClear.setOnClickListener(this);
		imgBack.setOnClickListener(this);

		// The adapters wrap these lists directly, so changing a list and calling
		// notifyDataSetChanged refreshes its grid.
		adapterKeyword = new ArrayAdapter<String>(this, R.layout.item_for_keyword, listKeyword);
		gridHotKeywords.setAdapter(adapterKeyword);
		gridHotKeywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search box is filled first because startSearch reads the keyword from
				// edtSearch.
				edtSearch.setText(listKeyword.get(position));
				startSearch();
			}
		});

		adapterHistory = new ArrayAdapter<String>(this, R.layout.item_for_keyword, listHistory);
		gridHistory.setAdapter(adapterHistory);
		gridHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edtSearch.setText(listHistory.get(position));
				startSearch();
			}
		});
	}

	private void initHistory() {
		listHistory.clear();
		ArrayList<String> list = config.getHistoryList();
		// A null saved history leaves the list empty.
		if (list != null) {
			listHistory.addAll(list);
		}
		adapterHistory.notifyDataSetChanged();
	}

	/**
	 * 在工作线程里取热门关键字，取完由handler（INT_KEYWORD_OK）显示
	 */
	private void getHotKeyword() {
		new Thread() {
			public void run() {
				String serverUrl;
				if (systemPara.isFormalSystem)
					serverUrl = Constant.URL_CONTENT_FORMAL_SERVER;
				else
					serverUrl = Constant.URL_CONTENT_TEST_SERVER;
				// Plain http to the content host that isFormalSystem selects.
				String url = "http://" + serverUrl
						+ "/mobile/api/v1/hot_keywords/size_12.json?intf_revision=0.0.20&platform=phone";
				JsonData.getHotKeyword(url, listKeywordTemp, handler);
			}
		}.start();
	}

	/**
	 * 关键字为空时提示；否则记入历史（放到最前，去掉重复，最多12条），打开搜索结果
	 */
	private void startSearch() {
		// Leading and trailing spaces are trimmed, so a box holding only spaces counts as blank.
		String keyword = edtSearch.getText().toString().trim();
		if (keyword.length() == 0) {
			ToastInfo.ShowToastTips(getString(R.string.keyword_not_be_blank), this);
			return;
		}
		// remove(Object) drops any earlier copy, so a repeated keyword moves to the front instead
		// of appearing twice. For example, history [b, a, c] and a search for "a" gives [a, b, c].
		listHistory.remove(keyword);
		listHistory.add(0, keyword);
		// Entries after the twelfth, the oldest ones, are dropped from the end.
		while (listHistory.size() > 12) {
			listHistory.remove(listHistory.size() - 1);
		}
		config.setHistoryList(listHistory, false);
		adapterHistory.notifyDataSetChanged();

		Intent intent = new Intent(this, ActivitySearchResult.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btnStartSearch) {
			startSearch();
		} else if (v == txtClear) { // 清空历史记录
			config.setHistoryList(null, true);
			listHistory.clear();
			adapterHistory.notifyDataSetChanged();
		} else if (v == imgBack) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so a login done on another screen shows up here: logged in
		// gives elrilix_bright, otherwise elrilix_hide.
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		if (!systemPara.isLogin)
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		else
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		super.onResume();
		// The TCAgent page start here and the page end in onPause use the same page name, so they
		// pair up.
		TCAgent.onPageStart(this, getResources().getString(R.string.search));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getResources().getString(R.string.search));
	}
}
