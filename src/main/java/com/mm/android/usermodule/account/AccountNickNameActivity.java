/*
 * Lets the user edit their nickname, save it through the user provider and hand the saved value
 * back to the screen that started this one. onCreate reads a UniUserInfo from the launching intent
 * and then builds the views, so the edit field can be prefilled from it. Tapping the title's save
 * text runs checkNickName, which copies the field into the nickName field; only if that passes
 * does submitNickName send the value. The async reply either finishes with RESULT_OK and the saved
 * nickname or shows an error tip.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

/**
 * 昵称修改界面
 *
 */

public class AccountNickNameActivity extends BaseFragmentActivity implements View.OnClickListener {
  private ClearPasswordEditText nickNameEdit;
  private String nickName;
  private TextView rightTitleText;
  private UniUserInfo userInfo;
  private SimpleTextChangedListener nickNameWatcher = new SimpleTextChangedListener() {
    public void afterTextChanged(Editable s) {

    }

    public void onTextChanged(CharSequence s, int start, int before,
        int count) {

    }

  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_module_account_modify_nickname);
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // loadUserInfo must run first, because initViews dereferences userInfo to prefill the field.
    loadUserInfo();
    initViews();
  }

  @Override protected void onDestroy() {
    dismissProgressDialog();
    super.onDestroy();
  }

  private void loadUserInfo() {
    // The starting intent must carry extras holding a UniUserInfo under "USER_INFO"; initViews
    // reads userInfo without a null check.
    Bundle bundle = getIntent().getExtras();
    userInfo = (UniUserInfo) bundle.getSerializable("USER_INFO");
  }

  private void initViews() {
    initTitleBar();

    nickNameEdit = (ClearPasswordEditText) findViewById(R.id.acc_modify_nickname_confirm);

    showSoftInputFromWindow(this.nickNameEdit);

    // The first filter gets a pattern matching any character other than ASCII letters, digits,
    // '-', '_', '@' and the CJK unified ideograph range; the second is built with a limit of 32.
    nickNameEdit.setFilters(new InputFilter[] {
        new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
        new NameLengthFilter(32) });
    nickNameEdit.addTextChangedListener(nickNameWatcher);

    // With no stored nickname the field stays empty. Otherwise the text is set and the cursor is
    // placed after it, so a 5-character name gives selection 5.
    String nickName = userInfo.getNickName() == null ? null : userInfo.getNickName().toString();
    if (nickName == null) {
      return;
    }
    nickNameEdit.setText(nickName);
    if (userInfo.getNickName() != null) {
      nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
    }

  }

  private void initTitleBar() {
    TextView middleText = (TextView) findViewById(R.id.title_center);
    middleText.setText(R.string.user_account_info_username);

    ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
    leftImg.setOnClickListener(this);

    rightTitleText = (TextView) findViewById(R.id.title_right_text);
    rightTitleText.setOnClickListener(this);
    rightTitleText.setText(R.string.common_save);
    rightTitleText.setVisibility(View.VISIBLE);

  }

  /**
   * Stores the field text in nickName, the value submitNickName sends, so this must run before it.
   * Empty text shows a prompt. Otherwise the name is accepted only if
   * StringHelper.strDeviceNameFilter returns it unchanged, so any character that filter alters
   * rejects the whole name.
   */
  private boolean checkNickName() {
    nickName = nickNameEdit.getText().toString();
    if (TextUtils.isEmpty(nickName)) {
      toast(R.string.dev_msg_username_null);
      return false;
    }

    String newName = StringHelper.strDeviceNameFilter(nickName);
    if (nickName.equals(newName)) {
      return true;
    } else {
      toast(R.string.user_account_info_update_failed);
      return false;
    }
  }

  private void submitNickName() {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderManager.getUserProvider().modifyNickName(nickName, new LCBusinessHandler() {
      @Override public void handleBusiness(Message msg) {
        if (AccountNickNameActivity.this.isActivityDestroyed()) {
          return;
        }
        dismissProgressDialog();

        // what == 1 means success, with obj holding the updated UniUserInfo. Any other value
        // treats obj as a BusinessException for the error tip and leaves the screen open for a
        // retry.
        if (msg.what == 1) {
          toast(R.string.user_account_info_update_success);
          UniUserInfo result = (UniUserInfo) msg.obj;
          Intent intent = new Intent();
          intent.putExtra("USER_MODULE_NICK_NAME", result.getNickName());
          AccountNickNameActivity.this.setResult(Activity.RESULT_OK, intent);
          AccountNickNameActivity.this.finish();
        } else {
          String strErrorTip = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
              AccountNickNameActivity.this);
          toast(strErrorTip);
        }

      }
    });
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.title_left_image) {
      this.finish();
    } else if (id == R.id.title_right_text) {
      if (!checkNickName()) {
        return;
      }
      submitNickName();

    }
  }

}
