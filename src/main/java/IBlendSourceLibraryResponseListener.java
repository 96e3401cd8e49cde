/*
 * Declares callbacks matching the library requests: an image-name list for a set, URLs for single
 * or batched thumbnail, edit, print and screen images, and notice that an image was kept. Only the
 * single edit-image callback also carries a JProgressDialog.
 */
import java.net.URL;

public interface IBlendSourceLibraryResponseListener
{

	public void ImageListRetrieved(String setName, String[] imageList) ;
	public void ThumbnailImageRetrieved(String setName, String imageName, URL image);
	public void ThumbnailImagesRetrieved(String[] imageNames, URL[] images);
	public void EditImageRetrieved(String imageName, URL image, JProgressDialog pd);
	public void EditImagesRetrieved(String[] imageNames, URL[] images);
	public void PrintImageRetrieved(String imageName, URL image);
	public void PrintImagesRetrieved(String[] imageNames, URL[] images);
	public void ScreenImageRetrieved(String imageName, URL image);
	public void ScreenImagesRetrieved(String[] imageNames, URL[] images);
	public void ImageKept(String imageName);

}
