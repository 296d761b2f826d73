// Stand-in for the host class android.app.wallpaper.WallpaperDescription (API 36), which
// Robolectric's WallpaperManager shadow names and android-all 35 lacks; on the test class path only.
package android.app.wallpaper;

/**
 * Empty here, unlike Android's class, which has members.
 */
public class WallpaperDescription {
}
