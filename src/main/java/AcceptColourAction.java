/*
 * Leaves colour-adjust mode keeping the adjusted image: it restores the main toolbar, rotation
 * buttons and warp mode, installs the warp mouse listener, commits through ActionAccept and
 * records the step in LastAction.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class AcceptColourAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp warp;

    AcceptColourAction(InteractiveWarp warp, File file, String iconName, Component component, String description)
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
	// Removing the current listener first means the warp listener ends up registered exactly once,
	// even if it was already the active one.
	if (warp.ActiveMouseInputListener != null)
	{
	    warp.WorkingPanel.removeMouseListener(warp.ActiveMouseInputListener);
	    warp.WorkingPanel.removeMouseMotionListener(warp.ActiveMouseInputListener);
	}
	warp.ActiveMouseInputListener = warp.WarpTextureMapMouseListener;
	warp.WorkingPanel.addMouseListener(warp.ActiveMouseInputListener);
	warp.WorkingPanel.addMouseMotionListener(warp.ActiveMouseInputListener);
	warp.ActionAccept();
	warp.LastAction.add(new String("ColorAdjustedButton"));
	warp.WorkingPanel.repaint();
    }
}
