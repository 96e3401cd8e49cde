import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Drives the Studio as the hub builds it: its toolbar shares the hub's, its pickers sit in the
 * hub's left panel, its canvas in the right one and the source tabs in the bottom one.
 */
public class Studio
{
	/** enters the Studio with the hub's toolbar button and waits for its sources */
	static InteractiveBlender enter(PhotoArtMaster hub) throws Exception
	{
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Go to Studio"));
		return ready(hub);
	}

	/** waits until the Studio is up and its first source set is listed */
	static InteractiveBlender ready(PhotoArtMaster hub) throws Exception
	{
		Ui.waitFor("the Studio", () -> PhotoArtMaster.STUDIOTITLE.equals(hub.getTitle()) && blender(hub) != null);
		settled();
		return blender(hub);
	}

	/** waits until the Studio's progress dialog has closed: its work on other threads is done */
	static void settled() throws Exception
	{
		Ui.waitFor("the Studio's work", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JProgressDialog && w.isShowing())
					return false;
			return true;
		});
		Ui.idle();
	}

	/** a canvas coordinate where the Studio's view shows it */
	static int view(InteractiveBlender studio, int imageCoordinate)
	{
		return (int) Math.round(imageCoordinate * studio.WorkingView.ScaleFactor);
	}

	static InteractiveBlender blender(PhotoArtMaster hub)
	{
		Component slider = Ui.find(hub.LeftPanel, c -> c instanceof ColRotateSliderPanel);
		return slider == null ? null : ((ColRotateSliderPanel) slider).myOwner;
	}

	static JTabbedPane tabs(PhotoArtMaster hub)
	{
		return (JTabbedPane) Ui.find(hub.BottomPanel, c -> c instanceof JTabbedPane);
	}

	/** selects a source tab and waits for at least the given number of thumbnails */
	static List<AbstractButton> showSet(PhotoArtMaster hub, String name, int atLeast) throws Exception
	{
		JTabbedPane tabs = tabs(hub);
		Ui.onEdt(() -> { tabs.setSelectedIndex(tabs.indexOfTab(name)); return null; });
		Ui.waitFor(atLeast + " thumbnails of " + name, () -> thumbnails(hub).size() >= atLeast);
		Ui.idle();
		return thumbnails(hub);
	}

	static List<AbstractButton> thumbnails(PhotoArtMaster hub)
	{
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		JTabbedPane tabs = tabs(hub);
		Component view = tabs.getSelectedComponent();
		if (view instanceof java.awt.Container)
			collect((java.awt.Container) view, found);
		return found;
	}

	private static void collect(java.awt.Container in, List<AbstractButton> found)
	{
		for (Component c : in.getComponents()) {
			if (c instanceof PhotoArtMasterBlender.JImageButton && c.isVisible())
				found.add((AbstractButton) c);
			else if (c instanceof java.awt.Container)
				collect((java.awt.Container) c, found);
		}
	}

	/** clicks thumbnail i of the set and waits until the blend source holds a picture that passes */
	static void pick(PhotoArtMaster hub, InteractiveBlender studio, String set, int i, java.util.function.IntPredicate centre) throws Exception
	{
		pick(hub, studio, set, i, studio.WorkingImage.getWidth() / 2, studio.WorkingImage.getHeight() / 2, centre);
	}

	/** the same, the source's pixel at x, y passing */
	static void pick(PhotoArtMaster hub, InteractiveBlender studio, String set, int i, int x, int y, java.util.function.IntPredicate pixel) throws Exception
	{
		List<AbstractButton> thumbs = showSet(hub, set, i + 1);
		// a palette change's full-size update still due on its timer would race the load on the library's thread
		Ui.waitFor("the palette's update", () -> !studio.ViewUpdateTimer.isRunning());
		Ui.click(thumbs.get(i));
		Ui.waitFor("the blend source", () -> studio.ActiveBlendSource.getType() == BlendSource.IMAGE_BLEND_SOURCE
			&& pixel.test(studio.ActiveBlendSource.getSourcePixel(x, y)));
		// the source is loaded on the library's thread behind a progress dialog that closes when done
		settled();
	}

	/** runs the action a key is bound to on the Studio's toolbar, as pressing it would */
	static void key(PhotoArtMaster hub, String stroke) throws Exception
	{
		Ui.onEdt(() -> {
			JComponent bar = hub.ApplicationToolbar;
			Object name = bar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(stroke));
			Action action = bar.getActionMap().get(name);
			if (action.isEnabled())
				action.actionPerformed(new ActionEvent(bar, ActionEvent.ACTION_PERFORMED, stroke));
			return null;
		});
		Ui.idle();
	}

	/** a mouse event on a component, dispatched on the Swing thread */
	static void mouse(Component target, int id, int x, int y, int modifiers) throws Exception
	{
		Ui.onEdt(() -> {
			target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** presses at one point, drags to another and lets go */
	static void stroke(Component target, int x0, int y0, int x1, int y1, int modifiers) throws Exception
	{
		mouse(target, MouseEvent.MOUSE_ENTERED, x0, y0, modifiers);
		mouse(target, MouseEvent.MOUSE_PRESSED, x0, y0, modifiers);
		for (int k = 1; k <= 10; k++)
			mouse(target, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, modifiers);
		mouse(target, MouseEvent.MOUSE_RELEASED, x1, y1, modifiers);
		Ui.idle();
	}

	static void click(Component target, int x, int y) throws Exception
	{
		mouse(target, MouseEvent.MOUSE_PRESSED, x, y, 0);
		mouse(target, MouseEvent.MOUSE_RELEASED, x, y, 0);
		Ui.idle();
	}

	static Color canvas(InteractiveBlender studio, int x, int y)
	{
		return new Color(studio.WorkingImage.getRGB(x, y));
	}

	static boolean near(Color a, Color b, int tolerance)
	{
		return Math.abs(a.getRed() - b.getRed()) <= tolerance && Math.abs(a.getGreen() - b.getGreen()) <= tolerance
			&& Math.abs(a.getBlue() - b.getBlue()) <= tolerance;
	}
}
