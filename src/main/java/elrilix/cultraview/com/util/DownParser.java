/*
 * Downloads the parser jar in the background, making up to 20 attempts, into the app's private
 * files directory. Each attempt streams the response to parser.jar.tmp and checks its MD5 against
 * the expected value when one is given. It then copies the file over parser.jar, and only after
 * that records the new version in Configuration. down_ok and tries persist across attempts and end
 * the loop.
 */
package elrilix.cultraview.com.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import elrilix.cultraview.com.db.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class  DownParser extends AsyncTask<Object, Object, Object>
{
	String ParserVer,parser_url,ParserMD5;
	Context mContext;
	final String fileTempName = "parser.jar.tmp";
	final String fileName = "parser.jar";
	File fileTemp,file;
    boolean down_ok = false;
    int tries = 0;
	@Override
	protected Object doInBackground(Object... params)
	{
		// Parameters must be passed in the order version, URL, Context, MD5; a wrong type at any
		// position throws ClassCastException.
		ParserVer = (String) params[0];
		parser_url = (String) params[1];		
		mContext = (Context) params[2];
		ParserMD5 = (String) params[3];
		fileTemp = new File(mContext.getDir("files",Context.MODE_PRIVATE),fileTempName);
		file = new File(mContext.getDir("files",Context.MODE_PRIVATE),fileName);
		// An attempt that throws, gets a non-200 response, fails the checksum or fails the copy
		// leaves down_ok false, so the loop tries again until 20 attempts have been made.
		while(down_ok==false && tries < 20)
		{
			tries++;
			downLoad();
		}
		return true;
	}

	private void downLoad()
	{
		URL url;
		try
		{
			url = new URL(parser_url);
			try
			{
				if(fileTemp.exists() == false)
				{
					fileTemp.createNewFile();
				}
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				InputStream is = conn.getInputStream();
				// Opening the stream truncates any temp file left over from an earlier attempt.
				FileOutputStream fos= new FileOutputStream(fileTemp);
				byte[] buf = new byte[256];
				conn.connect();
				double count = 0;
				int numRead = 0;
				if (conn.getResponseCode() == 200)
				{
					while (count <= 100 )
					{  
						if (is != null)
						{
							numRead = is.read(buf);				
							// A read result of -1 marks the end of the body and is the only path
							// that sets down_ok to true.
							if (numRead <= 0)   
							{
								down_ok = true;
								break;
							}
							else
							{
								fos.write(buf,0,numRead);
							}
						}
						else 
						{
							down_ok = false;
							break;
						}
					} 
				}
				conn.disconnect();
				fos.close();
				is.close();
				// MD5校验
				Log.v("WZX", "ParserMD5 = " + ParserMD5 + ",file md5 = " + MD5Util.md5(fileTemp));
				if(down_ok == true)
				{
					// A null expected MD5 skips verification; otherwise the temp file's digest
					// must equal the given string exactly.
					if(ParserMD5 == null || 
						ParserMD5 != null && ParserMD5.equals(MD5Util.md5(fileTemp)) )
					{
						copyfile(fileTemp,file,true);
					}
					else
					{
						down_ok = false;
					}
				}
				// copyfile can clear down_ok on an I/O failure, so the version is saved only when
				// the copy also completed.
				if(down_ok == true )
				{
					Log.v("WZX", "ParserVer = " + ParserVer);
					Configuration config = Configuration.getInstance(mContext);
					config.setParserVer(ParserVer);
					down_ok = true;
				}
			} 
			catch (IOException e)
			{
				down_ok = false;
				e.printStackTrace();
			}
		} 
		catch (MalformedURLException e2)
		{
			down_ok = false;
			e2.printStackTrace();
		}
	}

	private void copyfile(File fromFile, File toFile,boolean rewrite)
	{
	   // A missing or unreadable source returns without copying and without touching down_ok.
	   if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) 
	   {
	       return;
	   }
	   if (!toFile.getParentFile().exists()) 
	   {
	       toFile.getParentFile().mkdirs();
	   }
	   // With rewrite set, the existing jar is deleted before the copy starts.
	   if (toFile.exists() && rewrite)
	   {
	       toFile.delete();
	   }
	   try
	   {
	       java.io.FileInputStream fosfrom = new java.io.FileInputStream(fromFile);
	       java.io.FileOutputStream fosto = new FileOutputStream(toFile);
	       byte bt[] = new byte[1024];
	       int c;
	       while ((c = fosfrom.read(bt)) > 0)
	       {
	           fosto.write(bt, 0, c); //将内容写到新文件当中
	       }
	       fosfrom.close();
	       fosto.close();
	       return;
	   }
	   catch (FileNotFoundException e)
	   {
	       down_ok = false;
	       e.printStackTrace();
	   }
	   catch (IOException e)
	   {
	       down_ok = false;
	       e.printStackTrace();
	   }
	}
}
