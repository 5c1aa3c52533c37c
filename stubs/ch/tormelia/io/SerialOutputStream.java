/*
 * Stand-in for the application server's API (not the real host): writes a serialized object.
 */
package ch.tormelia.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SerialOutputStream {

  public static boolean saveObject(String file, Object object) {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(object);
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
