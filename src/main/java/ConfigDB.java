/*
 * Reads and writes this module's settings through the application server held in GMWMSServer.app,
 * so these calls only work once GMWMSServer.init has stored it. The generic accessors scope every
 * option to the module name. The typed getters build on them to supply defaults, turn ON/OFF
 * switches into booleans or nulls, and compose URLs, while a synchronized counter hands out
 * request ids.
 */
import java.util.Hashtable;

/**
 * Access to the configuration options of the GMWMS server module.
 */

public class ConfigDB {
  /**
   * Shared by all callers and changed only by getNextRequestId; it starts at zero, so the first id
   * handed out is 1.
   */
  private static int RequestId = 0;

  public static void initialize() {
  }

  public static String getOption(String option) {
    return GMWMSServer.app.getOption(GMWMSServer.ModuleName, option);
  }

  public static String getOptionNVL(String option, String nvl) {
    return GMWMSServer.app.getOptionNVL(GMWMSServer.ModuleName, option, nvl);
  }

  public static Hashtable getOptions() {
    return GMWMSServer.app.getOptions(GMWMSServer.ModuleName);
  }

  public static void setOption(String option, String value) {
    GMWMSServer.app.setOption(GMWMSServer.ModuleName, option, value);
  }

  /*
   * -- common --
   */

  // EXTERNAL
  public static String getUserDir() {
    return GMWMSServer.app.getUserDir();
  }

  // INTERFACE
  public static String getSRS() {
    return ConfigDB.getOptionNVL("SRS", "EPSG:21781");
  }

  public static String getMapRequestType() {
    return ConfigDB.getOptionNVL("MAP_REQUEST_TYPE", "STATIC").toUpperCase();
  }

  public static String getMapRequestKey() {
    return ConfigDB.getOption("MAP_REQUEST_KEY");
  }

  public static String getMapRequestURL() {
    return ConfigDB.getOptionNVL("MAP_REQUEST_URL", "https://maps.googleapis.com/maps/api/staticmap?");
  }

  public static String getMapLogoURL() {
    return ConfigDB.getOptionNVL("MAP_LOGO_URL", "http://maps.google.com/intl/de_ALL/mapfiles/poweredby.png");
  }

  // INTERFACE

  public static String getWMSgetCapabilitiesScript() {
    return ConfigDB.getOption("GETCAPABILITIES_SCRIPT");
  }

  /**
   * Only the exact string ON enables saving; lower-case on, the OFF default or any other value
   * gives false.
   */
  public static boolean saveWMSImage() {
    String status = ConfigDB.getOptionNVL("IMAGE_SAVE", "OFF");
    if (status.equals("ON"))
      return true;
    else
      return false;
  }

  public static String getWMSImageAnnotation() {
    return ConfigDB.getOptionNVL("IMAGE_ANNOTATION", "OFF").toUpperCase();
  }

  public static boolean getWMSImageLog() {
    String status = ConfigDB.getOptionNVL("IMAGE_LOG", "OFF");
    if (status.equals("ON"))
      return true;
    else
      return false;
  }

  /**
   * OFF, which is also the default when the option is unset, stands for no directory and maps to
   * null.
   */
  public static String getWMSImageDir() {
    String dir = ConfigDB.getOptionNVL("IMAGE_DIR", "OFF");
    if (dir.equals("OFF"))
      return null;
    else
      return dir;
  }

  /**
   * Returns null when the option is unset or OFF; any other value is parsed as a decimal integer,
   * and a non-numeric one makes the Integer constructor throw NumberFormatException.
   */
  public static Integer getWMSImageMaxCount() {
    Integer count = null;
    String status = ConfigDB.getOptionNVL("IMAGE_MAXCOUNT", "OFF");
    if (!status.equals("OFF"))
      count = new Integer(status);
    return count;
  }

  // INTERFACE
  public static String getGlobalURL() {
    String globalurl = ConfigDB.getOption("HOST_URL");
    if (globalurl == null) {
      if (ConfigDB.getOption("HOST") != null)
         globalurl="http://"+ConfigDB.getOption("HOST")+":"+ConfigDB.getOption("HTTP_PORT");
      else
         globalurl="http://localhost:"+ConfigDB.getOption("HTTP_PORT");
    }
    return globalurl;
  }

  // INTERNAL
  public static String getLocalURL() {
    return "http://localhost:" + ConfigDB.getOption("HTTP_PORT");
  }

  public static boolean logWMSRequests() {
    String log = ConfigDB.getOptionNVL("LOG_WMS_REQUESTS", "OFF");
    if (log.equals("ON"))
      return true;
    else
      return false;
  }

  // INTERFACE
  public static synchronized int getNextRequestId() {
    ConfigDB.RequestId++;
    return ConfigDB.RequestId;
  }
}
