package com.zenlenix.pfcollage;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
