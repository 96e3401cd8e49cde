import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class UndoStrokeAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    UndoStrokeAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    /**
     * Undo is disabled before ActionUndo runs. It is enabled again only by later edits, such as
     * GrowAction, UnGrowAction and SimilarAction.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.undoAction.setEnabled(false);
        blender.ActionUndo();
    }
}
