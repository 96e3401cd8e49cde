/*
 * Tests the Print screen end to end through the hub's own menus, toolbar and keys. One hub and one
 * opened picture are shared by every test, and the tests run in name order. Each test goes in with
 * enter(), which waits until the title has changed and the printer's UI object can be reached, and
 * leaves with back(). Colour settings carry over between tests and into printColPrefs.dat, so a
 * test that moves sliders resets them before it leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Print screen as the hub starts it, on a 400 x 300 picture the test opens: a red to blue
 * gradient with a yellow disc. Page Setup needs a print service; .ci/run sets up CUPS with its
 * PDF queue.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrintTest
{
	/**
	 * Set once in start() and shared by every test; the hub is never rebuilt between tests.
	 */
	static PhotoArtMaster hub;
	static BufferedImage picture;

	@BeforeClass
	public static void start() throws Exception
	{
		hub = Ui.start();
		File photo = Ui.picture("photo.png", 400, 300);
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", photo);
		// Both conditions are needed so that picture below is the 400-wide image just read from
		// photo, not whatever the hub showed before.
		Ui.waitFor("the photo", () -> hub.currentImageFile.equals(photo) && hub.TestImage.getWidth() == 400);
		// Kept by reference: later tests check with == that returning from Print hands back this
		// same image object.
		picture = hub.TestImage;
	}

	/**
	 * Runs one way into the Print screen, then waits for both the title and a non-null printer UI;
	 * Ui.idle lets queued events finish before the screen is used.
	 */
	static InteractivePrinter enter(Runnable way) throws Exception
	{
		way.run();
		Ui.waitFor("the Print screen", () -> PhotoArtMaster.PRINTPREVIEW_PRINTING.equals(hub.getTitle()) && screen() != null);
		Ui.idle();
		return screen();
	}

	static InteractivePrinter enter() throws Exception
	{
		return enter(() -> {
			try {
				Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Print Preview and Printing"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Printer is read as a static field (get with null), and ActivePrinterUI from that instance;
	 * returning null while no printer exists is what lets enter() keep polling.
	 */
	static InteractivePrinter screen()
	{
		try {
			Field printer = PhotoArtMasterPrinter.class.getDeclaredField("Printer");
			printer.setAccessible(true);
			Object current = printer.get(null);
			if (current == null)
				return null;
			Field ui = PhotoArtMasterPrinter.class.getDeclaredField("ActivePrinterUI");
			ui.setAccessible(true);
			return (InteractivePrinter) ui.get(current);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void back() throws Exception
	{
		Ui.backToHub(hub, "Return to Picture Central");
	}

	/**
	 * 200, 150 is the middle of the 400 x 300 picture, inside the yellow disc.
	 */
	static Color centre(InteractivePrinter ui)
	{
		return new Color(ui.WorkingImageBuffer.getRGB(200, 150));
	}

	@Test
	public void aEachWayInAndReturnGiveThePictureBack() throws Exception
	{
		enter();
		// Entering Print is expected to have created both log files in the install root.
		assertTrue(new File(Ui.root, "PrinterOut.log").exists() && new File(Ui.root, "PrinterErr.log").exists());
		back();
		assertTrue(hub.TestImage == picture);
		enter(() -> { try { Studio.key(hub, "ctrl P"); } catch (Exception e) { throw new RuntimeException(e); } });
		back();
		enter(() -> { try { Ui.choose(hub, "File", "Print Preview..."); } catch (Exception e) { throw new RuntimeException(e); } });
		Ui.choose(hub, "File", "Return");
		Ui.waitFor("the hub", () -> PhotoArtMaster.PICTURECENTRAL.equals(hub.getTitle()));
		assertTrue(hub.TestImage == picture);
		// The returned picture is still the unadjusted one, with pure yellow at the disc's centre.
		assertEquals(new Color(255, 255, 0), new Color(hub.TestImage.getRGB(200, 150)));
	}

	/** the preview panel painted into an image */
	static BufferedImage preview(InteractivePrinter ui) throws Exception
	{
		return Ui.onEdt(() -> {
			BufferedImage shot = new BufferedImage(ui.WorkingPanel.getWidth(), ui.WorkingPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
			ui.WorkingPanel.paint(shot.getGraphics());
			return shot;
		});
	}

	/** where a point of the picture lands on the preview */
	static int[] onPreview(InteractivePrinter ui, double x, double y)
	{
		PageFormat page = PhotoArtMaster.globalPageFormat;
		// s scales page points to panel pixels and keeps the aspect ratio; fit scales the picture
		// into the imageable area. For example, a 612 x 792 page with 72-point margins (imageable
		// 468 x 648) gives fit = min(1.17, 2.16) = 1.17, so picture x 200 lands at 72 + 234 = 306
		// points; on a 400 x 600 panel s = min(0.654, 0.758) = 0.654, giving pixel 200.
		double s = Math.min(ui.WorkingPanel.getWidth() / page.getWidth(), ui.WorkingPanel.getHeight() / page.getHeight());
		double fit = Math.min(page.getImageableWidth() / 400, page.getImageableHeight() / 300);
		return new int[] { (int) ((page.getImageableX() + x * fit) * s), (int) ((page.getImageableY() + y * fit) * s) };
	}

	@Test
	public void bThePreviewFitsThePictureIntoThePrintableArea() throws Exception
	{
		InteractivePrinter ui = enter();
		BufferedImage shot = preview(ui);
		int[] middle = onPreview(ui, 200, 150);
		assertTrue(Studio.near(new Color(shot.getRGB(middle[0], middle[1])), Color.yellow, 12));
		int[] topLeft = onPreview(ui, 3, 3);
		// The wider tolerance near the corner allows for the gradient being resampled at the
		// preview's scale.
		assertTrue(Studio.near(new Color(shot.getRGB(topLeft[0], topLeft[1])), new Color(picture.getRGB(3, 3)), 30));
		// the page around the printable area stays white
		int[] outside = onPreview(ui, -20, 150);
		assertEquals(Color.white, new Color(shot.getRGB(outside[0], outside[1])));
		back();
	}

	@Test
	public void cSlidersChangeThePreviewAndResetSlidersPutsThemBack() throws Exception
	{
		InteractivePrinter ui = enter();
		// Slider values work as percentages: 0 removes red, so the yellow centre becomes pure
		// green.
		Ui.onEdt(() -> { ui.RedSlider.setValue(0); return null; });
		Ui.waitFor("no red", () -> centre(ui).getRed() == 0 && centre(ui).getGreen() == 255);
		Ui.onEdt(() -> { ui.GreenSlider.setValue(50); return null; });
		// 50 halves green: 255 × 0.5 = 127.5, so either 127 or 128 passes.
		Ui.waitFor("half the green", () -> Math.abs(centre(ui).getGreen() - 127) <= 1);
		Ui.onEdt(() -> { ui.BlueSlider.setValue(200); return null; });
		// Blue is checked at the bottom-right corner, the bluest end of the gradient, because
		// yellow has no blue; at 200 it doubles and clips to 255.
		Ui.waitFor("double the blue", () -> new Color(ui.WorkingImageBuffer.getRGB(395, 295)).getBlue() == 255);
		Ui.onEdt(() -> { ui.BrightnessSlider.setValue(50); return null; });
		Ui.waitFor("one lighter", () -> centre(ui).getGreen() > 180);
		Ui.onEdt(() -> { ui.ContrastSlider.setValue(-50); return null; });
		Ui.waitFor("the other darker again", () -> centre(ui).getGreen() < 140);
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Reset Sliders"));
		// Reset must restore both the pixels and the stored values: red back to 100, contrast to 0
		// and the global brightness to 0.
		Ui.waitFor("the sliders reset", () -> Studio.near(centre(ui), Color.yellow, 0) && ui.RedSlider.getValue() == 100
			&& ui.ContrastSlider.getValue() == 0 && PhotoArtMaster.globalBrightnessPrintValue == 0);
		back();
	}

	/**
	 * Reads the first five doubles of the file, in the order they were written; index 1 follows
	 * the green slider.
	 */
	static double[] savedSettings() throws Exception
	{
		DataInputStream in = new DataInputStream(new FileInputStream(new File(Ui.root, "printColPrefs.dat")));
		double[] values = new double[5];
		for (int i = 0; i < 5; i++)
			values[i] = in.readDouble();
		in.close();
		return values;
	}

	@Test
	public void dTheSettingsSurviveReturnAndARestart() throws Exception
	{
		InteractivePrinter ui = enter();
		Ui.onEdt(() -> { ui.GreenSlider.setValue(50); return null; });
		Ui.waitFor("half the green", () -> PhotoArtMaster.globalGreenPrintValue == 0.5);
		back();
		// Leaving the screen writes the file. Red is still 1.0 because test c reset the sliders.
		assertEquals(0.5, savedSettings()[1], 0);
		assertEquals(1.0, savedSettings()[0], 0);
		// back in, the slider is where it was left
		assertEquals(50, enter().GreenSlider.getValue());
		back();
		// a new start of the hub reads them from printColPrefs.dat
		PhotoArtMaster.globalGreenPrintValue = 1.0;
		PhotoArtMaster again = new PhotoArtMaster(0, 0, 0, 28, 1600, 1200, Ui.root.getPath());
		assertEquals(0.5, PhotoArtMaster.globalGreenPrintValue, 0);
		// The second hub is disposed on the Swing thread so that only the shared hub stays open.
		Ui.onEdt(() -> { again.dispose(); return null; });
		InteractivePrinter back = enter();
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Reset Sliders"));
		Ui.waitFor("the sliders reset", () -> back.GreenSlider.getValue() == 100);
		back();
		// The reset is saved on leaving, so the file returns to neutral values for later tests and
		// runs.
		assertEquals(1.0, savedSettings()[1], 0);
	}

	@Test
	public void ePageSetupTurnsThePageToLandscape() throws Exception
	{
		InteractivePrinter ui = enter();
		BufferedImage portrait = preview(ui);
		Ui.choose(hub, "File", "Page Setup...");
		JDialog setup = Ui.window(JDialog.class, d -> "Page Setup".equals(d.getTitle()));
		Ui.press(setup, "Landscape");
		Ui.press(setup, "OK");
		Ui.waitFor("a landscape page", () -> PhotoArtMaster.globalPageFormat.getOrientation() == PageFormat.LANDSCAPE);
		Ui.idle();
		BufferedImage landscape = preview(ui);
		// the picture now fills the width of a wider printable area
		int[] middle = onPreview(ui, 200, 150);
		assertTrue(Studio.near(new Color(landscape.getRGB(middle[0], middle[1])), Color.yellow, 12));
		assertTrue(PhotoArtMaster.globalPageFormat.getImageableWidth() > PhotoArtMaster.globalPageFormat.getImageableHeight());
		// Passes if either sampled point differs between the two previews, meaning the landscape
		// page moved or rescaled the picture.
		assertTrue(portrait.getRGB(middle[0], middle[1]) != landscape.getRGB(middle[0], middle[1])
			|| portrait.getRGB(onPreview(ui, 395, 150)[0], middle[1]) != landscape.getRGB(onPreview(ui, 395, 150)[0], middle[1]));
		Ui.choose(hub, "File", "Page Setup...");
		// d != setup keeps the closed first dialog from matching again.
		JDialog again = Ui.window(JDialog.class, d -> "Page Setup".equals(d.getTitle()) && d != setup);
		Ui.press(again, "Portrait");
		Ui.press(again, "OK");
		// Portrait is restored so that later tests use the same page geometry as before.
		Ui.waitFor("a portrait page", () -> PhotoArtMaster.globalPageFormat.getOrientation() == PageFormat.PORTRAIT);
		back();
	}

	@Test
	public void fPrintingDrawsTheAdjustedPictureOnThePage() throws Exception
	{
		InteractivePrinter ui = enter();
		Ui.onEdt(() -> { ui.BlueSlider.setValue(0); return null; });
		Ui.waitFor("no blue", () -> new Color(ui.WorkingImageBuffer.getRGB(395, 295)).getBlue() == 0);
		// the page as a print service asks for it, at 72 dots to the inch
		PageFormat page = PhotoArtMaster.globalPageFormat;
		// One image pixel per point, matching Java printing's 72 units per inch, so imageable
		// coordinates index the image directly.
		BufferedImage paper = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = paper.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, paper.getWidth(), paper.getHeight());
		assertEquals(Printable.PAGE_EXISTS, ui.print(g, page, 0));
		// The job has a single page, so index 1 is refused.
		assertEquals(Printable.NO_SUCH_PAGE, ui.print(paper.createGraphics(), page, 1));
		double fit = Math.min(page.getImageableWidth() / 400, page.getImageableHeight() / 300);
		Color middle = new Color(paper.getRGB((int) (page.getImageableX() + 200 * fit), (int) (page.getImageableY() + 150 * fit)));
		assertTrue(Studio.near(middle, Color.yellow, 12));
		// 390, 290 sits in the bluest part of the gradient; with the blue slider at 0 the printed
		// pixel has almost no blue.
		Color corner = new Color(paper.getRGB((int) (page.getImageableX() + 390 * fit), (int) (page.getImageableY() + 290 * fit)));
		assertTrue(corner.getBlue() < 10);
		// 2, 2 is in the page margin, which print leaves as the white fill.
		assertEquals(Color.white, new Color(paper.getRGB(2, 2)));
		// the Print... dialog comes up for the job; cancelled, nothing is printed
		Ui.choose(hub, "File", "Print...");
		Ui.press(Ui.window(JDialog.class, d -> "Print".equals(d.getTitle())), "Cancel");
		// Resetting before back() keeps the blue setting out of printColPrefs.dat.
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Reset Sliders"));
		back();
	}

	@Test
	public void gHelpAboutAndHelpPages() throws Exception
	{
		enter();
		Ui.aboutAndHelpPage(hub);
		back();
	}
}
