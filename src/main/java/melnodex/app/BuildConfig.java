package melnodex.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
