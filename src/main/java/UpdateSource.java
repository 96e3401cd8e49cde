/*
 * Converts 24-bit pixel byte triples, or single Color values, through 64×64×64 lookup tables into
 * hue, saturation and brightness. It then rotates the hue, rescales saturation by a cubic curve
 * driven by yval, and converts back through the inverse tables. Each pixel result goes to a
 * contrast/gamma routine that writes it into an output buffer, optionally mirrored by column
 * and/or by row. initTables must run first, because every method reads the shared static tables it
 * fills; before that the tables hold zeros. The array-taking pixel methods also leave per-pixel
 * HSB, rotated hue and RGB in caller-supplied arrays, so the Saturate methods can reuse an earlier
 * hue and the BrightenContrast methods an earlier RGB result. Methods ending Y50_100 use
 * contrastgamma with one mini formula, and those ending Y0_50 use contrastrecpgamma with another.
 */
import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lookup tables between a 6/6/6 bit RGB model and HSB, plus routines that
 * rotate hue, change saturation and apply contrast/gamma to 24 bit byte images.
 * The tables are read by initTables from the .tab files in the given directory.
 */
public class UpdateSource {

  /**
   * Colour-to-HSB tables (RGB2*) and HSB-to-colour tables (HSB2*), each of 262144 = 64*64*64
   * entries holding 0..255 once initTables has run. An RGB2* index packs three 6-bit components as
   * low + mid*64 + high*4096, and an HSB2* index packs them as (hue>>2) + (sat>>2)*64 +
   * (bri>>2)*4096.
   */
  public static int[] RGB2Hue = new int[262144];
  public static int[] RGB2Sat = new int[262144];
  public static int[] RGB2Bri = new int[262144];
  public static int[] HSB2Red = new int[262144];
  public static int[] HSB2Green = new int[262144];
  public static int[] HSB2Blue = new int[262144];

  /**
   * Raw signed bytes read straight from the .tab files; initTables copies them into the int tables
   * above as unsigned values.
   */
  private static byte[] RGB2Huebyte = new byte[262144];
  private static byte[] RGB2Satbyte = new byte[262144];
  private static byte[] RGB2Bribyte = new byte[262144];
  private static byte[] HSB2Redbyte = new byte[262144];
  private static byte[] HSB2Greenbyte = new byte[262144];
  private static byte[] HSB2Bluebyte = new byte[262144];

  /**
   * Same layout as the tables above, filled from the files whose names end in NTSC; none of the
   * pixel methods here index them.
   */
  public static int[] RGB2HueNTSC = new int[262144];
  public static int[] RGB2SatNTSC = new int[262144];
  public static int[] RGB2BriNTSC = new int[262144];
  public static int[] HSB2RedNTSC = new int[262144];
  public static int[] HSB2GreenNTSC = new int[262144];
  public static int[] HSB2BlueNTSC = new int[262144];

  /**
   * Raw bytes from the NTSC files, staged the same way as the non-NTSC byte arrays.
   */
  private static byte[] RGB2HuebyteNTSC = new byte[262144];
  private static byte[] RGB2SatbyteNTSC = new byte[262144];
  private static byte[] RGB2BribyteNTSC = new byte[262144];
  private static byte[] HSB2RedbyteNTSC = new byte[262144];
  private static byte[] HSB2GreenbyteNTSC = new byte[262144];
  private static byte[] HSB2BluebyteNTSC = new byte[262144];

  /**
   * Loads six pairs of files from the directory path, each pair being a plain and an NTSC version
   * of one table, into the byte arrays, then widens every byte to an unsigned int table. A missing
   * or short file prints a message and does not stop the rest; the matching table keeps whatever
   * its byte array held, which is zeros on a first call.
   */
  static public void initTables(File path, blendColour bc, blendImage bi) {

    DataInputStream rgb2hueds = null;
    DataInputStream rgb2satds = null;
    DataInputStream rgb2valds = null;
    DataInputStream hsv2redds = null;
    DataInputStream hsv2grnds = null;
    DataInputStream hsv2bluds = null;
    // Entry count per table, 64^3, matching the length of every static array.
    int tablebase = 262144;
    try {
      // Both files of a pair are opened before either is read, so a missing second file skips
      // reading the first as well.
      hsv2redds =
          new DataInputStream(new FileInputStream(
              new File(path, "/hsv2red.tab").toString()));
      // If this open throws FileNotFoundException, the catch below closes the already-open first
      // stream.
      DataInputStream hsv2redds2 =
          new DataInputStream(new FileInputStream(
              new File(path, "/hsv2redNTSC.tab").toString()));
      try {
        // readFully fills the whole 262144-byte array or throws EOFException, which is an
        // IOException, when the file is shorter; the message is printed and widening later still
        // runs over the array.
        hsv2redds.readFully(HSB2Redbyte);
        hsv2redds2.readFully(HSB2RedbyteNTSC);
      } catch (IOException e) {
        System.out.println("Error reading file HSB2Red");
      }
      try {
        // Closing happens whether or not the reads failed, because the read's IOException is
        // caught just above.
        hsv2redds.close();
        hsv2redds2.close();
      } catch (IOException e) {
        System.out.println("Error closing file HSB2Red");
      }
    } catch (FileNotFoundException e) {
      System.out.println("Error finding file HSB2Red");
      // The stream is still null when the first file was the one not found, hence the check.
      try { if (hsv2redds != null) hsv2redds.close(); } catch (IOException ce) { }
    }

    try {
      hsv2grnds =
          new DataInputStream(new FileInputStream(
              new File(path, "/hsv2grn.tab").toString()));
      DataInputStream hsv2grnds2 =
          new DataInputStream(new FileInputStream(
              new File(path, "/hsv2grnNTSC.tab").toString()));
      try {
        hsv2grnds.readFully(HSB2Greenbyte);
        hsv2grnds2.readFully(HSB2GreenbyteNTSC);
      } catch (IOException e) {
        System.out.println("Error reading file HSB2Green");
      }
      try {
        hsv2grnds.close();
        hsv2grnds2.close();
      } catch (IOException e) {
        System.out.println("Error closing file HSB2Green");
      }
    } catch (FileNotFoundException e) {
      System.out.println("Error finding file HSB2Green");
      try { if (hsv2grnds != null) hsv2grnds.close(); } catch (IOException ce) { }
    }

    try {
      hsv2bluds =
          new DataInputStream(new FileInputStream(
              new File(path, "/hsv2blu.tab").toString()));
      DataInputStream hsv2bluds2 =
          new DataInputStream(new FileInputStream(
              new File(path, "/hsv2bluNTSC.tab").toString()));
      try {
        hsv2bluds.readFully(HSB2Bluebyte);
        hsv2bluds2.readFully(HSB2BluebyteNTSC);
      } catch (IOException e) {
        System.out.println("Error reading file HSB2Blue");
      }
      try {
        hsv2bluds.close();
        hsv2bluds2.close();
      } catch (IOException e) {
        System.out.println("Error closing file HSB2Blue");
      }
    } catch (FileNotFoundException e) {
      System.out.println("Error finding file HSB2Blue");
      try { if (hsv2bluds != null) hsv2bluds.close(); } catch (IOException ce) { }
    }

    try {
      rgb2hueds =
          new DataInputStream(new FileInputStream(
              new File(path, "/rgb2hue.tab").toString()));
      DataInputStream rgb2hueds2 =
          new DataInputStream(new FileInputStream(
              new File(path, "/rgb2hueNTSC.tab").toString()));
      try {
        rgb2hueds.readFully(RGB2Huebyte);
        rgb2hueds2.readFully(RGB2HuebyteNTSC);
      } catch (IOException e) {
        System.out.println("Error reading file RGB2Hue");
      }
      try {
        rgb2hueds.close();
        rgb2hueds2.close();
      } catch (IOException e) {
        System.out.println("Error closing file RGB2Hue");
      }
    } catch (FileNotFoundException e) {
      System.out.println("Error finding file RGB2Hue");
      try { if (rgb2hueds != null) rgb2hueds.close(); } catch (IOException ce) { }
    }

    try {
      rgb2satds =
          new DataInputStream(new FileInputStream(
              new File(path, "/rgb2sat.tab").toString()));
      DataInputStream rgb2satds2 =
          new DataInputStream(new FileInputStream(
              new File(path, "/rgb2satNTSC.tab").toString()));
      try {
        rgb2satds.readFully(RGB2Satbyte);
        rgb2satds2.readFully(RGB2SatbyteNTSC);
      } catch (IOException e) {
        System.out.println("Error reading file RGB2Sat");
      }
      try {
        rgb2satds.close();
        rgb2satds2.close();
      } catch (IOException e) {
        System.out.println("Error closing file RGB2Sat");
      }
    } catch (FileNotFoundException e) {
      System.out.println("Error finding file RGB2Sat");
      try { if (rgb2satds != null) rgb2satds.close(); } catch (IOException ce) { }
    }

    try {
      rgb2valds =
          new DataInputStream(new FileInputStream(
              new File(path, "/rgb2val.tab").toString()));
      DataInputStream rgb2valds2 =
          new DataInputStream(new FileInputStream(
              new File(path, "/rgb2valNTSC.tab").toString()));
      try {
        rgb2valds.readFully(RGB2Bribyte);
        rgb2valds2.readFully(RGB2BribyteNTSC);
      } catch (IOException e) {
        System.out.println("Error reading file RGB2Bri");
      }
      try {
        rgb2valds.close();
        rgb2valds2.close();
      } catch (IOException e) {
        System.out.println("Error closing file RGB2Bri");
      }
    } catch (FileNotFoundException e) {
      System.out.println("Error finding file RGB2Bri");
      try { if (rgb2valds != null) rgb2valds.close(); } catch (IOException ce) { }
    }

    // & 0xff turns each signed byte into 0..255; for example byte -1 (0xFF) becomes 255 and byte
    // -128 becomes 128.
    for (int i = 0; i < tablebase; ++i) {
      HSB2Red[i] = (HSB2Redbyte[i] & 0xff);
      HSB2RedNTSC[i] = (HSB2RedbyteNTSC[i] & 0xff);
    }

    for (int i = 0; i < tablebase; ++i) {
      HSB2Green[i] = (HSB2Greenbyte[i] & 0xff);
      HSB2GreenNTSC[i] = (HSB2GreenbyteNTSC[i] & 0xff);
    }

    for (int i = 0; i < tablebase; ++i) {
      HSB2Blue[i] = (HSB2Bluebyte[i] & 0xff);
      HSB2BlueNTSC[i] = (HSB2BluebyteNTSC[i] & 0xff);
    }

    for (int i = 0; i < tablebase; ++i) {
      RGB2Hue[i] = (RGB2Huebyte[i] & 0xff);
      RGB2HueNTSC[i] = (RGB2HuebyteNTSC[i] & 0xff);
    }

    for (int i = 0; i < tablebase; ++i) {
      RGB2Sat[i] = (RGB2Satbyte[i] & 0xff);
      RGB2SatNTSC[i] = (RGB2SatbyteNTSC[i] & 0xff);
    }

    for (int i = 0; i < tablebase; ++i) {
      RGB2Bri[i] = (RGB2Bribyte[i] & 0xff);
      RGB2BriNTSC[i] = (RGB2BribyteNTSC[i] & 0xff);
    }
  }

  /**
   * Inverts every pixel of bytepix in place, then looks up its HSB and rotates the hue by rotatex.
   * It rescales saturation for yval, converts back to colour and sends the colour to contrastgamma
   * at the chosen output position. As a side effect it records per pixel the HSB of the inverted
   * colour in hsbpix, the rotated hue in xhue and the new RGB in rgbpix, so later Saturate or
   * BrightenContrast calls can start from these. bytepix.length must be a multiple of 3 and equal
   * wid*ht*3, and the three arrays need at least bytepix.length/3 entries.
   */
  public static void InverseY50_100(byte[] bytepix, int[][] hsbpix,
      int rotatex, int[] xhue, int yval, int[][] rgbpix, double gam,
      double perc, byte[] outrgb24, int wid, int ht, boolean flipx,
      boolean flipy) {
    int sat2 = 0;
    int dlen = bytepix.length;
    int cntr = 0;
    int a2;
    // perc 50 gives (int)(1.0*20+0.5)-2 = 18, perc 75 gives (int)(0.55*20+0.5)-2 = 9, and perc 100
    // gives (int)(0.1*20+0.5)-2 = 0.
    int mini = (int) ((1.0 - (perc - 50.0) / 50.0 * 0.9) * 20 + .5) - 2;
    int k;
    int p;
    int q;
    int rgb;
    double f;

    // i steps through byte triples while cntr counts pixels, so cntr is always i/3.
    for (int i = 0; i < dlen; i += 3) {

      // The byte cast keeps the inversion exact despite Java's signed bytes: stored 0xFF is -1,
      // 255-(-1) = 256 casts to 0, and stored 0x10 gives 239, stored as 0xEF. The buffer stays
      // inverted after the call, so calling this again on it sees the inverted image.
      bytepix[i] = (byte) (255 - bytepix[i]);
      bytepix[i + 1] = (byte) (255 - bytepix[i + 1]);
      bytepix[i + 2] = (byte) (255 - bytepix[i + 2]);

      // Each component is cut to its top 6 bits (0..63) to match the 64-step table axes.
      p = ((bytepix[i + 2] & 0xff) >> 2);
      q = ((bytepix[i + 1] & 0xff) >> 2);
      rgb = ((bytepix[i] & 0xff) >> 2);

      // The first byte of the triple is the high part of the index; bytes (255, 128, 4) give
      // 63*4096 + 32*64 + 1 = 260097.
      a2 = rgb * 4096 + q * 64 + p;
      hsbpix[cntr][0] = RGB2Hue[a2];
      hsbpix[cntr][1] = RGB2Sat[a2];
      hsbpix[cntr][2] = RGB2Bri[a2];

      // & 255 wraps the sum into 0..255 by keeping its low 8 bits, so 250 + 10 gives 4 and a sum
      // of -6 gives 250.
      xhue[cntr] = ((hsbpix[cntr][0] + rotatex) & 255);

      // yval from 49 to 52 is a dead zone where saturation passes through unchanged.
      if ((yval <= 48) || (yval >= 53)) {
        // Saturation becomes sat + sat*poly(sat)*(yval-50)/50 with a cubic poly; at sat 128 poly
        // is about 0.502, so yval 100 gives 128+64.3 → 192 and yval 0 gives 128-64.3 → 63, since
        // the int cast truncates.
        f = hsbpix[cntr][1];
        sat2 = (int) (hsbpix[cntr][1] + hsbpix[cntr][1]
            * ((-0.00000017876 * f * f * f + 6.8459E-5 * f * f - 0.0019117 * f
                + 0.00020833) * (yval - 50) / 50.0));
        // The clamp keeps the HSB index within its 6-bit saturation axis; at sat 255 and yval 100
        // the formula gives about 510, which becomes 255.
        if (sat2 > 255) {
          sat2 = 255;
        }
        if (sat2 < 0) {
          sat2 = 0;
        }
      } else {
        sat2 = hsbpix[cntr][1];
      }

      // Hue is the low part of the HSB index and brightness the high part; brightness comes from
      // the lookup and is never adjusted here.
      k = (xhue[cntr] >> 2) + (sat2 >> 2) * 64 + (hsbpix[cntr][2] >> 2) * 4096;
      rgbpix[cntr][0] = HSB2Red[k];
      rgbpix[cntr][1] = HSB2Green[k];
      rgbpix[cntr][2] = HSB2Blue[k];

      int red = rgbpix[cntr][0];
      int green = rgbpix[cntr][1];
      int blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        // ii becomes the pixel number, lin its row, and the column is mirrored; with wid 4, ht 2
        // and i 15, pixel 5 is row 1, column 1, so the column becomes 2 and the byte offset
        // (2+4*1)*3 = 18, or (2+0)*3 = 6 when flipy also moves the row to 0.
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        // Only the row is reversed: with wid 4, ht 2, pixel 5 keeps column 1 and moves to row 0,
        // byte offset 3.
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          // Without flips the output offset equals the source byte offset, so outrgb24 must be at
          // least as long as bytepix.
          contrastgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
    // Prints the adjusted saturation of the last pixel, or 0 when bytepix is empty.
    System.out.println(sat2);
  }

  /**
   * Single-colour form of the rotate-and-saturate step, using the same tables and curve as the
   * pixel loops but returning the result instead of writing a buffer. Red is the low part of the
   * RGB index and blue the high part; for example (4, 128, 255) indexes 1 + 32*64 + 63*4096 =
   * 260097. The hue wraps with & 255, and yval 49..52 leaves saturation as it was.
   */
  public static Color RotateSaturateColour(Color clr, int rotatex, int yval) {
    int hue;
    int sat;
    int bri;
    int i;
    int ind;
    int k;
    int p;
    int q;
    int rgb;
    int sat2 = 0;
    int red;
    int green;
    int blue;

    blue = clr.getBlue() & 0xff;
    green = clr.getGreen() & 0xff;
    red = clr.getRed() & 0xff;
    i = 0;
    p = (red >> 2);
    q = (green >> 2);
    rgb = (blue >> 2);

    ind = (int) (p + q * 64 + rgb * 4096);

    hue = RGB2Hue[ind];
    sat = RGB2Sat[ind];
    bri = RGB2Bri[ind];
    // Keeping the low 8 bits wraps the hue both ways, e.g. 200 + 100 gives 44.
    hue = ((hue + rotatex) & 255);

    if ((yval <= 48) || (yval >= 53)) {
      double f = sat;
      sat2 = (int) (sat + sat * ((-0.00000017876 * f * f * f + 6.8459E-5 * f
          * f - 0.0019117 * f + 0.00020833) * (yval - 50) / 50.0));

      if (sat2 > 255) {
        sat2 = 255;
      }
      if (sat2 < 0) {
        sat2 = 0;
      }
    } else {
      sat2 = sat;
    }

    // Brightness from the lookup goes back out unchanged; only hue and saturation differ from the
    // input's table entry.
    k = (hue >> 2) + (sat2 >> 2) * 64 + (bri >> 2) * 4096;
    red = HSB2Red[k];
    green = HSB2Green[k];
    blue = HSB2Blue[k];
    return new Color(red, green, blue);
  }

  /**
   * Same as RotateSaturateColour except that each component is replaced by 255 minus itself before
   * the lookup, so white (255,255,255) is looked up as index 0 and black as the last index.
   */
  public static Color InverseRotateSaturateColour(Color clr, int rotatex,
      int yval) {
    int hue;
    int sat;
    int bri;
    int i;
    int ind;
    int k;
    int p;
    int q;
    int rgb;
    int sat2 = 0;
    int red;
    int green;
    int blue;

    // Color components are already 0..255, so the subtraction stays in 0..255.
    blue = 255 - (clr.getBlue() & 0xff);
    green = 255 - (clr.getGreen() & 0xff);
    red = 255 - (clr.getRed() & 0xff);
    i = 0;
    p = (red >> 2);
    q = (green >> 2);
    rgb = (blue >> 2);

    ind = (int) (p + q * 64 + rgb * 4096);

    hue = RGB2Hue[ind];
    sat = RGB2Sat[ind];
    bri = RGB2Bri[ind];

    hue = ((hue + rotatex) & 255);

    if ((yval <= 48) || (yval >= 53)) {
      double f = sat;
      sat2 = (int) (sat + sat * ((-0.00000017876 * f * f * f + 6.8459E-5 * f
          * f - 0.0019117 * f + 0.00020833) * (yval - 50) / 50.0));

      if (sat2 > 255) {
        sat2 = 255;
      }
      if (sat2 < 0) {
        sat2 = 0;
      }
    } else {
      sat2 = sat;
    }

    k = (hue >> 2) + (sat2 >> 2) * 64 + (bri >> 2) * 4096;
    red = HSB2Red[k];
    green = HSB2Green[k];
    blue = HSB2Blue[k];
    return new Color(red, green, blue);
  }

  /**
   * Rotates hue and rescales saturation starting from the HSB values already stored in hsbpix,
   * without reading any pixel data from bytepix, whose length only sets the pixel count. In this
   * file only the array-form Inverse methods fill hsbpix, so one of those, or some other caller,
   * must have filled it for the same image. It writes the rotated hue to xhue and the new colour
   * to rgbpix, then passes each colour to contrastgamma.
   */
  public static void RotateY50_100(byte[] bytepix, int[][] hsbpix, int rotatex,
      int[] xhue, int yval, int[][] rgbpix, double gam, double perc,
      byte[] outrgb24, int wid, int ht, boolean flipx, boolean flipy) {
    int sat = 0;
    int dlen = bytepix.length;
    int cntr = 0;
    int mini = (int) ((1.0 - (perc - 50.0) / 50.0 * 0.9) * 20 + .5) - 2;
    int k;
    int red;
    int green;
    int blue;

    float hsb[] = new float[3];
    // The loop runs bytepix.length/3 times, which sets how many entries of hsbpix, xhue and rgbpix
    // must exist.
    for (int i = 0; i < dlen; i += 3) {

      // floorMod wraps the sum into 0..254, a negative one included, so 250 + 10 gives 5 here
      // and 5 - 10 gives 250.
      xhue[cntr] = Math.floorMod(hsbpix[cntr][0] + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = hsbpix[cntr][1];
        sat = (int) (hsbpix[cntr][1] + hsbpix[cntr][1]
            * ((-0.00000017876 * f * f * f + 6.8459E-5 * f * f - 0.0019117 * f
                + 0.00020833) * (yval - 50) / 50.0));

        if (sat > 255) {
          sat = 255;
        }

        if (sat < 0) {
          sat = 0;
        }
      } else {
        sat = hsbpix[cntr][1];
      }

      // Brightness is taken straight from the cached hsbpix entry, so it reflects whatever image
      // last filled that array.
      k = (xhue[cntr] >> 2) + (sat >> 2) * 64 + (hsbpix[cntr][2] >> 2) * 4096;
      rgbpix[cntr][0] = HSB2Red[k];
      rgbpix[cntr][1] = HSB2Green[k];
      rgbpix[cntr][2] = HSB2Blue[k];

      red = rgbpix[cntr][0];
      green = rgbpix[cntr][1];
      blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Re-applies only the saturation change, keeping the hue already stored in xhue by an earlier
   * rotate or inverse call. This lets a new yval take effect without recomputing the hue. hsbpix
   * supplies the original saturation and brightness; rgbpix is overwritten with the new colours
   * before contrastgamma writes outrgb24.
   */
  public static void SaturateY50_100(byte[] bytepix, int[][] hsbpix,
      int[] xhue, int yval, int[][] rgbpix, double gam,
      double perc, byte[] outrgb24, int wid, int ht, boolean flipx,
      boolean flipy) {
    int sat = 0;
    int dlen = bytepix.length;
    int cntr = 0;
    int mini = (int) ((1.0 - (perc - 50.0) / 50.0 * 0.9) * 20 + .5) - 2;
    int k;
    int red;
    int green;
    int blue;

    float hsb[] = new float[3];
    for (int i = 0; i < dlen; i += 3) {

      if ((yval <= 48) || (yval >= 53)) {
        double f = hsbpix[cntr][1];
        sat = (int) (hsbpix[cntr][1] + hsbpix[cntr][1]
            * ((-0.00000017876 * f * f * f + 6.8459E-5 * f * f - 0.0019117 * f
                + 0.00020833) * (yval - 50) / 50.0));

        if (sat > 255) {
          sat = 255;
        }

        if (sat < 0) {
          sat = 0;
        }
      } else {
        sat = hsbpix[cntr][1];
      }

      // xhue is read, not recomputed, so a rotation done earlier survives a saturation change.
      k = (xhue[cntr] >> 2) + (sat >> 2) * 64 + (hsbpix[cntr][2] >> 2) * 4096;
      rgbpix[cntr][0] = HSB2Red[k];
      rgbpix[cntr][1] = HSB2Green[k];
      rgbpix[cntr][2] = HSB2Blue[k];

      red = rgbpix[cntr][0];
      green = rgbpix[cntr][1];
      blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Re-runs only the contrast/gamma step on the colours cached in rgbpix, so a change to gam or
   * perc needs no table lookups. bytepix supplies only the pixel count and the triple offsets used
   * to place each output pixel.
   */
  public static void BrightenContrastY50_100(byte[] bytepix, int[][] rgbpix,
      double gam, double perc, byte[] outrgb24, int wid, int ht,
      boolean flipx, boolean flipy) {
    int dlen = bytepix.length;
    int cntr = 0;
    int mini = (int) ((1.0 - (perc - 50.0) / 50.0 * 0.9) * 20 + .5) - 2;

    for (int i = 0; i < dlen; i += 3) {

      int red = rgbpix[cntr][0];
      int green = rgbpix[cntr][1];
      int blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Same flow as the array-form RotateY50_100, reading cached HSB from hsbpix and filling xhue and
   * rgbpix, but each pixel is written through contrastrecpgamma and mini is computed for perc in
   * the lower half.
   */
  public static void RotateY0_50(byte[] bytepix, int[][] hsbpix, int rotatex,
      int[] xhue, int yval, int[][] rgbpix, double gam, double perc,
      byte[] outrgb24, int wid, int ht, boolean flipx, boolean flipy) {
    int dlen = bytepix.length;
    int cntr = 0;
    // The double reciprocal cancels to perc/50*0.9 + 0.1, so perc 0 gives (int)(0.1*20+0.5)-2 = 0,
    // perc 25 gives 9 and perc 50 gives 18, mirroring the upper-half formula.
    int mini = (int) (1.0 / (1.0 / (perc / 50.0 * 0.9 + 0.1)) * 20 + .5) - 2;
    int sat = 0;
    int k;
    int red;
    int green;
    int blue;
    float hsb[] = new float[3];

    for (int i = 0; i < dlen; i += 3) {
      // floorMod(..., 255) wraps into 0..254, e.g. a sum of 255 becomes 0 and -1 becomes 254.
      xhue[cntr] = Math.floorMod(hsbpix[cntr][0] + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = hsbpix[cntr][1];
        sat = (int) (hsbpix[cntr][1] + hsbpix[cntr][1]
            * ((-0.00000017876 * f * f * f + 6.8459E-5 * f * f - 0.0019117 * f
                + 0.00020833) * (yval - 50) / 50.0));

        if (sat > 255) {
          sat = 255;
        }

        if (sat < 0) {
          sat = 0;
        }
      } else {
        sat = hsbpix[cntr][1];
      }

      k = (xhue[cntr] >> 2) + (sat >> 2) * 64 + (hsbpix[cntr][2] >> 2) * 4096;
      rgbpix[cntr][0] = HSB2Red[k];
      rgbpix[cntr][1] = HSB2Green[k];
      rgbpix[cntr][2] = HSB2Blue[k];

      red = rgbpix[cntr][0];
      green = rgbpix[cntr][1];
      blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        // The lower-half variants hand each pixel to contrastrecpgamma in place of contrastgamma,
        // with the same offset, colour, gam, perc and mini arguments.
        contrastrecpgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastrecpgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastrecpgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Lower-half counterpart of SaturateY50_100: keeps the hue cached in xhue, recomputes saturation
   * from hsbpix for yval, stores the colour in rgbpix and writes it through contrastrecpgamma.
   */
  public static void SaturateY0_50(byte[] bytepix, int[][] hsbpix,
      int[] xhue, int yval, int[][] rgbpix, double gam, double perc,
      byte[] outrgb24, int wid, int ht, boolean flipx, boolean flipy) {
    int dlen = bytepix.length;
    int cntr = 0;
    int mini = (int) (1.0 / (1.0 / (perc / 50.0 * 0.9 + 0.1)) * 20 + .5) - 2;
    int sat = 0;
    int k;
    int red;
    int green;
    int blue;
    float hsb[] = new float[3];

    for (int i = 0; i < dlen; i += 3) {

      if ((yval <= 48) || (yval >= 53)) {
        double f = hsbpix[cntr][1];
        sat = (int) (hsbpix[cntr][1] + hsbpix[cntr][1]
            * ((-0.00000017876 * f * f * f + 6.8459E-5 * f * f - 0.0019117 * f
                + 0.00020833) * (yval - 50) / 50.0));

        if (sat > 255) {
          sat = 255;
        }

        if (sat < 0) {
          sat = 0;
        }
      } else {
        sat = hsbpix[cntr][1];
      }

      k = (xhue[cntr] >> 2) + (sat >> 2) * 64 + (hsbpix[cntr][2] >> 2) * 4096;
      rgbpix[cntr][0] = HSB2Red[k];
      rgbpix[cntr][1] = HSB2Green[k];
      rgbpix[cntr][2] = HSB2Blue[k];

      red = rgbpix[cntr][0];
      green = rgbpix[cntr][1];
      blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastrecpgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastrecpgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastrecpgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Lower-half counterpart of BrightenContrastY50_100: replays the colours cached in rgbpix
   * through contrastrecpgamma with the lower-half mini, doing no table lookups.
   */
  public static void BrightenContrastY0_50(byte[] bytepix, int[][] rgbpix,
      double gam, double perc, byte[] outrgb24, int wid, int ht,
      boolean flipx, boolean flipy) {
    int dlen = bytepix.length;
    int cntr = 0;
    int mini = (int) (1.0 / (1.0 / (perc / 50.0 * 0.9 + 0.1)) * 20 + .5) - 2;
    int red;
    int green;
    int blue;
    float hsb[] = new float[3];

    for (int i = 0; i < dlen; i += 3) {

      red = rgbpix[cntr][0];
      green = rgbpix[cntr][1];
      blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastrecpgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastrecpgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastrecpgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Lower-half counterpart of the array-form InverseY50_100. It inverts bytepix in place, fills
   * hsbpix, xhue and rgbpix for the inverted image, and writes through contrastrecpgamma. The hue
   * here wraps with floorMod(..., 255) into 0..254 rather than by masking.
   */
  public static void InverseY0_50(byte[] bytepix, int[][] hsbpix, int rotatex,
      int[] xhue, int yval, int[][] rgbpix, double gam, double perc,
      byte[] outrgb24, int wid, int ht, boolean flipx, boolean flipy) {
    int dlen = bytepix.length;
    int cntr = 0;
    int mini = (int) (1.0 / (1.0 / (perc / 50.0 * 0.9 + 0.1)) * 20 + .5) - 2;
    int sat = 0;
    int ind;
    int k;
    int p;
    int q;
    int red;
    int green;
    int blue;
    int rgb;
    float hsb[] = new float[3];

    for (int i = 0; i < dlen; i += 3) {

      // Same signed-byte inversion as in InverseY50_100; the buffer is left holding the inverted
      // image.
      bytepix[i] = (byte) (255 - bytepix[i]);
      bytepix[i + 1] = (byte) (255 - bytepix[i + 1]);
      bytepix[i + 2] = (byte) (255 - bytepix[i + 2]);

      p = ((bytepix[i + 2] & 0xff) >> 2);
      q = ((bytepix[i + 1] & 0xff) >> 2);
      rgb = ((bytepix[i] & 0xff) >> 2);

      // Same packing as elsewhere, with byte i as the high part: bytes (0, 0, 255) give 63.
      ind = (int) (p + q * 64 + rgb * 4096);

      hsbpix[cntr][0] = RGB2Hue[ind];
      hsbpix[cntr][1] = RGB2Sat[ind];
      hsbpix[cntr][2] = RGB2Bri[ind];

      // With floorMod(..., 255) a hue of 250 rotated by 10 gives 5.
      xhue[cntr] = Math.floorMod(hsbpix[cntr][0] + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = hsbpix[cntr][1];
        sat = (int) (hsbpix[cntr][1] + hsbpix[cntr][1]
            * ((-0.00000017876 * f * f * f + 6.8459E-5 * f * f - 0.0019117 * f
                + 0.00020833) * (yval - 50) / 50.0));

        if (sat > 255) {
          sat = 255;
        }

        if (sat < 0) {
          sat = 0;
        }
      } else {
        sat = hsbpix[cntr][1];
      }

      k = (xhue[cntr] >> 2) + (sat >> 2) * 64 + (hsbpix[cntr][2] >> 2) * 4096;
      rgbpix[cntr][0] = HSB2Red[k];
      rgbpix[cntr][1] = HSB2Green[k];
      rgbpix[cntr][2] = HSB2Blue[k];

      red = rgbpix[cntr][0];
      green = rgbpix[cntr][1];
      blue = rgbpix[cntr][2];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastrecpgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastrecpgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastrecpgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Non-caching overload that inverts each pixel only for the lookup and keeps nothing per pixel,
   * so it needs no hsbpix, xhue or rgbpix arrays. Hue wraps with floorMod(..., 255), saturation
   * follows the same yval curve, and each result goes to contrastgamma at the flipped or plain
   * position.
   */
  public static void InverseY50_100(byte[] bytepix, int rotatex, int yval,
      double gam, double perc, byte[] outrgb24, int wid, int ht,
      boolean flipx, boolean flipy) {

    int hue;
    int sat;
    int bri;
    int dlen = bytepix.length;
    int cntr = 0;
    int sat2 = 0;
    float hsb[] = new float[3];
    int mini = (int) ((1.0 - (perc - 50.0) / 50.0 * 0.9) * 20 + .5) - 2;
    int p;
    int q;
    int ind;
    int k;
    int rgb;

    for (int i = 0; i < dlen; i += 3) {

      // inverted components; the source bytes are left unchanged
      p = (((byte) (255 - bytepix[i + 2]) & 0xff) >> 2);
      q = (((byte) (255 - bytepix[i + 1]) & 0xff) >> 2);
      rgb = (((byte) (255 - bytepix[i]) & 0xff) >> 2);

      // Byte i, inverted, is the high part of the index and byte i+2 the low part, matching the
      // packing used by the caching methods.
      ind = (int) (p + q * 64 + rgb * 4096);

      hue = RGB2Hue[ind];
      sat = RGB2Sat[ind];
      bri = RGB2Bri[ind];

      hue = Math.floorMod(hue + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = sat;
        sat2 = (int) (sat + sat * ((-0.00000017876 * f * f * f
            + 6.8459E-5 * f * f - 0.0019117 * f + 0.00020833) * (yval - 50) / 50.0));
        if (sat2 > 255) {
          sat2 = 255;
        }
        if (sat2 < 0) {
          sat2 = 0;
        }
      } else {
        sat2 = sat;
      }

      k = (hue >> 2) + (sat2 >> 2) * 64 + (bri >> 2) * 4096;
      int red = HSB2Red[k];
      int green = HSB2Green[k];
      int blue = HSB2Blue[k];

      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Non-caching rotate straight from the pixel bytes: each triple is looked up, hue rotated,
   * saturation rescaled and the colour written through contrastgamma, leaving bytepix unchanged.
   */
  public static void RotateY50_100(byte[] bytepix, int rotatex, int yval,
      double gam, double perc, byte[] outrgb24, int wid, int ht,
      boolean flipx, boolean flipy) {

    int hue;
    int sat;
    int bri;
    int dlen = bytepix.length;
    int cntr = 0;
    int sat2 = 0;
    float hsb[] = new float[3];
    int mini = (int) ((1.0 - (perc - 50.0) / 50.0 * 0.9) * 20 + .5) - 2;
    int blue;
    int green;
    int red;
    int rgb;
    int k;
    int ind;

    for (int i = 0; i < dlen; i += 3) {
      // red and green keep full 8-bit values and are shifted only when the index is built, while
      // rgb is shifted at once; all three end up as 6-bit index parts.
      red = (bytepix[i] & 0xff);
      green = (bytepix[i + 1] & 0xff);
      rgb = ((bytepix[i + 2] & 0xff) >> 2);

      // The first byte of each triple is the high part, as in the other pixel loops, so the same
      // image gives the same lookup here as in the caching methods.
      ind = (int) (rgb + (green >> 2) * 64 + (red >> 2) * 4096);

      hue = RGB2Hue[ind];
      sat = RGB2Sat[ind];
      bri = RGB2Bri[ind];
      hue = Math.floorMod(hue + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = sat;
        sat2 = (int) (sat + sat * ((-0.00000017876 * f * f * f
            + 6.8459E-5 * f * f - 0.0019117 * f + 0.00020833) * (yval - 50) / 50.0));
        if (sat2 > 255) {
          sat2 = 255;
        }
        if (sat2 < 0) {
          sat2 = 0;
        }
      } else {
        sat2 = sat;
      }
      k = (hue >> 2) + (sat2 >> 2) * 64 + (bri >> 2) * 4096;
      red = HSB2Red[k];
      green = HSB2Green[k];
      blue = HSB2Blue[k];
      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Non-caching lower-half inverse: looks up each inverted triple without writing bytepix back,
   * rotates hue with floorMod(..., 255), rescales saturation and writes through contrastrecpgamma
   * with the lower-half mini.
   */
  public static void InverseY0_50(byte[] bytepix, int rotatex, int yval,
      double gam, double perc, byte[] outrgb24, int wid, int ht,
      boolean flipx, boolean flipy) {
    int red;
    int green;
    int blue;
    int hue;
    int sat;
    int bri;
    int dlen = bytepix.length;
    int cntr = 0;
    int sat2 = 0;
    float hsb[] = new float[3];
    int mini = (int) (1.0 / (1.0 / (perc / 50.0 * 0.9 + 0.1)) * 20 + .5) - 2;
    int rgb;
    int k;
    int p;
    int q;
    int ind;

    for (int i = 0; i < dlen; i += 3) {
      // inverted components; the source bytes are left unchanged
      p = ((byte) (255 - bytepix[i + 2]) & 0xff) >> 2;
      q = ((byte) (255 - bytepix[i + 1]) & 0xff) >> 2;
      rgb = ((byte) (255 - bytepix[i]) & 0xff) >> 2;

      // Inverted white (255,255,255) packs to index 0, and inverted black to 262143.
      ind = (int) (p + q * 64 + rgb * 4096);

      hue = RGB2Hue[ind];
      sat = RGB2Sat[ind];
      bri = RGB2Bri[ind];

      hue = Math.floorMod(hue + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = sat;
        sat2 = (int) (sat + sat * ((-0.00000017876 * f * f * f
            + 6.8459E-5 * f * f - 0.0019117 * f + 0.00020833) * (yval - 50) / 50.0));
        if (sat2 > 255) {
          sat2 = 255;
        }
        if (sat2 < 0) {
          sat2 = 0;
        }
      } else {
        sat2 = sat;
      }
      k = (hue >> 2) + (sat2 >> 2) * 64 + (bri >> 2) * 4096;
      red = HSB2Red[k];
      green = HSB2Green[k];
      blue = HSB2Blue[k];
      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastrecpgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastrecpgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastrecpgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }

  /**
   * Non-caching lower-half rotate straight from the pixel bytes, leaving bytepix unchanged and
   * writing through contrastrecpgamma.
   */
  public static void RotateY0_50(byte[] bytepix, int rotatex, int yval,
      double gam, double perc, byte[] outrgb24, int wid, int ht,
      boolean flipx, boolean flipy) {

    int hue;
    int sat;
    int bri;
    int dlen = bytepix.length;
    int cntr = 0;
    int sat2 = 0;
    float hsb[] = new float[3];
    int mini = (int) (1.0 / (1.0 / (perc / 50.0 * 0.9 + 0.1)) * 20 + .5) - 2;
    int blue;
    int green;
    int red;
    int rgb;
    int ind;
    int q;
    int p;
    int k;

    for (int i = 0; i < dlen; i += 3) {
      // q, rgb and p swap roles compared with other methods, but the packing is the same: byte i+2
      // is the low part, byte i+1 the middle and byte i the high part.
      q = (bytepix[i + 2] & 0xff) >> 2;
      rgb = (bytepix[i + 1] & 0xff) >> 2;
      p = (bytepix[i] & 0xff) >> 2;
      ind = (int) (q + rgb * 64 + p * 4096);

      hue = RGB2Hue[ind];
      sat = RGB2Sat[ind];
      bri = RGB2Bri[ind];
      // Wrapping modulo 255 keeps the rotated hue in 0..254, so hue>>2 stays within 0..63 of the
      // HSB index.
      hue = Math.floorMod(hue + rotatex, 255);

      if ((yval <= 48) || (yval >= 53)) {
        double f = sat;
        sat2 = (int) (sat + sat * ((-0.00000017876 * f * f * f
            + 6.8459E-5 * f * f - 0.0019117 * f + 0.00020833) * (yval - 50) / 50.0));
        if (sat2 > 255) {
          sat2 = 255;
        }
        if (sat2 < 0) {
          sat2 = 0;
        }
      } else {
        sat2 = sat;
      }
      k = (hue >> 2) + (sat2 >> 2) * 64 + (bri >> 2) * 4096;
      red = HSB2Red[k];
      green = HSB2Green[k];
      blue = HSB2Blue[k];
      Color clr = new Color(red, green, blue);
      if (flipx) { // flip along horizontal axis
        int ii = i / 3;
        int lin = ii / wid;
        ii = wid - 1 - (ii - lin * wid);
        // if flip x and y then row counts backwards
        if (flipy) {
          lin = ht - 1 - lin;
        }
        contrastrecpgamma.ContrastPixel((ii + wid * lin) * 3, outrgb24, clr, gam,
            perc, mini);
      } else { // not flipping along horizontal axis
        if (flipy) { // but flipping along vertical axis - row counts backwards
          int ii = i / 3;
          int lin = ii / wid;
          contrastrecpgamma.ContrastPixel((ii - lin * wid + wid * (ht - 1 - lin)) * 3,
              outrgb24, clr, gam, perc, mini);
        } else { // not flipping along either axis - standard plot
          contrastrecpgamma.ContrastPixel(i, outrgb24, clr, gam, perc, mini);
        }
      }

      cntr += 1;
    }
  }
}
