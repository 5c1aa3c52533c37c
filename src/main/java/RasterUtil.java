/*
 * Turns a BufferedImage into PNG, GIF or JPEG bytes in memory. PNG and GIF go through encode,
 * optionally after transparent keys one colour out, while JPEG drives an ImageWriter so it can set
 * the quality. Every method answers null on an IOException.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encoding of raster images to PNG, GIF and JPEG.
 */

public class RasterUtil {

  /**
   * Copy of the image in which the pixels of the given colour are fully transparent.
   */
  private static BufferedImage transparent(BufferedImage image, Color color) {
    BufferedImage t = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
    // Alpha is masked off here and for each pixel, so only the red, green and blue bits decide a
    // match; for example, Color.white gives 0xFFFFFF, which a pixel 0xFFFFFFFF matches.
    int rgb = color.getRGB() & 0xFFFFFF;
    for (int y = 0; y < image.getHeight(); y++)
      for (int x = 0; x < image.getWidth(); x++) {
        int p = image.getRGB(x, y);
        // Writing rgb, which has no alpha bits, into the ARGB copy gives alpha 0; every other
        // pixel keeps its own alpha.
        t.setRGB(x, y, ((p & 0xFFFFFF) == rgb) ? rgb : p);
      }
    return t;
  }

  private static byte[] encode(BufferedImage image, String format) {
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      ImageIO.write(image, format, b);
      return b.toByteArray();
    } catch (IOException e) {
      return null;
    }
  }

  public static byte[] savePNG(BufferedImage image, Color transparentcolor, boolean transparent) {
    return encode(transparent ? transparent(image, transparentcolor) : image, "png");
  }

  public static byte[] saveGIF(BufferedImage image, Color transparentcolor) {
    return encode(transparent(image, transparentcolor), "gif");
  }

  public static byte[] saveJPEG(BufferedImage image, float quality) {
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam param = writer.getDefaultWriteParam();
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      // setCompressionQuality needs MODE_EXPLICIT set first, and it takes qualities from 0 to 1
      // only.
      param.setCompressionQuality(quality);
      ImageOutputStream out = ImageIO.createImageOutputStream(b);
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), param);
      // Closing the stream flushes its buffered bytes into b, so it must come before toByteArray.
      out.close();
      writer.dispose();
      return b.toByteArray();
    } catch (IOException e) {
      return null;
    }
  }
}
