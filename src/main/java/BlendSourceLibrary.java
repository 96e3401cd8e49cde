/*
 * Builds the list of source sets from ID strings of the form id, "_T_", display name, putting the
 * colour-picker set first and then the given sets in order. Each set is also indexed by display
 * name so getSourceList can find it.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BlendSourceLibrary extends ArrayList {

   public static final String NON_CACHEABLE_USER_SET = "14_T_My Sources";
   public static final String COLOURPICKER_USER_SET = "0_T_Colours";
   public static final String COLOURPICKER_USER_SET_NAME = "Colours";
   
   private Map SourceSetLookup;

   public BlendSourceLibrary(String[] SourceIDList) {
      // First store the source set list
      SourceSetInfo ssi;
      String pref = "";
      String userName = null;
      // Keyed by display name: a duplicate name keeps the last set in the map, while the list
      // keeps both.
      SourceSetLookup = Collections.synchronizedMap(new HashMap());
      // Add the COLOURPICKER user set first
      pref = getDisplayName(COLOURPICKER_USER_SET, "_T_");
      ssi = new SourceSetInfo(COLOURPICKER_USER_SET, pref);
      SourceSetLookup.put(pref, ssi);
      add(ssi);
      for (int i = 0; i < SourceIDList.length; i++) {
         pref = getDisplayName(SourceIDList[i], "_T_");
         ssi = new SourceSetInfo(SourceIDList[i], pref );
         SourceSetLookup.put(pref, ssi);
         add(ssi);
      }
   }

   /**
    * Display names in list order, the colour-picker set first.
    */
   public String[] getSetList() {
      String[] setNames = new String[this.size()];
      for (int i = 0; i < this.size(); i++) {
         setNames[i] = ((SourceSetInfo)this.get(i)).DisplayName;
      }
      return setNames;
   }

   public SourceSetInfo getSourceList(String SetName) {
      if(SourceSetLookup.containsKey(SetName)) {
        return (SourceSetInfo)SourceSetLookup.get(SetName);
      } else {
        return null;
      }
   }
   
   /**
    * Splits at the first Lock occurrence: "14_T_My Sources" with "_T_" gives ID "14" and display
    * name "My Sources"; without the Lock both methods return the whole string.
    */
   public static String getID(String S, String Lock) {
      int ind = S.indexOf(Lock);
      if (ind >= 0)
         return S.substring(0, ind);
      else
         return S;
   }

   public static String getDisplayName(String S, String Lock) {
      int ind = S.indexOf(Lock);
      if (ind >= 0) {
         return S.substring(ind + Lock.length(), S.length());
      } else {
         return S;
      }
   }

}
