/*
 * Holds one permission name as a string constant for this package.
 */
package is.shelf.maple;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="is.shelf.maple.permission.C2D_MESSAGE";
  }
}
