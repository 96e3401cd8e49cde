import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class brushes extends JFrame
{
    /**
     * Fixed 500x500 canvas; brushes larger than that are clipped when drawn at the origin.
     */
    BufferedImage canvas=new BufferedImage(500,500,BufferedImage.TYPE_3BYTE_BGR);
    private int size;

    public brushes(BlendBrush[][] brushList, int x, int y, blendColour blendColor)
    {
	Graphics2D g=canvas.createGraphics();
	// The size of brushList[0][0] is used for every brush in row 0, so all of them must share that size
	// and keep their offsets within ±size/2 of the centre.
	this.size=brushList[0][0].getBrushSize();

	// Only row 0 of brushList is rendered.
	for(int i=0;i<1;i++)
	{
	    for(int l=0;l<brushList[0].length;l++)
	    {
		// A new white brush image is made for each entry, so blends from an earlier brush do not
		// carry over.
		BufferedImage brush=new BufferedImage(size,size,BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D bg=brush.createGraphics();
		bg.setColor(new Color(255,255,255));
		bg.fillRect(0,0,size,size);
		bg.dispose();

		byte[] draw = ((DataBufferByte) brush.getRaster().getDataBuffer()).getData();

		// Bring out the components for the brush and work on them.
		BlendBrushComponent[] currentComponents = brushList[i][l].getBrushComponent(1,1);
		// fetch the length of the components matrix.
		int totalComponents = currentComponents.length;
		// calculate the offset of middle of the brush that we are working inside.
		int centreX=size/2;
		int centreY=size/2;
		// maximum rows and columns numbers for brush is simply that of the size.
		int maxRows=size; // the brush keeps a square shape.
		// working array sized to maximum rows and columns of the brush.
		// it keeps the highest coefficient already applied at each point so that
		// overlapping components only take the strongest value and do not add up.
		float[][] modMatrix = new float[maxRows][maxRows];
		// initialize the modification matrix with all zeros
		for(int y1=0;y1<maxRows;y1++)
			{
			for(int x1=0;x1<maxRows;x1++)
				{
					modMatrix[y1][x1] = (float)0.0;
				}
			} // end initialize modification matrix

			// loop over all the components of the brush and render each of them on the data.
			for(int componentIndex=0;componentIndex<totalComponents;componentIndex++)
			{
			OffsetPoint offset[] = currentComponents[componentIndex].BrushOffsetArray;
			int componentsLen = offset.length;
			// Packed BGR rows are size*3 bytes; e.g. size 9 gives centre 4 and offset 4*3 + 4*9*3
			// = 120.
			int centerByteOffset = (centreX)*3 + (centreY)*size*3; // actual byte offset inside the data buffer.
			int Modi = centreX;
			int Modj = centreY;
			float componentCoefficient = currentComponents[componentIndex].Coefficient;
				for(int offsetIndex=0;offsetIndex<componentsLen; offsetIndex++)
					{	// the offset array contain the data mod matrix x,y relative to
						// the centre of the brush.
						if(modMatrix[Modj+offset[offsetIndex].y][Modi+offset[offsetIndex].x] < componentCoefficient)
							{
								// single pixel blend with black, changed only by 50%.
								blendColor.ApplySinglePixel(Color.black, draw, draw,
									componentCoefficient*100.0f,
									50*1.0f,
									centerByteOffset + offset[offsetIndex].byteoffset);
								// we now set the modification matrix to this new higher
								// value for processing it further down the matrix
								modMatrix[Modj+offset[offsetIndex].y][Modi+offset[offsetIndex].x] = componentCoefficient;
							}
					}
			} // end of components loop.
			

		// Save the buffered Image to the canvas.
		g.setColor(new Color(255,0,0));
		// The canvas is refilled red before each brush, so after the loop only the last brush in
		// row 0 remains visible.
		g.fillRect(0,0,500,500);
		g.drawImage(brush,0,0,this);
	    }
	}
	g.dispose();
	CanvasPanel panel=new CanvasPanel(this);
	// the panel has no size of its own: it is given the canvas's, so pack shows the whole canvas
	panel.setPreferredSize(new Dimension(500,500));
	getContentPane().add(panel);
	this.pack();
	this.show();
    }

    static class CanvasPanel extends JPanel
    {
	private final brushes owner;

	CanvasPanel(brushes owner)
	{
	    this.owner = owner;
	}

	public void paintComponent(Graphics g)
	{
	    // Draws the owner's canvas unscaled at the origin on every repaint.
	    g.drawImage(this.owner.canvas,0,0,this);
	}
    }
}
