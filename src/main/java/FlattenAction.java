/*
 * Handles the Flatten command on the blender. It disables Accept, shows "Fixed" and restores the
 * cursor and Undo label just as FixArtworkAction does. It leaves greyActionPressed and offsetSet
 * untouched.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

 class FlattenAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    FlattenAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    /**
     * Fixes the current result through setBackground and locks Accept, as FixArtworkAction
     * does, but also enables Reset.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.setBackground();
        blender.acceptAction.setEnabled(false);
        blender.AcceptText.setForeground(Color.red);
        blender.AcceptText.setText("Fixed"); 
        blender.AcceptTimer.start();        
        if(blender.PaintButton.isSelected() || blender.PaintUndoButton.isSelected() || blender.CloneButton.isSelected()) {
            blender.WorkingPanel.setCursor(blender.CurrentBrushCursor);        
        } else if(blender.FloodFillButton.isSelected() || blender.FillCloneButton.isSelected()) {
            blender.WorkingPanel.setCursor(blender.FloodCursor);        
        }
        blender.UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        blender.UndoText.setText("");
        blender.resetAction.setEnabled(true);
        // ResetCount 2 makes the next ResetStepAction take its "Last Fix" step, unless
        // greyActionPressed is still set. That step saves the buffer for redo, loads
        // WorkingImageResetByteArray, raises the count to 3 and disables Reset.
        blender.ResetCount = 2;                 
    }
}
