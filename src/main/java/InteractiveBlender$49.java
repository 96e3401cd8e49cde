import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$49 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    /**
     * Passes the extra string to the five-argument superclass constructor. A press forwards to
     * ActionClose.
     */
    InteractiveBlender$49(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2, final String string3)
    {
        super(file,string,parent,string2,string3);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActionClose();
    }
}
