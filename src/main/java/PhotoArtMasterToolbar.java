import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * the toolbar strip of every screen: its tools sit left-aligned in a panel fixed at the given
 * width and PhotoArtMaster.TOOLBARHEIGHT
 */
public class PhotoArtMasterToolbar extends JPanel
{
	public PhotoArtMasterToolbar(int width)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		Dimension size = new Dimension(width, PhotoArtMaster.TOOLBARHEIGHT);
		setSize(size);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
	}
}
