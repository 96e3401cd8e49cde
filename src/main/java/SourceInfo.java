import java.io.File;

/** 
 *	This object maintains one source info including any needed cached images for the source.
 * This object is referred in hash tables with the file name (full file name) or source name.
 */
public class SourceInfo
{
/**
 * Maintain the source full name (including the path if any) as given from the source set obtained.
 */
	final public String FullName;
/**
 * Contained thumbnail image path. 
 */
	private File ThumbnailImage = null;
/**
 * Contained edit sized image path. 
 **/
	private File EditImage = null;
/**
 * Contained print image path. 
 **/
	private File PrintImage = null;
/**
 * Contained screen sized image path. 
 **/
	private File ScreenImage = null;
/**
 * Creates the new object for the source name specified.
 * @param the source name
 */
	public SourceInfo(String SourceDisplayName)
	{
		// FullName is final and equals the key the set uses in its lookup table, so it cannot
		// drift from that key.
		FullName = SourceDisplayName;
	}

/**
 * Set the thumbnail file for this source.
 * @param the PathFileObject the file object, may be null.
 */
	public synchronized void setThumbnailPath(File PathFileObject)
	{
		// Setters and getters share the object lock, so a path set on one thread is visible to
		// readers on another. Null clears it.
		ThumbnailImage = PathFileObject; // simply set the file path.
	}


/**
 * Gets the thumbnail file path of this source.
 * @return File the file object containing the path to image or null if not set.
 */
	public synchronized File getThumbnailPath()
	{
		return(ThumbnailImage); // simply return the one file object.

	}

/**Set the edit file for this source.
 * @param the PathFileObject the file object, may be null.
 */
	public synchronized void setEditPath(File PathFileObject)
	{
		EditImage = PathFileObject; // simply set the file path.
	}

/**Gets the edit file path of this source.
* @return File the file object containing the path to image or null if not set.
*/
	public synchronized File getEditPath()
	{
		return(EditImage); // return the edit image file object.
	}

}
