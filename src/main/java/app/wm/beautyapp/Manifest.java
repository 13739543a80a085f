/*
 * Exposes one permission name as a String constant nested under permission.
 */
package app.wm.beautyapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="app.htf.ahilStore.permission.C2D_MESSAGE";
  }
}
