package demo.bubble;

public final class BuildConfig {

    public final static boolean DEBUG = true;
}
