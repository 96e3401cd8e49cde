import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the trial switches off in the Studio: flips, the fill tools, grey and projects. Behind the
 * edition check: the test sets a full edition's flags itself and builds the hub.
 *
 * The picture: blue rising from left to right, a red square at the top left and two yellow
 * squares apart from each other. The negative of it is the blend source.
 */
public class StudioFullEditionTest
{
	static final Color YELLOW = new Color(255, 255, 0);
	static PhotoArtMaster hub;
	static InteractiveBlender studio;
	static BufferedImage picture;

	@BeforeClass
	public static void enterTheStudio() throws Exception
	{
		hub = Ui.startFullEdition();
		picture = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 600; y++)
				picture.setRGB(x, y, x * 255 / 799);
		Graphics2D g = picture.createGraphics();
		g.setColor(Color.red);
		g.fillRect(20, 20, 40, 40);
		g.setColor(Color.yellow);
		g.fillRect(100, 200, 150, 150);
		g.fillRect(550, 200, 150, 150);
		g.dispose();
		File file = new File(Ui.work, "squares.png");
		ImageIO.write(picture, "png", file);
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", file);
		Ui.waitFor("the picture", () -> hub.currentImageFile.equals(file) && hub.TestImage.getWidth() == 800);
		studio = Studio.enter(hub);
	}

	/** before each: the picture on the canvas, fixed, and its negative as the source */
	@Before
	public void pictureOnTheCanvas() throws Exception
	{
		Ui.click(studio.PaintButton);
		Studio.pick(hub, studio, "Photo Effects", 0, 175, 275, rgb -> Studio.near(new Color(rgb), YELLOW, 12));
		Studio.key(hub, "ctrl T");
		Ui.waitFor("the picture on the canvas", () -> Studio.near(Studio.canvas(studio, 175, 275), YELLOW, 12));
		Studio.pick(hub, studio, "Photo Effects", 3, 175, 275, rgb -> Studio.near(new Color(rgb), Color.blue, 12));
	}

	static boolean changed(int x, int y)
	{
		return !Studio.near(Studio.canvas(studio, x, y), new Color(picture.getRGB(x, y)), 30);
	}

	static int changedAlongRow(int y)
	{
		int n = 0;
		for (int x = 0; x < 800; x++)
			if (changed(x, y))
				n++;
		return n;
	}

	static void fillAt(int x, int y) throws Exception
	{
		Studio.click(studio.WorkingPanel, Studio.view(studio, x), Studio.view(studio, y));
	}

	@Test
	public void fillFillsTheConnectedAreaAndTheToleranceSetsHowFar() throws Exception
	{
		Ui.click(studio.FloodFillButton);
		Ui.idle();
		fillAt(175, 275);
		Ui.waitFor("the filled square", () -> Studio.near(Studio.canvas(studio, 175, 275), Color.blue, 12)
			&& Studio.near(Studio.canvas(studio, 105, 205), Color.blue, 12));
		assertFalse(changed(625, 275));
		assertFalse(changed(400, 100));
		Ui.onEdt(() -> { studio.ThresholdSlider.setValue(255); return null; });
		fillAt(400, 100);
		Ui.waitFor("everything filled", () -> changed(400, 100) && changed(5, 590) && changed(795, 590));
		Ui.onEdt(() -> { studio.ThresholdSlider.setValue(10); return null; });
	}

	@Test
	public void growUndoGrowSimilarAndInvertCanvas() throws Exception
	{
		Ui.click(studio.FloodFillButton);
		Ui.idle();
		fillAt(400, 100);
		Ui.waitFor("a band of the blue", () -> changed(400, 100));
		int band = changedAlongRow(100);
		assertTrue(band < 200);
		Ui.click(studio.GrowButton);
		Ui.waitFor("a wider band", () -> changedAlongRow(100) > band);
		Ui.click(studio.UnGrowButton);
		Ui.waitFor("the band back", () -> changedAlongRow(100) == band);

		Studio.key(hub, "ENTER");
		fillAt(175, 275);
		Ui.waitFor("the first square", () -> changed(175, 275));
		assertFalse(changed(625, 275));
		// Fill-Similar reaches the other square of the same colour
		Ui.click(studio.SimilarButton);
		Ui.waitFor("the second square", () -> changed(625, 275));

		// Fill-Invert Canvas swaps what is filled and what is not
		Ui.click(studio.MaskInverseButton);
		Ui.waitFor("the inverted fill", () -> !changed(175, 275) && changed(700, 500));
	}

	@Test
	public void fillCloneTakesTheSourceFromTheCloneTarget() throws Exception
	{
		Ui.click(studio.FillCloneButton);
		Ui.waitFor("fill clone", () -> studio.UseOffset);
		fillAt(175, 275);
		// the clone target is the middle of the source, whose negative there is a pale yellow,
		// not the blue a plain fill gives
		Ui.waitFor("the cloned fill", () -> changed(175, 275));
		assertFalse(Studio.near(Studio.canvas(studio, 175, 275), Color.blue, 40));
		Ui.click(studio.PaintButton);
	}

	@Test
	public void greyTurnsTheCanvasToItsGreyLevels() throws Exception
	{
		Ui.click(studio.GreyButton);
		Ui.waitFor("the grey canvas", () -> {
			Color c = Studio.canvas(studio, 175, 275);
			return Math.abs(c.getRed() - c.getGreen()) < 4 && Math.abs(c.getRed() - c.getBlue()) < 4 && c.getRed() > 200 && c.getRed() < 240;
		});
		// the action greys the canvas from the top row down: let it finish before a lower row is read
		Ui.idle();
		Color blue = Studio.canvas(studio, 790, 500);
		assertTrue(blue.getRed() == blue.getBlue() && blue.getRed() < 40);
		Ui.click(studio.PaintButton);
	}

	@Test
	public void flipsMirrorTheSource() throws Exception
	{
		Studio.pick(hub, studio, "Photo Effects", 0, 175, 275, rgb -> Studio.near(new Color(rgb), YELLOW, 12));
		Ui.click(studio.flipButton);
		Ui.waitFor("the source mirrored", () -> Studio.near(new Color(studio.ActiveBlendSource.getSourcePixel(759, 40)), Color.red, 20));
		Ui.click(studio.flipVButton);
		Ui.waitFor("the source upside down too", () -> Studio.near(new Color(studio.ActiveBlendSource.getSourcePixel(759, 559)), Color.red, 20));
		Ui.click(studio.ContrastResetButton);
		Ui.waitFor("the source back", () -> Studio.near(new Color(studio.ActiveBlendSource.getSourcePixel(40, 40)), Color.red, 20));
	}

	@Test
	public void saveProjectFromTheStudio() throws Exception
	{
		Ui.choose(hub, "File", "Save Project As...");
		Ui.answerFileDialog("Save As Project", new File(Ui.work, "studio.pam"));
		File photo = new File(Ui.work, "studio.pam_files/buzzsession/z_1/0_P_16_ORIGINAL.png");
		Ui.waitFor("the saved project", () -> photo.isFile());
	}
}
