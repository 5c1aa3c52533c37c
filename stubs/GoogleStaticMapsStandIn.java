/*
 * Stand-in for Google Static Maps (a renderer that can't be had here; not rebuilt), loaded by the
 * stand-in host as a module. /maps/api/staticmap answers a PNG of size times scale pixels filled in
 * one colour per maptype; /mapfiles/poweredby.png answers a small blank placeholder logo.
 */

import ch.tormelia.appserver.http.HTTPMessage;
import ch.tormelia.appserver.module.AppServer;
import ch.tormelia.appserver.module.Request;
import ch.tormelia.appserver.module.RequestServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;
import javax.imageio.ImageIO;

public class GoogleStaticMapsStandIn implements RequestServer {

  private static final Map<String, Color> COLORS = Map.of(
      "roadmap", new Color(236, 230, 218),
      "satellite", new Color(52, 84, 56),
      "hybrid", new Color(88, 112, 80),
      "terrain", new Color(206, 218, 182));

  private final boolean logo;

  public GoogleStaticMapsStandIn() {
    this(false);
  }

  private GoogleStaticMapsStandIn(boolean logo) {
    this.logo = logo;
  }

  public void init(AppServer app) {
    app.registerHttpGETServer(this, "/maps/api/staticmap");
    app.registerHttpGETServer(new GoogleStaticMapsStandIn(true), "/mapfiles/poweredby.png");
  }

  public void terminate() {
  }

  public String getName() {
    return "GoogleStaticMapsStandIn";
  }

  public String getVersion() {
    return "stand-in";
  }

  public int getLoadOrder() {
    return 1;
  }

  public void execute(Request r) {
    Hashtable p = r.getParams();
    int w = 62;
    int h = 24;
    Color color = Color.white;
    if (!logo) {
      // A request without size throws here and gets no response, whereas Google Static Maps
      // answers with an error status.
      String[] size = ((String) p.get("size")).split("x");
      // Any integer scale is accepted here, whereas Google Static Maps allows only a few values.
      int scale = Integer.parseInt((String) p.getOrDefault("scale", "1"));
      w = Integer.parseInt(size[0]) * scale;
      h = Integer.parseInt(size[1]) * scale;
      color = COLORS.getOrDefault(p.get("maptype"), Color.lightGray);
    }
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(color);
    g.fillRect(0, 0, w, h);
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      ImageIO.write(img, "png", b);
      OutputStream out = r.getOutputStream();
      HTTPMessage.writeResponseHeader(out, 200, ".png", b.size());
      b.writeTo(out);
    } catch (IOException e) {
    }
  }
}
