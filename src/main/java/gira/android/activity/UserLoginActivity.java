/*
 * Signs a user in. onLogin checks name and password, then LoginTask sends them as a Tourist to the
 * user web service on a worker thread. If the reply parses as Tourist JSON, the local user store
 * switches to that user, old tables are deleted, a database sync service starts and the user
 * center opens. Plain-text replies map to specific error toasts and a null reply to a
 * network-failure toast. The progress dialog is shown before the request and dismissed afterwards
 * or on cancel.
 */
package gira.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.factory.UserFactory;
import gira.android.webservice.UserWebService;
import gira.domain.Tourist;
import gira.domain.User;

import java.io.IOException;

public class UserLoginActivity extends UserBaseActivity {

    private final static String TAG = UserLoginActivity.class.getSimpleName();
    
    private EditText name = null;
    private EditText password = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        setTitle(getResources().getString(R.string.user_login_title));

        name = (EditText) this.findViewById(R.id.login_name);
        password = (EditText) this.findViewById(R.id.login_password);

    }

    /**
     * 触发登入动作
     * @param view
     */
    public void onLogin(View view) {
        String sName = name.getText().toString();
        String sPassword = password.getText().toString();
        // Both fields must pass checkInputValid before any network call; otherwise only the
        // invalid-input toast appears.
        if (checkInputValid(sName) && checkInputValid(sPassword)) {
        	new LoginTask().execute(sName, sPassword);
        } else {
        	showToast(getString(R.string.user_input_invalid));
        }
    }

    /**
     * 登录要连接webService提交登录数据，是耗时操作，需要在后台完成
     *
     */
    class LoginTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPostExecute(String result) {
            //关闭进度条对话框
        	if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        	// Logs the raw reply before parsing, which makes it easy to tell a JSON user from a
        	// plain-text error or a null network failure.
        	Log.d(TAG, "webservice resutl for user login   str:  \n"+result);
        	Tourist tourist=null;
        	
        	if(result!=null){
	        	//把返回的json字符串解析为tourist对象
	        	try{
	        		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	        		// Fields without @Expose are ignored. A plain-text error reply is not JSON, so
	        		// fromJson throws; the throw is caught and tourist stays null for the string
	        		// checks below.
	        		tourist=gson.fromJson(result, Tourist.class);
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	            if(tourist!=null){              
	            	// The order here matters. Any current active user is set to sleep before
	            	// activeUser stores the logged-in tourist, and deleteOldTables runs before the
	            	// sync service is started.
	            	UserFactory userFactory = (UserFactory)((GirandroidApplication) getApplication()).getGirandroidFactory("USER_FACTORY");
			        UserFacade userFacade=(UserFacade)userFactory.getFacade();
			        User activeUser=userFacade.findActiveUser();
			        //若存在active用户，则将其置为sleep状态
			        if(activeUser!=null){
			        	userFacade.sleepUser(activeUser);		       
			        }
			        //保存登录的用户并置为active状态
			        userFacade.activeUser(tourist);
			        //删除旧表的数据
			        deleteOldTables();
	            	//登录成功后开始同步数据
			        Intent syncIntent = new Intent("gira.intent.action.SYNC_GIRA_DB");
                    // Setting the package makes this action intent explicit to the app, which
                    // Android requires for startService from API 21 onward.
                    syncIntent.setPackage(getPackageName());
                    startService(syncIntent);
	        		
	        		//跳转至用户中心页面
	            	Intent intent = new Intent(UserLoginActivity.this, UserCenterActivity.class);
                    startActivity(intent); 
	            }
	            else if(result.equals("\u65e0\u6b64\u7528\u6237")){
                	// The reply equals this fixed server message. The next branch checks a second
                	// fixed message, and any other non-JSON reply shows no toast.
                	showToast(getString(R.string.user_not_exist));
	            }
	            else if(result.equals("\u5bc6\u7801\u9519\u8bef")){
                	showToast(getString(R.string.user_password_wrong));
	            }
        	}
        	else{
        		// A null result means doInBackground caught an IOException or the service returned
        		// null.
        		showToast(getString(R.string.networks_failed));
        	}
        }

        @Override
        protected void onCancelled() {
             // Called instead of onPostExecute when the task is cancelled, so the dialog is closed
             // and the field reset here too.
             if (progressDialog != null && progressDialog.isShowing()) {
                 progressDialog.dismiss();
                 progressDialog = null;
        	}
        }

        @Override
        protected void onPreExecute() {
            // Reuses nothing: a dialog is built and shown only when the field is null, so an
            // overlapping task does not stack a second one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UserLoginActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getText(R.string.please_wait));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            //把参数封装为一个tourist对象传给webservice
            Tourist tourist = new Tourist();
            // params[0] is the name and params[1] the password, in the order onLogin passes them
            // to execute.
            tourist.setName(params[0]);
            tourist.setPassword(params[1]);

            UserWebService userWebService = (UserWebService)((GirandroidApplication) getApplication()).getGirandroidWebService("USER_WEBSERVICE");
            try {
                // An IOException is swallowed and leaves result null, which onPostExecute reports
                // as a network failure.
                result = userWebService.login(tourist);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return  result;
        }
    }
}
