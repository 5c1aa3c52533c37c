/*
 * Checks the zoom choice and layer validation of a GMWMSGoogleMaps built with a null argument,
 * calling its methods directly without any host.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GMWMSGoogleMapsTest {

  private final GMWMSGoogleMaps gm = new GMWMSGoogleMaps(null);

  @Test
  void zoomIsTheLowestWithinTheResolutionAndTheLayersMaximum() {
    assertEquals(14, gm.getZoomfromResolution("roadmap", 0, 10));
    assertEquals(19, gm.getZoomfromResolution("satellite", 0, 0.01));
    assertEquals(17, gm.getZoomfromResolution("roadmap,satellite", 0, 0.01));
  }

  @Test
  void checkLayersNamesTheUnknownAndTheAvailableLayers() {
    assertNull(gm.checkLayers("roadmap,hybrid"));
    // Unknown names are expected in request order, followed by the full list of available layers.
    assertEquals("unknown layers: roads,sky. avaiable layers: satellite,hybrid,terrain,roadmap",
        gm.checkLayers("roads,roadmap,sky"));
  }
}
