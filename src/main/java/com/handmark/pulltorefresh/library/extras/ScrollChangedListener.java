/*
 * Callback receiving new scroll offsets (l, t) and previous ones (oldl, oldt).
 */
package com.handmark.pulltorefresh.library.extras;

public interface ScrollChangedListener {

	public void onScrollChanged(int l, int t, int oldl, int oldt);

}
