/*
 * Puts the editor into crop mode. It calls SwitchColorAdjuster, disables the rotate slider and
 * every transform, mode and reset action, and leaves only undo enabled. It then swaps the panel's
 * mouse handling to CropMouseListener and clears the construct toggle.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class CropModeAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    CropModeAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.SwitchColorAdjuster();
        owner.RotateStepSlider.setEnabled(false);
        owner.ConstructAction.setEnabled(false);
        owner.MirrorAction.setEnabled(false);
        owner.MirrorHorizontalAction.setEnabled(false);
        owner.RotateAction.setEnabled(false);
        owner.RotatePlus90Action.setEnabled(false);
        owner.RotateMinus90Action.setEnabled(false);
        owner.WarpAction.setEnabled(false);
        owner.ColorAdjustAction.setEnabled(false);
        owner.ResetAction.setEnabled(false);
        owner.UndoAction.setEnabled(true);

        // The old listener is removed from both the mouse and motion lists before the crop
        // listener is added, so only one mode's handler gets events; one object serves both roles.
        if(owner.ActiveMouseInputListener != null)
        {
            owner.WorkingPanel.removeMouseListener(owner.ActiveMouseInputListener);
            owner.WorkingPanel.removeMouseMotionListener(owner.ActiveMouseInputListener);
        }

        owner.ActiveMouseInputListener = owner.CropMouseListener;
        owner.WorkingPanel.addMouseListener(owner.ActiveMouseInputListener);
        owner.WorkingPanel.addMouseMotionListener(owner.ActiveMouseInputListener);
        owner.WorkingPanel.repaint();
        // Clearing construct here matches ConstructionLinesAction, which also deselects construct
        // while crop is selected.
        owner.ConstructButton.setSelected(false);
    }
}
