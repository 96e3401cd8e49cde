import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$36 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InteractiveBlender$36(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2)
    {
        super(file, string, parent, string2);
        this.blender = blender;
    }
    
    /**
     * Forwards to ActionKeep. The console line only traces the call and changes no state.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        System.out.println("keep it");
        blender.ActionKeep();
    }
}
