/**
 * Holds a response ID and session ID set once at construction; set-list and image-list IDs are 0
 * and 1, and image, images and keep IDs are all 0.
 */
public class BlendSourceLibraryResponse {
   public static final int RESPONSE_ID_SET_LIST = 0;
   public static final int RESPONSE_ID_IMAGE_LIST = 1;

   public static final int RESPONSE_ID_IMAGE = 0;
   public static final int RESPONSE_ID_IMAGES = 0;
   public static final int RESPONSE_ID_KEEP = 0;
  
   private int ResponseID;
   private String SessionID;
  
   public BlendSourceLibraryResponse(int ResponseID, String SessionID) {
      this.ResponseID = ResponseID;
      this.SessionID = SessionID;
   }
}
