/*
 * Sends text to one static java.util.logging Logger that setLogger must install first, because
 * message, error and syserr all dereference it; syserr also prints to standard error.
 */
import java.util.logging.Logger;

/**
 * Logging of the GMWMS server module through the logger of the application server.
 */

public class Log {

  private static Logger logger = null;

  public static void setLogger(Logger logger) {
    Log.logger = logger;
  }

  public static void message(String text) {
    Log.logger.info(text);
  }

  public static void error(String text) {
    Log.logger.severe(text);
  }

  public static void syserr(String text) {
    Log.logger.severe(text);
    System.err.println(text);
  }
}
