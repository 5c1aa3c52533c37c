/*
 * Stand-in for the application server's API (not the real host): one HTTP request handed to a
 * module. env holds the request headers under their own names plus Query-String and Remote-Host;
 * params holds the URL-decoded query parameters; the input stream holds the request body.
 */
package ch.tormelia.appserver.module;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class Request {

  private final Hashtable env;
  private final Hashtable params;
  private final InputStream in;
  private final OutputStream out;

  public Request(Hashtable env, Hashtable params, InputStream in, OutputStream out) {
    this.env = env;
    this.params = params;
    this.in = in;
    this.out = out;
  }

  public Hashtable getEnv() {
    return env;
  }

  public Hashtable getParams() {
    return params;
  }

  public InputStream getInputStream() {
    return in;
  }

  public OutputStream getOutputStream() {
    return out;
  }
}
