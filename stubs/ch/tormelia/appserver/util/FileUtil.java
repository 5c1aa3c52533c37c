/*
 * Stand-in for the application server's API (not the real host): paths of the server, whose root
 * is the working directory.
 */
package ch.tormelia.appserver.util;

import java.io.File;

public class FileUtil {

  public static String expandPath(String path) {
    return new File(System.getProperty("user.dir"), path).getPath();
  }

  public static boolean fileExists(String file) {
    return new File(file).isFile();
  }

  public static boolean directoryExists(String dir) {
    return new File(dir).isDirectory();
  }
}
