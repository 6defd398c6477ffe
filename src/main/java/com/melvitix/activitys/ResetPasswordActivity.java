/*
 * Password-recovery screen: a valid mobile number starts a 60-second resend countdown and asks
 * ResetPwdServiceImpl for a verification code, which comes back through handler. A non-null code
 * is stored in the static MyApplication.validCode and unlocks the next button; a null result shows
 * a "number not found" toast. The next button compares the typed code with that stored value and,
 * on a match, opens NewResetPasswordActivity with the number and closes this screen. A background
 * thread calls Security.getPublicKeyFromServer when the screen is created.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.tools.Tools;
import com.jalvirex.sidiinfo.v3.security.NewResetPasswordActivity;
import com.jalvirex.sidiinfo.v3.security.ResetPwdServiceImpl;
import com.jalvirex.sidiinfo.v3.security.Security;

/**
 * 找回密码界面
 */
public class ResetPasswordActivity extends BasicActivity {

    private ImageButton mBack;
    private TextView mTitle;
    private Button mGetValidCode;
    private Button mGetNewPwd;
    private EditText mValidCodeText;
    private EditText mPhoneNum;
    private String mSendedValidCode = "";
    private String mSendedSMSPhoneNum = "";
    private Button nextBtn;
    private String mNewsPwd = "";

    // 获取验证码倒计时的类
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left are floored, so 12 400 ms shows "12秒后可重发".
            mGetValidCode.setText(millisUntilFinished / 1000 + "秒后可重发");

        }

        @Override
        public void onFinish() {
            // Only the end of the countdown makes the button clickable again, even when the lookup
            // failed.
            mGetValidCode.setClickable(true);
            mGetValidCode.setText("获取验证码");

        }
    };

    // 通信handler
    private Handler handler = new Handler() {
        // The handler is created during field initialization on the main thread, so messages sent
        // through it are handled on that thread, where touching nextBtn is allowed. Overriding
        // dispatchMessage means every message is handled here.
        @Override
        public void dispatchMessage(Message msg) {
            // msg.obj must be a String or null. A null result is read as the number not existing.
            String vaildCode = (String) msg.obj;
            if (vaildCode != null) {
                // Being static, the code outlives this activity, and it is what the next button
                // later compares against.
                MyApplication.validCode = vaildCode;
                nextBtn.setClickable(true);
            } else {
                Toast.makeText(getApplicationContext(), "手机号码不存在",
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        mBack = (ImageButton) findViewById(R.id.ib_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mValidCodeText = (EditText) findViewById(R.id.et_valid_code);
        mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mGetValidCode = (Button) findViewById(R.id.btn_get_valid_code);
        nextBtn = (Button) findViewById(R.id.next);
        mTitle.setText("找回密码");

        // 发送验证码的点击事件
        mGetValidCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.isMobileNO(mPhoneNum.getText().toString().trim())) {
                    // The countdown and the lock start before the request, so the button stays
                    // disabled for the full minute even if no code arrives.
                    timer.start();
                    mGetValidCode.setClickable(false);
                    ResetPwdServiceImpl resetPwd = new ResetPwdServiceImpl();
                    resetPwd.getValidCode(mPhoneNum.getText().toString()
                            .trim(), handler);

                } else {
                    Toast.makeText(
                            ResetPasswordActivity.this,
                            "您输入的手机号格式不正确，请重新输入",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Next stays unclickable until handler receives a non-null code.
        nextBtn.setClickable(false);
        // 下一步
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String inputCode = mValidCodeText.getText().toString()
                        .trim();
                // TextUtils.equals handles null, so a null stored code never matches any typed
                // input.
                if (TextUtils
                        .equals(MyApplication.validCode, inputCode)) {
                    Intent intent = new Intent(getApplicationContext(),
                            NewResetPasswordActivity.class);
                    intent.putExtra("phoneNumber", mPhoneNum.getText()
                            .toString().trim());
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the new-password screen
                    // does not return here.
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(),
                            "验证码有误或者已经失效", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 开启线程，去从服务器获取公钥
        new Thread() {
            @Override
            public void run() {
                Security.getPublicKeyFromServer();

            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the button of the destroyed screen.
        timer.cancel();
        super.onDestroy();
    }

    public Button getmSendValidCode() {
        return mGetValidCode;
    }

    public Button getmGetNewPwd() {
        return mGetNewPwd;
    }

    public EditText getmValidCodeText() {
        return mValidCodeText;
    }

    public EditText getmPhoneNum() {
        return mPhoneNum;
    }

    public String getmSendedValidCode() {
        return mSendedValidCode;
    }

    public String getmSendedSMSPhoneNum() {
        return mSendedSMSPhoneNum;
    }

    public String getmNewsPwd() {
        return mNewsPwd;
    }
}
