/*
 * Mirrors the image in one step. It shows a wait cursor, applies any pending crop and calls
 * ActionAccept. It enables undo and reset, records "MirrorButton", and saves the buffer pixels and
 * Mirror corners as the undo state. It then calls the owner's MirrorAction and restores the
 * default cursor.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

class MirrorAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    MirrorAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        owner.ConstructAction.setEnabled(true);

        // The pending crop is applied first so that the mirror works on the cropped image;
        // "cropped" is appended so the crop runs once.
        if(owner.LastAction.size() > 0)
        {
            if(owner.LastAction.get(owner.LastAction.size()-1).equals("Crop Action") == true)
            {
                owner.cropImagetoUserDefinedRegion();
                owner.LastAction.add(new String("cropped"));
            }
        }

        owner.ActionAccept();
        owner.UndoAction.setEnabled(true);
        owner.ResetAction.setEnabled(true);
        owner.LastAction.add(new String("MirrorButton"));
        // The undo pixels and corners are saved before owner.MirrorAction() runs. The corners come
        // from the Mirror set, which ResetAction sets to the full canvas, not from toXpts as in
        // the rotate actions.
        System.arraycopy(owner.WorkingImageBufferByteArray,0,owner.UndoImageByteArray,0,owner.WorkingImageBufferByteArray.length);
        owner.UndotoXpts[0] = owner.MirrortoXpts[0];
        owner.UndotoXpts[1] = owner.MirrortoXpts[1];
        owner.UndotoXpts[2] = owner.MirrortoXpts[2];
        owner.UndotoXpts[3] = owner.MirrortoXpts[3];
        owner.UndotoYpts[0] = owner.MirrortoYpts[0];
        owner.UndotoYpts[1] = owner.MirrortoYpts[1];
        owner.UndotoYpts[2] = owner.MirrortoYpts[2];
        owner.UndotoYpts[3] = owner.MirrortoYpts[3];
        owner.MirrorAction();
        owner.ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
