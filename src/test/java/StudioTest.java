import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Studio's tools in the edition the program starts in, on a picture the test opens in the
 * hub: a red to blue gradient with a yellow disc in the middle.
 */
public class StudioTest
{
	static final Color YELLOW = new Color(255, 255, 0);
	static PhotoArtMaster hub;
	static InteractiveBlender studio;
	static int cx, cy;

	@BeforeClass
	public static void enterTheStudio() throws Exception
	{
		hub = Ui.start();
		Ui.choose(hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", Ui.picture("photo.png", 1200, 900));
		Ui.waitFor("the photo", () -> hub.TestImage.getHeight() == 510 && Studio.near(new Color(hub.TestImage.getRGB(340, 255)), YELLOW, 0));
		studio = Studio.enter(hub);
		cx = studio.WorkingImage.getWidth() / 2;
		cy = studio.WorkingImage.getHeight() / 2;
	}

	static boolean isYellow(int rgb)
	{
		return Studio.near(new Color(rgb), YELLOW, 12);
	}

	static boolean isBlue(int rgb)
	{
		return Studio.near(new Color(rgb), Color.blue, 12);
	}

	@Test
	public void theSourceTabsOfferColoursThePhotosSetAndMySources() throws Exception
	{
		JTabbedPane tabs = Studio.tabs(hub);
		assertEquals("Colours", tabs.getTitleAt(0));
		assertEquals("Photo Effects", tabs.getTitleAt(1));
		assertEquals("My Sources", tabs.getTitleAt(2));
		assertEquals(6, Studio.showSet(hub, "Photo Effects", 6).size());
		// a thumbnail makes its picture the blend source: the negative turns the disc blue
		Studio.pick(hub, studio, "Photo Effects", 3, StudioTest::isBlue);
		Studio.pick(hub, studio, "Photo Effects", 0, StudioTest::isYellow);
		// a press in the colour picker makes a flat colour the source
		Ui.onEdt(() -> { tabs.setSelectedIndex(0); return null; });
		Component picker = Ui.find((java.awt.Container) tabs.getComponentAt(0), c -> c.getMouseListeners().length > 0 && c instanceof javax.swing.JPanel);
		Studio.click(picker, picker.getWidth() / 2, picker.getHeight() / 2);
		Ui.waitFor("a colour source", () -> studio.ActiveBlendSource.getType() == BlendSource.COLOUR_BLEND_SOURCE);
	}

	@Test
	public void overlayFixReplaceUndoAndRedo() throws Exception
	{
		Studio.pick(hub, studio, "Photo Effects", 0, StudioTest::isYellow);
		Studio.key(hub, "ctrl A");
		Ui.waitFor("the overlay", () -> isYellow(studio.WorkingImage.getRGB(cx, cy)));
		Studio.key(hub, "ENTER");
		assertEquals("Fixed", studio.AcceptText.getText());
		Studio.pick(hub, studio, "Photo Effects", 3, StudioTest::isBlue);
		Studio.key(hub, "ctrl T");
		Ui.waitFor("the replaced canvas", () -> isBlue(studio.WorkingImage.getRGB(cx, cy)));
		Studio.key(hub, "ctrl Z");
		Ui.waitFor("the undone canvas", () -> isYellow(studio.WorkingImage.getRGB(cx, cy)));
		Studio.key(hub, "ctrl Y");
		Ui.waitFor("the redone canvas", () -> isBlue(studio.WorkingImage.getRGB(cx, cy)));
	}
}
