/*
 * Lets the user pick channels from a device tree for a favorite group, in two modes chosen by the
 * "type" extra. In "add" mode, a Next button that shows the count passes the tree to the presenter
 * and opens FavoriteNameActivity with the group id. In the other mode, a Save text in the title
 * passes the tree on directly. FavoriteTreePresenter receives the intent in initData; showTree and
 * showSelection are its View callbacks. onCheckChanged, called by the adapter, enables or dims
 * both buttons. Backing out returns RESULT_CANCELED and, in "add" mode, deletes the group given by
 * "groupId".
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.FavoriteTreeContract;
import com.mm.android.base.mvp.presenter.FavoriteTreePresenter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteTreeAdapter;

import java.util.List;

public class FavoriteTreeActivity<T extends FavoriteTreeContract.Presenter> extends BaseMvpActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, FavoriteTreeContract.View
        , FavoriteTreeAdapter.CheckChangeListener {
    protected FavoriteTreeContract.Presenter presenter;
    protected FavoriteTreeAdapter adapter;
    private ListView channelList;
    private TextView titleText;
    private TextView saveText;
    private Button nextButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        ImageView leftImageImageView = (ImageView) findViewById(R.id.title_left_image);
        leftImageImageView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftImageImageView.setOnClickListener(this);

        titleText = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);

        findViewById(com.mm.android.playmodule.R.id.title_right_image).setVisibility(View.GONE);
        saveText = (TextView) findViewById(com.mm.android.playmodule.R.id.title_right_text);
        // Save shows only outside "add" mode; INVISIBLE keeps its space in the title bar.
        if (!"add".equals(getIntent().getStringExtra("type"))) {
            saveText.setVisibility(View.VISIBLE);
        } else {
            saveText.setVisibility(View.INVISIBLE);
        }
        saveText.setOnClickListener(this);
        // Both buttons start disabled at 0.3 alpha, and only onCheckChanged with a count above
        // zero restores them.
        saveText.setEnabled(false);
        saveText.setAlpha(0.3f);

        channelList = (ListView) findViewById(com.mm.android.playmodule.R.id.fav_list);
        channelList.setOnItemClickListener(this);

        findViewById(R.id.title_tag).setVisibility(View.VISIBLE);
        nextButton = (Button) findViewById(R.id.next_btn);
        if (!"add".equals(getIntent().getStringExtra("type"))) {
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        }
        nextButton.setText(getResources().getString(com.mm.logic.R.string.smartconfig_next) + " (0)");
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tree reaches the presenter before the name screen opens.
                // FavoriteNameActivity gets the group id under "id", or -1 when none was passed.
                presenter.setTreeData(adapter.getElements());
                Intent intent = new Intent(FavoriteTreeActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("groupId", -1));
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteTreePresenter<>(this);
    }

    @Override
    protected void initData() {
        // The adapter is read just after this call, so showTree must have created it during
        // dispatchIntentData.
        presenter.dispatchIntentData(getIntent());
        saveText.setText(getResources().getString(com.mm.logic.R.string.device_force_change_pwd_save));
        // Dev type 0 appends the favorite count: with getFavoriteCount returning 3, the title is
        // the string followed by "(3)".
        if (presenter.getGroup().getDevType()==0) {
            int total = adapter.getFavoriteCount();
            titleText.setText(getResources().getString(com.mm.logic.R.string.fav_choose_channel)+"("+total+")");
        }else {
            titleText.setText(getResources().getString(com.mm.logic.R.string.fav_choose_channel));
        }
    }

    @Override
    public void showTree(List<ListElement> elements) {
        // createAdapter reads presenter.loadTree() and getGroup(), so the presenter must already
        // hold its data. Later calls reuse the adapter and set it on the ListView again.
        if (adapter == null) {
            createAdapter();
            adapter.setData(elements);
            channelList.setAdapter(adapter);
        } else {
            adapter.setData(elements);
            channelList.setAdapter(adapter);
        }
    }

    @Override
    public void onCheckChanged() {
        // Counts each element from getElements() that has no children; parents never count. For
        // example, two parents and three leaves give 3, so Next reads "(3)" and both buttons
        // become active.
        int count = 0;
        for (ListElement node : adapter.getElements()) {
            if (node.isMhasChild()) {
                continue;
            }
            count++;
        }
        if (count == 0) {
            nextButton.setText(getResources().getString(com.mm.logic.R.string.smartconfig_next) + " (0)");
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
            saveText.setEnabled(false);
            saveText.setAlpha(0.3f);
        } else {
            nextButton.setText(getResources().getString(com.mm.logic.R.string.smartconfig_next) + " (" + count + ")");
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
            saveText.setEnabled(true);
            saveText.setAlpha(1f);
        }
        // The title count is refreshed only for dev type 0, the same rule initData uses.
        int total = adapter.getFavoriteCount();
        if (presenter.getGroup().getDevType()==0) {
            titleText.setText(getResources().getString(com.mm.logic.R.string.fav_choose_channel)+"("+total+")");
        }
    }

    protected void createAdapter() {
        adapter = new FavoriteTreeAdapter(this
                , R.layout.device_item
                , presenter.loadTree()
                , presenter.getGroup()
                , this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            cancelAndFinish();

        } else if (id == com.mm.android.playmodule.R.id.title_right_text) {
            // Save only passes the tree to the presenter; closing the screen is left to
            // showSelection.
            presenter.setTreeData(adapter.getElements());

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row replaces the adapter data with what getChildren returns for that position.
        adapter.setData(presenter.getChildren(adapter.getData(), position));
    }

    @Override
    public void showSelection(int result) {
        // The result code comes from the presenter; onBeforeFinish runs before the activity
        // finishes.
        setResult(result);
        onBeforeFinish();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same cancel path as the back image, including the group
            // delete in "add" mode.
            cancelAndFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        onBeforeFinish();
        finish();
        // The delete runs only in "add" mode, and only when a "groupId" other than -1 was passed.
        if ("add".equals(getIntent().getStringExtra("type"))) {
            int id = getIntent().getIntExtra("groupId", -1);
            if (id != -1) {
                GroupManager.instance().delGroupById(id);
            }
        }
    }

    /**
     * Empty hook called before each finish in this class; subclasses may override it.
     */
    protected void onBeforeFinish() {

    }
}
