/*
 * Checks, under Robolectric, that the app's compiled resources resolve to the expected ids and
 * values: manifest entries, themes, strings, integers, drawables and raw files. Two helpers serve
 * the tests. One resolves a theme attribute through a fresh theme with a style applied; the other
 * looks up an id by name and type in the app package. Two tests walk the generated R classes by
 * reflection, so new fields there are checked without editing the test.
 */
package com.fenlevik.driver;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.*;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  /**
   * Each test instance reads from Robolectric's runtime application, and every lookup below goes
   * through these two fields.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  /**
   * Builds a new theme for each call so styles applied by other calls don't leak in. Reference
   * resolution is on, so resourceId is the final resource. The assert fails the test when the
   * attribute is missing instead of returning 0.
   */
  private int themed(int style, int attr) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedValue value = new TypedValue();
    assertTrue(theme.resolveAttribute(attr, value, true));
    return value.resourceId;
  }

  /**
   * Returns 0 when nothing matches, which later fails either the id comparison or the resource
   * read.
   */
  private int byName(String name, String type) {
    return res.getIdentifier(name, type, app.getPackageName());
  }

  @Test public void appStartsFromItsManifest() {
    assertEquals("Fenlevik Driver", app.getString(app.getApplicationInfo().labelRes));
    assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
    // The casts fail the test if the icon isn't adaptive or its background isn't a plain color
    // drawable.
    AdaptiveIconDrawable icon = (AdaptiveIconDrawable) app.getDrawable(app.getApplicationInfo().icon);
    assertEquals(app.getColor(R.color.iconBackground), ((ColorDrawable) icon.getBackground()).getColor());
  }

  @Test public void appThemeGivesColorsAndEditTextBackground() {
    assertEquals(R.color.colorPrimary, themed(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.color.colorPrimaryDark, themed(R.style.AppTheme, android.R.attr.colorPrimaryDark));
    assertEquals(R.drawable.rn_edit_text_material, themed(R.style.AppTheme, android.R.attr.editTextBackground));
  }

  @Test public void splashThemeAndSettings() {
    int splash = R.style.Theme_App_SplashScreen;
    assertEquals(R.color.splashscreen_background, themed(splash, android.R.attr.windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo, themed(splash, android.R.attr.windowSplashScreenAnimatedIcon));
    assertEquals("contain", app.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", app.getString(R.string.expo_splash_screen_status_bar_translucent));
  }

  @Test public void notificationIconAndColorResolve() {
    assertTrue(app.getDrawable(R.drawable.notification_icon) instanceof BitmapDrawable);
    assertEquals(0xffffffff, app.getColor(R.color.notification_icon_color));
  }

  @Test public void settingsReadByName() throws Exception {
    for (String name : new String[] {"gcm_defaultSenderId", "google_api_key", "google_app_id",
        "google_crash_reporting_api_key", "google_storage_bucket", "project_id"}) {
      int id = byName(name, "string");
      // Compares the name lookup with the generated constant and puts the name in the failure
      // message.
      assertEquals(name, R.string.class.getField(name).getInt(null), id);
      assertFalse(name, app.getString(id).isEmpty());
    }
    assertEquals("1.0.0", app.getString(R.string.expo_runtime_version));
    assertEquals("localhost", app.getString(byName("react_native_dev_server_ip", "string")));
    assertEquals(8081, res.getInteger(byName("react_native_dev_server_port", "integer")));
  }

  @Test public void bundledImagesAndFontsAreTheRealOnes() throws Exception {
    assertEquals(48, BitmapFactory.decodeResource(res, R.drawable.node_modules_exporouter_assets_arrow_down).getWidth());
    assertEquals(96, BitmapFactory.decodeResource(res,
        R.drawable.node_modules_reactnavigation_elements_lib_module_assets_backicon).getWidth());
    // Every R.raw field whose name starts with node_modules must begin with these four bytes. A
    // shorter file returns fewer bytes from readNBytes and fails too.
    for (Field field : R.raw.class.getFields()) {
      if (field.getName().startsWith("node_modules")) {
        try (InputStream in = res.openRawResource(field.getInt(null))) {
          assertArrayEquals(field.getName(), new byte[] {0, 1, 0, 0}, in.readNBytes(4));
        }
      }
    }
  }

  @Test public void everyIdResolvesToAResourceOfItsNameAndType() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        // R style fields use underscores where the resource names have dots, so the dots are put
        // back before comparing. For example, Theme_App_SplashScreen becomes
        // Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        // For example, field R.color.colorPrimary must resolve to "color/colorPrimary".
        assertEquals(type.getSimpleName() + "/" + name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
      }
    }
  }
}
