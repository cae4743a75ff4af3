/*
 * Registers a new account. The Next button validates the name and password on the UI thread, then
 * a worker thread posts an https form to the login server and parses the XML reply with
 * MySAXHandlerForReg. The worker reports back only through the handler, which closes the loading
 * dialog and then either returns the credentials to the caller with RESULT_OK or shows the failure
 * text. onClick writes mUserName and mPassword before the thread starts, and the handler reads
 * them again. errorMessage holds the text left by whichever validator failed.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.login_util.MySAXHandlerForReg;
import elrilix.cultraview.com.login_util.myLogin;

import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 新用户注册：用户名、密码按登录界面的规则检查，在登录服务器上注册（XML回复由MySAXHandlerForReg解析），
 * 成功后把用户名和密码作为结果（"userName"、"password"）交回调用的界面。
 */
public class ActivityRegister extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Message codes passed from the registration thread to the handler; REG_FAIL carries the
	 * failure text in msg.obj.
	 */
	private static final int REG_SUCCESS = 1;
	private static final int REG_FAIL = 2;

	private EditText mNameEdit;
	private EditText mPasswordEdit;
	private CheckBox mShowPwdBox;
	private Button mNextButton;
	private String mUserName;
	private String mPassword;
	/**
	 * Set by validUserName or validPassword when they reject input, then shown by onClick.
	 */
	private String errorMessage = "Error";
	private SystemParameter systemPara;
	DialogUtil dialogUtil;

	/**
	 * Created with the activity on the UI thread, so the toast, setResult and finish run there
	 * even though userRegister posts its messages from a worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is closed for every message code before branching.
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			case REG_SUCCESS:
				ToastInfo.ShowToastTips(getString(R.string.reg_success), ActivityRegister.this);
				Intent data = new Intent();
				data.putExtra("userName", mUserName);
				data.putExtra("password", mPassword);
				setResult(RESULT_OK, data);
				finish();
				break;
			case REG_FAIL:
				ToastInfo.ShowToastTips(getString(R.string.error_info) + ": " + msg.obj, ActivityRegister.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		systemPara = (SystemParameter) getApplication();
		dialogUtil = new DialogUtil(this);
		mNameEdit = (EditText) findViewById(R.id.reg_username);
		mPasswordEdit = (EditText) findViewById(R.id.reg_password);
		mShowPwdBox = (CheckBox) findViewById(R.id.reg_showpsd);
		mNextButton = (Button) findViewById(R.id.reg_next);
		mShowPwdBox.setOnCheckedChangeListener(this);
		mNextButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 显示/隐藏密码
		if (isChecked) {
			mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Keeps the cursor at the end of the password after the transformation is swapped.
		mPasswordEdit.setSelection(mPasswordEdit.getText().length());
	}

	@Override
	public void onClick(View v) {
		if (v == mNextButton) {
			mUserName = mNameEdit.getText().toString();
			mPassword = mPasswordEdit.getText().toString();
			// validUserName runs first and && short-circuits, so when both fields are bad only the
			// name error is shown.
			if (validUserName(mUserName) && validPassword(mPassword)) {
				dialogUtil.showDialogLoading(true);
				// The network call runs off the UI thread, and the loading dialog stays up until
				// the handler gets a result.
				new Thread() {
					public void run() {
						userRegister(mUserName, mPassword);
					}
				}.start();
			} else {
				ToastInfo.ShowToastTips(errorMessage, this);
			}
		}
	}

	/**
	 * 在工作线程里向登录服务器注册，结果交给handler
	 */
	private void userRegister(String username, String password) {
		// Stays the reported text whenever the request or the parsing throws before a reply is
		// read.
		String failInfo = "连接网络失败";
		try {
			String myHost;
			// isFormalSystem picks the formal or the test login host; the port is fixed at 443.
			if (systemPara.isFormalSystem)
				myHost = Constant.URL_LOGIN_FORMAL_SERVER;
			else
				myHost = Constant.URL_LOGIN_TEST_SERVER;
			// 参数（含用户名和密码）放在https的POST请求体里
			String work = "/api/v1/users/sign_up.xml";
			// Only the user-entered fields go through encodeParam, and terminalKey is inserted as
			// is. For example, a password "ab cd&1" is sent as "ab+cd%261", so its & cannot split
			// the form.
			String form = "no=00001&intf_revision=1.0.5&terminal_key=" + systemPara.terminalKey
					+ "&username=" + encodeParam(username) + "&email=&phone=&password=" + encodeParam(password) + "&platform=phone";
			URI url = URIUtils.createURI("https", myHost, 443, work, null, null);
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(form, "UTF-8");
			// This content type tells the server to read the body as form fields.
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpResponse response = myLogin.getNewHttpClient().execute(post);
			// The response body stream goes straight to the SAX parser without buffering.
			InputStream is = response.getEntity().getContent();

			SAXParserFactory sf = SAXParserFactory.newInstance();
			// 按名字(localName)认标签，所以要打开命名空间处理
			sf.setNamespaceAware(true);
			XMLReader reader = sf.newSAXParser().getXMLReader();
			// 不加载外部实体
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			MySAXHandlerForReg regHandler = new MySAXHandlerForReg();
			reader.setContentHandler(regHandler);
			reader.parse(new InputSource(is));
			// Success returns early, so the REG_FAIL message below is sent only on a rejected
			// reply or an exception.
			if (regHandler.getResult()) {
				handler.sendEmptyMessage(REG_SUCCESS);
				return;
			}
			// Once a reply has been parsed, the handler's own failure text replaces the network
			// message.
			failInfo = regHandler.getFail();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.obtainMessage(REG_FAIL, failInfo).sendToTarget();
	}

	// 对请求参数进行URL编码
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Accepts 6 to 20 characters of any kind. For example, "abc12" (5 characters) gets the
	 * out-of-range message and "abc123" passes.
	 */
	private boolean validPassword(String password) {
		boolean valid = false;
		if (password == null || password.length() == 0) {
			errorMessage = getString(R.string.empty_password);
		} else if ((password.length() < 6) || (password.length() > 20)) {
			errorMessage = getString(R.string.password_out_of_range);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Accepts 1 to 20 characters made only of letters, digits, underscore and hyphen, since
	 * matches() needs the whole name to fit. So "bob!" fails the format check while "bob_1"
	 * passes. Length is checked first, so a 21-character name reports out of range even if its
	 * characters are valid.
	 */
	private boolean validUserName(String userName) {
		boolean valid = false;
		if (userName == null || userName.length() == 0) {
			errorMessage = getString(R.string.empty_username);
		} else if (userName.length() > 20) {
			errorMessage = getString(R.string.username_out_of_range);
		} else {
			Pattern pattern = Pattern.compile("[a-zA-Z0-9_-]+", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(userName);
			if (matcher.matches()) {
				valid = true;
			} else {
				errorMessage = getString(R.string.wrong_username_format);
			}
		}
		return valid;
	}
}
