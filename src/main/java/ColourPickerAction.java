/*
 * Selects the colour-picker tool. It swaps the working panel's listeners to DropperMouseListener,
 * calls the owner's flood-fill and dropper hooks, and clears offset and clone-target state.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class ColourPickerAction extends PhotoArtMasterAbstractAction {

	ColourPickerAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		myOwner.ToolText.setText("Colour Picker");
		myOwner.DropperPickerActionPerformed();
		// Detaching the old listener from both lists first keeps a single tool listener on
		// WorkingPanel.
		if (myOwner.ActiveMouseInputListener != null) {
			myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
		}
		myOwner.ActiveMouseInputListener = myOwner.DropperMouseListener;
		myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
		myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
		myOwner.FloodFillActionPerformed();
		myOwner.DropperPickerActionPerformed();
		myOwner.UseOffset = false;
		myOwner.offset = 0;
		myOwner.offsetx = 0;
		myOwner.offsety = 0;
		myOwner.ActiveBlendSource.setCloneTarget(false);
	}
}
