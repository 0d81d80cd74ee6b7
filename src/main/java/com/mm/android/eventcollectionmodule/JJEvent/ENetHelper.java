/*
 * Process-wide upload flag that EPushService checks before sending a batch, plus a static slot for
 * an upload listener.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

class ENetHelper {


  private static volatile boolean uploading = false;

  public static OnUploadDataListener uploadListener;

  public static boolean isUploading() {
    return uploading;
  }

  public static void setUploading(boolean uploading) {
    ENetHelper.uploading = uploading;
  }

}
