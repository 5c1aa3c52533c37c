/*
 * Transforms the Swiss LV03 point 600000/200000 to WGS84 through TransformServiceStandIn on the
 * host, expecting about 7.44 east and 46.95 north, and expects the unknown code 9999 to give null.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.tormelia.transform.TransformPoint;
import ch.tormelia.transform.TransformService;
import org.junit.jupiter.api.Test;

class TransformServiceTest {

  @Test
  void transformsThroughTheSoapServiceOrGivesNull() throws Exception {
    TransformService.init(TestHost.url());
    TransformPoint p = TransformService.EPSG(21781, 4326, 600000, 200000, 0);
    assertEquals(7.44, p.x, 0.01);
    assertEquals(46.95, p.y, 0.01);
    assertNull(TransformService.EPSG(9999, 4326, 600000, 200000, 0));
  }
}
