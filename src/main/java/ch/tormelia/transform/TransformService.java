package ch.tormelia.transform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class TransformService {

    private static String ServiceURL = null;
    private static String ServiceBaseURL = null;
    private static String ServiceSuffixURL = "/soap/TransformService.igs";


    /**
     * Read a xml tag.
     *
     * @param code  the tag i.e. x
     * @param line  the line with the XML content
     * @return      the numeric value (null if no valid)
     */
    public static Double parseDoubleValue(String code, String line) {
        Double d = null;

        String openTag = "<" + code + ">";
        String closeTag = "</" + code + ">";

        // Reads the text between the first open tag and the first close tag, so the value must sit
        // on a single line. Text that is not numeric makes parseDouble throw
        // NumberFormatException.
        int start = line.indexOf(openTag) + openTag.length();
        int end = line.indexOf(closeTag);

        if ((start >= openTag.length()) & (end > start) ) {
            String text = line.substring(start, end);
            d = Double.parseDouble(text);
        }

        return d;
    }


    /**
     * Perform the coordinate transformation using the Soap Service.
     *
     * @param epsgin    the EPSG identifier of the input coordinate system
     * @param epsgout   the EPSG identifier of the output coordinate system
     * @param ip        the TransformPoint to be transformed
     * @return          the new coordinates (null if transformation failed)
     */
    public static synchronized TransformPoint EPSGService (int epsgin, int epsgout, TransformPoint ip) {
        Double x = null;
        Double y = null;
        Double z = null;


        // The coordinates are written with Double.toString. For example 2600000.0 stays as it is,
        // while 1.0E7 is sent in exponent form.
        String r = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"  +
                "<soap:Envelope\n" +
                "   xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
                "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
                "   xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
                "   <soap:Body>\n" +
                "      <getPoint xmlns=\"http://www.geoservice.example/geoshop/user/\">\n" +
                "         <epsgin xmlns=\"\">" + epsgin + "</epsgin>\n" +
                "         <epsgout xmlns=\"\">" + epsgout + "</epsgout>\n" +
                "         <pointin xmlns=\"\">\n" +
                "            <x>" + ip.x + "</x>\n" +
                "            <y>" + ip.y + "</y>\n" +
                "            <z>" + ip.z + "</z>\n" +
                "         </pointin>\n" +
                "     </getPoint>\n" +
                "   </soap:Body>\n" +
                "</soap:Envelope>\n";

        OutputStreamWriter wr = null;
        BufferedReader rd = null;
        try {
            // init must run first so that ServiceURL is set. Any failure to connect, send, read or
            // parse a number ends up in the catch below, which returns null.
            URL url = new URL(ServiceURL);
            URLConnection uc = url.openConnection();
            uc.setDoOutput(true);
            wr = new OutputStreamWriter(uc.getOutputStream());

            wr.write(r);
            wr.flush();

            rd = new BufferedReader(new InputStreamReader(uc.getInputStream()));

            String line;
            // Each response line is checked for all three tags. If a tag appears on several lines,
            // the value from the last one wins.
            while ((line = rd.readLine()) != null) {

                Double d = parseDoubleValue("x", line);
                if (d != null) x = d;

                d = parseDoubleValue("y", line);
                if (d != null) y = d;

                d = parseDoubleValue("z", line);
                if (d != null) z = d;

            }

            wr.close();
            rd.close();
        } catch (Exception e) {
            try {
                if (wr != null) wr.close();
                if (rd != null) rd.close();
            } catch (Exception ce) {}
            return null;
        }

        // x and y are required. A response without z still succeeds, and z is set to 0.0.
        if ((x == null) | (y == null))
            return null;

        if (z == null)
            z = 0.0;

        return new TransformPoint(x.doubleValue(), y.doubleValue(), z.doubleValue());
    }


    /**
     * Initialize the API
     *
     * @param baseurl    the base URL of the transformation service
     */
    public static void init(String baseurl) {
        ServiceBaseURL = baseurl;
        // For a base B the URL becomes B + "/soap/TransformService.igs". A base ending in "/"
        // therefore gives a double slash.
        ServiceURL = ServiceBaseURL + ServiceSuffixURL;
    }


    public static String getServiceURL() {
        return ServiceURL;
    }


    /**
     * Perform the coordinate transformation by calling the Soap Service.
     *
     * @param epsgin    the EPSG identifier of the input coordinate system
     * @param epsgout   the EPSG identifier of the output coordinate system
     * @param ip        the TransformPoint to be transformed
     * @return          the new coordinates (null if transformation failed)
     */
    public static TransformPoint EPSG (int epsgin, int epsgout, TransformPoint ip) {
        return EPSGService(epsgin, epsgout, ip);
    }


    /**
     * Perform the coordinate transformation by calling the Soap Service.
     *
     * @param epsgin    the EPSG identifier of the input coordinate system
     * @param epsgout   the EPSG identifier of the output coordinate system
     * @param x         the x coordinate
     * @param y         the y coordinate
     * @param z         the z coordinate (if not available, set to zero)
     * @return          the new coordinates (null if transformation failed)
     */
    public static TransformPoint EPSG (int epsgin, int epsgout, double x, double y, double z) {
        TransformPoint ip = new TransformPoint(x, y, z);
        return EPSG(epsgin, epsgout, ip);
    }
}
