/*
 * Runs the login screen and decides at start whether to show it. onCreate reads the saved name,
 * password and flags from Configuration. With stored auto-login it starts a background login and
 * opens TabHostActivity at once; with only the AUTO extra it finishes and opens TabHostActivity
 * without logging in. Otherwise the login button calls startLogin, which validates the input and
 * runs userLogin through myLogin on a worker thread. On success it saves the credentials, sets
 * systemPara.isLogin, finishes and starts FavoriteService.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.favorite.FavoriteService;
import elrilix.cultraview.com.login_util.myLogin;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class MainActivityLogin extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Button mLoginButton, skipLogin;

	private String errorMessage = "Error";
	private EditText mNameEdit;
	private EditText mPasswordEdit;
	private String mUserName;
	private String mPassword;
	private String mEmailAddr;
	private String resultTag;
	private boolean mIsResult = false;
	private CheckBox mRememberPwdBox;
	private CheckBox mAutoLoginBox;
	private TextView newUser;
	private boolean isRemPwd = false;
	private Configuration config;
	private static final String TAG = "MainActivityLogin";
	private SystemParameter systemPara;
	boolean isAutoLogin = false;
	private boolean auto = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dialogUtil and config must exist before init, which may start a login at once.
		dialogUtil = new DialogUtil(this);
		config = Configuration.getInstance(this);
		systemPara = (SystemParameter) this.getApplication();
		auto = this.getIntent().getBooleanExtra("AUTO", false);
		// init runs before the layout is set, so an auto-login uses the credentials read from
		// config rather than the edit fields.
		init();
		setContentView(R.layout.activity_main_login);
		setView();
	}

	private void init() {
		mUserName = config.getUserName();
		mPassword = config.getPassword();
		isRemPwd = config.isRememberPassword();
		isAutoLogin = config.isAutoLogin();
		if (isAutoLogin) {
			new Thread() {
				public void run() {
					// startLogin here only validates and starts its own login thread; this
					// thread's Looper lets it show the validation error toast.
					Looper.prepare();
					startLogin();
					Looper.loop();
				}
			}.start();
			// TabHostActivity opens at once, without waiting for the login result.
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		} else if (auto) {
			finish();
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}
	}

	private void setView() {
		mNameEdit = (EditText) findViewById(R.id.login_name);
		mPasswordEdit = (EditText) findViewById(R.id.login_pwd);
		mRememberPwdBox = (CheckBox) findViewById(R.id.login_remember);
		mAutoLoginBox = (CheckBox) findViewById(R.id.auto_login);
		mLoginButton = (Button) findViewById(R.id.login);
		newUser = (TextView) findViewById(R.id.new_user);
		skipLogin = (Button) findViewById(R.id.skip_login);
		skipLogin.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mAutoLoginBox.setOnCheckedChangeListener(this);
		mRememberPwdBox.setOnCheckedChangeListener(this);
		newUser.setOnClickListener(this);
		// The listener is already attached, so checking the box here fires onCheckedChanged and
		// writes the same value back to config.
		mRememberPwdBox.setChecked(isRemPwd);
		mNameEdit.setText(mUserName);
		if (isRemPwd) {
			mPasswordEdit.setText(mPassword);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mAutoLoginBox) {
			// Turning auto-login on also checks remember-password, whose own change then stores
			// rememberPassword true; turning it off leaves remember-password alone.
			if (isChecked) {
				mRememberPwdBox.setChecked(isChecked);
			}
			config.setAutoLogin(isChecked);
		} else if (buttonView == mRememberPwdBox) {
			config.setRememberPassword(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == newUser) {
			Intent intent = new Intent();
			intent.setClass(this, ActivityRegister.class);
			startActivityForResult(intent, 0);
		} else if (v == skipLogin) {
			systemPara.isLogin = false;
			finish();
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (v == mLoginButton) {
			mUserName = mNameEdit.getText().toString();
			mPassword = mPasswordEdit.getText().toString();
			startLogin();
		}
	}

	DialogUtil dialogUtil;

	private void startLogin() {
		mEmailAddr = "user@mail.example";
		// && stops at the first failure, so for an empty name errorMessage holds the empty-name
		// text and the password is not checked.
		if (validUserName(mUserName) && validPassword(mPassword)) {
			// The auto-login path shows no loading dialog, since it runs while TabHostActivity is
			// being opened.
			if (!isAutoLogin) {
				dialogUtil.showDialogLoading(true);
			}
			new Thread() {
				public void run() {
					Looper.prepare();
					try {
						userLogin(mUserName, mPassword, mEmailAddr);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					Looper.loop();
				}
			}.start();
		} else {
			toastMessage(errorMessage);
		}
	}

	private void toastMessage(String message) {
		ToastInfo.ShowToastTips(message, this);
	}

	private void userLogin(String username, String password, String emailaddr)
			throws ClientProtocolException, IOException, URISyntaxException {
		myLogin logEvent = new myLogin(systemPara, username, password);
		// login() reports success as a boolean; on failure the toast text appends
		// systemPara.loginFailInfo.
		mIsResult = logEvent.login();
		if (mIsResult) {
			resultTag = getString(R.string.login_success);
		} else {
			resultTag = getString(R.string.error_info) + ": " + systemPara.loginFailInfo;
		}
		if (!isAutoLogin) {
			dialogUtil.showDialogLoading(false);
		}
		// Runs on the login worker thread, relying on the Looper prepared in startLogin.
		toastMessage(resultTag);
		if (mIsResult) {
			// On success both name and password are stored whatever the remember setting; setView
			// only refills the password when remember is on.
			config.setUserName(mUserName);
			config.setPassword(mPassword);
			systemPara.isLogin = true;
			this.finish();
			Intent favoriteIntent = new Intent(this, FavoriteService.class);
			favoriteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startService(favoriteIntent);
		}
	}

	private boolean validPassword(String password) {
		boolean valid = false;
		// The allowed length is 6 to 20 inclusive, so abc12 with 5 characters fails; every failure
		// also turns off stored auto-login, so bad saved credentials are not retried on the next
		// start.
		if (password == null || password.length() == 0) {
			errorMessage = getString(R.string.empty_password);
			config.setAutoLogin(false);
		} else if ((password.length() < 6) || (password.length() > 20)) {
			errorMessage = getString(R.string.password_out_of_range);
			config.setAutoLogin(false);
		} else {
			valid = true;
		}
		return valid;
	}

	private boolean validUserName(String userName) {
		boolean valid = false;
		if (userName == null || userName.length() == 0) {
			errorMessage = getString(R.string.empty_username);
			config.setAutoLogin(false);
		} else if (userName.length() > 20) {
			errorMessage = getString(R.string.username_out_of_range);
			config.setAutoLogin(false);
		} else {
			// matches() must cover the whole name, so alice_01 passes and bob.smith fails on the
			// dot.
			Pattern pattern = Pattern.compile("[a-zA-Z0-9_-]+", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(userName);
			if (matcher.matches()) {
				valid = true;
			} else {
				errorMessage = getString(R.string.wrong_username_format);
				config.setAutoLogin(false);
			}
		}
		return valid;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both ActivityRegister and TabHostActivity are started with request code 0; any returned
		// Intent fills the fields from its userName and password extras.
		if (data != null) {
			mUserName = data.getStringExtra("userName");
			mPassword = data.getStringExtra("password");
			mNameEdit.setText(mUserName);
			mPasswordEdit.setText(mPassword);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
