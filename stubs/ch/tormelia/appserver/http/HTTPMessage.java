/*
 * Stand-in for the application server's API (not the real host): the header of an HTTP response.
 */
package ch.tormelia.appserver.http;

import java.io.IOException;
import java.io.OutputStream;

public class HTTPMessage {

  public static void writeResponseHeader(OutputStream out, int status, String extension, int length)
      throws IOException {
    String type;
    switch (extension.toLowerCase()) {
      case ".png": type = "image/png"; break;
      case ".jpg":
      case ".jpeg": type = "image/jpeg"; break;
      case ".gif": type = "image/gif"; break;
      case ".xml": type = "text/xml"; break;
      default: type = "text/plain";
    }
    String reason = (status == 200) ? "OK" : (status == 404) ? "Not Found" : "Error";
    out.write(("HTTP/1.0 " + status + " " + reason + "\r\n"
        + "Content-Type: " + type + "\r\n"
        + "Content-Length: " + length + "\r\n"
        + "Connection: close\r\n\r\n").getBytes());
  }
}
