/*
 * Toggles a grey preview of the working image, keeping the colour bytes in
 * WorkingImageGreyByteArray while grey is on.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class GreyAction extends PhotoArtMasterAbstractAction {

	GreyAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		// Selecting saves the colour bytes into the grey buffer before ActionGrey runs;
		// deselecting copies them back and resets ResetCount. Both copies assume the two arrays
		// have the same length.
		if (myOwner.GreyButton.isSelected()) {
			System.arraycopy(myOwner.WorkingImageByteArray, 0, myOwner.WorkingImageGreyByteArray, 0, myOwner.WorkingImageGreyByteArray.length);
			myOwner.ActionGrey();
			myOwner.greyActionPressed = true;
			myOwner.WorkingView.updateView();
		} else {
			System.arraycopy(myOwner.WorkingImageGreyByteArray, 0, myOwner.WorkingImageByteArray, 0, myOwner.WorkingImageByteArray.length);
			myOwner.greyActionPressed = false;
			myOwner.GreyButton.setSelected(false);
			myOwner.WorkingView.updateView();
			myOwner.ResetCount = 0;
		}
	}
}
