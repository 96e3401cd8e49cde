/**
 * class ImageDispatcherRequest
 * 
 * @note This class provides basic data image dispatching
 *       Extends DispatcherRequest class
 */
 class ImageDispatcherRequest extends DispatcherRequest { 
	/**
	 * Fields are public final and assigned once in the constructor; no null check is made on
	 * ImageInfo or SetName.
	 */
	public final int ImageRequestType;
	public final String SetName;
	public final SourceInfo ImageInfo;
	/**
	 * constructer
	 * @NOTE requires the dispatcher caller, an image request type, image sourceinfo object and set name
	 */
	public ImageDispatcherRequest(String DispatchCaller, int ImageRequestType, SourceInfo ImageInfo, String SetName ) {
		super(DISPATCHER_REQUEST_IMAGE,DispatchCaller);		
		this.ImageRequestType = ImageRequestType;
		this.ImageInfo = ImageInfo;
		this.SetName = SetName;
	 }
}
