import java.awt.Graphics;

import javax.swing.JPanel;

class brushes$1 extends JPanel
{
    private final brushes owner;

	brushes$1(brushes owner)
	{
		this.owner = owner;
	}
    public void paintComponent(Graphics g)
    {
	// Draws the owner's canvas unscaled at the origin on every repaint.
	g.drawImage(this.owner.canvas,0,0,this);
    }
}
