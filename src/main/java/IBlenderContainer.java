/*
 * Declares what a host window must supply to Blender sub applications: placing and removing Swing
 * components in containers and scroll viewports, swapping the window listener and cursor, exposing
 * the menu bar, toolbar and frame, and taking images back through keep and close calls.
 */
import java.awt.Container;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

/**
* Interface PhotoArtMaster Blender applications
*/

public interface IBlenderContainer {
	/**
	 * Copied from PhotoArtMaster.STUDIOTITLE when this interface is initialised.
	 */
	public static final String BLENDER_TITLE = PhotoArtMaster.STUDIOTITLE;
	public static final int APPLICATION_MAX_IMAGE_BUTTONS = 20;
	
	/**
	 * Most operations declare a checked Exception, so every caller must catch or rethrow it;
	 * getParentFrame and every method after it declare none.
	 */
	public abstract void safeSetViewPort(JComponent ViewPortComponent, JScrollPane  ScrollPaneViewPort) throws Exception;
	public abstract void safeAddComponent(JComponent BaseComponent, Container TargetComponent)  throws Exception;
	public abstract void safeAddComponent(JComponent BaseComponent, Container TargetComponent, Object Constraints)  throws Exception;	
	public abstract void safeRemoveComponent(JComponent BaseComponent, Container TargetComponent)  throws Exception;
	public abstract JComponent[] safeRemoveAllComponents(Container TargetComponent)  throws Exception;
	public abstract EventListener[]  setApplicationWindowListener(WindowListener parentWindowListener)  throws Exception;	
	public abstract int setApplicationCursor(int CursorType)  throws Exception;
	public abstract JMenuBar getApplicationMenubar()  throws Exception;
	public abstract PhotoArtMasterToolbar getApplicationToolbar()  throws Exception;
	public abstract JFrame getParentFrame();	
	/**
	 * The list is a raw ArrayList, so the compiler does not check what element type callers put
	 * into it.
	 */
	public void KeepImage(BufferedImage Image,ArrayList KeepedImages);
	public void Close(BufferedImage Image,ArrayList KeepedImages);
	
	public abstract void ColourSelected(boolean disabled);	
	
	public abstract void DisableInverseClone();
}
