/*
 * Builds sets of binary brush shapes and, for each shape, lists of pixel offsets that a stroke
 * touches. BuildBlendBrushes scales a 71-pixel reference square by each given transform.
 * BuildBlendBrushScaleSet then runs two coefficient sets, and BuildBlendBrushSet paints fifteen
 * shapes in turn into one shared binary image. The private constructor reads each shape as soon as
 * it is painted. For each blur step it scales and centres the shape, then asks buildLeadingEdge
 * for nine offset lists, one per move direction. The next shape overwrites the shared image, so
 * each brush must be built before the next paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.ArrayList;

public class BlendBrush
{
    /**
     * Indexed [dx+1][dy+1][blur step]; each entry holds the offsets for that move direction and
     * the coefficient of that step.
     */
    BlendBrushComponent[][][] BlendBrushComponents;
    BufferedImage BlendBrushImage;
    /**
     * Width of the reference area in pixels, taken from the transformed reference size.
     */
    int BlendBrushSize;

    /**
     * Returns one entry per transform in trans, each indexed [coefficient set][shape]; an empty
     * trans gives an empty result.
     */
    public static BlendBrush[][][] BuildBlendBrushes(
        //Multiplier applied to the brush sample point offsets
        int ColSpan,
        Dimension ImageSize,
        AffineTransform[] trans,
        File PS2keyFile,JProgressDialogModeless progress)
    {
        Point2D.Double trRef = new Point2D.Double();
        Point2D.Double ImageDim=new Point2D.Double();
        Point2D.Double trRefSize=new Point2D.Double();
        Point2D.Double trRefImageDim=new Point2D.Double();
        BlendBrush[][][] BlendBrushes=new BlendBrush[trans.length][][];
        // Edge of the reference square before the transforms; it matches the largest disc
        // diameter, 71, in BuildBlendBrushSet.
        int refSize=71;

        System.out.println("reference size = "+refSize);
        trRefSize.setLocation(refSize, refSize);
        ImageDim.setLocation(ImageSize.width, ImageSize.height);

        for (int i = 0; i < trans.length; i++) {
          // transform the reference brush size and the image size with the same transform
          trans[i].transform(trRefSize, trRef); // new size trref
          // The same transform applied to the image size gives the row length that the constructor
          // uses for image offsets.
          trans[i].transform(ImageDim, trRefImageDim);
          // The binary canvas takes the truncated transformed reference size, so a 0.5 scale turns
          // the point (71,71) into (35.5,35.5) and a 35 by 35 canvas.
          BufferedImage imgsrc = new BufferedImage( (int) trRef.x, (int) trRef.y,
                                                   BufferedImage.TYPE_BYTE_BINARY);
          BlendBrushes[i] = BuildBlendBrushScaleSet(ColSpan, trRefImageDim, trRef,
                                                    imgsrc,
                                                    PS2keyFile, progress);
          imgsrc=null;
        }
        trRef = null;
        ImageDim=null;
        trRefSize=null;
        trRefImageDim=null;

        return BlendBrushes;
    }


    /**
     * Returns two brush sets: index 0 uses the single coefficient 127 and index 1 uses seven blur
     * steps.
     */
    private static BlendBrush[][] BuildBlendBrushScaleSet(
        //Multiplier applied to the brush sample point offsets
        int ColSpan,
        Point2D.Double ImageSize,
        Point2D.Double trRefSize,
        BufferedImage BufBrush,
        File PS2keyFile,JProgressDialogModeless progress
        )
    {
        //Scaling steps applied to the brush shape.
        AffineTransform[] trans = new AffineTransform[] {
            new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f), new
            AffineTransform( .8, 0.0,
                            0.0, .8, 0.0, 0.0),
            new AffineTransform( .7, 0.0, 0.0, .7, 0.0, 0.0),
            new AffineTransform( .6, 0.0, 0.0, .6, 0.0, 0.0),
            new AffineTransform( .5, 0.0, 0.0, .5, 0.0, 0.0),
            new AffineTransform( .4, 0.0, 0.0, .4, 0.0, 0.0),
            new AffineTransform( .3, 0.0, 0.0, .3, 0.0, 0.0),
            new AffineTransform( .2, 0.0, 0.0, .2, 0.0, 0.0)
        };
        //Blend coefficients, one per blur step.
        byte[][] Coefficients = new byte[][] {
            {
            127},
            {
            12, 25, 38, 50, 76, 101, 127}
        };

        System.out.println("Building Brushes using colspan = " +
                           (int) ColSpan +
                           " ImageSize = " +
                           ImageSize.x + ":" +
                           ImageSize.y + ":" +
                           " BrushSize = " +
                           trRefSize.x + ":" +
                           trRefSize.y
            );

        // The constructor reads one scale per coefficient, so no coefficient set may be longer
        // than the eight scales listed above.
        BlendBrush[][] Brushes = new BlendBrush[Coefficients.length][];

        for (int i = 0; i < Coefficients.length; i++) {
          // for every coefficient set
          Brushes[i] = BuildBlendBrushSet(
              ColSpan, ImageSize, trRefSize, BufBrush,
              trans, Coefficients[i], PS2keyFile);
          if (progress!=null) progress.SetText("Finalising user interface...");
        }
        return Brushes;
    }


    /**
     * Returns fifteen brushes: indices 0 to 2 are discs, then twelve ellipses ordered by angle and
     * then by size, so an ellipse lands at 3 + angle*3 + size.
     */
    private static BlendBrush[] BuildBlendBrushSet(
        //Multiplier applied to the brush sample point offsets
        int ColSpan,
        Point2D.Double ImageSize,
        Point2D.Double trRefSize,
        BufferedImage bufBrush,
        AffineTransform[] Transform,
        byte[] Coefficient,
        File PS2keyFile)
    {
        float[] sizes = new float[] {
            1, 0.4f, 0.1f} ;

        double[] diameters = new double[] {
            71, 29, 13};
        // Ellipse angles in radians: 0, 45 degrees, -45 degrees and 90 degrees.
        float[] theta = {0, (float)(Math.PI/4D), (float)-(Math.PI/4D), (float)(Math.PI/2D)};
        ArrayList buildBrushes=new ArrayList();
        BlendBrush brush = null;
        Graphics2D shapeGraphics = null;
        //matrix for resetting
        AffineTransform M0;
        M0 = new AffineTransform();
        M0.setToIdentity();
        // Centre of the reference area; with width 71 this is 35.
        int xo = (int) (trRefSize.x * .5);
        int yo = (int) (trRefSize.y * .5);
        int W = (int) trRefSize.x;
        int H = (int) trRefSize.y;
        // One Graphics draws on the shared bufBrush; each pass clears it to black and paints the
        // shape white, which the binary raster reads as sample 1.
        shapeGraphics = bufBrush.createGraphics();

        for (int size = 0; size < sizes.length; size++) {
          shapeGraphics.setColor(Color.black);
          shapeGraphics.fillRect(0, 0, W, H);
          shapeGraphics.setColor(Color.white);

            double width;  double height;
            // For size 2 the diameter is 3, not diameters[2].
            if (size<2) { //various sizes.
                width=diameters[size]; height=diameters[size];

            }
            else { width=3; height=width; }
           // With width 71 and centre 35 the disc covers x 0 to 70, filling the whole reference
           // area.
           shapeGraphics.fillOval(xo - (int) (width*.5), yo - (int) (height*.5),
                        (int) width, (int) height);

          // The constructor copies bufBrush into its own images straight away, so redrawing
          // bufBrush on the next pass leaves this brush unchanged.
          brush = new BlendBrush(ColSpan, ImageSize, trRefSize, bufBrush,
                               Transform, Coefficient, PS2keyFile);
          buildBrushes.add(brush);

        } //next brush width/... size

      for (int angle = 0; angle < theta.length; angle++) //for angle
            for (int size = 0; size < sizes.length; size++) {

                shapeGraphics.setColor(Color.black);
                shapeGraphics.fillRect(0, 0, W, H);
                shapeGraphics.setColor(Color.white);
                // Rotation about the centre: translate there, rotate by theta and translate back,
                // so the ellipse turns in place.
                shapeGraphics.translate(xo, yo);
                shapeGraphics.rotate(theta[angle]);
                shapeGraphics.translate(-xo, -yo);
                double length = diameters[size];
                double breadth = diameters[size];
                // The ellipse is a quarter as tall as it is long and centred on (xo, yo); for
                // diameter 71 it is 71 by 17, with its top edge 8 above the centre.
                shapeGraphics.fillOval(xo - (int) (length * .5),
                            yo - (int) (breadth * .125),
                            (int) length, (int) (breadth * .25));
                // Resets the rotation before the next pass; without it the next fillRect and
                // ellipse would be rotated again on top of this angle.
                shapeGraphics.setTransform(M0);
                brush =
                    new BlendBrush(ColSpan, ImageSize, trRefSize,
                                   bufBrush, Transform, Coefficient,
                                   PS2keyFile);
                buildBrushes.add(brush);

            }
        BlendBrush[] Brushes = new BlendBrush[buildBrushes.size()];

        buildBrushes.toArray(Brushes);
        M0 = null;
        shapeGraphics = null;

        return Brushes;
    } // end buildbrushset.

    /**
     * Scales the shape once per blur step, so Coefficient.length must not exceed Transform.length,
     * and fills BlendBrushComponents for all nine move directions of each step.
     */
    private BlendBrush(
        //Multiplier applied to the brush sample point offsets
        int ColSpan,
        Point2D.Double ImageSize,
        Point2D.Double trRefSize,
        BufferedImage ImageSource,
        AffineTransform[] Transform,
        byte[] Coefficient,
        File PS2keyFile
        )
    {
        BufferedImage tempImage=null, tempSrcImage=null;
              Point2D.Double newSize=new Point2D.Double();

      System.out.println("Brush blur steps = " + Coefficient.length);

        // Same size as the source, in ABGR; it is handed to BlendDisplayBrushImage once per step.
        BlendBrushImage =
        new BufferedImage(ImageSource.getWidth(), ImageSource.getHeight(),BufferedImage.TYPE_4BYTE_ABGR);

        WritableRaster brushImageRaster = BlendBrushImage.getRaster();

        //assign linearized brushes
        BlendBrushComponents = new BlendBrushComponent[3][3][Coefficient.length];
        WritableRaster borderedRaster = null;

        // Scratch list handed to buildLeadingEdge and cleared after each call; each component
        // copies it into its own array, so clearing leaves built components intact.
        ArrayList offsetList=new ArrayList();
        int refW = (int) trRefSize.x;
        int refH = (int) trRefSize.y;
        BlendBrushSize = refW;
        int brushRowStep, imageRowStep;
        // Steps per row: for a 71-wide brush with ColSpan 4, one row down is 284 in the brush
        // buffer and ImageSize.x*4 in the image buffer.
        brushRowStep = (int) trRefSize.x * ColSpan;
        imageRowStep = (int) ImageSize.x * ColSpan;
        for (int i = 0; i < Coefficient.length; i++) { //forall blur steps
          // For scale 0.8 and reference 71, newSize becomes 56.8, truncated to 56.
          Transform[i].transform(trRefSize, newSize);
          int newW = (int) newSize.x;
          int newH = (int) newSize.y;

          // The scaled shape is drawn offset by half the shrink, here (71-56)*0.5 truncated to 7,
          // so its centre stays near the reference centre.
          tempSrcImage = new BufferedImage(ImageSource.getWidth(),
              ImageSource.getHeight(),
              BufferedImage.
              TYPE_BYTE_BINARY);
          //scaled brush shape, centred in the reference area
          tempSrcImage.createGraphics().drawImage(ImageSource, new
              AffineTransformOp(
              Transform[i],
              AffineTransformOp.TYPE_NEAREST_NEIGHBOR),
                                                  (int) ((refW -
              newW) * .5), (int) ( (refH -
                                               newH) * .5));
          WritableRaster scaledRaster = tempSrcImage.getRaster();

          //copy with a one pixel border around the brush shape
          tempImage = new BufferedImage((int) trRefSize.x + 2,
              (int) trRefSize.y + 2, BufferedImage.TYPE_BYTE_BINARY);
          // Drawing at (1,1) into a canvas two pixels larger leaves a one-pixel black frame, which
          // gives the shape room to shift by one in any direction in buildLeadingEdge.
          tempImage.createGraphics().drawImage(tempSrcImage, null, 1, 1);
          borderedRaster = tempImage.getRaster();

          BlendDisplayBrushImage(brushImageRaster,
              scaledRaster, Coefficient[i]);
          // r and j run from 0 to 2 and give directions -1 to 1, the indices that
          // getBrushComponent expects.
          for (int r=0; r < 3; r++) {
                for (int j = 0; j < 3; j++) {
                    BlendBrushComponents[r][j][i] = buildLeadingEdge(r - 1, j - 1, borderedRaster, scaledRaster, offsetList, Coefficient[i], brushRowStep, ColSpan, imageRowStep);
                    offsetList.clear();
                }
          }
        }


    }



    //------------------------------------------------------------------------

    private void BlendDisplayBrushImage(WritableRaster raster, WritableRaster
                                       ras, float coef
        ) {
    }

    //Collects the brush points; for a non-zero direction (Xo, Yo) only the points
    //of the shifted shape that are not covered by the unshifted one.
    private BlendBrushComponent buildLeadingEdge(
            int Xo, int Yo,
            WritableRaster raster, WritableRaster ras,
            ArrayList matrix, byte c0,
            int brushRowStep,
            int colSpan, int imageRowStep) {
        // Half the unbordered size marks the centre, so offsets are measured from it; with width
        // 71, maxxo is 35 and bordered x 36 gives dx 0.
        int maxxo = (int) ( ( (ras.getWidth() / 2))), maxyo =
            (int) ( ( (ras.getHeight() / 2)));
        //brush shape shifted by (Xo, Yo) inside the bordered raster
        WritableRaster shifted = raster.createCompatibleWritableRaster();
        // Copies the unbordered shape to (1+Xo, 1+Yo); with Xo and Yo in -1..1 it stays inside the
        // raster that is two pixels larger, and at (0,0) it lines up with the bordered copy.
        shifted.setDataElements(1 + Xo, 1 + Yo, ras);
        int y, x;

        if (Xo == 0 && Yo == 0) {
            for (y = 0; y < (shifted.getHeight()); y++)
                for (x = 0; x < (shifted.getWidth()); x++) {
                    if (shifted.getSample(x, y, 0) == 1) {
                        // Stores dx, dy and two linear offsets, dx*colSpan + dy*row step, one for
                        // the brush buffer and one for the image buffer.
                        OffsetPoint outgoingExtension = new OffsetPoint(x - 1 - maxxo, y - 1 - maxyo,  (x - 1 - maxxo)*colSpan + (y - 1 - maxyo)*brushRowStep,  (x - 1 - maxxo)*colSpan + (y - 1 - maxyo)*imageRowStep);
                        matrix.add(outgoingExtension);
                    }
                }
        }
        else {
           for (y = 0; y < (shifted.getHeight());
                 y++)
                for (x = 0; x < (shifted.getWidth());
                      x++) {
                    // Binary samples are 0 or 1, so the sum is 1 only where the shifted shape is
                    // set and the unshifted one is not; 3 means both are set and 2 means only the
                    // old shape.
                    if ( (shifted.getSample(x, y, 0) + 2*raster.getSample(x,y,0) == 1)
                        ) {
                        // Subtracting Xo and Yo measures the point from the moved shape's centre,
                        // the same frame as the (0,0) list; with Xo 1, bordered x 72 gives dx 35.
                        OffsetPoint outgoingExtension = new OffsetPoint(x - 1 - Xo - maxxo, y - 1 - Yo - maxyo,  (x - 1 - Xo - maxxo)*colSpan + (y - 1 - Yo - maxyo)*brushRowStep,    (x - 1 - Xo - maxxo)*colSpan + (y - 1 - Yo - maxyo)*imageRowStep);
                        matrix.add(outgoingExtension);
                    }
                }
        }
        // matrix is only read here, into a new array, so the caller may clear it afterwards.
        return new BlendBrushComponent(matrix, c0);

    }

//=====================METHODS====================

    private BlendBrushComponent[][][] getBlendBrushComponents() {
      return BlendBrushComponents;
    }

    /**
     * Returns the per-step components for move direction (xStep-1, yStep-1); both indices must
     * be 0..2.
     */
    public BlendBrushComponent[] getBrushComponent(int xStep, int yStep) {
        return BlendBrushComponents[xStep][yStep];
    }

    public BufferedImage getImage()
    {
        return BlendBrushImage;
    }

    public int getBrushSize() {
    return BlendBrushSize;
  }
} //endclass
