/*
 * Walks back the steps of ResetStepAction, restoring the arrays it saved: StrokeUndoMaskByteArray,
 * AllUndoMaskByteArray and WorkingImageRedoByteArray. The two mask levels reload the working image
 * from the buffer, restore the mask, rebuild IndicesList and BlurredIndicesList and call
 * BlendChanged. The fix level restores the buffer from its redo copy. Each active level shows a
 * bold "Redo:" label, and when the count reaches 0, Redo is disabled and Reset is enabled.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

 class RedoStepAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;

    RedoStepAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    /**
     * Steps back one reset level, mirroring ResetStepAction. ResetCount 1 puts back the
     * brush or fill mask, 2 the full mask and 3 the fixed image, and the count then drops by one.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        if(blender.ResetCount == 1) {
            blender.UndoLabel.setText("Redo:");                                                        
            blender.UndoText.setText("Last Brush/Fill");
            blender.UndoLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
            // Only this level starts RedoTimer. The other levels set the label and start no timer.
            blender.RedoTimer.start();
            // StrokeUndoMaskByteArray holds the mask that ResetStepAction saved at count 0 before
            // calling ActionUndo.
            System.arraycopy(blender.StrokeUndoMaskByteArray, 0, blender.AreaMaskByteArray, 0, blender.StrokeUndoMaskByteArray.length);
            // The working image is copied back from the buffer before the index lists are rebuilt
            // and BlendChanged runs.
            System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageBufferByteArray.length);
            blender.UsedIndices = 0;
            blender.UsedBlurredIndices = 0;

            for (int i = 0; i < blender.WorkingImage.getHeight(); ++i) {
                for (int j = 0; j < blender.WorkingImage.getWidth(); ++j) {
                    final byte b = blender.AreaMaskByteArray[i * blender.WorkingImage.getWidth() + j];
                    if (b > 0) {
                        // A full value of 127 is stored as an image offset, while 1 to 126 are
                        // stored with weight value / 127, so 64 gives about 0.504. Zero and
                        // negative bytes are skipped.
                        if (b == 127) {
                            blender.IndicesList[blender.UsedIndices++] = i * blender.RowBytes + j * blender.ColBytes;
                        }
                        else {
                            blender.BlurredIndicesList[blender.UsedBlurredIndices] = i * blender.RowBytes + j * blender.ColBytes;
                            blender.BlurredIndicesListCoeffs[blender.UsedBlurredIndices] = (float)((float)b / 127.0);
                            ++blender.UsedBlurredIndices;
                        }
                    }
                }
            }
            blender.BlendChanged(blender.currentx, blender.currenty);
        }
        else if(blender.ResetCount == 2) {
            blender.UndoLabel.setText("Redo:");                                                        
            blender.UndoText.setText("Mask");
            blender.UndoLabel.setFont(new Font("Helvetica", Font.BOLD, 11));
            System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageBufferByteArray.length);
            // AllUndoMaskByteArray is the mask that ResetStepAction saved at count 1 before
            // clearing it.
            System.arraycopy(blender.AllUndoMaskByteArray, 0, blender.AreaMaskByteArray, 0, blender.AllUndoMaskByteArray.length);                
            blender.UsedIndices = 0;
            blender.UsedBlurredIndices = 0;
            for (int k = 0; k < blender.WorkingImage.getHeight(); ++k) {
                for (int l = 0; l < blender.WorkingImage.getWidth(); ++l) {
                    final byte b = blender.AreaMaskByteArray[k * blender.WorkingImage.getWidth() + l];
                    if (b > 0) {
                        if (b == 127) {
                            blender.IndicesList[blender.UsedIndices++] = k * blender.RowBytes + l * blender.ColBytes;
                        }
                        else {
                            blender.BlurredIndicesList[blender.UsedBlurredIndices] = k * blender.RowBytes + l * blender.ColBytes;
                            blender.BlurredIndicesListCoeffs[blender.UsedBlurredIndices] = (float)((float)b / 127.0);
                            ++blender.UsedBlurredIndices;
                        }
                    }
                }
            }
            blender.BlendChanged(blender.currentx, blender.currenty);            
        }
        else if(blender.ResetCount == 3) {
            blender.UndoLabel.setText("Redo:");                                                        
            blender.UndoText.setText("Last Fix");
            blender.UndoLabel.setFont(new Font("Helvetica", Font.BOLD, 11));                
            // WorkingImageRedoByteArray is the buffer that ResetStepAction saved before loading
            // the reset image. The buffer is restored first and then copied into the working
            // image.
            System.arraycopy(blender.WorkingImageRedoByteArray, 0, blender.WorkingImageBufferByteArray, 0, blender.WorkingImageRedoByteArray.length);    
            System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageBufferByteArray.length);
            // ResetStepAction disabled Reset when the count reached 3, so it is enabled again
            // here.
            blender.resetAction.setEnabled(true);
        }
        // At count 0 no branch runs and the count stays at 0. Redo is then disabled, Reset is
        // enabled and the view is updated.
        if (blender.ResetCount > 0) {
            --blender.ResetCount;
        }
        if (blender.ResetCount == 0) {
            blender.redoAction.setEnabled(false);
            blender.resetAction.setEnabled(true);
        }
        // updateView runs on every press, including the count 3 level, which makes no BlendChanged
        // call.
        blender.WorkingView.updateView();
    }
}
