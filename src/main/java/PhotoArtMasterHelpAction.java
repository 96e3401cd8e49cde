/*
 * Toolbar action that opens the owner's help window on a fixed first page. firstHelpFile, set at
 * construction, is passed with the owner's RootPath to openHelpWindow after the help button's
 * rollover highlight is cleared.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class PhotoArtMasterHelpAction extends PhotoArtMasterAbstractAction {

	private final PhotoArtMaster owner;
        private final String firstHelpFile;

	PhotoArtMasterHelpAction(PhotoArtMaster owner, String firstHelpFile, final File rootPath, String iconName, Component component, String description) {
	    super(rootPath, iconName, component, description);
            this.owner = owner;
            this.firstHelpFile = firstHelpFile;
	}

	public void actionPerformed(ActionEvent ae) {
            owner.helpButton.getModel().setRollover(false);
            owner.openHelpWindow(owner.RootPath, firstHelpFile);
	}
}
