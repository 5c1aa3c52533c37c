/*
 * Turns WMS parameters into static map image requests, splitting comma-separated layer lists the
 * same way in three methods. The constructor fills static tables of known layers and per-layer
 * maximum zooms, so each new instance replaces them for all instances. Callers can validate
 * layers, derive a zoom from metres per pixel, then build one URL per layer.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to translate WMS request to google maps requests.
 */

public class GMWMSGoogleMaps {

  // units
  // ----- 
  private double  WGS84_SEMI_MAJOR_AXIS = 6378137.0;

  // MAPS
  private int     GOOGLE_STATIC_SIZE = 640;
  private int     GOOGLE_ZOOM_MAXIMAL = 23;

  // Layers
  private static String  MapKey = null;
  /**
   * Its keys double as the set of valid layer names used by checkLayers.
   */
  private static Hashtable LayerCopyright = null;
  private static Hashtable LayerZoomMinimal = null;
  private static Hashtable LayerZoomMaximal = null;
  
/**
  * public methods.
  */
  public GMWMSGoogleMaps(String mapkey) {
    MapKey=mapkey;

    LayerCopyright = new Hashtable(5);
    LayerCopyright.put("roadmap","Kartendaten @2008 TeleAtlas");  
    LayerCopyright.put("satellite","Kartendaten @2008 TeleAtlas");  
    LayerCopyright.put("hybrid","Kartendaten @2008 TeleAtlas");  
    LayerCopyright.put("terrain","Kartendaten @2008 TeleAtlas");  

    LayerZoomMinimal = new Hashtable(5);					
    LayerZoomMaximal = new Hashtable(5);
    LayerZoomMinimal.put("roadmap",new Integer(0));
    LayerZoomMaximal.put("roadmap",new Integer(17));
    LayerZoomMinimal.put("satellite",new Integer(0));
    LayerZoomMaximal.put("satellite",new Integer(19));
    LayerZoomMinimal.put("hybrid",new Integer(0));
    LayerZoomMaximal.put("hybrid",new Integer(19));
    LayerZoomMinimal.put("terrain",new Integer(0));
    LayerZoomMaximal.put("terrain",new Integer(15));

  }
  
  /**
    * public methods.
    */

  public String checkLayers(String layers) {   
    // Returns null when every listed layer is known; otherwise a message naming the unknown ones
    // and all valid ones, e.g. roadmap,foo yields unknown layers: foo, followed by the known names
    // in the table's enumeration order.
    String layerserror = null;
    String layersavaiable = null;

    while (layers.length() > 0) {
      String layer=null;    
      int p = layers.indexOf(",");
      if (p > 0) {
        layer = layers.substring(0,p);
        layers = layers.substring(p+1);
      } else {
        layer = layers;
        layers = "";
      }
      if (!LayerCopyright.containsKey(layer)) {
        if (layerserror == null) {
           layerserror = layer;
        } else
           layerserror+=","+layer;
      }
    }
    if (layerserror != null) {
      Enumeration e = LayerCopyright.keys();
      while (e.hasMoreElements()) {
        String layer = (String)e.nextElement();
        if (layersavaiable == null) {
           layersavaiable = layer;
        } else
           layersavaiable+=","+layer;
      }
      layerserror = "unknown layers: "+layerserror+". avaiable layers: "+layersavaiable;
    }
    return layerserror;
  }
  
  public int getZoomfromResolution(String layers,  double lat, double resolution) { 
    // zoom level in google depends on ... und der Auflösung in Meter pro Pixel ...
    // lng equatorial 156543.03392
    int zoom=0;
    
    // Tries zoom 0 upward until its resolution is at or below the requested one: at latitude 0 and
    // 100 m per pixel, zoom 10 gives about 152.9 and zoom 11 about 76.4, so 11 is chosen. If no
    // zoom up to 22 qualifies, the loop stops at 23 without testing it.
    do {
      double r = getResolutionfromZoom(lat,zoom);
      if (r <= resolution)
        break;
      zoom++;
    } while (zoom != GOOGLE_ZOOM_MAXIMAL);
    
    while (layers.length() > 0) {
      String layer=null;    
      int p = layers.indexOf(",");
      if (p > 0) {
        layer = layers.substring(0,p);
        layers = layers.substring(p+1);
      } else {
        layer = layers;
        layers = "";
      }

      // Lowers the zoom to the smallest maximum among the listed layers; unknown names leave it
      // unchanged.
      if (LayerZoomMaximal.containsKey(layer)) {
         Integer z = (Integer)LayerZoomMaximal.get(layer);
         if (z.intValue() < zoom)
           zoom = z.intValue();
      }
    }
    
    return zoom;
  }

  /**
   * Halves the equatorial metres per pixel at each zoom step and scales by the cosine of the
   * latitude, e.g. latitude 60 at zoom 1 gives 156543.03392 × 0.5 / 2 ≈ 39135.76.
   */
  public double getResolutionfromZoom(double lat,int zoom) { 
       // zoom level in google depends on ... und der Auflösung in Meter pro Pixel ...
       // lng equatorial 156543.03392
       return 156543.03392 * Math.cos(lat * Math.PI / 180) / Math.pow(2, zoom);
  }

  public String getGoogleLogoURL() {
    return ConfigDB.getMapLogoURL();
  }

  public int getMapStaticMaxSizePixel() {
     return GOOGLE_STATIC_SIZE;
  }

  public Vector getMapStaticURLS(String layers,int zoom, double x, double y, int width, int height) {
    Vector urls = new Vector(3);
    
    while (layers.length() > 0) {
      String layer=null;    
      int p = layers.indexOf(",");
      if (p > 0) {
        layer = layers.substring(0,p);
        layers = layers.substring(p+1);
      } else {
        layer = layers;
        layers = "";
      }
        // y is placed before x in center, matching the latitude,longitude order, and scale=2 is
        // requested for every layer.
        String u = ConfigDB.getMapRequestURL()+"center="+y+","+x+"&zoom="+zoom+"&size="+width+"x"+height+"&scale=2&maptype="+layer;
      // The key is appended only when the constructor received a non-null one.
      if (MapKey!=null)
        u += "&key="+MapKey;
      urls.addElement(u);
    }
    
    return urls;
  }
}
