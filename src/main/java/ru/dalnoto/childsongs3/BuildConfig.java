package ru.dalnoto.childsongs3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
