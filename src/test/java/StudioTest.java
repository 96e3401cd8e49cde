import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;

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
		Component picker = colourPicker();
		Studio.click(picker, picker.getWidth() / 2, picker.getHeight() / 2);
		Ui.waitFor("a colour source", () -> studio.ActiveBlendSource.getType() == BlendSource.COLOUR_BLEND_SOURCE);
		// the patch at the bottom right of the inner box is the pure colour of its hue, red to start with
		pureRed();
		assertEquals(Color.red, studio.ActiveBlendSource.getActiveColourSource());
	}

	/** the colour picker on the Colours tab */
	static Component colourPicker()
	{
		return Ui.find((java.awt.Container) Studio.tabs(hub).getComponentAt(0), c -> c.getMouseListeners().length > 0 && c instanceof javax.swing.JPanel);
	}

	/** a press on the colour picker's pure-colour patch, at the bottom right of its inner box */
	static void pureRed() throws Exception
	{
		Component picker = colourPicker();
		int w = picker.getWidth(), h = picker.getHeight();
		Studio.click(picker, (int) (w - 0.1 * h - 0.05 * w), (int) (0.85 * h));
		Ui.waitFor("the patch's colour", () -> studio.ActiveBlendSource.getType() == BlendSource.COLOUR_BLEND_SOURCE);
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

	/** the canvas turned into the photo and fixed, the negative as the blend source */
	static void photoCanvasNegativeSource() throws Exception
	{
		Studio.pick(hub, studio, "Photo Effects", 0, StudioTest::isYellow);
		Studio.key(hub, "ctrl T");
		Ui.waitFor("the photo on the canvas", () -> isYellow(studio.WorkingImage.getRGB(cx, cy)));
		Studio.pick(hub, studio, "Photo Effects", 3, StudioTest::isBlue);
	}

	static void brush(int x0, int x1, int y, int modifiers) throws Exception
	{
		Studio.stroke(studio.WorkingPanel, Studio.view(studio, x0), Studio.view(studio, y), Studio.view(studio, x1), Studio.view(studio, y), modifiers);
	}

	@Test
	public void brushPaintsTheSourceAndEraserAndCtrlBrushTakeItBack() throws Exception
	{
		photoCanvasNegativeSource();
		Ui.click(studio.PaintButton);
		Ui.idle();
		brush(cx - 100, cx + 100, cy, 0);
		Ui.waitFor("the stroke", () -> isBlue(studio.WorkingImage.getRGB(cx - 90, cy)) && isBlue(studio.WorkingImage.getRGB(cx + 90, cy)));
		// away from the stroke the canvas is untouched
		assertTrue(isYellow(studio.WorkingImage.getRGB(cx, cy + 100)));
		// Ctrl with the brush erases
		brush(cx + 95, cx + 100, cy, java.awt.event.InputEvent.CTRL_DOWN_MASK);
		Ui.waitFor("the Ctrl-erased end", () -> isYellow(studio.WorkingImage.getRGB(cx + 90, cy)));
		Ui.click(studio.PaintUndoButton);
		Ui.idle();
		brush(cx - 100, cx - 95, cy, 0);
		Ui.waitFor("the erased end", () -> isYellow(studio.WorkingImage.getRGB(cx - 90, cy)));
		assertTrue(isBlue(studio.WorkingImage.getRGB(cx, cy)));
	}

	@Test
	public void undoStepsBackThreeLevelsAndRedoForward() throws Exception
	{
		photoCanvasNegativeSource();
		Ui.click(studio.PaintButton);
		Ui.idle();
		brush(cx - 100, cx + 100, cy - 60, 0);
		brush(cx - 100, cx + 100, cy + 60, 0);
		Ui.waitFor("two strokes", () -> isBlue(studio.WorkingImage.getRGB(cx, cy - 60)) && isBlue(studio.WorkingImage.getRGB(cx, cy + 60)));
		// first the last stroke
		Studio.key(hub, "ctrl Z");
		Ui.waitFor("the last stroke undone", () -> isYellow(studio.WorkingImage.getRGB(cx, cy + 60)));
		assertTrue(isBlue(studio.WorkingImage.getRGB(cx, cy - 60)));
		assertEquals("Last Brush/Fill", studio.UndoText.getText());
		// then everything since the last fix
		Studio.key(hub, "ctrl Z");
		Ui.waitFor("the mask cleared", () -> isYellow(studio.WorkingImage.getRGB(cx, cy - 60)));
		assertEquals("Mask", studio.UndoText.getText());
		// then the last fix itself; that is as far back as it goes
		Studio.key(hub, "ctrl Z");
		assertEquals("Last Fix", studio.UndoText.getText());
		assertFalse(studio.resetAction.isEnabled());
		Studio.key(hub, "ctrl Y");
		Ui.waitFor("the fix back", () -> isYellow(studio.WorkingImage.getRGB(cx, cy)));
		Studio.key(hub, "ctrl Y");
		Ui.waitFor("the first stroke back", () -> isBlue(studio.WorkingImage.getRGB(cx, cy - 60)));
		Studio.key(hub, "ctrl Y");
		Ui.waitFor("the last stroke back", () -> isBlue(studio.WorkingImage.getRGB(cx, cy + 60)));
	}

	@Test
	public void afterAnOverlayTheThirdStepBackIsTheFixBeforeIt() throws Exception
	{
		photoCanvasNegativeSource();
		Ui.click(studio.PaintButton);
		Ui.idle();
		brush(cx - 100, cx + 100, cy, 0);
		Ui.waitFor("the stroke", () -> isBlue(studio.WorkingImage.getRGB(cx, cy)));
		// the overlay fixes the stroke first, then covers the canvas
		Studio.key(hub, "ctrl A");
		Ui.waitFor("the overlay", () -> isBlue(studio.WorkingImage.getRGB(cx, cy + 100)));
		Studio.key(hub, "ctrl Z");
		Studio.key(hub, "ctrl Z");
		Studio.key(hub, "ctrl Z");
		assertEquals("Last Fix", studio.UndoText.getText());
		Ui.waitFor("the photo as fixed before the stroke", () -> isYellow(studio.WorkingImage.getRGB(cx, cy)));
	}

	/** a brush stroke over a row of the canvas gives what the overlay gives there, at the mix picker's effect and amount */
	static void brushMatchesOverlay(int effect, int amount) throws Exception
	{
		java.awt.Point at = Ui.onEdt(() -> studio.Blend_Picker1.convertEAtoXY(effect, amount));
		Studio.click(studio.BlendPickerPanel, at.x, at.y);
		Ui.waitFor("the mix", () -> studio.currenty > 50 && studio.currenty < 75 && studio.currentx == studio.Blend_Picker1.getCurrenty());
		int photo = studio.WorkingImage.getRGB(cx, 20);
		brush(cx - 60, cx + 60, 20, 0);
		Ui.waitFor("the stroke", () -> studio.WorkingImage.getRGB(cx, 20) != photo);
		Color stroke = Studio.canvas(studio, cx, 20);
		Studio.key(hub, "ctrl Z");
		Ui.waitFor("the stroke undone", () -> studio.WorkingImage.getRGB(cx, 20) == photo);
		Studio.key(hub, "ctrl A");
		Ui.waitFor("the overlay", () -> studio.WorkingImage.getRGB(cx, 20) != photo);
		assertTrue(stroke + " against " + Studio.canvas(studio, cx, 20), Studio.near(stroke, Studio.canvas(studio, cx, 20), 8));
		Studio.key(hub, "ctrl Z");
		Ui.waitFor("the overlay undone", () -> studio.WorkingImage.getRGB(cx, 20) == photo);
	}

	@Test
	public void betweenReplaceAndDarkenTheBrushMixesLikeTheOverlay() throws Exception
	{
		photoCanvasNegativeSource();
		Ui.onEdt(() -> { Studio.tabs(hub).setSelectedIndex(0); return null; });
		pureRed();
		Ui.click(studio.PaintButton);
		Ui.idle();
		brushMatchesOverlay(62, 100);
		brushMatchesOverlay(62, 60);
		Studio.click(studio.BlendPickerPanel, studio.BlendPickerPanel.getWidth() / 2, 10);
		Ui.waitFor("Replace again", () -> "Replace".equals(studio.Blend_Picker1.getSelectedSlider()));
	}

	@Test
	public void paletteDropperAndCloneTargetOnTheSourcePanel() throws Exception
	{
		photoCanvasNegativeSource();
		// with the Colour Picker on, a click on the source picks its colour
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Colour Picker"));
		Ui.idle();
		Component source = Ui.find(studio.ActiveBlendSource, c -> c.getMouseListeners().length > 0);
		Studio.click(source, source.getWidth() / 2, source.getHeight() / 2);
		Ui.waitFor("the picked colour", () -> studio.ActiveBlendSource.getType() == BlendSource.COLOUR_BLEND_SOURCE
			&& isBlue(studio.ActiveBlendSource.getActiveColourSource().getRGB()));
		// a hue change turns the picked colour, not an earlier one: blue goes half way round to yellow
		Studio.click(studio.ColorRotatePanel, 5, 1);
		Ui.waitFor("the picked colour turned", () -> isYellow(studio.ActiveBlendSource.getActiveColourSource().getRGB()));
		Ui.click(studio.ContrastResetButton);

		// in clone mode the target can be dragged across the source
		Studio.pick(hub, studio, "Photo Effects", 3, StudioTest::isBlue);
		Ui.click(studio.CloneButton);
		Ui.waitFor("clone mode", () -> studio.UseOffset);
		int before = studio.ActiveBlendSource.getCloneTargetX();
		int tx = studio.ActiveBlendSource.CloneTargetX, ty = studio.ActiveBlendSource.CloneTargetY;
		Studio.mouse(source, java.awt.event.MouseEvent.MOUSE_PRESSED, tx, ty, 0);
		Studio.mouse(source, java.awt.event.MouseEvent.MOUSE_DRAGGED, tx - 20, ty, 0);
		Studio.mouse(source, java.awt.event.MouseEvent.MOUSE_RELEASED, tx - 20, ty, 0);
		assertTrue(studio.ActiveBlendSource.CloneTargetChanged());
		assertTrue(studio.ActiveBlendSource.getCloneTargetX() < before);
		Ui.click(studio.PaintButton);
		Ui.waitFor("clone mode off", () -> !studio.UseOffset);
	}

	@Test
	public void brushCloneCopiesFromTheCloneTarget() throws Exception
	{
		photoCanvasNegativeSource();
		Ui.click(studio.CloneButton);
		Ui.waitFor("clone mode", () -> studio.UseOffset);
		Ui.idle();
		// the clone target starts in the middle of the source, where the negative is blue
		brush(60, 62, 60, 0);
		Ui.waitFor("the cloned patch", () -> isBlue(studio.WorkingImage.getRGB(61, 60)));
		// a plain brush there would paint the negative's own corner, far from blue
		assertTrue(!isBlue(studio.ActiveBlendSource.getSourcePixel(61, 60)));
		Ui.click(studio.PaintButton);
		Ui.waitFor("clone mode off", () -> !studio.UseOffset);
	}

	@Test
	public void colourPickerTakesTheCanvasColourAsTheSource() throws Exception
	{
		photoCanvasNegativeSource();
		Ui.click(Ui.tool(hub.ApplicationToolbar, "Colour Picker"));
		Ui.idle();
		Studio.click(studio.WorkingPanel, Studio.view(studio, cx), Studio.view(studio, cy + 100));
		Ui.waitFor("a colour source", () -> studio.ActiveBlendSource.getType() == BlendSource.COLOUR_BLEND_SOURCE);
		assertEquals(studio.WorkingImage.getRGB(cx, cy + 100), studio.ActiveBlendSource.getActiveColourSource().getRGB());
		Ui.click(studio.PaintButton);
		Ui.idle();
	}

	@Test
	public void paletteToolsChangeTheSourceAndResetBringsItBack() throws Exception
	{
		Studio.pick(hub, studio, "Photo Effects", 0, StudioTest::isYellow);
		// a mid-tone of the gradient above the disc
		int red = new Color(studio.ActiveBlendSource.getSourcePixel(cx, 20)).getRed();
		// the contrast picker's left edge darkens
		Studio.click(studio.ContrastPickerPanel, 6, studio.ContrastPickerPanel.getHeight() / 2);
		Ui.waitFor("the darker source", () -> new Color(studio.ActiveBlendSource.getSourcePixel(cx, 20)).getRed() < red - 40);
		// the top of the hue slider turns the colours half way round: yellow becomes blue
		Studio.click(studio.ColorRotatePanel, 5, 1);
		Ui.waitFor("the hue turned", () -> isBlue(studio.ActiveBlendSource.getSourcePixel(cx, cy)));
		// the slider's black mark shows on its bar
		java.awt.image.BufferedImage slider = Ui.painted(studio.ColorRotatePanel);
		assertEquals(Color.black, new Color(slider.getRGB(sliderField("width") / 2 - 1, sliderField("SliderPosY"))));
		// the bottom of the saturation slider takes the colour out
		Studio.click(studio.SaturationPanel, 5, studio.SaturationPanel.getHeight() - 2);
		Ui.waitFor("the colour out", () -> {
			Color c = new Color(studio.ActiveBlendSource.getSourcePixel(cx, cy));
			return Math.abs(c.getRed() - c.getBlue()) < 30;
		});
		Ui.click(studio.inverseButton);
		Ui.waitFor("the inverted palette", () -> studio.ActiveBlendSource.inverseOn);
		Ui.click(studio.ContrastResetButton);
		Ui.waitFor("the palette reset", () -> !studio.ActiveBlendSource.inverseOn && studio.ContrastX == 1 && studio.ContrastY == 50
			&& isYellow(studio.ActiveBlendSource.getSourcePixel(cx, cy))
			&& Math.abs(new Color(studio.ActiveBlendSource.getSourcePixel(cx, 20)).getRed() - red) < 12);
	}

	static int sliderField(String name) throws Exception
	{
		java.lang.reflect.Field f = PickerSlider.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(studio.colRotate);
	}

	@Test
	public void mixAndBrushPickersChooseTheEffectAndTheShape() throws Exception
	{
		assertEquals("Replace", studio.Blend_Picker1.getSelectedSlider());
		Component picker = studio.BlendPickerPanel;
		// the left-most strip of the mix picker, near its top
		Studio.click(picker, 8, picker.getHeight() / 4);
		Ui.waitFor("another mix", () -> !"Replace".equals(studio.Blend_Picker1.getSelectedSlider()));
		assertEquals("Dark Tint", studio.Blend_Picker1.getSelectedSlider());
		// a preset's effect and amount move the cursor, even an amount near 0 at the picker's foot
		Ui.onEdt(() -> studio.Blend_Picker1.convertEAtoXY(25, 1));
		assertEquals(25, studio.Blend_Picker1.getCurrentx());
		assertTrue(studio.Blend_Picker1.getCurrenty() < 5);
		Studio.click(picker, picker.getWidth() / 2, 10);
		Ui.waitFor("Replace again", () -> "Replace".equals(studio.Blend_Picker1.getSelectedSlider()));

		BlendBrush first = studio.CurrentBrush;
		Studio.click(studio.BrushPickerPanel, 45, 20);
		Ui.waitFor("another brush", () -> studio.CurrentBrush != first);
		assertTrue(studio.CurrentBrush == studio.Brush_Picker1.getSelectedBrush());
		// the second brush of the first row
		assertEquals(1, studio.Brush_Picker1.getSelectedIndex());
		Studio.click(studio.BrushPickerPanel, 10, 20);
		Ui.waitFor("the first brush", () -> studio.CurrentBrush == first);
	}

	@Test
	public void saveToMySourcesAddsTheCanvas() throws Exception
	{
		int before = Studio.showSet(hub, "My Sources", 0).size();
		Studio.key(hub, "ctrl K");
		Studio.showSet(hub, "Photo Effects", 6);
		assertEquals(before + 1, Studio.showSet(hub, "My Sources", before + 1).size());
		// more than the 30 thumbnail buttons the Studio starts with
		for (int kept = before + 1; kept < 31; kept++)
			Studio.key(hub, "ctrl K");
		Studio.showSet(hub, "Photo Effects", 6);
		assertEquals(31, Studio.showSet(hub, "My Sources", 31).size());
	}

	@Test
	public void studioFileAndHelpMenus() throws Exception
	{
		java.awt.image.BufferedImage canvas = studio.WorkingImage;
		Ui.choose(hub, "File", "Save Canvas As...");
		java.io.File target = new java.io.File(Ui.work, "canvas.jpg");
		Ui.answerFileDialog("Save As jpeg", target);
		Ui.waitFor("canvas.jpg", () -> target.length() > 0);
		Ui.idle();
		java.awt.image.BufferedImage back = javax.imageio.ImageIO.read(target);
		assertEquals(canvas.getWidth(), back.getWidth());
		assertTrue(Studio.near(new Color(back.getRGB(cx, cy + 100)), new Color(canvas.getRGB(cx, cy + 100)), 6));
		// the trial hides the projects
		assertEquals(null, Ui.menuItem(hub, "File", "Save Project As..."));

		Ui.aboutAndHelpPage(hub);
	}
}
