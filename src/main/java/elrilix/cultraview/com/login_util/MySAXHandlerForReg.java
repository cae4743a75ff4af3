/*
 * Collects fields from a login reply read as XML through SAX callbacks. startElement raises a
 * per-tag flag, characters copies text into the field whose flag is up, and endElement lowers that
 * flag, so only text between a tag's open and close is captured. The getters are meant to be read
 * after parsing ends. The login result turns true once any status text equals success, ignoring
 * case.
 */
package elrilix.cultraview.com.login_util;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySAXHandlerForReg extends DefaultHandler{
	/**
	 * Compared case-insensitively, so "Success" or "SUCCESS" also counts.
	 */
	public final  String SUCCESSSTR="success";
    //注册结果标志
    private boolean mIsNoTag = false;
    private boolean mIsStatusTag = false;
    private boolean mIsSessionKeyTag = false;
    private boolean mIsFailDescriptionTag = false;
    private boolean mIsDescriptionTag = false;
    private boolean mIsUserNameTag = false; 
    private boolean mIsNickNameTag = false;

 
    private String mResult = "";  
    /**
     * Starts false and is only ever set to true, never reset, so one matching status anywhere in
     * the document makes getResult true.
     */
    private boolean mIsResultTag = false;
    private String mStatus = "";
    private String mUserSessionKey = "";
    private String mFailDescription = "";
    private String mDescription = "";
    private String mUserName = "";
    private String mNickName = "";

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    //启始标签
    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {
       // Tags are matched on localName, which a SAX parser fills in only when namespace awareness
       // is on; the caller in this package enables it. Elements not named here are ignored.
       if("response".equals(localName)){
       	 mResult += "\nresponse:";
       }else if("result".equals(localName)){
       	 mResult += "\nresult:";
       }else if("no".equals(localName)){
       	 mIsNoTag = true;
       }else if("status".equals(localName)){
       	 mIsStatusTag = true;
       }else if("data".equals(localName)){
       	 mResult += "\ndata:";
       }else if("user_session_key".equals(localName)){
       	 mIsSessionKeyTag = true;
       }else if("fail_description".equals(localName)){
       	 mIsFailDescriptionTag = true;
       }else if("description".equals(localName)){
       	 mIsDescriptionTag = true;
       }else if("username".equals(localName)){
       	 mIsUserNameTag = true;
       }else if("nickname".equals(localName)){
       	 mIsNickNameTag = true;
       }
    }

    @Override
    //结束标签
    public void endElement(String uri, String localName, String qName)
            throws SAXException {  
      if("no".equals(localName)){
       	 mIsNoTag = false;
      }else if("status".equals(localName)){
       	 mIsStatusTag = false;
       }else if("user_session_key".equals(localName)){
       	 mIsSessionKeyTag = false;
       }else if("fail_description".equals(localName)){
       	 mIsFailDescriptionTag = false;
       }else if("description".equals(localName)){
       	 mIsDescriptionTag = false;
       }else if("username".equals(localName)){
       	 mIsUserNameTag = false;
       }else if("nickname".equals(localName)){
       	 mIsNickNameTag = false;
       }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    	// The flags are tested in this order, so if nested tags raised two at once, the earlier
    	// one takes the text. SAX may deliver one text node in several calls: the no value is
    	// appended, but every other field keeps only the last chunk.
    	if(mIsNoTag){
    		mResult += " No:" + new String(ch, start, length);
    	}else if(mIsStatusTag){

    		
    		mStatus = new String(ch, start, length);
    		Log.i("status", "mStatus= " + mStatus);
               
          // Example: <status>success</status> sets the result flag, while <status>failed</status>
          // leaves it as it was; a status split across two calls, such as "succ" and "ess", would
          // not match.
          if(mStatus.equalsIgnoreCase(SUCCESSSTR)){
          	mIsResultTag = true;
           Log.i("status", "status= " + mIsResultTag);
     	   }
    	  
    	}else if(mIsSessionKeyTag){
    		mUserSessionKey = new String(ch, start, length);
    	}else if(mIsFailDescriptionTag){
    		mFailDescription = new String(ch, start, length);
    	}else if(mIsDescriptionTag){
    		mDescription = new String(ch, start, length);
    	}else if(mIsUserNameTag){
    		mUserName = new String(ch, start, length);
    	}else if(mIsNickNameTag){
    		mNickName = new String(ch, start, length);
    	}
    }

    /**
     * True when a success status was seen; only meaningful after parse has returned.
     */
    public boolean getResult() {
        return mIsResultTag;
    }
    /**
     * Stays the empty string when the reply had no fail_description element.
     */
    public String getFail(){
    	return mFailDescription;
    }
    public String getDescription(){
    	return mDescription;
    }
    public String getUserSessionKey(){
    	return mUserSessionKey;
    }
    public String getUserName(){
    	return mUserName;
    }
    public String getNickName(){
    	return mNickName;
    }
}
