/*
 * Builds an APK from the manifest and resources with aapt, then checks that its badging matches
 * the BuildConfig id and version and that every R field appears in the resource dump. The helper
 * merges stderr into stdout and fails with that output on a nonzero exit.
 */
package com.tortatia.supercatIran;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class AppPackageTest {
  static String aapt(String... args) throws Exception {
    Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
    // Reading all output before waitFor keeps the process from blocking on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(out, p.waitFor() == 0);
    return out;
  }

  @Test
  public void packageIsWhatBuildConfigAndRSay() throws Exception {
    String apk = "target/app.apk";
    aapt("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk);
    assertTrue(aapt("aapt", "dump", "badging", apk).startsWith("package: name='"
        + BuildConfig.APPLICATION_ID + "' versionCode='" + BuildConfig.VERSION_CODE
        + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
    // Dots become underscores so a resource named a.b matches its R field a_b.
    String dump = aapt("aapt", "dump", "resources", apk).replace('.', '_');
    for (Class<?> type : R.class.getDeclaredClasses())
      for (var entry : type.getDeclaredFields())
        assertTrue(entry.getName(), dump.contains(type.getSimpleName() + "/" + entry.getName() + ":"));
  }
}
