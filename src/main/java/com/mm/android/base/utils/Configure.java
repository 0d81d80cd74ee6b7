/*
 * Holds screen metrics and layout flags as static fields shared across the app. initScreenMetrics
 * reads density, width and height from the activity's default display only while any of them is
 * zero, then always resets both offsets to 0.
 */
package com.mm.android.base.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Configure {
   public static float screenDensity=1.5f;
   public static int screenWidth;
   public static int screenHeight;
   public static boolean isInitialized;
   public static boolean isTablet;
   public static boolean  isLandscape;
   
   public static boolean isNotchScreen = false;
   public static int offsetX = 0, offsetY = 0,maxCount = 0;

   public static void initScreenMetrics(Activity activity){
	   if (screenDensity == 0 || screenWidth == 0 || screenHeight == 0) {
           DisplayMetrics dm = new DisplayMetrics();
           activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
           screenDensity = dm.density;
           screenHeight = dm.heightPixels;
           screenWidth  = dm.widthPixels;
       }
	   offsetX = 0;
	   offsetY = 0;
   }

}
