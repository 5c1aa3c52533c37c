/*
 * Stand-in for the application server's API (not the real host): reads a serialized object.
 */
package ch.tormelia.io;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class SerialInputStream {

  /** The object in the file, or null when it can't be read. */
  public static Object loadObject(String file) {
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      return in.readObject();
    } catch (Exception e) {
      return null;
    }
  }
}
