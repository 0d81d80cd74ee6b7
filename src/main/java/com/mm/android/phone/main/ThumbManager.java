/*
 * Builds combined group thumbnails from up to four per-channel snapshots on a worker pool, and
 * keeps an in-memory bitmap cache keyed by channel id. It is a single shared instance. init must
 * run first, because createGroupThumb returns silently without a context or executor, and after
 * shutdown it does nothing until init runs again. Each request decodes its tiles on the pool, then
 * posts to the caller's Handler, where the shared CombineBitmap builder assembles the image into
 * the ImageView. createGroupThumb neither reads nor writes the cache.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.CombineBitmap;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbManager {
    private Context context;
    private Builder combineBuilder;
    private ExecutorService executor;
    /**
     * The map is reachable in the package. Entries stay until cacheBitmap replaces them for the
     * same channel id.
     */
    ConcurrentHashMap<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    private ThumbManager() {

    }

    /**
     * The instance is created once, on the first getInstance call, through class initialisation of
     * Holder.
     */
    private static class Holder {
        private static final ThumbManager instance = new ThumbManager();
    }

    public static ThumbManager getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        this.context = context;
        combineBuilder = CombineBitmap.init(context);
        // The pool holds between 2 and 4 threads. With 8 cores, core is 7 and min(7, 4) gives 4.
        // With 2 cores, core is 1 and max(2, 1) gives 2.
        int core = Runtime.getRuntime().availableProcessors() - 1;
        executor = Executors.newFixedThreadPool(Math.max(2, Math.min(core, 4)));
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void createGroupThumb(Handler handler, final ImageView imageView, final Group group, OnProgressListener progressListener) {
        if (context == null || executor == null) {
            return;
        }
        // One Options object is shared by every placeholder decode in this task. inSampleSize is 1
        // for a single channel and 2 for two to four channels, and stays at its default for zero
        // or five or more.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Integer> channelIds = group.getChannelIds();
                List<Bitmap> bitmapList = new ArrayList<>();
                // An empty group gets a single placeholder tile, and the loop below does not run.
                if (channelIds.size() == 0) {
                    bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options));
                } else if (channelIds.size() == 1) {
                    //一张的，直接用原图
                    options.inSampleSize = 1;
                } else if (channelIds.size() >= 5) {
                    //5张及以上
                } else {
                    //2-4张
                    options.inSampleSize = 2;
                }
                for (int i = 0; i < channelIds.size(); i++) {
                    // Groups with five or more channels still produce exactly four tiles.
                    if (i >= 4) {
                        //最多取四个
                        break;
                    }
                    Bitmap getBitmap = null;
                    if (group.getChannelMap() != null && group.getChannelMap().get(channelIds.get(i)) != null) {
                        String channelInfo = group.getChannelMap().get(channelIds.get(i));
                        // The channel entry must split on " - " into at least 4 fields, with the
                        // device SN third and a numeric channel index fourth. A non-numeric index
                        // leaves this channel with the placeholder tile.
                        String[] infoList = channelInfo.split(" - ");
                        if (infoList.length >= 4) {
                            String deviceSN = infoList[2];
                            String channelIndex = infoList[3];
                            try {
                                // The third argument is true when the channel id is above
                                // CLOUD_CHANNEL_BASE. An existing file is loaded through
                                // BitmapHelper with 100 by 100 arguments, and a missing file
                                // leaves the placeholder.
                                String path = ProviderManager.getDMSSPlayCompatibleProvider()
                                        .getThumbnailPath(deviceSN, Integer.parseInt(channelIndex), channelIds.get(i) > ChannelEntity.CLOUD_CHANNEL_BASE, false, "");
                                File file = new File(path);
                                if (file.exists()) {
                                    //存在缩略图
                                    getBitmap = BitmapHelper.getImage(file.getPath(), 100, 100);
                                }
                            } catch (NumberFormatException e) {
                                getBitmap = null;
                            }
                        }
                    }
                    // Each channel adds exactly one tile, either its snapshot or the placeholder,
                    // so the tile count is min(channels, 4), or 1 when the group is empty.
                    if (getBitmap != null) {
                        bitmapList.add(getBitmap);
                    } else {
                        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options));
                    }
                }
                Bitmap[] bitmaps = bitmapList.toArray(new Bitmap[bitmapList.size()]);
                // The builder is shared by all requests. It is configured and built only inside
                // these posted runnables, so this happens on the Handler's thread rather than on
                // the pool. Each thumbnail is built at size 180 with a gap of 3.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        combineBuilder.setLayoutManager(new WechatLayoutManager())
                                .setSize(180)
                                .setGap(3)
                                .setGapColor(context.getResources().getColor(R.color.color_common_all_page_bg))
                                .setBitmaps(bitmaps)
                                .setGroupId(group.getGroupId())
                                .setImageView(imageView)
                                .setOnProgressListener(progressListener)
                                .build();
                    }
                });
            }
        });
    }

    public Bitmap getCachedBitmap(int channelId) {
        // A missing entry yields null.
        Bitmap ret = bitmapCache.get(channelId);
        if (ret != null) {
            return ret;
        }
        return null;
    }

    public void cacheBitmap(int channelId, Bitmap bitmap) {
        // ConcurrentHashMap rejects a null value with a NullPointerException, so callers must pass
        // a real bitmap.
        bitmapCache.put(channelId, bitmap);
    }
}
