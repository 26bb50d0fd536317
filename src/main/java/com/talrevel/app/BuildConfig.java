package com.talrevel.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.talrevel.app";

  public static final String BUILD_TYPE = "debug";

  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String SUPABASE_PUBLISHABLE_KEY = "YOUR_SUPABASE_PUBLISHABLE_KEY";

  public static final String SUPABASE_URL = "https://backend-project.example";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
