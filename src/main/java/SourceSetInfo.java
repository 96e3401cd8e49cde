import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This object keeps one source set info in an organized way to enable ready use of the
 * per source info objects, both in ordinal order and by source name lookup.
 */
public class SourceSetInfo
{
/**
 * Full set name including the type and some end name within a general set. 
 */
	final public String FullName;
/**
 * Display name which is the name that represent the set on screen.
 **/
	final public String DisplayName;
/**
 * Defines if this object keeps a source that is cacheable.<br>
 * @note at the current time this is set according to a hard coded condition based on
 * the set full name being sent. <b>this field info is maintained in the 
 * set info and not each file info.</b>
 */
	final public boolean Cacheable;
/**
 * An ArrayList that holds the set loaded<br>
 * set is an ArrayList of object type SourceInfo.
 **/
	private ArrayList SourceSet = null;
/**
 * An array that holds the set names.<br>
 * this array is set when the set is being built.
 **/
	private String[] SourceSetNames = null;
/**
 * A synchronized, Map type hash table used as a lookup table for the SourceInfo objects using the
 * source name as a unique key.
 **/
	private Map SourceSetImageLookup = null;

/**
 * Creates a new SourceSetInfo object.
 * This version sets the cacheable state after the specified set name.
 * @param FullSetName the String type full unique set name including the type of the set.
 * @param SetDisplayName the String type name that represents the set on screen.
 */
	public SourceSetInfo(String FullSetName, String SetDisplayName)
	{
		System.out.println(FullSetName+" "+BlendSourceLibrary.NON_CACHEABLE_USER_SET);
		FullName = FullSetName;
		DisplayName = SetDisplayName;
		// Only the exact name "14_T_My Sources" is non-cacheable; any other name, including a
		// different case, is cacheable.
		if(FullName.equals(BlendSourceLibrary.NON_CACHEABLE_USER_SET))
			{
				// string is equal.
				Cacheable =  false;
			}
		else
			{	// string is not equal.
				// Cacheable is final, so it is fixed here from the name and cannot change for this
				// set.
				Cacheable = true;
			}
		// the colours set gets its empty internal structures right away.
		if(FullName.equals(BlendSourceLibrary.COLOURPICKER_USER_SET))
			{
				// Only the colours set is valid straight away, with empty structures and no names.
				// Other sets stay invalid until buildSet, and getSourceInfo on them throws
				// NullPointerException because the lookup table is still null.
				SourceSet = new ArrayList();
				// create the thread safe synchronized lookup table.
				SourceSetImageLookup = Collections.synchronizedMap(new HashMap());
			}
	}

/**
 * Clear the internal structures making the Set empty.
 */
	synchronized public void Clear()
	{
		// Clear keeps both structures, so isValid stays true. It leaves SourceSetNames as it was,
		// so getSourceSetNames still returns the old names.
		if(SourceSet != null)
			{
				SourceSet.clear();
			}
		if(SourceSetImageLookup != null)
			{ // clear the information from the hash table.
			SourceSetImageLookup.clear();
			}
	}
	/**
	 * This method sets the refreshed system set data into the structure and updates it.
	 * This action will include creation and no care is taken about previous existence.
	 */
	synchronized public void buildSet(String[] Source_set_array)
	{
		// keep the given source set array for the set names.
		SourceSetNames = Source_set_array;

		// create the ArrayList.
		SourceSet = new ArrayList();

		// create the thread safe synchronized lookup table.
		SourceSetImageLookup = Collections.synchronizedMap(new HashMap());

		// we better construct an empty source info object for each source name and save it into
		// a hash table under this name.
		for (int set_index=0;set_index<Source_set_array.length;set_index++)
		{
			// create the image info object for the name indicated by loop index.
			SourceInfo image_info = new SourceInfo(Source_set_array[set_index]);
			// save the newly created object to a hash table under the name indicated by loop index.
			SourceSetImageLookup.put(Source_set_array[set_index],image_info);
			// save the same object as we save as a lookup into the ArrayList of ordinal order.
			SourceSet.add(image_info);
		}
		// now as we get here the set is constructed with all the elements in ordinal array and
		// in addresable structure.
	}

	/**
	 * Returns the internal set string list. This list is per SourceSet and not external. 
	 * updating this object modifies the internal structures of the SourceSet object (this).
	 */
	synchronized public String[] getSourceSetNames()
	{	// will be used to enumerate the files in the set
		// Returns the same array passed to buildSet, not a copy, or null before buildSet.
		return(SourceSetNames); 
	}
	
	/**
	 * Return the source info object for the given image file name specified as a string type. this
	 * method will lookup the hash table for the object and return it if found
	 * @return SourceInfo a reference for the same internal data structure handler that is associated
	 * with the source file specified. the returned object is null if not exists in the hash table
	 */
	synchronized public SourceInfo getSourceInfo(String SourceName)
	{
		// check if the specified source exists in the hash table
		if(SourceSetImageLookup.containsKey(SourceName))
			{
			// the source exists get its info
			return((SourceInfo) SourceSetImageLookup.get(SourceName));
			}
		else
			{
			// return null object as no source object exists for this name.
			return(null);
			}
	}	
/**
 * Check if this object is in valid exists state by checking its internal objects.<br>
 * The return is <b><i>true</i></b> when the internal structures are created
 * and <b><i>false</i></b> otherwise.
 */	
	synchronized public boolean isValid()
	{
		// check that the created objects are non null otherwise indicate incorrect state
		if (SourceSet == null || SourceSetImageLookup == null)
			{	// the object internal structure is not created.
				// An empty but created set counts as valid; only null structures make it invalid.
				return(false);
			}
		else
			{	// the object is created and is valid
				return(true);
			}
	}

}
