/*
 * Edits a doorbell's linked ringers: a third-party chime, a list of door stations and a ringtone.
 * The presenter holds each choice and this screen shows it. Each row opens BellConfigActivity,
 * whose fragments post a DeviceManagerCommonEvent on save; onMessageEvent copies the result into
 * the presenter before redrawing, because the visibility methods ask the presenter whether a chime
 * or a door station is already chosen. The shared add row stays visible only while neither is
 * chosen. initData passes the launch intent to the presenter before loadConfig, and the title
 * bar's save text hands off to the presenter's saveConfig.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDoorBellConfigConstrat;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AboutDoorBellConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutDoorBellAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AboutDoorBellConfigActivity<T extends AboutDoorBellConfigConstrat.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,AboutDoorBellConfigConstrat.View {
    /**
     * Shared add entry for the chime and door-station section. Several methods toggle it, and
     * whichever runs last decides whether it is visible.
     */
    private View bellAddView;
    private View soundAddView;
    private View  thirdSelectedView;
    private TextView  thirdNameText;
    private ImageView thirdCloseImage;
    private View  dsSelectedView;
    private View  dsSelectedTitleView;
    private ImageView dsCloseImage;
    private ListView  dsListView;
    private View  dsExpandView;
    private TextView  dsExpandNameText;
    private ImageView dsExpandImage;
    private View soundSelectedView;
    private TextView   soundNameText;
    private ImageView  soundCloseImage;
    /**
     * Holds the door-station names shown in dsListView. showNameList writes into it, so it has to
     * exist before anything calls that method.
     */
    private DeviceAboutDoorBellAdapter doorBellAdapter;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceManagerCommonEvent){
            // The presenter stores every index it receives, including -1. Only 0, 1 and 2 set a
            // label and -1 clears it, so any other index leaves the previous label on screen.
            if ("bell_config_sound_index_select_action".equals(event.getCode())){
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                int soundIndex = bundle.getInt("index");
                mPresenter.setSoundIndex(soundIndex);
                if (soundIndex == 0)
                    setSoundName("Ringtone 1");
                else if (soundIndex == 1)
                    setSoundName("Ringtone 2");
                else if (soundIndex == 2)
                    setSoundName("Ringtone 3");
                else if (soundIndex == -1)
                    setSoundName("");
            }
            if ("bell_config_about_select_action".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                // 1 = mechanical chime, 2 = electronic chime, -1 = none
                int thirdSelected = bundle.getInt("thirdSelected");
                // The chime index is stored before showThirdChimeName runs, but the door-station
                // list is stored only after it, so that call still sees the previous list.
                // showNameList at the end recomputes the add row with both values updated.
                mPresenter.setThirdSelected(thirdSelected);
                // Any value other than -1 and 1 shows the electronic chime label. A value of -1
                // hides the chime row.
                if (thirdSelected != -1) {
                    showThirdChimeName(getString(thirdSelected == 1 ? R.string.device_manager_mechanical_chime : R.string.device_manager_electronic_chime));
                } else {
                    showThirdChimeName("");
                }
                // The about fragment always sends an ArrayList here, possibly empty; an empty list
                // hides the door-station panel.
                ArrayList<String> bellSelected = (ArrayList<String>) bundle.getSerializable("bellSelected");
                mPresenter.setBellSelectedList(bellSelected);
                setDsSelectedShown(bellSelected.size() > 0 ? true : false);
                // showNameList sets the panel's visibility again from how many SNs match known
                // devices, so its result replaces the one set just above.
                showNameList(bellSelected);
            }
        }
    }

    @Override
    protected void initLayout() {setContentView(R.layout.device_module_about_doorbell_config_layout);
    }

    @Override
    protected void initView() {
        TextView text = (TextView) findViewById(R.id.title_center);
        text.setText(R.string.device_module_add_about_bell);
        ImageView  imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.common_save);
        rightText.setOnClickListener(this);
        bellAddView = findViewById(R.id.about_bell_add);
        bellAddView.setOnClickListener(this);
        soundAddView = findViewById(R.id.about_sound_add);
        soundAddView.setOnClickListener(this);
        thirdSelectedView = findViewById(R.id.about_bell_third_selected);
        thirdSelectedView.setOnClickListener(this);
        thirdNameText = (TextView) findViewById(R.id.about_bell_third_name);
        thirdCloseImage = (ImageView) findViewById(R.id.about_bell_third_close);
        thirdCloseImage.setOnClickListener(this);
        dsSelectedView = findViewById(R.id.about_bell_ds_selected);
        dsSelectedTitleView = findViewById(R.id.about_bell_ds_selected_title);
        dsSelectedTitleView.setOnClickListener(this);
        dsCloseImage = (ImageView) findViewById(R.id.about_bell_ds_close);
        dsCloseImage.setOnClickListener(this);
        dsListView = (ListView) findViewById(R.id.about_bell_ds_list);
        dsExpandView = findViewById(R.id.about_bell_ds_expand);
        dsExpandView.setOnClickListener(this);
        dsExpandNameText = (TextView) findViewById(R.id.about_bell_ds_expand_name);
        dsExpandImage = (ImageView) findViewById(R.id.about_bell_ds_expand_img);
        soundSelectedView = findViewById(R.id.about_sound_selected);
        soundSelectedView.setOnClickListener(this);
        soundNameText = (TextView) findViewById(R.id.about_sound_name);
        soundCloseImage = (ImageView) findViewById(R.id.about_sound_close);
        soundCloseImage.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter =(T)new AboutDoorBellConfigPresenter(this,this);
    }

    @Override
    protected void initData() {
        // The presenter reads its launch data first. The adapter is built before loadConfig
        // because showNameList fills it.
        mPresenter.dispatchIntentData(getIntent());
        doorBellAdapter = new DeviceAboutDoorBellAdapter(this, R.layout.device_module_device_function_about_doorbell_item);
        mPresenter.loadConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
           finish();
            return;
        }
        if (id == R.id.title_right_text) {
            mPresenter.saveConfig();
            return;
        }
        // The add row, the chime row and the door-station title all open BellConfigActivity in
        // mode 0 with the current SN list and chime index, so the picker starts from the present
        // choice.
        if (id == R.id.about_bell_add) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 0);
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getAboutedRingList());
            intent.putExtra("selectedThirdIndex", mPresenter.getSelectedThirdIndex());
            intent.setClass(AboutDoorBellConfigActivity.this, BellConfigActivity.class);
            goToActivity(intent);
            return;
        }
        // Mode 1 opens the ringtone picker with the presenter's sound list and the device SN. The
        // add row and the selected-sound row send the same extras.
        if (id == R.id.about_sound_add) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 1);
            intent.putExtra("soundList", mPresenter.getSoundList());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getAboutedRingList());
            intent.putExtra("devSN", mPresenter.getDevice().getSN());
            intent.setClass(AboutDoorBellConfigActivity.this, BellConfigActivity.class);
            goToActivity(intent);
            return;
        }
        if (id == R.id.about_bell_third_selected) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 0);
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getAboutedRingList());
            intent.putExtra("selectedThirdIndex", mPresenter.getSelectedThirdIndex());
            intent.setClass(AboutDoorBellConfigActivity.this, BellConfigActivity.class);
            goToActivity(intent);
            return;
        }
        if (id == R.id.about_bell_ds_selected_title) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 0);
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getAboutedRingList());
            intent.putExtra("selectedThirdIndex", mPresenter.getSelectedThirdIndex());
            intent.setClass(AboutDoorBellConfigActivity.this, BellConfigActivity.class);
            goToActivity(intent);
            return;
        }
        if (id == R.id.about_sound_selected) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 1);
            intent.putExtra("soundList", mPresenter.getSoundList());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getAboutedRingList());
            intent.putExtra("devSN", mPresenter.getDevice().getSN());
            intent.setClass(AboutDoorBellConfigActivity.this, BellConfigActivity.class);
            goToActivity(intent);
            return;
        }
        // Each close button clears its row on screen, then resets the matching presenter value to
        // empty: -1 for the chime, an empty list for door stations, -1 for the sound.
        if (id == R.id.about_bell_third_close) {
            showThirdChimeName("");
            mPresenter.setThirdSelected(-1);

            return;
        }
        if (id == R.id.about_bell_ds_close) {
            // setDsSelectedShown checks only the chime flag, so running it before the list is
            // emptied does not change which add-row state results. The adapter keeps the old names
            // until showNameList runs again.
            setDsSelectedShown(false);
            mPresenter.setBellSelectedList(new ArrayList<String>());
            return;
        }
        if (id == R.id.about_sound_close) {
            setSoundName("");
            mPresenter.setSoundIndex(-1);
        return;
        }
        // The expanded flag lives in the presenter. Each tap flips it and changes the list
        // visibility, label and arrow together.
        if (id == R.id.about_bell_ds_expand) {
            if (mPresenter.isDsListExpanded()) {
                mPresenter.setDsListExpanded(false);
                dsListView.setVisibility(View.GONE);
                dsExpandNameText.setText(R.string.device_module_ds_expand);
                dsExpandImage.setBackgroundResource(R.drawable.menu_body_up_n);
            }else {
                mPresenter.setDsListExpanded(true);
                dsListView.setVisibility(View.VISIBLE);
                dsExpandNameText.setText(R.string.device_module_ds_close);
                dsExpandImage.setBackgroundResource(R.drawable.livepreview_body_more_close_n);
            }
        }
    }

    /**
     * An empty name hides the chime row. The add row comes back only if no door station is chosen
     * either: msg "" with an empty door-station list makes the add row visible and hides the chime
     * row.
     */
    @Override
    public void showThirdChimeName(String msg) {
        if (TextUtils.isEmpty(msg) && !mPresenter.hasDsSelected()) {
            bellAddView.setVisibility(View.VISIBLE);
        } else {
            bellAddView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(msg)) {
            thirdSelectedView.setVisibility(View.GONE);
        } else {
            thirdSelectedView.setVisibility(View.VISIBLE);
        }
        thirdNameText.setText(msg);
    }

    /**
     * Hiding the door-station panel brings back the add row only when no chime is chosen. Showing
     * the panel always hides the add row.
     */
    public void setDsSelectedShown(boolean show) {
        if (!show && !mPresenter.hasThirdSelected()) {
            bellAddView.setVisibility(View.VISIBLE);
        } else {
            bellAddView.setVisibility(View.GONE);
        }
        if (show) {
            dsSelectedView.setVisibility(View.VISIBLE);
            return;
        } else {
            dsSelectedView.setVisibility(View.GONE);
            return;
        }

    }
    /**
     * An empty or null name swaps the selected-sound row for the add row. Any other text does the
     * reverse and becomes the shown sound name.
     */
    public void setSoundName(String name) {
        if (TextUtils.isEmpty(name)) {
            soundAddView.setVisibility(View.VISIBLE);
            soundSelectedView.setVisibility(View.GONE);
        } else {
            soundAddView.setVisibility(View.GONE);
            soundSelectedView.setVisibility(View.VISIBLE);
        }
        soundNameText.setText(name);
    }

    @Override
    public void showNameList(ArrayList<String> names) {
        // Turns SNs into device names by looking them up in the local device table for the current
        // account.
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        List<DeviceEntity> dsList = deviceDao.getAllDeviceListWithNeedWithOutShared(6);
        ArrayList<String> nameList = new ArrayList<String>();
        // Matching ignores case, so "abc123" finds a device whose SN is "ABC123". An SN with no
        // matching device adds no name, and names keep the order of the incoming SNs.
        for (String name : names) {
            for (DeviceEntity deviceEntity : dsList) {
                if (name.equalsIgnoreCase(deviceEntity.getSN())) {
                    nameList.add(deviceEntity.getDeviceName());
                }
            }
        }
        doorBellAdapter.setData(nameList);
        dsListView.setAdapter(doorBellAdapter);
        // Panel visibility follows the matched names, while the add row follows the presenter's
        // stored state, so the two are decided separately.
        dsSelectedView.setVisibility(nameList.size() > 0 ? View.VISIBLE : View.GONE);
        if (mPresenter.hasDsSelected() || mPresenter.hasThirdSelected()) {
            bellAddView.setVisibility(View.GONE);
        } else {
            bellAddView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRingsList(List<RingsInfo> ringsList) {
        // The last checked ring wins: if rings 0 and 2 are both checked, selectedIndex ends at 2
        // and the label reads Ringtone 3. A position beyond 2, or no checked ring, leaves the
        // label unchanged. The presenter's sound index is not touched here.
        int selectedIndex = -1;
        for (int i = 0; i < ringsList.size(); i++) {
            if (ringsList.get(i).isChecked()) {
                selectedIndex = i;
            }
        }
        if (selectedIndex != -1) {
            if (selectedIndex == 0)
                setSoundName("Ringtone 1");
            if (selectedIndex == 1)
                setSoundName("Ringtone 2");
            if (selectedIndex == 2)
                setSoundName("Ringtone 3");
        }
    }

    @Override
    public void closePage() {
       finish();
    }

}
