import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$40 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InteractiveBlender$40(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2)
    {
        super(file, string, parent, string2);
        this.blender = blender;
    }
    
    /**
     * InvertinverseOn runs before UpdateInverse so the update sees the changed state. Refreshing
     * the view is left to ViewUpdateTimer.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActiveBlendSource.InvertinverseOn();
        blender.ActiveBlendSource.UpdateInverse();
        blender.ViewUpdateTimer.start();
    }
}
