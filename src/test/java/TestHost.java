/*
 * get fetches a path's bytes over HTTP by way of url. On its first synchronized call, url picks a
 * port, launches the host and caches the base address.
 */
import ch.tormelia.appserver.module.AppServer;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the stand-in host once, as its main does, with stubs/appserver.properties on a free port.
 */
class TestHost {

  private static String url = null;

  static synchronized String url() throws Exception {
    if (url == null) {
      int port;
      // Binding port 0 lets the system pick a free port; the socket closes at once so the host can
      // bind that port.
      try (ServerSocket s = new ServerSocket(0)) {
        port = s.getLocalPort();
      }
      Path options = Files.createTempFile("appserver", ".properties");
      Files.writeString(options, Files.readString(Path.of("stubs/appserver.properties")).replace("8080", "" + port));
      AppServer.main(new String[] {options.toString()});
      url = "http://localhost:" + port;
    }
    return url;
  }

  static byte[] get(String path) throws Exception {
    try (InputStream in = new URL(url() + path).openStream()) {
      return in.readAllBytes();
    }
  }
}
