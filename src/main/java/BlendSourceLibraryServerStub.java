/*
 * Declares the native SendNativeServerMessage and wraps it with optional timed echo output, plus
 * the key=[value] and comma-list parsing helpers. The constructor sends a start-up message with
 * the session id and disc drive path. Its startprocess value is open when PhotoArtMaster.CONTINUE
 * is set and ok otherwise. Timer is shared by every echoed call, so printed times chain from one
 * response to the next request.
 */
import java.io.File;
import java.util.ArrayList;

public class BlendSourceLibraryServerStub
{
   private native String SendNativeServerMessage(String sendstring);

   public static final boolean SERVERMESSAGE_ECHO = true;

   /**
    * Start of the current timing interval. It is reset only after an echoed response, so with echo
    * off the next printed time also covers the unechoed calls.
    */
   private long	Timer = System.currentTimeMillis();

   public BlendSourceLibraryServerStub(String session_id, File DiscDrive)
   {
	  // send string sent to server
	  if (PhotoArtMaster.CONTINUE)
	  {
	   // With the flag set the server receives startprocess=[open]; the session id and drive path
	   // are sent the same way in both branches.
	   String	send_string = "startprocess=[open] session_id=[" + session_id + "] discdrive=[" + DiscDrive.toString() + "]";

	   SendNativeServerMessage(send_string,SERVERMESSAGE_ECHO);
	  }
	  else
	  {
		  // Without the flag the message matches the non-stub server's start-up message,
		  // startprocess=[ok].
		  String	send_string = "startprocess=[ok] session_id=[" + session_id + "] discdrive=[" + DiscDrive.toString() + "]";

		   SendNativeServerMessage(send_string,SERVERMESSAGE_ECHO);
	  }
   }

   /**
    * Public wrapper around the private native overload; with echo set it prints the request and
    * the reply, each stamped with milliseconds since Timer.
    */
   public String SendNativeServerMessage(String sendstring, boolean echo)
   {
      String	outstring = "";
      long	currtime=0;
      

      if(echo)
      {
	      currtime = System.currentTimeMillis();
	      outstring = "Server request at " + String.valueOf(currtime-Timer) + " : <" + sendstring + ">";
	      System.out.println(outstring);
      }

      // The native call sits between the two echoes, so the response time includes the native
      // round trip.
      outstring = SendNativeServerMessage(sendstring);

      if(echo)
      {
	      currtime = System.currentTimeMillis();
	      System.out.println("Server response at " + String.valueOf(currtime-Timer) + " : <" + outstring + ">");
	      
	       Timer = System.currentTimeMillis();
      }
     
      return outstring;
   }

   public String getInstruction(String instring, String query, boolean echo)
   {
	  String	outstring = "";
	  String	rstring;
	  String	search;
	  int		srcindex = 0;

      if(echo)
      {
	      System.out.println("Instruction requested: <" + query + ">");
      }

      rstring = "";
      search = query + "=";
      if (instring.length() > 0)
      {
	      // Finds the first "query=" that starts instring or follows a space, so a longer key
	      // ending in query is not taken for it; with no match, "" is returned.
	      srcindex = (" " + instring).indexOf(" " + search);
	      if (srcindex >= 0)
	      {
		      // The value begins after the key, its '=' and the '['. For "startprocess=[ok]
		      // session_id=[42]" and query "session_id", the key is at 18, so the value runs from
		      // 30 to the ']' at 32, giving "42". A value with no closing ']' makes substring
		      // throw.
		      outstring = instring.substring(srcindex+(search.length()+1),instring.indexOf("]",srcindex+search.length()));
	      }
      }

      if(echo)
      {
	      System.out.println("Value retrieved: <" + outstring + ">");
      }

      return outstring;
   }

   public String[] GetValueList(String valuelist, int startindex)
   {
   	ArrayList	results = new ArrayList();
   	String	tempstring = null;
   	int		indstart = 0;
   	int		indx = valuelist.indexOf(",");
   	int		count = 0;

   	// Only pieces before a comma whose position is at least startindex are kept. The final piece
   	// after the last comma is added regardless of startindex when it is non-empty. "a,,b" with
   	// startindex 0 gives [a, "", b].
   	while(indx >= 0)
   	{
   		tempstring = valuelist.substring(indstart,indx);
   		if(count >= startindex) results.add(tempstring);
   		indstart = indx + 1;
   		indx = valuelist.indexOf(",",indstart);

   		count ++;
   	}
   	tempstring = valuelist.substring(indstart,valuelist.length());
   	if(tempstring.length() > 0) results.add(tempstring);

   	return (String[])results.toArray(new String[results.size()]);
   }

}
