/*
 * Registers a new account. onRigister checks name, password and nickname, and RigisterTask sends
 * them as a Tourist to the user web service off the UI thread. A reply that parses into a Tourist
 * counts as success: that user becomes the active local user, old tables are deleted, the sync
 * service starts and the user center opens. Two known text replies map to email-registered and
 * nickname-registered toasts, and null maps to a network-failure toast. The progress dialog is
 * shown for the length of the request.
 */
package gira.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.factory.UserFactory;
import gira.android.webservice.UserWebService;
import gira.domain.Tourist;
import gira.domain.User;
import gira.domain.exception.HaveExistException;

import java.io.IOException;

/**
 * 用户注册
 * 
 */
public class UserRigisterActivity extends UserBaseActivity {

    private final static String TAG = UserRigisterActivity.class.getSimpleName();
    
    private EditText name = null;
    private EditText password = null;
    private EditText nickname = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_rigister);
        setTitle(getResources().getString(R.string.user_rigister_title));

        name = (EditText) this.findViewById(R.id.name);
        password = (EditText) this.findViewById(R.id.password);
        nickname = (EditText) this.findViewById(R.id.nickname);
        
    }

    /**
     * 触发注册动作
     * @param view
     */
    public void onRigister(View view) {
        String sName = name.getText().toString();
        String sPassword = password.getText().toString();
        String sNickname = nickname.getText().toString();
        // All three fields must pass checkInputValid; if any one fails, only the invalid-input
        // toast is shown and no request is made.
        if (checkInputValid(sName) && checkInputValid(sPassword) && checkInputValid(sNickname)) {
        	new RigisterTask().execute(sName, sPassword, sNickname);
        } else {
        	showToast(getString(R.string.user_input_invalid));
        }
    }

    /**
     * 注册要连接webService提交注册数据，是耗时操作，需要在后台完成
     *
     */
    class RigisterTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPostExecute(String result) {
        	// Logs the raw reply, including null, before the dialog is closed and the reply is
        	// parsed.
        	Log.d(TAG, "webservice resutl for  user rigister   str:  \n"+result);
        	Tourist tourist=null;
        	//关闭进度条对话框
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            //若用户注册返回信息不为空
        	if(result!=null){
        		//则把返回的json字符串解析为tourist对象
                try{
                    // Only @Expose fields are read. A plain-text reply such as a duplicate-account
                    // message makes fromJson throw; the throw is caught and tourist stays null, so
                    // the comparisons below run.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    tourist=gson.fromJson(result, Tourist.class);
                }catch(Exception e){
                    e.printStackTrace();
                }
                //如果返回用户对象不为空
                if(tourist!=null){
                    // Registration also signs the user in. The success toast is shown first, then
                    // the same local switch used after login is done.
                    Toast.makeText(UserRigisterActivity.this, R.string.user_rigister_success, 3000).show();
			        // Any current active user is set to sleep before activeUser stores the new
			        // tourist, and deleteOldTables runs before sync starts.
			        UserFactory userFactory = (UserFactory)((GirandroidApplication) getApplication()).getGirandroidFactory("USER_FACTORY");
			        UserFacade userFacade=(UserFacade)userFactory.getFacade();
			        User activeUser=userFacade.findActiveUser();
			        //若存在active用户，则将其置为sleep状态
			        if(activeUser!=null){
			        	userFacade.sleepUser(activeUser);		       
			        }
			        //保存注册的用户并置为active状态
			        userFacade.activeUser(tourist);
			        //删除旧表的数据
			        deleteOldTables();
			        //注册完成后开始同步数据
			        Intent syncIntent = new Intent("gira.intent.action.SYNC_GIRA_DB");
                    // The package makes the sync action intent explicit, which startService
                    // requires from API 21 onward.
                    syncIntent.setPackage(getPackageName());
                    startService(syncIntent);
                
                	//并跳转至用户中心页面
                	Intent intent = new Intent(UserRigisterActivity.this, UserCenterActivity.class);
                    startActivity(intent); 
	            }
                else if(result.equals(HaveExistException.EMAIL_HASEXIST)){
                	// The raw reply is compared with HaveExistException.EMAIL_HASEXIST, so this
                	// toast appears only when the server sends exactly that text.
                	showToast(getString(R.string.user_email_rigistered));

                }
                else if(result.equals("\u8be5\u7528\u6237\u540d\u5df2\u7ecf\u5b58\u5728\uff01\uff01")){
                	// Compared with a fixed literal message. A non-JSON reply that matches neither
                	// constant shows nothing.
                	showToast(getString(R.string.user_nickname_rigistered));

                }
                
            }
            //若返回信息为空  则提示网络请求失败
            else{
            	// A null result comes from an IOException caught in doInBackground or a null
            	// service reply.
            	showToast(getString(R.string.networks_failed));
            }
        }

        @Override
        protected void onCancelled() {
             // onCancelled runs in place of onPostExecute for a cancelled task, so the dialog is
             // closed and the field cleared here.
             if (progressDialog != null && progressDialog.isShowing()) {
                 progressDialog.dismiss();
                 progressDialog = null;
        	}
        }

        @Override
        protected void onPreExecute() {
            // A new dialog is created only when none exists, so two overlapping tasks share one
            // dialog.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UserRigisterActivity.this);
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
            // params follow the order onRigister passes them: name, password, nickname.
            tourist.setName(params[0]);
            tourist.setPassword(params[1]);
            tourist.setNickname(params[2]);

            UserWebService userWebService = (UserWebService)((GirandroidApplication) getApplication()).getGirandroidWebService("USER_WEBSERVICE");
            try {
                // An IOException is caught and leaves result null, which onPostExecute turns into
                // the network-failure toast.
                result = userWebService.rigister(tourist);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return  result;
        }
    }
}
