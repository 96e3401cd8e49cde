/*
 * Calls flipinverseOnV on the active blend source and then UpdateFlip.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class FlipVerticalAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    FlipVerticalAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActiveBlendSource.flipinverseOnV();
        blender.ActiveBlendSource.UpdateFlip();
        // As in FlipAction, the view refresh goes through ViewUpdateTimer rather than updateView.
        blender.ViewUpdateTimer.start();
    }
}
