/*
 * Enters warp mode. It hides the grid, disables the rotate slider, enables construct and applies
 * any pending crop. It calls SwitchColorAdjuster then ActionAccept, and makes
 * WarpTextureMapMouseListener the panel's only mouse handler.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class WarpModeAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    WarpModeAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.ShowGrid = false;
        owner.RotateStepSlider.setEnabled(false);
        owner.ConstructAction.setEnabled(true);

        // The crop is applied before the warp begins, on an empty-safe check of the last history
        // entry; "cropped" stops it from running twice.
        if(owner.LastAction.size() > 0)
        {
            if(owner.LastAction.get(owner.LastAction.size()-1).equals("Crop Action") == true)
            {
                owner.cropImagetoUserDefinedRegion();
                owner.LastAction.add(new String("cropped"));
            }
        }

        owner.SwitchColorAdjuster();
        owner.ActionAccept();

        if(owner.ActiveMouseInputListener != null)
        {
            owner.WorkingPanel.removeMouseListener(owner.ActiveMouseInputListener);
            owner.WorkingPanel.removeMouseMotionListener(owner.ActiveMouseInputListener);
        }

        // WarpTextureMapMouseListener becomes the single active handler for both mouse and motion
        // events.
        owner.ActiveMouseInputListener = owner.WarpTextureMapMouseListener;
        owner.WorkingPanel.addMouseListener(owner.ActiveMouseInputListener);
        owner.WorkingPanel.addMouseMotionListener(owner.ActiveMouseInputListener);
        owner.WorkingPanel.repaint();
    }
}
