import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * file chooser filter that shows folders and the files ending in one of the given suffixes, in
 * any case
 */
public class SupportedFilesFilter extends FileFilter
{
	private String[] Suffixes;
	private String Description;

	public SupportedFilesFilter(String[] suffixes, String description)
	{
		Suffixes = suffixes;
		Description = description;
	}

	public boolean accept(File f)
	{
		if(f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		for(int i = 0; i < Suffixes.length; i++)
			if(name.endsWith("." + Suffixes[i].toLowerCase()))
				return true;
		return false;
	}

	public String getDescription()
	{
		return Description;
	}
}
