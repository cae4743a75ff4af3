/*
 * Runs a settings screen that swaps three layouts inside one activity: the main settings page, an
 * about page and a feedback form. SHOW_NOW records which layout is showing, and onClick and
 * onBackPressed branch on it. Each return to the main page re-inflates activity_setting and
 * re-binds views through getTopViews and setUserInfo, because setContentView replaces the whole
 * view tree. Version checks, update downloads and feedback posts run on worker threads. Those
 * threads report back through message codes to the handler, which shows dialogs via CreatDialog on
 * the main thread.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.login_util.myLogin;
import elrilix.cultraview.com.update.CheckVersion;
import elrilix.cultraview.com.update.DownloadFileThread;
import elrilix.cultraview.com.util.JsonData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Implements OnCheckedChangeListener itself only for the five feedback category boxes; the other
 * checkboxes get their own anonymous listeners.
 */
public class ActivitySetting extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private TextView txtVersionNumber = null;
	private TextView txtCurrentUser = null;
	private TextView txtLogin = null;
	private TextView txtSignUp = null;
	private View txtToElrilix = null;
	private ImageView imgBack = null;

	private CheckBox checkAutoLogin = null;
	private CheckBox checkRememberPassword = null;
	private CheckBox check_push_set = null;
	private ImageView imgElrilix = null;
	
	private View about_elrilix=null;
	private View feedback=null;
	private CheckBox feedback_box=null;
	private CheckBox advice_box=null;
	private CheckBox src_need_box=null;
	private CheckBox new_user_box=null;
	private CheckBox others_box=null;
	private EditText question_edit=null;
	private EditText phone_edit=null;
	private EditText qq_edit=null;
	private EditText email_edit=null;
	private Button send_it=null;
	private ProgressDialog mProgressDialog;
	
	private String sCurrentUser;
	private String sLogin;
	private String sCancelLogin;
	private String sUserNotLogin;
	
	/**
	 * Page ids stored in SHOW_NOW; they decide which view fields onClick compares against, since
	 * fields bound for one layout go stale after another is inflated.
	 */
	private final int TOP=1;
	private final int ABOUT=2;
	private final int FEEDBACK = 3;
	private int SHOW_NOW=TOP;
	private String question;
	private String phone;
	private String qq;
	private String email;
	private String question_title;
	/**
	 * Category sent with feedback, 1 to 5, one per category box, set in onCheckedChanged.
	 */
	private int feedback_category_id=1;
	/**
	 * The feedback codes reach the handler's switch alongside the Constant message codes and
	 * CreatDialog's switch alongside the dialog ids 0 to 3, so all of these values must stay
	 * distinct.
	 */
	private static final int FEEDBACK_SUCCESS=4;
	private static final int FEEDBACK_FAIL=5;
	private static final int FEEDBACK_NO_MSG=6;
	private static final int DIALOG_FIND_VERSION =0;
    private static final int DIALOG_UPATE_ERROR = 1;
    private static final int DIALOG_UPDATEING = 2;
    private static final int DIALOG_NO_NEW = 3;
    
	private Configuration configuration = null;
	private SystemParameter systemPara;
	
	private DialogUtil dialogUtil;
	
	private View check_new;
	/**
	 * Set when login or sign-up is tapped so the next onResume rebuilds the main page and shows
	 * the new login state.
	 */
	private boolean refresh=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application object is cast to SystemParameter and holds the login flag, session key,
		// version and server choice used throughout.
		super.onCreate(savedInstanceState);
		systemPara = (SystemParameter) getApplication();
		setContentView(R.layout.activity_setting);

		// getTopViews binds the views, but setUserInfo also needs configuration and the label
		// strings, which initSomeData loads in between.
		getTopViews();
		initSomeData();
		setUserInfo();
	}
	
	/**
	 * Appends the current version to the label's existing text, e.g. "Version" and "1.2" give
	 * "Version 1.2"; it needs setAboutView to have bound txtVersionNumber first.
	 */
	private void init()
	{
		txtVersionNumber.setText(txtVersionNumber.getText()+" "+systemPara.versionNum);
	}
	
	private void initSomeData() {
		dialogUtil = new DialogUtil(ActivitySetting.this);
		configuration = Configuration.getInstance(this);
		sUserNotLogin = getResources().getString(R.string.current_user_not_login);
		sCancelLogin = getResources().getString(R.string.cancel_login);
		sCurrentUser = getResources().getString(R.string.current_user);
		sLogin = getResources().getString(R.string.login);
	}

	/**
	 * Also resets SHOW_NOW to TOP, so every caller that re-inflates the main layout returns the
	 * page state to TOP.
	 */
	private void getTopViews() {
		SHOW_NOW=TOP;
		txtCurrentUser = (TextView) findViewById(R.id.txt_current_user);
		txtLogin = (TextView) findViewById(R.id.txt_login);
		txtLogin.setOnClickListener(this);
		txtSignUp = (TextView) findViewById(R.id.txt_signup);
		txtSignUp.setOnClickListener(this);
		checkAutoLogin = (CheckBox) findViewById(R.id.check_auto_login);
		checkRememberPassword = (CheckBox) findViewById(R.id.check_remember_password);
		check_push_set = (CheckBox) findViewById(R.id.check_push_set);
		about_elrilix=findViewById(R.id.about_elrilix);
		feedback=findViewById(R.id.feedback);
		about_elrilix.setOnClickListener(this);
		feedback.setOnClickListener(this);
		imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		
		// This listener is attached before setUserInfo calls setChecked with the stored value. If
		// that value differs from the box's current state, the listener fires and calls resumePush
		// or stopPush again.
		check_push_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
					configuration.setPushStatus(isChecked);
				} else {
					JPushInterface.stopPush(getApplicationContext());
					configuration.setPushStatus(isChecked);
				}
			}
		});
	}
	
	/**
	 * onRestart has no initSomeData call; configuration and the label strings from onCreate are
	 * still held.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		setContentView(R.layout.activity_setting);
		getTopViews();
		setUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate (TOP, refresh false) does nothing. A resume after
		// tapping login or sign-up rebuilds the page and clears refresh.
		if (SHOW_NOW==TOP&&!refresh) {
		} else {
			setContentView(R.layout.activity_setting);
			getTopViews();
			setUserInfo();
			refresh=false;
		}
		// onPageStart here and onPageEnd in onPause bracket the time the screen is visible, under
		// the same page name.
		TCAgent.onPageStart(this, getResources().getString(R.string.setting));
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();	
		TCAgent.onPageEnd(this, getResources().getString(R.string.setting));
	}

	/**
	 * Reads all state from configuration and systemPara, so it must run after the layout is
	 * inflated and getTopViews has bound the views.
	 */
	private void setUserInfo() {
		if (!systemPara.isLogin) {
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		}

		// 初始化推送设置
		final boolean isPush = configuration.isPush();
		check_push_set.setChecked(isPush);

		if (systemPara.isLogin) {
			// The remember-password and auto-login boxes are set before their listeners are
			// attached, so restoring the stored state does not write it back.
			boolean isAutoLogin = configuration.isAutoLogin();
			checkAutoLogin.setChecked(isAutoLogin);
			// 初始化保存用户名、密码按钮状态
			final boolean isRemmenberPasd = configuration.isRememberPassword();
			checkRememberPassword.setChecked(isRemmenberPasd);
			checkRememberPassword
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
						{
							Log.e("isRememberPassword", "isChecked="+isChecked);
							configuration.setRememberPassword(isChecked);
							
						}
					});

			// 自动登录 点击事件
			checkAutoLogin
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							Log.e("setAutoLogin", "isChecked="+isChecked);
							configuration.setAutoLogin(isChecked);
						}
					});
			// The label becomes the "current user" string plus the stored user name, and the login
			// button switches to the cancel-login text.
			String userName = configuration.getUserName();
			txtCurrentUser.setText(sCurrentUser + " " + userName);
			txtLogin.setText(sCancelLogin);

		} else {
			txtCurrentUser.setText(sUserNotLogin);
		}
	}

	/**
	 * Views are compared by identity. Only the branch for the current SHOW_NOW is checked, so a
	 * stale field from another layout is never matched.
	 */
	@Override
	public void onClick(View v) {
		if(SHOW_NOW==TOP){
			if (v == txtSignUp) {
				// Sign-up and login both set refresh, so the next onResume rebuilds the page after
				// the other activity returns.
				refresh=true;
				Intent i = new Intent(this, ActivityRegister.class);
				startActivity(i);
			} else if (v == txtLogin) {
				refresh=true;
				if (systemPara.isLogin) {
					// Logout only changes the in-memory login flag and the labels. Unchecking
					// auto-login runs its listener, if attached, which stores false in
					// configuration.
					txtCurrentUser.setText(sUserNotLogin);
					txtLogin.setText(sLogin);
					systemPara.isLogin = false;
					checkAutoLogin.setChecked(false);
					imgElrilix.setImageResource(R.drawable.elrilix_hide);
				} else {
					Intent i = new Intent(this, MainActivityLogin.class);
					startActivity(i);
				}

			}else if(v==about_elrilix)
	    	{
	    		// setContentView must come before setAboutView and init, because they look up
	    		// views in the about layout.
	    		setContentView(R.layout.about);		
	    		setAboutView();
	    		init();
	    	}
			else if(v==feedback)
			{
				setContentView(R.layout.feedback);		
	    		setFeedBackView();
			}
		}
		else if(SHOW_NOW==ABOUT)
		{
			if(v==imgBack)
			{
				setContentView(R.layout.activity_setting);
	    		getTopViews();
	    		setUserInfo();
			}else if(v==check_new){
				
				 //版本检测开始的时候提示对话框
				dialogUtil.showDialogLoading(true);
				// Shows a loading dialog, then checks the version on a new thread. The result
				// comes back as INT_CHECK_VERSION_NEW or INT_CHECK_VERSION_NOR, and both handler
				// cases hide the loading dialog.
				Runnable runnable = new CheckVersion(systemPara,handler,getApplicationContext());
		    	Thread thread = new Thread(runnable);
		    	thread.start();
			}else if(v==txtToElrilix){
				
				try {
					Uri uri = Uri.parse("http://www.vendor.example/");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
			   } catch (Exception e) {
			   }
			}
		}
		else if(SHOW_NOW==FEEDBACK)
		{
			if(v==imgBack)
			{
				setContentView(R.layout.activity_setting);
	    		getTopViews();
	    		setUserInfo();
			}else if(v==send_it){
				// The loading dialog is shown before validation; CreatDialog hides it again on
				// every path, including the too-short message case.
				dialogUtil.showDialogLoading(true);
				SendQuestion();
			}
		}

	}
	
	/**
	 * Needs at least 5 characters: "abcd" opens the no-message dialog and stops, while "abcde"
	 * goes on. Phone, QQ and email are read here on the main thread, because the posting thread
	 * only reads the fields.
	 */
	private void SendQuestion()
	{
		question = question_edit.getText().toString(); 
		if(question.length()<5)
		{
			CreatDialog(FEEDBACK_NO_MSG);
			return;
		}
		phone = phone_edit.getText().toString(); 
		qq = qq_edit.getText().toString(); 
		email = email_edit.getText().toString(); 
		postData();
		
	}
	
	/**
	 * Posts the feedback on a new thread and reports only through the handler, so dialogs are
	 * shown on the main thread.
	 */
	private void postData(){
		new Thread(){
			@Override
			public void run() {
				// Prepares a Looper for this worker thread; the existing comment below explains
				// how it ends.
				Looper.prepare();
				String serverUrl = "";
				// isFormalSystem picks the production host, otherwise the test host; the rest of
				// the URL is fixed.
				if (systemPara.isFormalSystem) {
					serverUrl = "api.prod.example";
				}else {
					serverUrl = "api.test.example";
				}
				String destUrl = "https://"+serverUrl+"/mobile/api/v1/feedbacks/add_feedback.json?no=123456&intf_revision=0.0.20&platform=phone&app_id=YOUR_APP_ID";
			    HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
	
				// Sends the session key, title from the chosen category box, description, contact
				// fields and category id as a form. question_title is null if no category has ever
				// been checked.
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("user_session_key", systemPara.userSessionKey));
				params.add(new BasicNameValuePair("title", question_title));
				params.add(new BasicNameValuePair("desc", question));
				params.add(new BasicNameValuePair("phone", phone));
				params.add(new BasicNameValuePair("qq", qq));
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("feedback_category_id", feedback_category_id+""));
						
				// Any exception during encoding, sending or parsing is reported as FEEDBACK_FAIL,
				// like a bad status.
				try {
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse httpResponse = myLogin.getNewHttpClient().execute(httpRequest);
					// Success needs both HTTP 200 and a parsed status of "success"; a 200 with any
					// other status counts as failure.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					{
						String status = JsonData.getFeedBakStatus(httpResponse.getEntity().getContent());
						if (status.equals("success")) {
							handler.sendEmptyMessage(FEEDBACK_SUCCESS);
						} else {						
							handler.sendEmptyMessage(FEEDBACK_FAIL);
						}
					}else {
						Log.e("WZX", "code = " + httpResponse.getStatusLine().getStatusCode());
						handler.sendEmptyMessage(FEEDBACK_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FEEDBACK_FAIL);
				}
				// 结果已交给handler，结束本线程的消息循环
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}
	
	/**
	 * Binds the feedback layout and sets SHOW_NOW, so it must run right after
	 * setContentView(R.layout.feedback).
	 */
	private	void setFeedBackView()
	{
		SHOW_NOW=FEEDBACK;
		imgBack = (ImageView) findViewById(R.id.img_back);
		feedback_box=(CheckBox) findViewById(R.id.feedback_box);
		advice_box=(CheckBox) findViewById(R.id.advice_box);
		src_need_box=(CheckBox) findViewById(R.id.src_need_box);
		new_user_box=(CheckBox) findViewById(R.id.new_user_box);
		others_box=(CheckBox) findViewById(R.id.others_box);
		question_edit=(EditText) findViewById(R.id.question_edit);
		phone_edit=(EditText) findViewById(R.id.phone_edit);
		qq_edit=(EditText) findViewById(R.id.qq_edit);
		email_edit=(EditText) findViewById(R.id.email_edit);
		send_it=(Button) findViewById(R.id.send_it);
		imgBack.setOnClickListener(this);
		send_it.setOnClickListener(this);
		
		// The listeners are attached before the first box is checked, so checking it runs
		// onCheckedChanged and sets category 1 and its title as the default.
		feedback_box.setOnCheckedChangeListener(this);
		advice_box.setOnCheckedChangeListener(this);
		src_need_box.setOnCheckedChangeListener(this);
		new_user_box.setOnCheckedChangeListener(this);
		others_box.setOnCheckedChangeListener(this);
		feedback_box.setChecked(true);
	}
	
	/**
	 * imgBack has the same id in the about and feedback layouts, so each setter rebinds the field
	 * for its own layout.
	 */
	private	void setAboutView()
	{
		SHOW_NOW=ABOUT;
		txtVersionNumber = (TextView) findViewById(R.id.txt_version_number);
		imgBack = (ImageView) findViewById(R.id.img_back);
		check_new=findViewById(R.id.check_new);
		txtToElrilix = findViewById(R.id.txt_to_elrilix);
		txtToElrilix.setOnClickListener(this);
		check_new.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}
	
	/**
	 * Hides the loading dialog first, because each result path arrives here and the loading dialog
	 * must not stay on top.
	 */
	private void CreatDialog(int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetting.this); 		
		dialogUtil.showDialogLoading(false);
		switch (id)  
        {  
		
        case DIALOG_FIND_VERSION:  
        	builder.setTitle(R.string.softupdate);
        	StringBuffer updateMessage = new StringBuffer();
        	updateMessage.append("当前版本: ");
        	updateMessage.append(systemPara.versionNum);
        	updateMessage.append(", ");
        	updateMessage.append("发现新版本: ");
        	// Reads the version info that CheckVersion has stored statically, so this case is
        	// valid only after a check has reported a new version.
        	updateMessage.append(CheckVersion.versionInfo.getVersion());
        	updateMessage.append(", ");
        	updateMessage.append("发布于");
        	updateMessage.append(CheckVersion.versionInfo.getReleaseTime());
        	updateMessage.append(", ");
        	updateMessage.append("是否更新?");
        	builder.setMessage(updateMessage);
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  							   						
					downloadFile();		
                }  
            });  
            // Declining only sets isHasNewVersion to true; nothing is downloaded.
            builder.setNegativeButton(R.string.pauseupdate, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                	systemPara.isHasNewVersion = true;
                }  
            });  
            break;  
        case DIALOG_NO_NEW:  
        	builder.setTitle(R.string.softupdate);  
            builder.setMessage(R.string.soft_is_new);  
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                }  
            });
            break;

        case DIALOG_UPATE_ERROR:  
        	builder.setTitle(R.string.softupdate);  
            builder.setMessage(R.string.faileddownload);  
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                }  
            });  
            
            break;  
            
        // Creates the horizontal progress dialog, stores it in mProgressDialog and returns early,
        // so the AlertDialog builder is never shown for this case.
        case DIALOG_UPDATEING:  
        	mProgressDialog = new ProgressDialog(this);
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setMessage("正在下载更新");
    		mProgressDialog.setCancelable(false);
    		mProgressDialog.show();
        	return;
        	
        case FEEDBACK_SUCCESS:  
        	builder.setTitle(R.string.feedback);  
            builder.setMessage(R.string.feedback_success);  
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                	// After a successful send, OK returns to the main page and rebinds its views;
                	// the failure dialogs leave the form open.
                	setContentView(R.layout.activity_setting);
    	    		getTopViews();
    	    		setUserInfo();
                }  
            });  
            
            break; 
            
        case FEEDBACK_FAIL:  
        	builder.setTitle(R.string.feedback);  
            builder.setMessage(R.string.feedback_fail);  
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                }  
            });  
            break;
            
       case FEEDBACK_NO_MSG:  
       	   builder.setTitle(R.string.feedback);  
           builder.setMessage(R.string.feedback_no_msg);  
           builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
               public void onClick(DialogInterface dialog, int whichButton) {  
               }  
           });  
           break;
            
         
        }  
		// Every case except DIALOG_UPDATEING reaches here and shows the built dialog.
		builder.create().show();
	}
	
	private void downloadFile()
	{
		// The progress dialog must exist before the thread starts, because the thread is given
		// mProgressDialog directly.
		CreatDialog(DIALOG_UPDATEING);
		DownloadFileThread mDownloadFileThread = new DownloadFileThread(handler,mProgressDialog);
		mDownloadFileThread.start();
	}
	
	/**
	 * Opens the file at external storage /Download/ plus Constant.UPATE_NAME with the
	 * package-archive type, so the system installer handles it; the file must already be there.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/"+Constant.UPATE_NAME;
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/*创建一个Handler对象来处理，工作线程传递过来的消息*/
    private Handler handler = new Handler(){
		// Runs on the main thread, because the Handler is created in a field initializer during
		// activity construction. Worker threads can therefore post codes here and UI work stays on
		// the main thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.INT_UPDATE_SUCCESS:
				mProgressDialog.dismiss();
				update();
				break;
			case Constant.INT_CHECK_VERSION_NEW:
				dialogUtil.showDialogLoading(false);
				CreatDialog(DIALOG_FIND_VERSION);
				break;
			case Constant.INT_CHECK_VERSION_NOR:
				dialogUtil.showDialogLoading(false);
				CreatDialog(DIALOG_NO_NEW);
				break;
			case Constant.INT_UPDATE_ERROR:
				mProgressDialog.dismiss();
				CreatDialog(DIALOG_UPATE_ERROR);
				break;
			case FEEDBACK_SUCCESS:
				CreatDialog(FEEDBACK_SUCCESS);
				break;
			case FEEDBACK_FAIL:
				CreatDialog(FEEDBACK_FAIL);
				break;
            // Starts a fresh version check on request, first clearing isHasNewVersion; the answer
            // comes back here as one of the check result codes.
            case Constant.INT_CHECK_VERSION_BEGIN:
            	systemPara.isHasNewVersion = false;
				Runnable runnable = new CheckVersion(systemPara,handler,getApplicationContext());
		    	Thread thread = new Thread(runnable);
		    	thread.start();
                break;
			} 
		};
		
    };
	
	@Override
	public void onBackPressed() {
		// On the about or feedback page, Back returns to the main settings page instead of
		// leaving; on the main page it shows the exit dialog.
		if((SHOW_NOW==ABOUT)||(SHOW_NOW==FEEDBACK))//返回按钮
		{
			setContentView(R.layout.activity_setting);
		  		getTopViews();
		  		setUserInfo();
		}else {			
			dialogUtil.showDialogExit(true);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Makes the five boxes act as a single choice. Unchecking events are ignored, so
		// unchecking the selected box keeps the previous category and title.
		if(isChecked)//选中
		{
			if(feedback_box==v)
			{
				feedback_category_id = 1;
				question_title = feedback_box.getText().toString();
				// These nested setChecked(false) calls re-enter this method with isChecked false,
				// which does nothing, so no loop occurs.
				advice_box.setChecked(false);
				src_need_box.setChecked(false);
				new_user_box.setChecked(false);
				others_box.setChecked(false);
			}else if(advice_box==v) {
				feedback_category_id = 2;
				question_title = advice_box.getText().toString();
				feedback_box.setChecked(false);
				src_need_box.setChecked(false);
				new_user_box.setChecked(false);
				others_box.setChecked(false);
			}else if(src_need_box==v) {
				feedback_category_id = 3;
				question_title = src_need_box.getText().toString();
				feedback_box.setChecked(false);
				advice_box.setChecked(false);
				new_user_box.setChecked(false);
				others_box.setChecked(false);
			}else if(new_user_box==v) {
				feedback_category_id = 4;
				question_title = new_user_box.getText().toString();
				feedback_box.setChecked(false);
				advice_box.setChecked(false);
				src_need_box.setChecked(false);
				others_box.setChecked(false);
			}else if(others_box==v) {
				feedback_category_id = 5;
				question_title = others_box.getText().toString();
				feedback_box.setChecked(false);
				advice_box.setChecked(false);
				src_need_box.setChecked(false);
				new_user_box.setChecked(false);
			}
		}
	}
	
}
