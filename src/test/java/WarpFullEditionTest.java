import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Preparation on a picture of the larger size tier B, which the trial does not offer: its canvas is
 * shown scaled down. Behind the edition check: the test sets a full edition's flags itself.
 */
public class WarpFullEditionTest
{
	static File photo;

	@BeforeClass
	public static void start() throws Exception
	{
		WarpTest.hub = Ui.startFullEdition();
		photo = Ui.picture("big.png", 854, 640);
	}

	@Before
	public void openAndPrepare() throws Exception
	{
		Ui.choose(WarpTest.hub, "File", "Open...");
		Ui.answerFileDialog("Open a image", photo);
		Ui.waitFor("the photo", () -> WarpTest.hub.currentImageFile.equals(photo) && WarpTest.hub.TestImage.getWidth() == 854);
		Ui.idle();
		WarpTest.enter();
		assertTrue(WarpTest.warp.scale < 1);
	}

	@Test
	public void aCornerDraggedPastTheShownCanvasStopsAtItsEdge() throws Exception
	{
		InteractiveWarp warp = WarpTest.warp;
		int x = warp.toXptsScale[2], y = warp.toYptsScale[2];
		int past = (int) (warp.MainWidth * warp.scale) + 40;
		Studio.mouse(warp.WorkingPanel, MouseEvent.MOUSE_PRESSED, x, y, 0);
		for (int k = 1; k <= 10; k++)
			Studio.mouse(warp.WorkingPanel, MouseEvent.MOUSE_DRAGGED, x + (past - x) * k / 10, y, 0);
		Studio.mouse(warp.WorkingPanel, MouseEvent.MOUSE_RELEASED, past, y, 0);
		assertTrue(warp.toXpts[2] + " on a canvas " + warp.MainWidth + " wide", warp.toXpts[2] <= warp.MainWidth);
		WarpTest.back();
	}

	@Test
	public void afterACropTheRotateTargetIsTheNewCanvasCentre() throws Exception
	{
		InteractiveWarp warp = WarpTest.warp;
		WarpTest.tool("Crop");
		double scale = warp.scale;
		int x0 = warp.toXptsScale[0], y0 = warp.toYptsScale[0];
		Studio.stroke(warp.WorkingPanel, x0 + (int) (100 * scale), y0 + (int) (100 * scale), x0 + (int) (300 * scale), y0 + (int) (250 * scale), 0);
		WarpTest.tool("Accept Crop");
		WarpTest.tool("Rotate Freestyle");
		// the cropped picture's canvas fits the view, shown at full size
		assertEquals(1.0, warp.scale, 0);
		assertEquals(warp.MainWidth / 2, warp.RotateTargetX, 1);
		assertEquals(warp.MainHeight / 2, warp.RotateTargetY, 1);
		WarpTest.back();
	}
}
