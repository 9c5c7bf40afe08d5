/*
 * Starts the app's launcher activity in a Robolectric sandbox with native graphics on a 360x640dp
 * xhdpi screen, prints every visible text it shows and saves a screenshot. The launcher is found
 * by resolving a MAIN/LAUNCHER intent restricted to the package, and signalling is pointed at a
 * closed port before the screen starts so nothing it connects to answers.
 */
package com.app.hallocall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (its name does not match Surefire's *Test patterns): the body that RunApp runs in
 * a Robolectric sandbox. Starts the manifest's launcher activity, prints the texts it shows and
 * writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
  @Test
  public void launch() throws Exception {
    // The output path comes from the app.screenshot system property, defaulting to
    // target/screenshots/app.png.
    String out = System.getProperty("app.screenshot", "target/screenshots/app.png");
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage("com.app.hallocall");
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(main, 0).get(0);
    Class<? extends Activity> cls =
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
    TestSupport.pointSignallingAt(TestSupport.closedPort());
    try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup()) {
      Activity a = c.get();
      StringBuilder texts = new StringBuilder();
      // Texts are gathered from the decor view so toolbar and window texts are included along with
      // the content.
      collectTexts(a.getWindow().getDecorView(), texts);
      File f = Screenshots.write(a.getWindow().getDecorView(), new File(out));
      System.out.println("App started: " + a.getClass().getName() + "\nScreen shows:" + texts
          + "\nScreenshot: " + f.getAbsolutePath());
    }
  }

  private static void collectTexts(View v, StringBuilder out) {
    // A view that is not visible is skipped together with all of its children.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      String t = ((TextView) v).getText().toString();
      // Each text goes on its own indented line, cut at 120 characters; a 130-character text
      // prints its first 120 followed by ....
      out.append("\n  ").append(t.length() > 120 ? t.substring(0, 120) + "..." : t);
    }
    if (v instanceof ViewGroup) {
      // Depth-first, so texts come out in view-tree order.
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }
  }
}
