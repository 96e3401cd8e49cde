/*
 * Bridges a caller to a native blend-source server, using a session folder and text messages built
 * from key=[value] fields, and hands set lists, thumbnails and edit images back through a
 * listener. Start saves the source image as keepbuffer.jpg and exchanges two messages to learn the
 * picture name and the set list. It then builds Library and starts two worker threads. Get
 * requests go to the request queue when data is missing; the consumer thread asks the server,
 * stores the resulting names or .png paths, and forwards the request to the dispatch queue. When
 * the data is already held, the request goes straight to the dispatch queue, whose thread calls
 * the listener unless the request was invalidated meanwhile.
 */
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalBlendSourceLibraryDispatcher implements IBlendSourceLibrary
{
    private static final int DISPATCHER_MESSAGE_VALID =  0;
    private static final int DISPATCHER_MESSAGE_INVALID = -1;
    /**
     * Entries of the server's output_buttons list. Start removes the keep entry from the set list
     * and moves the user entry to its end. KeepImage sends the keep entry as select_button.
     */
    private static final String DISPATCHER_KEEP_COMMAND = "9_T_keep";
    private static final String DISPATCHER_USER_COMMAND = "14_T_My Sources";

    private BlendSourceLibraryServer              ServerStub;
    private BlendSourceLibraryServerStub          Server;
    /**
     * Work for the consumer thread, and null until Start creates it; until then
     * QueueLibraryRequest refuses requests by returning false.
     */
    private List                                  RequestQueue;
    /**
     * Finished requests waiting for their listener call on the dispatcher thread. While it is null
     * before Start, QueueDispatchRequest drops requests without notice.
     */
    private List                                  DispatchQueue;
    private String                                SessionID;
    private File                                  SessionRootFolder;
    private File                                  SessionWorkingFolder;
    private String                                SourceImage;
    private IBlendSourceLibraryResponseListener   ResponseListener;
    private BlendSourceLibrary                    Library;
    private BlendBrush                            BrushLibrary[][][];
    /**
     * The request each worker is handling: LibraryRequest for the consumer, DispatchRequest for
     * the dispatcher. They are volatile so QueueLibraryRequest, running on another thread, sees
     * the current ones when it invalidates them. Each keeps its last value after its work ends.
     */
    private volatile DispatcherRequest            LibraryRequest = null;
    private volatile DispatcherRequest            DispatchRequest = null;
    private JProgressDialog                       ProgressDialog = null;
    /**
     * Held around every listener call, so callbacks never overlap. LibraryLock pairs with waits on
     * RequestQueue; DispatchLock pairs with waits on DispatchQueue and also guards Quiting.
     */
    private Object                                CallbackLock = null;
    private Object                                LibraryLock = null;
    private Object                                DispatchLock = null;
    /**
     * Set by close under DispatchLock; once it is true, QueueDispatchRequest adds nothing.
     */
    private boolean                               Quiting = false;
    private Thread                                DispatchThread = null;
    private Thread                                ConsumerThread = null;

    public LocalBlendSourceLibraryDispatcher(String sessionID, File sessionRootFolder, JProgressDialog progressDialog)
    {
        CallbackLock = new Object();
        LibraryLock = new Object();
        DispatchLock = new Object();
        ProgressDialog = progressDialog;
        SessionID = sessionID;
        SessionRootFolder = sessionRootFolder;
        // Files the server reports by bare name are resolved inside this folder, which is the
        // session ID under the root folder and is created if absent.
        SessionWorkingFolder = new File(SessionRootFolder,SessionID);
        if (!SessionWorkingFolder.isDirectory()) SessionWorkingFolder.mkdir();
        Server = new BlendSourceLibraryServerStub(sessionID, sessionRootFolder);
        if (!SessionWorkingFolder.isDirectory()) SessionWorkingFolder.mkdir();
    }

    public void Start
    (
        int designer_cols,
        int designer_rows,
        int prewrap_cols,
        int prewrap_rows,
        int print_cols,
        int print_rows,
        int screen_cols,
        int screen_rows,
        PhotoArtMasterImage sourceimage,
        IBlendSourceLibraryResponseListener responseListener
    )
        throws Exception
    {
        // Must run before any Get, Queue or close call, because it creates the queues, Library and
        // both threads those calls use.
        ResponseListener = responseListener;
        // The path is joined with a slash, while the server is given only the bare name
        // keepbuffer.jpg plus session_id and discdrive. KeepImage overwrites the same file.
        String source_image_raw = SessionWorkingFolder.toString() + "/keepbuffer.jpg";
        // Quality 1.0 with forced baseline tables keeps the server's copy as close to the source
        // as the JPEG encoder allows.
        JPEGEncodeParam parameters = JPEGCodec.getDefaultJPEGEncodeParam(sourceimage);
        parameters.setQuality(1.0f,true);
        FileOutputStream stream = new FileOutputStream(source_image_raw);
        JPEGCodec.createJPEGEncoder(stream,parameters).encode(sourceimage);
        stream.close();
        // Messages are space-separated key=[value] fields; each append closes the previous field's
        // bracket before it opens the next. This first message starts processing and sets the size
        // for each output kind, with fixed counts of positions, layers and buttons.
        String message = "";
        message += "startprocess=[yes] ";
        message += "session_id=[" + SessionID;
        message += "] discdrive=[" + SessionRootFolder.toString();
        message += "] imagename=[" + "keepbuffer.jpg";
        message += "] cols=[" + String.valueOf(designer_cols);
        message += "] rows=[" + String.valueOf(designer_rows);
        message += "] layered_cols=[" + String.valueOf(prewrap_cols);
        message += "] layered_rows=[" + String.valueOf(prewrap_rows);
        message += "] print_cols=[" + String.valueOf(print_cols);
        message += "] print_rows=[" + String.valueOf(print_rows);
        message += "] screen_cols=[" + String.valueOf(screen_cols);
        message += "] screen_rows=[" + String.valueOf(screen_rows);
        message += "] keep_aspect_ratio=[" + "no";
        message += "] number_positions=[9] number_layers=[3] number_buttons=[20]";
        message = Server.SendNativeServerMessage(message, true);
        // The output field names the server-side picture that every later select_picture field
        // refers to. The output_buttons field is sent back unchanged in the second message.
        SourceImage = Server.getInstruction(message,"output", false);
        String buttons = Server.getInstruction(message,"output_buttons", false);
        // The second message selects that picture with the whole button list. The output_buttons
        // of its reply is the set list offered to the user.
        message = "";
        message += "startprocess=[no] ";
        message += "session_id=[" + SessionID;
        message += "] discdrive=[" + SessionRootFolder.toString();
        message += "] select_picture=[" + SourceImage;
        message += "] select_button=[" + buttons;
        message += "]";
        message = Server.SendNativeServerMessage(message, true);
        String set_list = Server.getInstruction(message,"output_buttons", false);
        // Removes the keep entry together with the one character after it, taken as a separator.
        // With ';' as the separator, "A;9_T_keep;B;" becomes "A;B;".
        if (set_list.indexOf(DISPATCHER_KEEP_COMMAND) >= 0)
        {
            set_list = set_list.substring(0,set_list.indexOf(DISPATCHER_KEEP_COMMAND)) + 
                       set_list.substring(set_list.indexOf(DISPATCHER_KEEP_COMMAND) + DISPATCHER_KEEP_COMMAND.length() + 1);
        }
        // Cuts the user entry and its following separator, then appends the entry with no
        // separator. For example, "A;14_T_My Sources;B;" becomes "A;B;14_T_My Sources".
        if (set_list.indexOf(DISPATCHER_USER_COMMAND) >= 0)
        {
            set_list = set_list.substring(0,set_list.indexOf(DISPATCHER_USER_COMMAND)) + 
                       set_list.substring(set_list.indexOf(DISPATCHER_USER_COMMAND) + DISPATCHER_USER_COMMAND.length() + 1) +
                       DISPATCHER_USER_COMMAND;
        }
        System.out.println("SetList = " + set_list);
        // Each parsed entry becomes a set in Library, whose names GetSetList returns and whose
        // SourceSetInfo objects later requests fill in.
        Library = new BlendSourceLibrary(Server.GetValueList(set_list,0));
        // Both lists are synchronized, and each wait loop also holds its own lock, so the empty
        // check, the wait and the remove happen as one step.
        RequestQueue = Collections.synchronizedList(new ArrayList());
        DispatchQueue = Collections.synchronizedList(new ArrayList());
        // Both threads loop until an exception escapes. close() interrupts them, which ends each
        // one at its next wait.
        DispatchThread = new Thread()
        {
            public void run()
            {
                DispatcherDispatch();
            }
        };
        DispatchThread.start();
        ConsumerThread = new Thread()
        {
            public void run()
            {
                DispatcherConsumer();
            }
        };
        ConsumerThread.start();
    }

    /**
     * Delivers finished requests to the listener, one at a time, in queue order. It reads only
     * data the consumer has already stored: set names, thumbnail paths and edit paths.
     */
    final void DispatcherDispatch()
    {
        try
        {
            while (true)
            {
                synchronized(DispatchLock)
                {
                    // A loop rather than an if, so a wakeup that finds the queue empty again, for
                    // example after QueueLibraryRequest cleared it, simply waits again.
                    while (DispatchQueue.isEmpty())
                        DispatchLock.wait();
                    DispatchRequest = (DispatcherRequest)DispatchQueue.remove(0);
                }
                switch(DispatchRequest.RequestType)
                {
                    case DispatcherRequest.DISPATCHER_REQUEST_IMAGESET:
                    {
                            ImageSetDispatcherRequest requestObject = (ImageSetDispatcherRequest)DispatchRequest;
                            SourceSetInfo sourceSet = requestObject.ImageSetInfo;
                            // Validity is checked after removal, so an image-set request queued
                            // while this one waited still cancels its callback.
                            if (DispatchRequest.isValid())
                            {
                                synchronized(CallbackLock)
                                {
                                    ResponseListener.ImageListRetrieved(sourceSet.DisplayName,sourceSet.getSourceSetNames());
                                }
                            }
                    }
                    break;
                    case DispatcherRequest.DISPATCHER_REQUEST_IMAGE:
                    {
                            ImageDispatcherRequest requestObject = (ImageDispatcherRequest)DispatchRequest;
                            switch(requestObject.ImageRequestType)
                            {
                                case DispatcherRequest.DISPATCHER_IMAGE_REQUEST_THUMBNAIL:
                                {
                                    SourceInfo sourceItem = requestObject.ImageInfo;
                                    if (DispatchRequest.isValid())
                                    {
                                        synchronized(CallbackLock)
                                        {
                                            ResponseListener.ThumbnailImageRetrieved
                                            (
                                                sourceItem.FullName,
                                                requestObject.SetName,
                                                sourceItem.getThumbnailPath().toURL()
                                            );
                                        }
                                    }
                                }
                                break;
                                case DispatcherRequest.DISPATCHER_IMAGE_REQUEST_EDIT:
                                {
                                    SourceInfo sourceItem = requestObject.ImageInfo;
                                    if (DispatchRequest.isValid())
                                    {
                                        // On success the dialog shown by GetEditImage is handed to
                                        // the listener. If the request was superseded it is
                                        // disposed, so it doesn't stay open waiting for an image
                                        // that never comes.
                                        ProgressDialog.SetText("Loading Image...");
                                        synchronized(CallbackLock)
                                        {
                                            ResponseListener.EditImageRetrieved
                                            (
                                                sourceItem.FullName,
                                                sourceItem.getEditPath().toURL(),
                                                ProgressDialog
                                            );
                                        }
                                    } else {
                                        ProgressDialog.dispose();
                                    }
                                }
                                break;
                            }
                    }
                    break;
                }
            }
        } catch (Exception exception) {
            // Any exception, including the InterruptedException that close causes, ends this
            // thread for good, and nothing queued afterwards is delivered.
            exception.printStackTrace();
        }
    }

    /**
     * Always returns true, even when it drops a request because the request is null, Start hasn't
     * run, or close has run.
     */
    private boolean QueueDispatchRequest(DispatcherRequest request)
    {
        if ((request == null) || (DispatchQueue == null)) return true;
        synchronized(DispatchLock)
        {
            if (Quiting == false)
            {
                DispatchQueue.add(request);
                DispatchLock.notifyAll();
            }
        }
        return true;
    }

    /**
     * Runs the server exchange for each request, stores the result in the shared SourceSetInfo or
     * SourceInfo, then forwards the same request object to the dispatch queue if it is still
     * valid. The exchange and the store happen even when the request was invalidated part-way, so
     * the fetched data is still kept.
     */
    final void DispatcherConsumer()
    {
        try
        {
            while (true)
            {
                synchronized(LibraryLock)
                {
                    while (RequestQueue.isEmpty())
                        LibraryLock.wait();
                    LibraryRequest = (DispatcherRequest)RequestQueue.remove(0);
                }
                switch(LibraryRequest.RequestType)
                {
                    case DispatcherRequest.DISPATCHER_REQUEST_IMAGESET:
                    {
                            ImageSetDispatcherRequest requestObject = (ImageSetDispatcherRequest)LibraryRequest;
                            SourceSetInfo sourceSet = requestObject.ImageSetInfo;
                            String message = "";
                            message += "startprocess=[no] ";
                            message += "session_id=[" + SessionID;
                            message += "] discdrive=[" + SessionRootFolder.toString();
                            message += "] select_picture=[" + SourceImage;
                            message += "] select_button=[" + sourceSet.FullName;
                            message += "]";
                            String output = Server.SendNativeServerMessage(message, true);
                            // Cleared before rebuilding, so the set holds only the names from this
                            // reply.
                            sourceSet.Clear();
                            String output_names = Server.getInstruction(output,"output_names", false);
                            String[] SourceList = Server.GetValueList(output_names,0);
                            sourceSet.buildSet(SourceList);
                            if (LibraryRequest.isValid())
                            {
                                QueueDispatchRequest(LibraryRequest);
                            }
                    }
                    break;
                    case DispatcherRequest.DISPATCHER_REQUEST_IMAGE:
                    {
                            ImageDispatcherRequest requestObject = (ImageDispatcherRequest)LibraryRequest;
                            switch(requestObject.ImageRequestType)
                            {
                                case DispatcherRequest.DISPATCHER_IMAGE_REQUEST_THUMBNAIL:
                                {
                                    SourceInfo sourceItem = requestObject.ImageInfo;
                                    String message = "";
                                    message += "startprocess=[no] ";
                                    message += "session_id=[" + SessionID;
                                    message += "] discdrive=[" + SessionRootFolder.toString();
                                    message += "] want_picture=[" + sourceItem.FullName;
                                    message += "]";
                                    String output = Server.SendNativeServerMessage(message, true);
                                    String output_thumbnail = Server.getInstruction(output,"output", false);
                                    // The reply gives a bare name; the thumbnail is that name plus
                                    // .png in the working folder, so output t1 becomes t1.png
                                    // there.
                                    output_thumbnail += ".png";
                                    File thumbnailFile = new File(SessionWorkingFolder,output_thumbnail);
                                    sourceItem.setThumbnailPath(thumbnailFile);
                                    if (LibraryRequest.isValid())
                                    {
                                        QueueDispatchRequest(LibraryRequest);
                                    }
                                }
                                break;
                                case DispatcherRequest.DISPATCHER_IMAGE_REQUEST_EDIT:
                                {
                                    SourceInfo sourceItem = requestObject.ImageInfo;
                                    String message = "";
                                    message += "startprocess=[no] ";
                                    message += "session_id=[" + SessionID;
                                    message += "] discdrive=[" + SessionRootFolder.toString();
                                    message += "] want_layers=[" + sourceItem.FullName;
                                    message += "]";
                                    try
                                    {
                                        message = Server.SendNativeServerMessage(message, true);
                                    } catch (Error err) { System.exit(1); }
                                    String output_picture = Server.getInstruction(message,"output_layers", false);
                                    // Only the first entry of the output_layers list is used as
                                    // the edit image.
                                    output_picture = Server.GetValueList(output_picture,0)[0];
                                    output_picture += ".png";
                                    File pictureFile = new File(SessionWorkingFolder,output_picture);
                                    sourceItem.setEditPath(pictureFile);
                                    if (LibraryRequest.isValid())
                                    {
                                        QueueDispatchRequest(LibraryRequest);
                                    }
                                }
                                break;
                            }
                    }
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns false only for a null request or before Start; otherwise it queues the request and
     * returns true.
     */
    public boolean QueueLibraryRequest(DispatcherRequest request)
    {
        if ((request == null) || (RequestQueue == null) || (Server == null)) return false;
        switch(request.RequestType)
        {
            case DispatcherRequest.DISPATCHER_REQUEST_IMAGESET: // drop everything pending
            {
                synchronized(LibraryLock)
                {
                    // Invalidating the in-flight requests suppresses their callbacks, and clearing
                    // both queues leaves the new set request as the only work. Holding LibraryLock
                    // keeps the consumer from taking an old request between the clear and the add.
                    if (LibraryRequest != null)
                    {
                        LibraryRequest.Invalidate();
                    }
                    if (DispatchRequest != null)
                    {
                        DispatchRequest.Invalidate();
                    }
                    DispatchQueue.clear();
                    RequestQueue.clear();
                    RequestQueue.add(0,request);
                    LibraryLock.notifyAll();
                }
            }
            break;
            case DispatcherRequest.DISPATCHER_REQUEST_IMAGE:
            {
                ImageDispatcherRequest requestObject = (ImageDispatcherRequest)request;
                switch(requestObject.ImageRequestType)
                {
                    case DispatcherRequest.DISPATCHER_IMAGE_REQUEST_EDIT: // goes to the front of the queue
                    {
                        synchronized(LibraryLock)
                        {
                            // Edits pushed to the front run newest first. With [T1, T2] queued,
                            // edit E1 and then E2 give [E2, E1, T1, T2].
                            RequestQueue.add(0,requestObject);
                            LibraryLock.notifyAll();
                        }
                    }
                    break;
                    default:
                    {
                        synchronized(LibraryLock)
                        {
                            // Thumbnails are appended, so they run in request order after any
                            // edits.
                            RequestQueue.add(request);
                            LibraryLock.notifyAll();
                        }
                    }
                    break;
                }
            }
            break;
            default:
            {
                synchronized(LibraryLock)
                {
                    RequestQueue.add(request);
                    LibraryLock.notifyAll();
                }
            }
            break;
        }
        return true;
    }

    public String[] GetSetList()
    {
        return(Library.getSetList());
    }

    public void GetImageList(String setName)
        throws Exception
    {
        // An unknown set name does nothing, and no callback arrives. A cacheable set whose
        // contents are already valid skips the server; any other set goes through
        // QueueLibraryRequest, which also cancels all pending work.
        SourceSetInfo sourceSet = Library.getSourceList(setName);
        if (sourceSet != null)
        {
            ImageSetDispatcherRequest request = new ImageSetDispatcherRequest(SessionID,sourceSet);
            if (sourceSet.Cacheable && sourceSet.isValid())
            {
                QueueDispatchRequest(request);
            } else {
                QueueLibraryRequest(request);
            }
        }
    }

    public void GetThumbnailImage(String setName, String imageName)
            throws Exception
    {
        SourceSetInfo sourceSet = Library.getSourceList(setName);
        if ((sourceSet != null) && sourceSet.isValid())
        {
            SourceInfo imageInfo = sourceSet.getSourceInfo(imageName);
            if (imageInfo != null)
            {
                ImageDispatcherRequest request = new ImageDispatcherRequest(SessionID,DispatcherRequest.DISPATCHER_IMAGE_REQUEST_THUMBNAIL,imageInfo,sourceSet.DisplayName);
                // A known thumbnail path means the file already exists, so only the callback is
                // needed. Unknown set or image names produce no callback.
                if (imageInfo.getThumbnailPath() == null)
                {
                    QueueLibraryRequest(request);
                } else {
                    QueueDispatchRequest(request);
                }
            }
        }
    }

    public void GetThumbnailImages(String setName, String[] imageNames)
            throws Exception
    {
    }

    public void GetEditImage(String setName, String imageName)
            throws Exception
    {
        System.out.println("Edit Image");
        SourceSetInfo sourceSet = Library.getSourceList(setName);
        if ((sourceSet != null) && sourceSet.isValid())
        {
            SourceInfo imageInfo = sourceSet.getSourceInfo(imageName);
            if (imageInfo != null)
            {
                ImageDispatcherRequest request = new ImageDispatcherRequest(SessionID,DispatcherRequest.DISPATCHER_IMAGE_REQUEST_EDIT,imageInfo,sourceSet.DisplayName);
                // The dialog text shows whether the server must generate the layers first. The
                // dialog is shown after queueing, and the dispatcher disposes of it if the request
                // is superseded.
                if (imageInfo.getEditPath() == null)
                {
                    QueueLibraryRequest(request);
                    ProgressDialog.SetText("First time image generation...");
                    ProgressDialog.show();
                } else {
                    QueueDispatchRequest(request);
                    ProgressDialog.SetText("Loading Image...");
                    ProgressDialog.show();
                }
            }
        }
    }

    public void GetEditImages(String setName, String[] imageNames)
            throws Exception
    {
    }

    public void GetPrintImage(String setName, String imageName)
            throws Exception
    {
    }

    public void GetPrintImages(String setName, String[] imageNames)
            throws Exception
    {
    }

    public void GetScreenImage(String setName, String imageName)
            throws Exception
    {
    }

    public void GetScreenImages(String setName, String[] imageNames)
            throws Exception
    {
    }

    /**
     * Runs on the caller's thread, outside both queues. It returns the last entry of the reply's
     * output_names list; an empty list makes that index -1 and throws.
     */
    public String KeepImage
    (
        String setName,
        String name,
        BufferedImage image,
        ArrayList visibleChannels
    )
        throws Exception
    {
        JPEGEncodeParam parameters = JPEGCodec.getDefaultJPEGEncodeParam(image);
        parameters.setQuality(1.0f,true);
        String keep_image_raw = SessionWorkingFolder.toString() + "/keepbuffer.jpg";
        FileOutputStream stream = new FileOutputStream(keep_image_raw);
        JPEGCodec.createJPEGEncoder(stream,parameters).encode(image);
        stream.close();
        String message = "";
        message += "startprocess=[no] ";
        message += "session_id=[" + SessionID;
        message += "] discdrive=[" + SessionRootFolder.toString();
        // The uploaded buffer is named by its base name and paired with the keep entry as
        // select_button.
        message += "] select_picture=[keepbuffer";
        message += "] select_button=[" + DISPATCHER_KEEP_COMMAND + "]";
        message = Server.SendNativeServerMessage(message, true);
        message = Server.getInstruction(message,"output_names",false);
        String[] SourceList = Server.GetValueList(message,0);
        return(SourceList[SourceList.length-1]);
    }

    public IBlendSourceLibraryResponseListener SetListener(IBlendSourceLibraryResponseListener newResponseListener)
    {
        // Swaps the listener and returns the previous one; only callbacks that start after the
        // swap use the new listener.
        IBlendSourceLibraryResponseListener oldResponseListener = ResponseListener;
        ResponseListener = newResponseListener;
        return(oldResponseListener);
    }

    public BlendBrush[][][] GetBrushLibrary()
    {
        return(BrushLibrary);
    }

    /**
     * Pending work is dropped and Quiting makes QueueDispatchRequest ignore later adds, while
     * in-flight requests still finish. Both threads are interrupted, so each ends when it next
     * waits. QuitSession is sent only after both queues are empty.
     */
    public void close()
    {
        synchronized(LibraryLock)
        {
            RequestQueue.clear();
        }
        synchronized(DispatchLock)
        {
            Quiting = true;
            DispatchQueue.clear();
        }
        DispatchThread.interrupt();
        ConsumerThread.interrupt();
        String message = "QuitSession";
        // QuitSession is sent bare, without the session_id and discdrive fields the other messages
        // carry.
        Server.SendNativeServerMessage(message, true);
    }

}
