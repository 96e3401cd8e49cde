import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
* Interface PhotoArtMaster Printer applications
*/
public interface IPrinterContainer extends IContainer {
	/**
	* method KeepImage
	*/
	public void KeepImage(BufferedImage Image,ArrayList KeepedImages);
	/**
	* method Close
	*/
	public void Close(BufferedImage Image,ArrayList KeepedImages);	
}
