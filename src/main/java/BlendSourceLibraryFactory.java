/*
 * Creates a blend source library session. A non-null colour list URL yields null with no session
 * created; otherwise a local dispatcher is built on the data file, started with the tool sizes,
 * template and listener, and returned as the library. Any exception is printed and null is
 * returned.
 */
import java.io.File;
import java.net.URL;

public class BlendSourceLibraryFactory {
   private static final String LOCAL_SESSION_ID = "buzzsession";

   public BlendSourceLibraryFactory() {
   }

   public static IBlendSourceLibrary CreateNewSession(int maxPencilSize,
                                                      int maxPaintSize, 
                                                      int cloneSize,
                                                      int maxEraseSize, 
                                                      int maxSmudgeSize,
                                                      int maxBlendSize,
                                                      int maxSoftenSize,
                                                      int maxStampSize,
                                                      PhotoArtMasterImage pamTemplate,
                                                      File colorListDataFile,
                                                      URL colorListDataURL,
                                                      IBlendSourceLibraryResponseListener simageLibResListener,
                                                      JProgressDialog measure) {
      IBlendSourceLibrary library = null;

      try {
         // The URL is checked first, so it wins even when a data file is also given.
         if(colorListDataURL != null) {
            return null;
          } else {
            LocalBlendSourceLibraryDispatcher dispatcher = new LocalBlendSourceLibraryDispatcher(LOCAL_SESSION_ID, colorListDataFile, measure);
            // library is assigned only once Start has run. If Start throws, the exception is
            // printed and null is returned.
            dispatcher.Start(maxPencilSize, maxPaintSize, cloneSize, maxEraseSize,
                             maxSmudgeSize, maxBlendSize, maxSoftenSize, maxStampSize, pamTemplate, simageLibResListener);
            library = dispatcher;
          }
      } catch (Exception e) {
        e.printStackTrace();
      }
            

      return library;
            
   }

}
