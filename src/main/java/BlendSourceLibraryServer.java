/*
 * Wraps a native message channel from the buZZEngine library and the parsing of its replies. The
 * constructor sends a start-up message carrying the session id and disc drive path. Later calls go
 * through the public SendNativeServerMessage, which can print each request and response with
 * elapsed times. Messages are space-separated key=[value] pairs: getInstruction reads one key's
 * value, and GetValueList splits a comma-separated value into an array.
 */
import java.io.File;
import java.util.ArrayList;

public class BlendSourceLibraryServer
{
   static
   {
      // The static block runs once, when the class is initialised, so the library is loaded before
      // any native call; if loading fails, the class cannot be initialised.
      System.loadLibrary("buZZEngine");
   }

   private native String SendNativeServerMessage(String sendstring);

   public static final boolean SERVERMESSAGE_ECHO = true;

   /**
    * Start of the current timing interval, in milliseconds. Only the echo path resets it, so
    * printed times count from construction or from the last echoed response.
    */
   private long	Timer = System.currentTimeMillis();

   public BlendSourceLibraryServer(String session_id, File DiscDrive)
   {
	  String	send_string = "startprocess=[ok] session_id=[" + session_id + "] discdrive=[" + DiscDrive.toString() + "]";
	  SendNativeServerMessage(send_string,SERVERMESSAGE_ECHO);
   }

   /**
    * Public wrapper around the private native overload. With echo set it prints the request and
    * the reply with elapsed times; otherwise it only returns the native reply.
    */
   public String SendNativeServerMessage(String sendstring, boolean echo)
   {
      String	outstring = "";

      if(echo)
      {
	      long	currtime = System.currentTimeMillis();
	      outstring = "Server request at " + String.valueOf(currtime-Timer) + " : <" + sendstring + ">";
	      System.out.println(outstring);
      }

      outstring = SendNativeServerMessage(sendstring);

      if(echo)
      {
	      long	currtime = System.currentTimeMillis();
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
	  int		i;

      if(echo)
      {
	      System.out.println("Instruction requested: <" + query + ">");
      }

      rstring = "";
      search = query + "=";
      if (instring.length() > 0)
      {
	      // a key starts instring or follows a space, so a longer key ending in query is skipped
	      srcindex = (" " + instring).indexOf(" " + search);
	      if (srcindex >= 0)
	      {
		      // The value starts after the key, its '=' and the opening '['. For instring "a=[1]
		      // session_id=[x]" and query "session_id", the key is at 6, so the value runs from 18
		      // to the ']' at 19, giving "x". With no closing ']', indexOf gives -1 and substring
		      // throws.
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

   	// Each piece before a comma is counted, and only pieces at position startindex or later are
   	// kept. The piece after the last comma is then added whatever startindex is, unless it is
   	// empty. "a,b,c" with startindex 1 gives [b, c], and empty pieces between commas are kept as
   	// "".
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
