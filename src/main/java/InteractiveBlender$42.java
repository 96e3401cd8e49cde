import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$42 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InteractiveBlender$42(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2)
    {
        super(file, string, parent, string2);
        this.blender = blender;
    }
    
    /**
     * flipinverseOnV runs before UpdateFlip so the update sees the changed state. Refreshing the
     * view is left to ViewUpdateTimer.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActiveBlendSource.flipinverseOnV();
        blender.ActiveBlendSource.UpdateFlip();
        blender.ViewUpdateTimer.start();
    }
}
