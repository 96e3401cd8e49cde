/*
 * Selects the fill tool. It restores colour bytes if grey is on and, unless Shift is held, calls
 * ActionAccept, then calls changeAction and turns UseOffset off. It installs
 * FloodFillMouseListener on the working panel before zeroing the offsets and clearing the
 * clone-target flag.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class FillAction extends PhotoArtMasterAbstractAction {

	FillAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		// Copies the saved colour bytes back from the grey buffer and resets ResetCount, as the
		// brush and clone actions do.
		if (myOwner.greyActionPressed) {
			System.arraycopy(myOwner.WorkingImageGreyByteArray, 0, myOwner.WorkingImageByteArray, 0, myOwner.WorkingImageByteArray.length);
			myOwner.greyActionPressed = false;
			myOwner.GreyButton.setSelected(false);
			myOwner.WorkingView.updateView();
			myOwner.ResetCount = 0;
		}
		myOwner.ApplicationContainer.ColourSelected(false);
		myOwner.flattenAction.setEnabled(true);
		myOwner.maskInverseAction.setEnabled(true);
		if (!myOwner.ShiftDown) {
			myOwner.ActionAccept();
		}
		myOwner.changeAction();
		// UseOffset is cleared before FloodFillActionPerformed, while the offset values themselves
		// are only zeroed near the end.
		myOwner.UseOffset = false;
		myOwner.FloodFillActionPerformed();
		if (myOwner.ActiveMouseInputListener != null) {
			myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
		}
		// The previous listener is detached first, so clicks on WorkingPanel reach only
		// FloodFillMouseListener. No cursor is set here.
		myOwner.ActiveMouseInputListener = myOwner.FloodFillMouseListener;
		myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
		myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
		myOwner.DropperPickerActionPerformed();
		myOwner.ToolText.setText("Fill");
		myOwner.offset = 0;
		myOwner.offsetx = 0;
		myOwner.offsety = 0;
		myOwner.ActiveBlendSource.setCloneTarget(false);
		myOwner.ColorPickerPanel.repaint();
	}
}
