/*
 * Undoes one level per press, tracked by ResetCount from 0 to 3. Count 0 saves the mask to
 * StrokeUndoMaskByteArray and calls ActionUndo. Count 1 saves the mask to AllUndoMaskByteArray and
 * clears it. Count 2 saves the buffer to WorkingImageRedoByteArray and loads
 * WorkingImageResetByteArray. RedoStepAction restores each saved array. If the grey flag is set,
 * the grey copy of the image is restored instead.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

 class ResetStepAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    ResetStepAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // This branch returns early, so no level runs and Reset and Redo keep their enabled state.
        // The count goes back to 0.
        if (blender.greyActionPressed) {
            System.arraycopy(blender.WorkingImageGreyByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageByteArray.length);
            blender.greyActionPressed = false;
            blender.GreyButton.setSelected(false);
            blender.WorkingView.updateView();
            blender.ResetCount = 0;
            return;
        }
        if (blender.ResetCount == 0) {
            blender.UndoLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
            blender.UndoLabel.setText("Undo:");
            blender.UndoText.setText("Last Brush/Fill");
            System.arraycopy(blender.AreaMaskByteArray, 0, blender.StrokeUndoMaskByteArray, 0, blender.AreaMaskByteArray.length);          
            blender.ActionUndo();
            blender.redoAction.setEnabled(true);
        }
        else if(blender.ResetCount == 1) {
            blender.UndoLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
            blender.UndoLabel.setText("Undo:");
            blender.UndoText.setText("Mask");
            System.arraycopy(blender.AreaMaskByteArray, 0, blender.AllUndoMaskByteArray, 0, blender.AreaMaskByteArray.length);
            // Every mask byte is first set to 127, and then the first height * width bytes are set
            // to 0. Any bytes beyond that area keep 127.
            for (int i = 0; i < blender.AreaMaskByteArray.length; ++i) {
                blender.AreaMaskByteArray[i] = 127;
            }
            for (int j = 0; j < blender.WorkingImage.getHeight(); ++j) {
                for (int k = 0; k < blender.WorkingImage.getWidth(); ++k) {
                    blender.AreaMaskByteArray[j * blender.WorkingImage.getWidth() + k] = 0;
                }
            } 
            // The working image is reloaded from the buffer, and both counts are zeroed, leaving
            // IndicesList and BlurredIndicesList empty.
            System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageBufferByteArray.length);                     
            blender.UsedIndices = 0;
            blender.UsedBlurredIndices = 0;                                                            
        }
        else if(blender.ResetCount == 2) {                        
            blender.UndoLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
            blender.UndoLabel.setText("Undo:");
            blender.UndoText.setText("Last Fix");
            System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageRedoByteArray, 0, blender.WorkingImageBufferByteArray.length);             
            System.arraycopy(blender.WorkingImageResetByteArray, 0, blender.WorkingImageBufferByteArray, 0, blender.WorkingImageResetByteArray.length); 
            System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageBufferByteArray.length); 
        }
        // Starting from 0, three presses run levels 0, 1 and 2 and leave ResetCount at 3. A
        // further press would run no level, and the count stays at 3.
        if (blender.ResetCount < 3) {
            ++blender.ResetCount;
        }
        // Reaching 3 disables Reset and enables Redo, so RedoStepAction can walk the levels back
        // down.
        if (blender.ResetCount == 3) {
            blender.resetAction.setEnabled(false);
            blender.redoAction.setEnabled(true);
        }
        blender.WorkingView.updateView();

    }
}
