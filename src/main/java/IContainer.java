/*
 * Sets the contract and shared constants for a host window that PhotoArtMaster sub applications
 * run inside. It covers cursor codes, thumbnail, tab and scrollbar spacing, and sizing factors. It
 * also covers placing components into containers and scroll viewports, changing the window text,
 * listener and cursor, reaching the menu bar, toolbar and frame, and closing a sub application
 * given its parent image and an instance number.
 */
import java.awt.Container;
import java.awt.event.WindowListener;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

/**
* Interface PhotoArtMaster applications
*/

public interface IContainer {
	/**
	 * Interface fields are implicitly public static final, so these primitive values are
	 * compile-time constants inlined into implementing and calling classes; changing one means
	 * recompiling them.
	 */
	public static final int APPLICATION_CURSOR_DEFAULT = 0;
	public static final int APPLICATION_CURSOR_BUSY = 1;
	public static final int APPLICATION_SPACING_THUMBNAILSIZE = 120;
	public static final int APPLICATION_SPACING_TABPADDINGSIZE = 46;
	public static final int APPLICATION_SPACING_TABBORDERPADDINGSIZE = 4;
	public static final int APPLICATION_SPACING_SCROLLBARPADDINGSIZE = 20;
	public static final int APPLICATION_SPACING_SCROLLBARBORDERPADDINGSIZE = 4;
	/**
	 * The float literals 3f and 1f widen exactly to the doubles 3.0 and 1.0, so no precision is
	 * lost.
	 */
	public static final double APPLICATION_SIZING_DIVISION = 3f;
	public static final double APPLICATION_SIZING_MULTIPLY = 1f;
	
	public abstract void safeSetViewPort(JComponent ViewPortComponent, JScrollPane  ScrollPaneViewPort) throws Exception;
	public abstract void safeAddComponent(JComponent BaseComponent, Container TargetComponent)  throws Exception;
	public abstract void safeAddComponent(JComponent BaseComponent, Container TargetComponent, Object Constraints)  throws Exception;	
	/**
	 * A call with a literal such as true picks this boolean overload, since a primitive match is
	 * found before boxing is tried. Passing Boolean.TRUE picks the Object Constraints overload
	 * instead, because a plain subtype match beats unboxing.
	 */
	public abstract void safeAddComponent(JComponent ViewPortComponent, Container TargetComponent, boolean CheckPopup)  throws Exception;
	public abstract void safeAddComponent(JComponent ViewPortComponent, Container TargetComponent, Object Constraints, boolean CheckPopup)  throws Exception;
	public abstract void safeRemoveComponent(JComponent BaseComponent, Container TargetComponent)  throws Exception;
	public abstract JComponent[] safeRemoveAllComponents(Container TargetComponent)  throws Exception;
	public abstract EventListener[]  setApplicationWindowListener(WindowListener parentWindowListener)  throws Exception;	
	public abstract int setApplicationCursor(int CursorType)  throws Exception;
	public abstract String setApplicationText(String ApplicationText)  throws Exception;
	public abstract JMenuBar getApplicationMenubar()  throws Exception;
	public abstract PhotoArtMasterToolbar getApplicationToolbar()  throws Exception;
	public abstract JFrame getParentFrame();	
	public void closeSubApplication(PhotoArtMasterImage ParentImage,int InstanceNumber) throws Exception;
}
