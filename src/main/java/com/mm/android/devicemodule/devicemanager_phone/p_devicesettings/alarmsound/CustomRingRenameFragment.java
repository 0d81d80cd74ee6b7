/*
 * Lets the user rename a custom ring recording: the fragment inflates a name field and a title bar
 * with back and save actions, then hands the entered name to a presenter built from the fragment
 * arguments. A "RelateType" argument equal to "reply", ignoring case, switches the screen to
 * quick-response mode, which changes the hint, the title, the length limit and the duplicate-name
 * message. The presenter reports back through showRenameSuccess, which closes the host activity
 * after a short delay, or showRenameError, which only shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordRenameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CustomRingRecordRenamePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;

public class CustomRingRenameFragment<T extends CustomRingRecordRenameConstract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, CustomRingRecordRenameConstract.View {

    /**
     * Limits passed to NameLengthFilter; the shorter one replaces the longer when the screen is in
     * quick-response mode.
     */
    private final int maxNameLength = 63;
    private final int replyMaxNameLength = 32;
    private TextView nameLabel;
    private EditText nameEdit;

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_sound_rename, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setupTitleBar(view);
        initData();
    }

    @Override
    protected void initView(View view) {
        nameLabel = (TextView) view.findViewById(R.id.ring_name);
        nameLabel.setText(R.string.device_manager_ring_name);
        nameEdit = (EditText) view.findViewById(R.id.ring_name_edt);
        nameEdit.setHint(getHintText());
        // The pattern matches every character outside ASCII letters, digits, hyphen, the CJK
        // ideograph range, underscore and @; it is paired with the 63 limit for ordinary ring
        // names.
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new NameLengthFilter(maxNameLength)});

        // Quick-response names are limited to a shorter length
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("RelateType") &&
                "reply".equalsIgnoreCase(arguments.getString("RelateType"))) {
            // setFilters replaces the whole filter array, so the character filter has to be
            // repeated here alongside the 32 limit.
            nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                    new NameLengthFilter(replyMaxNameLength)});
        }
        nameEdit.requestFocus();
        // Puts the cursor after any existing text before the keyboard is shown for the focused
        // field.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        showSoftKeyBoardWidthViewFocus(nameEdit);
    }

    private String getHintText() {
        String defaultRingName = getString(R.string.device_manager_ring_record_custom);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("RelateType") &&
                "reply".equalsIgnoreCase(arguments.getString("RelateType"))) {
            return getString(R.string.input_quick_response_name_hint);
        }
        return defaultRingName;
    }

    @Override
    protected void initPresenter() {
        // The presenter keeps this fragment as its view and reads the same arguments the fragment
        // checks; the unchecked cast assumes T accepts CustomRingRecordRenamePresenter.
        this.mPresenter = (T) new CustomRingRecordRenamePresenter(this);
        mPresenter.dispatchBundleData(getArguments());
    }

    protected void setupTitleBar(View view) {
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(getTitleText());
        ImageView leftIcon = (ImageView) view.findViewById(R.id.title_left_image);
        leftIcon.setOnClickListener(this);
        leftIcon.setBackgroundResource(R.drawable.title_btn_back);
        TextView saveButton = (TextView) view.findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.common_save);
        saveButton.setOnClickListener(this);
    }

    private String getTitleText() {
        String defaultRingName = getString(R.string.device_manager_ring_name);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("RelateType") &&
                "reply".equalsIgnoreCase(arguments.getString("RelateType"))) {
            return getString(R.string.device_detail_custom_response);
        }
        return defaultRingName;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // Guarded because the fragment may no longer be attached when the click arrives.
            if (getActivity() != null) {
                hideSoftKeyBoard();
                getActivity().finish();
            }


        } else if (id == R.id.title_right_text) {
            hideSoftKeyBoard();
            saveRingName();

        }
    }

    /**
     * trySubmitName returns false only for an empty field, so this toast always refers to a
     * missing name.
     */
    private void saveRingName() {
        if (!trySubmitName()) {
            toast(R.string.device_manager_device_ring_name_is_null);
            return;
        }
    }

    /**
     * Empty text returns false. When the presenter's isValidName returns true, the method returns
     * true without calling renameRecord; otherwise the name is passed to renameRecord and true is
     * returned.
     */
    private boolean trySubmitName() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (mPresenter.isValidName(name)) {
            return true;
        }

        mPresenter.renameRecord(name);
        return true;
    }

    @Override
    public void showRenameSuccess() {
        // RESULT_OK is set at once, so the caller sees success even though finishing is delayed by
        // 500 ms. The delayed task checks getActivity again because the fragment may be detached
        // by the time it runs.
        getActivity().setResult(Activity.RESULT_OK);
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 500);
    }

    @Override
    public void showRenameError() {
        // The default duplicate-name text is swapped for the quick-response wording under the same
        // RelateType check used for the hint and title.
        String errorTips = getString(R.string.mobile_common_bec_device_ring_repeat);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("RelateType") &&
                "reply".equalsIgnoreCase(arguments.getString("RelateType"))) {
            errorTips = getString(R.string.name_already_exist_input_again);
        }
        showToastInfo(errorTips);
    }
}
