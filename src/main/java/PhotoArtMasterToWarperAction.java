/*
 * Toolbar action that clears the rollover highlight on the owner's to-warper button and then hands
 * the event to the owner's toWarperActionPerformed; the superclass loads its icons from rootPath.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class PhotoArtMasterToWarperAction extends PhotoArtMasterAbstractAction {

	private final PhotoArtMaster owner;

	PhotoArtMasterToWarperAction(PhotoArtMaster owner, final File rootPath, String iconName, Component component, String description) {
		super(rootPath, iconName, component, description);
                this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		owner.toWarperButton.getModel().setRollover(false);
		owner.toWarperActionPerformed(ae);
	}
}
