/*
 * Stand-in for the application server's API (not the real host): a module that the host loads
 * and hands the requests of its registered paths.
 */
package ch.tormelia.appserver.module;

public interface RequestServer {

  void init(AppServer app);

  void terminate();

  String getName();

  String getVersion();

  int getLoadOrder();

  void execute(Request request);
}
