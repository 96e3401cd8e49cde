/*
 * Handles the Fix command. The grey and offset flags are cleared, the work is committed through
 * ActionAccept, and Accept is then disabled while a red "Fixed" label shows and AcceptTimer
 * starts. The Undo label goes back to a plain font with empty text. The working panel's cursor is
 * restored to match the selected painting or fill tool.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

 class FixArtworkAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    FixArtworkAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Cleared first, so a later reset in ResetStepAction does not take its grey-restore
        // path.
        blender.greyActionPressed = false;
        blender.offsetSet = false;
        blender.ActionAccept();                
        blender.acceptAction.setEnabled(false);
        blender.AcceptText.setForeground(Color.red);
        blender.AcceptText.setText("Fixed");
        blender.AcceptTimer.start();
        blender.UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
        blender.UndoText.setText("");
        // The paint, paint-undo and clone tools share the brush cursor, and the two fill tools
        // share FloodCursor. If none of them is selected, the cursor is left unchanged.
        if(blender.PaintButton.isSelected() || blender.PaintUndoButton.isSelected() || blender.CloneButton.isSelected()) {
            blender.WorkingPanel.setCursor(blender.CurrentBrushCursor);        
        } else if(blender.FloodFillButton.isSelected() || blender.FillCloneButton.isSelected()) {
            blender.WorkingPanel.setCursor(blender.FloodCursor);
        }        
    }
}
