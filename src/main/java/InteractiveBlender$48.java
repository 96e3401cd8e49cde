import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$48 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InteractiveBlender$48(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2)
    {
        super(file,string,parent,string2);
        this.blender = blender;
    }
    
    /**
     * Forwards to ActionZoom with false and ignores the event's details.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActionZoom(false);
    }
}
