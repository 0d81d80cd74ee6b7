/*
 * Shows the locally saved recordings as a grid of thumbnails, lets the user select, share, delete
 * and export them, and overlays a per-file download percentage. onCreate and onResume scan three
 * snapshot folders for .jpg files, which are the grid items; the recording behind each item is the
 * sibling file with the same base name ending in .dav or, failing that, .mp4. Export runs this
 * fragment as a Runnable on a worker thread: run() sums the source sizes, then converts .dav files
 * through ConvertInterface or copies .mp4 files, while ExportProgressListener turns per-file
 * percentages into byte totals that updateExportProgress posts to the UI thread. videoPaths,
 * selectedPaths and downloadProgressMap are shared by the adapter, the scans, the export thread
 * and the CutDownloadProgress callbacks. Subclasses supply the bottom menu view and react to
 * select-mode and selection changes.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.BaseImageLoader;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.convert.ConvertInterface;
import com.mm.buss.commonmodule.convert.ConvertListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Three roles meet here: the key listener registered with CCTVMainActivity, the download-progress
 * listener registered with CutDownloadProgress, and the Runnable whose run() is the export worker
 * started by exportSelected.
 */
public abstract class BaseVideoFragment extends BaseFragment implements OnKeyDownListener, CutDownloadProgress.ICutDownloadProgress, Runnable {
    /**
     * Root under which the snapshot video folders and the .thumb thumbnail folders are built, both
     * by the scans and by getView.
     */
    private final String appSdCardPath = SDCardUtil.getAppSDCardPath();
    protected View rootView;
    protected PopupWindow popupWindow;
    private Activity activity;
    private GridView gridView;
    private VideoAdapter adapter;
    private View emptyView;
    private BitmapFactory.Options decodeOptions;
    private Bitmap bitmap;
    private int itemWidth;
    private int itemHeight;
    /**
     * onCreate replaces this value with the public Movies directory plus a separator. Each export
     * target is exportPath + base name + ".mp4".
     */
    private String exportPath = appSdCardPath+"/snapshot/mp4/";
    // -10 marks a file with no download in progress
    private HashMap<String, Integer> downloadProgressMap = new HashMap<String, Integer>();
    /**
     * Set by updateGridSize when width <= height. It picks 2 columns (portrait) or 3 (landscape)
     * on non-tablets.
     */
    private boolean isPortrait;
    private ArrayList<String> videoPaths = new ArrayList<String>();
    private boolean selectMode = false;
    /**
     * Full .jpg paths, kept in the order they were selected. Created in onCreateView. The export
     * loops walk it by index, and that index is the id passed to ConvertInterface, payMp4 and
     * ExportProgressListener.
     */
    protected ArrayList<String> selectedPaths;
    private ProgressBar progressBar;
    private TextView progressText;
    private Dialog progressDialog;
    /**
     * The Handler binds to the Looper of the thread that constructs it. updateExportProgress,
     * showExportResult and status 7 post through it, so their view work runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Estimated bytes finished across all files. Recomputed from progressMap on each progress
     * callback and compared against totalBytes.
     */
    private double completedBytes = 0;
    /**
     * Summed by run() before any file is converted. It is the denominator of the overall
     * percentage.
     */
    private long totalBytes = 0;
    private long sizeCounter = 0;
    /**
     * Source sizes aligned by index with selectedPaths. fileSizes.get(id) scales a file's
     * percentage into bytes, so run() must fill it before the first progress callback.
     */
    private ArrayList<Long> fileSizes = new ArrayList<Long>();
    /**
     * Set by exportSelected and cleared by cancel, onDestroyView, status 7 or the result toast. A
     * second export is refused while it is true, and the run and payMp4 loops stop once it is
     * false.
     */
    private boolean exporting = false;
    /**
     * Set as soon as the result is scheduled, so later progress posts return early and the result
     * is scheduled only once per export.
     */
    private boolean resultPending = false;
    /**
     * Set by status 2. When true, the result message gets an extra error line, and the flag is
     * then cleared.
     */
    private boolean exportError = false;
    private ConvertInterface convertInterface = new ConvertInterface();
    private ExportProgressListener exportListener = new ExportProgressListener();
    /**
     * Incremented for each status 5 or 6. It is subtracted from the selected count to give the
     * success number in the result toast.
     */
    private int failedCount = 0;
    private View cancelView;
    private View loginCloudDiskLayout;
    private TextView savePathText;
    private Thread exportThread;
    /**
     * Maps file index to estimated completed bytes. It is rebuilt at the start of each run so that
     * no indices from an earlier export remain.
     */
    private HashMap<Integer, Long> progressMap;

    /**
     * Registers the listeners, switches exportPath to the Movies folder and fills the grid data
     * before any view exists. updateGridSize reads activity, so it must run after activity is
     * assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        CutDownloadProgress.setProgressListener(this);
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setOnKeyDownListener(this);
        }
        exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()+File.separator;
        // The regular, door and alarm-box video folders. onResume scans the same three folders
        // again.
        String[] directories = new String[]{appSdCardPath+"/snapshot/video/", appSdCardPath+"/snapshot/door/video/", appSdCardPath+"/snapshot/alarmbox/video/"};
        scanPaths(directories);
        // Newest first, going by the file's base name (see SortByTime).
        Collections.sort(videoPaths, new SortByTime());
        updateGridSize();
    }

    /**
     * Builds the view tree only on the first call and returns the same rootView afterwards.
     * Adapter, popup and selection state therefore survive the fragment's view being recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            selectedPaths = new ArrayList<String>();
            decodeOptions = new BitmapFactory.Options();
            // Default downsampling for thumbnail decoding. getView may change it per image.
            decodeOptions.inSampleSize = 2;
            rootView = inflater.inflate(R.layout.localfile_video_grid, container, false);
            gridView = (GridView) rootView.findViewById(R.id.video_grid);
            emptyView = rootView.findViewById(R.id.video_grid_background);
            // The empty placeholder and the grid are mutually exclusive. The same toggle is
            // repeated in onResume and after deletion.
            if (videoPaths.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
            adapter = new VideoAdapter(this.activity);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
            gridView.setOnItemLongClickListener(adapter);
            loginCloudDiskLayout = rootView.findViewById(R.id.login_cloud_disk_ll);
            loginCloudDiskLayout.setVisibility(View.GONE);
            TextView loginCloudDiskTv = (TextView)rootView.findViewById(R.id.login_cloud_disk);
            loginCloudDiskTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Runs after the adapter is set. initPopupWindow needs loginCloudDiskLayout, which is
            // found just above.
            updateColumns();
            initPopupWindow();
        }
        // A reused rootView may still be attached to the container of a previous view cycle. It
        // must be detached before it is returned, or adding it again would fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registered again here because onDestroyView clears the listener while the fragment
        // itself lives on.
        CutDownloadProgress.setProgressListener(this);
        return rootView;
    }

    /**
     * Takes a fresh path list only when the result code is 1. In that case data must carry a
     * "paths" string list, since it is dereferenced without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1
        ) {
            videoPaths = data.getStringArrayListExtra("paths");
            Collections.sort(videoPaths, new SortByTime());
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rotation changes the display width, so item sizes and column count are recomputed. The
     * adapter is then refreshed so that later thumbnails are generated at the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridSize();
        updateColumns();
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops a running export before the view goes away. It clears exporting so the run and payMp4
     * loops end, stops the converter, then joins the worker on the calling thread, so this blocks
     * until run() returns.
     */
    @Override
    public void onDestroyView() {
        CutDownloadProgress.clearProgressListener();
        if (exporting) {
            try {
                exporting = false;
                exportError = false;
                convertInterface.stopConvert();
                if (exportThread != null) {
                    exportThread.join();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Drops the key listener, lists, adapter, cached bitmap and popup. videoPaths and
     * selectedPaths are nulled, so getCount reports 0 for anything still bound to the adapter.
     */
    @Override
    public void onDestroy() {
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setOnKeyDownListener(null);
        }
        if (videoPaths != null) {
            videoPaths.clear();
            videoPaths = null;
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
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        hideProgressDialogFragment();
        super.onDestroy();
    }

    /**
     * Entering select mode shows the bottom menu and lifts the grid by the menu height so its last
     * row stays reachable. Leaving it hides the menu, empties the selection and removes the
     * margin. Either way the grid redraws and the subclass hooks are updated.
     */
    private void setSelectMode(boolean mode) {
        if (mode) {
            selectMode = true;
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.bottomMargin = activity.getResources().getDimensionPixelOffset(com.mm.logic.R.dimen.local_file_menu_height);
            gridView.setLayoutParams(params);
        } else {
            selectMode = false;
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            selectedPaths.clear();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.bottomMargin = 0;
            gridView.setLayoutParams(params);
        }
        adapter.notifyDataSetChanged();
        onSelectModeChanged(mode);
        setOperationEnabled(!selectedPaths.isEmpty());
        // The argument is true when not every item is selected. For example, 3 of 5 selected
        // passes true, and 5 of 5 passes false.
        setSelectAllChecked(!(selectedPaths.size() == videoPaths.size()));

    }

    /**
     * Writes the label followed by the count in brackets, e.g. "(3)", into a TextView of the
     * parent fragment. It needs a parent fragment whose view is created.
     */
    public void updateSelectCount() {
        String photoChooseStr = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(photoChooseStr);
    }

    /**
     * Item width is the display width less 48 px, split over 2 or 3 columns, and height is 20 px
     * less than width. Example: 1080×1920 portrait gives (1080−48)/2 = 516 wide and 496 high;
     * 1920×1080 landscape gives 1872/3 = 624 by 604.
     */
    private void updateGridSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        isPortrait = width <= height;
        int viewsWidth = width - 48;
        itemWidth = viewsWidth / (isPortrait ? 2 : 3);
        itemHeight = itemWidth - 20;
    }

    /**
     * Tablets always get 6 columns. itemWidth is still computed for 2 or 3 columns, so tablet
     * thumbnails are generated larger than their cells.
     */
    private void updateColumns() {
        if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
            gridView.setNumColumns(6);
        } else {
            gridView.setNumColumns(isPortrait ? 2 : 3);
        }
    }

    /**
     * The popup's content comes from the subclass, and its height is the menu dimension. The
     * cloud-disk layout is pinned to the bottom with that same height, so both occupy the menu's
     * slot.
     */
    private void initPopupWindow() {
        int height = activity.getResources().getDimensionPixelOffset(com.mm.logic.R.dimen.local_file_menu_height);
        popupWindow = new PopupWindow(getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginCloudDiskLayout.setLayoutParams(params);
        // The selection is empty at this point, so the subclass starts with its operations
        // disabled.
        setOperationEnabled(!selectedPaths.isEmpty());
    }

    /**
     * View placed in the bottom popup while in select mode. It is called once, from
     * initPopupWindow.
     */
    protected abstract View getContentView();

    /**
     * Called after each select-mode switch, after the grid redraw and before the enabled and
     * select-all hooks.
     */
    protected abstract void onSelectModeChanged(boolean mode);

    /**
     * Receives true when the selection does not cover every item (see setSelectMode).
     */
    protected abstract void setSelectAllChecked(boolean checked);

    /**
     * Receives true when at least one item is selected.
     */
    protected abstract void setOperationEnabled(boolean enabled);

    /**
     * Starts an export unless one is already running or a selected item is still downloading. It
     * resets all counters, shows a non-cancelable progress dialog and starts run() on a new
     * thread.
     */
    protected void exportSelected() {
        if (exporting) {
            return;
        }
        for (int i = 0; i < selectedPaths.size(); i++) {
            String pathStr = selectedPaths.get(i);
            LogHelper.d("blue", "path =" + pathStr, null);
            // A selected path blocks the export when it contains a key whose progress is neither
            // -10 nor 100. For example, entry "x" at 42 blocks ".../x.jpg". Because contains is
            // used, a key that appears anywhere in a path matches too.
            Iterator<Map.Entry<String, Integer>> iterator = downloadProgressMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                if (pathStr.contains(entry.getKey()) && entry.getValue() != -10 && entry.getValue() != 100) {
                    toast(com.mm.logic.R.string.localfile_export_downloading_tips);
                    return;
                }
            }
        }
        // The flags and counters must be reset before the thread starts, because run() and the
        // listener accumulate into them.
        exporting = true;
        exportError = false;
        resultPending = false;
        completedBytes = 0;
        totalBytes = 0;
        sizeCounter = 0;
        failedCount = 0;
        fileSizes.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.localfile_export_mp4_progress, null);
        progressBar = (ProgressBar) view.findViewById(com.mm.logic.R.id.progress_bar);
        progressText = (TextView) view.findViewById(R.id.progress);
        cancelView = view.findViewById(com.mm.logic.R.id.cancel);
        savePathText = (TextView) view.findViewById(R.id.mp4_savepath);
        savePathText.setText(getString(com.mm.logic.R.string.mp4_save_path) + exportPath);
        progressDialog = new Dialog(getActivity(), com.mm.android.playmodule.R.style.Theme_dialog);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content view is set, and the content view is the inflated
        // progress layout.
        progressDialog.show();
        progressDialog.setContentView(view);
        // run() starts reading selectedPaths, fileSizes and totalBytes right away on the new
        // thread.
        exportThread = new Thread(this);
        exportThread.start();
        // Cancel clears exporting so the worker loops end, and dismisses the dialog at once. It
        // does not wait for the worker to finish.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exporting = false;
                exportError = false;
                progressDialog.dismiss();
                convertInterface.stopConvert();
                failedCount = 0;
            }
        });
    }

    /**
     * If everything is already selected, the selection is cleared. Otherwise only missing paths
     * are appended, keeping the earlier selection order.
     */
    protected void toggleSelectAll() {
        if (selectedPaths.size() == videoPaths.size()) {
            selectedPaths.clear();
        } else {
            for (String path : videoPaths) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            }
        }
        setSelectAllChecked(!(selectedPaths.size() == videoPaths.size()));
        setOperationEnabled(!selectedPaths.isEmpty());
        adapter.notifyDataSetChanged();
    }

    protected void toggleSelectMode() {
        if (!selectMode) {
            setSelectMode(true);
        } else {
            setSelectMode(false);
        }
    }

    /**
     * Counts the adapter's items, which is 0 once onDestroy has nulled videoPaths.
     */
    protected boolean hasVideos() {
        if (adapter.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    protected void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            for(int i=0;i<selectedPaths.size(); i++) {
                String photoPath = selectedPaths.get(i);
                // Swaps the extension, e.g. ".../a.jpg" becomes ".../a.dav".
                photoPath = photoPath.substring(0, photoPath.lastIndexOf("."))+".dav";
                File file = new File(photoPath);
                if (file.exists()) {//dav是否存在。
                } else {
                    //判断mp4是否存在。
                    photoPath = photoPath.replace(".dav", ".mp4");
                    File mp4File = new File(photoPath);
                    if (mp4File.exists()) {
                    } else {
                        toast("File not exist", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                file = new File(photoPath);
                // The authority is the package name plus ".fileprovider", which must match the
                // provider declared for this app.
                Uri uri= FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                uris.add(uri);
            }
        } else {
            for (int i = 0; i < selectedPaths.size(); i++) {
                String photoPath = selectedPaths.get(i);
                photoPath = photoPath.substring(0, photoPath.lastIndexOf(".")) + ".dav";
                File file = new File(photoPath);
                if (file.exists()) {//dav是否存在。
                } else {
                    //判断mp4是否存在。
                    photoPath = photoPath.replace(".dav", ".mp4");
                    File mp4File = new File(photoPath);
                    if (mp4File.exists()) {
                    } else {
                        toast("File not exist", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                uris.add(Uri.parse("file://" + photoPath));
            }
        }
        // A single file uses ACTION_SEND with one stream. Any other count, including zero, uses
        // ACTION_SEND_MULTIPLE with the list.
        if (uris.size() == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            shareIntent.addFlags(flag);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/*");
            int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            intent.addFlags(flag);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Asks for confirmation, then deletes on a background thread under a wait dialog. For each
     * existing .jpg it removes the .dav or, if absent, the .mp4, then the .jpg. Only paths whose
     * .jpg existed are collected and later removed from the grid.
     */
    protected void deleteSelected() {
        new CommonAlertDialog.Builder(activity).setMessage(com.mm.logic.R.string.common_msg_del_confirm).setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                showProgressDialogFragment(getActivity(), getString(com.mm.logic.R.string.common_msg_wait));
                new Thread() {
                    public void run() {
                        // The adapter's list changes on the UI thread only, with its notify.
                        final ArrayList<String> deleted = new ArrayList<>();
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            File file = new File(selectedPaths.get(i));
                            if (file.exists()) {
                                deleted.add(selectedPaths.get(i));
                                String mp4Path = 	file.getAbsolutePath();
                                mp4Path = mp4Path.substring(0, mp4Path.lastIndexOf(".")) + ".dav";
                                File mp4DavFile = new File(mp4Path);
                                if (mp4DavFile.exists()) {
                                    mp4DavFile.delete();
                                } else {
                                    mp4Path = 	file.getAbsolutePath();
                                    mp4Path = mp4Path.substring(0, mp4Path.lastIndexOf(".")) + ".mp4";
                                    mp4DavFile = new File(mp4Path);
                                    if(mp4DavFile.exists()){
                                        mp4DavFile.delete();
                                    }
                                }
                                file.delete();
                            }
                        }
                        // The list, selection, grid and count label are updated on the UI thread
                        // with the paths collected above.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (String path : deleted) {
                                    videoPaths.remove(path);
                                }
                                selectedPaths.clear();
                                setOperationEnabled(!selectedPaths.isEmpty());
                                adapter.notifyDataSetChanged();
                                gridView.invalidate();
                                gridView.postInvalidate();
                                // The placeholder appears once the last item is deleted.
                                if (videoPaths.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    gridView.setVisibility(View.VISIBLE);
                                }
                                String photoChooseStr = getString(com.mm.logic.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
                                ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(photoChooseStr);
                            }
                        });
                        // Runs on the worker right after the UI update is posted, so the wait
                        // dialog may close before the grid refreshes.
                        hideProgressDialogFragment();
                    };
                }.start();
                dialog.dismiss();
            }
        }).setNegativeButton(com.mm.logic.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Posts the overall percentage to the UI thread. Example: 250 of 1000 bytes done gives 25%.
     * With totalBytes 0 the division gives NaN, which casts to 0, so it is forced to 100 instead.
     * Reaching 100 schedules the result two seconds later. Any exception, e.g. from a finished
     * view, is swallowed.
     */
    private void updateExportProgress() {
        handler.post(new Runnable() {
            public void run() {
                try {
                    if (resultPending) {
                        return;
                    }
                    int progress = 0;
                    progress = (int) ((completedBytes * 1.0 / totalBytes) * 100);
                    if (totalBytes == 0) {
                        progress = 100;
                    }
                    progressBar.setProgress(progress);
                    progressText.setText(getString(com.mm.logic.R.string.mp4_converting) + progress + "%");
                    if (progress >= 100) {
                        showExportResult(2000);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * resultPending is set right away on the posting thread, so later progress posts stop before
     * the delayed result runs. The result fills $1$ with the selected count and $2$ with the
     * successes: 5 selected and 1 failed gives 5 and 4. It then empties the selection and clears
     * exporting, so a new export may start.
     */
    private void showExportResult(int delayed) {
        this.resultPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                    String resultsStr = getString(com.mm.logic.R.string.mp4_convert_result);
                    StringBuffer msg = new StringBuffer(resultsStr.replace("$1$", "" + selectedPaths.size()).replace("$2$", "" + (selectedPaths.size() - failedCount)));
                    if (exportError) {
                        msg.append("\r\n");
                        msg.append(getString(com.mm.logic.R.string.mp4_msg_error));
                        exportError = false;
                    }
                    Toast.makeText(activity, msg.toString(), Toast.LENGTH_LONG).show();
                    selectedPaths.clear();
                    failedCount = 0;
                    setOperationEnabled(!selectedPaths.isEmpty());
                    adapter.notifyDataSetChanged();
                    exporting = false;
                } catch (Exception e) {
                }

            }
        }, delayed);
    }

    /**
     * Rebuilds videoPaths and downloadProgressMap from the given folders. Folders that are missing
     * or unreadable make listFiles return null and are skipped. Each .jpg adds its full path, plus
     * its base name at -10 in the map; e.g. ".../video/abc.jpg" adds key "abc".
     */
    private void scanPaths(String... paths) {
        if (paths == null) {
            return;
        }
        boolean first = true;
        videoPaths.clear();
        downloadProgressMap.clear();
        for (String path : paths) {
            File directory = new File(path);
            // The filter accepts only names ending in ".jpg", ignoring case. Subfolders are listed
            // too only when their own name ends that way, and those are then scanned recursively.
            File[] files = directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName().toLowerCase(Locale.US);
                    if (name.endsWith(".jpg")) {
                        return true;
                    }
                    return false;
                }
            });
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    scanDirectory(file.getPath());
                } else {
                    // The list and progress map are cleared before the scan, and again when the
                    // first file is found.
                    if (first) {
                        videoPaths.clear();
                        downloadProgressMap.clear();
                        first = false;
                    }
                    videoPaths.add(file.getPath());
                    downloadProgressMap.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")), -10);
                }
            }
        }
    }

    /**
     * Same as scanPaths for one folder, but it only appends to the lists, which the calling scan
     * has already cleared.
     */
    private void scanDirectory(String path) {
        if (path == null) {
            return;
        }
        File directory = new File(path);
        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg")) {
                    return true;
                }
                return false;
            }
        });
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file.getPath());
            } else {
                videoPaths.add(file.getPath());
                downloadProgressMap.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")), -10);
            }
        }
    }

    /**
     * Renders a name as "yyyy-MM-dd HH:mm:ss" after parsing it with format. If the parse fails,
     * date stays null and the current time is shown instead. The result is null only when an
     * exception is thrown outside the parse, e.g. an invalid pattern. The year uses %4d, so it is
     * padded with spaces, not zeros.
     */
    private String formatDate(String str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

            Date date = null;
            try {
                date = sdf.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = date == null ? Calendar.getInstance() : Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            return String.format(Locale.US, "%4d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In select mode the key leaves select mode and false is returned. Otherwise true is returned.
     * The return value goes back to the activity that registered this listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectMode) {
            setSelectMode(false);
            return false;
        }
        return true;
    }


    /**
     * Every resume rescans the three folders, so files added or removed elsewhere show up. All
     * download progress entries are also reset to -10, because scanPaths clears the map.
     */
    @Override
    public void onResume() {
        String[] directories = new String[]{appSdCardPath+"/snapshot/video/", appSdCardPath+"/snapshot/door/video/", appSdCardPath+"/snapshot/alarmbox/video/"};
        scanPaths(directories);
        Collections.sort(videoPaths, new SortByTime());
        if (videoPaths.isEmpty()) {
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
     * Worker body. The first pass sums the size of each selected recording: its .dav, or else its
     * .mp4, whose length is 0 if it is absent too. The second pass handles files in index order
     * and returns early, without endConvert, once exporting is cleared.
     */
    @Override
    public void run() {
        File destFile = new File(exportPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        for (int i = 0; i < selectedPaths.size(); i++) {
            String photoPath = selectedPaths.get(i);
            photoPath = photoPath.substring(0, photoPath.lastIndexOf(".")) + ".dav";
            File bpmtoMp4File = new File(photoPath);
            if (bpmtoMp4File.exists()) {
                totalBytes = totalBytes + bpmtoMp4File.length();
                fileSizes.add(bpmtoMp4File.length());
            } else {
                photoPath = photoPath.replace(".dav", ".mp4");
                bpmtoMp4File = new File(photoPath);
                totalBytes = totalBytes + bpmtoMp4File.length();
                fileSizes.add(bpmtoMp4File.length());
            }
        }
        // A zero entry is put for index i before the exporting check. This keeps the keys
        // contiguous from 0, which the summing loop in onConvertProgress relies on.
        progressMap = new HashMap<Integer, Long>();
        convertInterface.init();
        for (int i = 0; i < selectedPaths.size(); i++) {
            progressMap.put(i, Long.valueOf(0));
            if (exporting) {
                String filePath = selectedPaths.get(i);
                filePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".dav";
                File file = new File(filePath);
                // Base name without the extension, reused for the .mp4 file name at the
                // destination.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                if (!file.exists()) {
                    String mp4Path = filePath.replace(".dav", ".mp4");
                    // On Android Q and later, a ready .mp4 is handed to
                    // FileUtils.copyPrivateToDownload and then reported as 100% at once. Older
                    // versions copy it into exportPath with payMp4, which reports progress chunk
                    // by chunk.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        FileUtils.copyPrivateToDownload(getActivity(), mp4Path, fileName, "video/mp4");
                        exportListener.onConvertProgress(100, i);
                    } else {
                        payMp4(mp4Path, exportPath+fileName+".mp4", i);
                    }
                } else {
                    // .dav sources go through the converter. The listener receives progress and
                    // status for id i.
                    convertInterface.startConvert(exportListener, filePath, exportPath +  fileName + ".mp4", i);
                }
            } else {
                return;
            }
        }
        convertInterface.endConvert();
    }

    /**
     * Copies sourcePath to destPath in 1024-byte chunks while exporting stays true, reporting
     * progress for index j after each chunk. Example: a 3000-byte source reports 34 after 1024
     * bytes and 68 after 2048. A missing source returns with no callback at all.
     */
    public void payMp4(String sourcePath, String destPath, int j){
        File srcFile = new File(sourcePath);
        if (!srcFile.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        int count = 0;
        float sumCount = 0;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(destPath);

            byte[] buf = new byte[1024];
            // exporting is checked before each read, so cancel stops the copy between chunks.
            while (exporting && (count = in.read(buf)) != -1) {
                sumCount = sumCount + count;
                out.write(buf, 0, count);
                float fileLength = srcFile.length();
                // an empty source counts as fully copied
                int progress = 100;
                if (fileLength != 0) {
                    int percent = (int) (sumCount / fileLength * 100);
                    // A percentage above 100, as when the source grows during the copy, is
                    // reported as 100.
                    if (percent <= 100) {
                        progress = percent;
                    }
                }
                exportListener.onConvertProgress(progress, j);
            }
            if (!exporting) {
                // Like stopConvert, a stopped copy leaves no partial file behind.
                new File(destPath).delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                // Like a failed conversion, a failed copy leaves no partial file behind.
                new File(destPath).delete();
            }
            // Status 6 counts this file as failed and marks its bytes as done (see
            // ExportProgressListener).
            exportListener.onConvertStatus(6, j);
        } finally {
            try {
                if (in != null) {
                    in.close();;
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Called by CutDownloadProgress with a base name and a percentage, then moved to the UI
     * thread. The map entry is what getView looks up with the item's base name to show or hide the
     * percentage. Updates are dropped once the adapter is nulled.
     */
    @Override
    public void onProgress(final int progress, final String name) {
        System.out.println("BaseVideoFragment"+progress);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && activity != null) {
                    LogHelper.d("blue", "download name =" + name, null);
                    downloadProgressMap.put(name, progress);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Orders paths by base name in descending String order. With equal-length digit names this
     * puts the larger number first; e.g. "0002" comes before "0001".
     */
    private class SortByTime implements Comparator {
        public int compare(Object o1, Object o2) {
            String name1 = o1.toString().substring(o1.toString().lastIndexOf("/") + 1, o1.toString().lastIndexOf("."));
            String name2 = o2.toString().substring(o2.toString().lastIndexOf("/") + 1, o2.toString().lastIndexOf("."));
            return name2.compareTo(name1);
        }
    }

        /**
         * Grid adapter and click handler over videoPaths. Items are identified only by position,
         * and checked state is read from selectedPaths.
         */
        private class VideoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        public VideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // The stub image shows while loading and on failure. Bitmaps are cached in memory as
            // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(com.mm.logic.R.drawable.localfile_body_davbg_n)
                    .showStubImage(com.mm.logic.R.drawable.localfile_body_davbg_n)
					.cacheInMemory()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return videoPaths != null ? videoPaths.size() : 0;
        }

        /**
         * Returns the position itself. Callers use videoPaths directly instead of this value.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a recycled or new cell: the checked state, the download percentage, a date label
         * from the base name, and a thumbnail. The thumbnail is generated from the .jpg on first
         * use and then loaded from the .thumb folder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_item, null);
                holder = new ViewHolder();
                holder.thumbnail = (CornerRectImageView) convertView.findViewById(R.id.video_image);
                holder.checkedIcon = (ImageView) convertView.findViewById(R.id.video_checked);
                holder.checkedBackground = convertView.findViewById(R.id.video_checked_bg);
				holder.percentText = (TextView) convertView.findViewById(R.id.video_percent);
                holder.nameText = (TextView) convertView.findViewById(R.id.video_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (selectMode && selectedPaths != null) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
                if (selectedPaths.contains(videoPaths.get(position))) {
                    holder.checkedIcon.setSelected(true);
                    holder.checkedBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedIcon.setSelected(false);
                    holder.checkedBackground.setVisibility(View.GONE);
                    holder.nameText.setBackgroundResource(com.mm.logic.R.drawable.localfile_datetime_bg_8_corner);
                }
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
                holder.checkedBackground.setVisibility(View.GONE);
                holder.nameText.setBackgroundResource(com.mm.logic.R.drawable.localfile_datetime_bg_8_corner);
            }
            String photoPath = videoPaths.get(position);
            String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.lastIndexOf("."));
			// The unboxing assumes every item's base name has an entry. The scans and onProgress
			// are what put entries there.
			int percent = downloadProgressMap.get(fileName);
            // The percentage is shown only while a download is in progress, meaning a value that
            // is neither -10 nor 100.
            if (percent != -10) {
                if(percent == 100){
                    holder.percentText.setVisibility(View.GONE);
                }else {
                    holder.percentText.setVisibility(View.VISIBLE);
                    holder.percentText.setText(percent + "%");
                }
			} else {
			    holder.percentText.setVisibility(View.GONE);
			}
            String name = formatDate(fileName, "yyyyMMddHHmmss");
            if (name == null) {
                holder.nameText.setText(fileName);
            } else {
                holder.nameText.setText(name);
            }

            // Thumbnail file name is the .jpg's own name. The folder follows the recording's
            // folder: door and alarm-box paths, detected by substring, get their own .thumb
            // folders.
            int lastFolderIndex = videoPaths.get(position).lastIndexOf("/");
            String thumbPath = appSdCardPath+"/snapshot/.thumb/" + videoPaths.get(position).substring(lastFolderIndex + 1, videoPaths.get(position).length());
            if (videoPaths.get(position).contains("door")) {
                thumbPath = appSdCardPath+"/snapshot/door/.thumb/" + videoPaths.get(position).substring(lastFolderIndex + 1, videoPaths.get(position).length());
            } else if (videoPaths.get(position).contains("alarmbox")) {
                thumbPath = appSdCardPath+"/snapshot/alarmbox/.thumb/" + videoPaths.get(position).substring(lastFolderIndex + 1, videoPaths.get(position).length());
            }
            if (!new File(thumbPath).exists()) {
                try {
                    // A bounds-only decode reads the image width first. The sample size is then
                    // outWidth / itemWidth, rounded down: 1920 / 516 gives 3. decodeOptions is
                    // shared across items, so an image no wider than itemWidth keeps the sample
                    // size left by an earlier item, or the initial 2.
                    decodeOptions.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(videoPaths.get(position), decodeOptions);
                    if (decodeOptions.outWidth > itemWidth) {
                        decodeOptions.inSampleSize = decodeOptions.outWidth / itemWidth;
                    }
                    decodeOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(videoPaths.get(position), decodeOptions);
                    if (bitmap == null) {
                    } else {
                        // Scaled to exactly itemWidth × itemHeight regardless of aspect ratio,
                        // then saved so later binds load it from disk.
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false);
                         UIUtility.saveBitmap(bitmap, thumbPath);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Retry at a sample size of 6 after running out of memory. The value stays in
                    // decodeOptions for later items.
                    decodeOptions.inSampleSize = 6;
                    bitmap = BitmapFactory.decodeFile(videoPaths.get(position), decodeOptions);

                    if (bitmap == null) {
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false);
                        holder.thumbnail.setImageBitmap(bitmap);
                        UIUtility.saveBitmap(bitmap, thumbPath);
                    }
                }
            }
            try {
                // The tag holds the thumbnail path last requested for this view. A recycled view
                // already showing the same path is not reloaded.
                if (holder.thumbnail.getTag() == null || !holder.thumbnail.getTag().toString().equals(thumbPath)) {
                    holder.thumbnail.setTag(thumbPath);
                    BaseImageLoader.displayImage(holder.thumbnail, thumbPath, imageOptions);
                }
            } catch (OutOfMemoryError e) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }
            return convertView;
        }

        /**
         * In select mode it toggles the item and updates the cell's views directly, with no
         * adapter refresh. Otherwise it checks the SD card and opens the player through ARouter,
         * passing the .dav path, or the .mp4 path when no .dav exists.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectMode) {
                ImageView checkedIcon = (ImageView) view.findViewById(R.id.video_checked);
                TextView nameText = (TextView) view.findViewById(R.id.video_text);
                if (!selectedPaths.contains(videoPaths.get(position))) {
                    selectedPaths.add(videoPaths.get(position));
                    checkedIcon.setSelected(true);
                    View checkedBackground = view.findViewById(R.id.video_checked_bg);
                    checkedBackground.setVisibility(View.VISIBLE);
                } else {
                    selectedPaths.remove(videoPaths.get(position));
                    checkedIcon.setSelected(false);
                    View checkedBackground = view.findViewById(R.id.video_checked_bg);
                    checkedBackground.setVisibility(View.GONE);
                    nameText.setBackgroundResource(com.mm.logic.R.drawable.localfile_datetime_bg_8_corner);
                }
                setSelectAllChecked(!(selectedPaths.size() == videoPaths.size()));
                setOperationEnabled(!selectedPaths.isEmpty());
                updateSelectCount();
            } else {
				if (!SDCardUtil.checkSDCard()) {
					toast(com.mm.logic.R.string.common_msg_sdcard_full,
							Toast.LENGTH_SHORT);
					return;
				}

                Intent intent = new Intent();
				String photoPath = videoPaths.get(position);
				String filePath = photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.lastIndexOf("."));
				intent.putExtra("name", filePath);
                String fileName = photoPath.substring(0, photoPath.lastIndexOf(".")) + ".dav";
                File bpmtoMp4File = new File(fileName);
                if (bpmtoMp4File.exists()) {
                } else {
                    fileName = photoPath.substring(0, photoPath.lastIndexOf(".")) + ".mp4";
                }
                Bundle bundle = new Bundle();
                bundle.putString("fileName", fileName);
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity")
                        .withString("fileName", fileName).greenChannel().navigation(getActivity());
            }
        }

        /**
         * Outside select mode it selects the pressed item and enters select mode. Returning true
         * consumes the long press, so no item click follows. Inside select mode it returns false
         * and does nothing.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            if (selectMode) {
                return false;
            }
            if (!selectedPaths.contains(videoPaths.get(position))) {
                selectedPaths.add(videoPaths.get(position));
            }
            setSelectMode(true);
            setSelectAllChecked(!(selectedPaths.size() == videoPaths.size()));
            setOperationEnabled(!selectedPaths.isEmpty());
            return true;
        }

        /**
         * Caches a cell's child views in the cell's tag so recycled cells skip findViewById.
         */
        class ViewHolder {
            CornerRectImageView thumbnail;
            ImageView checkedIcon;
            View checkedBackground;
            TextView percentText;
            TextView nameText;
        }
    }
    
    /**
     * Receives per-file progress and status from ConvertInterface, payMp4 and run(), usually off
     * the UI thread. It updates the shared export fields and leaves view work to
     * updateExportProgress and the Handler.
     */
    class ExportProgressListener extends ConvertListener{
 		@Override
 		public void onConvertProgress(int progress, int id) {
 			// A file that reaches 100 while the converter still has it open is closed by its id.
 			if (progress >= 100 && convertInterface.isConverting(id)) {
    			convertInterface.closeConvert(id);
    		}
 			
 			// The percentage becomes bytes through the file's size: 2000 bytes at 50% gives 1000.
 			// The sum then walks keys 0 up to size−1, which run() keeps contiguous.
 			long completeBytes = fileSizes.get(id) * progress / 100L;
            progressMap.put(id, completeBytes);
            double sum = 0;
            for (int i = 0; i < progressMap.size(); i++) {
            	sum = sum + progressMap.get(i);
			}
            completedBytes = sum;
            updateExportProgress();
 		}

 		@Override
 		public void onConvertStatus(int action, int id) {
        	switch (action) {
        	// Status 2 only flags an error line for the result message. 5 and 6 count a failed
        	// file and its bytes as done, so the result shows once every file has ended; 6 is
        	// what payMp4 reports on a copy error. 7 ends the export and posts a toast.
        	case 2:
        		exportError = true;
        		break;
        	case 5:
        	case 6:
        		failedCount++;
        		onConvertProgress(100, id);
        		break;
        	case 7:
        		// Here the dialog is dismissed and exporting cleared directly, and only the toast
        		// is posted through the Handler.
        		if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
        		exporting = false;
        		exportError = false;
        		handler.post(new Runnable() {
					@Override
					public void run() {
						toast(com.mm.logic.R.string.mp4_convert_erroe_sdcard_full, Toast.LENGTH_SHORT);
					}
				});
        		break;
        	default:
        		break;
    		}
 		};
    }
}
