/*
 * Remote-control screen that pushes one chosen video to a server at a given IP, then relays
 * playback keys and volume changes to it. onCreate reads the intent extras and wires the buttons.
 * It shows the thumbnail from cache or loads it in the background, starts a CommunicateThread
 * stored on the SystemParameter application object, and sets up the volume bar. The thread reports
 * back through myHandler: success triggers sendVideo, which builds an ampersand-joined key, and
 * failure shows a dialog that closes the screen. Every outgoing message goes through systemPara,
 * which holds the current connection thread.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.communicate.CommunicateThread;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.util.AsyncTaskForGrid;
import elrilix.cultraview.com.util.ImageCache;

public class ActivityCommunicateElrilix extends Activity implements
		View.OnClickListener {
	private final static String TAG = "ActivityCommunicateElrilix";
	private String videoId;
	private String videoTitle;
	private String videoThumbnailUrl;
	private String videoCategoryId;
	private String videoCategoryCode;
	private String videoProvider;
	private String videoEpisode;
	private String serverIp;
	private String serverName;
	private Bitmap bitmapVideoPic;
	private SeekBar volumeSeek;
	private int volumeValue = 3;
	private ImageView imgVideoPic;
	private SystemParameter systemPara;
	private Configuration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communicate_elrilix);
		// The cast only works if the manifest declares SystemParameter as the application class;
		// otherwise it throws ClassCastException.
		systemPara = (SystemParameter) getApplication();
		// receiverIntent must run first, because initView, getVideoPic and connectServer all read
		// the fields it fills.
		receiverIntent();
		initView();
		getVideoPic();
		connectServer();
		initVolumeSeek();
	}

	@Override
	public void onClick(View v) {
		// The four transport buttons map to left, enter, back and right key codes. Ids without a
		// case send nothing.
		switch (v.getId()) {
		case R.id.bf:
			systemPara.prepareMsgKey(Constant.KEY_LEFT);
			break;
		case R.id.play:
			systemPara.prepareMsgKey(Constant.KEY_ENTER);
			break;
		case R.id.stop:
			systemPara.prepareMsgKey(Constant.KEY_BACK);
			break;
		case R.id.ff:
			systemPara.prepareMsgKey(Constant.KEY_RIGHT);
			break;
		}
	}

	private void receiverIntent() {
		Intent in = getIntent();
		// Missing extras come back as null; sendVideo needs video_category_id to be present, since
		// it calls equalsIgnoreCase on it.
		videoId = in.getStringExtra("id");
		videoTitle = in.getStringExtra("title");
		videoThumbnailUrl = in.getStringExtra("media_thumbnail_url");
		videoCategoryId = in.getStringExtra("video_category_id");
		videoCategoryCode = in.getStringExtra("video_category_code");
		videoProvider = in.getStringExtra("video_provider");
		videoEpisode = in.getStringExtra("video_episode");
		serverIp = in.getStringExtra("ip");
		serverName = in.getStringExtra("name");
	}

	private void initView() {
		ImageView imgPrev = (ImageView) findViewById(R.id.prev);
		imgPrev.setOnClickListener(this);
		ImageView imgBf = (ImageView) findViewById(R.id.bf);
		imgBf.setOnClickListener(this);
		ImageView imgPlay = (ImageView) findViewById(R.id.play);
		imgPlay.setOnClickListener(this);
		ImageView imgStop = (ImageView) findViewById(R.id.stop);
		imgStop.setOnClickListener(this);
		ImageView imgFf = (ImageView) findViewById(R.id.ff);
		imgFf.setOnClickListener(this);
		ImageView imgNext = (ImageView) findViewById(R.id.next);
		imgNext.setOnClickListener(this);

		imgVideoPic = (ImageView) findViewById(R.id.img_video_pic);
		TextView title = (TextView) findViewById(R.id.communicate_title);
		title.setText(videoTitle);
		TextView server = (TextView) findViewById(R.id.show_server);
		server.setText("正在“" + serverName + "”上播放此影片");
	}

	private void getVideoPic() {
		// The cache entry is a reference whose get() can return null after the bitmap is
		// reclaimed, so both the entry and its target are checked before reuse.
		if (ImageCache.imagesCache.get(videoThumbnailUrl) != null
				&& ImageCache.imagesCache.get(videoThumbnailUrl).get() != null) {
			imgVideoPic.setImageBitmap(ImageCache.imagesCache.get(
					videoThumbnailUrl).get());
		} else {
			// On a cache miss, the URL and target view are handed to a background task instead of
			// being loaded on the UI thread.
			AsyncTaskForGrid myAsync = new AsyncTaskForGrid(null, 0,
					videoThumbnailUrl, imgVideoPic, this);
			myAsync.execute();
		}
	}

	// 1: connected, send the video; 0: connection failed
	private Handler myHandler = new Handler() {
		// This handler is created while the activity is constructed on the main thread, so
		// sendVideo and the dialog run on the UI thread even though the messages come from
		// CommunicateThread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_CONNECT_SERVER_SUCCESS:
				sendVideo();
				break;
			case Constant.MSG_CONNECT_SERVER_ERROR:
				showConnectErrorDialog();
				break;
			}
		}
	};

	private void sendVideo() {
		// map the video category id to the resource category sent to the server
		String resourceCategory = "0";
		// For example, category id "12" gives "4", "3" gives "2", and an unlisted id such as "5"
		// keeps the default "0".
		if (videoCategoryId.equalsIgnoreCase("1"))
			resourceCategory = "1";
		else if (videoCategoryId.equalsIgnoreCase("2")
				|| videoCategoryId.equalsIgnoreCase("3"))
			resourceCategory = "2";
		else if (videoCategoryId.equalsIgnoreCase("9")
				|| videoCategoryId.equalsIgnoreCase("11"))
			resourceCategory = "3";
		else if (videoCategoryId.equalsIgnoreCase("7")
				|| videoCategoryId.equalsIgnoreCase("12")
				|| videoCategoryId.equalsIgnoreCase("14")
				|| videoCategoryId.equalsIgnoreCase("17"))
			resourceCategory = "4";
		else if (videoCategoryId.equalsIgnoreCase("10"))
			resourceCategory = "5";
		else if (videoCategoryId.equalsIgnoreCase("4")
				|| videoCategoryId.equalsIgnoreCase("13"))
			resourceCategory = "6";

		String token = "";
		// The token is the stored user name when logged in; otherwise the server IP is used.
		if (systemPara.isLogin) {
			configuration = Configuration.getInstance(this);
			token = configuration.getUserName();
		} else
			token = serverIp;
		// For example, id "42", category "3", provider "p", episode "1", title "T" and token "u"
		// give "42&2&p&1&T&u".
		String key = videoId + "&" + resourceCategory + "&" + videoProvider
				+ "&" + videoEpisode + "&" + videoTitle + "&" + token;
		// The length passed here is the string's char count.
		systemPara.prepareMsgVideoSend(0, key.length(), key);
	}

	private void connectServer() {
		doConnect(serverIp);
	}

	private void doConnect(String strIP) {
		// The previous thread is only flagged to stop, not waited for, before its replacement
		// takes the shared slot.
		if (systemPara.mCommunicateThread != null) {
			systemPara.mCommunicateThread.isStopThread = true;
		}
		systemPara.mCommunicateThread = new CommunicateThread(systemPara,
				myHandler, strIP);
		systemPara.mCommunicateThread.start();
	}

	private void showVideoPicture() {
		int imgWidth = bitmapVideoPic.getWidth();
		int imgHeight = bitmapVideoPic.getHeight();
		float imgRatio = (imgWidth * 100) / imgHeight;
		int imgDpi = bitmapVideoPic.getDensity();

		LinearLayout linearImage = (LinearLayout) findViewById(R.id.linear_video_img);
		int viewWidth = linearImage.getWidth();
		int viewHeight = (linearImage.getHeight()) * 2 / 3;
		float viewRatio = (viewWidth * 100) / viewHeight;
		Log.d(TAG, "VIEW W:" + viewWidth + " H:" + viewHeight);
		float scale = 1;
		if (imgRatio > viewRatio) {
			scale = (imgWidth * 100) / (viewWidth);
		} else {
			scale = (imgWidth * 100) / (viewHeight);
		}
		imgDpi = (int) ((imgDpi * scale) / 100);
		bitmapVideoPic.setDensity(imgDpi);
		imgVideoPic.setBackgroundDrawable(new BitmapDrawable(bitmapVideoPic));
	}

	private void initVolumeSeek() {
		volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
		// The initial setProgress sends nothing, because the listener is attached afterwards and
		// it also ignores changes not made by the user.
		volumeSeek.setProgress(volumeValue);
		volumeSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only drags by the user send a volume message, so setting the progress
						// from code does not echo back to the server.
						if (fromUser){
							volumeValue = progress;
							systemPara.prepareMsgVolume(volumeValue);
						}

					}
				});
	}

	private void showConnectErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("与" + serverName + "连接失败请重试");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// OK closes the screen and offers no retry, so the user must reopen it to try to
				// connect again.
				ActivityCommunicateElrilix.this.finish();
			}
		});
		builder.create().show();
	}
}
