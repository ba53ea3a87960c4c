// Test-host shim: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
// SDK 35 lacks; an empty class lets the shadow load. No part of the app.
package android.app.wallpaper;

/**
 * Must stay empty: only its name needs to resolve for the shadow.
 */
public class WallpaperDescription {
}
