/*
 * Accepts the last change: it disables the undo action, then calls the owner's ActionAccept.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class UndoAcceptAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    UndoAcceptAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        // Undo is disabled first, so it stays off until a mirror, rotate or crop action enables it
        // again.
        owner.UndoAction.setEnabled(false);
        owner.ActionAccept();
    }
}
