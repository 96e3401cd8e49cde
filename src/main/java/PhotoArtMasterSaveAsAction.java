import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class PhotoArtMasterSaveAsAction extends PhotoArtMasterAbstractAction {

	private final PhotoArtMaster owner;

	/**
	 * iconName is the icon base name; the superclass loads its _1 to _5 GIFs from rootPath
	 */
	PhotoArtMasterSaveAsAction(PhotoArtMaster owner, final File rootPath, String iconName, Component component, String description) {
		super(rootPath, iconName, component, description);
                this.owner = owner;
	}

	/**
	 * runs the same owner handler as the plain save action
	 */
	public void actionPerformed(ActionEvent ae) {
		owner.saveActionPerformed(ae);
	}
}
