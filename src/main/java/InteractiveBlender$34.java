import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

 class InteractiveBlender$34 extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    InteractiveBlender$34(final InteractiveBlender blender, final File file, final String string, final Component parent, final String string2)
    {
        super(file, string, parent, string2);
        this.blender = blender;
    }
    
    /**
     * Fixes the current result: accepts it, shows "Fixed" in red, disables Accept and starts
     * AcceptTimer.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Cleared first, so a later reset in InteractiveBlender$45 does not take its grey-restore
        // path.
        blender.greyActionPressed = false;
        blender.offsetSet = false;
        blender.ActionAccept();                
        blender.acceptAction.setEnabled(false);
        blender.AcceptText.setForeground(Color.red);
        blender.AcceptText.setText("Fixed");
        blender.AcceptTimer.start();
        blender.UndoLabel.setFont(new Font("Helvetica", 0, 11));
        blender.UndoText.setText("");
        // Restores the tool cursor only for brush-type or fill-type tools. Other tools keep their
        // current cursor.
        if(blender.PaintButton.isSelected() || blender.PaintUndoButton.isSelected() || blender.CloneButton.isSelected()) {
            blender.WorkingPanel.setCursor(blender.CurrentBrushCursor);        
        } else if(blender.FloodFillButton.isSelected() || blender.FillCloneButton.isSelected()) {
            blender.WorkingPanel.setCursor(blender.FloodCursor);
        }        
    }
}
