import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/**
 * The Studio's contrast picker as BlendSource applies it: UpdateContrast sends the picture's
 * colours through UpdateSource and the contrast classes.
 */
public class PaletteContrastTest
{
	private BlendSource source;

	@Before
	public void loadGreyRamp() throws Exception
	{
		// a 64 x 16 ramp from black to white, at the panel's own size so the preview is 1:1
		BufferedImage ramp = new BufferedImage(64, 16, BufferedImage.TYPE_3BYTE_BGR);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 16; y++)
				ramp.setRGB(x, y, (x * 4 + 2) * 0x010101);
		File file = File.createTempFile("ramp", ".png");
		file.deleteOnExit();
		ImageIO.write(ramp, "png", file);
		UpdateSource.initTables(new File("PhotoArtMaster"), null, null);
		source = new BlendSource(64, 16, 64, 16, null);
		source.setSource(file.toURI().toURL(), "set", "ramp");
	}

	private int[] previewLevels(double gam, double perc)
	{
		source.setContrasts(gam, perc);
		source.UpdateContrast();
		int[] levels = new int[64];
		for (int x = 0; x < 64; x++)
			levels[x] = source.PreviewImage.getRGB(x, 8) & 0xff;
		return levels;
	}

	@Test
	public void pickerDefaultsLeaveThePictureUnchanged()
	{
		// the colour tables work in steps of four levels
		int[] levels = previewLevels(1.0, 50.0);
		for (int x = 0; x < 64; x++)
			assertEquals(x * 4 + 2, levels[x], 4);
	}

	@Test
	public void hardSpreadsAndSoftPullsTogether()
	{
		int[] hard = previewLevels(1.0, 10.0);
		int[] soft = previewLevels(1.0, 90.0);
		// the picker's top (hard) darkens the darks and lightens the lights
		assertTrue(hard[8] < 34 && hard[56] > 226);
		// its bottom (soft) pulls both towards mid grey
		assertTrue(soft[8] > 34 && soft[56] < 226);
		assertTrue(soft[63] - soft[0] < 128);
	}

	@Test
	public void gammaFollowsThePickersX()
	{
		assertTrue(previewLevels(0.5, 50.0)[32] < 130);
		assertTrue(previewLevels(1.5, 50.0)[32] > 130);
		// the far-right strip (-1) is the lightest setting, on both halves of the picker
		int[] lightest = previewLevels(-1, 50.0);
		assertTrue(lightest[32] > previewLevels(1.84, 50.0)[32]);
		assertTrue(previewLevels(-1, 20.0)[32] > 130);
	}
}
