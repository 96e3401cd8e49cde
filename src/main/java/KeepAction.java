/*
 * Prints "keep it" to standard output and calls the blender's ActionKeep. No Accept, Undo or Reset
 * state is changed here.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class KeepAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    KeepAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        System.out.println("keep it");
        blender.ActionKeep();
    }
}
