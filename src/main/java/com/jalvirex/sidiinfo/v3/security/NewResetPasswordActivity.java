/*
 * A screen where the user types a new password twice for the phone number passed in the
 * "phoneNumber" intent extra. On submit it checks the two entries locally, disables the button and
 * calls ResetPwdServiceImpl.ResetPwd. That call works on its own thread and replies through
 * handler. Handler closes the screen when the message's what is 0; otherwise it shows a failure
 * toast and turns the button back on.
 */
package com.jalvirex.sidiinfo.v3.security;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.csii.R;

public class NewResetPasswordActivity extends BasicActivity {
	
	private ImageButton mBack;
	private TextView mTitle;
	private EditText mNewPwdEt;
	private EditText mNewPwdConfirmEt;
	private Button nextBtn;
	private TextView mPhoneNumber;
	
	private String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_activity_new);
		
		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mNewPwdEt = (EditText) findViewById(R.id.new_pwd_et);
		mNewPwdConfirmEt = (EditText) findViewById(R.id.new_pwd_confirm_et);
		mPhoneNumber = (TextView) findViewById(R.id.phone_tv);
		
		mTitle.setText("重置密码");
		
		// This is null when the extra is missing, and it is still passed to the reset request as
		// is.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		
		// An empty or missing number shows the literal text "null" instead of a blank field.
		if (TextUtils.isEmpty(phoneNumber)) {
			mPhoneNumber.setText("null");
		}else {
			mPhoneNumber.setText(phoneNumber);
		}
		
		nextBtn = (Button)findViewById(R.id.next);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String newPwd = mNewPwdEt.getText().toString().trim();
				String newConfirmPwd = mNewPwdConfirmEt.getText().toString().trim();
				
				// The input passes only when both fields are non-empty, equal after trimming and 6
				// to 12 characters long. For example, "abc123" (6) passes, but "abc12" (5) or any
				// 13-character entry shows the error toast.
				if (!TextUtils.isEmpty(newPwd) && 
						!TextUtils.isEmpty(newConfirmPwd) && 
						TextUtils.equals(newPwd, newConfirmPwd) &&
						newPwd.length() >= 6 &&
						newPwd.length() <= 12) {
					//发送请求修改密码
					nextBtn.setText("密码重置中...");
					// This stops repeat taps while the request runs. Only handler's failure branch
					// makes the button clickable again.
					nextBtn.setClickable(false);
					
					// Always ends in exactly one message to handler, whose what holds the server's
					// error code or -1.
					new ResetPwdServiceImpl().ResetPwd(phoneNumber, newPwd, newConfirmPwd, handler);
					
				}else {
					Toast.makeText(getApplicationContext(), "密码输入有误", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewResetPasswordActivity.this.finish();
			}
		});
	}
	
	/**
	 * Built at field initialization, on the thread that creates the activity, so dispatchMessage
	 * runs on that thread's looper and may touch views.
	 */
	protected Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			// 0 is success. Both -1, from a null reply or an exception, and any nonzero server
			// code take the failure branch.
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
				NewResetPasswordActivity.this.finish();
			}else {
				Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
				nextBtn.setText("提交");
				nextBtn.setClickable(true);
			}
		}
		
	};
}
