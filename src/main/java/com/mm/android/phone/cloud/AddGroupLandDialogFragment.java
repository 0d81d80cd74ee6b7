/*
 * Dialog that asks for a group name and creates a group through GroupManager. Arguments read in
 * onCreate choose the path. Type 51 or 52 creates a group for a single "channel_id" with device
 * type 0 or 1 and dismisses after 200 ms. Any other type creates a group with that type and adds
 * each leaf element of "datas" as a channel. As the user types, listed punctuation is stripped,
 * and confirm is enabled only for non-empty text. Every successful path posts
 * PlayEvent.landAddGroup before dismissing, and dismissal restores the activity window's alpha and
 * hides the keyboard.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddGroupLandDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    private View confirmButton;
    private ClearPasswordEditText nameEdit;
    private int type;
    private int deviceType;
    /**
     * Elements from the "datas" argument; only those with no children become channels of the new
     * group.
     */
    private List<ListElement> elements;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps do not close the dialog, and the window background is transparent so only
        // the inflated layout draws.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View view = inflater.inflate(R.layout.add_group_land_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        // Routes dismissal to this fragment's onDismiss override, which restores alpha and hides
        // the keyboard.
        getDialog().setOnDismissListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses the dialog's focused view for the window token. Nothing happens when there is no
     * context, dialog or focus, and exceptions are printed, not rethrown.
     */
    protected void hideKeyboard(){
        try{
            if (getContext() != null&&getDialog() !=null){
                View view = getDialog().getCurrentFocus();
                if (view != null){
                    InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        confirmButton = view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled at half alpha; the text watcher turns it on once text exists.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        nameEdit = (ClearPasswordEditText) view.findViewById(R.id.name_text);
        nameEdit.setNeedEye(false);
        showKeyboard(nameEdit);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String groupName = nameEdit.getText().toString();
                if (groupName.length() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1.0f);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);
                }

                // Calling setText here runs this watcher again. The second pass finds nothing left
                // to strip, so the recursion stops after one level. For example, "ab#c" becomes
                // "abc" with a toast, and the nested call sees equal strings.
                String illeagal = filterIllegalChars(groupName);
                if (!groupName.equals(illeagal)) {
                    nameEdit.setText(illeagal);
                    Toast.makeText(getActivity(), R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // Keeps the cursor at the end of the text, including after setText replaced the
                // content.
                nameEdit.setSelection(nameEdit.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        View cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);


    }


    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no bundle, type and deviceType stay 0 and elements stays null, so confirm takes
            // the generic path with no channels.
            elements = (List<ListElement>) bundle.getSerializable("datas");
            type = bundle.getInt("type", 0);
            deviceType = bundle.getInt("deviceType", 0);
        }
    }

    /**
     * Removes every listed ASCII and full-width punctuation character, keeping letters, digits,
     * spaces, hyphens, underscores and ASCII parentheses. For example, "Lobby #1" becomes "Lobby
     * 1". The pattern is compiled again on each call.
     */
    private String filterIllegalChars(String lastResult) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(lastResult);
        return matcher.replaceAll("");
    }

    /**
     * The 100 ms delay lets the dialog window attach before focus is requested and the soft
     * keyboard is shown.
     */
    public void showKeyboard(final EditText editText) {
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (imm != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the host activity window's alpha and does nothing once the fragment is detached.
     */
    public void setWindowAlpha(float f) {
        if(getActivity() == null) {
            return;
        } else {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = f;
            getActivity().getWindow().setAttributes(lp);
            return;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog and consumes the key; any other key falls through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so a double tap on confirm cannot run confirmCreate
        // twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                confirmCreate();
                break;
            default:
        }
    }

    private void confirmCreate() {
        String inputName = nameEdit.getText().toString();
        // Checked even though the button is disabled for empty text.
        if (inputName.length() <= 0) {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
            return;
        }
        //校验名称是否存在
        if (!GroupManager.instance().volidateGroupName(inputName)) {
            // Stops without creating anything when GroupManager rejects the name.
            Toast.makeText(getActivity(), R.string.common_name_exist, Toast.LENGTH_LONG).show();
            return;
        }
        // Types 51 and 52 map to device type 0 and 1 respectively and create a group tied to at
        // most one channel.
        if (type == 51) {
            createGroupAndFinish(inputName, 0);
            return;
        } else if (type == 52) {
            createGroupAndFinish(inputName, 1);
            return;
        }


        Group group = new Group();
        group.setGroupName(inputName);
        group.setDevType(type);
        // The new id is used to reload the group for the current account, so the channel map
        // filled below belongs to the stored group.
        int gId = GroupManager.instance().addGroupBackId(group);
        Group mGroup = GroupManager.instance().getGroupById(gId, getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        if (elements != null) {
            for (ListElement listElement : elements) {
                if (!listElement.isMhasChild()) {
                    // The map key is the element id and the value is name and parent name joined
                    // by "-", for example "Cam1-NVR".
                    mGroup.getChannelMap().put(listElement.getId(), listElement.getName() + "-" + listElement.getParentName());
                }
            }
        }

        // Saves the filled channel map. Without this call the group stays stored with no channels.
        GroupManager.instance().updateGroup(mGroup);
        PlayHelper.postPlayEvent(PlayEvent.landAddGroup);
        dismiss();
    }

    private void createGroupAndFinish(String name, int deviceType) {
        String inputName = name;
        if (TextUtils.isEmpty(inputName)) {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
            return;
        }
        // A missing "channel_id" defaults to -1, which createGroupForChannel treats as no channel.
        int channelID = getArguments().getInt("channel_id", -1);
        createGroupForChannel(inputName, channelID, deviceType);
        Intent end = new Intent();
        end.putExtra("groupName", inputName);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                PlayHelper.postPlayEvent(PlayEvent.landAddGroup);
                dismiss();
            }
        };
        // The event and dismiss run 200 ms later on this thread's looper, after the group has
        // already been created.
        handler.postDelayed(r,200);
    }

    /**
     * With -1 the group is added empty; otherwise it is added with a one-element channel list for
     * the current account.
     */
    public void createGroupForChannel(String groupName, int channelId, int deviceType) {
        Group group = new Group();
        group.setGroupName(groupName);
        group.setDevType(deviceType);
        if (channelId == -1) {
            GroupManager.instance().addGroup(group);
        } else {
            List<Integer> lists = new ArrayList<>();
            lists.add(channelId);
            GroupManager.instance().addGroupWithChannels(group, lists, getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        }
    }

}
