/*
 * Runs the owner's ActionUndo under a wait cursor. The undo action is disabled first, so it stays
 * unusable until a mirror, rotate or crop action enables it again.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

class UndoPerformAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    UndoPerformAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Disabling undo before calling ActionUndo prevents a second undo on the same saved
        // snapshot.
        owner.UndoAction.setEnabled(false);
        owner.ActionUndo();
        owner.ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
