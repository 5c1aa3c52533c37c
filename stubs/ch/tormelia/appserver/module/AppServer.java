/*
 * Stand-in for the application server that loads modules such as GMWMSServer (not the real host):
 * the members the modules call, and a plain HTTP listener on loopback to start it. The options of
 * all modules are one set, read from the properties file named on the command line. A request to a
 * path that a module registered goes to that module, which writes the whole HTTP response; any
 * other path is a file under www/ of the server root (the working directory), sent as it is.
 */
package ch.tormelia.appserver.module;

import ch.tormelia.appserver.http.HTTPMessage;
import ch.tormelia.appserver.util.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppServer {

  private final Properties options = new Properties();
  private final Hashtable servers = new Hashtable();
  private final Logger logger = Logger.getLogger("AppServer");

  public String getOption(String module, String option) {
    return options.getProperty(option);
  }

  public String getOptionNVL(String module, String option, String nvl) {
    return options.getProperty(option, nvl);
  }

  public Hashtable getOptions(String module) {
    return options;
  }

  public void setOption(String module, String option, String value) {
    options.setProperty(option, value);
  }

  public String getUserDir() {
    return System.getProperty("user.dir");
  }

  public String getDataDir() {
    return options.getProperty("DATA_DIR");
  }

  public Logger getLogger(String id) {
    return Logger.getLogger(id);
  }

  public void registerHttpGETServer(RequestServer server, String path) {
    servers.put(path, server);
  }

  /**
   * Loads the modules named in option MODULES and listens on HTTP_PORT, each connection on a
   * thread of its own.
   */
  public static void main(String[] args) throws Exception {
    AppServer app = new AppServer();
    try (InputStream in = new FileInputStream(args[0])) {
      app.options.load(in);
    }
    for (String name : app.options.getProperty("MODULES").split(",")) {
      RequestServer module = (RequestServer) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
      module.init(app);
      app.logger.info("module " + module.getName() + " " + module.getVersion() + " loaded");
    }
    int port = Integer.parseInt(app.options.getProperty("HTTP_PORT"));
    ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    app.logger.info("listening on http://localhost:" + port);
    new Thread(() -> {
      while (true) {
        try {
          Socket socket = listener.accept();
          new Thread(() -> app.serve(socket)).start();
        } catch (IOException e) {
          return;
        }
      }
    }).start();
  }

  private void serve(Socket socket) {
    try (socket) {
      BufferedReader in = new BufferedReader(
          new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
      String[] line = in.readLine().split(" ");
      Hashtable env = new Hashtable();
      for (String h = in.readLine(); (h != null) && (h.length() > 0); h = in.readLine()) {
        int c = h.indexOf(':');
        env.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
      }
      char[] body = new char[Integer.parseInt((String) env.getOrDefault("Content-Length", "0"))];
      for (int n = 0, r; n < body.length; n += r)
        if ((r = in.read(body, n, body.length - n)) < 0) break;

      String path = line[1];
      String query = "";
      int q = path.indexOf('?');
      if (q >= 0) {
        query = path.substring(q + 1);
        path = path.substring(0, q);
      }
      env.put("Query-String", query);
      env.put("Remote-Host", socket.getInetAddress().getHostAddress());
      Hashtable params = new Hashtable();
      for (String p : query.split("&")) {
        int e = p.indexOf('=');
        if (e > 0)
          params.put(URLDecoder.decode(p.substring(0, e), StandardCharsets.UTF_8),
              URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
      }

      OutputStream out = socket.getOutputStream();
      RequestServer server = (RequestServer) servers.get(path);
      if (server != null) {
        byte[] b = new String(body).getBytes(StandardCharsets.ISO_8859_1);
        server.execute(new Request(env, params, new ByteArrayInputStream(b), out));
      } else {
        File f = new File(FileUtil.expandPath("/www" + path));
        if (f.isFile()) {
          byte[] b = Files.readAllBytes(f.toPath());
          HTTPMessage.writeResponseHeader(out, 200, f.getName().replaceAll("^[^.]*", ""), b.length);
          out.write(b);
        } else
          HTTPMessage.writeResponseHeader(out, 404, ".txt", 0);
      }
      out.flush();
    } catch (Exception e) {
      logger.log(Level.WARNING, "request failed", e);
    }
  }
}
