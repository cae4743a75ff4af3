/*
 * Signs a user in by posting form-encoded credentials over HTTPS to one of two hosts chosen by the
 * shared SystemParameter, then parsing the XML reply with MySAXHandlerForReg. login builds the
 * body and URI, sends them with a client from getNewHttpClient, passes the response stream to
 * MySAXParser, and shuts the client down afterward. Results go back into the SystemParameter: the
 * session key on success, or a failure text in loginFailInfo otherwise. The boolean returned
 * mirrors the parsed status.
 */
package elrilix.cultraview.com.login_util;

import elrilix.cultraview.com.db.SystemParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyStore;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class myLogin {
	
    private static final String TAG = "myLogin";
    
	private String userName;
	private String userPassword;
	private SystemParameter systemPara;

	public myLogin(SystemParameter systemPara, String userName, String userPassword){
		this.systemPara = systemPara;
		this.userName = userName;
		this.userPassword = userPassword;
	}
	
	/**
	 * Returns false when the URI cannot be built, the request fails or the reply body cannot be
	 * opened; in the first and last of these cases loginFailInfo is left as it was.
	 */
	public boolean login(){
		URI url = null;
		boolean loginResult = false;
		//服务器地址
		String myHost = "";
		if(systemPara.isFormalSystem)
		myHost = "api.service.example";
		else
		myHost = "api.staging.example";
		//拼接URI，参数（含用户名和密码）放在https的POST请求体里
		String work = "/api/v1/users/sign_in.xml";
		// Only username and password pass through encodeParam; terminalKey is inserted as is, and
		// email and phone are sent empty.
		String form = "no=00001&intf_revision=1.0.5&terminal_key="+ systemPara.terminalKey + "&username="+encodeParam(userName)+"&email=&phone=&password="+encodeParam(userPassword)+"&platform=phone";
		try {
			url = URIUtils.createURI("https", myHost, 443, work,null, null);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} 
		//建立Client
	    if(url != null){
			HttpClient client = getNewHttpClient();
			HttpResponse response = null;
			HttpPost post = new HttpPost(url);
			try {
				StringEntity entity = new StringEntity(form, "UTF-8");
				entity.setContentType("application/x-www-form-urlencoded");
				post.setEntity(entity);
				// Any exception here leaves response null, so parsing is skipped and false is
				// returned.
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				systemPara.loginFailInfo = "连接网络失败";
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				systemPara.loginFailInfo = "连接网络失败";
			}
		
	        if (response != null) {
	          HttpEntity httpEntity = response.getEntity();
	          InputStream mInputStream = null;
			try {
				mInputStream = httpEntity.getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	          
	   
	          if (mInputStream != null){
	            // The stream is parsed before the shutdown below, which closes the connection it
	            // reads from.
	            loginResult = MySAXParser(mInputStream);
	          }
	        }
	        // Runs whether or not a response came back; a fresh client is built for each login, so
	        // its connections are released here.
	        client.getConnectionManager().shutdown();
		}
		
		return loginResult;
	}
	
	  //对请求参数进行URL编码
	  private static String encodeParam(String value) {
		  try {
			  // String.valueOf turns null into the text "null". Example: "a b&c" becomes
			  // "a+b%26c".
			  return URLEncoder.encode(String.valueOf(value), "UTF-8");
		  } catch (UnsupportedEncodingException e) {
			  // UTF-8 is a charset every JVM must support, so this unencoded fallback is not
			  // expected to run.
			  return String.valueOf(value);
		  }
	  }
	
	  //https请求用的Client：https按系统信任的证书验证
	  public static DefaultHttpClient getNewHttpClient() {

		   try {
		
		       //不传信任库（null）：按系统信任的证书验证https服务器
		       KeyStore trustStore = null;


		       // The null trust store is passed to MySSLSocketFactory; the browser-compatible
		       // verifier then lets a wildcard certificate name match subdomains at any depth.
		       SSLSocketFactory sf = new MySSLSocketFactory(trustStore);

		       sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);


		       HttpParams params = new BasicHttpParams();

		       HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		       HttpProtocolParams.setContentCharset(params, "UTF-8");


		       SchemeRegistry registry = new SchemeRegistry();

		       registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		       registry.register(new Scheme("https", sf, 443));


		       // The thread-safe manager lets the client run requests from several threads; http
		       // maps to port 80 and https to 443 with the factory above.
		       ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

		       return new DefaultHttpClient(ccm, params);

		    } catch (Exception e) {

		       e.printStackTrace();

		       // Any failure while building the custom setup falls back to a default client with
		       // the library's own scheme registry.
		       return new DefaultHttpClient();

		    }

		}
	
	
	  //xml解析
	  private boolean MySAXParser(InputStream inputstream)
	  {
	    SAXParserFactory sf = SAXParserFactory.newInstance();
	    // Required so MySAXHandlerForReg receives element local names rather than empty strings.
	    sf.setNamespaceAware(true);
	    SAXParser sp;
	    boolean tmp = false;
	    try
	    {
	      sp = sf.newSAXParser();
	      XMLReader reader = sp.getXMLReader();
	      //不加载外部实体
	      reader.setEntityResolver(new EntityResolver() {
	    	  public InputSource resolveEntity(String publicId, String systemId) {
	    		  // Every external entity resolves to empty input, so the parser fetches no DTDs
	    		  // or files named in the reply.
	    		  return new InputSource(new StringReader(""));
	    	  }
	      });
	      MySAXHandlerForReg mysaxhandler = new MySAXHandlerForReg(); 
	      reader.setContentHandler(mysaxhandler);
	      reader.parse(new InputSource(inputstream));
	      
	      // The handler is read only after parse returns, when all callbacks have run.
	      tmp = mysaxhandler.getResult();
	      if(mysaxhandler.getResult()){
	    	    systemPara.userSessionKey = mysaxhandler.getUserSessionKey();
	    	    systemPara.loginFailInfo = null;
	      }
	      else{
	    	  // On a parsed non-success reply the old session key is cleared and the server's
	    	  // fail_description, possibly empty, becomes the message.
	    	  systemPara.userSessionKey = null;
	    	    systemPara.loginFailInfo = mysaxhandler.getFail();
	      }
	    } catch (Exception e)
	    {
	      // A parser setup or parse error leaves tmp false and reports a network failure text;
	      // userSessionKey keeps its earlier value.
	      systemPara.loginFailInfo = "连接网络失败";
	      e.printStackTrace();
	    }
	    return tmp;
	  }
	
}
