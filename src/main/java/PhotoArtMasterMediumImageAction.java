/*
 * Toolbar action whose press asks the owning PhotoArtMaster to switch to the MEDIUM_IMAGE_INDEX
 * image size; the superclass loads its tooltip and five GIF icon states from rootPath.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class PhotoArtMasterMediumImageAction extends PhotoArtMasterAbstractAction {

	private final PhotoArtMaster owner;

	PhotoArtMasterMediumImageAction(PhotoArtMaster owner, final File rootPath, String iconName, Component component, String description) {
		super(rootPath, iconName, component, description);
                this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		owner.changeImageSizeActionPerformed(ae, PhotoArtMaster.MEDIUM_IMAGE_INDEX);
	}
}
