/*
 * Paints the working image in the style of whichever tool button is selected on the
 * InteractiveWarp whose state it reads and writes. Warp shows the four corner points,
 * colour-adjust shows the image alone, crop adds a cursor cross-hair and the dragged selection
 * with a thirds grid, and rotate draws the image turned about a chosen centre with an
 * inverted-colour marker. Painting in crop mode also writes CropWidth and CropHeight back into the
 * shared object, so those fields follow the latest repaint. The construction grid is tested
 * separately and drawn over any of these modes.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

class WarpPanel extends JPanel
{
    private final InteractiveWarp warp;

    WarpPanel(InteractiveWarp warp)
    {
	this.warp = warp;
    }

    public void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	if(warp.WarpButton.isSelected()){
	    //paint Warp preview
	    g.setColor(Color.white);
	    Graphics2D g2 = (Graphics2D) g;
	    {
		// Each mode draws WorkingImageBuffer through the shared transformOp, with this panel as
		// the image observer.
		g2.drawImage(warp.WorkingImageBuffer,warp.transformOp,this);
	    }
	    g.setColor(Color.black);
	    // The outline joins the four toXptsScale/toYptsScale points in order and closes back to
	    // the first.
	    g.drawPolygon(warp.toXptsScale,warp.toYptsScale,4);
	    int i;
	    for(i=0;i<4;i++)
	    {
		g.setColor(warp.Colorcoord[i]);
		// Each 7x7 marker starts 3 pixels up and left of its point, so it sits roughly centred on
		// it, coloured by the matching Colorcoord entry.
		g.drawRect(warp.toXptsScale[i]-3, warp.toYptsScale[i]-3, 7, 7);
	    }
	}
	else if(warp.ColorAdjustButton.isSelected()){
	                                         
	    Graphics2D g2 = (Graphics2D) g;
	    g2.drawImage(warp.WorkingImageBuffer,warp.transformOp,this);
	}
	else if (warp.CropButton.isSelected()){
	    Graphics2D g2 = (Graphics2D) g;
	    g2.drawImage(warp.WorkingImageBuffer,warp.transformOp,this);
	    
	    g.setColor(Color.red);
	    // Full-width and full-height lines through cursorX and cursorY form the cursor cross-hair.
	    g.drawLine(0, warp.cursorY, warp.MainWidth, warp.cursorY);
	    g.drawLine(warp.cursorX, 0, warp.cursorX, warp.MainHeight);
	    if (warp.DottedLine)
	    {
		g.setColor(Color.blue);
		// Dashes of 10 on and 10 off. g and g2 are the same Graphics object, so this stroke and
		// the colour set on g apply to the rectangle and grid drawn below.
		g2.setStroke(new BasicStroke(.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f));
	    }
	    else
	    {
		g.setColor(Color.gray);
	    }
	    if (warp.ShowGrid){
		// The four branches turn the start and end drag points into a top-left corner with
		// positive width and height; start (100,200) and end (250,50) land here, giving a 150 by
		// 150 rectangle drawn from (100,50).
		if (warp.EndPosX >= warp.startPosX && warp.EndPosY <= warp.startPosY) // dragged up and right
		{    
		    warp.CropWidth = warp.EndPosX - warp.startPosX;
		    warp.CropHeight = warp.startPosY - warp.EndPosY;
		    g2.drawRect(warp.startPosX, warp.EndPosY,warp.CropWidth,warp.CropHeight);
		    //add square grid to cropping area
		    if (warp.CropWidth!=warp.MainWidth&& warp.CropHeight!=warp.MainHeight){
			g2.drawLine(warp.startPosX, warp.EndPosY+(int)(warp.CropHeight*.33),warp.startPosX+warp.CropWidth,warp.EndPosY+(int)(warp.CropHeight*.33));
			g2.drawLine(warp.startPosX, warp.EndPosY+(int)(warp.CropHeight*.66),warp.startPosX+warp.CropWidth,warp.EndPosY+(int)(warp.CropHeight*.66));
			g2.drawLine(warp.startPosX+(int)(warp.CropWidth*.33), warp.EndPosY,warp.startPosX+(int)(warp.CropWidth*.33),warp.EndPosY+warp.CropHeight);
			g2.drawLine(warp.startPosX+(int)(warp.CropWidth*.66), warp.EndPosY,warp.startPosX+(int)(warp.CropWidth*.66),warp.EndPosY+warp.CropHeight);
		    }
		}
		else if (warp.EndPosX >= warp.startPosX && warp.EndPosY > warp.startPosY) // dragged down and right
		{
		    
		    warp.CropWidth = warp.EndPosX - warp.startPosX;
		    warp.CropHeight = warp.EndPosY - warp.startPosY;
		    g2.drawRect(warp.startPosX, warp.startPosY,warp.CropWidth,warp.CropHeight);
		     //add square grid to cropping area
		    if (warp.CropWidth!=warp.MainWidth && warp.CropHeight!=warp.MainHeight){
			g2.drawLine(warp.startPosX, warp.startPosY+(int)(warp.CropHeight*.33),warp.startPosX+warp.CropWidth,warp.startPosY+(int)(warp.CropHeight*.33));
			g2.drawLine(warp.startPosX, warp.startPosY+(int)(warp.CropHeight*.66),warp.startPosX+warp.CropWidth,warp.startPosY+(int)(warp.CropHeight*.66));
			g2.drawLine(warp.startPosX+(int)(warp.CropWidth*.33), warp.startPosY,warp.startPosX+(int)(warp.CropWidth*.33),warp.startPosY+warp.CropHeight);
			g2.drawLine(warp.startPosX+(int)(warp.CropWidth*.66), warp.startPosY,warp.startPosX+(int)(warp.CropWidth*.66),warp.startPosY+warp.CropHeight);
		    }
		}
		else if (warp.EndPosX < warp.startPosX && warp.EndPosY <= warp.startPosY) // dragged up and left
		{
		    warp.CropWidth = warp.startPosX - warp.EndPosX;
		    warp.CropHeight = warp.startPosY - warp.EndPosY;
		    g2.drawRect(warp.EndPosX, warp.EndPosY, warp.CropWidth,warp.CropHeight);
		    //add square grid to cropping area
		    if (warp.CropWidth!=warp.MainWidth && warp.CropHeight!=warp.MainHeight){
			g2.drawLine(warp.EndPosX, warp.EndPosY+(int)(warp.CropHeight*.33),warp.EndPosX+warp.CropWidth,warp.EndPosY+(int)(warp.CropHeight*.33));
			g2.drawLine(warp.EndPosX, warp.EndPosY+(int)(warp.CropHeight*.66),warp.EndPosX+warp.CropWidth,warp.EndPosY+(int)(warp.CropHeight*.66));
			g2.drawLine(warp.EndPosX+(int)(warp.CropWidth*.33), warp.EndPosY,warp.EndPosX+(int)(warp.CropWidth*.33),warp.EndPosY+warp.CropHeight);
			g2.drawLine(warp.EndPosX+(int)(warp.CropWidth*.66), warp.EndPosY,warp.EndPosX+(int)(warp.CropWidth*.66),warp.EndPosY+warp.CropHeight);
		    }
		}
		else // dragged down and left
		{
		    warp.CropWidth = warp.startPosX - warp.EndPosX;
                    warp.CropHeight = warp.EndPosY - warp.startPosY;
                    g2.drawRect(warp.EndPosX, warp.startPosY, warp.CropWidth,warp.CropHeight);
		    //add square grid to cropping area
		    if (warp.CropWidth!=warp.MainWidth && warp.CropHeight!=warp.MainHeight){
			g2.drawLine(warp.EndPosX, warp.startPosY+(int)(warp.CropHeight*.33),warp.EndPosX+warp.CropWidth,warp.startPosY+(int)(warp.CropHeight*.33));
			g2.drawLine(warp.EndPosX, warp.startPosY+(int)(warp.CropHeight*.66),warp.EndPosX+warp.CropWidth,warp.startPosY+(int)(warp.CropHeight*.66));
			g2.drawLine(warp.EndPosX+(int)(warp.CropWidth*.33), warp.startPosY,warp.EndPosX+(int)(warp.CropWidth*.33),warp.startPosY+warp.CropHeight);
			g2.drawLine(warp.EndPosX+(int)(warp.CropWidth*.66), warp.startPosY,warp.EndPosX+(int)(warp.CropWidth*.66),warp.startPosY+warp.CropHeight);
		    }   

		}
	    } //ShowGrid
	}
	else if (warp.RotateButton.isSelected()){
	    // Dividing the panel-space centre by scale gives the matching pixel of the working image,
	    // which the marker samples; with scale 0.5, RotateTargetX 100 becomes 200.
	    int imageTargetX = (int)(warp.RotateTargetX/warp.scale);
	    int imageTargetY = (int)(warp.RotateTargetY/warp.scale);
	    Graphics2D g2 = (Graphics2D) g;
	    // kept so the panel's own place and the device scale come back after the rotation
	    AffineTransform panelTransform = g2.getTransform();
	    // Translating to the centre, rotating and translating back turns the drawing about
	    // (RotateTargetX, RotateTargetY) instead of the panel origin; Graphics2D.rotate takes
	    // RotateValue in radians.
	    g2.translate(warp.RotateTargetX,warp.RotateTargetY);
	    g2.rotate(warp.RotateValue);
	    g2.translate(-warp.RotateTargetX,-warp.RotateTargetY);
	    
	    
	    g2.drawImage(warp.WorkingImageBuffer,warp.transformOp,this);

	    // this code makes a little cross-hair with a colour-inverted circle
	    // around the rotation centre.
	    for(int y=0; y<warp.OvalImage.getHeight(); y++){
		for(int x=0; x<warp.OvalImage.getWidth(); x++){
		    int x2 = (imageTargetX-10+x);
		    int y2 = (imageTargetY-10+y);
		    if(x2<0 || x2>=warp.WorkingImage.getWidth() || y2>=warp.WorkingImage.getHeight() || y2<0) continue;
		    
		    Color c = new Color(warp.WorkingImageBuffer.getRGB(x2,y2));
		    int r = c.getRed();
		    int gr = c.getGreen();
		    int b = c.getBlue();
		    // Both terms reduce to (10-x)² + (10-y)², so pixels within radius 8 of OvalImage's
		    // point (10,10) are inverted: x=14, y=10 gives 16 and is inverted, x=19, y=10 gives 81
		    // and is not.
		    if((warp.RotateTargetX-(warp.RotateTargetX-10+x))*(warp.RotateTargetX-(warp.RotateTargetX-10+x)) +
		       (warp.RotateTargetY-(warp.RotateTargetY-10+y))*(warp.RotateTargetY-(warp.RotateTargetY-10+y)) < 8*8){
			r = 255-c.getRed();
			gr = 255-c.getGreen();
			b = 255-c.getBlue();
		    }
		    warp.OvalImage.setRGB(x, y, new Color(r,gr,b).getRGB());
		}
	    }
	    // Marker and cross-hair are drawn while the rotation is still in force, so they turn with
	    // the image around the fixed centre.
	    g.drawImage(warp.OvalImage,(warp.RotateTargetX-10),(warp.RotateTargetY-10),null);
	    g.drawLine((warp.RotateTargetX-10), warp.RotateTargetY, (warp.RotateTargetX+10),warp.RotateTargetY);  
	    g.drawLine(warp.RotateTargetX,(warp.RotateTargetY-10), warp.RotateTargetX,(warp.RotateTargetY+10));

	    //reset AffineTransformObject for next paint paintComponent().
	    g2.setTransform(panelTransform);
	    
	}
	//construct the grid for the cropped image

	if (warp.ConstructButton.isSelected()) //construction area
	{
	    g.setColor(Color.red);
	    g.drawLine((int)(warp.offsetX*warp.scale),(int)((warp.offsetY+warp.newHeight*.33)*warp.scale),(int)((warp.newWidth+warp.offsetX)*warp.scale),(int)((warp.newHeight*.33+warp.offsetY)*warp.scale));
	    g.drawLine((int)(warp.offsetX*warp.scale),(int)((warp.offsetY+warp.newHeight*.66)*warp.scale),(int)((warp.newWidth+warp.offsetX)*warp.scale),(int)((warp.newHeight*.66+warp.offsetY)*warp.scale));
	    // Vertical lines sit at truncated thirds of newWidth; newWidth 300, offsetX 20 and scale
	    // 0.5 give x = (20+99)*0.5 = 59.
	    g.drawLine((int)((warp.offsetX+(int)(warp.newWidth*.33))*warp.scale),(int)(warp.offsetY*warp.scale),(int)((warp.newWidth*.33+warp.offsetX)*warp.scale),(int)((warp.newHeight+warp.offsetY)*warp.scale));
	    g.drawLine((int)((warp.offsetX+(int)(warp.newWidth*.66))*warp.scale),(int)(warp.offsetY*warp.scale),(int)((warp.newWidth*.66+warp.offsetX)*warp.scale),(int)((warp.newHeight+warp.offsetY)*warp.scale));
	}
    }
}
