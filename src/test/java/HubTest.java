/*
 * Starts the program through main on a prepared install folder and checks the trial hub: its
 * title, the starting picture, opening and refusing files, the size tiers, saving the canvas, the
 * help pages and the About box. Every test shares the one hub and no method order is fixed, so
 * start records the first picture and label before any test can replace them, and tests that
 * depend on the canvas wait for it rather than assume its size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hub's jobs in the edition the program starts in: the README start, through main.
 */
public class HubTest
{
	static PhotoArtMaster hub;
	static BufferedImage startPicture;
	static String startLabel;

	@BeforeClass
	public static void start() throws Exception
	{
		File root = Ui.installFolder();
		// a file with no extension beside the help pages, and a page that is gone once the hub has
		// listed it
		java.nio.file.Files.writeString(new File(root, "HelpFiles/help/README").toPath(), "notes");
		java.nio.file.Files.writeString(new File(root, "HelpFiles/help/Gone.html").toPath(), "<html></html>");
		hub = Ui.start(root);
		// Deleting the page after Ui.start leaves a Help item whose page can no longer be read;
		// the help test expects that window to name the file instead.
		new File(root, "HelpFiles/help/Gone.html").delete();
		// Waits for queued start-up work to finish before the picture and label are read.
		Ui.idle();
		startPicture = hub.TestImage;
		startLabel = hub.imageSizeLabel.getText();
	}

	@Test
	public void startShowsTheTrialHubWithTheDefaultPicture() throws Exception
	{
		assertEquals("PhotoArtMaster Trial Version - Picture Central", hub.getTitle());
		assertTrue(hub.isShowing());
		// the 800 x 600 default picture fitted into the smallest size tier
		assertEquals(681, startPicture.getWidth());
		// The height is 510, not 512, because the width limit binds first: 681 / 800 = 0.85125 is
		// smaller than 512 / 600, and 600 * 0.85125 = 510.75 is cut to 510.
		assertEquals(510, startPicture.getHeight());
		assertEquals("Current Picture Size = 681 x 510 pixels", startLabel);
		assertNotNull(Ui.tool(hub.ApplicationToolbar, "Open...").getIcon());
		assertTrue(Ui.onEdt(() -> ((JEditorPane) Ui.find(hub.HubHints1, c -> c instanceof JEditorPane)).getText()).contains("Picture Central"));
		// the trial hides the projects
		assertNotNull(Ui.menuItem(hub, "File", "Save Canvas As..."));
		assertNull(Ui.menuItem(hub, "File", "Open Project..."));
	}

	@Test
	public void openReplacesTheCanvasAndRefusesWhatIsNotAPicture() throws Exception
	{
		File png = Ui.picture("wide.png", 1200, 900);
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", png);
		// 1200 x 900 scales by 681 / 1200 = 0.5675, giving 681 x 510, the same size as the
		// starting canvas, so the wait also needs the new file to tell the two apart.
		Ui.waitFor("the opened picture", () -> hub.TestImage != null && hub.TestImage.getHeight() == 510 && hub.currentImageFile.equals(png));
		Ui.idle();
		assertEquals(681, hub.TestImage.getWidth());
		// The corner is only checked for strong red and weak blue, while the middle pixel must be
		// exactly yellow.
		Color corner = new Color(hub.TestImage.getRGB(2, 2));
		assertTrue(corner.getRed() > 200 && corner.getBlue() < 60);
		assertEquals(new Color(255, 255, 0), new Color(hub.TestImage.getRGB(340, 255)));
		assertEquals("Current Picture Size = 681 x 510 pixels", hub.imageSizeLabel.getText());

		File jpeg = Ui.picture("small.jpg", 400, 300);
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", jpeg);
		// 400 x 300 already fits the 681-wide tier, so it keeps its size.
		Ui.waitFor("the JPEG", () -> hub.TestImage.getWidth() == 400);
		Ui.idle();
		assertEquals("Current Picture Size = 400 x 300 pixels", hub.imageSizeLabel.getText());

		refused("notes.txt", "only \".jpg\" and \".png\"");
		// A refused file leaves both the current file and the canvas as they were.
		assertEquals(jpeg, hub.currentImageFile);
		assertEquals(400, hub.TestImage.getWidth());

		// a picture file that cannot be read is refused, and the canvas stays
		BufferedImage canvas = hub.TestImage;
		refused("broken.png", "could not open file broken.png");
		assertTrue(canvas == hub.TestImage);
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", jpeg);
		// The file already matches, so only a new canvas object shows that the reopen has landed.
		Ui.waitFor("the JPEG again", () -> hub.TestImage != canvas && hub.currentImageFile.equals(jpeg));
		Ui.idle();
	}

	/** opens a file of text under this name and presses OK on the message that refuses it */
	static void refused(String name, String message) throws Exception
	{
		File file = new File(Ui.work, name);
		// The contents are always plain text, so the name alone decides which refusal appears: the
		// extension check or the failed read.
		java.nio.file.Files.writeString(file.toPath(), "not a picture");
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", file);
		Ui.press(Ui.dialogSaying(message), "OK");
		Ui.idle();
	}

	@Test
	public void theTrialOffersOnlyTheSmallestSize() throws Exception
	{
		// Waiting for idle first lets any size change queued by another test settle before the
		// buttons are read.
		Ui.idle();
		assertTrue(hub.smallImageButton.isSelected());
		assertFalse(hub.mediumImageButton.isEnabled());
		assertFalse(hub.largeImageButton.isEnabled());
		assertFalse(hub.VerylargeImageButton.isEnabled());
		assertFalse(hub.BloodylargeImageButton.isEnabled());
		assertFalse(hub.unlimitedImageButton.isEnabled());
	}

	@Test
	public void saveCanvasWritesAJpegWithItsExtension() throws Exception
	{
		BufferedImage canvas = hub.TestImage;
		File target = new File(Ui.work, "saved");
		Ui.choose(hub, "File", "Save Canvas As...");
		Ui.answerFileDialog("Save As jpeg", target);
		// saved was given without an extension, so the file is expected under saved.jpg.
		File written = new File(Ui.work, "saved.jpg");
		Ui.waitFor("saved.jpg", () -> written.length() > 0);
		Ui.idle();
		BufferedImage back = ImageIO.read(written);
		assertEquals(canvas.getWidth(), back.getWidth());
		assertEquals(canvas.getHeight(), back.getHeight());
		// quality 1.0 keeps the picture close to the canvas
		long difference = 0;
		for (int x = 0; x < back.getWidth(); x++)
			for (int y = 0; y < back.getHeight(); y++) {
				Color a = new Color(canvas.getRGB(x, y)), b = new Color(back.getRGB(x, y));
				difference += Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
			}
		// This is the mean absolute error per channel, in levels out of 255; for a 400 x 300
		// canvas the summed difference must stay under 3 * 120000 * 1.5 = 540000.
		assertTrue(difference / (3.0 * back.getWidth() * back.getHeight()) < 1.5);

		// a name that already ends in the extension, in capitals, keeps it as it is
		File loud = new File(Ui.work, "LOUD.JPG");
		Ui.choose(hub, "File", "Save Canvas As...");
		Ui.answerFileDialog("Save As jpeg", loud);
		Ui.waitFor("LOUD.JPG", () -> loud.length() > 0);
		assertFalse(new File(Ui.work, "LOUD.JPG.jpg").exists());
	}

	@Test
	public void helpPagesOpenFromTheMenuAndTheToolbar() throws Exception
	{
		Ui.choose(hub, "Help", "Getting Started");
		JFrame help = Ui.window(JFrame.class, f -> "Help".equals(f.getTitle()));
		assertTrue(Ui.onEdt(() -> ((JEditorPane) Ui.find(help, c -> c instanceof JEditorPane)).getText()).contains("Getting Started"));
		// The window is disposed on the event thread so that the next lookup by the title Help
		// finds only the window opened from the toolbar.
		Ui.onEdt(() -> { help.dispose(); return null; });
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Getting Started"));
		JFrame again = Ui.window(JFrame.class, f -> "Help".equals(f.getTitle()));
		assertTrue(Ui.onEdt(() -> ((JEditorPane) Ui.find(again, c -> c instanceof JEditorPane)).getText()).contains("Getting Started"));
		Ui.onEdt(() -> { again.dispose(); return null; });
		// only the pages are listed, and a page that cannot be read says so in its window
		assertNull(Ui.menuItem(hub, "Help", "README"));
		assertNull(Ui.menuItem(hub, "Help", ""));
		Ui.choose(hub, "Help", "Gone");
		JFrame gone = Ui.window(JFrame.class, f -> "Help".equals(f.getTitle()));
		assertTrue(Ui.onEdt(() -> ((JEditorPane) Ui.find(gone, c -> c instanceof JEditorPane)).getText()).contains("Gone.html"));
		Ui.onEdt(() -> { gone.dispose(); return null; });
	}

	@Test
	public void aboutShowsAndCtrlShiftClickPicksTheNextStyle() throws Exception
	{
		// The style is taken before the click so the expected next one can be worked out; with
		// three styles, 2 wraps to 0.
		int style = PhotoArtMaster.newAboutStyle;
		Ui.choose(hub, "Help", "About...");
		Window about = Ui.window(JAboutDialog.class, d -> true);
		// a Ctrl+Shift+click on the logo, handed to the box itself: press, release and click
		int mods = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
		Ui.onEdt(() -> {
			long when = System.currentTimeMillis();
			// Only the press carries BUTTON1_DOWN_MASK, because the button is down during the
			// press and up by the release and the click.
			for (int[] e : new int[][] { { MouseEvent.MOUSE_PRESSED, mods | InputEvent.BUTTON1_DOWN_MASK },
					{ MouseEvent.MOUSE_RELEASED, mods }, { MouseEvent.MOUSE_CLICKED, mods } })
				about.dispatchEvent(new MouseEvent(about, e[0], when, e[1], 40, 40, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		Ui.waitFor("the next style", () -> PhotoArtMaster.newAboutStyle == (style + 1) % 3);
		Ui.press(about, "OK");
		assertEquals((style + 1) % 3, PhotoArtMaster.newAboutStyle);
		// the next About is built from that style's picture
		Ui.choose(hub, "Help", "About...");
		// d != about makes the lookup skip the first box and return the newly built one.
		Window next = Ui.window(JAboutDialog.class, d -> d != about);
		Ui.press(next, "OK");
		Ui.waitFor("the About box to close", () -> !next.isShowing());
	}
}
