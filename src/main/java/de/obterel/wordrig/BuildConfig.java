package de.obterel.wordrig;

public final class BuildConfig {

    public final static boolean DEBUG = true;
}
