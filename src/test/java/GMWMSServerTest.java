import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GMWMSServerTest {

  @Test
  void missingRequestAnswersExceptionReport() throws Exception {
    String report = new String(TestHost.get("/GMWMS?SERVICE=WMS"));
    assertTrue(report.contains("<ServiceExceptionReport"), report);
    assertTrue(report.contains("parameter REQUEST is missing !"), report);
  }
}
