package com.velvara.mobile.utility;

public final class R {
  private R() {}

  public static final class color {
    public static final int colorAccent=0x7f0d0063;
    public static final int colorPrimary=0x7f0d0064;
    public static final int colorPrimaryDark=0x7f0d0065;
    private color() {}
  }
}
