package jp.co.velralio.advop.selfcheck;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
