import java.awt.Color;

/**
 * Palette contrast and gamma for perc 50..100 (the soft half of the contrast picker). Gamma comes
 * from the picker's x: below 1 darkens, above 1 lightens, and -1 (the far-right strip) stands for
 * 1.92. Contrast then scales each level about mid grey by 1 - (perc - 50) / 50 * 0.9, from 1 at
 * perc 50 down to 0.1 at 100. At gam 1, perc 50 the pixel comes out unchanged. mini is the
 * caller's coarse step of the same factor; the factor is taken from perc itself.
 */
public class contrastgamma
{
	private static double[] LastKey = new double[0];
	private static int[] LastTable;

	public static void ContrastPixel(int off, byte[] out, Color c, double gam, double perc, int mini)
	{
		Plot(off, out, c, gam, 1.0 - (perc - 50.0) / 50.0 * 0.9);
	}

	/**
	 * writes blue, green, red of c at out[off..off+2] after gamma and the contrast factor; the
	 * 256 levels are worked out once for each gamma and factor
	 */
	static void Plot(int off, byte[] out, Color c, double gam, double factor)
	{
		int[] table = Table(gam, factor);
		out[off] = (byte) table[c.getBlue()];
		out[off + 1] = (byte) table[c.getGreen()];
		out[off + 2] = (byte) table[c.getRed()];
	}

	private static synchronized int[] Table(double gam, double factor)
	{
		if (LastKey.length == 2 && LastKey[0] == gam && LastKey[1] == factor)
			return LastTable;
		double g = (gam < 0) ? 1.92 : gam;
		int[] table = new int[256];
		for (int v = 0; v < 256; v++) {
			double level = 255.0 * Math.pow(v / 255.0, 1.0 / g);
			int result = (int) Math.round(127.5 + (level - 127.5) * factor);
			table[v] = Math.max(0, Math.min(255, result));
		}
		LastKey = new double[] { gam, factor };
		LastTable = table;
		return table;
	}
}
