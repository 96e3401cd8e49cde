/*
 * Switches the editor held by an InteractiveWarp into colour adjustment. It hides the grid,
 * disables the rotate slider, applies any pending crop and calls ActionAccept. It then detaches
 * the current mouse listener without installing a new one, calls SwitchColorAdjuster and repaints.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class ColorAdjustModeAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    ColorAdjustModeAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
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

        // The size check keeps get(size-1) from indexing -1 on an empty history. Appending
        // "cropped" makes the crop run only once, because the last entry then no longer equals
        // "Crop Action".
        if(owner.LastAction.size() > 0)
        {
            if(owner.LastAction.get(owner.LastAction.size()-1).equals("Crop Action") == true)
            {
                owner.cropImagetoUserDefinedRegion();
                owner.LastAction.add(new String("cropped"));
            }
        }

        owner.ActionAccept();

        if(owner.ActiveMouseInputListener != null)
        {
            owner.WorkingPanel.removeMouseListener(owner.ActiveMouseInputListener);
            owner.WorkingPanel.removeMouseMotionListener(owner.ActiveMouseInputListener);
        }

        owner.SwitchColorAdjuster();
        owner.WorkingPanel.repaint();
    }

}
