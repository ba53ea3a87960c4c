package com.obbevo.mawlednabawi1436wallpapers;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
