/*
 * Serves WMS requests for map images and capabilities. `execute` copies the request environment
 * and parameters with upper-cased keys into fields, then dispatches on REQUEST to `getMap` or
 * `getCapabilities`. `getMap` validates the parameters and converts the box center to WGS84
 * longitude/latitude. It then picks a zoom, draws static map images onto a canvas of the requested
 * size and encodes the canvas into `contentbuffer`. `getCapabilities` fetches XML from a local
 * script into the same buffer with `getURLContent`. `saveImage` and `sendURLContent` only read
 * `contentbuffer`, so it must be filled first, and it is cleared once the response is sent.
 */
import ch.tormelia.appserver.http.HTTPMessage;
import ch.tormelia.appserver.module.Request;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GMWMSServerImpl
{
  /**
   * EPSG codes accepted in the SRS parameter by getMap; SRS_WGS84 is also the target system for
   * the box center.
   */
  private static int SRS_WGS84 = 4326;
  private static int SRS_LI_LV03 = 21780;
  private static int SRS_CH_LV03 = 21781;
  private static int SRS_CH_LV95 = 2056;
  private static int SRS_GOOGLE  = 3857;

  private Request request = null;
  /**
   * Taken from ConfigDB once per execute call and used only to tag log lines.
   */
  private int RequestId = 0;

  /**
   * Copies of the request maps with upper-cased keys, so lookups such as "REQUEST" or
   * "QUERY-STRING" match whatever case the client used; if two keys differ only in case, the one
   * enumerated last wins.
   */
  private Hashtable env = null;
  private Hashtable params = null;

  /**
   * Response body shared between the producers (getURLContent, getMap) and the consumers
   * (saveImage, sendURLContent); null means there is nothing to send.
   */
  private byte[] contentbuffer = null;

  /**
   * Sends a WMS 1.3.0 ServiceExceptionReport with HTTP status 200 and logs the message; a null
   * message is written as "null". Write failures are swallowed, so callers simply return after
   * calling this.
   */
  private void sendError(String message)
  {
    try
    {
      ByteArrayOutputStream b = new ByteArrayOutputStream();

      b.write("<?xml version =\"1.0\" encoding=\"UTF-8\"?>\n".getBytes());
      b.write("<ServiceExceptionReport version=\"1.3.0\"\n".getBytes());
      b.write("  xmlns=\"http://www.opengis.net/ogc\"\n".getBytes());
      b.write("  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n".getBytes());
      b.write("  xsi:SchemaLocation=\"http://schemas.opengis.net/wms/1.3.0/exceptions_1_3_0.xsd\">\n".getBytes());
      b.write("  <ServiceException>\n".getBytes());
      // split any CDATA terminator inside the message so it cannot close the section
      b.write(("    <![CDATA["+String.valueOf(message).replace("]]>","]]]]><![CDATA[>")+"]]>").getBytes());
      b.write("  </ServiceException>\n".getBytes());
      b.write("</ServiceExceptionReport>".getBytes());

      OutputStream out = request.getOutputStream();

      byte[] buffer = b.toByteArray();

      HTTPMessage.writeResponseHeader(out,200,".xml",buffer.length);
      out.write(buffer);
      out.flush();

      Log.error(message);
    }
    catch (Exception e) {}
  }

  /**
   * Downloads url into contentbuffer, forwarding the client's Authorization header. A false return
   * means an error response has already been sent, so the caller must not send anything else.
   */
  private boolean getURLContent(String url, String format)
  {
    contentbuffer = null;
    try
    {
      URLConnection uc = new URL(url).openConnection();
      String authorization=(String)env.get("AUTHORIZATION");
      if (authorization!=null)
        uc.setRequestProperty("Authorization",authorization);
      InputStream in = uc.getInputStream();
      int length = uc.getContentLength();
      String type = uc.getContentType();

      // For the reqid=image1 request, a text content type means the server answered with a message
      // instead of an image; a null content type throws here and ends in "no data found".
      if ((url.toLowerCase().indexOf("reqid=image1") >= 0) && type.toLowerCase().startsWith("text"))
      {
        in.close();
        sendError("no map generated");
        return false;
      }

      // The buffer is sized from the Content-Length header, so an unknown length (-1) is rejected
      // as well.
      if (length <= 0)
      {
        in.close();
        sendError("no data found");
        return false;
      }

      int lengthr=0;
      int l=0;
      contentbuffer = new byte[length];

      // read may return fewer bytes than asked, hence the loop; if the stream ends early, the
      // unread tail stays zero and the method still returns true.
      while (lengthr<length)
      {
        l = in.read(contentbuffer,lengthr,length-lengthr);
        if (l<0) break;
        lengthr += l;
      }

      in.close();
    }
    catch (Exception e)
    {
      // Also reached when url is null or malformed, as getCapabilities passes null when no script
      // exists.
      sendError("no data found");
      return false;
    }
    return true;
  }

  /**
   * Writes contentbuffer with a header for the given extension; a null buffer throws inside the
   * try and becomes an "unable to send image" error.
   */
  private void sendURLContent(String format)
  {
    try
    {
      OutputStream out = request.getOutputStream();

      HTTPMessage.writeResponseHeader(out,200,format,contentbuffer.length);
      out.write(contentbuffer);
      out.flush();
    }
    catch (Exception e)
    {
      sendError("unable to send image "+e.toString());
    }
  }

  /**
   * Parses "EPSG:21781" to 21781, with a case-insensitive prefix; a missing value, another prefix
   * such as "CRS:84" or a non-numeric code yields default_srs.
   */
  private int parseSRS(String srs,int default_srs)
  {
    int coordsys = default_srs;
    if ((srs!=null) && srs.toLowerCase().startsWith("epsg:"))
    {
      try
      {
        coordsys = Integer.parseInt(srs.substring(srs.indexOf(":")+1));
      }
      catch (Exception e) {}
    }
    return coordsys;
  }

  /**
   * The path is expanded by FileUtil before the existence check.
   */
  private boolean IGSFileExists(String file)
  {
    String f = ch.tormelia.appserver.util.FileUtil.expandPath(file);
    if (ch.tormelia.appserver.util.FileUtil.fileExists(f)) return true;
    return false;
  }

  /**
   * MediaTracker needs some Component; the empty one lets saveImage block until the Toolkit image
   * decoded from contentbuffer is loaded.
   */
  final Component mComponent = new Component(){};
  final MediaTracker mTracker = new MediaTracker(mComponent);
  /**
   * Stores an archive copy of contentbuffer, scaled to width x height and optionally stamped with
   * its file name and time. The file number comes from a counter persisted in gmwmslastimage, so
   * numbering survives restarts.
   */
  public void saveImage(String format, int width, int height)
  {
    // With no configured directory, images go to <data dir>/images; a configured path that does
    // not exist as given is taken relative to the data dir.
    String dir = ConfigDB.getWMSImageDir();
    if (dir==null) dir = GMWMSServer.app.getDataDir()+"/images";
    else if (!ch.tormelia.appserver.util.FileUtil.directoryExists(dir)) dir = GMWMSServer.app.getDataDir()+dir;
    if (!ch.tormelia.appserver.util.FileUtil.directoryExists(dir))
    {
      Log.error("WMS Image directory "+dir+" exists not.");
      Log.error("Image can not be created.");
      return;
    }

    String lastimagecountfile = dir+"/gmwmslastimage";
    Integer imageid = new Integer(0);
    if (ch.tormelia.appserver.util.FileUtil.fileExists(lastimagecountfile))
    {
      imageid = (Integer)ch.tormelia.io.SerialInputStream.loadObject(lastimagecountfile);
      if (imageid==null) imageid = new Integer(0);
    }

    Integer imageidmax = ConfigDB.getWMSImageMaxCount();
    // Numbers wrap: with a maximum of 100 and a stored 100, the counter resets to 0, the next file
    // is gmwms1 and older files are overwritten.
    if ((imageidmax!=null) && (imageid.intValue()>=imageidmax.intValue())) imageid = new Integer(0);

    imageid = new Integer(imageid.intValue()+1);
    ch.tormelia.io.SerialOutputStream.saveObject(lastimagecountfile,imageid);

    // format carries a leading dot; only gif and jpg keep their type (jpeg becomes .jpg), and
    // every other format is saved as PNG.
    String fmt = ".png";
    if (format.equals(".gif")) fmt = format;
    else if (format.equals(".jpg")) fmt = format;
    else if (format.equals(".jpeg")) fmt = ".jpg";
    String fname = "gmwms"+Integer.toString(imageid.intValue())+fmt;
    String fdate = "";
    String ftime = "";
    // Builds a zero-padded local date dd.MM.yyyy and time HH:mm:ss, e.g. day 5 becomes "05".
    Date d = new Date();
    String s = ""+d.getDate();
    if (s.length()<2) s = "0"+s;
    fdate = s;
    s = ""+(1+d.getMonth());
    if (s.length()<2) s = "0"+s;
    fdate += "."+s;
    s = ""+(1900+d.getYear());
    fdate += "."+s;
    s = ""+d.getHours();
    if (s.length()<2) s = "0"+s;
    ftime = s;
    s = ""+d.getMinutes();
    if (s.length()<2) s = "0"+s;
    ftime += ":"+s;
    s = ""+d.getSeconds();
    if (s.length()<2) s = "0"+s;
    ftime += ":"+s;

    Image img = null;
    BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
    Graphics2D g = (Graphics2D)image.getGraphics();
    try
    {
      // Decoding errors are ignored; the canvas is drawn from whatever the Toolkit produced.
      img = Toolkit.getDefaultToolkit().createImage(contentbuffer);
      mTracker.addImage(img,1);
      mTracker.waitForID(1);
    }
    catch (Exception e) {}
    g.drawImage(img,0,0,width,height,null);

    String annotation = ConfigDB.getWMSImageAnnotation();
    // The annotation setting must be non-null; "OFF" disables the stamp, the named corners place
    // it, and any other value puts it at the lower right.
    if (!annotation.equals("OFF"))
    {
      int ath = 12;
      g.setFont(new Font("Arial",Font.PLAIN,ath));
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

      String atext = fname+" "+fdate+" "+ftime;
      int atw = g.getFontMetrics().stringWidth(atext);
      // The box adds 2 px padding around the text: with text 180 px wide the box is 184x16, so at
      // the upper right of a 256 px image abx is 72, and the baseline aty is aby+14.
      int abw = atw + 4;
      int abh = ath + 4;
      int abx=0;
      int aby=0;
      if (annotation.equals("UPPER_LEFT") || annotation.equals("UPPERLEFT"))
      {
        abx=0; aby=0;
      }
      else if (annotation.equals("UPPER_RIGHT") || annotation.equals("UPPERRIGHT"))
      {
        abx=width-abw; aby=0;
      }
      else if (annotation.equals("LOWER_LEFT") || annotation.equals("LOWERLEFT"))
      {
        abx=0; aby=height-abh;
      }
      else
      {
        abx=width-abw; aby=height-abh;
      }
      int atx = abx+2;
      int aty = aby+abh-2;
      g.setColor(new Color(250,250,250));
      g.fillRect(abx,aby,abw,abh);
      g.setColor(Color.black);
      g.drawString(atext,atx,aty);
    }

    byte[] imagebuffer;
    // Encoding is delegated to RasterUtil; JPEG uses quality 0.75.
    if (fmt.equals(".gif")) imagebuffer = RasterUtil.saveGIF(image,Color.white);
    else if (fmt.equals(".jpg")) imagebuffer = RasterUtil.saveJPEG(image,0.75f);
    else imagebuffer = RasterUtil.savePNG(image,Color.white,true);
    // The counter has already been advanced, so a failed write only logs and leaves a gap in the
    // numbering.
    try (FileOutputStream out = new FileOutputStream(dir+"/"+fname))
    {
      out.write(imagebuffer);
      out.flush();
    }
    catch (Exception e)
    {
      Log.error("WMS Image "+dir+"/"+fname+" can not be saved: "+e);
    }

    if (ConfigDB.getWMSImageLog())
    {
      // Reads the original environment, not the upper-cased copy, so the key must match the
      // request's own case.
      String rhost = (String)request.getEnv().get("Remote-Host");
      Log.message("WMS request "+RequestId+" Image saved: "+fname+" "+fdate+" "+ftime+". Remote host: "+rhost);
    }
  }

  /**
   * Entry point for each request; it sets the request, RequestId, env and params fields that every
   * other method reads, so it must run first.
   */
  public void execute(Request request)
  {
    this.request = request;
    RequestId = ConfigDB.getNextRequestId();

    Hashtable en = request.getEnv();
    env = new Hashtable(en.size());
    Enumeration e = en.keys();
    while (e.hasMoreElements())
    {
      String key = (String)e.nextElement();
      env.put(key.toUpperCase(),en.get(key));
    }

    Hashtable p = request.getParams();
    params = new Hashtable(p.size());
    Enumeration e1 = p.keys();
    while (e1.hasMoreElements())
    {
      String key = (String)e1.nextElement();
      params.put(key.toUpperCase(),p.get(key));
    }

    if (ConfigDB.logWMSRequests())
    {
      Log.message("WMS request "+RequestId+" "+ConfigDB.getGlobalURL()+"/GMWMS?"+env.get("QUERY-STRING")+" received.");
    }

    String wmsrequest=(String)params.get("REQUEST");

    if (wmsrequest==null)
    {
      sendError("parameter REQUEST is missing !");
      return;
    }
    // The REQUEST value is matched case-insensitively, and "capabilities" is accepted as an alias
    // for getcapabilities.
    if (wmsrequest.toLowerCase().equals("getmap")) getMap();
    else if (wmsrequest.toLowerCase().equals("getcapabilities")) getCapabilities();
    else if (wmsrequest.toLowerCase().equals("capabilities")) getCapabilities();
    else sendError("unsupported REQUEST "+wmsrequest);
  }

  /**
   * Checks the parameters in order and stops at the first failure with an error response; then it
   * builds the image, optionally archives it and sends it.
   */
  public void getMap()
  {
    String maptype = ConfigDB.getMapRequestType();
    String mapkey = ConfigDB.getMapRequestKey();

    GMWMSGoogleMaps gm = new GMWMSGoogleMaps(mapkey);

    int csrs = parseSRS((String)params.get("SRS"),-1);
    // A missing SRS parses to -1 and is reported as "SRS=-1".
    if (    (csrs!=SRS_CH_LV03 ) & (csrs!=SRS_CH_LV95) & (csrs!=SRS_LI_LV03) & (csrs!=SRS_WGS84) & (csrs!=SRS_GOOGLE) )
    {
      sendError("missing or unsupported SRS="+csrs);
      return;
    }

    String bbox = (String)params.get("BBOX");
    if (bbox==null)
    {
      sendError("parameter BBOX is missing !");
      return;
    }

    String width = (String)params.get("WIDTH");
    if (width==null)
    {
      sendError("parameter WIDTH is missing !");
      return;
    }
    int iwidth = -1;
    try { iwidth = Integer.parseInt(width); } catch (Exception e) {}
    if (iwidth<=0)
    {
      sendError("parameter WIDTH invalid !");
      return;
    }

    String height = (String)params.get("HEIGHT");
    if (height==null)
    {
      sendError("parameter HEIGHT is missing !");
      return;
    }
    int iheight = -1;
    try { iheight = Integer.parseInt(height); } catch (Exception e) {}
    if (iheight<=0)
    {
      sendError("parameter HEIGHT invalid !");
      return;
    }

    String layers = (String)params.get("LAYERS");
    if (layers==null)
    {
      sendError("parameter LAYERS is missing !");
      return;
    }
    String checklayers =  gm.checkLayers(layers);
    if (checklayers!=null)
    {
      sendError("unknown LAYERS ! "+checklayers);
      return;
    }

    String format=(String)params.get("FORMAT");
    if (format==null)
    {
      sendError("parameter FORMAT is missing !");
      return;
    }
    String formatimg = format;
    // "image/png" becomes "png", which serves both as the ImageIO writer name and, with a dot, as
    // the response extension.
    if (format.indexOf("image/")>=0) formatimg = format.substring("image/".length());

    String transparent=(String)params.get("TRANSPARENT");
    if (transparent==null) transparent="FALSE";
    else transparent=transparent.toUpperCase();

    String bgcolor=(String)params.get("BGCOLOR");
    if (bgcolor==null) bgcolor="0xFFFFFF";
    int red,green,blue;
    try
    {
      // BGCOLOR is expected as "0x" plus hex digits: 0x336699 gives value 3368601, so blue 153,
      // green 102, red 51; a parse failure falls back to white.
      int value = Integer.parseInt(bgcolor.substring(2),16);
      blue = value % 256; value = (value - blue)/256;
      green =  value % 256; value = (value - green)/256;
      red = value;
    }
    catch (Exception e)
    {
      red=255; green=255; blue=255;
    }
    Color bcolor = new Color(red,green,blue);

    double p1x,p1y,p2x,p2y;

    String p1_x;
    String p1_y;
    String p2_x;
    String p2_y;

    try
    {
      // Splits at the first three commas of "minx,miny,maxx,maxy"; any extra fields stay in p2_y
      // and make its parse fail.
      p1_x=bbox.substring(0,bbox.indexOf(","));
      bbox=bbox.substring(bbox.indexOf(",")+1);
      p1_y=bbox.substring(0,bbox.indexOf(","));
      bbox=bbox.substring(bbox.indexOf(",")+1);
      p2_x=bbox.substring(0,bbox.indexOf(","));
      bbox=bbox.substring(bbox.indexOf(",")+1);
      p2_y=bbox;

      p1x=Double.parseDouble(p1_x);
      p1y=Double.parseDouble(p1_y);
      p2x=Double.parseDouble(p2_x);
      p2y=Double.parseDouble(p2_y);
    }
    catch (Exception e)
    {
      sendError("parameter BBOX invalid !");
      return;
    }

    // Swapping makes p1 the minimum corner, so the extents below are positive and only a zero
    // extent needs rejecting.
    if (p1x>p2x) {double d = p1x; p1x=p2x; p2x=d;}
    if (p1y>p2y) {double d = p1y; p1y=p2y; p2y=d;}

    if ((p2x-p1x)==0.0)
    {
      sendError("parameter BBOX width invalid !");
      return;
    }
    if ((p2y-p1y)==0.0)
    {
      sendError("parameter BBOX height invalid !");
      return;
    }

    // The center and extent are in units of the requested SRS; only the center is transformed to
    // WGS84 for zoom and image placement.
    double pcx = (p1x+p2x)/2.0;
    double pcy = (p1y+p2y)/2.0;
    double mw = p2x-p1x;
    double mh = p2y-p1y;

    ch.tormelia.transform.TransformService.init(ConfigDB.getGlobalURL());
    ch.tormelia.transform.TransformPoint p = new ch.tormelia.transform.TransformPoint(pcx,pcy,0);
    p = ch.tormelia.transform.TransformService.EPSG(csrs,SRS_WGS84,p);
    double clon = p.x;
    double clat = p.y;

    if (ConfigDB.logWMSRequests())
    {
      Log.message("box    "+csrs+": "+p1x+"/"+p1y+" "+p2x+"/"+p2y);
      Log.message("size (m) : "+mw+"/"+mh);
      Log.message("size (p) : "+iwidth+"/"+iheight);
      Log.message("center "+csrs+": "+pcx+"/"+pcy);
      Log.message("center "+SRS_WGS84+": "+clon+"/"+clat);
    }

    int iw = iwidth;
    int ih = iheight;
    // ri is the requested ground units per pixel. At the chosen zoom, the source image must be rs
    // = ri/rz times the output size, e.g. ri 2 and rz 1 turn 800 px into 1600 px. The zoom is
    // lowered until both sides fit the static map pixel limit.
    double ri = mw/iwidth;
    int zoom = gm.getZoomfromResolution(layers,clat,ri);
    double rz = gm.getResolutionfromZoom(clat,zoom);
    while (true)
    {
      double rs = ri/rz;
      iw=(int)(iwidth*rs);
      ih=(int)(iheight*rs);
      int imax = gm.getMapStaticMaxSizePixel();
      if ((iw<=imax) & (ih<=imax)) break;
      zoom--;
      rz = gm.getResolutionfromZoom(clat,zoom);
    }
    if (ConfigDB.logWMSRequests())
    {
      Log.message("image resolution meter/pixel "+ri);
      Log.message("layers "+layers);
      Log.message("center latitude "+clat);
      Log.message("zoom calculated "+zoom);
      Log.message("zoom resolution meter/pixel "+rz);
    }

    BufferedImage img;
    Graphics2D graphics;
    // The canvas always has the requested size; TRUE uses an alpha channel, and bcolor is set as
    // the drawing color in both cases.
    if (transparent.equals("TRUE"))
    {
      img = new BufferedImage(iwidth,iheight,BufferedImage.TYPE_INT_ARGB);
      graphics = (Graphics2D)img.getGraphics();
      graphics.setColor(bcolor);
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f));
    }
    else
    {
      img = new BufferedImage(iwidth,iheight,BufferedImage.TYPE_INT_RGB);
      graphics = (Graphics2D)img.getGraphics();
      graphics.setColor(bcolor);
    }

    // Only the STATIC map type draws anything; otherwise the blank canvas is encoded as is.
    if (maptype.equals("STATIC"))
    {
      Vector urls = gm.getMapStaticURLS(layers,zoom,clon,clat,iw,ih);
      Enumeration u = urls.elements();
      while (u.hasMoreElements())
      {
        String url = (String)u.nextElement();
        if (ConfigDB.logWMSRequests())
        {
          Log.message("Google Maps URL "+url);
        }
        BufferedImage timg = null;
        try
        {
          timg = javax.imageio.ImageIO.read(new URL(url));
        }
        catch (Exception e)
        {
          timg = null;
          if (ConfigDB.logWMSRequests())
          {
            Log.message("Google Maps unsuccessfull request "+url);
          }
        }
        // Each image of iw x ih is stretched onto the full canvas with bcolor behind transparent
        // pixels; later images cover earlier ones, and failed downloads are skipped.
        if (timg!=null) graphics.drawImage(timg,0,0,iwidth,iheight,bcolor,null);
      }

      String logourl = gm.getGoogleLogoURL();
      BufferedImage limg = null;
      try
      {
        limg = javax.imageio.ImageIO.read(new URL(logourl));
      }
      catch (Exception e) {limg=null;}
      if (limg!=null)
      {
        int lx=15;
        // Places the logo 15 px from the left and bottom edges.
        int ly=iheight-15-limg.getHeight(null);
        graphics.drawImage(limg,lx,ly,null);
      }
    }

    contentbuffer=null;
    try
    {
      ByteArrayOutputStream ba = new ByteArrayOutputStream();
      // ImageIO.write returns false when it has no writer for formatimg; contentbuffer then stays
      // null and sendURLContent reports the error.
      if (javax.imageio.ImageIO.write(img,formatimg,ba)) contentbuffer = ba.toByteArray();
    }
    catch (Exception e) {contentbuffer=null;}

    // Archiving must happen before sending, because contentbuffer is cleared once the image has
    // gone out.
    if (ConfigDB.saveWMSImage())
    {
      saveImage("."+formatimg,iwidth,iheight);
    }

    sendURLContent("."+formatimg);
    contentbuffer=null;
  }

  /**
   * Relays the output of a local capabilities script, which gets the client's query string
   * unchanged. The configured script is used if it exists under /www, otherwise the default one;
   * if neither exists the URL stays null and the client gets "no data found".
   */
  public void getCapabilities()
  {
    String geoshopurl=null;

    String igs = ConfigDB.getWMSgetCapabilitiesScript();
    if (!IGSFileExists("/www"+igs)) igs="/gmwms/getCapabilities.igs";
    if (IGSFileExists("/www"+igs))
    {
      geoshopurl = ConfigDB.getLocalURL()+igs+"?"+env.get("QUERY-STRING");
    }

    if (ConfigDB.logWMSRequests())
    {
      Log.message("WMS request "+RequestId+" translated to "+geoshopurl);
    }

    // Only sends on success, because getURLContent has already written an error response
    // otherwise.
    if (getURLContent(geoshopurl,".xml")) sendURLContent(".xml");
    contentbuffer=null;
  }
}
