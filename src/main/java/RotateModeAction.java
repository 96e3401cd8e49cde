/*
 * Enters interactive rotation. It hides the grid, enables the rotate step slider and the construct
 * action, and applies any pending crop. It calls SwitchColorAdjuster then ActionAccept, and
 * installs RotateMouseListener on the panel in place of the previous listener.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class RotateModeAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    RotateModeAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.ShowGrid = false;
        // Of the mode actions shown, only this one enables the rotate slider; colour, crop and
        // warp modes disable it.
        owner.RotateStepSlider.setEnabled(true);
        owner.ConstructAction.setEnabled(true);

        if(owner.LastAction.size() > 0)
        {
            if(owner.LastAction.get(owner.LastAction.size()-1).equals("Crop Action") == true)
            {
                owner.cropImagetoUserDefinedRegion();
                owner.LastAction.add(new String("cropped"));
            }
        }

        // SwitchColorAdjuster runs before ActionAccept here and in WarpModeAction, while
        // ColorAdjustModeAction calls it after.
        owner.SwitchColorAdjuster();
        owner.ActionAccept();

        // Removing from both listener lists before adding keeps a single active handler on the
        // panel.
        if(owner.ActiveMouseInputListener != null)
        {
            owner.WorkingPanel.removeMouseListener(owner.ActiveMouseInputListener);
            owner.WorkingPanel.removeMouseMotionListener(owner.ActiveMouseInputListener);
        }

        owner.ActiveMouseInputListener = owner.RotateMouseListener;
        owner.WorkingPanel.addMouseListener(owner.ActiveMouseInputListener);
        owner.WorkingPanel.addMouseMotionListener(owner.ActiveMouseInputListener);
        owner.WorkingPanel.repaint();
    }
}
