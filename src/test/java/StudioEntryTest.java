import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Going into the Studio and back, and reopening the last session. Restoring is offered until the
 * Studio has been entered, so it runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StudioEntryTest
{
	static PhotoArtMaster hub;
	static File session;

	@BeforeClass
	public static void startWithAnEarlierSession() throws Exception
	{
		File root = Ui.installFolder();
		session = new File(root, "buzzsession");
		// what an earlier Studio session left: its photo, green with a magenta disc, larger than
		// the Studio's view
		Ui.picture(new File(session, "z_1/0_P_16_ORIGINAL.png"), 1600, 1200, Color.green, Color.green, Color.magenta);
		hub = Ui.start(root);
	}

	@Test
	public void firstRestoreReopensTheLastSessionsPicture() throws Exception
	{
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Restore previous Studio session"));
		InteractiveBlender studio = Studio.ready(hub);
		// the first session's output goes to its log
		assertTrue(new File(Ui.root, "StudioOut.log").length() > 0 && new File(Ui.root, "StudioErr.log").exists());
		// the picture comes back at its own size, and the Studio's photo set is made from it
		assertEquals(1600, hub.TestImage.getWidth());
		Studio.pick(hub, studio, "Photo Effects", 0, rgb -> Studio.near(new Color(rgb), Color.magenta, 12));
	}

	@Test
	public void secondFitToViewAndZoomOneToOne() throws Exception
	{
		InteractiveBlender studio = Studio.blender(hub);
		Ui.click(studio.ScaleFitButton);
		Ui.waitFor("Fit to View", () -> "Fit to View".equals(studio.ScaleText.getText()) && studio.WorkingView.ScaleFactor < 1.0);
		Ui.click(studio.ActualSizeButton);
		Ui.waitFor("Zoom 1:1", () -> "Zoom 1:1".equals(studio.ScaleText.getText()) && studio.WorkingView.ScaleFactor == 1.0);
		Ui.backToHub(hub, "Return to Picture Central and Printing");
	}

	@Test
	public void thenEachWayInLeadsToTheStudioAndReturnHandsTheCanvasBack() throws Exception
	{
		Runnable[] ways = {
			() -> { try { Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Studio")); } catch (Exception e) { throw new RuntimeException(e); } },
			() -> { try { Studio.key(hub, "ctrl S"); } catch (Exception e) { throw new RuntimeException(e); } },
			() -> { try { Ui.choose(hub, "Editors", "Studio..."); } catch (Exception e) { throw new RuntimeException(e); } },
		};
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", Ui.picture("photo.png", 400, 300));
		Ui.waitFor("the photo", () -> hub.TestImage.getWidth() == 400);
		for (Runnable way : ways) {
			// a fresh Studio session each time, its photo set made from the picture that came in,
			// and the canvas going back as its negative
			Ui.click(Ui.tool(hub.ApplicationToolbar, "Clear Old Studio Sources"));
			Ui.idle();
			Color in = new Color(hub.TestImage.getRGB(200, 150));
			Color negative = new Color(255 - in.getRed(), 255 - in.getGreen(), 255 - in.getBlue());
			way.run();
			InteractiveBlender studio = Studio.ready(hub);
			assertEquals(PhotoArtMaster.STUDIOTITLE, hub.getTitle());
			int x = 200, y = 150;
			Studio.pick(hub, studio, "Photo Effects", 3, rgb -> Studio.near(new Color(rgb), negative, 12));
			Studio.key(hub, "ctrl T");
			Ui.waitFor("the painted canvas", () -> Studio.near(Studio.canvas(studio, x, y), negative, 12));
			Ui.backToHub(hub, "Return to Picture Central and Printing");
			assertTrue(Studio.near(new Color(hub.TestImage.getRGB(x, y)), negative, 12));
			assertEquals("Current Picture Size = " + hub.TestImage.getWidth() + " x " + hub.TestImage.getHeight() + " pixels", hub.imageSizeLabel.getText());
			// the returned canvas is kept into My Sources
			assertEquals(1, new File(session, "mysources").list().length);
		}
	}

	@Test
	public void thirdTheSameCanvasResumesTheSessionAndClearOldStudioSourcesStartsAfresh() throws Exception
	{
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Studio"));
		InteractiveBlender studio = Studio.ready(hub);
		// resumed: what was kept on the way out is still in My Sources
		assertEquals(1, Studio.showSet(hub, "My Sources", 1).size());
		Studio.key(hub, "ctrl K");
		Studio.showSet(hub, "Photo Effects", 6);
		assertEquals(2, Studio.showSet(hub, "My Sources", 2).size());
		Ui.backToHub(hub, "Return to Picture Central and Printing");
		assertEquals(3, new File(session, "mysources").list().length);

		Ui.click(Ui.tool(hub.ApplicationToolbar, "Clear Old Studio Sources"));
		Ui.idle();
		assertTrue(!PhotoArtMaster.SAVE);
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Studio"));
		Studio.ready(hub);
		Studio.showSet(hub, "Photo Effects", 6);
		assertEquals(0, Studio.showSet(hub, "My Sources", 0).size());
		Ui.backToHub(hub, "Return to Picture Central and Printing");
	}
}
