/*
 * Hosts four activities in a tab host whose tab switching is driven by a radio group rather than
 * by tab indicators. onCreate registers the tabs under the tags tag1 to tag4, checks the first
 * radio button, and installs a listener that maps each checked radio id to a tab tag. The third
 * tab depends on the application's login flag: when it is unset, the listener restores the
 * previous selection and shows the not-logged-in dialog instead of switching. lastCheckId carries
 * the most recent permitted selection between listener calls.
 */
package elrilix.cultraview.com.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.SystemParameter;

public class TabHostActivity extends TabActivity {
	private SystemParameter systemPara;
	private String TAG = "TabHostActivity";
	TabHost tabHost;
	RadioGroup group;
	SystemParameter app;
	DialogUtil dialogUtil;
	/**
	 * Radio id of the last selection that actually switched tabs; the listener uses it to undo a
	 * refused selection of the third button.
	 */
	int lastCheckId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.tabhost_view);
	      dialogUtil = new DialogUtil(this);
	      // The application object is cast to SystemParameter, so the manifest must declare that
	      // class as the application; its isLogin field controls access to the third tab.
	      app =(SystemParameter)getApplication();
	      tabHost =getTabHost();

	      // The tag strings here must match those passed to setCurrentTabByTag in the listener
	      // below; the user taps the radio group, not these indicators.
	      TabHost.TabSpec tab1 =tabHost.newTabSpec("tag1").setIndicator("tag1");
	      Intent it1 = new Intent(this,ActivityHome.class);
	      tab1.setContent(it1);
	      tabHost.addTab(tab1);

	      TabHost.TabSpec tab2 =tabHost.newTabSpec("tag2").setIndicator("tag2");
	      Intent it2 = new Intent(this,ActivitySelectType.class);
	      tab2.setContent(it2);
	      tabHost.addTab(tab2);

	      TabHost.TabSpec tab3 =tabHost.newTabSpec("tag3").setIndicator("tag3");
	      Intent it3 = new Intent(this,ActivityMyElrilix.class);
	      tab3.setContent(it3);
	      tabHost.addTab(tab3);	      

	      TabHost.TabSpec tab4 =tabHost.newTabSpec("tag4").setIndicator("tag4");
	      Intent it4 = new Intent(this,ActivitySetting.class);
	      tab4.setContent(it4);
	      tabHost.addTab(tab4);
	      // The first button is checked before the listener is attached, so this triggers no tab
	      // switch; the host already shows the first tab added.
	      RadioButton radio = (RadioButton) findViewById(R.id.radio_button1);  
	      radio.setChecked(true);  

	      group = (RadioGroup)this.findViewById(R.id.radiogroup);
	      lastCheckId=R.id.radio_button1;
	      group.setOnCheckedChangeListener(new OnCheckedChangeListener()   {           
	              @Override           
	              public void onCheckedChanged(RadioGroup group, int checkedId) {               
	                 switch (checkedId) {                      
	                    case R.id.radio_button1:
	                    	 tabHost.setCurrentTabByTag("tag1");
	                    	 lastCheckId=checkedId;
	                          break;                      
	                    case R.id.radio_button2:                           
                        	 tabHost.setCurrentTabByTag("tag2");
                        	 lastCheckId=checkedId;
	                           break;                      
                        case R.id.radio_button3:
                      		if(!app.isLogin){
                      			// Calling check here fires this listener again with lastCheckId,
                      			// which reselects that id's tab, so the visible tab and the
                      			// checked button stay in step while the dialog appears.
                      			group.check(lastCheckId);  
                  	    		dialogUtil.showDialogUnlogin(true); 
                      		}else{
                      			tabHost.setCurrentTabByTag("tag3");                    			
                      		}                 		
                                break; 	                      
                             case R.id.radio_button4:                           
                            	 tabHost.setCurrentTabByTag("tag4");
                            	 lastCheckId=checkedId;
       	                           break; 
	                     default:                          
	                          break;                      
	                           }               
	                        }     
	                   }); 


	}
}
