import static org.junit.Assert.assertNotNull;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GradientPaint;
import java.awt.Color;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user would under Xvfb: starts it as main does, clicks menus and
 * buttons on the Swing thread, and answers its dialogs. The AWT file dialog is the JDK's own
 * (surefire turns off the GTK one), a window whose name field and OK button can be used.
 */
public class Ui
{
	static File root;
	static File work;

	/** copies the install folder to a fresh place, so runs leave nothing in the repository */
	static File installFolder() throws IOException
	{
		work = Files.createTempDirectory("pam").toFile();
		root = new File(work, "PhotoArtMaster");
		Path from = new File("PhotoArtMaster").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = root.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return root;
	}

	/** the README start: main with the seven arguments; the edition is what MainTitle answers */
	static PhotoArtMaster start() throws Exception
	{
		return start(installFolder());
	}

	static PhotoArtMaster start(File installFolder) throws Exception
	{
		PhotoArtMaster.main(new String[] { "0", "0", "0", "28", "1600", "1200", installFolder.getPath() });
		return hub();
	}

	/**
	 * behind the edition check: the test sets the edition flags to a full edition and builds the
	 * hub as main would, without asking MainTitle
	 */
	static PhotoArtMaster startFullEdition() throws Exception
	{
		PhotoArtMaster.FULLAPPTITLE = "PhotoArtMaster 1.5";
		PhotoArtMaster.PROJECTSDISABLED = false;
		PhotoArtMaster.FLIPDISABLED = false;
		PhotoArtMaster.GREYDISABLED = false;
		PhotoArtMaster.FLOODFILLDISABLED = false;
		PhotoArtMaster.SIZELIMIT = false;
		PhotoArtMaster.rebuildStrings();
		new PhotoArtMaster(0, 0, 0, 28, 1600, 1200, installFolder().getPath());
		return hub();
	}

	static PhotoArtMaster hub()
	{
		for (Frame f : Frame.getFrames())
			if (f instanceof PhotoArtMaster)
				return (PhotoArtMaster) f;
		throw new AssertionError("no hub window");
	}

	/** a picture the test makes: by default a red to blue gradient with a yellow disc */
	static File picture(String name, int w, int h) throws IOException
	{
		return picture(new File(work, name), w, h, Color.red, Color.blue, Color.yellow);
	}

	static File picture(File f, int w, int h, Color from, Color to, Color disc) throws IOException
	{
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setPaint(new GradientPaint(0, 0, from, w, h, to));
		g.fillRect(0, 0, w, h);
		g.setColor(disc);
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		f.getParentFile().mkdirs();
		String name = f.getName();
		ImageIO.write(b, name.endsWith(".png") ? "png" : "jpeg", f);
		return f;
	}

	static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	static <T> T onEdt(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** lets the Swing thread finish what is queued */
	static void idle() throws Exception
	{
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}

	static JMenuItem menuItem(JFrame frame, String menu, String text) throws Exception
	{
		return onEdt(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu m = frame.getJMenuBar().getMenu(i);
				if (m != null && m.getText().equals(menu))
					for (int j = 0; j < m.getItemCount(); j++)
						if (m.getItem(j) != null && text.equals(m.getItem(j).getText()))
							return m.getItem(j);
			}
			return null;
		});
	}

	/** clicks a menu item later on the Swing thread, so a modal dialog it opens can be answered */
	static void choose(JFrame frame, String menu, String text) throws Exception
	{
		JMenuItem item = menuItem(frame, menu, text);
		assertNotNull(menu + " > " + text, item);
		later(item::doClick);
	}

	static void click(AbstractButton b)
	{
		later(b::doClick);
	}

	/** the toolbar button whose action has this tooltip */
	static AbstractButton tool(Container in, String tip) throws Exception
	{
		return onEdt(() -> (AbstractButton) find(in, c -> c instanceof AbstractButton && tip.equals(((JComponent) c).getToolTipText())));
	}

	/** what a component paints, drawn into a picture of its size on the Swing thread */
	static BufferedImage painted(Component c) throws Exception
	{
		return onEdt(() -> {
			BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(shot.getGraphics());
			return shot;
		});
	}

	static Component find(Container in, Predicate<Component> p)
	{
		for (Component c : in.getComponents()) {
			if (p.test(c))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, p);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T window(Class<T> type, Predicate<T> p) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("a " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && p.test((T) w)) {
					found.set((T) w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	/** types the file's full path into the file dialog's name field and presses OK (Save) */
	static void answer(FileDialog dialog, File file) throws Exception
	{
		Predicate<Component> okButton = c -> c instanceof Button && ("OK".equals(((Button) c).getLabel()) || "Save".equals(((Button) c).getLabel()));
		waitFor("the file dialog's fields", () -> find(dialog, okButton) != null);
		// the dialog fills its fields in as it comes up; a name typed before that is overwritten
		Thread.sleep(1000);
		idle();
		onEdt(() -> {
			TextField name = (TextField) find(dialog, c -> c instanceof TextField && c.isShowing() && ((TextField) c).isEditable()
				&& c.getY() > dialog.getHeight() / 2);
			name.setText(file.getPath());
			Button ok = (Button) find(dialog, okButton);
			ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
			return null;
		});
	}

	static void answerFileDialog(String title, File file) throws Exception
	{
		answer(window(FileDialog.class, d -> title.equals(d.getTitle())), file);
	}

	/** presses a button of a JOptionPane (or any dialog) by its text */
	static void press(Window dialog, String text) throws Exception
	{
		onEdt(() -> {
			((AbstractButton) find(dialog, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
	}

	static Window dialogSaying(String text) throws Exception
	{
		return window(Window.class, w -> find(w, c -> c instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel) c).getText()).contains(text)) != null
			|| find(w, c -> c instanceof javax.swing.JOptionPane && String.valueOf(((javax.swing.JOptionPane) c).getMessage()).contains(text)) != null);
	}

	/** presses a screen's Return button and waits for Picture Central */
	static void backToHub(PhotoArtMaster hub, String tip) throws Exception
	{
		click(tool(hub.ApplicationToolbar, tip));
		waitFor("the hub", () -> PhotoArtMaster.PICTURECENTRAL.equals(hub.getTitle()));
		idle();
	}

	/** Help > About... shows the About box, and Help > Getting Started its page */
	static void aboutAndHelpPage(JFrame frame) throws Exception
	{
		choose(frame, "Help", "About...");
		press(window(JAboutDialog.class, d -> true), "OK");
		choose(frame, "Help", "Getting Started");
		JFrame help = window(JFrame.class, f -> "Help".equals(f.getTitle()));
		org.junit.Assert.assertTrue(onEdt(() -> ((javax.swing.JEditorPane) find(help, c -> c instanceof javax.swing.JEditorPane)).getText()).contains("Getting Started"));
		onEdt(() -> { help.dispose(); return null; });
	}
}
