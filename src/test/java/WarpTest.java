/*
 * Drives the Preparation screen end to end on one program started once per class. Before each test
 * the photo is opened through File > Open..., then each test calls enter to reach Preparation,
 * uses the tools by their tooltips on the shared warp object, and calls back to return to Picture
 * Central, where the hub's picture is compared point by point with the original. enter must run
 * before any use of warp, and back ends each job so the next @Before finds the hub again. The
 * static state here is also used by WarpFullEditionTest, which puts its own hub in hub.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Preparation screen as the hub starts it, on a 400 x 300 picture the test opens: a red to
 * blue gradient with a yellow disc. Each job ends with Return, and the test looks at the picture
 * the hub gets back.
 */
public class WarpTest
{
	/**
	 * Set by start here, or by WarpFullEditionTest, which reuses enter, tool and back with its own
	 * hub.
	 */
	static PhotoArtMaster hub;
	static File photo;
	/**
	 * Read back from the written PNG file, so comparisons use the pixels as stored rather than as
	 * drawn.
	 */
	static BufferedImage original;
	/**
	 * Replaced on every enter, so it always belongs to the Preparation screen currently shown.
	 */
	static InteractiveWarp warp;

	@BeforeClass
	public static void start() throws Exception
	{
		hub = Ui.start();
		photo = Ui.picture("photo.png", 400, 300);
		original = javax.imageio.ImageIO.read(photo);
	}

	/** before each job: the photo freshly opened in the hub, then Preparation */
	@Before
	public void openAndPrepare() throws Exception
	{
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", photo);
		// Checking the width as well as the file keeps a picture left over from an earlier job
		// from passing as the freshly opened one.
		Ui.waitFor("the photo", () -> hub.currentImageFile.equals(photo) && hub.TestImage.getWidth() == 400);
		Ui.idle();
	}

	static void enter(Runnable way) throws Exception
	{
		way.run();
		// panel() is null while the screen is being switched, so it is tested before isShowing.
		Ui.waitFor("Preparation", () -> PhotoArtMaster.PREPEDITOR.equals(hub.getTitle()) && panel() != null && panel().isShowing());
		Ui.idle();
		// Reads WarpPanel's private field named warp; renaming that field breaks every test here.
		Field owner = WarpPanel.class.getDeclaredField("warp");
		owner.setAccessible(true);
		warp = (InteractiveWarp) owner.get(panel());
	}

	static void enter() throws Exception
	{
		enter(() -> {
			try {
				// Ui.tool throws a checked exception, which a Runnable cannot, so it is wrapped.
				Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Preparation - Cropping, Warping and Rotating"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static Component panel()
	{
		return Ui.find(hub.RightPanel, c -> c instanceof WarpPanel);
	}

	/** Return, and the picture the hub gets back */
	static BufferedImage back() throws Exception
	{
		Ui.backToHub(hub, "Return to Picture Central and Printing");
		// On every return, the hub's size label must agree with the picture it now holds.
		assertEquals("Current Picture Size = " + hub.TestImage.getWidth() + " x " + hub.TestImage.getHeight() + " pixels", hub.imageSizeLabel.getText());
		return hub.TestImage;
	}

	static void tool(String tip) throws Exception
	{
		AbstractButton b = Ui.tool(hub.ApplicationToolbar, tip);
		Ui.click(b);
		Ui.idle();
	}

	static boolean same(BufferedImage a, int ax, int ay, BufferedImage b, int bx, int by)
	{
		// Passes 12 to Studio.near as the allowed difference, so small colour changes from
		// resampling still count as the same.
		return Studio.near(new Color(a.getRGB(ax, ay)), new Color(b.getRGB(bx, by)), 12);
	}

	/** the picture matches the original through a mapping of its points */
	static void matches(BufferedImage picture, java.util.function.BiFunction<Integer, Integer, int[]> toOriginal)
	{
		matches(picture, original, toOriginal);
	}

	static void matches(BufferedImage picture, BufferedImage reference, java.util.function.BiFunction<Integer, Integer, int[]> toReference)
	{
		// Samples a grid every 40 pixels from 5; on a 400 x 300 picture that is 10 columns (5 to
		// 365) by 8 rows (5 to 285), 80 points.
		for (int x = 5; x < picture.getWidth(); x += 40)
			for (int y = 5; y < picture.getHeight(); y += 40) {
				int[] o = toReference.apply(x, y);
				assertTrue("at " + x + "," + y, same(picture, x, y, reference, o[0], o[1]));
			}
	}

	@Test
	public void eachWayInAndReturnGiveThePictureBack() throws Exception
	{
		enter();
		// The log files must appear in the copied install folder once Preparation starts.
		assertTrue(new File(Ui.root, "WarpOut.log").exists() && new File(Ui.root, "WarpErr.log").exists());
		matches(back(), (x, y) -> new int[] { x, y });
		// The same screen reached by the ctrl R shortcut, then by the Editors menu.
		enter(() -> { try { Studio.key(hub, "ctrl R"); } catch (Exception e) { throw new RuntimeException(e); } });
		matches(back(), (x, y) -> new int[] { x, y });
		enter(() -> { try { Ui.choose(hub, "Editors", "Preparation..."); } catch (Exception e) { throw new RuntimeException(e); } });
		BufferedImage back = back();
		assertEquals(400, back.getWidth());
		assertEquals(300, back.getHeight());
	}

	@Test
	public void distortMovesACornerAndThePictureFollows() throws Exception
	{
		enter();
		int x = warp.toXptsScale[2], y = warp.toYptsScale[2];
		// the bottom right handle dragged in towards the middle
		Studio.mouse(warp.WorkingPanel, java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, 0);
		for (int k = 1; k <= 10; k++)
			Studio.mouse(warp.WorkingPanel, java.awt.event.MouseEvent.MOUSE_DRAGGED, x - 12 * k, y - 9 * k, 0);
		Studio.mouse(warp.WorkingPanel, java.awt.event.MouseEvent.MOUSE_RELEASED, x - 120, y - 90, 0);
		BufferedImage back = back();
		assertEquals(400, back.getWidth());
		assertEquals(300, back.getHeight());
		// the corner the picture left is empty, the opposite one still the picture's
		assertTrue(Studio.near(new Color(back.getRGB(395, 295)), Color.white, 8));
		assertTrue(same(back, 3, 3, original, 3, 3));
	}

	@Test
	public void cropCutsThePictureToTheRectangle() throws Exception
	{
		enter();
		tool("Crop");
		double scale = warp.scale;
		int x0 = warp.toXptsScale[0], y0 = warp.toYptsScale[0];
		// Picture points are multiplied by scale to get panel points, so the stroke covers picture
		// pixels (50,40) to (250,190), a 200 x 150 rectangle.
		Studio.stroke(warp.WorkingPanel, x0 + (int) (50 * scale), y0 + (int) (40 * scale), x0 + (int) (250 * scale), y0 + (int) (190 * scale), 0);
		tool("Accept Crop");
		BufferedImage back = back();
		assertEquals(200, back.getWidth(), 2);
		assertEquals(150, back.getHeight(), 2);
		// Math.min only guards the mapping; the sampled points reach at most 165 + 50 and 125 +
		// 40, well inside the original.
		matches(back, (x, y) -> new int[] { Math.min(399, x + 50), Math.min(299, y + 40) });
	}

	@Test
	public void aCropNearTheEdgeEndsAtTheCanvasEdge() throws Exception
	{
		enter();
		tool("Crop");
		double scale = warp.scale;
		int x0 = warp.toXptsScale[0], y0 = warp.toYptsScale[0];
		// a click with no drag selects 110 pixels right and down, here past the canvas's right edge
		int right = (int) (warp.MainWidth * scale) - (x0 + (int) (380 * scale));
		Studio.click(warp.WorkingPanel, x0 + (int) (380 * scale), y0 + (int) (100 * scale));
		tool("Accept Crop");
		BufferedImage back = back();
		assertEquals(right / scale, back.getWidth(), 2);
		assertEquals(110 / scale, back.getHeight(), 2);
		// The crop starts at the click, so its pixel (3,3) is the original's (383,103).
		assertTrue(same(back, 3, 3, original, 383, 103));
	}

	@Test
	public void rotateClockwise() throws Exception
	{
		enter();
		tool("Rotate 90\u00b0 Clockwise");
		BufferedImage back = back();
		assertEquals(300, back.getWidth());
		assertEquals(400, back.getHeight());
		// Clockwise: the new top left comes from the original's bottom left, e.g. (0,0) maps to
		// (0,299).
		matches(back, (x, y) -> new int[] { y, 299 - x });
	}

	@Test
	public void rotateAnticlockwise() throws Exception
	{
		enter();
		tool("Rotate 90\u00b0 Anti-clockwise");
		BufferedImage back = back();
		assertEquals(300, back.getWidth());
		assertEquals(400, back.getHeight());
		// Anti-clockwise: the new top left comes from the original's top right, e.g. (0,0) maps to
		// (399,0).
		matches(back, (x, y) -> new int[] { 399 - y, x });
	}

	@Test
	public void rotateFreestyleTurnsByTheIncrementPerStep() throws Exception
	{
		enter();
		tool("Rotate Freestyle");
		assertTrue(warp.RotateStepSlider.isEnabled());
		Ui.onEdt(() -> { warp.RotateStepSlider.setValue(100); return null; });
		// three steps down, ten degrees each
		Component p = warp.WorkingPanel;
		Studio.mouse(p, java.awt.event.MouseEvent.MOUSE_PRESSED, 20, 20, 0);
		for (int k = 1; k <= 3; k++)
			Studio.mouse(p, java.awt.event.MouseEvent.MOUSE_DRAGGED, 20, 20 + 10 * k, 0);
		Studio.mouse(p, java.awt.event.MouseEvent.MOUSE_RELEASED, 20, 50, 0);
		BufferedImage back = back();
		// 400 x 300 turned by 30 degrees needs about 496 x 460
		assertEquals(496, back.getWidth(), 6);
		assertEquals(460, back.getHeight(), 6);
	}

	@Test
	public void verticalMirror() throws Exception
	{
		enter();
		tool("Vertical Mirror");
		matches(back(), (x, y) -> new int[] { 399 - x, y });
	}

	@Test
	public void horizontalMirror() throws Exception
	{
		enter();
		tool("Horizontal Mirror");
		matches(back(), (x, y) -> new int[] { x, 299 - y });
	}

	static List<JSlider> colourSliders()
	{
		List<JSlider> found = new ArrayList<JSlider>();
		collect(warp.ColorAdjustToolBarPanel, found);
		return found;
	}

	static void collect(java.awt.Container in, List<JSlider> found)
	{
		for (Component c : in.getComponents())
			if (c instanceof JSlider)
				found.add((JSlider) c);
			else if (c instanceof java.awt.Container)
				collect((java.awt.Container) c, found);
	}

	@Test
	public void colourSlidersPreviewAcceptKeepsAndCancelDrops() throws Exception
	{
		enter();
		tool("Adjust Colour, Contrast and Brightness");
		Ui.waitFor("the colour tools", () -> warp.ColorAdjustToolBarPanel.isShowing());
		List<JSlider> sliders = colourSliders();
		// red, green, blue, brightness, contrast
		assertEquals(5, sliders.size());
		Ui.onEdt(() -> { sliders.get(0).setValue(0); return null; });
		// toXpts[0] and toYpts[0] are the picture's top left in the working buffer, so this is the
		// picture's (200,150), the middle of the yellow disc.
		int cx = warp.toXpts[0] + 200, cy = warp.toYpts[0] + 150;
		Ui.waitFor("the red taken out", () -> new Color(warp.WorkingImageBuffer.getRGB(cx, cy)).getRed() < 10);
		Ui.onEdt(() -> { sliders.get(3).setValue(sliders.get(3).getMaximum()); return null; });
		// The picture's (300,250) lies towards the blue corner of the gradient, so full brightness
		// drives its blue to 255.
		Ui.waitFor("brighter", () -> new Color(warp.WorkingImageBuffer.getRGB(warp.toXpts[0] + 300, warp.toYpts[0] + 250)).getBlue() == 255);
		// Brightness goes back to the middle of its range before accepting, so the accepted
		// picture is checked only for the red taken out: yellow without red is near green.
		Ui.onEdt(() -> { sliders.get(3).setValue((sliders.get(3).getMinimum() + sliders.get(3).getMaximum()) / 2); return null; });
		tool("Accept Colour");
		BufferedImage back = back();
		assertTrue(Studio.near(new Color(back.getRGB(200, 150)), Color.green, 12));
		// A separate copy of the accepted pixels, kept for comparison after the next job.
		BufferedImage kept = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		kept.getGraphics().drawImage(back, 0, 0, null);

		// Cancel drops only the colour preview: the turn before it stays
		enter();
		tool("Rotate 90\u00b0 Clockwise");
		tool("Adjust Colour, Contrast and Brightness");
		Ui.waitFor("the colour tools", () -> warp.ColorAdjustToolBarPanel.isShowing());
		Ui.onEdt(() -> { colourSliders().get(1).setValue(0); return null; });
		// The midpoint of handles 0 and 2 is the middle of the turned picture.
		Ui.waitFor("the green taken out", () -> new Color(warp.WorkingImageBuffer.getRGB((warp.toXpts[0] + warp.toXpts[2]) / 2, (warp.toYpts[0] + warp.toYpts[2]) / 2)).getGreen() < 10);
		tool("Cancel");
		BufferedImage turned = back();
		assertEquals(300, turned.getWidth());
		assertEquals(400, turned.getHeight());
		// Cancel must leave the clockwise turn of the kept picture, so the clockwise mapping is
		// applied to kept.
		matches(turned, kept, (x, y) -> new int[] { y, 299 - x });
	}

	static int differences(BufferedImage a, BufferedImage b)
	{
		// Counts exactly unequal pixels over a's size; b must be at least as large.
		int n = 0;
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					n++;
		return n;
	}

	@Test
	public void showConstructionLines() throws Exception
	{
		enter();
		BufferedImage plain = Ui.painted(warp.WorkingPanel);
		tool("Show Construction Lines");
		assertTrue(warp.ConstructButton.isSelected());
		// More than 100 changed pixels means the lines were drawn; turning them off must restore
		// the plain painting exactly.
		assertTrue(differences(plain, Ui.painted(warp.WorkingPanel)) > 100);
		tool("Show Construction Lines");
		assertEquals(0, differences(plain, Ui.painted(warp.WorkingPanel)));
		back();
	}

	@Test
	public void rotateModeDrawsTheConstructionLinesWhereThePanelIs() throws Exception
	{
		enter();
		tool("Rotate Freestyle");
		tool("Show Construction Lines");
		// drawn at the window's corner, and moved away from it as a panel inside a window is
		BufferedImage[] shots = Ui.onEdt(() -> {
			int w = warp.WorkingPanel.getWidth(), h = warp.WorkingPanel.getHeight();
			BufferedImage corner = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			BufferedImage moved = new BufferedImage(w + 30, h + 20, BufferedImage.TYPE_INT_RGB);
			warp.WorkingPanel.print(corner.getGraphics());
			java.awt.Graphics g = moved.getGraphics();
			g.translate(30, 20);
			warp.WorkingPanel.print(g);
			return new BufferedImage[] { corner, moved };
		});
		// Each pixel of the corner shot must equal the moved shot's pixel 30 right and 20 down, so
		// the lines follow the Graphics translation like the rest of the panel.
		int n = 0;
		for (int x = 0; x < shots[0].getWidth(); x++)
			for (int y = 0; y < shots[0].getHeight(); y++)
				if (shots[0].getRGB(x, y) != shots[1].getRGB(x + 30, y + 20))
					n++;
		assertEquals(0, n);
		tool("Show Construction Lines");
		back();
	}

	@Test
	public void undoAndResetTakeTheChangesBack() throws Exception
	{
		enter();
		tool("Vertical Mirror");
		tool("Undo");
		matches(back(), (x, y) -> new int[] { x, y });

		enter();
		// The bottom right handle dragged 100 by 80 inward before Reset, which must give the
		// original back.
		int x = warp.toXptsScale[2], y = warp.toYptsScale[2];
		Studio.stroke(warp.WorkingPanel, x, y, x - 100, y - 80, 0);
		tool("Reset");
		matches(back(), (x1, y1) -> new int[] { x1, y1 });
	}

	@Test
	public void helpAboutAndHelpPages() throws Exception
	{
		enter();
		// The Help menu is used from the hub window while Preparation is showing.
		Ui.aboutAndHelpPage(hub);
		back();
	}
}
