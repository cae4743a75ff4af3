/*
 * Asks the update server whether a newer app revision exists and reports the answer to a handler,
 * then checks whether the downloadable parser jar needs refreshing. The constructor builds the
 * query URL once. run, meant for a background thread, fetches and pull-parses the revision XML
 * into the shared static versionInfo, calls getPaserInfo, and sends either INT_CHECK_VERSION_NEW
 * or INT_CHECK_VERSION_NOR. getPaserInfo SAX-parses a second XML document and starts a DownParser
 * task when the stored parser version differs or the jar is absent. The isFormalSystem flag
 * selects production or test hosts for both requests.
 */
package elrilix.cultraview.com.update;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.login_util.myLogin;
import elrilix.cultraview.com.util.DownParser;
import elrilix.cultraview.com.util.Files;
import elrilix.cultraview.com.util.JsonData;
import elrilix.cultraview.com.util.SaxParse;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;

//检查更新，如果需要更新，则提示用户
public class CheckVersion implements Runnable
{
	private static final String TAG = "CheckVersion";
	/**
	 * Static counter shared by all instances and sent as the no parameter; the first instance
	 * created in a process sends 100000, the next sends 100001, and so on.
	 */
	private static int serialNo = 100000;
    private Handler mHandler = null;
    SystemParameter  systemPara;
    /**
     * Static, so other classes can read the last parsed result after run finishes; each run
     * replaces it.
     */
    public static UpdataInfo  versionInfo;
    Context mContext;
    StringBuilder versionPath = new StringBuilder();
	public CheckVersion( SystemParameter  sys , Handler parentHandle ,Context context)
	{
		
		mHandler = parentHandle;
		mContext = context;
		systemPara = sys;
		String serverUrl;
		if(true == systemPara.isFormalSystem)
		{
			serverUrl= "api.prod.example";
		}
		else
		{
            serverUrl= "api.test.example";
		}
		// versionNum is the current app revision sent to the server, which decides is_new_revision
		// from it.
		String paraUrl = "/api/v1/apps/query_elrilix_video_revision.xml?no=" + serialNo + "&intf_revision=0.0.20&platform=phone&category=1&revision=" + systemPara.versionNum;
		serialNo++;
        //版本检测url
        versionPath.append("https://"  + serverUrl + paraUrl);
	}
	
	public void run()
	{
		URL url;
		try
		{
			url = new URL(versionPath.toString());

			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// Only the connect phase is limited to 3 seconds; no timeout is set here for reading
			// the body.
			conn.setConnectTimeout(3000);
			InputStream is = conn.getInputStream();
			versionInfo = new  UpdataInfo();
			//解析xml文件到UpdataInfo中
			try {
				versionInfo = getUpdataInfo(is);
			} finally {
				is.close();
			}
			LogUpdataInfo(versionInfo);
			// Runs synchronously before the handler message, so the message waits for the parser
			// check; failures in that check are swallowed and do not change which message is sent.
			getPaserInfo();
			// updateFlag is a Boolean that stays null when the response has no is_new_revision
			// tag; unboxing it then throws, and the catch below reports INT_CHECK_VERSION_NOR.
			if (versionInfo.getUpdateFlag() == true)
			{
				Log.d(TAG,"版本太低 ,提示用户升级 ");
				mHandler.sendEmptyMessage(Constant.INT_CHECK_VERSION_NEW);
			}
			else 
			{
				Log.d(TAG,"版本号相同无需升级");
				mHandler.sendEmptyMessage(Constant.INT_CHECK_VERSION_NOR);
			}
		}
		catch (Exception e)
		{
			// Any Exception, including network errors or a non-numeric no tag, is reported as no
			// update needed, so the handler still receives one message for the run.
			mHandler.sendEmptyMessage(Constant.INT_CHECK_VERSION_NOR);
			e.printStackTrace();
		}
		Files.clearCache();
	}
    ///get xml  
	private static UpdataInfo getUpdataInfo(InputStream is) throws Exception
	{
		// Walks the pull events until the end of the document. On each start tag whose name
		// matches a known field, nextText consumes its text; unknown tags are skipped, and a
		// repeated tag overwrites the earlier value.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) 
		{
			switch (type)
			{
				case XmlPullParser.START_TAG:
					if ("no".equals(parser.getName()))
					{
						info.setSerialNo(parser.nextText()); 
					} 
					else if ("is_new_revision".equals(parser.getName())) 
					{
						info.setUpdateFlag(parser.nextText());
					} 
					else if ("revision".equals(parser.getName()))
					{
						info.setVersion(parser.nextText());
					} 
					else if ("url".equals(parser.getName())) 
					{
						info.setUrl(parser.nextText());
					} 
					else if ("release_at".equals(parser.getName())) 
					{
						info.setReleaseTime(parser.nextText());
					} 
					else if ("description".equals(parser.getName())) 
					{
						info.setDescription(parser.nextText());
					}
				break;
			}
			type = parser.next();
		}
		return info;
	}
	
	private void LogUpdataInfo( UpdataInfo info )
	{
		StringBuilder XMLInfo = new StringBuilder();		
		XMLInfo.append("no:" + info.getSerialNo() + "\n is_new_revision:" + info.getUpdateFlag() + "\n revision:" 
				+ info.getVersion() + "\n release_at:" + info.getReleaseTime()+ "\n url:" + info.getUrl());
	}
	
	protected  void  getPaserInfo()
	{
		try{			
	    	String serverUrl;
		    if(true == systemPara.isFormalSystem)
		    {
		    	serverUrl= "files.prod.example";
		    }
		    else
		    {
		    	serverUrl= "files.test.example";
		    }
		    // The app key is fetched lazily once and cached on the shared SystemParameter for
		    // later requests.
		    if(systemPara.appKey == null)
			{
				systemPara.appKey = JsonData.getAppKey();
			}	    
			String parser_info_url = "https://" + serverUrl + "/file_info.xml?code=parser_4_java&app_key=" + systemPara.appKey;
	        
			HttpClient httpClient = myLogin.getNewHttpClient();    
			HttpGet get = new HttpGet(parser_info_url);    
			HttpResponse httpResponse = httpClient.execute(get);    
			HttpEntity httpEntity = httpResponse.getEntity();    
			InputStream mInputStream = httpEntity.getContent();

			SAXParserFactory saxFactory = SAXParserFactory.newInstance();  
	        SAXParser parser = saxFactory.newSAXParser();  
	        XMLReader reader = parser.getXMLReader();  
	        // 不解析外部实体
	        reader.setEntityResolver(new EntityResolver() {
	            @Override
	            public InputSource resolveEntity(String publicId, String systemId) {
	                return new InputSource(new StringReader(""));
	            }
	        });
	        SaxParse handler = new SaxParse();  
	        reader.setContentHandler(handler);  
	        try {
	        	reader.parse(new InputSource(mInputStream));
	        } finally {
	        	// The connection manager is shut down after parsing whether or not parse throws,
	        	// which releases the HTTP connection behind mInputStream.
	        	httpClient.getConnectionManager().shutdown();
	        }
	        Map<String, String> parser_info = new HashMap<String,String>();
	        parser_info = handler.getParserInfo();
	        String new_parser_ver = parser_info.get("parser_ver");
	        String new_parser_url = parser_info.get("parser_url");
	        String new_parser_md5 = parser_info.get("parser_md5");
	        Configuration config = Configuration.getInstance(mContext);
	        // A URL of five characters or fewer is treated as absent; otherwise the app key is
	        // appended as an extra query parameter before downloading.
	        if(new_parser_url != null && new_parser_url.length() > 5)
	        {
	        	new_parser_url += "&app_key=" + systemPara.appKey;
        		String old_ver = config.getParserVer();
        		File file = new File(mContext.getDir("files",Context.MODE_PRIVATE),"parser.jar");
        		// Downloads when no version has been recorded, when the server version differs, or
        		// when parser.jar is missing from the private files directory; DownParser records
        		// the new version only after a successful download.
        		if(old_ver == null || old_ver.equals(new_parser_ver) == false || file.exists() == false )
    			{
        			new DownParser().execute(new_parser_ver, new_parser_url, mContext,new_parser_md5);
    			}
	        }
		}
		catch(java.lang.Exception e)
		{
			e.printStackTrace();	
		}
		catch(java.lang.Error e)
		{
			// Errors are caught as well as exceptions, so nothing raised by the parser check
			// escapes into run.
			e.printStackTrace();	
		}
	
	}
}
