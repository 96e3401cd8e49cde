/*
 * If crop mode is selected, records "Crop Action" so that a later mode or transform action applies
 * the crop. It then copies the buffer pixels into the working bytes, calls FinishedImage and
 * repaints.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class FinishAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    FinishAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        if(owner.CropButton.isSelected() == true)
        {
            owner.LastAction.add(new String("Crop Action"));
        }

        // The copy length is WorkingImageByteArray.length, so the buffer array must be at least
        // that long; ResetAction allocates both at the same size.
        System.arraycopy(owner.WorkingImageBufferByteArray,0,owner.WorkingImageByteArray,0,owner.WorkingImageByteArray.length);
        owner.FinishedImage();
        owner.WorkingPanel.repaint();
    }
}
