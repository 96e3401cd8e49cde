/*
 * Toolbar action whose press is forwarded unchanged to the owner's openProjectActionPerformed; the
 * superclass loads its tooltip and five GIF icon states from rootPath using iconName.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class PhotoArtMasterOpenProjectAction extends PhotoArtMasterAbstractAction {

	private final PhotoArtMaster owner;

	PhotoArtMasterOpenProjectAction(PhotoArtMaster owner, final File rootPath, String iconName, Component component, String description) {
		super(rootPath, iconName, component, description);
                this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		owner.openProjectActionPerformed(ae);
	}
}
