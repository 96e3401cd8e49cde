/*
 * Inverts the area mask and rebuilds the blender's pixel index lists from it. Before the change,
 * the old mask is saved to UndoMaskByteArray and the working image is reloaded from its buffer.
 * Afterwards BlendChanged is called at the current position, and Accept shows "Working".
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class MaskInverseAction extends PhotoArtMasterAbstractAction
{
     private final InteractiveBlender blender;
 
    MaskInverseAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        System.arraycopy(blender.AreaMaskByteArray, 0, blender.UndoMaskByteArray, 0, blender.AreaMaskByteArray.length);
        System.arraycopy(blender.WorkingImageBufferByteArray, 0, blender.WorkingImageByteArray, 0, blender.WorkingImageBufferByteArray.length);
        // invert the mask
        for (int i = 0; i < blender.WorkingImage.getHeight(); ++i) {
            for (int j = 0; j < blender.WorkingImage.getWidth(); ++j) {
                // Each mask value v becomes 127 - v, so 127 becomes 0, 0 becomes 127 and 100
                // becomes 27. The mask index is row * width + column.
                blender.AreaMaskByteArray[i * blender.WorkingImage.getWidth() + j] = (byte)(127 - blender.AreaMaskByteArray[i * blender.WorkingImage.getWidth() + j]);
            }
        }
        // Both counts restart at zero, so the lists are filled again from the start. Old entries
        // beyond the new counts stay in the arrays but are not counted.
        blender.UsedIndices = 0;
        blender.UsedBlurredIndices = 0;
        for (int k = 0; k < blender.WorkingImage.getHeight(); ++k) {
            for (int l = 0; l < blender.WorkingImage.getWidth(); ++l) {
                final byte b = blender.AreaMaskByteArray[k * blender.WorkingImage.getWidth() + l];
                if (b > 0) {
                    if (b == 127) {
                        // Image offsets use RowBytes and ColBytes, not the mask's width-based
                        // index.
                        blender.IndicesList[blender.UsedIndices++] = k * blender.RowBytes + l * blender.ColBytes;
                    }
                    else {
                        blender.BlurredIndicesList[blender.UsedBlurredIndices] = k * blender.RowBytes + l * blender.ColBytes;
                        // The weight is value / 127, so a value of 27 gives about 0.213.
                        blender.BlurredIndicesListCoeffs[blender.UsedBlurredIndices] = (float)((float)b / 127.0);
                        ++blender.UsedBlurredIndices;
                    }
                }
            }
        }
        blender.BlendChanged(blender.currentx, blender.currenty);
        blender.acceptAction.setEnabled(true);
        blender.AcceptText.setForeground(blender.AcceptGreen);
        blender.AcceptText.setText("Working");
    }
}
