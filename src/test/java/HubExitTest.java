/*
 * Two tests share one hub that is started once, and they run in name order because the a-test
 * needs a hub that has never entered the Studio and the b-test enters it. exitStatus is the only
 * link from the exit hook back to the tests, so each check sets it to null before acting and then
 * waits for it to be filled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Leaving the program by File > Exit and by the window's close box. The exit is caught so the
 * test can see it; once the Studio has been entered, the program asks about the canvas first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HubExitTest
{
	static PhotoArtMaster hub;
	static volatile Integer exitStatus;

	@BeforeClass
	public static void start() throws Exception
	{
		// Only checkExit refuses; the empty checkPermission lets everything else through once this
		// manager is installed.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exitStatus = status;
				// Throwing keeps System.exit from ending the JVM, so the hub and the runner live
				// on for the next check.
				throw new SecurityException("exit " + status);
			}
		});
		hub = Ui.start();
	}

	@AfterClass
	public static void letTheTestRunnerExit()
	{
		// If left in place, the manager would also block the runner's own exit.
		System.setSecurityManager(null);
	}

	static void closeBox()
	{
		Ui.later(() -> hub.dispatchEvent(new WindowEvent(hub, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void aBeforeTheStudioExitAndTheCloseBoxLeaveAtOnce() throws Exception
	{
		exitStatus = null;
		Ui.choose(hub, "File", "Exit");
		Ui.waitFor("the exit", () -> exitStatus != null);
		assertEquals(0, (int) exitStatus);
		exitStatus = null;
		closeBox();
		Ui.waitFor("the exit", () -> exitStatus != null);
		assertEquals(0, (int) exitStatus);
	}

	@Test
	public void bAfterTheStudioTheyAskAboutTheCanvas() throws Exception
	{
		Studio.enter(hub);
		Ui.backToHub(hub, "Return to Picture Central and Printing");

		exitStatus = null;
		closeBox();
		Ui.press(Ui.dialogSaying("Do you want to save the current canvas?"), "Cancel");
		// Waiting for idle first means an exit that came late after Cancel would already be
		// recorded before the null check.
		Ui.idle();
		assertEquals(null, exitStatus);
		assertTrue(hub.isShowing());

		Ui.choose(hub, "File", "Exit");
		Ui.press(Ui.dialogSaying("Do you want to save the current canvas?"), "No");
		Ui.waitFor("the exit", () -> exitStatus != null);
		assertEquals(0, (int) exitStatus);

		exitStatus = null;
		closeBox();
		Ui.press(Ui.dialogSaying("Do you want to save the current canvas?"), "Yes");
		// The name is given without an extension; the check below expects last.jpg.
		File target = new File(Ui.work, "last");
		Ui.answerFileDialog("Save As jpeg", target);
		Ui.waitFor("the exit", () -> exitStatus != null);
		assertTrue(new File(Ui.work, "last.jpg").length() > 0);
	}
}
