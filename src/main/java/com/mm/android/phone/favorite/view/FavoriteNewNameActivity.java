/*
 * Takes a name for a new favorite group, or for a presenter-handled save, and then finishes with a
 * result. Intent extras supply the selected tree elements ("datas"), a "type" and an optional
 * starting name. On save, a name that GroupManager rejects shows an error. Types 51 and 52 pass
 * the name to the DialogPresenter with 0 or 1, and the view callbacks showProgress,
 * dismissProgress and openIntent each finish the screen. Any other type creates a group, fills its
 * channel map from the leaf elements and returns RESULT_OK. Save is enabled only while the field
 * holds text.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.mvp.constract.DialogConstract;
import com.mm.android.base.mvp.presenter.DialogPresenter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNewNameActivity<T extends DialogConstract.Presenter> extends BaseMvpActivity implements DialogConstract.View {
    protected DialogConstract.Presenter presenter;
    private ClearPasswordEditText nameEdit;
    /**
     * Filled from the "datas" extra and read only on the default save path, where it must be
     * non-null.
     */
    private List<ListElement> channelList;
    /**
     * On the default path this value is also stored as the new group's device type.
     */
    private int groupType;
    private int deviceType;
    private RoundTextView saveButton;

    @Override
    protected void initData() {
        channelList = (List<ListElement>) getIntent().getSerializableExtra("datas");
        groupType = getIntent().getIntExtra("type", 0);
        deviceType = getIntent().getIntExtra("deviceType", 0);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fav_name);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView titleCenter = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleCenter.setText(getResources().getString(com.mm.logic.R.string.fav_name));
        saveButton = (RoundTextView)findViewById(com.mm.android.usermodule.R.id.title_right_text_round);
        saveButton.setVisibility(View.VISIBLE);
        // Starts disabled; the text watcher enables it as soon as the field is non-empty.
        saveButton.setEnabled(false);
        ImageView rightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightImage.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String name = nameEdit.getText().toString();
                if (name.length() > 0) {
                    // Validation runs before the type branch, so both presenter types and new
                    // groups refuse a name that GroupManager reports as taken.
                    if (!GroupManager.instance().volidateGroupName(name)) {
                        showToastInfo(com.mm.logic.R.string.common_name_exist, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (groupType == 51) {
                        saveGroupName(name, 0);
                    } else if (groupType == 52) {
                        saveGroupName(name, 1);
                    } else {
                        Group group = new Group();
                        group.setGroupName(name);
                        group.setDevType(groupType);
                        // The group is inserted first to get its id, then read back for the
                        // current user. This lets updateGroup save the channel map onto the stored
                        // record.
                        int id = GroupManager.instance().addGroupBackId(group);
                        group = GroupManager.instance().getGroupById(id,
                                FavoriteNewNameActivity.this,
                                ProviderManager.getAccountCustomProvider().
                                        getUsername(3));
                        int size = channelList.size();
                        for (int i = 0; i < size; i++) {
                            ListElement element = channelList.get(i);
                            // Only elements without children are stored; parent nodes are skipped.
                            // An element named "A" under parent "B" is stored under its id as
                            // "A-B".
                            if (!element.isMhasChild()) {
                                group.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
                            }
                        }
                        GroupManager.instance().updateGroup(group);
                        setResult(RESULT_OK);
                        finish();
                    }


                } else {
                    showToastInfo(com.mm.logic.R.string.common_name_input, Toast.LENGTH_SHORT);
                }
            }
        });

        nameEdit = (ClearPasswordEditText) findViewById(com.mm.logic.R.id.name_text);
        nameEdit.setNeedEye(false);
        showSoftInputFromWindow(nameEdit);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = nameEdit.getText().toString();
                // Runs before filtering, so the button state follows the raw text. The setText
                // below re-enters the watcher and corrects it if filtering empties the field.
                if(str.length()>0){
                    saveButton.setEnabled(true);
                }else {
                    saveButton.setEnabled(false);
                }
                String filteredStr = filterIllegalChars(str);
                if (!str.equals(filteredStr)) {
                    // Setting the filtered text re-enters this watcher once; the second pass finds
                    // nothing to strip.
                    nameEdit.setText(filteredStr);
                    Toast.makeText(FavoriteNewNameActivity.this, com.mm.logic.R.string.common_msg_illeagl_unicode,
                            Toast.LENGTH_LONG).show();
                }
                // The cursor is moved to the end after every change, not only after filtering.
                nameEdit.setSelection(nameEdit.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The name is filled in after the watcher is attached, so a passed name also enables save
        // and is filtered.
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }

    }

    @Override
    protected void initPresenter() {
        presenter = new DialogPresenter<>(this);
    }

    private void saveGroupName(String name, int type) {
        // Repeats the empty check made in the click handler before this call.
        if (TextUtils.isEmpty(name)) {
            showToastInfo(com.mm.logic.R.string.common_name_input, Toast.LENGTH_SHORT);
            return;
        }

        // -1 when no "channel_id" extra was passed; the value goes to the presenter unchanged.
        int channelId = getIntent().getIntExtra("channel_id", -1);
        presenter.saveValue(name, channelId, type);
        hideSoftKeyBoard();

        // The chosen name travels under "groupName"; openIntent returns such an intent as
        // RESULT_OK data only when it is non-null.
        Intent data = new Intent();
        data.putExtra("groupName", name);
        presenter.handleIntent(data);
    }

    /**
     * 过滤输入中的特殊字符
     */
    private String filterIllegalChars(String unicodeStr) {
        // Same character class as in FavoriteNameActivity, so both name screens strip the same
        // input.
        String regex = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(unicodeStr);
        return matcher.replaceAll("");
    }


    /**
     * Finishes with RESULT_CANCELED, while dismissProgress finishes with RESULT_OK; neither shows
     * any progress UI.
     */
    @Override
    public void showProgress() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void dismissProgress() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openIntent(Intent data) {
        // A null intent is ignored and the screen stays open.
        if (null != data) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
