/**
 * Carries a request type and session ID, which are fixed at construction. It also holds a status
 * that starts valid and can only be set invalid. The constants group status codes, a quit code,
 * request kinds and image request purposes.
 */
class DispatcherRequest
{

    public static final int DISPATCHER_REQUEST_STATUS_VALID = 0;
    public static final int DISPATCHER_REQUEST_STATUS_INVALID = 1;

    public static final int DISPATCHER_REQUEST_QUIT = -1;

    public static final int DISPATCHER_REQUEST_IMAGE  = 1;
    public static final int DISPATCHER_REQUEST_IMAGES = 2;
    public static final int DISPATCHER_REQUEST_IMAGESET = 0;

    public static final int DISPATCHER_IMAGE_REQUEST_EDIT = 1;
    public static final int DISPATCHER_IMAGE_REQUEST_PRINT = 2;
    public static final int DISPATCHER_IMAGE_REQUEST_SCREEN = 3;
    public static final int DISPATCHER_IMAGE_REQUEST_THUMBNAIL = 0;

    public final int RequestType;
    public final String SessionID;

    /**
     * Volatile, with synchronized accessors, so an Invalidate on one thread is seen by isValid on
     * another.
     */
    private volatile int CurrentStatus;

    public DispatcherRequest(int requesttype, String sessionid)
    {
	RequestType = requesttype;
	SessionID = sessionid;
	CurrentStatus = DISPATCHER_REQUEST_STATUS_VALID;
    }

    public synchronized boolean isValid()
    {
	if (CurrentStatus == DISPATCHER_REQUEST_STATUS_VALID) {
	    return true;
	} else {
	    return false;
	}
    }

    public synchronized void Invalidate()
    {
	CurrentStatus = DISPATCHER_REQUEST_STATUS_INVALID;
    }

}
