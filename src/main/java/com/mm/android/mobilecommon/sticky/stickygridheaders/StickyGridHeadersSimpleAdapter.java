package com.mm.android.mobilecommon.sticky.stickygridheaders;

public interface StickyGridHeadersSimpleAdapter {
}
