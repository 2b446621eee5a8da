/*
 * Holds a single custom permission name as a string constant.
 */
package com.calratra.photorecover;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.wxsjhf.qyydsuper.openadsdk.permission.TT_PANGOLIN";
  }
}
