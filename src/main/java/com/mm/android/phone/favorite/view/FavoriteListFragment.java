/*
 * Shows the current user's favorite groups as a list, or as a three-column grid in full-screen
 * mode, and rebuilds that view on every resume. onResume calls resetGroups, which removes the
 * default group through GroupManager, reads every group for the user, starts one thumbnail build
 * per group through ThumbManager and passes the list to showGroups. Finished thumbnails come back
 * through onThumbComplete, which caches the bitmap and redraws the adapter. ThumbManager is set up
 * in initData and shut down in onDestroy, so thumbnail work is tied to that span. The title add
 * icon and the add tag both open FavoriteNewTreeActivity with type "add".
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.mvp.constract.FavoriteListConstract;
import com.mm.android.base.mvp.presenter.FavoriteListPresenter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.phone.favorite.adapter.FavoriteGroupListAdapter;
import com.mm.android.phone.main.ThumbManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class FavoriteListFragment<T extends FavoriteListConstract.Presenter> extends BaseMvpFragment implements FavoriteListConstract.View, OnProgressListener {
    protected FavoriteListConstract.Presenter presenter;
    private RecyclerView recyclerView;
    private View noGroupLayout;
    private FavoriteGroupListAdapter groupAdapter;
    /**
     * Holds the list from the last loadGroups call; deleteGroup rereads storage into a local list
     * and does not update this field.
     */
    private List<Group> groups;
    private View addGroupTag;
    private CommonTitle title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initData() {
        ThumbManager.getInstance().init(ProviderManager.getAppProvider().getAppContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThumbManager.getInstance().shutdown();
    }

    @Override
    protected void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_group_list);
        noGroupLayout = v.findViewById(R.id.no_group_layout);
        addGroupTag = v.findViewById(com.mm.android.playmodule.R.id.add_group_tag);
        title =  v.findViewById(com.mm.logic.R.id.title);
    }

    @Override
    protected void initTitle() {
        title.setIconLeft(com.mm.logic.R.drawable.common_nav_home_selector);
        title.setTitleCenter(com.mm.logic.R.string.fun_favorite);
        title.setVisibleBottom(0);
        title.setIconRight(com.mm.logic.R.drawable.common_nav_add_n);
        title.setOnTitleClickListener(this::onTitleClick);
    }

    /**
     * Title clicks arrive as item ids: 2 opens the new-group flow, 0 finishes the host activity,
     * and any other id is ignored.
     */
    private void onTitleClick(int itemId) {
        switch (itemId){
            case 2:
                startAddGroup(5);
                break;
            case 0:
                getActivity().finish();
                break;
            default:break;
        }
    }

    @Override
    protected void bindEvent() {
        // The flag only chooses the layout manager; the adapter and its row layout are the same in
        // both modes.
        boolean isFullScreen = ProviderManager.getDMSSLocalDataProvider().isFullScreen();
        if (isFullScreen) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        groupAdapter = new FavoriteGroupListAdapter(R.layout.adapter_favorite_group_list);
        recyclerView.setAdapter(groupAdapter);
        // The delete callback removes the group at once; no confirmation step runs in this class.
        groupAdapter.setDeleteListener((position) -> deleteGroup(position));
        addGroupTag.setOnClickListener((view) -> onAddGroupClick(view));
    }

    private void deleteGroup(int position) {
        // The position indexes the adapter's current data. After the delete by id, the list is
        // read again from GroupManager rather than edited in place, so the screen matches what is
        // stored.
        Group group = (Group) groupAdapter.getData(position);
        GroupManager.instance().delGroupById(group.getGroupId());
        String mCurrentUserName = ProviderManager.getAccountCustomProvider().getUsername(3);
        List<Group> mListDatas = GroupManager.instance().getAllGroups(mContext, mCurrentUserName);
        showGroups(mListDatas);
    }

    private void onAddGroupClick(View view) {
        startAddGroup(5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here picks up groups that the started activities added or changed before
        // returning.
        resetGroups();
    }

    private void resetGroups() {
        // The default group is deleted before the read, so it never reaches the list on screen.
        GroupManager.instance().delDefaultGroup();
        loadGroups();
    }

    /**
     * The position argument is not read, and the request code is always 5.
     */
    private void startAddGroup(int postion) {
        Intent it = new Intent();
        it.putExtra("type", "add");
        it.setClass(getContext(), FavoriteNewTreeActivity.class);
        startActivityForResult(it, 5);
    }

    public void showGroups(List<Group> groups) {
        // A null or empty list hides the RecyclerView and shows the empty layout; the adapter
        // keeps its previous data in that case.
        if (groups != null && groups.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noGroupLayout.setVisibility(View.GONE);
            groupAdapter.refreshDatas(groups);
        } else {
            recyclerView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadGroups() {
        String mCurrentUserName = ProviderManager.getAccountCustomProvider().getUsername(3);
        groups = GroupManager.instance().getAllGroups(mContext, mCurrentUserName);
        // A new Handler is created per group on the calling thread, and each result is reported to
        // this fragment as OnProgressListener.
        for (Group group : groups) {
            ThumbManager.getInstance().createGroupThumb(new Handler(), null, group, this);
        }
        showGroups(groups);
    }

    @Override
    public void onThumbComplete(int position, Bitmap result) {
        // Every finished thumbnail triggers a full notifyDataSetChanged. The null check covers a
        // callback that arrives before bindEvent has created the adapter.
        ThumbManager.getInstance().cacheBitmap(position, result);
        if (null != groupAdapter) {
            groupAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onThumbStart() {

    }

}
