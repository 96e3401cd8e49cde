/**
 * class ImageSetDispatcherRequest
 * 
 * @note This class provides basic data Image set dispatching
 *       Extends DispatcherRequest class
 */
class ImageSetDispatcherRequest extends DispatcherRequest { 
	public final SourceSetInfo ImageSetInfo;
	/**
	 * constructer
	 * @NOTE requires the dispatcher caller and the set list of images
	 */
	public ImageSetDispatcherRequest(String DispatchCaller,SourceSetInfo ImageSetInfo ) {
		super(DISPATCHER_REQUEST_IMAGESET,DispatchCaller);	
		// Stored as given without a null check; the final field cannot be reassigned.
		this.ImageSetInfo = ImageSetInfo;
	 }
}
