/*
 * Downloads an image by URI through the shared Universal Image Loader. When it arrives, the bitmap
 * is written as a JPEG into the thumbnail directory under a name built from the current user ID.
 * The older file named with the plain user ID plus ".jpg" is then removed, the avatar MD5 is
 * recorded, and the bitmap is handed to the listener. Start, failure and cancellation callbacks do
 * nothing, so the listener is only called on completion.
 */
package com.mm.android.base.task;

import android.graphics.Bitmap;
import android.view.View;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @Description 此异步任务用于修改用户dclud头像
 */
public class LoadImageTask {

    public interface OnLoadImageResultListener{
        void onImageLoaded(Bitmap bitmap);
    }

    /**
     * Returns at once. The listener may be null and is called later from the loader's completion
     * callback.
     */
    public static void loadImage2(final OnLoadImageResultListener listener,String icon){
        ImageLoader.getInstance().loadImage(icon, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                LogHelper.d("blue","onLoadingComplete",null);
                String userID = String.valueOf(ProviderManager.getAccountProvider().getUserId());
                // For a user ID of 42 this gives "42.jpg.xxxx".
                String cacheName = userID.toLowerCase() + ".jpg" + ".xxxx";
                saveBitmapToFile(SDCardUtil.getThumbPath(),loadedImage,cacheName);
                LogHelper.d("blue","start delete old",null);
                cacheName = userID.toLowerCase() + ".jpg";
                File imageFile = new File(SDCardUtil.getThumbPath(),cacheName);
                if (imageFile.exists()){
                    LogHelper.d("blue","old exist",null);
                    // If the delete fails, deleteOnExit defers the removal until the JVM exits.
                    if (!imageFile.delete()){
                        LogHelper.d("blue","delete old later",null);
                        imageFile.deleteOnExit();
                    }else{
                        LogHelper.d("blue","delete old success",null);
                    }
                }

                // The MD5 comes from the account's current user info, not from the downloaded
                // bitmap.
                ProviderManager.getAccountProvider().setAvatarMd5(ProviderManager.getAccountProvider().getUserInfo().getUserIcon().avatarMD5);
                if (listener != null){
                    listener.onImageLoaded(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    /**
     * Replaces any existing file with a quality-100 JPEG. If the old file cannot be deleted it
     * returns without writing, and write errors are only printed.
     */
    private static void saveBitmapToFile(String path,Bitmap bitmap,String fileName){
        File file = new File(path,fileName);
        if(file.exists()){
            if (!file.delete()){
                return;
            }
        }
        try(FileOutputStream out = new FileOutputStream(file)){
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
