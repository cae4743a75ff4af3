package elrilix.cultraview.com.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import elrilix.cultraview.com.constant.Constant;

public class Configuration{

	/**
	 * key for remember password
	 */
	static final String KEY_IS_REMEMBER = "isRemember";

	/**
	 * key for whether is auto login
	 */
	static final String KEY_IS_AUTOLOGIN = "isAutoLogin";


	/**
	 * key for remember user password
	 */
	static final String KEY_PASSWORD = "password";

	/**
	 * key for remember user name
	 */
	static final String KEY_USERNAME = "userName";

	/**
	 * key for push status
	 */
	static final String KEY_PUSH_STATUS = "push_status";

	/**
	 * key for terminal key
	 */
	static final String KEY_TERMINALKEY = "terminalKey";

    /**
     * key for whether is formal system
     */
    static final String KEY_TERMINAL_IS_REAL = "isFormalSystem";

    /**
     * key for parser version
     */
    static final String KEY_PARSER_VERSION = "ParserVer";

	/**单例全局变量*/
	private static Configuration config = null;

	/**共享参数*/
	SharedPreferences share = null;

	/**
	 * 构造方法
	 * @param context ：上下文参数
	 */
	private Configuration(Context context)
	{
		share = context.getSharedPreferences("all_configuration", Context.MODE_PRIVATE);
	}

	/**
	 * 获取Configuration对象
	 * @param context ：上下文参数
	 * @return Configuration对象
	 */
	public static Configuration getInstance(Context context)
	{
		if(config == null)
		{
			config = new Configuration(context);
		}

		return config;
	}

	/**
	 * 判断是否自动登录
	 * @return 是否需要自动登录
	 */
	public boolean isAutoLogin()
	{
		return share.getBoolean(KEY_IS_AUTOLOGIN, false);
	}

	/**
	 * 设置是否自动登录
	 * @param isAuto 是否需要自动登录
	 */
	public void setAutoLogin(boolean isAuto)
	{
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(KEY_IS_AUTOLOGIN, isAuto);
		editor.commit();
	}


	/**
	 * 设置是否开启push功能
	 * @param isOpen 是否开启push功能
	 */
	public void setPushStatus(boolean isOpen)
	{
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(KEY_PUSH_STATUS, isOpen);
		editor.commit();
	}

	/**
	 * 判断是否开启push功能
	 * @return 是否开启push功能
	 */
	public boolean isPush()
	{
		return share.getBoolean(KEY_PUSH_STATUS, true);
	}

	/**
	 * @Description 配置 是否记住密码
	 */
	public boolean isRememberPassword()
	{

		return share.getBoolean(KEY_IS_REMEMBER, false);
	}

	/**
	 * @Description 配置 设置是否记住密码
	 */
	public void setRememberPassword(boolean isRemember)
	{
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(KEY_IS_REMEMBER ,isRemember);
		editor.commit();
	}


	/**
	 * @Description 配置 获取用户输入的密码
	 */
	public String getPassword()
	{
		return share.getString(KEY_PASSWORD, null);
	}

	/**
	 * @Description 配置 设置输入的密码
	 */
	public void setPassword(String password)
	{
		SharedPreferences.Editor editor = share.edit();
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}

	/**
	 * @Description 配置 获取用户名称
	 */
	public String getUserName()
	{
		return share.getString(KEY_USERNAME, null);
	}

	/**
	 * @Description 配置 设置用户名称
	 */
	public void setUserName(String userName)
	{
		SharedPreferences.Editor editor = share.edit();
		editor.putString(KEY_USERNAME,userName);
		editor.commit();
	}

	/**
	 * @Description 配置 设置 历史记录列表（最多保存12条）
	 */
	public void setHistoryList(ArrayList<String> listHistory , boolean isClear){
		SharedPreferences.Editor editor = share.edit();

        String temp = null;
		if(!isClear){
			int size = listHistory.size();
			if(size>12) size = 12;
			editor.putInt("historyListSize", size);
			for(int ind=0;ind<size;ind++){
				temp = listHistory.get(ind);
				editor.putString("history"+ind, temp);
			}
			editor.commit();
		}
		else{
			editor.putInt("historyListSize", 0);
			editor.commit();
		}
	}

	/**
	 * @Description 配置 获取该设备的历史记录列表
	 */
	public ArrayList<String> getHistoryList(){
		String temp = null;
		ArrayList<String> list = null;
		int size = share.getInt("historyListSize", 0);
		if(size==0){
			list = null;
		}
		else{
			list = new ArrayList<String>();
			for(int ind =0;ind<size;ind++){
				temp = share.getString("history"+ind, null);
				list.add(temp);
			}
		}

		return list;
	}

	/**
	 * @Description 配置 获取应用版本号
	 */
	public String getVersionNumber(Context context)
	{
		String ver = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo("elrilix.cultraview.com", 0);
			ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}

	/**
	 * @Description 配置 获取生成的终端码
	 */
	public String getTerminalKey(){

		return share.getString(KEY_TERMINALKEY, null);
	}

	/**
	 * @Description 配置 设置生成的终端码
	 */
	public void setTerminalKey(String terminalKey){
		SharedPreferences.Editor editor = share.edit();
		editor.putString(KEY_TERMINALKEY, terminalKey);
		editor.commit();
	}

    /**
     * @Description 配置 判断是否处于正式版
     */
    public boolean isFormalSystem(){
        return share.getBoolean(KEY_TERMINAL_IS_REAL, Constant.DEFAULT_IS_FORMAL_SYSTEM);
    }

	/**
	 * @Description 配置 设置是否正式版
	 */
	public void setFormalSystem(boolean isFormal){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(KEY_TERMINAL_IS_REAL, isFormal);
		editor.commit();
	}

    /**
     * @Description 配置 获取视频解析版本
     */
    public String getParserVer(){

        return share.getString(KEY_PARSER_VERSION, null);
    }

    /**
     * @Description 配置 设置视频解析版本
     */
    public void setParserVer(String ver){
        SharedPreferences.Editor editor = share.edit();
        editor.putString(KEY_PARSER_VERSION, ver);
        editor.commit();
    }
}
