import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 *	Holds one scale ratio. Used as a data type for the scale ratio combo box and delivers the
 * scaling factors for the image being edited.
 */
public class ScaleRatio
{
/**
 * A label that is used to display this ratio in the scale combo box and other places.
 * For example, when this scale is 2/3 the label may be "66%".
 */
	public String Name;

/**
 * An AffineTransform object where this ScaleRatio object holds the transform type for
 * this scale.
 */
	public AffineTransform TransformType;

/**
 * An AffineTransformOp object where this ScaleRatio object holds the transform operation
 * type for this scale.
 */
	public AffineTransformOp TransformOpType;

/**
 * A public static final short constant assigned to IdentityRatioKey to
 * denote a ScaleFactor value smaller than 1.0 (100%).
 * Logically, this state indicates value for a "zoom out" or scale smaller.
 */
	public final static short SCALERATIOKEY_SMALLER = -1;

/**
 * A public static final short constant assigned to IdentityRatioKey to
 * denote a ScaleFactor value identical to 1.0
 * Logically, this state indicates no difference in scale.
 */
	public final static short SCALERATIOKEY_IDENTITY = 0;

/**
 * A public static final short constant assigned to IdentityRatioKey to
 * denote a ScaleFactor value larger than 1.0 (100%)
 * Logically, this state indicates value for a "zoom in" or scale larger.
 */
	public final static short SCALERATIOKEY_LARGER = 1;

/**
 * An keyword field that indicate the relation between this ratio and 100%.
 * The possible values of this field are SCALERATIOKEY_SMALLER,
 * SCALERATIOKEY_IDENTITY and SCALERATIOKEY_LARGER and it will be valued in
 * accordance with scale to 1.0(100%)
 */
	public int IdentityRatioKey;

/**
 * A scale factor measured to 1.0(100%).
 * This is the floating point value of the scale being held.
 */
	public double ScaleFactor;

/**
 * No argument constructor. Default constructor sets the object to be in state
 * representing 100% scale factor (1.0).
 * The default constructor set the AffineTransform TransformType member
 * to contain a identity affine transform using the setToIdentity() method
 * of the AffineTransform class. The ScaleFactor is set to 1.0 and the IdentityRatioKey
 * is set to SCALERATIOKEY_IDENTITY
 */
	public ScaleRatio()
	{
		// set the Name label string
		Name = "100%";
		// set the ScaleFactor to 1.0
		ScaleFactor = 1.0;
		// Construct default AffineTransform object nd set it to be an identity transform
		TransformType = new AffineTransform();
		// A new AffineTransform already starts as identity; this gives the same state that
		// ScaleRatio(1.0, "100%") would build.
		TransformType.setToIdentity();
		// build an AffineTransformOp operator using the TransformType handler
		// set this operator to be for nearest neighbor interpolation using rendering hint constant:
		// AffineTransformOp.TYPE_NEAREST_NEIGHBOR
		TransformOpType = new AffineTransformOp(TransformType,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		// set the IdentityRatioKey
		IdentityRatioKey = SCALERATIOKEY_IDENTITY;
	}


/**
 * Construct the object to hold the scale factor given the double type scale
 * factor value. This constructor defaults the scale factor label by adjusting
 * the scale factor value to hold a "%" character to form a percents value (i.e. "23.456%")
 * @param double dbl_scale_factor the double typed scale factor measured to 1.0
 */
	public ScaleRatio(double dbl_scale_factor)
	{
		// build the default label by adjusting the value used to %
		// Construct label in percents
		this(dbl_scale_factor,String.valueOf(dbl_scale_factor*100)+"%");
	}

/**
 * Construct the object to hold the scale factor and the label string given. 
 * This constructor allows dynamiv adjustment of scales to include scale factor and label
 * data. 
 * @param double dbl_scale_factor the double typed scale factor measured to 1.0
 * @param String label a String type label that will be assigned for this scale ratio 
 */
	public ScaleRatio(double dbl_scale_factor, String label)
	{
		// set the label
		Name = label;
		// set the ScaleFactor
		ScaleFactor = dbl_scale_factor;
		// construct an AffineTransform based on initialized scale factors
		TransformType = new AffineTransform(ScaleFactor,0,0,ScaleFactor,0,0);
		// construct an affine transform operator using this type and set it
		// to nearest neighbor interpolation
		TransformOpType = new AffineTransformOp(TransformType,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		// set the IdentityRatioKey. for that purpose check the scale factor value
		IdentityRatioKey = ((dbl_scale_factor < 1.0) ? (SCALERATIOKEY_SMALLER) : 
									((dbl_scale_factor == 1.0) ? (SCALERATIOKEY_IDENTITY) : (SCALERATIOKEY_LARGER))); 
	}

/**
 * Construct the object to hold percent based scale factor given the integer percents
 * (i.e. 23%). 
 * This constructor defaults the scale factor label by setting the int number holds the
 * percent number suffixed with a "%" character 
 * @param int percent the int typed percent which is the scale factor
 */
	public ScaleRatio(int percent)
	{
		// build the default label by adjusting the value used to %
		this(percent/100.0f,String.valueOf(percent)+"%");
	}

	/**
	 * This handler makes an scale view from a source image and view size return as a 
	 * buffered image. It builds a resampled buffered image from the source image,
	 * assuming 3 bytes per pixel.
	 * The source image never change.
	 */
	public BufferedImage BuildScaledView(Point2D.Double Source_image_size, BufferedImage Source_image)
	{
		// Source_image_size must equal the real size of Source_image, and that image must be
		// byte-backed with 3 bytes per pixel in rows of width*3 bytes. The offsets below are
		// computed from the size, not read from the raster.
		BufferedImage  OutputImage = null;

		int iSourceImageWidth = (int)Source_image_size.x;
		int iSourceImageHeight = (int) Source_image_size.y;
		// Scaled sizes are truncated, e.g. width 101 at factor 0.5 gives 50. A factor small enough
		// to give 0 makes the BufferedImage constructor throw IllegalArgumentException.
		int iScaledWidth = (int)(iSourceImageWidth*ScaleFactor);
		int iScaledHeight = (int)(iSourceImageHeight*ScaleFactor);

/**
 * 
 * Here we use simple resampling by taking images from the source image without
 * using interpolation algorithms like bicubic or so
 * The structure of the code:
 * for (int y=0;y<iScaledHeight;y++)
 * {
 * 		for (int x;x<iScaledWidth;x++)
 * 		{
 * 			copy to scaled image the pixel at 
 * 			scaled_image[x,y] its value from  original_image[x/size_factor,y/size_factor]
 * 		}
 * }
 */



		int iSourceBytesPerRow = iSourceImageWidth*3;
		// TYPE_3BYTE_BGR rows are packed as width*3 bytes, so this stride matches the array of the
		// image created below.
		int iTargetBytesPerRow = iScaledWidth*3;
		int iSourceRowOffset = 0;
		int iTargetRowOffset = 0;
		int iSourceSourceColOffset = 0;
		int iTargetSourceColOffset = 0;
		int iSourceColOffset = 0;
		int iTargetColOffset = 0;

		// Create BufferedImage TYPE_3BYTE_BGR
		// Get conventional data buffer byte array of the source and scaled images
		OutputImage = new BufferedImage(iScaledWidth,
											iScaledHeight,
											BufferedImage.TYPE_3BYTE_BGR);

		// Bytes are copied unchanged, so the result is correct BGR only when the source keeps its
		// 3 bytes in that order. A raster not backed by DataBufferByte makes this cast throw
		// ClassCastException.
		byte[] Source_data_buffer_array = ((DataBufferByte) Source_image.getRaster().getDataBuffer()).getData();
		byte[] Scaled_data_buffer_array = ((DataBufferByte) OutputImage.getRaster().getDataBuffer()).getData();

		// loop over all the pixels in the source image and copy to the
		// scaled image thru mapping of source to target pixels. the mapping 
		// here is done assuming buffer byte arrays 
		for (int y=0;y<iScaledHeight;y++)
			{
			// start row buffer offset within source image 
			iSourceRowOffset = iSourceBytesPerRow*(int)(y/ScaleFactor);
			// start target row offset
			iTargetRowOffset = iTargetBytesPerRow*y;

			// Source indexes are truncated: at factor 2, target columns 0 and 1 both read source
			// column 0; at 0.5, column 3 reads column 6. Since x < width*factor, x/factor stays
			// below the source width.
			for (int x=0;x<iScaledWidth;x++)
				{
				// source x*3 offset
				iSourceColOffset = 3*(int)(x/ScaleFactor);
				// target x*3 offset inside the row
				iTargetColOffset = 3*x;

				// copy a set of 3 bytes (by 3 bytes) for each iteration.

				System.arraycopy(Source_data_buffer_array,
					 iSourceRowOffset + iSourceColOffset, // source start offset
                     Scaled_data_buffer_array,
                     iTargetRowOffset + iTargetColOffset, // target start offset
                     3); // length of copy in bytes 
				}	
			}

		// return the scaled image
		return(OutputImage);
	}

	/**
	 * This variant reuses the given scaled image to store the updated scale instead of
	 * creating a new one, when its size matches the current scale size. Otherwise it
	 * falls back to BuildScaledView(Point2D.Double,BufferedImage).
	 * Note: this version only reuses the given Scaled image BOl
	 */
	public BufferedImage BuildScaledView(Point2D.Double Source_image_size, BufferedImage Source_image, BufferedImage Scaled_image_BOl)
	{
	System.out.println("Updating Scale View");
	BufferedImage  OutputImage = null;

	int iSourceImageWidth = (int)Source_image_size.x;
	int iSourceImageHeight = (int) Source_image_size.y;
	// Sizes use the same truncation as the two-argument method, so the size check below matches
	// what that method would create.
	int iScaledWidth = (int)(iSourceImageWidth*ScaleFactor);
	int iScaledHeight = (int)(iSourceImageHeight*ScaleFactor);

	// check that the given Scaled BOl image is the same size as current scale size in the context
	// of the source image. otherwise we need to create new BOl and we can apply BuildScaledView(Point2D.Double,BufferedImage)
	// to the source image BOl
	if(Scaled_image_BOl.getWidth() != iScaledWidth || Scaled_image_BOl.getHeight() != iScaledHeight)
	{
		// Here a new image is returned and Scaled_image_BOl is left untouched, so callers must
		// keep the returned image rather than the one they passed in.
		return(BuildScaledView(Source_image_size, Source_image));
	}
		// The biggest differences in this method with respect to the other BuildScaledView method is 
		// that you don't have to create the Scaled image BOl and the raster contained in it but 
		// instead you reuse the image object sent.
		System.out.println("Scaling View");

/**
 *  Here we use simple reample by taking images from the source image without
 * using interpolation algorithms like bicubic or so
 * The structure of the code:
 * for (int y=0;y<iScaledHeight;y++)
 * {
 * 		for (int x;x<iScaledWidth;x++)
 * 		{
 * 			copy to scaled image the pixel at 
 * 			scaled_image[x,y] its value from  original_image[x/size_factor,y/size_factor]
 * 		}
 * }
 */



		int iSourceBytesPerRow = iSourceImageWidth*3;
		int iTargetBytesPerRow = iScaledWidth*3;
		int iSourceRowOffset = 0;
		int iTargetRowOffset = 0;
		int iSourceSourceColOffset = 0;
		int iTargetSourceColOffset = 0;
		int iSourceColOffset = 0;
		int iTargetColOffset = 0;

		// Get conventional data buffer byte array of the source and scaled images

		byte[] Source_data_buffer_array = ((DataBufferByte) Source_image.getRaster().getDataBuffer()).getData();
		// Only width and height were checked, so Scaled_image_BOl must also be byte-backed with 3
		// bytes per pixel and rows of width*3 bytes. Its old contents need no clearing, because
		// every target pixel is overwritten below.
		byte[] Scaled_data_buffer_array = ((DataBufferByte) Scaled_image_BOl.getRaster().getDataBuffer()).getData();

		// loop over all the pixels in the source image and copy to the
		// scaled image thru mapping of source to target pixels. the mapping 
		// here is done assuming buffer byte arrays 
		for (int y=0;y<iScaledHeight;y++)
			{
			// start row buffer offset within source image 
			iSourceRowOffset = iSourceBytesPerRow*(int)(y/ScaleFactor);
			// start target row offset
			iTargetRowOffset = iTargetBytesPerRow*y;

			// Same nearest-pixel mapping as the two-argument method, so both give identical pixels
			// for the same source and factor.
			for (int x=0;x<iScaledWidth;x++)
				{
				// source x*3 offset
				iSourceColOffset = 3*(int)(x/ScaleFactor);
				// target x*3 offset inside the row
				iTargetColOffset = 3*x;

				// copy a set of 3 bytes (by 3 bytes) for each iteration.

				System.arraycopy(Source_data_buffer_array,
					 iSourceRowOffset + iSourceColOffset, // source start offset
                     Scaled_data_buffer_array,
                     iTargetRowOffset + iTargetColOffset, // target start offset
                     3); // length of copy in bytes 
				}
			}


	// return the given image updated because it is reused.
	return(Scaled_image_BOl);
	}
}
