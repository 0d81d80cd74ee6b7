package com.mm.android.mobilecommon.multiple.abs;

public class AbstractPresenter {
}
