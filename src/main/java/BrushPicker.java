/*
 * Paints a two-row palette of brush ovals once, into an off-screen image, in the constructor, and
 * lets the user pick a brush by clicking. The constructor also builds two cursors per column, one
 * normal and one scaled by FitViewScale.ScaleFactor. BrushLeftMousePressed hit-tests the click
 * through hitBrush, stores column and row in CurrentBrush, and returns the cursor for the current
 * FitViewButtonUp state, which setFitViewButtonUp can change later. drawBrushPicker copies the
 * image and frames the selection, while getSelectedBrush and getSelectedIndex map CurrentBrush
 * back into Brushes. In each row, every third cell and each cell from 12 on is half-width; the
 * drawing, hit-testing and border code all follow that layout.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;

public class BrushPicker extends JComponent
{
	/**
	 * Indexed [row][column]. Each drawn row has Brushes[0].length columns, which must not exceed
	 * the 15 oval sizes in di.
	 */
	private BlendBrush[][]	Brushes;
	private int				BrushSize;
	/**
	 * Total over both rows; the loops use half of it as the column count.
	 */
	private int				NumberOfBrushes;
	private Point			CurrentBrush;// x = brush index within a row (first index of BrushCursors), y = row
	BufferedImage 			BrushImage;
	private int				width;
	private int				height;
	private int				size;
	private Color			SystemMenuColor;
	private AffineTransform affineTrans;
	private float			scalefactor;
	/**
	 * [column][0] is the normal cursor and [column][1] the scaled one used while FitViewButtonUp
	 * is true.
	 */
	private Cursor			BrushCursors[][];
	private ScaleRatio		FitViewScale;
	private boolean			FitViewButtonUp = false;

	public BrushPicker(BlendBrush B[][], int w, int h, blendColour col, File startdir, ScaleRatio FitViewSc)
	{
		FitViewScale = FitViewSc;
		Brushes = B;

		SystemMenuColor = new Color(SystemColor.menu.getRGB());

		BrushCursors = new Cursor[Brushes[0].length][2];
		Image[] brushimage= new Image[Brushes[0].length];
		
		//creates the regular brush cursors and keeps their images
		Image BrushIcon0 = getToolkit().createImage((new File(startdir,"/Icons/large paintbrush.gif").toString()));
		// Waiting on the tracker ensures the image is fully loaded before it becomes a cursor; an
		// interrupt is ignored and the wait simply ends.
		MediaTracker mt = new MediaTracker(this);
	    mt.addImage(BrushIcon0, 0);
	    try {
	            mt.waitForAll();
	    } catch(InterruptedException ie) {}
	    
		for(int i=0;i<BrushCursors.length;i++)
	    {
			// Columns 0, 3, 6 and so on share the large paintbrush icon, with its hotspot at the
			// tip (3,23). The other columns load BrushIcon plus the column number, with a centred
			// hotspot.
			if((i % 3)==0){
			
				BrushCursors[i][0] = getToolkit().createCustomCursor(BrushIcon0,new Point(3,23),"defaultbrushcursor");
				brushimage[i]=BrushIcon0;
			}
			else{	
		 
			    Image BrushIcon1 = getToolkit().createImage((new File(startdir,"/Icons/BrushIcon" + i + ".gif").toString()));
			    MediaTracker mt1 = new MediaTracker(this);
			    mt1.addImage(BrushIcon1, 0);
			    try {
			            mt1.waitForAll();
			    } catch(InterruptedException ie) {}
		 
			    BrushCursors[i][0] = getToolkit().createCustomCursor(BrushIcon1,new Point(16,16),"brushcursor");
			    brushimage[i]=BrushIcon1;
			}
	    }
		//creates the scaled brush cursors used while FitViewButtonUp is true
		for(int i=0;i<BrushCursors.length;i++)
	    {
			if((i % 3)==0){
				BrushCursors[i][1] = getToolkit().createCustomCursor(BrushIcon0,new Point(3,23),"defaultbrushcursor");   
			}
			else{
				// The scaled icon is centred on a transparent 32 by 32 canvas. A ScaleFactor of
				// 0.5 gives size 16 and an offset of 8; above 1 the offset turns negative and the
				// canvas edges crop the image.
				BufferedImage	img = new BufferedImage(32,32,BufferedImage.TYPE_4BYTE_ABGR);
	        	Graphics2D g = img.createGraphics();
	        	int	size = (int)(32 * (double)FitViewScale.ScaleFactor);
	        	Image  img1 = brushimage[i].getScaledInstance(size,size,Image.SCALE_SMOOTH);
	        	MediaTracker mt2 = new MediaTracker(this);
	        	
			    mt2.addImage(img1, 0);
			    try {
			            mt2.waitForAll();
			    } catch(InterruptedException ie) {}
			    int xy=((32-size)/2);
			    g.drawImage(img1,xy,xy,this);
			    BrushCursors[i][1] = getToolkit().createCustomCursor(img,new Point(16,16),"brushcursor");
			}
	    }
		
		width = w;
		height = h;
		NumberOfBrushes = Brushes[0].length * 2;

		BrushImage = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D	G2 = BrushImage.createGraphics();

		//fill background, then get size of rectangles which contain brushes
		G2.setColor(SystemMenuColor);
		G2.fillRect(0,0,width,height);

		// Cell size comes from the width, capped by the height so both rows fit: width 600 and
		// height 80 give 44, which is over (80-12)/2 = 34, so the result is 34.
		BrushSize = (int)(width/12.0-6);
		if(BrushSize > (height-12)/2.0) BrushSize = (int)((height-12)/2.0);
		int x = 2;
		int y = 6;

		//oval sizes: three round brushes, then four groups of flat ones
		Point2D.Double di[];
		di = new Point2D.Double[] {
			new Point2D.Double(BrushSize,BrushSize),
			new Point2D.Double(BrushSize*0.5,BrushSize*0.5),
			new Point2D.Double(BrushSize*0.1,BrushSize*0.1),
			new Point2D.Double(BrushSize,BrushSize*0.33),
			new Point2D.Double(BrushSize*0.5,BrushSize*0.33*0.5),
			new Point2D.Double(BrushSize*0.25,BrushSize*0.33*0.25),
			new Point2D.Double(BrushSize,BrushSize*0.33),
			new Point2D.Double(BrushSize*0.5,BrushSize*0.33*0.5),
			new Point2D.Double(BrushSize*0.25,BrushSize*0.33*0.25),
			new Point2D.Double(BrushSize,BrushSize*0.33),
			new Point2D.Double(BrushSize*0.5,BrushSize*0.33*0.5),
			new Point2D.Double(BrushSize*0.25,BrushSize*0.33*0.25),
			new Point2D.Double(BrushSize,BrushSize*0.33),
			new Point2D.Double(BrushSize*0.5,BrushSize*0.33*0.5),
			new Point2D.Double(BrushSize*0.25,BrushSize*0.33*0.25)
		};
		
		double rotationangle =0;//initialisierung
		// Row 0 holds solid black ovals. Row 1 draws each oval in translucent black, then a solid
		// one inset by 2 pixels, which leaves a soft rim.
		for(int count=0;count<2;count++)
				{
				 for(int i=0; i<(NumberOfBrushes/2.0); i++)
					{
					 // The transform is reset for each cell so that rotations do not accumulate
					 // from one brush to the next.
					 G2.setTransform(new AffineTransform());
					 // Groups of three columns: 0-2 round and unrotated, 3-5 flat and horizontal,
					 // 6-8 turned 45 degrees, 9-11 turned -45 degrees, and 12 on turned 90
					 // degrees.
					 if(i/3==0)
					 {
					  rotationangle=(0*Math.PI);
					 }
					 else if(i/3==1)
					 {
					  rotationangle=(0*Math.PI);
					 }
					 else if(i/3==2)
					 {
					  rotationangle=(Math.PI*1/4);
					 }
					 else if(i/3==3)
					 {
					  rotationangle=(-Math.PI*1/4);
					 }
					 
					 else
					 {
						 rotationangle=(Math.PI*1/2);
					 }

					  if(count==0)
					  {
						  G2.setColor(Color.black);
					  }
					  else
					  {
					   G2.setColor(new Color(0,0,0,50));						  
					  }
					 // In half-width cells the oval is centred in BrushSize/2. With BrushSize 34,
					 // cell 12's 34 by 11 oval gets xAffine -8; once turned 90 degrees about its
					 // centre at x+9, it fits inside the 17-pixel cell.
					 if((i+1)%3 == 0 || i>11)
					 {
					  int xAffine = (int)(((BrushSize/2.0)-(di[i].getX()))/2);
					  int yAffine = (int)((BrushSize-(di[i].getY()))/2);
					  // Translating, rotating and translating back turns the oval about its own
					  // centre instead of the image origin.
					  G2.translate((x+xAffine)+0.5*(di[i].getX()), (y+yAffine)+0.5*(di[i].getY()));
					  G2.rotate(rotationangle);
					  G2.translate(-((x+xAffine)+0.5*(di[i].getX())), -((y+yAffine)+0.5*(di[i].getY())));
					  G2.fillOval(x+xAffine,y+yAffine,(int)di[i].getX(),(int)di[i].getY());
					  if(count==1)
					  {
						  G2.setColor(Color.black);
						  G2.fillOval(x+xAffine+2,y+yAffine+2,(int)di[i].getX()-4,(int)di[i].getY()-4);
					  }
					 }
					 else
					 {
						 int xAffine = (int)(((BrushSize)-(di[i].getX()))/2);
						 int yAffine = (int)((BrushSize-(di[i].getY()))/2);
						 G2.translate((x+xAffine)+0.5*(di[i].getX()), (y+yAffine)+0.5*(di[i].getY()));
					     G2.rotate(rotationangle);
					     G2.translate(-((x+xAffine)+0.5*(di[i].getX())), -((y+yAffine)+0.5*(di[i].getY())));
						 G2.fillOval(x+xAffine,y+yAffine,(int)di[i].getX(),(int)di[i].getY());
						 if(count!=0)
						  {
						 	G2.setColor(Color.black);
						    G2.fillOval(x+xAffine+2,y+yAffine+2,(int)di[i].getX()-4,(int)di[i].getY()-4);
						  }
						 
					 }

					 // Advances by the cell width plus a 4-pixel gap. The condition i+1>11 covers
					 // cell 11 and every later half-width cell.
					 if((i+1)%3 == 0 || i +1>11)
						 x= x+(int)(BrushSize/2.0)+4;
					 else
					 x = x+BrushSize+4;
					}
				 x = 2;
				 // The second row starts again at the left edge, BrushSize plus 6 pixels lower.
				 y = y+BrushSize+6;
				}

		CurrentBrush = new Point(0,0);

	}

	public void drawBrushPicker(Graphics G)
	{
		if (BrushImage != null)
			G.drawImage(BrushImage, 0, 0, this);

		G.setColor(new Color(250,230,160));
		drawSelectedBrushBorder(G);

		repaint();
	}

	public Cursor BrushLeftMousePressed(int x, int y)
	{
		boolean		choicemade = false;

		// Rows are tested from row 0 and the search stops at the first hit. The y bands of the two
		// rows overlap by 6 pixels, and a point in that overlap selects row 0.
		for(int count=0;(count<2)&&!choicemade;count++)
		{
			for(int i=0; i<(NumberOfBrushes/2.0); i++)
			{
				if(hitBrush(x,y,count,i))
				{
					choicemade = true;
					CurrentBrush = new Point(i, count);
					repaint();
					break;
				}
				
			}
		}

		if(choicemade){
			if(!FitViewButtonUp){	
				return BrushCursors[(int)CurrentBrush.getX()][0];	
			}
			else {
				return BrushCursors[(int)CurrentBrush.getX()][1];	
			}
		}
		else {
			// A miss leaves CurrentBrush unchanged and returns the column-0 normal cursor whatever
			// FitViewButtonUp is.
			return BrushCursors[0][0];
		}
	}

	public int getSelectedIndex()
	{
		// Row-major index: row 1, column 4 with 15 columns gives 19.
		return (int)(CurrentBrush.getY()*Brushes[0].length+CurrentBrush.getX());
	}

	public BlendBrush getSelectedBrush()
	{
		return Brushes[(int)CurrentBrush.getY()][(int)CurrentBrush.getX()];
	}
	
	public boolean hitBrush(int x, int y, int count, int i)
	{
		// number of half-width brushes left of brush i
		int widthfactor = i/3;
		// From cell 12 on every cell is half-width, so the count is the 4 earlier half cells (2,
		// 5, 8, 11) plus each cell from 12 up to i.
		if(i>=12){
			widthfactor = 4+(i-12);
		}
		int widthfactor2 = (i+1)/3;
		if(i+1>=12){
			widthfactor2 = 4+(i+1-12);
		}
		if((i+1)%3 != 0 && i<=11)
		{
		 // The left edge adds BrushSize/2+4 for each half cell before i, BrushSize+4 for each full
		 // cell before it, and the starting 2. With BrushSize 34, cell 4 starts at 21 + 3*38 + 2 =
		 // 137, matching the drawing loop.
		 if(x>= widthfactor*((int)(BrushSize/2.0)+4)+((i)-widthfactor)*(BrushSize+4)+2 &&
			 x<(widthfactor*((int)(BrushSize/2.0)+4)+((i)-widthfactor)*(BrushSize+4))+(2+BrushSize)
			 && y>= BrushSize*count+6 && y<(BrushSize+6)*(count+1)+6
			)
		 {
		    return true;
		 }
		 else
		 {
		    return false;
		 }
		}
		else
		{
		 // Same left edge as the full-width case, but the band is only BrushSize/2 wide.
		 if(x>= widthfactor*((int)(BrushSize/2.0)+4)+((i)-widthfactor)*(BrushSize+4)+2 &&
			 x<(widthfactor*((int)(BrushSize/2.0)+4)+((i)-widthfactor)*(BrushSize+4)+2+(int)(BrushSize/2.0))
			 && y>= BrushSize*count+6 &&
			 y<(BrushSize+6)*(count+1)+6
		    )
		 {
		    return true;
		 }
		 else
		 {
		    return false;
		 }
		}

	}	
	/**
	 * Two nested rectangles, 1 and 2 pixels outside the cell, form a 2-pixel frame in whatever
	 * colour the caller set on G.
	 */
	public void drawSelectedBrushBorder(Graphics G)
	{
		 int count= (int)CurrentBrush.getY();
		 int i = (int)CurrentBrush.getX();
		 int widthfactor = i/3;
		 if(i>=12){
			 widthfactor = 4+(i-12);
		 }
		 int widthfactor2 = (i+1)/3;
		 if(i+1>=12){
			 widthfactor2 = 4+(i+1-12);
		 }

	 if((i+1)%3 != 0 && i<=11)
	 {
	  G.drawRect(widthfactor*((int)(BrushSize/2.0)+4)+(i-widthfactor)*(BrushSize+4)+1,
	    count*(BrushSize+6)+5,
	    BrushSize+2,
	    BrushSize+2);
	  G.drawRect(widthfactor*((int)(BrushSize/2.0)+4)+(i-widthfactor)*(BrushSize+4),
	    count*(BrushSize+6)+4,
	    BrushSize+4,
	    BrushSize+4);
	 }
	 else
	 {
	  G.drawRect(widthfactor*((int)(BrushSize/2.0)+4)+(i-widthfactor)*(BrushSize+4)+1,
	    count*(BrushSize+6)+5,
	    (int)(BrushSize/2.0)+2,
	    BrushSize+2);
	  G.drawRect(widthfactor*((int)(BrushSize/2.0)+4)+(i-widthfactor)*(BrushSize+4),
	    count*(BrushSize+6)+4,
	    (int)(BrushSize/2.0)+4,
	    BrushSize+4);
	 }
	}

	public int WidthOfBrushPicker()
	{
		// The full cell width is width/12, capped at half the height. The result covers 7 half and
		// 8 full cells, so width 600 and height 80 give 40, then 20*7 + 40*8 = 460.
		int widthofrect = (int)(width/12.0);
                if (widthofrect*2 > height) 
				{
					widthofrect = (int)(height/2.0);
                }	
		return (widthofrect/2)*7+widthofrect*8;
	}
	
	/**
	 * Returns the cursor for the current column in the new state, so the caller can switch cursors
	 * straight away.
	 */
	public Cursor setFitViewButtonUp(boolean state)
	{
		FitViewButtonUp = state;
		if(!FitViewButtonUp){	
			return BrushCursors[(int)CurrentBrush.getX()][0];	
		}
		else {
			return BrushCursors[(int)CurrentBrush.getX()][1];	
		}
	}
}
