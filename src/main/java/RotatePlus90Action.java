/*
 * Rotates the image by +90 degrees in one step. It shows a wait cursor, applies any pending crop,
 * disables accept and enables undo and reset. It records "Plus90Button" and saves the buffer and
 * toXpts/toYpts as the undo state, then calls RotateAction(90.0) and repaints.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

class RotatePlus90Action extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    RotatePlus90Action(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The pending crop runs before the turn, and "cropped" is appended so the crop is not
        // repeated.
        if(owner.LastAction.size() > 0)
        {
            if(owner.LastAction.get(owner.LastAction.size()-1).equals("Crop Action") == true)
            {
                owner.cropImagetoUserDefinedRegion();
                owner.LastAction.add(new String("cropped"));
            }
        }

        // Unlike RotateMinus90Action, this action does not enable ConstructAction; otherwise the
        // steps match, with the angle reversed.
        owner.AcceptAction.setEnabled(false);
        owner.UndoAction.setEnabled(true);
        owner.ResetAction.setEnabled(true);
        owner.LastAction.add(new String("Plus90Button"));
        // The pixels and corners are saved before RotateAction(90.0) runs; the corners come from
        // toXpts/toYpts, as in the -90 action.
        System.arraycopy(owner.WorkingImageBufferByteArray,0,owner.UndoImageByteArray,0,owner.WorkingImageBufferByteArray.length);
        owner.UndotoXpts[0] = owner.toXpts[0];
        owner.UndotoXpts[1] = owner.toXpts[1];
        owner.UndotoXpts[2] = owner.toXpts[2];
        owner.UndotoXpts[3] = owner.toXpts[3];
        owner.UndotoYpts[0] = owner.toYpts[0];
        owner.UndotoYpts[1] = owner.toYpts[1];
        owner.UndotoYpts[2] = owner.toYpts[2];
        owner.UndotoYpts[3] = owner.toYpts[3];
        owner.RotateAction(90.0);
        owner.WorkingPanel.repaint();
        owner.ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
