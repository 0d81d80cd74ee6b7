/*
 * Shows a device's playback record files in a grid, with a date control header above the grid and
 * an empty-state tip that replaces the grid when there is nothing to show. The presenter is
 * created in initPresenter and given the launching Intent in initData. It then drives the screen
 * through the View callbacks showRecordFiles, showRecordItem and setRecordLoading. Tapping an item
 * opens a file playback screen through ARouter, passing the presenter's argument bundle plus the
 * item's index. The date filter opens PlaybackDateActivity for a result, and the returned date and
 * record type go to the presenter's queryRecords.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.constract.PlayBackRecordInfoConstract;
import com.mm.android.playmodule.mvp.presenter.PlayBackRecordInfoPresenter;
import com.mm.android.playphone.adapter.PlayBackRecordInfoAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayBackRecordInfoActivity<T extends PlayBackRecordInfoConstract.Presenter> extends BaseMvpActivity<T>
    implements View.OnClickListener, CommonTitle.OnTitleClickListener, PlayBackRecordInfoConstract.View,
    PBDateControlView.OnDateControlListener {

  CommonTitle titleBar;
  private PBDateControlView dateControlView;
  private RecyclerView recordList;
  private PlayBackRecordInfoAdapter adapter;
  /**
   * The span lookup and the click handler both index into this list by adapter position.
   * showRecordFiles replaces it with the same list it gives the adapter, which keeps positions in
   * step.
   */
  private List<RecordFileInfo> records = new ArrayList<>();
  /**
   * A row is counted as one title column plus spanCount - 1 item columns. The value is 3 on phones
   * and is raised to 7 on the pad edition.
   */
  private int spanCount = 3;
  private int titleSpan;
  private int itemSpan;
  private int itemHeight;
  private View noDeviceTip;

  /**
   * Makes releaseOnDestroy call loadRecordFiles at most once per instance.
   */
  private boolean dataRequested = false;

  @Override protected void initLayout() {
    setContentView(R.layout.activity_playback_record_info);
  }

  @Override protected void initView() {
    initTitle();
    noDeviceTip = findViewById(R.id.no_device_tip);
    recordList = ((RecyclerView) findViewById(R.id.rv_list));
    dateControlView = (PBDateControlView) findViewById(R.id.date_view);
    dateControlView.hideRecordType();
    dateControlView.setListener(this);
    dateControlView.setSmallDateStyle();
    setupRecordList();
  }

  private void setupRecordList() {
    Display display = getWindowManager().getDefaultDisplay();
    titleSpan = UIUtils.dip2px(getApplicationContext(), 68);
    if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
      spanCount = 7;
    }
    // The screen width, minus the gaps between columns and minus the title column, is split evenly
    // among the item columns. For example, width 1080 px at density 3 gives 7dp = 21 and 68dp =
    // 204, so on a phone (1080 - 2*21 - 204) / 2 = 417 px, with integer division dropping any
    // remainder.
    itemSpan = (display.getWidth() - (spanCount - 1) * UIUtils.dip2px(getApplicationContext(), 7) - titleSpan) / (spanCount - 1);
    // Items use a 4:3 shape, so an item width of 417 gives a height of 312 after truncation.
    itemHeight = (int) (itemSpan * 3f / 4f);
    adapter = new PlayBackRecordInfoAdapter(getApplicationContext(), records, titleSpan, itemSpan, itemHeight);
    // The grid's total span count is measured in pixels, so a cell's span size equals its pixel
    // width. One title plus spanCount - 1 items fill a row exactly, for example 204 + 2*417 = 1038
    // spans.
    GridLayoutManager gridLayoutManager =
        new GridLayoutManager(getApplicationContext(), titleSpan + itemSpan * (spanCount - 1));
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int i) {
        // Title entries take the title width and every other entry takes one item width, so each
        // title starts a new row.
        if (records.get(i).isTitle()) {
          return titleSpan;
        } else {
          return itemSpan;
        }
      }
    });
    gridLayoutManager.setRecycleChildrenOnDetach(true);
    recordList.setLayoutManager(gridLayoutManager);
    recordList.addItemDecoration(new GridDividerItemDecoration(this, records));
    recordList.setAdapter(adapter);
    adapter.setOnItemClickListener(new PlayBackRecordInfoAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        Bundle recordArguments = mPresenter.getRecordArguments();
        // Grid positions include title rows, so the position is turned into an index in the
        // presenter's full file list by looking up the entry's info. indexOf yields -1 if that
        // info is not in the list.
        int idx = mPresenter.getRecordFileList().indexOf(records.get(position).getInfo());
        recordArguments.putInt("pos", idx);
        ARouter.getInstance().build("/DMSSPlayModule/activity/" + " DMSSFilePlayActivity").withBundle("play_param",
                recordArguments).navigation(PlayBackRecordInfoActivity.this);
      }
    });
  }

  @Override protected void initPresenter() {
    mPresenter = (T) new PlayBackRecordInfoPresenter(this);
  }

  @Override protected void initData() {
    mPresenter.dispatchIntentData(getIntent());
  }

  @Override public void onCommonTitleClick(int i) {
    // 0: back button on the left
    if (i == 0) {
      finish();
    }
  }

  private void initTitle() {
    titleBar = (CommonTitle) findViewById(R.id.title);
    titleBar.setVisibleRight(0);
    titleBar.setOnTitleClickListener(this);
    titleBar.setTitleTextCenter(R.string.playback_record);
    titleBar.setIconLeft(R.drawable.common_nav_back_n);
  }

  @Override public void onClick(View v) {
  }

  @Override public void selectPreviousDate() {
    mPresenter.nextRecordPage();
  }

  @Override public void selectNextDate() {
    mPresenter.previousRecordPage();
  }

  @Override public void showRecordItem(String fileIndex, String pbRecordType, int color) {
    dateControlView.setDateInfo(fileIndex, pbRecordType, color);
  }

  @Override public void openDateFilter() {
    Intent intent = new Intent(this, PlaybackDateActivity.class);
    PBExtandInfo info = mPresenter.getExtendInfo();
    boolean isPaas = mPresenter.hasPreviousPage();
    boolean is4GNA = mPresenter.isRecordLoading();
    Bundle bundle = new Bundle();
    bundle.putSerializable("seria_param", info.getDate());
    bundle.putSerializable("type", info.getPbRecordType());
    bundle.putBoolean("bool_param", mPresenter.isRecordListEmpty());
    bundle.putSerializable("devSN", mPresenter.getRecordDevice());
    bundle.putBoolean("is_paas", isPaas);
    bundle.putBoolean("is_northAmerica_device", is4GNA);
    bundle.putInt("channelNum", mPresenter.getRecordChannel());
    // The whole bundle travels as a single extra under "seria_param".
    intent.putExtra("seria_param", bundle);
    bundle.putBoolean("is_need_hide_smdHumanAndVehicle", mPresenter.hasNextPage());
    // Request code 307 is the one onActivityResult checks for.
    startActivityForResult(intent, 307);
    // On phones the picker slides in and the orientation is locked to portrait; on the pad edition
    // it fades in.
    if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
      overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override public void setRecordLoading(boolean loading) {
    // The loading flag is passed straight to the enabled state of the date control's next button.
    dateControlView.setNextEnabled(loading);
  }

  @Override public void setRecordEmpty(boolean empty) {
  }

  @Override public void showRecordFiles(List<RecordFileInfo> recordFiles) {
    records = recordFiles;
    adapter.replaceRecords(recordFiles);
    // A null or empty list shows the tip instead of the grid.
    if (recordFiles == null || recordFiles.size() == 0) {
      recordList.setVisibility(View.GONE);
      noDeviceTip.setVisibility(View.VISIBLE);
    } else {
      noDeviceTip.setVisibility(View.GONE);
      recordList.setVisibility(View.VISIBLE);
    }
  }

  @Override public void showRecordCount(int count) {
    // The count is not used; the grid is always hidden and the tip shown.
    recordList.setVisibility(View.GONE);
    noDeviceTip.setVisibility(View.VISIBLE);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode is not checked, so any result for request 307 that carries data starts a new
    // query with the returned type and date.
    if (requestCode == 307 && data != null) {
      PBRecordType recordType = (PBRecordType) data.getSerializableExtra("type");
      Date date = (Date) data.getSerializableExtra("seria_param");
      mPresenter.queryRecords(date, recordType);
    }
  }

  /**
   * Asks the presenter to load record files the first time this runs; the flag blocks any later
   * calls.
   */
  private void releaseOnDestroy() {
    if (dataRequested) return;
    mPresenter.loadRecordFiles();
    dataRequested = true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Runs after the superclass teardown has finished.
    releaseOnDestroy();
  }
}
