/*
 * Lets the signed-in user change the password. onEditPassword reads three fields, checks them
 * locally, and only then starts EditPasswordTask, which calls the user web service off the UI
 * thread. The user id is read once in onCreate and sent later with the request. The task shows the
 * shared progressDialog before the request and closes it on completion or cancel. It then maps the
 * reply to a toast: a reply that parses as Tourist JSON means success and opens the user center, a
 * known plain-text reply means a specific error, and null means network failure.
 */
package gira.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.webservice.UserWebService;
import gira.domain.Tourist;

import java.io.IOException;

/**
 * 修改用户密码
 */
public class UserEditPasswordActivity extends UserBaseActivity {
   
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
	private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_password);
        setTitle(getResources().getString(R.string.user_edit_password_title));
        // Captured once here so doInBackground can send it later; this screen needs getUser_2() to
        // return a user when it opens.
        userId=((GirandroidApplication)getApplication()).getUser_2().getId();
        etOldPassword = (EditText) this.findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) this.findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) this.findViewById(R.id.etConfirmPassword);
    }

    /**
     * 触发修改密码动作
     * @param view
     */
    public void onEditPassword(View view) {
        // The checks run in order. Every field must pass checkInputValid, then old and new must
        // differ, then new and confirm must match, and only the last case starts the task.
        // Example: old "abc" and new "abc" stop at the duplicate toast with no network call.
        String sOldPassword = etOldPassword.getText().toString();
        String sNewPassword = etNewPassword.getText().toString();
        String sConfirmPassword = etConfirmPassword.getText().toString();
        //判断输入是否合法
        if (checkInputValid(sOldPassword) && checkInputValid(sNewPassword) && checkInputValid(sConfirmPassword)) {
        	//判断原密码与新密码是否一致
        	if(sOldPassword.equals(sNewPassword)){
        		//提示新旧密码重复
        		showToast(getString(R.string.user_password_duplicate_prompt));
        	}
        	else{	
        		//判断两次密码输入是否匹配
        		if(sNewPassword.equals(sConfirmPassword)){
            		//执行修改密码的任务
        			new EditPasswordTask().execute(sOldPassword,sNewPassword,sConfirmPassword);
        		}else{
        			//提示两次密码输入不匹配
        			showToast(getString(R.string.user_new_password_not_match));
        		}
        	}
        } else {
        	//提示输入不合法
        	showToast(getString(R.string.user_input_invalid));
        }
    }

    
    /**
     * 修改密码要连接webService提交修改密码数据，是耗时操作，需要在后台完成
     *
     */
    class EditPasswordTask extends AsyncTask<String, Void, String>{

        /**
         * Runs on the UI thread after doInBackground. result is the raw reply string, or null when
         * the request threw IOException.
         */
        @Override
        protected void onPostExecute(String result) {
            //关闭进度条对话框
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Tourist tourist=null;
            if(result!=null){
                //把返回的json字符串解析为tourist对象
                try{
                    // Only fields marked @Expose are filled. A reply that is not JSON makes
                    // fromJson throw; the throw is caught, tourist stays null, and the plain-text
                    // comparisons below choose the toast.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    tourist=gson.fromJson(result, Tourist.class);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(tourist!=null){  
                	
                	// Success is judged only by the reply parsing into a non-null Tourist; the
                	// parsed object is not kept.
                	Toast.makeText(UserEditPasswordActivity.this, R.string.user_update_password_success, 3000).show();
                	Intent intent = new Intent(UserEditPasswordActivity.this, UserCenterActivity.class);
                    startActivity(intent); 
                }
                else if(result.equals("\u5bc6\u7801\u9519\u8bef")){
                	// Reached when the reply equals this fixed server message. A non-JSON reply
                	// that matches neither string shows no toast at all.
                	showToast(getString(R.string.user_password_wrong));

                }
                else if(result.equals("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u5339\u914d")){
                	showToast(getString(R.string.user_password_duplicate_prompt));

                }
                
            }
            else{
            	// A null result comes from doInBackground when the web service threw IOException
            	// or returned null, so it is reported as a network failure.
            	showToast(getString(R.string.networks_failed));
            }
        }

        @Override
        protected void onCancelled() {
             // onCancelled runs instead of onPostExecute for a cancelled task, so the dialog must
             // be closed here as well. Clearing the field lets the next onPreExecute build a new
             // one.
             if (progressDialog != null && progressDialog.isShowing()) {
                 progressDialog.dismiss();
                 progressDialog = null;
        	}
        }

        @Override
        protected void onPreExecute() {
            // The null check stops a second, overlapping task from stacking another dialog over
            // the one already created.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UserEditPasswordActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getText(R.string.please_wait));
                progressDialog.setIndeterminate(false);
                // Cancelable only lets the back key dismiss the dialog; it does not cancel the
                // AsyncTask, which still delivers onPostExecute.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
        	// Runs on a worker thread. params come in the order onEditPassword passes them (old,
        	// new, confirm) and are sent together with userId.
        	UserWebService userWebService = (UserWebService)((GirandroidApplication) getApplication()).getGirandroidWebService("USER_WEBSERVICE");
            try {
                result = userWebService.updatePassword(userId,params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return  result;
        }
    }
    
   
}
