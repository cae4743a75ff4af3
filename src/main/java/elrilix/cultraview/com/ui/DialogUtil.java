/*
 * Shared dialogs tied to one Activity. The loading dialog is created once and reused, and every
 * show or dismiss of it is posted to the UI thread. The exit and not-logged-in dialogs are plain
 * AlertDialogs with a confirm action. The create-list dialog is rebuilt on every show, and only
 * the latest instance can be dismissed.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.favorite.FavoriteService;

/**
 * Dialog共通类：加载中、退出应用、未登录提示、新建收藏列表。
 * 加载中和新建收藏列表的boolean参数为true时显示对话框，为false时关闭对话框。
 */
public class DialogUtil {
	private Activity activity;
	/**
	 * Built on the first show and kept for later calls.
	 */
	private Dialog dialogLoading = null;
	/**
	 * Holds the most recently built create-list dialog so a later call with false can dismiss it.
	 */
	private Dialog dialogCreateTable = null;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示/隐藏加载中的转圈图案。也会在工作线程里关闭，所以都交给界面线程去做。
	 */
	public void showDialogLoading(final boolean isShow) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					if (dialogLoading == null) {
						dialogLoading = new Dialog(activity, R.style.my_dialog);
						dialogLoading.setContentView(R.layout.dialog_loading);
					}
					// Nothing is shown while the activity is finishing, and a second true while
					// the dialog is up does nothing.
					if (!dialogLoading.isShowing() && !activity.isFinishing()) {
						dialogLoading.show();
					}
				} else if (dialogLoading != null && dialogLoading.isShowing()) {
					dialogLoading.dismiss();
				}
			}
		});
	}

	/**
	 * 退出应用的确认对话框：确定后停止后台服务，关闭当前界面（在Tab里时连同TabHost一起关闭）
	 */
	public void showDialogExit(boolean isShow) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.exit)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stops the service whose Intent the application object holds, if one was
						// saved, and then the favorites service.
						SystemParameter systemPara = (SystemParameter) activity.getApplication();
						if (systemPara.getElrilixServiceIntent != null) {
							activity.stopService(systemPara.getElrilixServiceIntent);
						}
						activity.stopService(new Intent(activity, FavoriteService.class));
						if (activity.getParent() != null) {
							activity.getParent().finish();
						}
						activity.finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * 未登录提示：确定后打开登录界面
	 */
	public void showDialogUnlogin(boolean isShow) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.not_login)
				.setPositiveButton(R.string.login_immediately, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, MainActivityLogin.class));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * 新建收藏列表的对话框：名称框的内容通过textWatcher告诉调用者，确定按钮由调用者处理
	 */
	public void showDialogCreateTable(boolean isShow, TextWatcher textWatcher,
			View.OnClickListener onClickListener) {
		if (!isShow) {
			if (dialogCreateTable != null) {
				dialogCreateTable.dismiss();
			}
			return;
		}
		// A new dialog is built on each call, replacing the reference to the previous one.
		dialogCreateTable = new Dialog(activity, R.style.my_dialog);
		dialogCreateTable.setContentView(R.layout.dialog_create_table);
		EditText edtTableName = (EditText) dialogCreateTable.findViewById(R.id.edt_tableName);
		Button btnSure = (Button) dialogCreateTable.findViewById(R.id.btn_sure);
		// The watcher is attached before setText("") so it is called for the reset; attaching it
		// afterwards would leave the caller's stored name unchanged.
		edtTableName.addTextChangedListener(textWatcher);
		// 名称框从空开始，调用者记下的名称也随之清空
		edtTableName.setText("");
		// Nothing here dismisses the dialog on confirm; calling this method with false is how it
		// gets closed.
		btnSure.setOnClickListener(onClickListener);
		dialogCreateTable.show();
	}
}
