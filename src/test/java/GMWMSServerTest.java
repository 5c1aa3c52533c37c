/*
 * Sends GMWMS requests over HTTP to the one AppServer host of TestHost and checks maps, exception
 * reports, capabilities and image archiving. Static maps come from GoogleStaticMapsStandIn as
 * single-colour images. All tests share that host and its options, so a test that changes options
 * must restore them.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GMWMSServerTest {

  @Test
  void missingRequestAnswersExceptionReport() throws Exception {
    String report = new String(TestHost.get("/GMWMS?SERVICE=WMS"));
    assertTrue(report.contains("<ServiceExceptionReport"), report);
    assertTrue(report.contains("parameter REQUEST is missing !"), report);
  }

  static final String GETMAP = "/GMWMS?SERVICE=WMS&REQUEST=GetMap&SRS=EPSG:21781"
      + "&BBOX=599000,199000,601000,201000&WIDTH=400&HEIGHT=300&LAYERS=roadmap&FORMAT=image/png";

  @Test
  void getMapDrawsTheStaticMapAtTheRequestedSize() throws Exception {
    // The same map request, with SRS and BBOX swapped to EPSG:3857 values.
    String request = GETMAP.replace("EPSG:21781", "EPSG:3857").replace("599000,199000,601000,201000", "827000,5932000,829000,5934000");
    BufferedImage map = ImageIO.read(new ByteArrayInputStream(TestHost.get(request)));
    assertEquals(400, map.getWidth());
    assertEquals(300, map.getHeight());
    // 0xECE6DA is the roadmap fill (236, 230, 218) of GoogleStaticMapsStandIn; the mask drops the
    // alpha byte.
    assertEquals(0xECE6DA, map.getRGB(200, 150) & 0xFFFFFF);
  }

  @Test
  void getMapAnswersExceptionReportsForBadParameters() throws Exception {
    String layers = new String(TestHost.get(GETMAP.replace("roadmap", "roads")));
    assertTrue(layers.contains("unknown layers: roads. avaiable layers: "), layers);
    String srs = new String(TestHost.get(GETMAP.replace("21781", "9999")));
    assertTrue(srs.contains("missing or unsupported SRS=9999"), srs);
  }

  @Test
  void getCapabilitiesRelaysTheDocumentWithItsLayers() throws Exception {
    String capabilities = new String(TestHost.get("/GMWMS?SERVICE=WMS&REQUEST=GetCapabilities"));
    assertTrue(capabilities.contains("<WMT_MS_Capabilities version=\"1.1.1\">"), capabilities);
    for (String layer : new String[] {"roadmap", "satellite", "hybrid", "terrain"})
      assertTrue(capabilities.contains("<Name>" + layer + "</Name>"), layer);
  }

  @Test
  void imageSaveKeepsNumberedCopiesUpToTheMaximumCount(@TempDir Path dir) throws Exception {
    // Fetched before saving is switched on, as the reference that the map served while archiving
    // must match.
    byte[] served = TestHost.get(GETMAP);
    ConfigDB.setOption("IMAGE_DIR", dir.toString());
    ConfigDB.setOption("IMAGE_MAXCOUNT", "2");
    ConfigDB.setOption("IMAGE_SAVE", "ON");
    try {
      assertArrayEquals(served, TestHost.get(GETMAP), "the client gets the map, not the archived copy");
      TestHost.get(GETMAP);
      TestHost.get(GETMAP.replace("image/png", "image/gif"));
    } finally {
      // Switching saving off in finally keeps later tests on the shared host from writing files.
      ConfigDB.setOption("IMAGE_SAVE", "OFF");
    }
    String[] files = dir.toFile().list();
    Arrays.sort(files);
    // With IMAGE_MAXCOUNT 2 the counter runs 1, 2 and then wraps to 1. So the two PNG requests
    // give gmwms1.png and gmwms2.png, the GIF request gives gmwms1.gif, and each name takes the
    // format's extension.
    assertEquals("[gmwms1.gif, gmwms1.png, gmwms2.png, gmwmslastimage]", Arrays.toString(files));
    // gmwmslastimage holds the serialized number of the last image written, here 1 after the wrap.
    assertEquals(1, ch.tormelia.io.SerialInputStream.loadObject(dir.resolve("gmwmslastimage").toString()));
  }
}
