/*
 * Stand-in for the coordinate transformation SOAP service (not to be had here), loaded by the
 * stand-in host as a module and answering POST /soap/TransformService.igs. It reads epsgin,
 * epsgout and the x, y, z of pointin from the request, transforms the point with proj4j and answers
 * x, y and z each on a line of its own; a code proj4j doesn't know, or a body it can't read,
 * answers HTTP 500.
 */

import ch.tormelia.appserver.http.HTTPMessage;
import ch.tormelia.appserver.module.AppServer;
import ch.tormelia.appserver.module.Request;
import ch.tormelia.appserver.module.RequestServer;

import java.io.IOException;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.w3c.dom.Document;

public class TransformServiceStandIn implements RequestServer {

  public void init(AppServer app) {
    app.registerHttpGETServer(this, "/soap/TransformService.igs");
  }

  public void terminate() {
  }

  public String getName() {
    return "TransformServiceStandIn";
  }

  public String getVersion() {
    return "stand-in";
  }

  public int getLoadOrder() {
    return 1;
  }

  private static String value(Document d, String tag) {
    return d.getElementsByTagName(tag).item(0).getTextContent().trim();
  }

  private static String transform(Request r) throws Exception {
    Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.getInputStream());
    CRSFactory f = new CRSFactory();
    BasicCoordinateTransform t = new BasicCoordinateTransform(
        f.createFromName("EPSG:" + value(d, "epsgin")), f.createFromName("EPSG:" + value(d, "epsgout")));
    double z = Double.parseDouble(value(d, "z"));
    ProjCoordinate p = t.transform(new ProjCoordinate(
        Double.parseDouble(value(d, "x")), Double.parseDouble(value(d, "y")), z), new ProjCoordinate());
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
        + "<soap:Body>\n<getPointResponse>\n<pointout>\n"
        + "<x>" + p.x + "</x>\n<y>" + p.y + "</y>\n<z>" + z + "</z>\n"
        + "</pointout>\n</getPointResponse>\n</soap:Body>\n</soap:Envelope>\n";
  }

  public void execute(Request r) {
    int status = 200;
    byte[] answer;
    try {
      answer = transform(r).getBytes();
    } catch (Exception e) {
      status = 500;
      answer = new byte[0];
    }
    try {
      OutputStream out = r.getOutputStream();
      HTTPMessage.writeResponseHeader(out, status, ".xml", answer.length);
      out.write(answer);
    } catch (IOException e) {
    }
  }
}
