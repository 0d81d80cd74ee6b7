/*
 * Shows the channels of one favorite group in a list and switches between a browse mode and an
 * edit mode, in which channels are chosen for deletion. The presenter holds the group and its
 * channels. After each change this view reads from it and pushes the rows to the adapter with
 * setData, and the adapter reports selection changes back through onSelectionChanged. A row tap
 * enters edit mode, and a long press deletes one channel after a confirm dialog. The title buttons
 * open the rename screen or the channel tree, and a RESULT_OK from either reloads the list in
 * onActivityResult.
 */
package com.mm.android.phone.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.FavoriteGroupChannelConstract;
import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.base.mvp.presenter.FavoriteGroupChannelPresenter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteGroupChannelAdapter;

import java.util.List;

public class FavoriteGroupChannelActivity<T extends FavoriteGroupChannelConstract.Presenter> extends BaseMvpActivity implements View.OnClickListener ,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FavoriteGroupChannelConstract.View,
        FavoriteGroupChannelAdapter.SelectListListener {

    private ListView listView;

    protected FavoriteGroupChannelConstract.Presenter presenter;

    protected FavoriteGroupChannelAdapter adapter;

    private ImageView titleLeftImage;
    private View editTitle;
    private TextView selectAllText;
    private ImageView titleRightImage;
    private TextView titleCenter;
    private TextView cancelText;
    private Button nextButton;
    private View noGroupLayout;
    /**
     * True while channels are being chosen for deletion. When it changes, both adapter.setEditMode
     * and updateEditMode must be called so that the rows and the title bar agree.
     */
    private boolean editMode;

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        titleCenter = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleCenter.setText(com.mm.logic.R.string.common_detail);

        titleRightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(com.mm.logic.R.drawable.common_nav_add_n);
        titleRightImage.setOnClickListener(this);

        selectAllText = (TextView) findViewById(com.mm.android.usermodule.R.id.title_left_text);
        selectAllText.setText(com.mm.logic.R.string.fav_select_all);
        selectAllText.setOnClickListener(this::onSelectAllClick);

        cancelText = (TextView) findViewById(com.mm.android.playmodule.R.id.title_right_text);
        cancelText.setText(com.mm.logic.R.string.common_cancel);
        cancelText.setOnClickListener(this::onCancelClick);

        noGroupLayout = findViewById(R.id.no_group_layout);

        editTitle = findViewById(R.id.ll_edit_title);

        listView = (ListView) findViewById(com.mm.android.playmodule.R.id.fav_list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        View editBtn = findViewById(R.id.edit_title);
        editBtn.setVisibility(View.VISIBLE);
        editTitle.setOnClickListener(this::onEditNameClick);

        nextButton = (Button) findViewById(R.id.next_btn);
        // The delete bar starts hidden, with its button disabled and dimmed, until
        // onSelectionChanged sees a selection.
        findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        nextButton.setText(getResources().getString(com.mm.logic.R.string.alarmbox_message_delete));
        nextButton.setEnabled(false);
        nextButton.setAlpha((float) (0.2));
        nextButton.setOnClickListener(this::onDeleteClick);

        // Called with false, which leaves the adapter untouched; the adapter does not exist until
        // showChannels runs, and the true branch reads it.
        updateEditMode(false);
    }

    private void onSelectAllClick(View v) {
        adapter.selectAll();
    }

    /**
     * Leaves edit mode in both the adapter and the title bar.
     */
    private void onCancelClick(View v) {
        editMode = false;
        adapter.setEditMode(editMode);
        updateEditMode(editMode);
    }

    private void onEditNameClick(View v) {
        Intent intent = new Intent(FavoriteGroupChannelActivity.this, FavoriteNameActivity.class);
        intent.putExtra("id", presenter.getGroup().getGroupId());
        intent.putExtra("name", presenter.getGroup().getGroupName());
        // Request code 110. onActivityResult does not check the code, so a RESULT_OK from here or
        // from the tree screen reloads both the rows and the name.
        startActivityForResult(intent, 110);
    }

    private void onDeleteClick(View v) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupChannelActivity.this);
        builder.setMessage(com.mm.logic.R.string.fav_delete_tips);
        builder.setPositiveButton(com.mm.logic.R.string.common_confirm, this::onDeleteConfirm)
                .setNegativeButton(com.mm.logic.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Collects the selected channel ids in adapter order and removes them through the presenter,
     * then reloads the rows from the presenter instead of editing the adapter's list. Example: 3
     * selected rows give an array of 3 ids.
     */
    private void onDeleteConfirm(CommonAlertDialog dialog, int which) {
        // 删除，置空编辑状态
        List<ChannelListElement> selectedItems = adapter.getSelectedElements();
        int[] channels = new int[selectedItems.size()];
        int index = 0;
        for (ChannelListElement selectedItem : selectedItems) {
            channels[index] = selectedItem.getChannelId();
            index++;
        }

        presenter.removeChannels(channels);
        adapter.setData(presenter.getChannels());

        dialog.cancel();
        editMode = false;
        updateEditMode(editMode);
        // The count shown and the choice between list and empty layout follow the group's channel
        // id list after removal.
        TextView text = (TextView) findViewById(R.id.link_channel);
        text.setText(getResources().getString(com.mm.logic.R.string.common_link_channel) + " ("
                + presenter.getGroup().getChannelIds().size() + ")");
        if (presenter.getGroup().getChannelIds().size() == 0) {
            listView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the true branch reads the adapter, to put the selected count in the title; for example,
     * 2 chosen rows show the choose-channel text followed by (2).
     */
    private void updateEditMode(boolean editMode) {
        if (editMode) {
            editTitle.setEnabled(false);
            titleLeftImage.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
            selectAllText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
            titleCenter.setText(getResources().getString(com.mm.logic.R.string.fav_choose_channel) + "(" +
                    adapter.getSelectedElements().size() + ")");
        } else {
            editTitle.setEnabled(true);
            selectAllText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.VISIBLE);
            titleRightImage.setVisibility(View.VISIBLE);
            titleCenter.setText(com.mm.logic.R.string.common_detail);
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectionChanged() {
        // Outside edit mode, selection changes leave the title and the delete button alone.
        if (editMode) {
            titleCenter.setText(getResources().getString(com.mm.logic.R.string.fav_choose_channel) + "(" +
                    adapter.getSelectedElements().size() + ")");
            // The delete button is enabled only when at least one row is selected; an alpha of 0.2
            // dims it.
            if (adapter.getSelectedElements().size() == 0) {
                nextButton.setEnabled(false);
                nextButton.setAlpha((float) (0.2));
            } else {
                nextButton.setEnabled(true);
                nextButton.setAlpha((float) (1.0));
            }
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteGroupChannelPresenter<>(FavoriteGroupChannelActivity.this);
    }

    @Override
    protected void initData() {
        // Reads the group from the launching intent, and the getGroup calls below and elsewhere in
        // this activity rely on it; initData therefore needs the presenter from initPresenter.
        presenter.dispatchIntentData(getIntent());

        TextView groupName = (TextView) findViewById(R.id.fav_name);
        groupName.setText(presenter.getGroup().getGroupName());

        TextView text = (TextView) findViewById(R.id.link_channel);
        text.setText(getResources().getString(com.mm.logic.R.string.common_link_channel) + " ("
                + presenter.getGroup().getChannelIds().size() + ")");

        if (presenter.getGroup().getChannelIds().size() == 0) {
            listView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showChannels(List<ChannelListElement> channels) {
        // The first call creates the adapter through createAdapter, which a subclass can override.
        // Both branches then set the data and attach the adapter again.
        if (adapter == null) {
            createAdapter();
            adapter.setData(channels);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(channels);
            listView.setAdapter(adapter);
        }
    }

    protected void createAdapter(){
        adapter = new FavoriteGroupChannelAdapter(this, R.layout.favorite_channel_item, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here. The list or empty layout is chosen by the adapter's data
        // size, while initData and onDeleteConfirm choose it by the group's channel id count.
        if (resultCode == Activity.RESULT_OK) {
            adapter.setData(presenter.getChannels());
            TextView text = (TextView) findViewById(R.id.link_channel);
            text.setText(getResources().getString(com.mm.logic.R.string.common_link_channel) + " ("
                    + presenter.getGroup().getChannelIds().size() + ")");
            TextView name = (TextView) findViewById(R.id.fav_name);
            name.setText(presenter.getGroup().getGroupName());
            if (adapter.getData().size() == 0) {
                listView.setVisibility(View.GONE);
                noGroupLayout.setVisibility(View.VISIBLE);
            } else {
                noGroupLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Reports RESULT_OK to the caller on back, whether or not anything changed.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == com.mm.android.playmodule.R.id.title_right_image) {
            Intent intent = new Intent();
            // The groupId extra is filled with presenter.getChannelCount(); the tree screen is
            // opened with request code 1.
            intent.putExtra("groupId", presenter.getChannelCount());
            intent.putExtra("groupName", presenter.getGroup().getGroupName());
            intent.putExtra("devType", presenter.getGroup().getDevType());
            intent.setClass(this, FavoriteTreeActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps in edit mode do nothing here. Outside it, a tap enters edit mode and selects the
        // tapped row; editMode is always true after the toggle, so the inner check always passes.
        if (editMode) {
            return;
        } else {
            editMode = !editMode;
            adapter.setEditMode(editMode);
            if (editMode) {
                adapter.addSelected(position);
            }
            updateEditMode(editMode);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The channel id is taken before the dialog shows, so the confirm acts on the row that was
        // pressed.
        ChannelListElement itemChannel = (ChannelListElement) adapter.getItem(position);
        final int channelId = itemChannel.getChannelId();
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupChannelActivity.this);
        builder.setMessage(com.mm.logic.R.string.common_msg_del_confirm);
        builder.setPositiveButton(com.mm.logic.R.string.common_confirm, (dialog1, which) -> deleteChannel(channelId, dialog1, which))
                .setNegativeButton(com.mm.logic.R.string.common_cancel, (dialog1, which) -> dismissDialog(dialog1, which)).show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    private void deleteChannel(int channelId, CommonAlertDialog dialog1, int which) {
        // Passes the channel id to presenter.selectGroup, then reloads the rows from
        // presenter.getChannels().
        presenter.selectGroup(channelId);
        adapter.setData(presenter.getChannels());
        dialog1.cancel();
    }

    private static void dismissDialog(CommonAlertDialog dialog1, int which) {
        dialog1.cancel();
    }
}
