/*
 * Calls InvertinverseOn on the active blend source and then UpdateInverse.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InverseAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InverseAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActiveBlendSource.InvertinverseOn();
        blender.ActiveBlendSource.UpdateInverse();
        // The view is refreshed through ViewUpdateTimer, the same way both flip actions do it.
        blender.ViewUpdateTimer.start();
    }
}
