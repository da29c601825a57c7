package com.norvelin.newenergycompany;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
