/*
 * Collects registration fields, validates them in onClick and sends three kinds of request. A
 * picture code is fetched at start and again on each tap of its image. An SMS code is requested
 * with the trimmed picture code and mobile. Registration combines the WeChat profile from the
 * intent with the form. On a registration response the returned token is saved, the main screen
 * opens and this screen finishes.
 */
package com.talvenia.mall;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvenia.mall.bean.UserInfoBean;
import com.talvenia.mall.bean.WechatUserInfoBean;
import com.talvenia.mall.okhttp.callback.HttpCallback;
import com.talvenia.mall.okhttp.callback.RspCallback;
import com.talvenia.mall.okhttp.expand.DialogExpand;
import com.talvenia.mall.okhttp.expand.ToastExpand;
import com.talvenia.mall.request.Request;
import com.talvenia.mall.util.AccountUtil;
import com.talvenia.mall.util.ToastUtils;

/**
 * Registers the WeChat user of extra "data" with a mobile, a picture code, an SMS code and a
 * password.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private WechatUserInfoBean user;
    private EditText editMobile;
    private EditText editPicCode;
    private ImageView imgPicCode;
    private EditText editSmsCode;
    private EditText editPwd;
    private EditText editRepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // register reads every profile field from this object, so the extra must be present before
        // the register button is used.
        user = (WechatUserInfoBean) getIntent().getSerializableExtra("data");
        editMobile = findViewById(R.id.edit_mobile);
        editPicCode = findViewById(R.id.edit_pic_code);
        imgPicCode = findViewById(R.id.img_pic_code);
        editSmsCode = findViewById(R.id.edit_sms_code);
        editPwd = findViewById(R.id.edit_pwd);
        editRepwd = findViewById(R.id.edit_repwd);
        imgPicCode.setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        loadPicCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_pic_code:
                loadPicCode();
                break;
            // Checks run in order and only the first failure is shown: a bad mobile stops before
            // the picture code is looked at.
            case R.id.btn_get_code:
                if (checkMobile()) {
                    if (TextUtils.isEmpty(text(editPicCode))) {
                        ToastUtils.showError("请输入图形验证码");
                    } else {
                        getCode();
                    }
                }
                break;
            // Mobile, SMS code and password are checked; the repeated password is not compared
            // here and is sent as typed.
            case R.id.btn_register:
                if (checkMobile()) {
                    if (TextUtils.isEmpty(text(editSmsCode))) {
                        ToastUtils.showError("请输入短信验证码");
                    } else if (TextUtils.isEmpty(editPwd.getText().toString())) {
                        ToastUtils.showError("请输入密码");
                    } else {
                        register();
                    }
                }
                break;
        }
    }

    /**
     * An empty mobile gives the first error, one that LoginActivity.isPhoneNumber rejects gives
     * the second; true only when both checks pass.
     */
    private boolean checkMobile() {
        if (TextUtils.isEmpty(text(editMobile))) {
            ToastUtils.showError("请输入手机号码");
            return false;
        } else if (!LoginActivity.isPhoneNumber(text(editMobile))) {
            ToastUtils.showError("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks above.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void loadPicCode() {
        Request.getPicCode(new HttpCallback<byte[]>() {
            @Override
            public void onResponse(byte[] image) {
                super.onResponse(image);
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // ImageView without a bitmap.
                imgPicCode.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
        }.addUIExpand(new ToastExpand()));
    }

    private void getCode() {
        // Arguments go picture code first, then mobile; the server's message is shown as a success
        // toast.
        Request.getCode(text(editPicCode), text(editMobile), new RspCallback<Object>() {
            @Override
            public void onResponse(int code, String message, Object data) {
                ToastUtils.showSuccess(message);
            }
        });
    }

    private void register() {
        // Sex is sent as its decimal string and both passwords untrimmed, while mobile and SMS
        // code are trimmed.
        Request.register(user.getOpenid(), user.getUnionid(), text(editMobile), user.getHeadimgurl(),
                String.valueOf(user.getSex()), user.getNickname(), editPwd.getText().toString(),
                editRepwd.getText().toString(), text(editSmsCode), new RspCallback<UserInfoBean>() {
                    @Override
                    public void onResponse(int code, String message, UserInfoBean data) {
                        // The token is saved before the main screen starts, and finish drops this
                        // screen so back does not return to it.
                        AccountUtil.saveToken(RegisterActivity.this, data.getCredential().getToken());
                        startActivity(MainActivity.jump(RegisterActivity.this));
                        finish();
                    }
                }.addUIExpand(new DialogExpand(this)));
    }
}
