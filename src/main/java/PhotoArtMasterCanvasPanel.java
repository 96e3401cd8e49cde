/*
 * Panel that paints the owner's TestImage at its top-left corner, shrunk uniformly to fit the
 * panel but never enlarged. When there is no image, it paints only the background and prints a
 * note.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class PhotoArtMasterCanvasPanel extends JPanel {
	private final PhotoArtMaster owner;

	PhotoArtMasterCanvasPanel(PhotoArtMaster owner) {
		this.owner = owner;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (owner.TestImage != null) {
                    Graphics2D g2 = (Graphics2D) g;
                    double xs = (double) getWidth() / owner.TestImage.getWidth();
                    double ys = (double) getHeight() / owner.TestImage.getHeight();

                    // never enlarge; shrink uniformly to fit the panel
                    if (xs > 1.0D && ys > 1.0D) {
                    	xs = 1.0D;
                        ys = 1.0D;
                    } else if (xs < ys) {
                    	ys = xs;
                    } else {
                    	xs = ys;
                    }

                    g2.scale(xs, ys);
                    g2.setBackground(Color.white);
                    g2.drawImage(owner.TestImage, null, 0, 0);
                } else {
                    System.out.println("TestImage == null");
                }
        }
}
