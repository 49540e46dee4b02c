package com.example.lormetor_andriod;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
