/*
 * Action that forwards its event to the owner's ResetContrasts; the directory, icon name,
 * component and description go to the shared superclass constructor.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class ResetContrastsAction extends PhotoArtMasterAbstractAction {

	ResetContrastsAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		myOwner.ResetContrasts();
	}
}
