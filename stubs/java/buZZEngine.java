import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's native engine buZZEngine, which cannot be had. The JNI glue in
 * stubs/native/buZZEngine.c hands each native method of PhotoArtMaster and
 * BlendSourceLibraryServerStub on to the static method of the same name here.
 *
 * The source-library server it holds is a plain stand-in, not the engine's art: its one generated
 * source set is simple pictures computed from the user's photo, and My Sources holds what the
 * user kept. Everything lives in the session folder W (discdrive/session_id): the photo as
 * z_1/0_P_16_ORIGINAL.png, the kept pictures under mysources/, and the thumbnails and edit
 * pictures drawn from them under views/.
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

	static final String PICTURE = "photo";
	static final String BUTTONS = "sets";
	static final String EFFECTS_SET = "1_T_Photo Effects";
	static final String KEEP_SET = "9_T_keep";
	static final String USER_SET = "14_T_My Sources";
	static final String[] EFFECTS = { "Photo", "Mirror", "Upside Down", "Negative", "Grey", "Warm" };
	static final String KEPT = "Kept ";

	private static File Work;
	private static int ThumbWidth, ThumbHeight, EditWidth, EditHeight;

	/** answers one key=[value] message of the source-library protocol */
	public static synchronized String SendNativeServerMessage(String message) throws IOException
	{
		if (message.startsWith("QuitSession"))
			return "";
		Work = new File(value(message, "discdrive"), value(message, "session_id"));
		String start = value(message, "startprocess");
		if (start.equals("ok")) {
			// a fresh session: what an earlier one left is dropped
			delete(Work);
			Work.mkdirs();
			return "";
		}
		if (start.equals("open"))
			return "";
		if (start.equals("yes")) {
			ThumbWidth = Integer.parseInt(value(message, "cols"));
			ThumbHeight = Integer.parseInt(value(message, "rows"));
			EditWidth = Integer.parseInt(value(message, "layered_cols"));
			EditHeight = Integer.parseInt(value(message, "layered_rows"));
			File original = new File(Work, "z_1/0_P_16_ORIGINAL.png");
			original.getParentFile().mkdirs();
			ImageIO.write(read(new File(Work, value(message, "imagename"))), "png", original);
			return "output=[" + PICTURE + "] output_buttons=[" + BUTTONS + "]";
		}
		String button = value(message, "select_button");
		if (button.equals(BUTTONS))
			return "output_buttons=[" + EFFECTS_SET + "," + KEEP_SET + "," + USER_SET + ",]";
		if (button.equals(EFFECTS_SET))
			return "output_names=[" + list(Arrays.asList(EFFECTS)) + "]";
		if (button.equals(USER_SET))
			return "output_names=[" + list(kept()) + "]";
		if (button.equals(KEEP_SET)) {
			ArrayList<String> names = kept();
			String name = KEPT + (names.isEmpty() ? 1 : number(names.get(names.size() - 1)) + 1);
			File keep = new File(Work, "mysources/" + name + ".png");
			keep.getParentFile().mkdirs();
			ImageIO.write(read(new File(Work, value(message, "select_picture") + ".jpg")), "png", keep);
			names.add(name);
			return "output_names=[" + list(names) + "]";
		}
		String name = value(message, "want_picture");
		if (!name.isEmpty())
			return "output=[" + picture(name, "_t", ThumbWidth, ThumbHeight) + "]";
		name = value(message, "want_layers");
		if (!name.isEmpty())
			return "output_layers=[" + picture(name, "_e", EditWidth, EditHeight) + ",]";
		return "";
	}

	/** the first key=[value] in the message, "" when the key is missing */
	static String value(String message, String key)
	{
		int at = message.indexOf(key + "=[");
		if (at < 0)
			return "";
		at += key.length() + 2;
		return message.substring(at, message.indexOf(']', at));
	}

	static String list(java.util.List<String> names)
	{
		StringBuilder out = new StringBuilder();
		for (String name : names)
			out.append(name).append(',');
		return out.toString();
	}

	static int number(String keptName)
	{
		return Integer.parseInt(keptName.substring(KEPT.length()));
	}

	/** the names in My Sources, oldest first */
	static ArrayList<String> kept()
	{
		ArrayList<String> names = new ArrayList<String>();
		String[] files = new File(Work, "mysources").list();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].startsWith(KEPT) && files[i].endsWith(".png"))
				names.add(files[i].substring(0, files[i].length() - 4));
		names.sort((a, b) -> number(a) - number(b));
		return names;
	}

	/**
	 * draws the named source at width x height into a PNG in the session folder and returns its
	 * path there without ".png"
	 */
	static String picture(String name, String suffix, int width, int height) throws IOException
	{
		boolean user = name.startsWith(KEPT);
		BufferedImage from = read(new File(Work, user ? "mysources/" + name + ".png" : "z_1/0_P_16_ORIGINAL.png"));
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform fit = new AffineTransform();
		if (name.equals("Mirror"))
			fit.concatenate(new AffineTransform(-1, 0, 0, 1, width, 0));
		if (name.equals("Upside Down"))
			fit.concatenate(new AffineTransform(1, 0, 0, -1, 0, height));
		fit.scale(width / (double) from.getWidth(), height / (double) from.getHeight());
		g.drawImage(from, fit, null);
		g.dispose();
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				out.setRGB(x, y, colour(name, out.getRGB(x, y)));
		String path = "views/" + name + suffix;
		File file = new File(Work, path + ".png");
		file.getParentFile().mkdirs();
		ImageIO.write(out, "png", file);
		return path;
	}

	static int colour(String name, int rgb)
	{
		int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
		if (name.equals("Negative")) {
			r = 255 - r;
			g = 255 - g;
			b = 255 - b;
		} else if (name.equals("Grey")) {
			r = g = b = (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
		} else if (name.equals("Warm")) {
			r = Math.min(255, r + 40);
			b = Math.max(0, b - 40);
		}
		return (r << 16) | (g << 8) | b;
	}

	static BufferedImage read(File file) throws IOException
	{
		BufferedImage image = ImageIO.read(file);
		if (image == null)
			throw new IOException("not a picture: " + file);
		return image;
	}

	static void delete(File file)
	{
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++)
			delete(inside[i]);
		file.delete();
	}
}
