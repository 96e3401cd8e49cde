/*
 * Leaves colour-adjust mode discarding the change: it restores the same toolbars and warp mode as
 * the accept action, calls ActionUndo and reinstalls the warp mouse listener.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class CancelColourAction extends PhotoArtMasterAbstractAction 
{
    private final InteractiveWarp warp;

    CancelColourAction(InteractiveWarp warp, File file, String iconName, Component component, String description)
    {
	super(file, iconName, component, description);
	this.warp = warp;
    }
    
    public void actionPerformed(ActionEvent e)
    {		
	//set visible
	warp.ColorAdjustToolBarPanel.setVisible(false);
	warp.MainToolBarPanel.setVisible(true);
	warp.RotatePlus90Button.setEnabled(true);
	warp.RotateMinus90Button.setEnabled(true);
	warp.WarpButton.setSelected(true);
	// ActionUndo runs before the repaint, so the panel shows the restored image; unlike the accept
	// path, nothing is added to LastAction.
	warp.ActionUndo();
	if (warp.ActiveMouseInputListener != null)
	{
	    warp.WorkingPanel.removeMouseListener(warp.ActiveMouseInputListener);
	    warp.WorkingPanel.removeMouseMotionListener(warp.ActiveMouseInputListener);
	}
	warp.ActiveMouseInputListener = warp.WarpTextureMapMouseListener;
	warp.WorkingPanel.addMouseListener(warp.ActiveMouseInputListener);
	warp.WorkingPanel.addMouseMotionListener(warp.ActiveMouseInputListener);
	warp.WorkingPanel.repaint();
    }
}
