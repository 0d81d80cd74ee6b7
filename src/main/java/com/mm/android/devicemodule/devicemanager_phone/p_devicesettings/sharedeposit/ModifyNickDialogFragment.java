/*
 * Shows a dialog where the user types a new nickname and hands it to a ModifyNickPresenter on
 * confirm. Input passes through a character filter and a length filter. The confirm button stays
 * disabled and half transparent until the trimmed text is non-empty. The presenter reports back
 * through onNickModified, which closes the dialog, while cancel closes it without calling the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyNickConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ModifyNickPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyNickDialogFragment<T extends ModifyNickConstract.Presenter>
        extends BaseMvpDialogFragment<T>
        implements TextWatcher, View.OnClickListener, ModifyNickConstract.View {

    private TextView confirmView;

    private ClearPasswordEditText nickEditText;

    private TextView tipsView;

    public ModifyNickDialogFragment() {
    }

    public static ModifyNickDialogFragment newInstance() {
        return new ModifyNickDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // background shows around the dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View content = inflater.inflate(R.layout.device_module_modify_nickname_layout, container, false);
        return content;
    }

    @Override
    protected void initView(View parent) {
        View cancelView = parent.findViewById(R.id.modify_nick_cancel);
        cancelView.setOnClickListener(this);

        confirmView = (TextView) parent.findViewById(R.id.modify_nick_confirm);
        confirmView.setOnClickListener(this);
        // Starts disabled because the field starts empty; afterTextChanged is what enables it
        // later.
        confirmView.setEnabled(false);
        confirmView.setAlpha(0.5f);

        nickEditText = (ClearPasswordEditText) parent.findViewById(R.id.modify_nick_edittext);
        NameLengthFilter nameLengthFilter = new NameLengthFilter(32);
        InputFilter wordInputFilter = new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]");
        // Android runs the filters in array order, so the length filter (given 32) only sees text
        // the character-class filter has already passed.
        nickEditText.setFilters(new InputFilter[]{wordInputFilter, nameLengthFilter});
        // Registering this fragment as the watcher ties the confirm button state to every edit
        // through afterTextChanged.
        nickEditText.addTextChangedListener(this);

        tipsView = (TextView) parent.findViewById(R.id.modify_nick_tips);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: whatever T is, the fragment builds a ModifyNickPresenter and passes
        // itself as the view that receives onNickModified.
        mPresenter = (T) new ModifyNickPresenter<>(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.modify_nick_confirm) {
            // Trimmed so leading or trailing spaces are not sent; the button is only enabled when
            // this trimmed value is non-empty.
            mPresenter.modifyNick(nickEditText.getText().toString().trim());
        } else if (id == R.id.modify_nick_cancel) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the same trim as onClick, so "  " counts as empty and keeps confirm disabled, while
        // " a " enables it.
        if (s.toString().trim().length() > 0) {
            confirmView.setEnabled(true);
            confirmView.setAlpha(1f);
        } else {
            confirmView.setEnabled(false);
            confirmView.setAlpha(0.5f);
        }
    }

    @Override
    public void onNickModified() {
        // After confirm, the dialog only closes once the presenter calls this method.
        dismiss();
    }
}
