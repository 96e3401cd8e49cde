import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the twelve colour lookup tables that UpdateSource.initTables reads, in the folder given
 * (default: the current one). Run: java MakeTables.java PhotoArtMaster
 *
 * Each table is 262144 raw bytes. rgb2* are indexed (R>>2) + (G>>2)*64 + (B>>2)*4096 and hold
 * hue, saturation or brightness 0..255 as java.awt.Color's HSB scaled by 255; hsv2* are indexed
 * (H>>2) + (S>>2)*64 + (V>>2)*4096 and hold red, green or blue. The NTSC tables share the layout
 * but use luma (0.299R + 0.587G + 0.114B) as the value and the YIQ chroma angle and size as hue
 * and saturation, so a colour keeps its hue and saturation on another's grey level.
 */
public class MakeTables
{
	static final int SIZE = 262144;
	// the largest YIQ chroma an RGB colour can have (pure red or cyan), saturation 255
	static final double CHROMA = 0.6324;

	/** a six-bit step as a 0..255 level: 0 gives 0 and 63 gives 255 */
	static int level(int step)
	{
		return Math.round(step * 255f / 63f);
	}

	static int clamp(double v)
	{
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	public static void main(String[] args) throws IOException
	{
		String dir = args.length > 0 ? args[0] : ".";
		byte[][] rgb2 = new byte[6][SIZE];
		byte[][] hsv2 = new byte[6][SIZE];
		float[] hsb = new float[3];
		for (int i = 0; i < SIZE; i++) {
			int a = level(i & 63), b = level((i >> 6) & 63), c = level(i >> 12);
			// rgb2*: a, b, c are red, green, blue
			Color.RGBtoHSB(a, b, c, hsb);
			rgb2[0][i] = (byte) (int) (hsb[0] * 255);
			rgb2[1][i] = (byte) (int) (hsb[1] * 255);
			rgb2[2][i] = (byte) (int) (hsb[2] * 255);
			double y = 0.299 * a + 0.587 * b + 0.114 * c;
			double in = 0.596 * a - 0.274 * b - 0.322 * c;
			double q = 0.211 * a - 0.523 * b + 0.312 * c;
			double angle = Math.atan2(q, in);
			if (angle < 0)
				angle += 2 * Math.PI;
			rgb2[3][i] = (byte) (clamp(angle / (2 * Math.PI) * 256) & 255);
			rgb2[4][i] = (byte) clamp(Math.hypot(in, q) / (CHROMA * 255) * 255);
			rgb2[5][i] = (byte) clamp(y);
			// hsv2*: a, b, c are hue, saturation, value; hue, having no ends, takes the middle of
			// its step
			double hue = 4 * (i & 63) + 1.5;
			int rgb = Color.HSBtoRGB((float) (hue / 255), b / 255f, c / 255f);
			hsv2[0][i] = (byte) (rgb >> 16);
			hsv2[1][i] = (byte) (rgb >> 8);
			hsv2[2][i] = (byte) rgb;
			double size = b / 255.0 * CHROMA * 255, turn = hue / 256.0 * 2 * Math.PI;
			in = size * Math.cos(turn);
			q = size * Math.sin(turn);
			hsv2[3][i] = (byte) clamp(c + 0.956 * in + 0.621 * q);
			hsv2[4][i] = (byte) clamp(c - 0.272 * in - 0.647 * q);
			hsv2[5][i] = (byte) clamp(c - 1.106 * in + 1.703 * q);
		}
		String[] rgbNames = { "rgb2hue", "rgb2sat", "rgb2val", "rgb2hueNTSC", "rgb2satNTSC", "rgb2valNTSC" };
		String[] hsvNames = { "hsv2red", "hsv2grn", "hsv2blu", "hsv2redNTSC", "hsv2grnNTSC", "hsv2bluNTSC" };
		for (int t = 0; t < 6; t++) {
			write(dir + "/" + rgbNames[t] + ".tab", rgb2[t]);
			write(dir + "/" + hsvNames[t] + ".tab", hsv2[t]);
		}
	}

	static void write(String name, byte[] table) throws IOException
	{
		FileOutputStream out = new FileOutputStream(name);
		out.write(table);
		out.close();
	}
}
