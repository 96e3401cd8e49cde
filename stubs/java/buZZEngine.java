import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the maker's native engine buZZEngine, which cannot be had. The JNI glue in
 * stubs/native/buZZEngine.c hands each native method of PhotoArtMaster and
 * BlendSourceLibraryServerStub on to the static method of the same name here.
 */
public class buZZEngine
{
	static final String TRIAL_TITLE = "PhotoArtMaster Trial Version";

	/**
	 * The edition check. The stand-in always refuses: whatever it is given, the answer is the
	 * trial edition.
	 */
	public static String MainTitle(String original)
	{
		return TRIAL_TITLE;
	}

	/**
	 * copies the folder from, with all it holds, into to as to/(name of from), overwriting
	 */
	public static void NativeSaveProject(String from, String to) throws IOException
	{
		File source = new File(from);
		copy(source, new File(to, source.getName()));
	}

	private static void copy(File source, File target) throws IOException
	{
		if (source.isDirectory()) {
			target.mkdirs();
			String[] names = source.list();
			for (int i = 0; names != null && i < names.length; i++)
				copy(new File(source, names[i]), new File(target, names[i]));
		} else if (source.exists()) {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static String SendNativeServerMessage(String message)
	{
		return "";
	}
}
