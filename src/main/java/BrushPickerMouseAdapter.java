/*
 * Handles presses on the brush picker. The picker returns a cursor for the clicked point and its
 * selected brush becomes CurrentBrush. The painting tool is then made active with its mouse
 * listener and cursor, and both picker panels repaint.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BrushPickerMouseAdapter extends MouseAdapter {

	BrushPickerMouseAdapter(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void mousePressed(MouseEvent e) {
		myOwner.CurrentBrushCursor = myOwner.Brush_Picker1.BrushLeftMousePressed(e.getX(), e.getY());
		myOwner.CurrentBrush = myOwner.Brush_Picker1.getSelectedBrush();
		if (myOwner.UsedIndices == myOwner.IndicesList.length) {
			if (((BlendAction) myOwner.ActiveAccept.get(myOwner.ActiveAccept.size() - 1)).getType() == 0) {
			}
		}
		// ActionAccept runs only when the paint button is not already selected.
		if (!myOwner.PaintButton.isSelected()) {
			myOwner.ActionAccept();
		}
		// The paint button is selected unless clone is active, so picking a brush while cloning
		// keeps the clone tool.
		if (!myOwner.CloneButton.isSelected()) {
			myOwner.PaintButton.setSelected(true);
		}
		myOwner.changeAction();
		if (myOwner.ActiveMouseInputListener != null) {
			myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
		}
		myOwner.ActiveMouseInputListener = myOwner.PaintingMouseListener;
		myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
		myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
		myOwner.FloodFillActionPerformed();
		myOwner.DropperPickerActionPerformed();
		myOwner.WorkingPanel.setCursor(myOwner.CurrentBrushCursor);
		myOwner.BrushPickerPanel.repaint();
		myOwner.BrushPickerBase.repaint();
	}
}
