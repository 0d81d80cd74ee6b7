/*
 * Shows the app's local JPEG snapshots from the snapshot folder and its door and alarmbox
 * subfolders in a grid, and lets the user select, delete, share or copy them to Downloads.
 * onCreate and onResume scan the folders into photoPaths, which the inner adapter reads by
 * position. selectedPaths holds the chosen entries, and inSelectMode switches item clicks between
 * toggling selection and opening the image viewer. Subclasses supply the popup's content view
 * through getHeaderView and are told of changes through three abstract callbacks. When the host is
 * a CCTVMainActivity, the fragment is its key-down listener from onCreate until onDestroy.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mm.android.base.devicemain.BaseImageLoader;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 图片基类
 *
 */
public abstract class BaseImageFragment extends BaseFragment implements OnKeyDownListener {

    /**
     * 本地图片SD卡路径
     */
    private final String sdCardPath = SDCardUtil.getAppSDCardPath();

    /**
     * Inflated on the first onCreateView only; later calls return this same tree, so its widgets
     * and their state are reused.
     */
    protected View rootView;
    private Activity activity;
    private GridView gridView;
    /**
     * One options object is shared by every thumbnail decode, so values set in one getView call
     * stay in place until the next call overwrites them.
     */
    private BitmapFactory.Options option;
    private ImageAdapter adapter;
    /**
     * Bottom popup shown while in select mode; its content comes from the subclass's
     * getHeaderView.
     */
    private PopupWindow menuWindow;
    /**
     * Shown in place of the grid whenever photoPaths is empty.
     */
    private View emptyView;

    /**
     * Thumbnail size in pixels from computeItemSize; getView scales each newly generated thumbnail
     * to exactly this width and height.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * True when the display width is at most its height; it picks the divisor in computeItemSize
     * and the phone column count in updateColumnCount.
     */
    private boolean isPortrait;

    /**
     * Kept hidden; initMenuWindow only pins it to the bottom at the menu height.
     */
    private View cloudDiskLayout;

    /**
     * 文件路径列表
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * 已选的路径列表
     */
    protected ArrayList<String> selectedPaths;
    /**
     * Holds the last bitmap decoded in getView; it is recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Decides whether item clicks toggle selection or open the viewer, and whether getView draws
     * check marks.
     */
    private boolean inSelectMode = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // Lets a key press leave select mode; onDestroy removes the registration.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setOnKeyDownListener(this);
        }
        // Scanning happens here, before any view exists, because onCreateView reads photoPaths to
        // choose between the grid and the empty view.
        loadPhotosFromDirs(sdCardPath + "/snapshot/",
                sdCardPath + "/snapshot/door/",
                sdCardPath + "/snapshot/alarmbox/");

        // Final order: descending by base file name across all three folders, so "b.jpg" is listed
        // before "a.jpg" whatever folder each sits in.
        Collections.sort(photoPaths, new SortByTime());
        computeItemSize();

    }

    /**
     * Any result with code 1 must carry a "paths" list, which replaces photoPaths wholesale before
     * the grid redraws; the request code is not checked.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == 1) {
            photoPaths = data.getStringArrayListExtra("paths");
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops the activity from forwarding keys to a fragment whose lists
        // are about to be cleared.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setOnKeyDownListener(null);
        }
        // After this photoPaths is null; getCount checks for that and reports 0.
        if (photoPaths != null) {
            photoPaths.clear();
            photoPaths = null;
        }
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        if (adapter != null) {
            adapter = null;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        hideProgressDialogFragment();
        super.onDestroy();
    }

    /**
     * Any key code is handled the same way. After leaving select mode it returns false, which by
     * the listener's contract stops the key from being passed on; otherwise true lets the host
     * handle it.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (inSelectMode) {
            setSelectMode(false);
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can flip isPortrait, so the sizes and the column count are recomputed before
        // redrawing. Thumbnails already saved on disk keep their old size, because getView only
        // generates a thumbnail when its file is missing.
        computeItemSize();
        updateColumnCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The tree is built only on the first call; every call ends by detaching rootView from any
        // old parent and returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.localfile_photo_grid, container, false);

            UIUtility.createDirs(null, sdCardPath + "/snapshot/");
            UIUtility.createDirs(null, sdCardPath + "/snapshot/door/");
            UIUtility.createDirs(null, sdCardPath + "/snapshot/alarmbox/");

            emptyView = rootView.findViewById(R.id.photo_grid_background);
            // selectedPaths is created here, so any method that reads it depends on onCreateView
            // having run.
            selectedPaths = new ArrayList<>();
            // inSampleSize starts at 5. getView sets it again for every decode, and uses 10 after
            // an OutOfMemoryError.
            option = new BitmapFactory.Options();
            option.inSampleSize = 5;
            gridView = (GridView) rootView.findViewById(R.id.photo_grid);

            // photoPaths was already filled by the scan in onCreate.
            if (photoPaths.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

            adapter = new ImageAdapter(activity);
            gridView.setAdapter(adapter);
            // The adapter also handles clicks and long clicks, so it reads and updates the same
            // selection lists it draws from.
            gridView.setOnItemClickListener(adapter);
            gridView.setOnItemLongClickListener(adapter);

            // The column count depends on isPortrait, which computeItemSize set during onCreate.
            updateColumnCount();

            cloudDiskLayout = rootView.findViewById(R.id.login_cloud_disk_ll);

            cloudDiskLayout.setVisibility(View.GONE);
            TextView loginDisk = (TextView) rootView.findViewById(R.id.login_cloud_disk);
            loginDisk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            });
            // Must come after cloudDiskLayout is found, since initMenuWindow sets its layout
            // params, and after selectedPaths is created, since it reads it.
            initMenuWindow();
        }

        // A reused rootView can still be attached to the previous container; returning it while it
        // has a parent would make adding it throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 计算每个GridViewItem的尺寸
     */
    private void computeItemSize() {
        // Example: a 1080 by 1920 portrait display gives (1080 - 48) / 2 = 516 wide and 516 - 20 =
        // 496 high, while landscape divides by 3. This divisor does not depend on the column count
        // that updateColumnCount sets.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        isPortrait = w <= h ? true : false;
        w = w - 48;
        int columnCount = isPortrait ? 2 : 3;
        itemWidth = w / columnCount;
        itemHeight = (itemWidth) - 20;

    }

    private void updateColumnCount() {
        // Tablets always get 6 columns; phones get 4 in portrait and 6 in landscape, with columns
        // stretched to fill the leftover width.
        if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
            gridView.setNumColumns(6);
        } else {
            gridView.setNumColumns(isPortrait ? 4 : 6);
        }
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }

    /**
     * 进入/退出所有选项的触发方法
     *
     * @param b true 进入编辑模式, false 退出编辑模式
     */
    void setSelectMode(final boolean b) {
        // Entering shows the bottom menu and raises the grid's bottom margin by the menu height,
        // so the last row is not hidden under the popup.
        if (true == b) {
            inSelectMode = true;
            // 当前是查看模式点击菜单进入编辑模式
            if (!menuWindow.isShowing()) {
                menuWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0); // 显示窗口

            }
            // The grid's parent must be a RelativeLayout, or this cast throws.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            lp.bottomMargin = activity.getResources()
                    .getDimensionPixelOffset(com.mm.logic.R.dimen.local_file_menu_height);
            gridView.setLayoutParams(lp);
        } else {
            // Only this leaving branch clears selectedPaths. That lets onItemLongClick add the
            // pressed item before it enters select mode.
            inSelectMode = false;
            if (menuWindow.isShowing()) {
                menuWindow.dismiss();
            }
            selectedPaths.clear();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            lp.bottomMargin = 0;
            gridView.setLayoutParams(lp);

        }
        // The redraw shows or hides the check marks. The hooks then get the new mode, whether
        // anything is selected, and whether Select All should show: true unless every entry is
        // selected. For example, with 0 photos and 0 selected the sizes match, so it is false.
        adapter.notifyDataSetChanged();
        onEditModeChanged(b);
        setActionsEnabled(!selectedPaths.isEmpty());
        updateSelectAllState(selectedPaths.size() != photoPaths.size());
    }

    @Override
    public void onResume() {
        // Rescans on each resume so that files added or removed elsewhere show up. This relies on
        // onCreateView having set emptyView, gridView and adapter, which the fragment lifecycle
        // runs first.
        loadPhotosFromDirs(sdCardPath + "/snapshot/",
                sdCardPath + "/snapshot/door/",
                sdCardPath + "/snapshot/alarmbox/");

        Collections.sort(photoPaths, new SortByTime());

        if (photoPaths.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * 创建编辑模式的菜单窗口
     */
    private void initMenuWindow() {

        View menuView = activity.getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);
        menuView.findViewById(R.id.localfile_manage_export).setVisibility(View.GONE);

        int height = activity.getResources().getDimensionPixelOffset(com.mm.logic.R.dimen.local_file_menu_height);
        // The popup is full width and uses the same dimension that setSelectMode adds as the
        // grid's bottom margin, so the two line up.
        menuWindow = new PopupWindow(getHeaderView(), ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Touches outside do not close it; within this class it is dismissed in
        // setSelectMode(false) and onDestroy.
        menuWindow.setOutsideTouchable(false);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cloudDiskLayout.setLayoutParams(params);

        // Actions start disabled because selectedPaths is still empty here.
        setActionsEnabled(!selectedPaths.isEmpty());
    }

    protected void toggleSelectMode() {
        if (!inSelectMode) {//查看模式进入编辑模式
            setSelectMode(true);
        } else {
            setSelectMode(false);
        }
    }

    protected boolean hasItems() {
        // The adapter's count is the size of photoPaths, or 0 after onDestroy.
        return adapter.getCount() > 0;
    }

    protected void selectAll() {
        // Works as a toggle. When every entry is selected it clears them all; otherwise it adds
        // the missing ones without duplicates. Example: with 3 of 5 selected it adds the other 2,
        // and with 5 of 5 selected it drops to 0.
        if (selectedPaths.size() == photoPaths.size()) {
            selectedPaths.clear();
        } else {
            for (String data : photoPaths) {
                if (!selectedPaths.contains(data)) {
                    selectedPaths.add(data);
                }
            }
        }

        updateSelectAllState(selectedPaths.size() != photoPaths.size());
        setActionsEnabled(!selectedPaths.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示删除警告框
     */
    protected void showDeleteConfirmDialog() {
        new CommonAlertDialog.Builder(activity)
                .setMessage(com.mm.logic.R.string.common_msg_del_confirm)
                .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(final CommonAlertDialog dialog, final int which) {
                        // The progress dialog covers the background deletion; the thread hides it
                        // after posting the UI update.
                        showProgressDialogFragment(getActivity(), activity.getString(com.mm.logic.R.string.common_msg_wait));
                        new Thread() {
                            @Override
                            public void run() {
                                // The adapter's list changes on the UI thread only, with its notify.
                                final ArrayList<String> deleted = new ArrayList<>();
                                // Only paths whose files exist are collected, so a selected path
                                // with no file on disk stays in photoPaths.
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    File file = new File(selectedPaths.get(i));
                                    if (file.exists()) {
                                        deleted.add(selectedPaths.get(i));

                                        // The entry leaves photoPaths whether or not
                                        // delete() succeeds. The rescan in onResume lists any file
                                        // that remains.
                                        file.delete();
                                    }

                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Removes only the first matching entry of each.
                                        for (String path : deleted) {
                                            photoPaths.remove(path);
                                        }
                                        // Emptying the selection disables the actions and makes
                                        // the count below show (0).
                                        selectedPaths.clear();
                                        setActionsEnabled(!selectedPaths.isEmpty());
                                        adapter.notifyDataSetChanged();
                                        gridView.invalidate();
                                        gridView.postInvalidate();

                                        if (photoPaths.isEmpty()) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            gridView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            gridView.setVisibility(View.VISIBLE);
                                        }

                                        // The parent fragment's view must contain the select-count
                                        // TextView; this builds the same text as
                                        // updateSelectCount.
                                        String num = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
                                        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count))
                                                .setText(num);
                                    }
                                });
                                hideProgressDialogFragment();
                            }
                        }.start();
                        // The dialog closes at once while the thread keeps working.
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(com.mm.logic.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final CommonAlertDialog dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    protected void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file;
            for (int i = 0; i < selectedPaths.size(); i++) {
                file = new File(selectedPaths.get(i));
                uris.add(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file));
            }
        } else {
            for (int i = 0; i < selectedPaths.size(); i++) {
                uris.add(Uri.parse("file://" + selectedPaths.get(i)));
            }
        }

        // One item is sent with ACTION_SEND as a single stream; any other count, including 0, uses
        // ACTION_SEND_MULTIPLE with the list.
        if (uris.size() == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The grant flags let the chosen app open the content URIs.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }

    }

    /**
     * save snapshot to external download
     */
    protected void saveSelectedToDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                showProgressDialogFragment(getActivity(), activity.getString(com.mm.logic.R.string.common_msg_wait));
                for (int i = 0; i < selectedPaths.size(); i++) {
                    String path = selectedPaths.get(i);
                    // The base name becomes the saved name; for example,
                    // ".../snapshot/door/abc.jpg" gives "abc".
                    String time = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    FileUtils.copyPrivateToDownload(getActivity(), path, time, "image/jpeg");
                }
                hideProgressDialogFragment();
                toast("Save file in: External/Downloads/DMSS/");
            }
        }).start();
    }

    /**
     * 从指定目录结构加载快照信息
     */
    private void loadPhotosFromDirs(final String... dirs) {
        // A null array returns at once and leaves photoPaths as it was.
        if (dirs == null) {
            return;
        }
        // photoPaths is cleared before scanning, so files from later directories append to it.
        // If no directory yields a file, the list stays empty.
        photoPaths.clear();
        boolean isNull = true;

        for (String dir : dirs) {

            // The filter keeps names ending in ".jpg" in any letter case. The US locale keeps case
            // folding the same whatever the device language. A folder passes only if its own name
            // ends in ".jpg".
            File[] files = new File(dir).listFiles(new FileFilter() {
                @Override
                public boolean accept(final File pathname) {
                    if (pathname.getName().toLowerCase(Locale.US).endsWith(".jpg")) { // 只加载扩展名为jpg的文件
                        return true;
                    }
                    return false;
                }
            });

            // listFiles returns null when the folder is missing or cannot be listed; that folder
            // is skipped.
            if (files == null) {
                continue;
            }

            for (File file : files) {
                if (file.isDirectory()) {
                    loadPhotosFromDir(file.getPath());
                } else {
                    if (isNull) {
                        photoPaths.clear();
                        isNull = false;
                    }
                    photoPaths.add(file.getPath());
                }

            }
            // Each pass sorts by full path, descending. onCreate and onResume sort again by base
            // name afterwards, and that second sort sets the final order.
            Collections.sort(photoPaths, new Comparator() {
                @Override
                public int compare(final Object o1, final Object o2) {
                    return compareStrings((String) o1, (String) o2);
                }

                public int compareStrings(final String str1, final String str2) {
                    return str2.compareTo(str1);
                }
            });
        }
    }

    /**
     * 从指定的文件夹读取文件列表
     *
     * @param dir 文件夹路径
     */
    private void loadPhotosFromDir(final String dir) {
        // Called for subfolders that passed the ".jpg" filter; it recurses the same way into their
        // own matching subfolders.
        if (dir == null) {
            return;
        }

        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                if (pathname.getName().toLowerCase(Locale.US).endsWith(".jpg")) { // 只加载扩展名为jpg的文件
                    return true;
                }
                return false;
            }
        });

        if (files == null) {
            return;
        }
        photoPaths.clear();
        for (File file : files) {
            if (file.isDirectory()) {
                loadPhotosFromDir(file.getPath());
                continue;
            }
            photoPaths.add(file.getPath());
        }

        Collections.sort(photoPaths, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(final String str1, final String str2) {
                return str2.compareTo(str1);
            }
        });
    }

    /**
     * Compares the text between the last '/' and the last '.' in descending order and ignores the
     * folder; for example, "/x/door/b.jpg" sorts before "/x/a.jpg". Each element's toString must
     * contain both characters, or substring throws.
     */
    private class SortByTime implements Comparator {

        @Override
        public int compare(final Object obj1, final Object obj2) {

            String time1 = obj1.toString().substring(obj1.toString().lastIndexOf("/") + 1, obj1.toString().lastIndexOf("."));
            String time2 = obj2.toString().substring(obj2.toString().lastIndexOf("/") + 1, obj2.toString().lastIndexOf("."));

            return time2.compareTo(time1);

        }

    }

    /**
     * Reads the outer photoPaths and selectedPaths directly, so list changes show only after
     * notifyDataSetChanged.
     */
    private class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private LayoutInflater inflater;

        private DisplayImageOptions displayOptions;

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Failed or pending loads show the placeholder drawable. RGB_565 uses 2 bytes per
            // pixel, and loaded images are kept in the memory cache.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(com.mm.logic.R.drawable.localfile_body_picturebg_n)
                    .showStubImage(com.mm.logic.R.drawable.localfile_body_picturebg_n)
                    .cacheInMemory()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return photoPaths != null ? photoPaths.size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself, not the path.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row gets a ViewHolder stored as its tag; a recycled row reuses it and skips
            // the findViewById lookups.
            if (convertView == null) {
                view = inflater.inflate(R.layout.photo_item, null);
                holder = new ViewHolder();
                holder.image = (CornerRectImageView) view.findViewById(R.id.photo_image);
                holder.checkedIcon = (ImageView) view.findViewById(R.id.photo_checked);
                holder.checkedBackground = view.findViewById(R.id.photo_checked_bg);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The check icon appears only in select mode; its selected state and the background
            // follow whether selectedPaths contains this path.
            if (inSelectMode && selectedPaths != null) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
                if (selectedPaths.contains(photoPaths.get(position))) {
                    holder.checkedIcon.setSelected(true);
                    holder.checkedBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedIcon.setSelected(false);
                    holder.checkedBackground.setVisibility(View.GONE);
                }
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
                holder.checkedBackground.setVisibility(View.GONE);
            }
            // The thumbnail keeps the file name and picks a .thumb folder by whether the full path
            // contains "door" or "alarmbox". For example, ".../snapshot/door/x.jpg" maps to
            // ".../snapshot/door/.thumb/x.jpg", and any other path maps to ".../snapshot/.thumb/".
            String snapthumb = sdCardPath + "/snapshot/.thumb/"
                    + photoPaths.get(position).substring(photoPaths.get(position).lastIndexOf("/") + 1, photoPaths.get(position).length());

            if (photoPaths.get(position).contains("door")) {
                snapthumb = sdCardPath + "/snapshot/door/.thumb/"
                        + photoPaths.get(position).substring(photoPaths.get(position).lastIndexOf("/") + 1, photoPaths.get(position).length());
            } else if (photoPaths.get(position).contains("alarmbox")) {
                snapthumb = sdCardPath + "/snapshot/alarmbox/.thumb/"
                        + photoPaths.get(position).substring(photoPaths.get(position).lastIndexOf("/") + 1, photoPaths.get(position).length());
            }

            // A thumbnail is generated only when no file exists at that path, so later scrolls and
            // rescans load the saved file.
            if (!(new File(snapthumb)).exists()) {
                try {
                    // This first pass only reads the image size into outWidth and allocates no
                    // pixels.
                    option.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(photoPaths.get(position), option);
                    // Example: width 1920 with itemWidth 516 gives 3, which the decoder rounds
                    // down to a power of two, 2. An image no wider than itemWidth is decoded
                    // at full size.
                    if (option.outWidth > itemWidth) {
                        option.inSampleSize = option.outWidth / itemWidth;
                    } else {
                        option.inSampleSize = 1;
                    }
                    option.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(photoPaths.get(position), option);

                    if (bitmap != null) {
                        // Scaling to itemWidth by itemHeight ignores the image's aspect ratio;
                        // bitmap then holds the scaled copy.
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false);
                        UIUtility.saveBitmap(bitmap, snapthumb);
                    }
                } catch (OutOfMemoryError e) {
                    // The retry decodes at one tenth of the size; inSampleSize is set again on the
                    // next getView call.
                    option.inSampleSize = 10;
                    bitmap = BitmapFactory.decodeFile(photoPaths.get(position), option);
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false);
                        UIUtility.saveBitmap(bitmap, snapthumb);
                    }
                }
            }

            try {
                // The tag records the thumbnail path last requested for this image view, so a
                // recycled view already showing the same path skips a reload.
                Object holderTag = holder.image.getTag();
                if (holderTag == null || !holderTag.toString().equals(snapthumb)) {
                    holder.image.setTag(snapthumb);
                    BaseImageLoader.displayImage(holder.image, snapthumb, displayOptions);
                }
            } catch (OutOfMemoryError e) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }

            return view;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // In select mode the tapped row is updated in place rather than through
            // notifyDataSetChanged, then the hooks and the count label are refreshed.
            if (inSelectMode) {
                ImageView ivChecked = (ImageView) view.findViewById(R.id.photo_checked);
                if (!selectedPaths.contains(photoPaths.get(position))) {
                    selectedPaths.add(photoPaths.get(position));
                    ivChecked.setSelected(true);
                    view.findViewById(R.id.photo_checked_bg).setVisibility(View.VISIBLE);
                } else {
                    selectedPaths.remove(photoPaths.get(position));
                    ivChecked.setSelected(false);
                    view.findViewById(R.id.photo_checked_bg).setVisibility(View.GONE);
                }

                updateSelectAllState(selectedPaths.size() != photoPaths.size());
                setActionsEnabled(!selectedPaths.isEmpty());

                updateSelectCount();
            } else {
                // Outside select mode, this opens ImageActivity at the tapped index with the whole
                // path list, through goToActivityForResult with request code 0.
                Intent intent = new Intent();
                intent.putExtra("index", position);
                intent.putExtra("paths", photoPaths);
                intent.setClass(activity, ImageActivity.class);
                goToActivityForResult(intent, 0);
            }
        }

        class ViewHolder {
            CornerRectImageView image;
            ImageView checkedIcon;
            View checkedBackground;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // Returns false in select mode, which leaves the long press unconsumed.
            if (inSelectMode) {
                return false;
            }

            // The pressed item is added first; entering select mode keeps it, since only leaving
            // clears the list.
            if (!selectedPaths.contains(photoPaths.get(position))) {
                selectedPaths.add(photoPaths.get(position));
            }
            setSelectMode(true);

            // These calls send the same values that setSelectMode has just reported.
            updateSelectAllState(selectedPaths.size() != photoPaths.size());
            setActionsEnabled(!selectedPaths.isEmpty());

            return true;
        }

    }

    /**
     * Called with true whenever not every photo is selected.
     */
    protected abstract void updateSelectAllState(final boolean showSelectAllBtn);

    /**
     * Receives the new mode after the popup and the grid margin have been changed.
     */
    protected abstract void onEditModeChanged(final boolean boo);

    /**
     * Receives true when at least one photo is selected.
     */
    protected abstract void setActionsEnabled(final boolean enable);

    /**
     * Provides the popup content; it is read once, in initMenuWindow during the first
     * onCreateView.
     */
    protected abstract View getHeaderView();

    /**
     * Shows the localized label followed by the count in brackets; for example, 3 selected adds
     * "(3)". The parent fragment's view must contain that TextView.
     */
    public void updateSelectCount() {
        String num = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(num);
    }

}
