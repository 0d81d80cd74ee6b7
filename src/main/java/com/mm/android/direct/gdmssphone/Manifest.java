/*
 * An empty permission holder class with no constants declared.
 */
package com.mm.android.direct.gdmssphone;

public final class Manifest {
  public static final class permission {
  }
}
