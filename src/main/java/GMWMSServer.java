/*
 * Plugs the module into the application server: init keeps the server in a static field that
 * ConfigDB reads, binds the log, registers both service names for HTTP GET with and without a
 * leading slash, then runs a guarded start-up. Each request gets its own GMWMSServerImpl, so no
 * handler instance carries over between requests.
 */
import ch.tormelia.appserver.module.AppServer;
import ch.tormelia.appserver.module.Request;
import ch.tormelia.appserver.module.RequestServer;

/**
 * Request server module for GMWMS requests.
 * 
 * Registers the GMWMS and GMSWMS services at the application server and
 * hands each request to GMWMSServerImpl.
 */

public class GMWMSServer implements RequestServer {

  public static final String ModuleName = "GMWMSServer";

  public static final String ModuleVersion = "2025.0a";

  public static final String LogID = "GMS";

  public static final String WMSService = "GMWMS";

  public static final String SecureWMSService = "GMSWMS";

  public static AppServer app;

  /*
   * Implement RequestServer
   */

  public void init(AppServer app) {

    // Stored first, since ConfigDB and the later start-up steps read options through this field.
    GMWMSServer.app = app;

    Log.setLogger(app.getLogger(GMWMSServer.LogID));

    app.registerHttpGETServer(this, GMWMSServer.WMSService);

    app.registerHttpGETServer(this, GMWMSServer.SecureWMSService);

    app.registerHttpGETServer(this, "/" + GMWMSServer.WMSService);

    app.registerHttpGETServer(this, "/" + GMWMSServer.SecureWMSService);

    GMWMSServer.initialize();

  }

  public void terminate() {
  }

  public String getName() {
    return GMWMSServer.ModuleName;
  }

  public String getVersion() {
    return GMWMSServer.ModuleVersion;
  }

  public int getLoadOrder() {
    return 2;
  }

  public void execute(Request r) {
    GMWMSServerImpl s = new GMWMSServerImpl();
    s.execute(r);
  }

  private static void testEnvironment() {
  }

  private static void initialize() {
    // Start-up failures are logged rather than thrown, so init still completes.
    try {
      ConfigDB.initialize();
      Log.message("testing environment ...");
      GMWMSServer.testEnvironment();
    } catch (Exception e) {
      Log.syserr(e.toString());
    }
  }

}
