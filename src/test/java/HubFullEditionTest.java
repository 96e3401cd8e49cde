import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What the trial switches off in the hub: the six size tiers and the projects. Behind the edition
 * check: the test sets a full edition's flags itself and builds the hub.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HubFullEditionTest
{
	static PhotoArtMaster hub;

	@BeforeClass
	public static void start() throws Exception
	{
		hub = Ui.startFullEdition();
	}

	static void open(File picture, int width) throws Exception
	{
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", picture);
		Ui.waitFor("the picture", () -> hub.currentImageFile.equals(picture) && hub.TestImage.getWidth() == width);
		Ui.idle();
	}

	static void size(AbstractButton toggle, int width, int height) throws Exception
	{
		Ui.click(toggle);
		Ui.waitFor(width + " x " + height, () -> hub.TestImage.getWidth() == width && hub.TestImage.getHeight() == height);
		Ui.idle();
		assertTrue(toggle.isSelected());
		assertEquals("Current Picture Size = " + width + " x " + height + " pixels", hub.imageSizeLabel.getText());
	}

	/** the 2200 x 1650 picture fitted into a tier's box, keeping its shape */
	static void tier(AbstractButton toggle, int boxWidth, int boxHeight) throws Exception
	{
		double scale = Math.min(boxWidth / 2200.0, boxHeight / 1650.0);
		size(toggle, (int) (2200 * scale), (int) (1650 * scale));
	}

	@Test
	public void aTheSixSizeTiersScaleThePicture() throws Exception
	{
		// a new picture starts at tier B
		open(Ui.picture("big.jpg", 2200, 1650), 854);
		assertTrue(hub.mediumImageButton.isSelected());
		tier(hub.smallImageButton, 681, 512);
		tier(hub.largeImageButton, 1067, 800);
		tier(hub.VerylargeImageButton, 1500, 1500);
		tier(hub.BloodylargeImageButton, 2000, 2000);
		// the largest tier never enlarges
		size(hub.unlimitedImageButton, 2200, 1650);
		tier(hub.mediumImageButton, 854, 681);
		// a picture only a little larger than tier B leaves the tiers above it off
		open(Ui.picture("middle.jpg", 900, 700), 854);
		assertTrue(hub.largeImageButton.isEnabled());
		assertFalse(hub.VerylargeImageButton.isEnabled());
		assertFalse(hub.BloodylargeImageButton.isEnabled());
		assertFalse(hub.unlimitedImageButton.isEnabled());
	}

	static void studioAndBack() throws Exception
	{
		Studio.ready(hub);
		Ui.backToHub(hub, "Return to Picture Central and Printing");
	}

	static boolean sessionPhotoIs(Color disc) throws Exception
	{
		java.awt.image.BufferedImage photo = javax.imageio.ImageIO.read(new File(Ui.root, "buzzsession/z_1/0_P_16_ORIGINAL.png"));
		return Studio.near(new Color(photo.getRGB(photo.getWidth() / 2, photo.getHeight() / 2)), disc, 12);
	}

	@Test
	public void bProjectsAreSavedOpenedAndTheLastOneReopened() throws Exception
	{
		open(Ui.picture(new File(Ui.work, "first.png"), 700, 500, Color.red, Color.blue, Color.yellow), 700);
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Studio"));
		studioAndBack();

		Ui.choose(hub, "File", "Save Project As...");
		Ui.answerFileDialog("Save As Project", new File(Ui.work, "mine.pam"));
		File saved = new File(Ui.work, "mine.pam_files/buzzsession/z_1/0_P_16_ORIGINAL.png");
		Ui.waitFor("the saved project", () -> saved.isFile());
		assertTrue(new File(Ui.work, "mine.pam").isFile());

		// Open Last Project reopens the last session's picture in the Studio
		open(Ui.picture("other.png", 500, 400), 500);
		Ui.choose(hub, "File", "Open Last Project...");
		Ui.waitFor("the last session's picture", () -> hub.TestImage.getWidth() == 700);
		studioAndBack();

		// a Studio session on another picture replaces the last session
		open(Ui.picture(new File(Ui.work, "third.png"), 640, 480, Color.green, Color.green, Color.cyan), 640);
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Studio"));
		studioAndBack();
		assertTrue(sessionPhotoIs(Color.cyan));
		// Open Last Project reads the session's photo anew, not the one it opened before
		java.awt.image.BufferedImage third = hub.TestImage;
		Ui.choose(hub, "File", "Open Last Project...");
		Ui.waitFor("the last session's picture", () -> hub.TestImage != third);
		assertEquals(640, hub.TestImage.getWidth());
		studioAndBack();

		// Open Project brings the saved session back and resumes it
		Ui.choose(hub, "File", "Open Project...");
		Ui.answerFileDialog("Open a project", new File(Ui.work, "mine.pam"));
		Ui.waitFor("the project's picture", () -> hub.TestImage.getWidth() == 700);
		// the Studio's session start rewrites the session photo: read it once the Studio is ready
		studioAndBack();
		assertTrue(sessionPhotoIs(Color.yellow));
	}

	@Test
	public void cWithProjectsOnClosingAsksAboutTheProject() throws Exception
	{
		// the Studio has been entered, so closing asks first; Cancel keeps the window
		assertTrue(PhotoArtMaster.SAVE);
		Ui.later(() -> hub.dispatchEvent(new java.awt.event.WindowEvent(hub, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		Ui.press(Ui.dialogSaying("Do you want to save the current project?"), "Cancel");
		Ui.idle();
		assertTrue(hub.isShowing());
	}
}
