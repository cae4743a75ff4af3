package elrilix.cultraview.com.login_util;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySAXHandlerForReg extends DefaultHandler{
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
       if(localName == "response"){
       	 mResult += "\nresponse:";
       }else if(localName == "result"){
       	 mResult += "\nresult:";
       }else if(localName == "no"){
       	 mIsNoTag = true;
       }else if(localName == "status"){
       	 mIsStatusTag = true;
       }else if(localName == "data"){
       	 mResult += "\ndata:";
       }else if(localName == "user_session_key"){
       	 mIsSessionKeyTag = true;
       }else if(localName == "fail_description"){
       	 mIsFailDescriptionTag = true;
       }else if(localName == "description"){
       	 mIsDescriptionTag = true;
       }else if(localName == "username"){
       	 mIsUserNameTag = true;
       }else if(localName == "nickname"){
       	 mIsNickNameTag = true;
       }
    }

    @Override
    //结束标签
    public void endElement(String uri, String localName, String qName)
            throws SAXException {  
      if(localName == "no"){
       	 mIsNoTag = false;
      }else if(localName == "status"){
       	 mIsStatusTag = false;
       }else if(localName == "user_session_key"){
       	 mIsSessionKeyTag = false;
       }else if(localName == "fail_description"){
       	 mIsFailDescriptionTag = false;
       }else if(localName == "description"){
       	 mIsDescriptionTag = false;
       }else if(localName == "username"){
       	 mIsUserNameTag = false;
       }else if(localName == "nickname"){
       	 mIsNickNameTag = false;
       }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    	if(mIsNoTag){
    		mResult += " No:" + new String(ch, start, length);
    	}else if(mIsStatusTag){

    		
    		mStatus = new String(ch, start, length);
    		Log.i("status", "mStatus= " + mStatus);
               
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

    public boolean getResult() {
        return mIsResultTag;
    }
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
