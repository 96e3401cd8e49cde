/*
 * Calls the blender's SimilarActionPerformed, then enables Accept and shows a green "Working"
 * label.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class SimilarAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    SimilarAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.undoAction.setEnabled(true);
        // With ResetCount at 0, the next ResetStepAction starts again at its first level, "Last
        // Brush/Fill". Undo is enabled before the call.
        blender.ResetCount = 0;
        blender.SimilarActionPerformed();
        blender.acceptAction.setEnabled(true);
        blender.AcceptText.setForeground(blender.AcceptGreen);
        blender.AcceptText.setText("Working");
    }
}
