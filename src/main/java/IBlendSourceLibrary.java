/*
 * Declares a library of source images grouped into named sets, with requests for thumbnail, edit,
 * print and screen versions of one image or several. These requests return nothing; the response
 * listener interface declares a matching callback for each kind.
 */
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public interface IBlendSourceLibrary
{
	public String[] GetSetList() ;
	public void GetImageList(String setName) throws Exception;
	public void GetThumbnailImage(String setName,String imageName) throws Exception;
	public void GetThumbnailImages(String setName,String[] imageNames) throws Exception;
	public void GetEditImage(String setName, String imageName) throws Exception;
	public void GetEditImages(String setName, String[] imageNames) throws Exception;
	public void GetPrintImage(String setName, String imageName) throws Exception;
	public void GetPrintImages(String setName, String[] imageNames) throws Exception;
	public void GetScreenImage(String setName, String imageName) throws Exception;
	public void GetScreenImages(String setName, String[] imageNames) throws Exception;
	/**
	 * KeepImage is the only image call that returns a value, a String, and it takes the image plus
	 * a list of start points.
	 */
	public String KeepImage(String setName, String imageName,BufferedImage image,ArrayList sStartPoints) throws Exception;
	public IBlendSourceLibraryResponseListener SetListener(IBlendSourceLibraryResponseListener listener) ;
	public BlendBrush[][][] GetBrushLibrary();
	public void close();
	
}
