import java.awt.Color;

/**
 * Palette contrast and gamma for perc 0..50 (the hard half of the contrast picker). The same
 * gamma as contrastgamma; the contrast factor is the reciprocal of perc / 50 * 0.9 + 0.1, from
 * 10 at perc 0 down to 1 at perc 50, so levels are spread apart from mid grey.
 */
public class contrastrecpgamma
{
	public static void ContrastPixel(int off, byte[] out, Color c, double gam, double perc, int mini)
	{
		contrastgamma.Plot(off, out, c, gam, 1.0 / (perc / 50.0 * 0.9 + 0.1));
	}
}
