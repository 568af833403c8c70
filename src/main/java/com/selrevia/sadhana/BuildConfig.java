package com.selrevia.sadhana;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
