import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$35 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InteractiveBlender$35(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2)
    {
        super(file, string, parent, string2);
        this.blender = blender;
    }
    
    /**
     * Undo is disabled before ActionUndo runs. It is enabled again only by later edits, such as
     * InteractiveBlender$37 to $39.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.undoAction.setEnabled(false);
        blender.ActionUndo();
    }
}
