/*
 * Calls flipinverseOn on the active blend source and then UpdateFlip.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class FlipAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    FlipAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActiveBlendSource.flipinverseOn();
        blender.ActiveBlendSource.UpdateFlip();
        // The refresh is left to ViewUpdateTimer rather than a direct updateView call.
        blender.ViewUpdateTimer.start();
    }
}
