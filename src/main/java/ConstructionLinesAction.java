/*
 * Repaints the working panel when construction lines are toggled, and while the crop button is
 * selected it sets the construct button back to unselected.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class ConstructionLinesAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    ConstructionLinesAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.WorkingPanel.repaint();
        // While crop mode is active the construct toggle is cleared right after the click, so it
        // cannot stay selected during cropping.
        if(owner.CropButton.isSelected() == true)
        {
            owner.ConstructButton.setSelected(false);
        }
    }
}
