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
		// request kind 0: image set
		super(0,DispatchCaller);	
		// Stored as given without a null check; the final field cannot be reassigned.
		this.ImageSetInfo = ImageSetInfo;
	 }
}
