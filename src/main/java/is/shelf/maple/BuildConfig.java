package is.shelf.maple;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
