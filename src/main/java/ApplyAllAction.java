/*
 * Switches the shared InteractiveBlender into an "Apply All" state. It clears clone and offset
 * state and, unless Shift is held, calls ImplicitActionAccept. It then enables undo, reset,
 * flatten and accept, runs ActionAll, and updates the labels and the working-panel cursor. All
 * state lives on the owner; this class only keeps the reference it was given at construction.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

class ApplyAllAction extends PhotoArtMasterAbstractAction {

	ApplyAllAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		myOwner.ApplicationContainer.ColourSelected(false);
		myOwner.UseOffset = false;
		myOwner.offset = 0;
		myOwner.offsetx = 0;
		myOwner.offsety = 0;
		myOwner.ActiveBlendSource.setCloneTarget(false);
		myOwner.flattenAction.setEnabled(true);
		// Holding Shift skips ImplicitActionAccept, so nothing is handed to it before ActionAll
		// runs.
		if (!myOwner.ShiftDown) {
			myOwner.ImplicitActionAccept();
		}
		myOwner.undoAction.setEnabled(true);
		// ResetCount is set back to zero on every invocation, before resetAction is re-enabled.
		myOwner.ResetCount = 0;
		myOwner.resetAction.setEnabled(true);
		myOwner.changeAction();
		myOwner.ActionAll();
		myOwner.FloodFillActionPerformed();
		myOwner.DropperPickerActionPerformed();
		myOwner.acceptAction.setEnabled(true);
		myOwner.AcceptText.setForeground(myOwner.AcceptGreen);
		myOwner.AcceptText.setText("Working");
		myOwner.UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
		myOwner.UndoText.setText("");
		myOwner.ToolText.setText("Apply All");
		myOwner.ColorPickerPanel.repaint();
		// The cursor follows the selected tool button: the brush cursor for paint, paint-undo and
		// clone, and the flood cursor for the two fill buttons. With none of these selected, the
		// cursor is left as it was.
		if ((myOwner.PaintButton.isSelected()) || (myOwner.PaintUndoButton.isSelected()) || (myOwner.CloneButton.isSelected())) {
			myOwner.WorkingPanel.setCursor(myOwner.CurrentBrushCursor);
		} else if ((myOwner.FloodFillButton.isSelected()) || (myOwner.FillCloneButton.isSelected())) {
			myOwner.WorkingPanel.setCursor(myOwner.FloodCursor);
		}
	}
}
