/*
 * Builds and runs an interactive blending editor: a working image in a scrollable view, a palette
 * of pickers (hue, saturation, contrast, mix, brush) and a toolbar of brush, fill, clone,
 * colour-pick and history actions. The brush and fill mouse handlers write coverage values (0 to
 * 127) into a per-pixel byte mask and blend the active source into the working bytes; the mask is
 * later turned into lists of pixel byte offsets. BlendChanged re-blends every listed pixel from
 * the committed buffer whenever a mix, contrast or source setting changes, so pending edits stay
 * live until ActionAccept copies the working bytes into the buffer, clears the masks and lists,
 * and moves the pending action list into the history. Nearly all state lives in fields shared by
 * the inner handlers. The constructor must create the arrays, actions and panels, and StartNewUser
 * must create the action lists, before any handler runs.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Constructs the blending GUI including the blending palette, pickers,
 * toolbar and image display window.
 */
public class InteractiveBlender {
	/**
	 * Bytes per pixel in every working byte array. The constructor sets it to 3 before the view
	 * panel is built, so the pixel at (x, y) starts at y*RowBytes + x*ColBytes.
	 */
	int ColBytes;
	/**
	 * Bytes in one image row, the image width times ColBytes. For a 400-pixel-wide image it is
	 * 1200, so pixel (10, 2) starts at byte 2*1200 + 10*3 = 2430.
	 */
	int RowBytes;
	IBlenderContainer ApplicationContainer;
	private PhotoArtMasterToolbar Toolbar;
	private JMenuBar Menubar;
	/**
	 * The source being mixed into the canvas. getType() is 0 for an image source and 1 for a
	 * single colour, and BlendChanged and the mouse handlers pick the image or colour blender from
	 * it.
	 */
	BlendSource ActiveBlendSource;
	/**
	 * History of committed work. Each commit appends the whole ActiveAccept list it replaces, so
	 * every entry is itself a list of actions.
	 */
	private ArrayList ActiveUser;
	/**
	 * Actions made since the last commit. Undo, fill, grow, similar and BlendChanged all read the
	 * type of its last entry: 0 for the whole canvas, 1 for flood fill and 4 for the grey preview.
	 */
	ArrayList ActiveAccept;

	/**
	 * Mouse handler for the brush and eraser. A press starts a stroke, each drag draws a line of
	 * brush dabs from the last point to the pointer, and a release turns the coverage mask into
	 * the index lists that BlendChanged uses. Its fields carry state from one event to the next.
	 */
	private class PaintingEventHandler extends MouseInputAdapter {		
		/**
		 * The source type read at press time. 1 selects the colour blender for every dab of the
		 * stroke and any other value selects the image blender.
		 */
		private int SourceType;
		/**
		 * Last painted point in image pixels. The pair (-1, -1) means no stroke is in progress, so
		 * the next line starts at the pointer instead of joining an old point.
		 */
		private int x0;
		private int y0;
		/**
		 * True only while the pointer is inside the panel, so drags that have left the panel paint
		 * nothing.
		 */
		private boolean ValidPaint;
		private int Xoffset;
		private int Yoffset;
		/**
		 * Brush components for the direction of the current step. Each component holds an array of
		 * pixel offsets around the brush centre and one coverage coefficient.
		 */
		private BlendBrushComponent LeadingEdgeList[];
		private int LeadingEdgeListLength;
		private OffsetPoint LeadingEdge[];
		private int LeadingEdgeLength;
		/**
		 * Coverage of the current component, from 0 to 127. The float copy is the coefficient
		 * divided by 127, so 64 gives about 0.504 and 127 gives 1.0.
		 */
		private byte LeadingEdgeCoefficient;
		private float LeadingEdgeFloatCoeff;
		private int StartOffset;
		private OffsetPoint LeadingEdgePoint;
		/**
		 * Bounding box, in image pixels, of the centre points stepped through by the last line. It
		 * starts as one pixel at the line's start and grows by one pixel for each step.
		 */
		private int UpdateRectx;
		private int UpdateRecty;
		private int UpdateRectWidth;
		private int UpdateRectHeight;
		/**
		 * The update box widened by the brush size and shifted by the viewport's visible origin
		 * before it is passed to the view for repainting.
		 */
		private int TotalUpdateRectx;
		private int TotalUpdateRecty;
		private int TotalUpdateWidth;
		private int TotalUpdateHeight;
		/**
		 * Image size captured at press time. It bounds the mask scan in mouseReleased.
		 */
		int RealMaskWidth, RealMaskHeight;
		/**
		 * True when the stroke erases instead of paints. It is chosen at press time from the Ctrl
		 * key or the eraser toggle.
		 */
		boolean ScratchPaint;
		Rectangle ViewRect;
		Point2D.Double EffectArea;
		/**
		 * Scratch byte that holds one mask value during the release scan.
		 */
		byte Current;
		
		private PaintingEventHandler(){
			super();
			x0 = -1;
			y0 = -1;
			ValidPaint = false;
			ScratchPaint = false;
			EffectArea = new Point2D.Double();
		}
				
		public void mouseEntered(MouseEvent e) {
			ValidPaint = true;
		}

		/**
		 * Clearing the last point means that a stroke coming back into the panel starts a new line
		 * at the entry point instead of drawing across the gap outside.
		 */
		public void mouseExited(MouseEvent e) {
			x0 = -1;
			y0 = -1;
			ValidPaint = false;
		}
		
		/**
		 * Prepares a stroke and then paints its first dab. It saves the mask for undo, records a
		 * PaintBlendAction and zeroes both list counts, because mouseReleased rebuilds the lists
		 * from the whole mask. In clone mode it may first fix a new clone offset.
		 */
		public void mousePressed(MouseEvent e) {
			// A pending grey preview is made part of the working image first: the stored grey
			// bytes overwrite the working bytes, the grey toggle is cleared and the view is
			// redrawn.
			if(greyActionPressed){								
				System.arraycopy(WorkingImageGreyByteArray, 0, WorkingImageByteArray, 0, WorkingImageByteArray.length);					
				greyActionPressed = false;
				GreyButton.setSelected(false);
				WorkingView.updateView();
				ResetCount = 0;
			}	
			// Holding Ctrl or having the eraser toggle selected makes this stroke erase.
			if(((e.isControlDown()) || (PaintUndoButton.isSelected()))){
				ScratchPaint = true;
			} else {
				ScratchPaint = false;
			}
			// Without a clone offset, blending uses an offset of 0. The mask snapshot lets undo
			// return to the state before this stroke.
			if(!UseOffset){
				System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);
				ActiveAccept.add(new PaintBlendAction());
				System.out.println("Making undo");
				Current = 0;
    			// The counts must be zero here because mouseReleased appends to both lists from
    			// these counts. If they were not zeroed, the pixels of earlier strokes would be
    			// listed twice.
    			UsedIndices = 0;
    			UsedBlurredIndices = 0;
    			System.out.println("WorkingImage Width = "+WorkingImage.getWidth()+" Height = "+WorkingImage.getHeight());                
                RealMaskWidth = WorkingImage.getWidth();
				RealMaskHeight = WorkingImage.getHeight();
                SourceType = ActiveBlendSource.getType();				                				
            }else{            	
            	// The first painting press after the clone target moves, or before any offset
            	// exists, fixes the offset from the pointer to the target in image pixels. For
            	// example, target (200, 150) and a press at view (100, 50) with scale 0.5 gives
            	// image point (200, 100), so offsetx is 0 and offsety is 50.
            	if((!ScratchPaint)&&((ActiveBlendSource.CloneTargetChanged())||(!offsetSet))){
            	    offset = 0;
                	offsetx = 0;
                	offsety = 0;
                	offsetx = ((ActiveBlendSource.getCloneTargetX())-(int)((e.getX())/WorkingView.ScaleFactor));
                	offsety = ((ActiveBlendSource.getCloneTargetY())-(int)((e.getY())/WorkingView.ScaleFactor));   
                	
                	System.out.println("OFFSET = "+String.valueOf(offsetx));
                	System.out.println("OFFSET = "+String.valueOf(offsety));
                	
                	// The same shift in bytes. With RowBytes 1200, offsetx 0 and offsety 50 give
                	// 0*3 + 50*1200 = 60000.
                	offset = ((offsetx*ColBytes)+(offsety*RowBytes));
                	offsetSet = true;
                	
                	// Commits everything pending before the stroke starts. This clears the masks
                	// and lists and starts a fresh ActiveAccept list, so the PaintBlendAction
                	// added below is the first action in it.
                	ActionAccept();
            		
            	}
            	// Same stroke setup as the non-clone branch, now with the clone offset in force
            	// for ImageBlender dabs.
            	System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);
            	ActiveAccept.add(new PaintBlendAction());
            	System.out.println("UseOffset == true");
            	Current = 0;
            	UsedIndices = 0;
    			UsedBlurredIndices = 0;    			                
                RealMaskWidth = WorkingImage.getWidth();
				RealMaskHeight = WorkingImage.getHeight();
                SourceType = ActiveBlendSource.getType();                				                
            }	
			// Status bar update: undo, reset and accept become available, and the status text
			// shows a pending, uncommitted state.
			undoAction.setEnabled(true);
			ResetCount = 0;
			UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
			UndoText.setText("");
			resetAction.setEnabled(true);
			acceptAction.setEnabled(true);
			AcceptText.setForeground(AcceptGreen);
			AcceptText.setText("Working");			
            // Paints the first dab. x0 is -1 at this point, so BlendLine takes its zero-length
            // branch at the press point.
            mouseDragged(e);			
		}

		/**
		 * Ends a stroke and rebuilds both index lists from the entire coverage mask. Mask 127 adds
		 * the pixel's byte offset to IndicesList. Values 1 to 126 add it to BlendedIndicesList
		 * with the coefficient value/127, so 64 gives about 0.504. The point handed to the view is
		 * where centreView will later aim.
		 */
		public void mouseReleased(MouseEvent e) {
			WorkingView.setLastActionPoint(new Point(x0,y0));
			x0 = -1;
			y0 = -1;			
			for(int y=0; y<RealMaskHeight; y++){
            	for(int x=0; x<RealMaskWidth; x++){
            		Current = AreaMaskByteArray[(y*WorkingImage.getWidth())+x];
        		    // Mask bytes are signed in Java, but only 0 to 127 are ever written here. The
        		    // test keeps painted pixels and skips unpainted ones (0).
        		    if(Current > (byte)0){
        		    	if(Current == (byte)127){
	            			IndicesList[UsedIndices++] = (y*RowBytes)+(x*ColBytes);
	            		}else{
	            			BlurredIndicesList[UsedBlurredIndices] = ((y*RowBytes)+(x*ColBytes));
	            			BlurredIndicesListCoeffs[UsedBlurredIndices] = (float)((float)Current/127.0);
	            			UsedBlurredIndices++;
	            		}
        		   	}
        		}
			}
		}
		
		/**
		 * Paints or erases from the last point to the pointer, then repaints only the area the
		 * line touched. Pointer positions are divided by ScaleFactor to get image pixels. For
		 * example, update box x 300, brush size 20 and viewport x 100 give a repaint x of 300 - 10
		 * - 100 = 190, and the box grows by 20 in each dimension.
		 */
		public void mouseDragged(MouseEvent e) {			
			if(ValidPaint){				
				if(ScratchPaint){					
					ScratchLine((int)(e.getX()/WorkingView.ScaleFactor), (int)(e.getY()/WorkingView.ScaleFactor));
				} else {					
					BlendLine((int)(e.getX()/WorkingView.ScaleFactor), (int)(e.getY()/WorkingView.ScaleFactor));
				}
				ViewRect = CurrentViewPanel.getViewport().getViewRect();
				TotalUpdateRectx = (UpdateRectx-(CurrentBrush.getBrushSize()/2)-ViewRect.x);
				TotalUpdateRecty = (UpdateRecty-(CurrentBrush.getBrushSize()/2)-ViewRect.y);
				TotalUpdateWidth = UpdateRectWidth+CurrentBrush.getBrushSize();
				TotalUpdateHeight = UpdateRectHeight+CurrentBrush.getBrushSize();
				WorkingView.updateView(TotalUpdateRectx, TotalUpdateRecty, TotalUpdateWidth, TotalUpdateHeight);
			}
		}	
		
		/**
		 * Paints a brush line from the last point to (x1, y1) using Bresenham
		 * stepping, blending each brush pixel into the working image.
		 */
		public void BlendLine(int x1, int y1){
			// The first call of a stroke has no previous point, so the line starts and ends at the
			// pointer and only one dab is painted.
			if((x0==-1)&&(y0==-1)){
				x0 = x1;
				y0 = y1;
			}
			UpdateRectx = x0;
			UpdateRecty = y0;
			UpdateRectWidth = 1;
			UpdateRectHeight = 1;
			// Bresenham setup: the deltas become absolute values and their signs move into stepx
			// and stepy, so one loop handles all eight directions.
			int dy = y1 - y0;
			int dx = x1 - x0;
			int stepx, stepy, x, y, fraction;
			int StxDy, StxDx, currentxOffset, currentStart, xWidth, yHeight;
			xWidth = 0;
			yHeight = 0;
			xWidth = 1;
			yHeight = 1;
			StxDy = 0;
			StxDx = 0;
			currentxOffset = 0;
			currentStart = 0;
		
			if(dy < 0) { 
				dy = -dy; stepy = -1; 
			} else {
				stepy = 1;
			}
			if(dx < 0) { 
				dx = -dx;  
				stepx = -1; 
			} else {
				stepx = 1;
			}
			
			// Doubled deltas keep the error term in whole numbers, so no fractions are needed.
			StxDy = dy<<1;
			StxDx = dx<<1;
			// x and y hold the previous step's point. Each loop step looks up the brush component
			// for the move (x0-x+1, y0-y+1). Each coordinate is 0, 1 or 2, so a step right and
			// down uses (2, 2).
			x = x0;
			y = y0;

			// Zero-length line: the component for no movement, (1, 1), is applied once, centred on
			// the point.
			if((x0==x1)&&(y0==y1)){
				LeadingEdgeList = CurrentBrush.getBrushComponent(1, 1);
				LeadingEdgeListLength = LeadingEdgeList.length;
				System.out.println("Hello");
				for(int ListIndex=0; ListIndex<LeadingEdgeListLength; ListIndex++){
					LeadingEdge = LeadingEdgeList[ListIndex].BrushOffsetArray;
					LeadingEdgeLength = LeadingEdge.length;
					LeadingEdgeCoefficient = LeadingEdgeList[ListIndex].Coefficient;
					LeadingEdgeFloatCoeff = (float)((float)LeadingEdgeCoefficient/127.0);
					// Byte offset of the brush centre. Each brush point adds its own y*RowBytes +
					// x*ColBytes to it.
					StartOffset = (x0*ColBytes)+(y0*RowBytes);
					Xoffset = x0;
					Yoffset = y0;
					for(int EdgeIndex=0; EdgeIndex<LeadingEdge.length; EdgeIndex++){
						LeadingEdgePoint = LeadingEdge[EdgeIndex];
						int OffsetX = Xoffset+LeadingEdgePoint.x;
						int OffsetY = Yoffset+LeadingEdgePoint.y;
						int NewX = x0+LeadingEdgePoint.x;
						int NewY = y0+LeadingEdgePoint.y;
						// A brush point is blended only when both the cloned source point (shifted
						// by offsetx and offsety) and the target point lie inside the image.
						// Points near the edge that fail either test are skipped. Xoffset equals
						// x0 here, so the mask index uses the same point as NewX and NewY.
						if(((NewX+offsetx)>=0)&&((NewX+offsetx)<WorkingImage.getWidth())&&((NewY+offsety)>=0)&&((NewY+offsety)<WorkingImage.getHeight())){
							if((NewX>=0)&&(NewX<WorkingImage.getWidth())&&(NewY>=0)&&(NewY<WorkingImage.getHeight())){
								// Coverage only rises within a stroke. A pixel is blended again
								// only when this component's coefficient is above its mask value,
								// and then the mask takes the coefficient. For example, a pixel at
								// 64 hit by a 127 component is blended and set to 127, but a 32
								// component leaves it alone.
								if(AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX]<LeadingEdgeCoefficient){
									// The strength passed is currentx scaled by the coverage, so
									// currentx 100 with coefficient 64 gives about 50.4. currenty
									// is passed unchanged. The image blender also gets the clone
									// offset in bytes.
									if(SourceType==1){
										ColourBlender.ApplySinglePixel(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*LeadingEdgeFloatCoeff), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)));
										
									}else{
										ImageBlender.ApplySinglePixel(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*LeadingEdgeFloatCoeff), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)), offset);
										
									}							
									AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX] = LeadingEdgeCoefficient;
								}								
							}
						}						
					}				
				}				
				EffectArea.x = x0;
				EffectArea.y = y0;			
			} else if(dx > dy) {
			    // Line steps mostly along x. The error term starts at 2dy - dx, gains 2dy with
			    // each x step, and when it is 0 or more y also steps and 2dx is taken off. From
			    // (0,0) to (4,2) this visits (1,1), (2,1), (3,2) and (4,2). The start point is
			    // never painted by the loop, because the press or the previous segment already
			    // painted it.
			    fraction = StxDy - (dx>>1);
			    while (x0 != x1) {
			        if (fraction >= 0) {
			            y0 += stepy;
			            fraction -= StxDx;
			        }
			        x0 += stepx;
			        fraction += StxDy;
			        // The step direction picks the component. With a round brush the components
			        // can hold only the new edge of the brush, so a step does not cover pixels
			        // already done.
			        LeadingEdgeList = CurrentBrush.getBrushComponent((x0-x+1), (y0-y+1));
					LeadingEdgeListLength = LeadingEdgeList.length;
					for(int ListIndex=0; ListIndex<LeadingEdgeListLength; ListIndex++){
						LeadingEdge = LeadingEdgeList[ListIndex].BrushOffsetArray;
						LeadingEdgeLength = LeadingEdge.length;
						LeadingEdgeCoefficient = LeadingEdgeList[ListIndex].Coefficient;
						LeadingEdgeFloatCoeff = (float)((float)LeadingEdgeCoefficient/127.0);
						StartOffset = (x0*ColBytes)+(y0*RowBytes);
						Xoffset = x0;
						Yoffset = y0;
						for(int EdgeIndex=0; EdgeIndex<LeadingEdge.length; EdgeIndex++){
							LeadingEdgePoint = LeadingEdge[EdgeIndex];
							int OffsetX = Xoffset+LeadingEdgePoint.x;
							int OffsetY = Yoffset+LeadingEdgePoint.y;
							int NewX = x0+LeadingEdgePoint.x;
							int NewY = y0+LeadingEdgePoint.y;
							if(((NewX+offsetx)>=0)&&((NewX+offsetx)<WorkingImage.getWidth())&&((NewY+offsety)>=0)&&((NewY+offsety)<WorkingImage.getHeight())){
								if((NewX>=0)&&(NewX<WorkingImage.getWidth())&&(NewY>=0)&&(NewY<WorkingImage.getHeight())){
									if(AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX]<LeadingEdgeCoefficient){
										if(SourceType==1){
											ColourBlender.ApplySinglePixel(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*LeadingEdgeFloatCoeff), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)));
											
										}else{
											ImageBlender.ApplySinglePixel(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*LeadingEdgeFloatCoeff), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)), offset);
											
										}							
										AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX] = LeadingEdgeCoefficient;
									}								
								}
							}						
						}				
					}				
					// EffectArea follows the newest brush centre.
					EffectArea.x = x0;
					EffectArea.y = y0;
					// Grows the update box by one pixel per step. A step left or up also moves its
					// origin back, so three steps left from x 50 give an origin of 47 and a width
					// of 4.
					if((x0-x)<0){
						UpdateRectx--;
						UpdateRectWidth++;
					}else if((x0-x)>0){
						UpdateRectWidth++;
					}
					if((y0-y)<0){
						UpdateRecty--;
						UpdateRectHeight++;
					}else if((y0-y)>0){
						UpdateRectHeight++;
					}
					// This step becomes the previous point for the next direction lookup.
					x = x0;
	                y = y0;				
			    }			    
			} else {
			    // Line steps mostly along y: the same error-term scheme with the roles of x and y
			    // swapped.
			    fraction = StxDx - (dy>>1);
			    while (y0 != y1) {
			        if (fraction >= 0) {
			            x0 += stepx;
			            fraction -= StxDy;
			        }
			        y0 += stepy;
			        fraction += StxDx;
			        LeadingEdgeList = CurrentBrush.getBrushComponent((x0-x+1), (y0-y+1));
					LeadingEdgeListLength = LeadingEdgeList.length;
					for(int ListIndex=0; ListIndex<LeadingEdgeListLength; ListIndex++){
						LeadingEdge = LeadingEdgeList[ListIndex].BrushOffsetArray;
						LeadingEdgeLength = LeadingEdge.length;
						LeadingEdgeCoefficient = LeadingEdgeList[ListIndex].Coefficient;
						LeadingEdgeFloatCoeff = (float)((float)LeadingEdgeCoefficient/127.0);
						StartOffset = (x0*ColBytes)+(y0*RowBytes);
						Xoffset = x0;
						Yoffset = y0;
						for(int EdgeIndex=0; EdgeIndex<LeadingEdge.length; EdgeIndex++){
							LeadingEdgePoint = LeadingEdge[EdgeIndex];
							int OffsetX = Xoffset+LeadingEdgePoint.x;
							int OffsetY = Yoffset+LeadingEdgePoint.y;
							int NewX = x0+LeadingEdgePoint.x;
							int NewY = y0+LeadingEdgePoint.y;
							if(((NewX+offsetx)>=0)&&((NewX+offsetx)<WorkingImage.getWidth())&&((NewY+offsety)>=0)&&((NewY+offsety)<WorkingImage.getHeight())){
								if((NewX>=0)&&(NewX<WorkingImage.getWidth())&&(NewY>=0)&&(NewY<WorkingImage.getHeight())){
									if(AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX]<LeadingEdgeCoefficient){
										if(SourceType==1){
											ColourBlender.ApplySinglePixel(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*LeadingEdgeFloatCoeff), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)));
											
										}else{
											ImageBlender.ApplySinglePixel(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*LeadingEdgeFloatCoeff), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)), offset);
											
										}							
										AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX] = LeadingEdgeCoefficient;
									}								
								}
							}						
						}				
					}				
					EffectArea.x = x0;
					EffectArea.y = y0;
					if((x0-x)<0){
						UpdateRectx--;
						UpdateRectWidth++;
					}else if((x0-x)>0){
						UpdateRectWidth++;
					}
					if((y0-y)<0){
						UpdateRecty--;
						UpdateRectHeight++;
					}else if((y0-y)>0){
						UpdateRectHeight++;
					}
					x = x0;
	                y = y0;				
			    }		
			}			
			// The end of this segment is where the next drag's segment starts.
			x0 = x1;
			y0 = y1;
		}
		
		/**
		 * Erases along a brush line from the last point to (x1, y1), undoing
		 * the blend where the mask was painted.
		 */
		public void ScratchLine(int x1, int y1){
			// Same start rule as BlendLine: with no previous point, a single dab is erased at the
			// pointer.
			if((x0==-1)&&(y0==-1)){
				x0 = x1;
				y0 = y1;
			}
			UpdateRectx = x0;
			UpdateRecty = y0;
			UpdateRectWidth = 1;
			UpdateRectHeight = 1;
			int dy = y1 - y0;
			int dx = x1 - x0;
			int stepx, stepy, x, y, fraction;
			int StxDy, StxDx, currentxOffset, currentStart, xWidth, yHeight;
			xWidth = 0;
			yHeight = 0;
			xWidth = 1;
			yHeight = 1;
			StxDy = 0;
			StxDx = 0;
			currentxOffset = 0;
			currentStart = 0;
		
			if(dy < 0) { 
				dy = -dy; stepy = -1; 
			} else {
				stepy = 1;
			}
			if(dx < 0) { 
				dx = -dx;  
				stepx = -1; 
			} else {
				stepx = 1;
			}
			
			StxDy = dy<<1;
			StxDx = dx<<1;
			x = x0;
			y = y0;

			// Erasing single dab: component (1, 1) is applied at the point.
			if((x0==x1)&&(y0==y1)){
				LeadingEdgeList = CurrentBrush.getBrushComponent(1, 1);
				LeadingEdgeListLength = LeadingEdgeList.length;
				System.out.println("Hello");
				for(int ListIndex=0; ListIndex<LeadingEdgeListLength; ListIndex++){
					LeadingEdge = LeadingEdgeList[ListIndex].BrushOffsetArray;
					LeadingEdgeLength = LeadingEdge.length;
					LeadingEdgeCoefficient = LeadingEdgeList[ListIndex].Coefficient;
					LeadingEdgeFloatCoeff = (float)((float)LeadingEdgeCoefficient/127.0);
					StartOffset = (x0*ColBytes)+(y0*RowBytes);
					Xoffset = x0;
					Yoffset = y0;
					for(int EdgeIndex=0; EdgeIndex<LeadingEdge.length; EdgeIndex++){
						LeadingEdgePoint = LeadingEdge[EdgeIndex];
						int OffsetX = Xoffset+LeadingEdgePoint.x;
						int OffsetY = Yoffset+LeadingEdgePoint.y;
						int NewX = x0+LeadingEdgePoint.x;
						int NewY = y0+LeadingEdgePoint.y;
						// Only the target point is bounds-checked. The blend below uses a clone
						// offset of 0, so no shifted source point needs testing.
						if((NewX>=0)&&(NewX<WorkingImage.getWidth())&&(NewY>=0)&&(NewY<WorkingImage.getHeight())){
							// A pixel is touched only if its coverage is above 127 minus the
							// coefficient, and its mask is then lowered to that value. A 127
							// component therefore sets any painted pixel to 0, which makes the
							// release scan drop it from both lists. A 32 component lowers pixels
							// above 95 to 95.
							if(AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX]>(127-LeadingEdgeCoefficient)){
								if(SourceType==1){
									// The pixel is blended again from the committed buffer at the
									// reduced strength currentx*(1 - coefficient/127). A
									// full-coverage component passes strength 0, and a 32
									// component with currentx 100 passes about 74.8.
									ColourBlender.ApplySinglePixel(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*((float)1-LeadingEdgeFloatCoeff)), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)));
									
								}else{
									ImageBlender.ApplySinglePixel(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*((float)1-LeadingEdgeFloatCoeff)), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)), 0);
									
								}								
								AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX] = (byte)(127-LeadingEdgeCoefficient);								
							}
						}						
					}				
				}				
				EffectArea.x = x0;
				EffectArea.y = y0;			
			} else if(dx > dy) {
			    // Same x-major stepping as BlendLine, with the erase rule applied at each step.
			    fraction = StxDy - (dx>>1);
			    while (x0 != x1) {
			        if (fraction >= 0) {
			            y0 += stepy;
			            fraction -= StxDx;
			        }
			        x0 += stepx;
			        fraction += StxDy;
			        LeadingEdgeList = CurrentBrush.getBrushComponent((x0-x+1), (y0-y+1));
					LeadingEdgeListLength = LeadingEdgeList.length;
					for(int ListIndex=0; ListIndex<LeadingEdgeListLength; ListIndex++){
						LeadingEdge = LeadingEdgeList[ListIndex].BrushOffsetArray;
						LeadingEdgeLength = LeadingEdge.length;
						LeadingEdgeCoefficient = LeadingEdgeList[ListIndex].Coefficient;
						LeadingEdgeFloatCoeff = (float)((float)LeadingEdgeCoefficient/127.0);
						StartOffset = (x0*ColBytes)+(y0*RowBytes);
						Xoffset = x0;
						Yoffset = y0;
						for(int EdgeIndex=0; EdgeIndex<LeadingEdge.length; EdgeIndex++){
							LeadingEdgePoint = LeadingEdge[EdgeIndex];
							int OffsetX = Xoffset+LeadingEdgePoint.x;
							int OffsetY = Yoffset+LeadingEdgePoint.y;
							int NewX = x0+LeadingEdgePoint.x;
							int NewY = y0+LeadingEdgePoint.y;
							// As in the single dab, only the target point must be inside the
							// image.
							if((NewX>=0)&&(NewX<WorkingImage.getWidth())&&(NewY>=0)&&(NewY<WorkingImage.getHeight())){
								if(AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX]>(127-LeadingEdgeCoefficient)){
									if(SourceType==1){
										ColourBlender.ApplySinglePixel(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*((float)1-LeadingEdgeFloatCoeff)), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)));
										
									}else{
										ImageBlender.ApplySinglePixel(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*((float)1-LeadingEdgeFloatCoeff)), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)), 0);
										
									}								
									AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX] = (byte)(127-LeadingEdgeCoefficient);								
								}
							}						
						}				
					}				
					EffectArea.x = x0;
					EffectArea.y = y0;
					if((x0-x)<0){
						UpdateRectx--;
						UpdateRectWidth++;
					}else if((x0-x)>0){
						UpdateRectWidth++;
					}
					if((y0-y)<0){
						UpdateRecty--;
						UpdateRectHeight++;
					}else if((y0-y)>0){
						UpdateRectHeight++;
					}
					x = x0;
	                y = y0;				
			    }			    
			} else {
			    // Same y-major stepping as BlendLine, with the erase rule applied at each step.
			    fraction = StxDx - (dy>>1);
			    while (y0 != y1) {
			        if (fraction >= 0) {
			            x0 += stepx;
			            fraction -= StxDy;
			        }
			        y0 += stepy;
			        fraction += StxDx;
			        LeadingEdgeList = CurrentBrush.getBrushComponent((x0-x+1), (y0-y+1));
					LeadingEdgeListLength = LeadingEdgeList.length;
					for(int ListIndex=0; ListIndex<LeadingEdgeListLength; ListIndex++){
						LeadingEdge = LeadingEdgeList[ListIndex].BrushOffsetArray;
						LeadingEdgeLength = LeadingEdge.length;
						LeadingEdgeCoefficient = LeadingEdgeList[ListIndex].Coefficient;
						LeadingEdgeFloatCoeff = (float)((float)LeadingEdgeCoefficient/127.0);
						StartOffset = (x0*ColBytes)+(y0*RowBytes);
						Xoffset = x0;
						Yoffset = y0;
						for(int EdgeIndex=0; EdgeIndex<LeadingEdge.length; EdgeIndex++){
							LeadingEdgePoint = LeadingEdge[EdgeIndex];
							int OffsetX = Xoffset+LeadingEdgePoint.x;
							int OffsetY = Yoffset+LeadingEdgePoint.y;
							int NewX = x0+LeadingEdgePoint.x;
							int NewY = y0+LeadingEdgePoint.y;
							if((NewX>=0)&&(NewX<WorkingImage.getWidth())&&(NewY>=0)&&(NewY<WorkingImage.getHeight())){
								if(AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX]>(127-LeadingEdgeCoefficient)){
									if(SourceType==1){
										ColourBlender.ApplySinglePixel(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*((float)1-LeadingEdgeFloatCoeff)), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)));
										
									}else{
										ImageBlender.ApplySinglePixel(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, (currentx*((float)1-LeadingEdgeFloatCoeff)), currenty, StartOffset+((LeadingEdgePoint.y*RowBytes)+(LeadingEdgePoint.x*ColBytes)), 0);
										
									}								
									AreaMaskByteArray[(OffsetY*WorkingImage.getWidth())+OffsetX] = (byte)(127-LeadingEdgeCoefficient);										
								}
							}							
						}				
					}				
					EffectArea.x = x0;
					EffectArea.y = y0;
					if((x0-x)<0){
						UpdateRectx--;
						UpdateRectWidth++;
					}else if((x0-x)>0){
						UpdateRectWidth++;
					}
					if((y0-y)<0){
						UpdateRecty--;
						UpdateRectHeight++;
					}else if((y0-y)>0){
						UpdateRectHeight++;
					}
					x = x0;
	                y = y0;				
			    }		
			}			
			// The end point becomes the start of the next erase segment.
			x0 = x1;
			y0 = y1;
		}
	}
	
	/**
	 * Colour-picker handler: a click on the canvas makes the colour under the pointer the blend
	 * source and leaves clone mode.
	 */
	private class DropperEventHandler extends MouseInputAdapter {
		
		private DropperEventHandler(){
			super();
		}
		
		public void mousePressed(MouseEvent e) {
			greyActionPressed = false;
			GreyButton.setSelected(false);
			// Acts only while the panel shows a custom cursor, such as the dropper set by
			// DropperPickerActionPerformed. Otherwise only the grey state is cleared.
			if(WorkingPanel.getCursor().getType()==Cursor.CUSTOM_CURSOR){
				int x = (int)((e.getX())/WorkingView.ScaleFactor);
				int y = (int)((e.getY())/WorkingView.ScaleFactor);								
				cloneAction.setEnabled(false);
				fillCloneAction.setEnabled(false);
				// Reads the working image at the image pixel under the pointer, so the colour
				// includes any uncommitted blending already on screen.
				ActiveBlendSource.setSource(new Color(WorkingImage.getRGB(x, y)));
				ColorRotatePanel.setEnabled(true);
				SaturationPanel.setEnabled(true);
				ContrastPickerPanel.setEnabled(false);
				Contrast_Picker1.setEnabled(false);
				colRotate.setEnabled(true);
				satSlider.setEnabled(true);
				flattenAction.setEnabled(true);
				inverseAction.setEnabled(true);
				flipAction.setEnabled(false);
				flipVAction.setEnabled(false);
				ApplicationContainer.ColourSelected(false);
				// Leaving clone mode zeroes every form of the offset and clears the source's clone
				// target, so the next clone must fix a new offset.
				UseOffset = false;
                offset = 0;
                offsetx = 0;
                offsety = 0;
                ActiveBlendSource.setCloneTarget(false);
				ColorPickerPanel.repaint();
			}			
			System.out.println("pick colour");
		}	
		
	}	
	
	/**
	 * Flood-fill handler: a click fills the region around the clicked pixel, within the current
	 * threshold, into the mask and index list. It then re-blends the canvas. Clicks made while the
	 * last pending action is a fill add seeds to that fill instead of starting a new one.
	 */
	private class FloodFillEventHandler extends MouseInputAdapter {
		boolean ScratchPaint;
		
		private FloodFillEventHandler(){
			super();
			ScratchPaint = false;
		}
		
		public void mousePressed(MouseEvent e) {
			// As in the brush handler, a pending grey preview is copied into the working image
			// before the fill.
			if(greyActionPressed){								
				System.arraycopy(WorkingImageGreyByteArray, 0, WorkingImageByteArray, 0, WorkingImageByteArray.length);					
			greyActionPressed = false;
			GreyButton.setSelected(false);
			WorkingView.updateView();
			ResetCount = 0;
			}	
			SimilarButton.setSelected(false);
			// Wait cursors are shown on both the panel and the frame while the fill runs. The
			// cursor-choosing methods skip their work while the frame shows this cursor.
			WorkingPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			int x = (int)((e.getX())/WorkingView.ScaleFactor);
			int y = (int)((e.getY())/WorkingView.ScaleFactor);
			WorkingView.setLastActionPoint(new Point(x,y));
			// In clone mode the offset is fixed on the first fill after the clone target changes.
			// ScratchPaint here still holds the value from the previous click, because it is
			// updated only further down.
			if((UseOffset)&&(ScratchPaint==false)){
				if(((ActiveBlendSource.CloneTargetChanged())||(offsetSet==false))){
			    	offset = 0;
			    	offsetx = 0;
			    	offsety = 0;					    	
			    	offsetx = ((ActiveBlendSource.getCloneTargetX())-x);
			    	offsety = ((ActiveBlendSource.getCloneTargetY())-y); 
			    	offset = ((offsetx*ColBytes)+(offsety*RowBytes));
			    	offsetSet = true;					   	
			    	ActionAccept();
				}
			}
			// Mask snapshot for undo, taken before the fill changes the mask.
			System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);			
			// Ctrl-click takes the erase path, but every erase branch below only logs a message
			// and leaves the mask unchanged.
			if(e.isControlDown()){
				ScratchPaint = true;
			} else {
				ScratchPaint = false;
			}
			// When the last pending action is a fill, the action's seeds are loaded into
			// StartSeedList and this click adds another seed to them. FloodMask keeps the mask
			// from before this fill, which runGrow restores when it re-runs the last seed.
			if((ActiveAccept.size()>0)&&(((BlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getType()==1)){
				System.arraycopy(AreaMaskByteArray, 0, FloodMaskByteArray, 0, AreaMaskByteArray.length);
				((FloodFillBlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getSeedList(StartSeedList);
				Color cell_colour = new Color(WorkingImageBuffer.getRGB(x, y));								
				// Image sources fill either at the clicked place or, in clone mode, through the
				// clone offset. The return value becomes the new UsedIndices count for
				// BlendChanged.
				if(ActiveBlendSource.getType()==0){
					StartSeedList.add(new StartSeed(x, y, cell_colour, FloodFillThreshold));
					if(UseOffset){
						System.out.println("clone offset");
						if(ScratchPaint==false){
							System.out.println("clone offset - clone");
							UsedIndices = FloodFillImage.floodFillClone(offsetx, offsety, x, y, WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
						}else{
							System.out.println("Scratch floodfill Clone!");
						}
					}else{
						if(ScratchPaint==false){
							UsedIndices = FloodFillImage.floodFill(x, y, WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
						}else{
							System.out.println("Scratch floodfill ");
						}
					}												
				} else if(!UseOffset){
					if(ScratchPaint==false){
						StartSeedList.add(new StartSeed(x, y, cell_colour, FloodFillThreshold));
						UsedIndices = FloodFillColour.floodFill(x, y, WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
					}else{
						System.out.println("Scratch Colour floodfill");
					}
				}								
			} else {
				// Starting a new fill: a fresh seed list is created and, after the fill, wrapped
				// in a new FloodFillBlendAction.
				System.arraycopy(AreaMaskByteArray, 0, FloodMaskByteArray, 0, AreaMaskByteArray.length);
				Color cell_colour = new Color(WorkingImageBuffer.getRGB(x, y));
				StartSeedList = new ArrayList();
				if(ActiveBlendSource.getType()==0){
					if(UseOffset){
						System.out.println("clone offset");
						if(ScratchPaint==false){
							StartSeedList.add(new StartSeed(x, y, cell_colour, FloodFillThreshold));
							UsedIndices = FloodFillImage.floodFillClone(offsetx, offsety, x, y, WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
						}else{
							System.out.println("Scratch floodfill Clone!");
						}						
					}else{
						if(ScratchPaint==false){
							StartSeedList.add(new StartSeed(x, y, cell_colour, FloodFillThreshold));
							UsedIndices = FloodFillImage.floodFill(x, y, WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
						}else{
							System.out.println("Scratch floodfill ");
						}
					}
				} else if(!UseOffset){
					if(ScratchPaint==false){
						StartSeedList.add(new StartSeed(x, y, cell_colour, FloodFillThreshold));
						UsedIndices = FloodFillColour.floodFill(x, y, WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
					}else{
						System.out.println("Scratch Colour floodfill");
					}
				}
				ActiveAccept.add(new FloodFillBlendAction(FloodFillThreshold, StartSeedList));
			}
			System.out.println(""+StartSeedList.size()+" flood fill");
			// Re-blends every listed pixel with the current mix settings so the fill shows at
			// once.
			BlendChanged(currentx, currenty);
			// Restores the fill cursor on the panel and the default cursor on the frame after the
			// wait cursor.
			WorkingPanel.setCursor(FloodCursor);
			ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			undoAction.setEnabled(true);
			ResetCount = 0;
			UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
			UndoText.setText("");
			resetAction.setEnabled(true);
			acceptAction.setEnabled(true);
			AcceptText.setForeground(AcceptGreen);
			AcceptText.setText("Working");
		}
		
	}	
	
	/**
	 * Mouse handler for the hue slider. It maps the pointer's height to a hue of (y - h/2)/h*255 +
	 * 255, truncated. A 200-pixel panel gives 128 at the top, 255 at the middle and 318 at y 150.
	 * The actual rotation and re-blend are left to the timers, so a drag causes one update after
	 * it pauses.
	 */
	private class ColourRotateMouseHandler extends MouseInputAdapter {		
		
		private ColourRotateMouseHandler(){
			super();
		}
		
		public void mouseDragged(MouseEvent e) {
			// Presses and drags outside the panel are ignored, and the slider moves only while
			// enabled and when it accepts the point. The panel is repainted in every case.
			if(((e.getX()>=0)&&(e.getX()<ColorRotatePanel.getWidth()))&&((e.getY()>=0)&&(e.getY()<ColorRotatePanel.getHeight()))){
				if((colRotate.isEnabled())&&(colRotate.dragSlider(e.getX(), e.getY()))){			
					ActiveBlendSource.setRotationHue((int)(((((double)e.getY())-((double)ColorRotatePanel.getHeight()/2.0))/(double)ColorRotatePanel.getHeight())*255.0)+255);
					// Each change pushes back the view update, so BlendChanged runs once, about
					// 500 ms after the last movement. RotateTimer applies the rotation to the
					// source after 400 ms.
					ViewUpdateTimer.restart();
					RotateTimer.start();			
				}
			}
			ColorRotatePanel.repaint();
		}	
		
		public void mousePressed(MouseEvent e) {
			if(((e.getX()>=0)&&(e.getX()<ColorRotatePanel.getWidth()))&&((e.getY()>=0)&&(e.getY()<ColorRotatePanel.getHeight()))){
				if((colRotate.isEnabled())&&(colRotate.clickSlider(e.getX(), e.getY()))){			
					ActiveBlendSource.setRotationHue((int)(((((double)e.getY())-((double)ColorRotatePanel.getHeight()/2.0))/(double)ColorRotatePanel.getHeight())*255.0)+255);
					ViewUpdateTimer.restart();
					RotateTimer.start();			
				}
			}	
			ColorRotatePanel.repaint();
		}
	}
			
	/**
	 * The handler currently attached to the canvas. PaintActionPerformed removes it before
	 * attaching another, so at most one is attached through it.
	 */
	MouseInputListener ActiveMouseInputListener = null;
	MouseInputListener FloodFillMouseListener = new FloodFillEventHandler();
	MouseInputListener PaintingMouseListener = new PaintingEventHandler();
	MouseInputListener DropperMouseListener = new DropperEventHandler();
	JScrollPane CurrentViewPanel;
	JPanel CurrentPickerPanel;
	JPanel ColorPickerPanel;
	JPanel BlendPickerPanel;
	JPanel BlendPickerBase;
	JPanel BrushPickerPanel;
	JPanel ContrastPickerPanel;
	JPanel ColorRotatePanel;
	JPanel SaturationPanel;
	ColourPicker Colour_Picker1;
	BlendPickerNew Blend_Picker1;
	Contrastpicker Contrast_Picker1;
	BrushPicker Brush_Picker1;
	/**
	 * The mix values passed to the blenders. currentx is the strength that dabs scale by coverage.
	 * currenty selects the blend operation through setSinglePixel...BlendOp. The mix label shows
	 * them as (currenty, currentx), starting at (50, 100). Picker reads pass the picker's y value
	 * into currentx.
	 */
	int currenty = 50; 
	int currentx = 100;
	/**
	 * Contrast picker values given to the source. ContrastX is a multiple of 50 in the label, and
	 * -1 stands for the 96 setting.
	 */
	double ContrastY = 1;
	double ContrastX = 50;
	BlendBrush CurrentBrush;
	Cursor CurrentBrushCursor;
	/**
	 * Seeds of the current fill action. Each seed holds a point, the colour there, a threshold and
	 * a style letter that undo and grow read.
	 */
	private ArrayList StartSeedList;
	PickerSlider colRotate;
	PickerSlider satSlider;
	JPanel WorkingPanel;
	ViewPanel WorkingView;
	/**
	 * Clone shift in bytes (offsetx*ColBytes + offsety*RowBytes), added to each pixel's offset
	 * when the image source is read. offsetSet records that it has been computed since clone mode
	 * began.
	 */
	int offset = 0;
	int offsetx = 0;
	int offsety = 0;
	boolean offsetSet = false;
	/**
	 * List counts saved by each commit, kept alongside the reset copies of the buffer and mask.
	 */
	int ResetUsedIndices = 0;
	int ResetUsedBlurredIndices = 0;
	/**
	 * The canvas component inside the scroll pane. It draws ViewImage, which is either the working
	 * image itself (identity ratio) or a scaled copy rebuilt from the working bytes. Its fixed
	 * size and Scrollable settings make the scroll pane show scrollbars instead of shrinking it.
	 */
	class ViewPanel extends JPanel implements Scrollable {
		JScrollPane ParentScrollPane;
		BufferedImage ViewImage;
		WritableRaster ViewImageRaster;
		byte ViewImageByteArray[];
		int ViewRowBytes;
		int ScaledTotalUpdateRectx;
		int ScaledTotalUpdateRecty;
		int ScaledTotalUpdateWidth;
		int ScaledTotalUpdateHeight;
		/**
		 * Scratch indexes used while copying scaled pixels in updateView.
		 */
		int FullSizeSrcIndex;
		int ScaledDestinationIndex;
		int FullSizeSrcPixel;	
		/**
		 * View pixels per image pixel. Mouse handlers divide pointer positions by it, so at 0.5 a
		 * click at view x 100 means image x 200.
		 */
		public double ScaleFactor;
		ScaleRatio ViewRatio;
		int Width, Height;
		/**
		 * Image point that centreView scrolls toward. It starts at the middle of the view image
		 * and is moved by brush releases and fill clicks.
		 */
		Point LastActionPoint;		
		
		/**
		 * ViewImage must be backed by bytes, because its data buffer is cast to DataBufferByte.
		 * ViewRowBytes uses ColBytes, which the constructor sets before this panel is built.
		 */
		public ViewPanel(JScrollPane PassedScrollPane, BufferedImage PassedWorkingViewBuffer, ScaleRatio PassedViewRatio){
			super();
			ParentScrollPane = PassedScrollPane;
			ViewImage = PassedWorkingViewBuffer;
			ViewImageRaster = ViewImage.getRaster();
			ViewImageByteArray = ((DataBufferByte)ViewImageRaster.getDataBuffer()).getData();
			ViewRatio = PassedViewRatio;
			ScaleFactor = ViewRatio.ScaleFactor;			
			ViewRowBytes = ViewImage.getWidth()*ColBytes;
			Width = ViewImage.getWidth();
			Height = ViewImage.getHeight();
			LastActionPoint = new Point(Width/2, Height/2);
			try {
				ApplicationContainer.safeSetViewPort(this, ParentScrollPane);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Switches to another view buffer and scale. A non-identity ratio rebuilds the whole
		 * scaled view from the working image before the viewport is reset. The view then scrolls
		 * toward the last action point.
		 */
		public void SetView(BufferedImage PassedWorkingViewBuffer, ScaleRatio PassedViewRatio){
			ViewImage = PassedWorkingViewBuffer;			
			ViewImageRaster = ViewImage.getRaster();
			ViewImageByteArray = ((DataBufferByte)ViewImageRaster.getDataBuffer()).getData();
			ViewRatio = PassedViewRatio;
			ScaleFactor = ViewRatio.ScaleFactor;			
			ViewRowBytes = ViewImage.getWidth()*ColBytes;
			Width = ViewImage.getWidth();
			Height = ViewImage.getHeight();
			if(ViewRatio.IdentityRatioKey!=0){
				ViewRatio.BuildScaledView(new Point2D.Double((double)WorkingImage.getWidth(),(double)WorkingImage.getHeight()), WorkingImage, ViewImage);				
			}
			try {
				ApplicationContainer.safeSetViewPort(this, ParentScrollPane);
			}catch (Exception e){
				e.printStackTrace();
			}
			centreView();
		}
		
		/**
		 * At identity the view image is the working image, so a repaint is enough. Otherwise the
		 * whole scaled copy is rebuilt first.
		 */
		public void updateView(){
			if(ViewRatio.IdentityRatioKey==0){
				ParentScrollPane.repaint();
			} else {
				ViewRatio.BuildScaledView(new Point2D.Double((double)WorkingImage.getWidth(),(double)WorkingImage.getHeight()), WorkingImage, ViewImage);
				ParentScrollPane.repaint();
			}
		}
		
		/**
		 * Repaints the given full-size rectangle; when the view is scaled the
		 * affected pixels are first copied from the working image.
		 */
		public void updateView(int PassedUpdateRectx, int PassedUpdateRecty, int PassedUpdateWidth, int PassedUpdateHeight){				
			// At identity the rectangle is repainted as given.
			if(ViewRatio.IdentityRatioKey==0){
				ParentScrollPane.repaint(PassedUpdateRectx,PassedUpdateRecty,PassedUpdateWidth,PassedUpdateHeight);
			} else {				
				// Scaled view: the rectangle is scaled and padded by 3 image pixels in each
				// dimension. At 0.5, x 100, y 40, w 20, h 10 gives x 50, y 20, w 11 and h 6.
				ScaledTotalUpdateRectx = (int)(PassedUpdateRectx*ScaleFactor);
				ScaledTotalUpdateRecty = (int)(PassedUpdateRecty*ScaleFactor);
				ScaledTotalUpdateWidth = (int)(((double)(PassedUpdateWidth+3))*ScaleFactor);
				ScaledTotalUpdateHeight = (int)(((double)(PassedUpdateHeight+3))*ScaleFactor);
				// Negative corners, which can come from subtracting the viewport origin, become 0.
				// Width and height are cut back so the copy stays inside the view image.
				ScaledTotalUpdateRectx = Math.max(0, ScaledTotalUpdateRectx);
				ScaledTotalUpdateRecty = Math.max(0, ScaledTotalUpdateRecty);
				ScaledTotalUpdateWidth = (ScaledTotalUpdateRectx+ScaledTotalUpdateWidth)<ViewImage.getWidth()?ScaledTotalUpdateWidth:(ViewImage.getWidth()-ScaledTotalUpdateRectx);
				ScaledTotalUpdateHeight = (ScaledTotalUpdateRecty+ScaledTotalUpdateHeight)<ViewImage.getHeight()?ScaledTotalUpdateHeight:(ViewImage.getHeight()-ScaledTotalUpdateRecty);
				FullSizeSrcIndex = 0;
				ScaledDestinationIndex = 0;
				FullSizeSrcPixel = 0;
				// Nearest-neighbour copy: each view pixel takes the 3 bytes of image pixel
				// (col/scale, row/scale), truncated. At 0.5, view column 55 on view row 20 reads
				// image column 110 on image row 40.
				for(int rowCount=ScaledTotalUpdateRecty; rowCount<(ScaledTotalUpdateRecty+ScaledTotalUpdateHeight); rowCount++){
					FullSizeSrcIndex = RowBytes*((int)((double)rowCount/ScaleFactor));
					ScaledDestinationIndex = ((ViewRowBytes*rowCount)+(ColBytes*ScaledTotalUpdateRectx));
					for(int colCount=ScaledTotalUpdateRectx; colCount<(ScaledTotalUpdateRectx+ScaledTotalUpdateWidth); colCount++){
						FullSizeSrcPixel = (FullSizeSrcIndex+(ColBytes*((int)((double)colCount/ScaleFactor))));
						System.arraycopy(WorkingImageByteArray, FullSizeSrcPixel, ViewImageByteArray, ScaledDestinationIndex, ColBytes);
						ScaledDestinationIndex += ColBytes;
					}
				}
				ParentScrollPane.repaint(ScaledTotalUpdateRectx, ScaledTotalUpdateRecty, ScaledTotalUpdateWidth, ScaledTotalUpdateHeight);
			}
		}
		
		/**
		 * Preferred, maximum and minimum sizes are all the view image size, so the panel never
		 * stretches and the scroll pane scrolls it.
		 */
		public Dimension getPreferredSize() {
		    return new Dimension(Width,Height);
		}
		
		public Dimension getMaximumSize() {
		    return new Dimension(Width,Height);
		}
		
		public Dimension getMinimumSize() {
		    return new Dimension(Width,Height);
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
		    (((Graphics2D)g)).drawImage(ViewImage, null, 0, 0);
		    
		}
		
		public void setLastActionPoint(Point PassedLastActionPoint){
			LastActionPoint = PassedLastActionPoint;
		}
		
		/**
		 * Aims the scrollbars past the last action point by its distance from the middle: target =
		 * p + (p - size/2), clamped to 0..size, then used as a fraction of the scroll range. In a
		 * 1000-wide view a point at 700 gives 900, or 90%, a point at 500 gives 50%, and a point
		 * at 200 gives -100, which is clamped to 0.
		 */
		public void centreView(){
			double TempXPos = LastActionPoint.getX()+(LastActionPoint.getX()-((double)Width/2.0));
			double TempYPos = LastActionPoint.getY()+(LastActionPoint.getY()-((double)Height/2.0));
			if(TempXPos<0){
				TempXPos = 0;
			}
			if(TempYPos<0){
				TempYPos = 0;
			}
			if(TempXPos>Width){
				TempXPos = Width;
			}
			if(TempYPos>Height){
				TempYPos = Height;
			}
			double HorzPos = (TempXPos/(double)Width);
			double VertPos = (TempYPos/(double)Height);
			JScrollBar HorizontalScrollBar = ParentScrollPane.getHorizontalScrollBar();
			// The scroll range is the model maximum minus the visible extent, so 90% of it leaves
			// the point's side of the image in view.
			HorizontalScrollBar.setValue((int)((HorizontalScrollBar.getModel().getMaximum()-HorizontalScrollBar.getModel().getExtent())*HorzPos));
			JScrollBar VerticalScrollBar = ParentScrollPane.getVerticalScrollBar();
			VerticalScrollBar.setValue((int)((VerticalScrollBar.getModel().getMaximum()-VerticalScrollBar.getModel().getExtent())*VertPos));
		}	
		
		/**
		 * Not tracking the viewport size keeps the panel at its image size, so the scroll pane
		 * shows scrollbars when the image is larger.
		 */
		public boolean getScrollableTracksViewportHeight() {
			return(false);
		}
		
		/**
		 * Fixed scroll steps in view pixels: 100 per arrow click and 200 per block.
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return(100);
		}
		
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return(200);
		}
		
		public Dimension getPreferredScrollableViewportSize() {
			return(null);
		}
		
		public boolean getScrollableTracksViewportWidth() {
			return(false);
		}		
	}	
	
	/**
	 * The view buffer used by fit-to-view: a scaled copy when the image is larger than the view,
	 * otherwise the working image itself.
	 */
	BufferedImage ViewImageBuffer;
	BufferedImage WorkingImage;
	WritableRaster WorkingImageRaster;
	/**
	 * Live pixels of the canvas, edited by every blend and shown by the view.
	 */
	byte WorkingImageByteArray[];
	BufferedImage WorkingImageBuffer;
	WritableRaster WorkingImageBufferRaster;
	/**
	 * Committed pixels. Blends are computed from these into the working bytes, undo and grow copy
	 * them back over the working bytes, and each commit copies the working bytes into them.
	 */
	byte WorkingImageBufferByteArray[];
	/**
	 * Grey preview pixels. While greyActionPressed is set, the next brush or fill press copies
	 * them over the working bytes.
	 */
	byte WorkingImageGreyByteArray[];
	/**
	 * The committed buffer as it was before the latest commit, saved by ActionAccept and
	 * ImplicitActionAccept.
	 */
	byte WorkingImageResetByteArray[];
	byte WorkingImageRedoByteArray[];
	BufferedImage OffsetMask;	
	WritableRaster OffsetMaskRaster;
	/**
	 * 16-bit per-pixel mask that ResetMasks zeroes at every commit.
	 */
	short OffsetMaskShortArray[];
	BufferedImage AreaMask;
	WritableRaster AreaMaskRaster;
	/**
	 * Coverage of pending edits, one byte per pixel in row-major order with a stride of the image
	 * width. 0 means untouched, 127 full coverage, and values in between partial brush coverage.
	 */
	byte AreaMaskByteArray[];
	byte ResetMaskByteArray[];
	BufferedImage UndoMask;
	WritableRaster UndoMaskRaster;
	/**
	 * Mask snapshot taken before each brush stroke, fill, similar pass or grow. ActionUndo
	 * restores it, so undo reaches back one step only.
	 */
	byte UndoMaskByteArray[];
	byte AllUndoMaskByteArray[];
	byte StrokeUndoMaskByteArray[];
	BufferedImage FloodMask;
	WritableRaster FloodMaskRaster;
	/**
	 * Mask from before the most recent fill. runGrow restores it before re-running the last seed
	 * with a new threshold.
	 */
	byte FloodMaskByteArray[];
	/**
	 * Fill tolerance, matching the slider's starting value of 10. Grow and shrink change it by
	 * GrowThresholdValue (5) per click.
	 */
	int FloodFillThreshold = 10;
	int GrowThresholdValue = 5;
	JSlider ThresholdSlider;
	JLabel ThresholdValue;
	/**
	 * Counter zeroed by each press, commit and undo-related action.
	 */
	int ResetCount = 0;
	/**
	 * Byte offsets of fully covered pixels. It has one slot per pixel, so ActionAll can list every
	 * pixel, and UsedIndices counts the valid leading entries.
	 */
	int IndicesList[];
	short OffsetList[];
	int UsedIndices;
	/**
	 * Byte offsets of partly covered pixels with their coverage (mask/127), filled in matching
	 * order. UsedBlurredIndices counts the valid entries of both arrays.
	 */
	int BlurredIndicesList[];
	float BlurredIndicesListCoeffs[];
	short BlurredOffsetList[];
	int UsedBlurredIndices;
	private boolean ViewRequiresUpdate = false;
	/**
	 * True while cloning, meaning image sources are read at the clone offset.
	 */
	boolean UseOffset;
	/**
	 * One-shot timers that delay costly source and view updates until slider input pauses. Their
	 * handlers stop themselves after running.
	 */
	private Timer RotateTimer;
	private Timer SatTimer;
	Timer ContrastTimer;
	Timer ViewUpdateTimer;
	Timer RedoTimer;
	Timer AcceptTimer;
	private Timer AcceptTimer2;
	private Timer AcceptTimer3;
	/**
	 * Delays in milliseconds. The values do not follow the names: ONE_SECOND is 500, HALF_SECOND
	 * 400, and ACTUAL_ONE_SECOND is the 1000 ms delay.
	 */
	public static final int QUARTER_SECOND = 250;
	public static final int HALF_SECOND = 400;
	public static final int ONE_SECOND = 500;
	public static final int ACTUAL_ONE_SECOND = 1000;
	public static final int TWO_SECOND = 2000;
	Color AcceptGreen = new Color(0,192,0);
	JLabel ContrastValues;		
	private JLabel BlendPickerValues;
	private blendImage ImageBlender;
	private blendColour ColourBlender;
	int ContrastPickerHeight;
	int ContrastPickerWidth;
	private Cursor ColourCursor;
	Cursor FloodCursor;	
	private PhotoArtMasterToolToggleBtn dropperButton;
	PhotoArtMasterToolBtn ContrastResetButton = null;
	PhotoArtMasterToolToggleBtn AllButton = null;
	PhotoArtMasterToolToggleBtn GreyButton = null;	
	PhotoArtMasterToolBtn AcceptButton = null;
	PhotoArtMasterToolToggleBtn PaintButton = null;
	PhotoArtMasterToolToggleBtn PaintUndoButton = null;
	PhotoArtMasterToolToggleBtn FloodFillButton = null;
	PhotoArtMasterToolToggleBtn inverseButton = null;
	PhotoArtMasterToolToggleBtn SimilarButton = null;
	PhotoArtMasterToolBtn GrowButton = null;
	PhotoArtMasterToolBtn UnGrowButton = null;
	PhotoArtMasterToolBtn KeepButton = null;
	PhotoArtMasterToolBtn UndoButton = null;	
	PhotoArtMasterToolBtn SaveCanvasButton = null;
	PhotoArtMasterToolBtn SaveProjectButton = null;
	PhotoArtMasterToolToggleBtn CloneButton = null;
	PhotoArtMasterToolToggleBtn FillCloneButton = null;
	PhotoArtMasterToolToggleBtn ScaleFitButton = null;
	PhotoArtMasterToolToggleBtn ActualSizeButton = null;
	JLabel ScaleText = null;
	JLabel AcceptText = null;
	JLabel ToolText = null;
	JLabel UndoText = null;
	PhotoArtMasterToolBtn CloseButton = null;
	PhotoArtMasterToolBtn FlattenButton = null;
	PhotoArtMasterToolBtn ResetButton = null;
	PhotoArtMasterToolBtn RedoButton = null;
	PhotoArtMasterToolToggleBtn flipButton = null;
	PhotoArtMasterToolToggleBtn flipVButton = null;
	PhotoArtMasterToolBtn MaskInverseButton = null;
	JLabel UndoLabel;
	PhotoArtMasterAbstractAction paintAction = null;
	PhotoArtMasterAbstractAction paintUndoAction = null;
	PhotoArtMasterAbstractAction contrastResetAction = null;
	PhotoArtMasterAbstractAction allAction = null;
	PhotoArtMasterAbstractAction greyAction = null;
	PhotoArtMasterAbstractAction dropperAction = null;
	PhotoArtMasterAbstractAction acceptAction = null;
	PhotoArtMasterAbstractAction floodFillAction = null;
	PhotoArtMasterAbstractAction inverseAction = null; 
	PhotoArtMasterAbstractAction similarAction = null; 
	PhotoArtMasterAbstractAction growAction = null;
	PhotoArtMasterAbstractAction unGrowAction = null;
	PhotoArtMasterAbstractAction keepAction = null; 
	PhotoArtMasterAbstractAction undoAction = null; 
	PhotoArtMasterAbstractAction cloneAction = null;
	PhotoArtMasterAbstractAction flipAction = null;
	PhotoArtMasterAbstractAction flipVAction = null;
	PhotoArtMasterAbstractAction fillCloneAction = null;
	PhotoArtMasterAbstractAction actualSizeAction = null;
	PhotoArtMasterAbstractAction scaleFitAction = null;
	PhotoArtMasterAbstractAction closeAction = null;
	PhotoArtMasterAbstractAction saveCanvasAction = null;
	PhotoArtMasterAbstractAction saveProjectAction = null;
	PhotoArtMasterAbstractAction flattenAction = null;
	PhotoArtMasterAbstractAction resetAction = null;
	PhotoArtMasterAbstractAction redoAction = null;
	PhotoArtMasterAbstractAction maskInverseAction = null;
	JMenu FileMenu;
	JMenu HelpMenu;
	/**
	 * Scale used for fit-to-view and the identity scale used at 1:1. Both are built by
	 * buildViewBuffers.
	 */
	private ScaleRatio FitViewScale;
	private ScaleRatio FullViewScale;
	private File RootFolder;
	/**
	 * Set while a grey preview is pending. Brush and fill presses copy the grey bytes into the
	 * working image and clear it, and the palette actions just clear it.
	 */
	boolean greyActionPressed = false;	
	/**
	 * Shift state recorded by key listeners on the tool buttons. It is cleared on any key release.
	 */
	boolean ShiftDown = false;
	private JPanel StatusPanel = null;
	JPanel ContrastPickerBase;
	JPanel BrushPickerBase;

	/**
	 * Builds the whole editor on the host panels. It blanks the passed image to white and loads
	 * blend tables, cursors, actions and buttons. It then creates the working, buffer and mask
	 * arrays, the view panel and the picker palette, and finishes with the brush tool selected.
	 * The order matters: buildActions creates the buttons and status labels used further down, and
	 * the arrays must exist before the view panel and handlers use them.
	 */
	public InteractiveBlender(JPanel PickerPanel, GridBagConstraints PickerConstraints, JPanel ViewPanel, GridBagConstraints ViewConstraints, File PassedRootFolder, BufferedImage PassedImage, BlendBrush PassedBrush[][], IBlenderContainer PassedApplicationContainer, JProgressDialog PassedProgressDialog){
		// The passed image becomes the working canvas and is filled with white here, so its
		// earlier contents are lost.
		Graphics2D graph2d = PassedImage.createGraphics();
		graph2d.setColor(Color.white);
		graph2d.fillRect(0, 0, PassedImage.getWidth(), PassedImage.getHeight());
    	RootFolder = PassedRootFolder;
    	ApplicationContainer = PassedApplicationContainer;
    	// The scroll pane and picker panel take the host panels' current sizes, so the hosts must
    	// already be laid out with real sizes.
    	CurrentViewPanel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	CurrentViewPanel.setPreferredSize(new Dimension(ViewPanel.getWidth(),ViewPanel.getHeight()));
		CurrentViewPanel.setMaximumSize(new Dimension(ViewPanel.getWidth(),ViewPanel.getHeight()));
		CurrentViewPanel.setMinimumSize(new Dimension(ViewPanel.getWidth(),ViewPanel.getHeight()));
    	CurrentPickerPanel = new JPanel();
		CurrentPickerPanel.setPreferredSize(new Dimension(PickerPanel.getWidth(),PickerPanel.getHeight()));
		CurrentPickerPanel.setMaximumSize(new Dimension(PickerPanel.getWidth(),PickerPanel.getHeight()));
		CurrentPickerPanel.setMinimumSize(new Dimension(PickerPanel.getWidth(),PickerPanel.getHeight()));		
		try {
			ApplicationContainer.safeAddComponent(CurrentViewPanel,ViewPanel,ViewConstraints);
			ApplicationContainer.safeAddComponent(CurrentPickerPanel,PickerPanel,PickerConstraints);
		} catch(Exception e){
			e.printStackTrace();
		}
		UseOffset = false;
		WorkingImage = PassedImage;
		ColourCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		// The blend tables are loaded from the root folder before the blenders are created, and
		// both single-pixel blend operations start at 50.
		blendImage.InitTables(RootFolder);
		ImageBlender = new blendImage();
		blendColour.InitTables(RootFolder);
		ColourBlender = new blendColour();
		ImageBlender.setSinglePixelImageBlendOp(50);
		ColourBlender.setSinglePixelColourBlendOp(50);
		// The source panel gets two fifths of the picker height; a 600-pixel picker gives 240.
		int SourceHeight = (CurrentPickerPanel.getHeight()/5)*2;
		int SourceWidth = CurrentPickerPanel.getWidth();
		ActiveBlendSource = new BlendSource(SourceWidth,SourceHeight,WorkingImage.getWidth(),WorkingImage.getHeight(),ApplicationContainer);
		// Failures here are ignored, but the toolbar is used without checks further down.
		try {
			Menubar = ApplicationContainer.getApplicationMenubar();
			Toolbar = ApplicationContainer.getApplicationToolbar();
		}catch (Exception e){}
		// Cursor images are read from the Icons folder under RootFolder, and the paths use
		// slash separators.
		Image img = CurrentPickerPanel.getToolkit().getImage((new File(RootFolder,"/Icons/dropper.gif")).toString());
		// Custom cursors from the icon images. The points are the hotspots within each image.
		ColourCursor = CurrentPickerPanel.getToolkit().createCustomCursor(img, new Point(1, 27), "pixelselector");
		Image imgFlood = CurrentPickerPanel.getToolkit().getImage((new File(RootFolder,"/Icons/flood_fill_cursor.gif")).toString());
		FloodCursor = CurrentPickerPanel.getToolkit().createCustomCursor(imgFlood, new Point(6, 30), "floodimage");
		// Waits only for the dropper image before going on.
		MediaTracker mediaTracker = new MediaTracker(CurrentPickerPanel);
		mediaTracker.addImage(img, 0);
		try {
			mediaTracker.waitForAll();
		} catch(InterruptedException ie) {
			ie.printStackTrace();
		}
		FileMenu = new JMenu("File");
		HelpMenu = new JMenu("Help");
		try {
			ApplicationContainer.safeAddComponent(FileMenu,Menubar);
			ApplicationContainer.safeAddComponent(HelpMenu,Menubar);
			// Creates every action, button and status label that the rest of this constructor adds
			// to groups, toolbars and panels.
			buildActions(CurrentPickerPanel);				
		} catch(Exception e){
			e.printStackTrace();
		}
		StartSeedList = new ArrayList();
		// Tolerance slider from 1 to 255. Each change also writes the new threshold into the last
		// seed, so a later grow or undo starts from the shown value.
		ThresholdSlider = new JSlider(JSlider.HORIZONTAL, 1, 255, 10);
		ThresholdSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ThresholdValue.setText(new Integer(ThresholdSlider.getValue()).toString());
				FloodFillThreshold = ThresholdSlider.getValue();
				if(!StartSeedList.isEmpty()){
					StartSeed StartBuf = (StartSeed)StartSeedList.get(StartSeedList.size()-1);
					if(StartBuf != null){
						StartBuf.setFloodFillThreshold(FloodFillThreshold);
					}
				}
				ThresholdValue.repaint();
			}			
		});
		ThresholdSlider.setMajorTickSpacing(64);
		ThresholdSlider.setMinorTickSpacing(1);
		ThresholdSlider.setPreferredSize(new Dimension(60,30));
		ThresholdSlider.setMinimumSize(new Dimension(60,30));
		ThresholdSlider.setMaximumSize(new Dimension(60,30));
		ThresholdSlider.setToolTipText("Fill-Tolerance Slider or use the left and right arrow keys)");
		ThresholdValue = new JLabel("10");
		ThresholdValue.setPreferredSize(new Dimension(26,30));
		ThresholdValue.setMaximumSize(new Dimension(26,30));
		ThresholdValue.setMinimumSize(new Dimension(26,30));
		// Tool toggles are mutually exclusive, and so are the two view-scale toggles.
		ButtonGroup imagebuttons = new ButtonGroup();
		imagebuttons.add(AllButton);		
		imagebuttons.add(PaintButton);
		imagebuttons.add(PaintUndoButton);
		imagebuttons.add(FloodFillButton);
		imagebuttons.add(CloneButton);		
		imagebuttons.add(FillCloneButton);
		imagebuttons.add(dropperButton);
		Toolbar.add(AcceptButton);
		Toolbar.add(KeepButton);	
		ButtonGroup viewbuttons = new ButtonGroup();
		Toolbar.add(ScaleFitButton);
		Toolbar.add(ActualSizeButton);
		// Application-wide flags leave out the grey, flip, flood-fill and projects features when
		// set.
		if(!PhotoArtMaster.GREYDISABLED){
			Toolbar.add(GreyButton);
		}
		viewbuttons.add(ScaleFitButton);
		viewbuttons.add(ActualSizeButton);
		Toolbar.add(new LineSeparator(17, 30, SystemColor.menu, SystemColor.menuText));
		Toolbar.add(dropperButton);
		Toolbar.add(inverseButton);
		if(!PhotoArtMaster.FLIPDISABLED){
			Toolbar.add(flipButton);
			Toolbar.add(flipVButton);
		}
		Toolbar.add(ContrastResetButton);
		Toolbar.add(new LineSeparator(17, 30, SystemColor.menu, SystemColor.menuText));
		Toolbar.add(FlattenButton);		
		Toolbar.add(AllButton);		
		Toolbar.add(PaintButton);
		Toolbar.add(CloneButton);		
		if(!PhotoArtMaster.FLOODFILLDISABLED){
			Toolbar.add(FillCloneButton);
			Toolbar.add(FloodFillButton);		
			Toolbar.add(new LineSeparator(17, 30, SystemColor.menu, SystemColor.menuText));
			Toolbar.add(GrowButton);
			Toolbar.add(UnGrowButton);
			Toolbar.add(SimilarButton);
			Toolbar.add(MaskInverseButton);
			Toolbar.add(ThresholdSlider);
			Toolbar.add(ThresholdValue);
		}
		Toolbar.add(new LineSeparator(17, 30, SystemColor.menu, SystemColor.menuText));		
		Toolbar.add(PaintUndoButton);
		Toolbar.add(ResetButton);
		Toolbar.add(RedoButton);
		Toolbar.add(new LineSeparator(20, 30, SystemColor.menu, SystemColor.menuText));		
		Toolbar.add(CloseButton);
		
		PassedProgressDialog.SetText("Building custom user interface components...");
		
		UpdateSource.initTables(RootFolder, ColourBlender, ImageBlender);
		
		CurrentBrush = PassedBrush[0][0];
		// After one second, clears the undo status text back to its plain label.
		RedoTimer = new Timer(ACTUAL_ONE_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				UndoLabel.setText("Undo:");
				UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
				UndoText.setText("");
				RedoTimer.stop();
			}
		});
		RedoTimer.setRepeats(false);
		// Three chained 250 ms steps for the status text: cleared, then red "Fixed" with accept
		// disabled, then green "Ready" with accept enabled again.
		AcceptTimer = new Timer(QUARTER_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				AcceptText.setText("");
				acceptAction.setEnabled(true);
				AcceptTimer.stop();
				AcceptTimer2.start();
			}
		});
		AcceptTimer.setRepeats(false);
		AcceptTimer2 = new Timer(QUARTER_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				AcceptText.setForeground(Color.red);
				AcceptText.setText("Fixed");
				acceptAction.setEnabled(false);				
				AcceptTimer2.stop();
				AcceptTimer3.start();
			}
		});
		AcceptTimer2.setRepeats(false);
		AcceptTimer3 = new Timer(QUARTER_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				AcceptText.setForeground(AcceptGreen);
				AcceptText.setText("Ready");
				acceptAction.setEnabled(true);				
				AcceptTimer3.stop();
			}
		});
		// Applies the hue rotation to the source 400 ms after the hue slider last started it.
		RotateTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActiveBlendSource.ColourRotate();
				RotateTimer.stop();				
			}
		});
		RotateTimer.setRepeats(false);
		ContrastTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				ActiveBlendSource.UpdateContrast();
				ContrastTimer.stop();
			}
		});
		ContrastTimer.setRepeats(false);
		
		SatTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActiveBlendSource.UpdateSaturation();
				SatTimer.stop();				
			}
		});
		SatTimer.setRepeats(false);
		// Refreshes the full-size source and re-blends the canvas. It passes the picker's y value
		// as currentx, the same pairing used by the picker handlers.
		ViewUpdateTimer = new Timer(ONE_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActiveBlendSource.UpdateFullSizeImage();
				BlendChanged(Blend_Picker1.getCurrenty(),Blend_Picker1.getCurrentx());
				ViewUpdateTimer.stop();				
			}
		});
		
		// The working image must be backed by bytes, because its buffer is cast to DataBufferByte.
		// The committed buffer is a 3-byte-per-pixel BGR image of the same size.
		WorkingImageRaster = WorkingImage.getRaster();
		WorkingImageByteArray = ((DataBufferByte)WorkingImageRaster.getDataBuffer()).getData();
		WorkingImageBuffer = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);		
		WorkingImageBufferRaster = WorkingImageBuffer.getRaster();		
		WorkingImageBufferByteArray = ((DataBufferByte)WorkingImageBufferRaster.getDataBuffer()).getData();		
		
		WorkingImageResetByteArray = new byte[WorkingImageBufferByteArray.length];
		WorkingImageGreyByteArray = new byte[WorkingImageBufferByteArray.length];
		WorkingImageRedoByteArray = new byte[WorkingImageBufferByteArray.length];
		// The committed buffer starts as a copy of the freshly whitened canvas.
		System.arraycopy(WorkingImageByteArray, 0, WorkingImageBufferByteArray, 0, WorkingImageByteArray.length);
		
		// The masks are 8-bit grey images so their bytes can be addressed directly, one per pixel,
		// at y*width + x.
		AreaMask = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		AreaMaskRaster = AreaMask.getRaster();
		AreaMaskByteArray = ((DataBufferByte)AreaMaskRaster.getDataBuffer()).getData();
		ResetMaskByteArray = new byte[AreaMaskByteArray.length];
		UndoMask = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		UndoMaskRaster = UndoMask.getRaster();
		UndoMaskByteArray = ((DataBufferByte)UndoMaskRaster.getDataBuffer()).getData();		
		BufferedImage StrokeUndoMask = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		StrokeUndoMaskByteArray = ((DataBufferByte)StrokeUndoMask.getRaster().getDataBuffer()).getData();
		BufferedImage AllUndoMask = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		AllUndoMaskByteArray = ((DataBufferByte)AllUndoMask.getRaster().getDataBuffer()).getData();		
		FloodMask = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		FloodMaskRaster = FloodMask.getRaster();
		FloodMaskByteArray = ((DataBufferByte)FloodMaskRaster.getDataBuffer()).getData();
		OffsetMask = new BufferedImage(WorkingImage.getWidth(), WorkingImage.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
		OffsetMaskRaster = OffsetMask.getRaster();
		OffsetMaskShortArray = ((DataBufferUShort)OffsetMaskRaster.getDataBuffer()).getData();
		// Zeroes the masks just created and copies the zeros into the undo and flood masks.
		ResetMasks();
		// Pixel layout for every byte offset computed in this class. Three bytes per pixel means
		// RowBytes is three times the width.
		ColBytes = 3;
		RowBytes = (WorkingImage.getWidth()*ColBytes);
		// Lists hold one entry per pixel, the most that ActionAll can need. A 1000 by 800 image
		// gives 800000 slots in each.
		IndicesList = new int[WorkingImage.getWidth()*WorkingImage.getHeight()];
		OffsetList = new short[WorkingImage.getWidth()*WorkingImage.getHeight()];
		// These locals shadow the fields of the same name, which keep Java's default of 0.
		int UsedIndices = 0;
		BlurredIndicesList = new int[WorkingImage.getWidth()*WorkingImage.getHeight()];
		BlurredIndicesListCoeffs = new float[WorkingImage.getWidth()*WorkingImage.getHeight()];
		BlurredOffsetList = new short[WorkingImage.getWidth()*WorkingImage.getHeight()];
		int UsedBlurredIndices = 0;
				
		// Computes the fit scale and fit buffer. The view itself starts at 1:1 on the working
		// image.
		buildViewBuffers();
		WorkingView = new ViewPanel(CurrentViewPanel, WorkingImage, FullViewScale);
		WorkingPanel = WorkingView;
		CurrentViewPanel.setViewportView(WorkingPanel);		
		
		// Picker layout: the status panel on row 0, the source panel on row 1, and the sliders,
		// pickers and brushes on row 2. Sizes are derived from the picker panel. With a 600 by 300
		// panel, the status panel is 72 high with 24-pixel rows, the remaining height is 360,
		// pickers are 216 high, the mix picker is 129 wide, the contrast picker 109 and each
		// slider 25.
		CurrentPickerPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0,0,0,0);
		constraints.gridx = 0; constraints.gridy = 0;		
		StatusPanel = new JPanel();		
		StatusPanel.setPreferredSize(new Dimension(SourceWidth,((CurrentPickerPanel.getHeight()/5)*3)/5));
		StatusPanel.setMaximumSize(new Dimension(SourceWidth,((CurrentPickerPanel.getHeight()/5)*3)/5));
		StatusPanel.setMinimumSize(new Dimension(SourceWidth,((CurrentPickerPanel.getHeight()/5)*3)/5));
		StatusPanel.setLayout(new BoxLayout(StatusPanel,BoxLayout.Y_AXIS));
		StatusPanel.setBorder(BorderFactory.createEtchedBorder());
		int StatusRowHeight = (((CurrentPickerPanel.getHeight()/5)*3)/5)/3;
		JPanel StatusRowPanel1 = new JPanel();
		StatusRowPanel1.setLayout(new BoxLayout(StatusRowPanel1,BoxLayout.X_AXIS));
		StatusRowPanel1.setPreferredSize(new Dimension(SourceWidth,StatusRowHeight));
		StatusRowPanel1.setMaximumSize(new Dimension(SourceWidth,StatusRowHeight));
		StatusRowPanel1.setMinimumSize(new Dimension(SourceWidth,StatusRowHeight));
		JPanel StatusRowPanel2 = new JPanel();
		StatusRowPanel2.setLayout(new BoxLayout(StatusRowPanel2,BoxLayout.X_AXIS));
		StatusRowPanel2.setPreferredSize(new Dimension(SourceWidth,StatusRowHeight));
		StatusRowPanel2.setMaximumSize(new Dimension(SourceWidth,StatusRowHeight));
		StatusRowPanel2.setMinimumSize(new Dimension(SourceWidth,StatusRowHeight));
		JLabel StatusLabel = new JLabel("Status:");
		StatusLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
		StatusLabel.setMaximumSize(new Dimension(40,StatusRowHeight));
		StatusLabel.setMinimumSize(new Dimension(40,StatusRowHeight));
		StatusLabel.setPreferredSize(new Dimension(40,StatusRowHeight));
		StatusRowPanel1.add(StatusLabel);
		AcceptText.setHorizontalAlignment(SwingConstants.LEFT);
		AcceptText.setFont(new Font("Helvetica", Font.BOLD, 11));
		AcceptText.setForeground(AcceptGreen);
		// Each status row has two 40-pixel labels, and the two value labels share the remaining
		// width equally.
		AcceptText.setMaximumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		AcceptText.setMinimumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		AcceptText.setPreferredSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		StatusRowPanel1.add(AcceptText);
		JLabel ToolLabel = new JLabel("Tool:");
		ToolLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
		ToolLabel.setMaximumSize(new Dimension(40,StatusRowHeight));
		ToolLabel.setMinimumSize(new Dimension(40,StatusRowHeight));
		ToolLabel.setPreferredSize(new Dimension(40,StatusRowHeight));
		StatusRowPanel1.add(ToolLabel);
		ToolText.setFont(new Font("Helvetica", Font.BOLD, 11));
		ToolText.setHorizontalAlignment(SwingConstants.LEFT);
		ToolText.setMaximumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		ToolText.setMinimumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		ToolText.setPreferredSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		StatusRowPanel1.add(ToolText);
		JLabel ScaleLabel = new JLabel("View:");
		ScaleLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
		ScaleLabel.setMaximumSize(new Dimension(40,StatusRowHeight));
		ScaleLabel.setMinimumSize(new Dimension(40,StatusRowHeight));
		ScaleLabel.setPreferredSize(new Dimension(40,StatusRowHeight));
		StatusRowPanel2.add(ScaleLabel);
		ScaleText.setFont(new Font("Helvetica", Font.BOLD, 11));
		ScaleText.setHorizontalAlignment(SwingConstants.LEFT);
		ScaleText.setMaximumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		ScaleText.setMinimumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		ScaleText.setPreferredSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		StatusRowPanel2.add(ScaleText);
		UndoLabel = new JLabel("Undo:");
		UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
		UndoLabel.setMaximumSize(new Dimension(40,StatusRowHeight));
		UndoLabel.setMinimumSize(new Dimension(40,StatusRowHeight));
		UndoLabel.setPreferredSize(new Dimension(40,StatusRowHeight));
		StatusRowPanel2.add(UndoLabel);
		UndoText.setFont(new Font("Helvetica", Font.BOLD, 11));
		UndoText.setHorizontalAlignment(SwingConstants.LEFT);
		UndoText.setMaximumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		UndoText.setMinimumSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		UndoText.setPreferredSize(new Dimension((SourceWidth-80)/2,StatusRowHeight));
		StatusRowPanel2.add(UndoText);		
		StatusPanel.add(StatusRowPanel1);
		StatusPanel.add(StatusRowPanel2);
		CurrentPickerPanel.add(StatusPanel, constraints);
		constraints.gridx = 0; constraints.gridy = 1;
		int RemainingHeight = (CurrentPickerPanel.getHeight()/5)*3;
		int RemainingWidth = SourceWidth;		
		int fifth_remaining_top5_height = (int)(RemainingHeight/5);
		int privateRemainingTop5Width = RemainingWidth;		
		int four_fifth_remaining_top5_height = (int)((RemainingHeight/5)-4);
		int pickers_width = privateRemainingTop5Width-4;		
		int pickers_height = (RemainingHeight/5)*3;
		int test_remaining_top5_width = privateRemainingTop5Width;
		// The mix picker gets about 46% of the width in five units and the hue, saturation and
		// contrast controls share the other 54% in seven units.
		int new_pickers_width = (int)((0.46*test_remaining_top5_width-4.0)/5.0);
		int bika = (int)((test_remaining_top5_width*0.54-4.0)/7.0);		
		int BlendPickerHeight = pickers_height-4;
		int blendpickerpickerwidth = new_pickers_width*5+3-4;		
		ContrastPickerHeight = pickers_height-4;
		ContrastPickerWidth = bika*5+3-4;		
		int sat_slider_height = pickers_height-4;
		int sat_slidersize = bika+3;
		int colrotate_slider_height = pickers_height-4;
		int colrotate_slider_size = bika+3;		
		JPanel WidthPanel = new JPanel();
		WidthPanel.setLayout(new GridBagLayout());
		WidthPanel.setPreferredSize(new Dimension(privateRemainingTop5Width,fifth_remaining_top5_height));
		WidthPanel.setMaximumSize(new Dimension(privateRemainingTop5Width,fifth_remaining_top5_height));
		WidthPanel.setMinimumSize(new Dimension(privateRemainingTop5Width,fifth_remaining_top5_height));
		GridBagConstraints WidthConstraints = new GridBagConstraints();
		WidthConstraints.insets = new Insets(2,1,2,1);
		WidthConstraints.gridx = 0; WidthConstraints.gridy = 0;
		ColorPickerPanel = new JPanel();
		ColorPickerPanel.setPreferredSize(new Dimension(privateRemainingTop5Width-2,four_fifth_remaining_top5_height));
		ColorPickerPanel.setMaximumSize(new Dimension(privateRemainingTop5Width-2,four_fifth_remaining_top5_height));
		ColorPickerPanel.setMinimumSize(new Dimension(privateRemainingTop5Width-2,four_fifth_remaining_top5_height));
		Toolbar.repaint();
		constraints.gridx = 0; constraints.gridy = 1;
		CurrentPickerPanel.add(ActiveBlendSource, constraints);
		constraints.gridx = 0; constraints.gridy = 2;		
		JPanel HeightPanel = new JPanel();
		HeightPanel.setLayout(new GridBagLayout());
		HeightPanel.setPreferredSize(new Dimension(RemainingWidth,RemainingHeight-fifth_remaining_top5_height));
		HeightPanel.setMaximumSize(new Dimension(RemainingWidth,RemainingHeight-fifth_remaining_top5_height));
		HeightPanel.setMinimumSize(new Dimension(RemainingWidth,RemainingHeight-fifth_remaining_top5_height));
		GridBagConstraints HeightConstraints = new GridBagConstraints();
		HeightConstraints.insets = new Insets(0,0,0,0);
		CurrentPickerPanel.add(HeightPanel, constraints);		
		HeightConstraints.gridx = 0; HeightConstraints.gridy = 0;
		JPanel ColRotatePanel = new JPanel();
		ColRotatePanel.setLayout(new GridBagLayout());
		ColRotatePanel.setPreferredSize(new Dimension((colrotate_slider_size-2),(colrotate_slider_height+4)));
		ColRotatePanel.setMaximumSize(new Dimension((colrotate_slider_size-2),(colrotate_slider_height+4)));
		ColRotatePanel.setMinimumSize(new Dimension((colrotate_slider_size-2),(colrotate_slider_height+4)));
		GridBagConstraints ColRotateConstraints = new GridBagConstraints();
		ColRotateConstraints.insets = new Insets(2,2,2,1);
		ColRotateConstraints.gridx = 0; ColRotateConstraints.gridy = 0;
		JPanel ColRotateControlsPanel = new JPanel();
		ColRotateControlsPanel.setPreferredSize(new Dimension((colrotate_slider_size-2),20));
		ColRotateControlsPanel.setMaximumSize(new Dimension((colrotate_slider_size-2),20));
		ColRotateControlsPanel.setMinimumSize(new Dimension((colrotate_slider_size-2),20));
		ColRotatePanel.add(ColRotateControlsPanel, ColRotateConstraints);
		ColRotateConstraints.gridy = 1;		
		// Hue slider sized to its panel, less the 20-pixel controls strip above it.
		colRotate = new PickerSlider(0, 0, (colrotate_slider_size-3), (colrotate_slider_height-4-20),-1,(int)((ContrastPickerHeight-3-20+4)/2.0),"Hue",new Color(230,230,230),2);
		ColorRotatePanel = new ColRotateSliderPanel(this);
		// Separate instances for clicks and motion are fine because the handler keeps no state.
		ColorRotatePanel.addMouseListener(new ColourRotateMouseHandler());
		ColorRotatePanel.addMouseMotionListener(new ColourRotateMouseHandler());
		ColorRotatePanel.setPreferredSize(new Dimension((colrotate_slider_size-2),(colrotate_slider_height-4-20)));
		ColorRotatePanel.setMaximumSize(new Dimension((colrotate_slider_size-2),(colrotate_slider_height-4-20)));
		ColorRotatePanel.setMinimumSize(new Dimension((colrotate_slider_size-2),(colrotate_slider_height-4-20)));		
		ColRotatePanel.add(ColorRotatePanel, ColRotateConstraints);
		
		HeightConstraints.gridx = 1; HeightConstraints.gridy = 0;
		JPanel SatPicker = new JPanel();
		SatPicker.setLayout(new GridBagLayout());
		SatPicker.setPreferredSize(new Dimension((sat_slidersize-2),(sat_slider_height+4)));
		SatPicker.setMaximumSize(new Dimension((sat_slidersize-2),(sat_slider_height+4)));
		SatPicker.setMinimumSize(new Dimension((sat_slidersize-2),(sat_slider_height+4)));
		GridBagConstraints SatPickerConstraints = new GridBagConstraints();
		SatPickerConstraints.insets = new Insets(2,1,2,1);
		SatPickerConstraints.gridx = 0; SatPickerConstraints.gridy = 0;
		JPanel SatPickerControlsPanel = new JPanel();
		SatPickerControlsPanel.setPreferredSize(new Dimension((sat_slidersize-2),20));
		SatPickerControlsPanel.setMaximumSize(new Dimension((sat_slidersize-2),20));
		SatPickerControlsPanel.setMinimumSize(new Dimension((sat_slidersize-2),20));		
		SatPicker.add(SatPickerControlsPanel, SatPickerConstraints);
		SatPickerConstraints.gridy = 1;
		satSlider = new PickerSlider(0, 0, sat_slidersize-4, (sat_slider_height-4-20),-1,(int)((ContrastPickerHeight-3-20+4)/2.0),"Saturation",new Color(230,230,230),2);
		SaturationPanel = new SatSliderPanel(this);
		SaturationPanel.addMouseListener(new SatSliderMouseHandler());
		SaturationPanel.addMouseMotionListener(new SatSliderMouseHandler());
		SaturationPanel.setPreferredSize(new Dimension(sat_slidersize-4, (sat_slider_height-4-20)));
		SaturationPanel.setMaximumSize(new Dimension(sat_slidersize-4, (sat_slider_height-4-20)));
		SaturationPanel.setMinimumSize(new Dimension(sat_slidersize-4, (sat_slider_height-4-20)));		
		SatPicker.add(SaturationPanel,ColRotateConstraints);		
		
		JPanel SatPanel2 = new JPanel();
		SatPanel2.setBorder(BorderFactory.createEtchedBorder());
		SatPanel2.setLayout(new BoxLayout(SatPanel2, BoxLayout.X_AXIS));		
		
		SatPanel2.add(ColRotatePanel);
		SatPanel2.add(SatPicker);		
		
		SatPanel2.setPreferredSize(new Dimension((sat_slidersize+colrotate_slider_size),(sat_slider_height+4)));
		SatPanel2.setMaximumSize(new Dimension((sat_slidersize+colrotate_slider_size),(sat_slider_height+4)));
		SatPanel2.setMinimumSize(new Dimension((sat_slidersize+colrotate_slider_size),(sat_slider_height+4)));		
		
		HeightPanel.add(SatPanel2,HeightConstraints);
		
		HeightConstraints.gridx = 2; HeightConstraints.gridy = 0;
		ContrastPickerBase = new JPanel();
		ContrastPickerBase.setBorder(BorderFactory.createEtchedBorder());
		ContrastPickerBase.setLayout(new GridBagLayout());
		ContrastPickerBase.setBackground(new Color(255,200,200));
		ContrastPickerBase.setPreferredSize(new Dimension(ContrastPickerWidth+4,ContrastPickerHeight+4));
		ContrastPickerBase.setMaximumSize(new Dimension(ContrastPickerWidth+4,ContrastPickerHeight+4));
		ContrastPickerBase.setMinimumSize(new Dimension(ContrastPickerWidth+4,ContrastPickerHeight+4));
		GridBagConstraints ContrastConstraints = new GridBagConstraints();
		ContrastConstraints.insets = new Insets(2,1,1,2);
		ContrastConstraints.gridx = 0; ContrastConstraints.gridy = 0;
		// Contrast picker model sized to the panel, less a 20-pixel title bar.
		Contrast_Picker1 = new Contrastpicker((ContrastPickerWidth-3),(ContrastPickerHeight-3-20));		
		ContrastPickerPanel = new ContrastPickerPaintPanel(this);
		ContrastPickerPanel.addMouseListener(new ContrastPickerMouseAdapter(this));
		
		ContrastPickerPanel.addMouseMotionListener(new ContrastPickerMouseMotionAdapter(this));		
		
		ContrastPickerPanel.setPreferredSize(new Dimension((ContrastPickerWidth-3)-4, (ContrastPickerHeight-3-20)-4));
		ContrastPickerPanel.setMaximumSize(new Dimension((ContrastPickerWidth-3)-4, (ContrastPickerHeight-3-20)-4));
		ContrastPickerPanel.setMinimumSize(new Dimension((ContrastPickerWidth-3)-4, (ContrastPickerHeight-3-20)-4));
		
		JLabel ContrastText = new JLabel("Contrast");
		ContrastText.setFont(new Font("Helvetica", Font.BOLD, 10));
		ContrastValues = new JLabel("(50,50)");
		ContrastValues.setFont(new Font("Helvetica", Font.BOLD, 10));
		JPanel ContrastBar = new JPanel();
		ContrastBar.setLayout(new BoxLayout(ContrastBar,BoxLayout.X_AXIS));
		ContrastBar.setPreferredSize(new Dimension((ContrastPickerWidth-3)-4,20));
		ContrastBar.setMaximumSize(new Dimension((ContrastPickerWidth-3)-4,20));
		ContrastBar.setMinimumSize(new Dimension((ContrastPickerWidth-3)-4,20));
		ContrastBar.setBackground(new Color(255,200,200));
		ContrastBar.add(ContrastText);
		ContrastBar.add(ContrastValues);
		ContrastPickerBase.add(ContrastBar, ContrastConstraints);
		ContrastConstraints.gridy = 1;
		ContrastPickerBase.add(ContrastPickerPanel, ContrastConstraints);
		HeightPanel.add(ContrastPickerBase, HeightConstraints);
		HeightConstraints.gridx = 3; HeightConstraints.gridy = 0;
		BlendPickerBase = new JPanel();
		BlendPickerBase.setBorder(BorderFactory.createEtchedBorder());
		BlendPickerBase.setLayout(new GridBagLayout());
		BlendPickerBase.setBackground(new Color(200,200,255));
		BlendPickerBase.setPreferredSize(new Dimension(blendpickerpickerwidth+4,BlendPickerHeight+4));
		BlendPickerBase.setMaximumSize(new Dimension(blendpickerpickerwidth+4,BlendPickerHeight+4));
		BlendPickerBase.setMinimumSize(new Dimension(blendpickerpickerwidth+4,BlendPickerHeight+4));
		GridBagConstraints BlendConstraints = new GridBagConstraints();
		BlendConstraints.insets = new Insets(2,2,1,2);
		BlendConstraints.gridx = 0; BlendConstraints.gridy = 0;
		// Mix picker model sized to its base panel, less the title bar.
		Blend_Picker1 = new BlendPickerNew((blendpickerpickerwidth-4),(BlendPickerHeight-20),10,10,10);		
		BlendPickerPanel = new BlendPickerPaintPanel(this);
		
		PassedProgressDialog.SetText("Finalising user interface...");
		
		BlendPickerPanel.addMouseListener(new BlendPickerMouseHandler());
		BlendPickerPanel.addMouseMotionListener(new BlendPickerMouseHandler());
		
		BlendPickerPanel.setPreferredSize(new Dimension(blendpickerpickerwidth-4, BlendPickerHeight-3-20-4));
		BlendPickerPanel.setMaximumSize(new Dimension(blendpickerpickerwidth-4, BlendPickerHeight-3-20-4));
		BlendPickerPanel.setMinimumSize(new Dimension(blendpickerpickerwidth-4, BlendPickerHeight-3-20-4));
		
		JLabel BlendText = new JLabel("Mix");
		BlendText.setFont(new Font("Helvetica", Font.BOLD, 10));
		BlendPickerValues = new JLabel("Replace(50,100) ");
		BlendPickerValues.setFont(new Font("Helvetica", Font.BOLD, 10));
		BlendText.setPreferredSize(new Dimension((int)((blendpickerpickerwidth-2)*0.17),20));
		BlendText.setMaximumSize(new Dimension((int)((blendpickerpickerwidth-2)*0.17),20));
		BlendText.setMinimumSize(new Dimension((int)((blendpickerpickerwidth-2)*0.17),20));
		BlendPickerValues.setPreferredSize(new Dimension((int)((blendpickerpickerwidth-2)*0.83),20));
		BlendPickerValues.setMaximumSize(new Dimension((int)((blendpickerpickerwidth-2)*0.83),20));
		BlendPickerValues.setMinimumSize(new Dimension((int)((blendpickerpickerwidth-2)*0.83),20));
		JPanel BlendBar = new JPanel();
		BlendBar.setLayout(new BoxLayout(BlendBar,BoxLayout.X_AXIS));
		BlendBar.setBackground(new Color(200,200,255));
		BlendBar.setPreferredSize(new Dimension(blendpickerpickerwidth-2,20));
		BlendBar.setMaximumSize(new Dimension(blendpickerpickerwidth-2,20));
		BlendBar.setMinimumSize(new Dimension(blendpickerpickerwidth-2,20));
		BlendBar.add(BlendPickerValues);
		BlendBar.add(BlendText);
		BlendConstraints.gridx = 0; BlendConstraints.gridy = 0;
		BlendPickerBase.add(BlendBar, BlendConstraints);
		BlendConstraints.gridy = 1;
		BlendPickerBase.add(BlendPickerPanel, BlendConstraints);		
		HeightPanel.add(BlendPickerBase, HeightConstraints);

		HeightConstraints.gridx = 0; HeightConstraints.gridy = 1; HeightConstraints.gridwidth = 4;
		BrushPickerBase = new JPanel();
		BrushPickerBase.setLayout(new GridBagLayout());
		BrushPickerBase.setBorder(BorderFactory.createEtchedBorder());
		BrushPickerBase.setPreferredSize(new Dimension(pickers_width+4,four_fifth_remaining_top5_height+4));
		BrushPickerBase.setMaximumSize(new Dimension(pickers_width+4,four_fifth_remaining_top5_height+4));
		BrushPickerBase.setMinimumSize(new Dimension(pickers_width+4,four_fifth_remaining_top5_height+4));
		GridBagConstraints BrushBaseConstraints = new GridBagConstraints();
		BrushBaseConstraints.insets = new Insets(1,1,2,1);
		BrushBaseConstraints.gridx = 0; BrushBaseConstraints.gridy = 0;
		
		// The brush picker reports its natural width, which is capped so the brush row fits the
		// palette.
		Brush_Picker1 = new BrushPicker(PassedBrush,pickers_width-12,four_fifth_remaining_top5_height-3,ColourBlender, RootFolder,FitViewScale);
		int width_of_brushpicker = Brush_Picker1.WidthOfBrushPicker();
		BrushPickerPanel = new BrushPickerPaintPanel(this);
		BrushPickerPanel.addMouseListener(new BrushPickerMouseAdapter(this));		
		if(width_of_brushpicker>(pickers_width-2)){
			width_of_brushpicker = pickers_width-2;
		}
		BrushPickerPanel.setPreferredSize(new Dimension(width_of_brushpicker+12, four_fifth_remaining_top5_height));
		BrushPickerPanel.setMaximumSize(new Dimension(width_of_brushpicker+12, four_fifth_remaining_top5_height));
		BrushPickerPanel.setMinimumSize(new Dimension(width_of_brushpicker+12, four_fifth_remaining_top5_height));		
		BrushPickerBase.add(BrushPickerPanel, BrushBaseConstraints);			
		try {
			ApplicationContainer.safeAddComponent(BrushPickerBase,HeightPanel, HeightConstraints);
		} catch(Exception e){
			e.printStackTrace();
		}		
		// Starts with fill options disabled, the brush tool selected and its handler attached, and
		// the cursor taken from the brush picker's default choice.
		similarAction.setEnabled(false);
		growAction.setEnabled(false);
		PaintButton.setSelected(true);
		PaintActionPerformed();
		CurrentBrushCursor = Brush_Picker1.BrushLeftMousePressed(2,2);
		WorkingPanel.setCursor(CurrentBrushCursor);
	}

	/**
	 * Works out the scale that fits the working image into the view and
	 * builds the scaled view buffer.
	 */
	private void buildViewBuffers(){
		FullViewScale = new ScaleRatio();
		int WorkingImageWidth = WorkingImage.getWidth();
		int WorkingImageHeight = WorkingImage.getHeight();
		Insets ViewInsets = CurrentViewPanel.getInsets();
		// Space inside the scroll pane's insets that an unscrolled image may use.
		int MaxViewWidth = CurrentViewPanel.getWidth()-ViewInsets.left-ViewInsets.right;
		int MaxViewHeight = CurrentViewPanel.getHeight()-ViewInsets.bottom-ViewInsets.top;
		if((WorkingImageWidth>MaxViewWidth)||(WorkingImageHeight>MaxViewHeight)){
			double TestScaleFactor;
			double StartTime;
			int TestWidth;
			int TestHeight;
			// Wide images shrink the target width one pixel at a time until the scaled height also
			// fits. For a 2000 by 1500 image in 800 by 500, this stops at width 667, scale 0.3335,
			// height 500.
			if(WorkingImageWidth>=WorkingImageHeight){
				StartTime = System.currentTimeMillis();
				do {
					TestWidth = MaxViewWidth--;
					TestScaleFactor = (double)TestWidth/(double)WorkingImageWidth;
					TestWidth = (int)(WorkingImageWidth*TestScaleFactor);
					TestHeight = (int)(WorkingImageHeight*TestScaleFactor);
				}while(TestHeight>MaxViewHeight);
				System.out.println("Time = "+(System.currentTimeMillis()-StartTime));
				FitViewScale = new ScaleRatio(TestScaleFactor);
			} else{
				// Tall images do the same with the target height until the scaled width fits.
				do {
					TestHeight = MaxViewHeight--;
					TestScaleFactor = (double)TestHeight/(double)WorkingImageHeight;
					TestWidth = (int)(WorkingImageWidth*TestScaleFactor);
					TestHeight = (int)(WorkingImageHeight*TestScaleFactor);
				}while(TestWidth>MaxViewWidth);
				FitViewScale = new ScaleRatio(TestScaleFactor);
			}
			// Builds the scaled copy that fit-to-view shows.
			ViewImageBuffer = FitViewScale.BuildScaledView(new Point2D.Double((double)WorkingImageWidth,(double)WorkingImageHeight), WorkingImage);			
		} else {
			// Images that already fit use an identity scale and the working image itself.
			// ActionZoom then treats fit and 1:1 as the same view.
			FitViewScale = new ScaleRatio();
			ViewImageBuffer = WorkingImage;
		}		
	}
	
	/**
	 * Makes an image the blend source. It enables the clone, flip, contrast and palette controls
	 * and, when a default blend code is attached, applies its contrast and mix settings. It then
	 * reapplies flip, inverse or hue rotation, re-blends the canvas and closes the progress
	 * dialog.
	 */
	public void setImageSource(URL ImageSource, String BlendCodeValue, String ActionBlendCode, JProgressDialog PassedProgressDialog){		
		cloneAction.setEnabled(true);
		fillCloneAction.setEnabled(true);		
		ActiveBlendSource.setSource(ImageSource, BlendCodeValue, ActionBlendCode);
		ColorRotatePanel.setEnabled(true);
		inverseAction.setEnabled(true);
		flipAction.setEnabled(true);
		flipVAction.setEnabled(true);
		SaturationPanel.setEnabled(true);
		ContrastPickerPanel.setEnabled(true);
		Contrast_Picker1.setEnabled(true);
		colRotate.setEnabled(true);
		satSlider.setEnabled(true);
		System.out.println("CHECKING FOR DEFAULT BLEND");
		// A default blend code has the form "-x<n>y<n>x<n>y<n>".
		if(ActionBlendCode.indexOf("-")>=0){
			// Parsing example for "-x30y70x50y100": the part up to the last 'x' is "x30y70" and
			// the rest is "x50y100", giving 30, 70, 50 and 100. A code missing the letters or
			// digits throws from substring or parseInt, and this method does not catch it.
			String BlendCodeTest = ActionBlendCode.substring(ActionBlendCode.indexOf("-"));
			System.out.println("BC = "+BlendCodeTest);
			String BlendPart = BlendCodeTest.substring(1, BlendCodeTest.lastIndexOf("x"));
			String ContrastPart = BlendCodeTest.substring(BlendCodeTest.lastIndexOf("x"));
			System.out.println("B = "+BlendPart+" C = "+ContrastPart);
			String BlendXString = BlendPart.substring(1, BlendPart.lastIndexOf("y"));
			String BlendYString = BlendPart.substring(BlendPart.lastIndexOf("y")+1);
			String ContrastXString = ContrastPart.substring(1, ContrastPart.lastIndexOf("y"));
			String ContrastYString = ContrastPart.substring(ContrastPart.lastIndexOf("y")+1);
			System.out.println("BX = "+BlendXString+" BY = "+BlendYString+" CX = "+ContrastXString+" CY = "+ContrastYString);
			// The first pair goes to the contrast picker: x 30 becomes 30/50 = 0.6, any x of 96 or
			// more becomes -1, and y 70 becomes 100 - 70 = 30. The second pair goes to the mix
			// picker through convertEAtoXY.
			double ContrastXTest = (Integer.parseInt(BlendXString));
			if(ContrastXTest>=96){
				ContrastXTest = -1;
			} else{
				ContrastXTest = (ContrastXTest/50);
			}
			int ContrastYTest = 100-(Integer.parseInt(BlendYString));
			int BlendXTest = Integer.parseInt(ContrastXString);
			int BlendYTest = Integer.parseInt(ContrastYString);
			Blend_Picker1.convertEAtoXY(BlendXTest, BlendYTest);
			// As elsewhere, the picker's y value becomes currentx and its x value currenty.
			currentx = Blend_Picker1.getCurrenty();
			currenty = Blend_Picker1.getCurrentx();
			BlendPickerValues.setText((Blend_Picker1.getSelectedSlider())+new String("(")+new Integer(currenty).toString()+","+new Integer(currentx).toString()+") ");
			BlendPickerPanel.repaint();
			BlendPickerBase.repaint();
			Contrast_Picker1.setCurrentPos(ContrastXTest, ContrastYTest);
			ContrastX = Contrast_Picker1.getCurrentx();
			ContrastY = Contrast_Picker1.getCurrenty();
			ActiveBlendSource.setContrasts(ContrastX,ContrastY);
			if(ContrastX!=-1){
				// The label reverses the conversion, so 0.6 shows as 30 and a stored y of 30 shows
				// as 70. The -1 setting shows as 96.
				ContrastValues.setText(new String("(")+(new Integer((int)(ContrastX*50)).toString())+","+(new Integer(100-(int)ContrastY).toString())+")");
			} else{
				ContrastValues.setText(new String("(")+(new Integer(96).toString())+","+(new Integer(100-(int)ContrastY).toString())+")");
			}				
			// The view re-blend and contrast update run after their timer delays.
			ViewUpdateTimer.restart();
			ContrastTimer.start();			
			ContrastPickerPanel.repaint();
		} else {
			System.out.println("NO DEFAULT BLEND");
		}		
		Contrast_Picker1.repaint();
		ColorRotatePanel.repaint();
		SaturationPanel.repaint();
		ContrastPickerPanel.repaint();
		// Carries flip and inverse states over to the new source. Without inverse, the hue
		// rotation is applied instead.
		if(ActiveBlendSource.getFlipOn()){
			ActiveBlendSource.UpdateFlip();
		}
		if(ActiveBlendSource.getInverseOn()){
			ActiveBlendSource.UpdateInverse();
		}else{
			ActiveBlendSource.ColourRotate();
		}
		BlendChanged(currentx,currenty);
		PassedProgressDialog.dispose();		
	}
	
	/**
	 * Starts a session with a white colour source, colour-only controls and empty history lists.
	 * Handlers and actions that use ActiveUser or ActiveAccept must not run before this. With
	 * ErrorFlag set, the white source is blended over every pixel and committed at once.
	 */
	public void StartNewUser(boolean ErrorFlag){	
		cloneAction.setEnabled(false);
		fillCloneAction.setEnabled(false);
		ActiveBlendSource.setSource(Color.white);
		ColorRotatePanel.setEnabled(true);
		SaturationPanel.setEnabled(true);
		ContrastPickerPanel.setEnabled(false);
		Contrast_Picker1.setEnabled(false);
		colRotate.setEnabled(true);
		satSlider.setEnabled(true);		
		ActiveUser = new ArrayList();
		ActiveAccept = new ArrayList();
		if(ErrorFlag){
			ActionAll();
			ActionAccept();
		}
		CurrentPickerPanel.repaint();
		CurrentViewPanel.repaint();
		WorkingPanel.setCursor(CurrentBrushCursor);		
	}
	
	/**
	 * Blends the source over the whole canvas. Every pixel's byte offset is listed (0, 3, 6, ...),
	 * so a 4 by 2 image lists 8 offsets, 0 to 21, the canvas is re-blended, and only then is the
	 * mask set to full coverage everywhere. Later mask scans then keep the whole canvas listed. A
	 * type-0 action is recorded for the history.
	 */
	public void ActionAll(){
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);		
		int TestIndex = 0;
		int IndicesIndex = 0;
		while(TestIndex<WorkingImageByteArray.length){
			IndicesList[IndicesIndex] = TestIndex;
			TestIndex += 3;
			IndicesIndex++;		
		}
		// All slots are used because the list has exactly one slot per pixel.
		UsedIndices = IndicesList.length;
		BlendChanged(currentx,currenty);		
		for(int y = 0; y<WorkingImage.getHeight(); y++){
        	for(int x = 0; x<WorkingImage.getWidth(); x++){        		
        		AreaMaskByteArray[(y*WorkingImage.getWidth())+x] = (byte)127;
        	}
		}
		ActiveAccept.add(new BlendAction(0));
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Shows a grey preview without keeping it as pending work. It lists every pixel, pushes a
	 * type-4 action so BlendChanged greys the working bytes in place, then removes the action and
	 * restores the saved list and count.
	 */
	public void ActionGrey(){
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		int TempIndicesList[] = new int[IndicesList.length];
		int TempUsedIndices = UsedIndices;
		System.arraycopy(IndicesList, 0, TempIndicesList, 0, TempIndicesList.length);		
		int TestIndex = 0;
		int IndicesIndex = 0;
		while(TestIndex<WorkingImageByteArray.length){
			IndicesList[IndicesIndex] = TestIndex;
			TestIndex += 3;
			IndicesIndex++;		
		}
		ActiveAccept.add(new BlendAction(4));
		UsedIndices = IndicesList.length;
		BlendChanged(currentx,currenty);
		ActiveAccept.remove(ActiveAccept.size()-1);	
		System.arraycopy(TempIndicesList, 0, IndicesList, 0, TempIndicesList.length);
		UsedIndices = TempUsedIndices;		
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Same as ActionAll but with the mix values given. setBackground passes (100, 50), the
	 * starting values.
	 */
	public void ActionAll(int topLeftX, int topLeftY){
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);
		int TestIndex = 0;		
		int IndicesIndex = 0;
		while(TestIndex<WorkingImageByteArray.length){
			IndicesList[IndicesIndex] = TestIndex;
			TestIndex += 3;
			IndicesIndex++;
		}
		UsedIndices = IndicesList.length;
		BlendChanged(topLeftX,topLeftY);	
		for(int y = 0; y<WorkingImage.getHeight(); y++){
        	for(int x = 0; x<WorkingImage.getWidth(); x++){        		
        		AreaMaskByteArray[(y*WorkingImage.getWidth())+x] = (byte)127;
        	}
		}
		ActiveAccept.add(new BlendAction(0));
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Undoes the latest step while work is pending. For a fill, the last seed is adjusted: a grown
	 * seed loses 5 from its threshold and returns to normal style, a similar pass clears the
	 * Similar toggle, and a plain seed is removed. The working bytes are then reset from the
	 * buffer and the mask from its snapshot, both lists are rebuilt from the mask, and the canvas
	 * is re-blended. The action itself stays in ActiveAccept.
	 */
	public void ActionUndo(){
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if(ActiveAccept.size()>0){
			switch(((BlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getType()){					
				case 1://flood fill
					((FloodFillBlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getSeedList(StartSeedList);					
					int SeedIndex = StartSeedList.size()-1;
					if(SeedIndex>=0){
						StartSeed StartBuf = (StartSeed)StartSeedList.get(SeedIndex);
						if(StartBuf.getStyle()=='g'){
							// The 5 matches the default GrowThresholdValue that a grow added.
							StartBuf.setFloodFillThreshold(StartBuf.getFloodFillThreshold()-5);
							StartBuf.setStyle('n');
						} else if(StartBuf.getStyle()=='s'){
							SimilarButton.setSelected(false);
						} else {
							StartSeedList.remove(SeedIndex);
							System.out.println("remove seed");
						}					
					}									
					break;
				default:
					break;				
			}
			// The whole-canvas tool is dropped in favour of the brush, with its handler and
			// cursor.
			if(AllButton.isSelected()){
				PaintButton.setSelected(true);
				ToolText.setText("Brush");
				PaintActionPerformed();
				WorkingPanel.setCursor(CurrentBrushCursor);
			}
			// Resetting the working bytes before re-blending means only the pixels still in the
			// restored mask end up blended.
			System.arraycopy(WorkingImageBufferByteArray, 0, WorkingImageByteArray, 0, WorkingImageBufferByteArray.length);
			System.arraycopy(UndoMaskByteArray, 0, AreaMaskByteArray, 0, UndoMaskByteArray.length);
			UsedIndices = 0;			
        	UsedBlurredIndices = 0;        	
        	byte Current = 0;
        	for(int y = 0; y<WorkingImage.getHeight(); y++){
            	for(int x = 0; x<WorkingImage.getWidth(); x++){
            		Current = AreaMaskByteArray[(y*WorkingImage.getWidth())+x];
            		if(Current > (byte)0){
            			if(Current == (byte)127){
                			IndicesList[UsedIndices++] = (y*RowBytes)+(x*ColBytes);
                		}else{
                			BlurredIndicesList[UsedBlurredIndices] = ((y*RowBytes)+(x*ColBytes));
                			BlurredIndicesListCoeffs[UsedBlurredIndices] = (float)((float)Current/127.0);
                			UsedBlurredIndices++;
                		}
            		}
            	}
        	}			
			BlendChanged(currentx,currenty);						
		}				
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
	}
	
	public void ActionFloodFill(){		
	}
	
	/**
	 * Drops pending actions and hands the working image to the container to keep.
	 */
	public void ActionKeep(){
		ActiveAccept.clear();
		ApplicationContainer.KeepImage(WorkingImage, null);
	}
	
	public void ActionSaveCanvas(){		
		((PhotoArtMasterBlender)ApplicationContainer).SaveCanvas(WorkingImage);
	}
	
	public void ActionSaveProject(){		
		((PhotoArtMasterBlender)ApplicationContainer).SaveProject(WorkingImage);
	}
	
	/**
	 * Closes through the container and maps the editor's shortcuts to "none". buildActions
	 * registers no action under that key, so those keys then do nothing.
	 */
	public void ActionClose(){
		ActiveAccept.clear();
		ApplicationContainer.Close(WorkingImage, null);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl A"), "none");		
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl T"), "none");		
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl B"), "none");		
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl F"), "none");		
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "none");		
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Z"), "none");		
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl K"), "none");		
	}
	
	/**
	 * Blends the current source over the whole canvas at the starting mix values, commits it and
	 * redraws.
	 */
	public void setBackground(){
		ActionAll(100,50);
		ActionAccept();
		WorkingView.updateView();
	}
	
	/**
	 * Commits pending work. The buffer and mask from before the commit are kept for reset, and the
	 * working bytes become the new buffer, so later blend changes affect only newer edits. Lists
	 * and masks are cleared, and the pending list joins the history. Unless a clone, fill or
	 * colour-pick tool is selected, the brush is reselected when anything was pending.
	 */
	public void ActionAccept(){
		// This reset copy is the buffer from before the commit.
		System.arraycopy(WorkingImageBufferByteArray, 0, WorkingImageResetByteArray, 0, WorkingImageBufferByteArray.length);
		System.arraycopy(AreaMaskByteArray, 0, ResetMaskByteArray, 0, AreaMaskByteArray.length);
		ResetUsedIndices = UsedIndices;
		ResetUsedBlurredIndices = UsedBlurredIndices;		
		ResetCount = 0;
		redoAction.setEnabled(false);
		// From here on, every blend is computed from the just-committed pixels.
		System.arraycopy(WorkingImageByteArray, 0, WorkingImageBufferByteArray, 0, WorkingImageByteArray.length);
		UsedIndices = 0;
		UsedBlurredIndices = 0;		
		ResetMasks();
		if((ActiveAccept.size()>=1)&&(!CloneButton.isSelected())&&(!FillCloneButton.isSelected())&&(!FloodFillButton.isSelected())&&(!dropperButton.isSelected())){
			PaintButton.setSelected(true);
			ToolText.setText("Brush");
			PaintActionPerformed();			
		}			
		// The history keeps the list object itself, and a new list takes its place for later
		// actions.
		ActiveUser.add(ActiveAccept);
		ActiveAccept = new ArrayList();
		undoAction.setEnabled(false);		
	}
	
	/**
	 * The commit that Overlay Canvas makes before it applies the source. Like ActionAccept it keeps
	 * the buffer from before the commit for reset, but it leaves the tool selection unchanged.
	 */
	public void ImplicitActionAccept(){
		System.arraycopy(WorkingImageBufferByteArray, 0, WorkingImageResetByteArray, 0, WorkingImageBufferByteArray.length);
		System.arraycopy(AreaMaskByteArray, 0, ResetMaskByteArray, 0, AreaMaskByteArray.length);
		ResetUsedIndices = UsedIndices;
		ResetUsedBlurredIndices = UsedBlurredIndices;		
		ResetCount = 0;
		redoAction.setEnabled(false);
		System.arraycopy(WorkingImageByteArray, 0, WorkingImageBufferByteArray, 0, WorkingImageByteArray.length);
		UsedIndices = 0;
		UsedBlurredIndices = 0;		
		ResetMasks();
		ActiveUser.add(ActiveAccept);
		ActiveAccept = new ArrayList();
		undoAction.setEnabled(false);
	}
	
	/**
	 * Attaches the brush handler to the canvas in place of whichever handler was attached, then
	 * lets the fill and picker checks set cursors and controls for the selected toggle.
	 */
	public void PaintActionPerformed(){
		if(ActiveMouseInputListener != null){
			WorkingPanel.removeMouseListener(ActiveMouseInputListener);
			WorkingPanel.removeMouseMotionListener(ActiveMouseInputListener);
		}
		ActiveMouseInputListener = PaintingMouseListener;
		WorkingPanel.addMouseListener(ActiveMouseInputListener);
		WorkingPanel.addMouseMotionListener(ActiveMouseInputListener);		
		FloodFillActionPerformed();
		DropperPickerActionPerformed();
	}
	
	public void changeAction(){
		
	}
	
	/**
	 * Re-blends every listed pixel with the given mix values and redraws. A pending grey action
	 * greys the working bytes in place. Otherwise the single-pixel operation is set to currenty,
	 * so later dabs match, and the partial-coverage list is blended before the full list. Both
	 * calls are given the committed buffer and the working bytes, and the image source also gets
	 * the clone offset. Pixels in neither list are left as they are.
	 */
	public void BlendChanged(int PassedCurrentx, int PassedCurrenty){				
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		currentx = PassedCurrentx;
		currenty = PassedCurrenty;				
		if((ActiveAccept.size()>0)&&(((BlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getType()==4)){				
			blendColour.applyGreyAll(WorkingImageByteArray, WorkingImageByteArray);
		} else {
			switch(ActiveBlendSource.getType()){
				case 0:
					ImageBlender.setSinglePixelImageBlendOp(currenty);
					blendImage.applyAllBlurred(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, currentx, currenty, BlurredIndicesList, UsedBlurredIndices, BlurredIndicesListCoeffs, offset);					
					blendImage.applyAll(ActiveBlendSource.getActiveImageSource(), WorkingImageBufferByteArray, WorkingImageByteArray, currentx, currenty, IndicesList, UsedIndices, offset);
					break;
				case 1:
					ColourBlender.setSinglePixelColourBlendOp(currenty);
					blendColour.applyAllBlurred(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, currentx, currenty, BlurredIndicesList, UsedBlurredIndices, BlurredIndicesListCoeffs);					
					blendColour.applyAll(ActiveBlendSource.getActiveColourSource(), WorkingImageBufferByteArray, WorkingImageByteArray, currentx, currenty, IndicesList, UsedIndices);
					break;
				default:
					break;
			}
		}
		// The whole view is redrawn, not just the changed area.
		CurrentPickerPanel.repaint();
		WorkingView.updateView();		
		ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
	}		
	
	/**
	 * Shows the dropper cursor while the colour picker is selected, or the default cursor when
	 * neither the picker nor fill is selected. It does nothing while the frame shows a wait
	 * cursor, so a running operation's cursor is left in place.
	 */
	public void DropperPickerActionPerformed(){
		if(dropperButton.isSelected()){
			if(ApplicationContainer.getParentFrame().getCursor().getType()!=Cursor.WAIT_CURSOR){
				WorkingPanel.setCursor(ColourCursor);
				ActiveBlendSource.setCursorInPanel(ColourCursor);
			}			
		} else if(!FloodFillButton.isSelected()){
			if(ApplicationContainer.getParentFrame().getCursor().getType()!=Cursor.WAIT_CURSOR){
				ActiveBlendSource.setCursorInPanel(new Cursor(Cursor.DEFAULT_CURSOR));
				WorkingPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}			
		}
	}
	
	/**
	 * With fill or fill-clone selected, it shows the fill cursor and enables grow, shrink and the
	 * tolerance controls, with Similar only outside clone mode. With neither fill nor the picker
	 * selected, it disables them. Either way the Similar toggle is cleared.
	 */
	public void FloodFillActionPerformed(){
		if((FloodFillButton.isSelected())||(FillCloneButton.isSelected())){
			SimilarButton.setSelected(false);
			if(ApplicationContainer.getParentFrame().getCursor().getType()!=Cursor.WAIT_CURSOR){
				WorkingPanel.setCursor(FloodCursor);
			}			
			if(!UseOffset){				
				similarAction.setEnabled(true);
			} else {
				similarAction.setEnabled(false);
			}
			growAction.setEnabled(true);
			unGrowAction.setEnabled(true);						
			ThresholdSlider.setEnabled(true);
			ThresholdValue.setEnabled(true);
		} else if(!dropperButton.isSelected()){
			SimilarButton.setSelected(false);
			if(ApplicationContainer.getParentFrame().getCursor().getType()!=Cursor.WAIT_CURSOR){
				WorkingPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}			
			ThresholdSlider.setEnabled(false);
			ThresholdValue.setEnabled(false);
			similarAction.setEnabled(false);
			growAction.setEnabled(false);
			unGrowAction.setEnabled(false);			
		}
	}
	
	/**
	 * With Similar switched on and enabled, it saves the mask for undo and, when the last pending
	 * action is a fill, runs the similar pass for every seed with the source's blender. It then
	 * re-blends. Switching it off re-runs the last seed alone through runGrow with no change of
	 * threshold.
	 */
	public void SimilarActionPerformed(){
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if(SimilarButton.isSelected()){		
			if(SimilarButton.isEnabled()){
				System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);			
				if((ActiveAccept.size()>0)&&(((BlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getType()==1)){				
					((FloodFillBlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getSeedList(StartSeedList);								
					if(ActiveBlendSource.getType()==0){					
						UsedIndices = FloodFillImage.runSimilar(WorkingImageBufferByteArray,UsedIndices,StartSeedList,AreaMaskByteArray,IndicesList,ActiveBlendSource.getActiveImageSource(),WorkingImageByteArray,WorkingImageBuffer.getWidth(),WorkingImageBuffer.getHeight(),currentx,currenty,0);
					}
					else {					
						UsedIndices = FloodFillColour.runSimilar(WorkingImageBufferByteArray,UsedIndices,StartSeedList,AreaMaskByteArray,IndicesList,ActiveBlendSource.getActiveColourSource(),WorkingImageByteArray,WorkingImageBuffer.getWidth(),WorkingImageBuffer.getHeight(),currentx,currenty,0);
					}								
				}								
				BlendChanged(currentx,currenty);
			}
		}else{
			runGrow(StartSeedList, 0);
		}
		ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));			
	}
		
	/**
	 * Raises the fill tolerance by GrowThresholdValue and re-runs the last seed when the last
	 * pending action is a fill. Setting the slider also fires its listener, which writes the new
	 * value into the last seed. When Similar is on, the similar pass runs again on the grown fill.
	 */
	public void GrowActionPerformed(){
		if(GrowButton.isEnabled()){
			if((ActiveAccept.size()>0)&&(((BlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getType()==1)){
				((FloodFillBlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getSeedList(StartSeedList);
				ThresholdValue.setText(new Integer(ThresholdSlider.getValue()+GrowThresholdValue).toString());
				FloodFillThreshold = ThresholdSlider.getValue()+GrowThresholdValue;
				ThresholdSlider.setValue(FloodFillThreshold);
				// When the new slider value is above 250, the slider and label are set to the
				// maximum, 255.
				if((ThresholdSlider.getValue()+GrowThresholdValue)>255){				
					ThresholdSlider.setValue(255);
					ThresholdValue.setText(new Integer(ThresholdSlider.getValue()).toString());
				}
				runGrow(StartSeedList, GrowThresholdValue);
				ThresholdValue.repaint();
				if(SimilarButton.isSelected()){
					SimilarActionPerformed();
				}
			}
		}
	}
	
	/**
	 * Lowers the fill tolerance by GrowThresholdValue and re-runs the last seed with the negative
	 * step, setting the slider and label to 1 when the value reaches 1 or less. When Similar is
	 * on, the similar pass runs again afterwards.
	 */
	public void UnGrowActionPerformed(){
		if(UnGrowButton.isEnabled()){
			if((ActiveAccept.size()>0)&&(((BlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getType()==1)){
				((FloodFillBlendAction)ActiveAccept.get(ActiveAccept.size()-1)).getSeedList(StartSeedList);
				ThresholdValue.setText(new Integer(ThresholdSlider.getValue()-GrowThresholdValue).toString());
				FloodFillThreshold = ThresholdSlider.getValue()-GrowThresholdValue;
				ThresholdSlider.setValue(FloodFillThreshold);				
				if(FloodFillThreshold<=1){				
					ThresholdSlider.setValue(1);
					ThresholdValue.setText(new Integer(ThresholdSlider.getValue()).toString());
				}
				runGrow(StartSeedList, -GrowThresholdValue);
				ThresholdValue.repaint();
				if(SimilarButton.isSelected()){
					SimilarActionPerformed();
				}
			}
		}
	}
	
	/**
	 * Returns each palette control to its neutral setting, but only where the control is enabled
	 * and accepts a click at its centre. Contrast goes to (1, 50), shown as (50, 50), saturation
	 * to 50 and hue rotation to 0. Flip and inverse are turned off by calling their toggles again.
	 * The canvas is then re-blended.
	 */
	public void ResetContrasts(){
		if(ContrastPickerPanel.isEnabled()&&Contrast_Picker1.CPLeftMousePressed((int)((ContrastPickerWidth-4)/2.0), (int)((ContrastPickerHeight-4-20)/2.0))){
			ContrastX = 1;
			ContrastY = 50;
			ActiveBlendSource.setContrasts(ContrastX,ContrastY);
			ContrastValues.setText(new String("(")+(new Integer((int)(ContrastX*50)).toString())+","+(new Integer(100-(int)ContrastY).toString())+")");
			ViewUpdateTimer.restart();
			ContrastTimer.start();			
			ContrastPickerPanel.repaint();
		}
		if(satSlider.isEnabled()&&satSlider.clickSlider(1, (int)((double)SaturationPanel.getHeight()/2.0))){
			ActiveBlendSource.setSaturation(50);
			ViewUpdateTimer.restart();
			SatTimer.start();
		}
		if(colRotate.isEnabled()&&colRotate.clickSlider(1, (int)((double)ColorRotatePanel.getHeight()/2.0))){
			ActiveBlendSource.setRotationHue(0);
			ViewUpdateTimer.restart();
			RotateTimer.start();
		}
		// Flip and inverse are toggles on the source, so they are switched off by toggling them
		// once more and updating.
		if(flipButton.isSelected()){			
			flipButton.setSelected(false);
			ActiveBlendSource.flipinverseOn();
			ActiveBlendSource.UpdateFlip();
			ViewUpdateTimer.start();
		}
		if(flipVButton.isSelected()){			
			flipVButton.setSelected(false);
			ActiveBlendSource.flipinverseOnV();
			ActiveBlendSource.UpdateFlip();
			ViewUpdateTimer.start();
		}
		if(inverseButton.isSelected()){			
			inverseButton.setSelected(false);
			ActiveBlendSource.InvertinverseOn();
			ActiveBlendSource.UpdateInverse();
			ViewUpdateTimer.start();
		}
		SaturationPanel.repaint();
		ColorRotatePanel.repaint();
		BlendChanged(currentx,currenty);		
	}
	
	/**
	 * Clears the offset and coverage masks and copies the cleared coverage into the undo and flood
	 * masks, so no pending or undoable area remains after a commit.
	 */
	public void ResetMasks(){
		for(int y = 0; y<WorkingImage.getHeight(); y++){
			for(int x = 0; x<WorkingImage.getWidth(); x++){				
				OffsetMaskShortArray[(y*WorkingImage.getWidth())+x] = 0;								
			}
		}
		for(int y = 0; y<WorkingImage.getHeight(); y++){
        	for(int x = 0; x<WorkingImage.getWidth(); x++){        		
        		AreaMaskByteArray[(y*WorkingImage.getWidth())+x] = 0;
        	}
		}
		System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);
		System.arraycopy(AreaMaskByteArray, 0, FloodMaskByteArray, 0, AreaMaskByteArray.length);
	}
	
	/**
	 * Re-runs the last flood fill seed with its threshold changed by GrowValue.
	 */
	public void runGrow(ArrayList StartSeeds, int GrowValue){
		ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Without seeds there is nothing to re-run, but the cursor is still restored.
		int j = StartSeeds.size()-1;
		if(j<0){
			ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// Saves the current mask for undo, then goes back to the mask from before the last fill.
		System.arraycopy(AreaMaskByteArray, 0, UndoMaskByteArray, 0, AreaMaskByteArray.length);
		System.arraycopy(FloodMaskByteArray, 0, AreaMaskByteArray, 0, AreaMaskByteArray.length);
		UsedIndices = 0;
		// Lists only fully covered pixels of the restored mask. Together with the buffer copy and
		// BlendChanged below, this redraws the canvas without the last fill.
		for(int y = 0; y<WorkingImage.getHeight(); y++){
        	for(int x = 0; x<WorkingImage.getWidth(); x++){
        		if(AreaMaskByteArray[(y*WorkingImage.getWidth())+x]==(byte)127){
        			IndicesList[UsedIndices++] = (y*RowBytes)+(x*ColBytes);
        		}
        	}
		}
		System.arraycopy(WorkingImageBufferByteArray, 0, WorkingImageByteArray, 0, WorkingImageByteArray.length);
		BlendChanged(currentx,currenty);
		UsedIndices = 0;		
		for(int y = 0; y<WorkingImage.getHeight(); y++){
        	for(int x = 0; x<WorkingImage.getWidth(); x++){
        		if(AreaMaskByteArray[(y*WorkingImage.getWidth())+x]==(byte)127){
        			IndicesList[UsedIndices++] = (y*RowBytes)+(x*ColBytes);
        		}
        	}
		}		
		// The seed is marked as grown, so a later undo subtracts the step instead of dropping the
		// seed.
		StartSeed StartBuf = (StartSeed)StartSeeds.get(j);		
		StartBuf.setStyle('g');
		// New threshold for the seed. A seed at 10 grown by 5 gets 15, and a shrink by 5 gets 5.
		int LocalThreshold = GrowValue+StartBuf.getFloodFillThreshold();					
		if(ActiveBlendSource.getType()==0){
			// Image sources re-fill from the seed, through the clone offset in clone mode, using
			// FloodFillThreshold. Colour sources re-fill with the new threshold. The fill appends
			// to the list rebuilt just above.
			if(UseOffset){				
				System.out.println("clone offset - clone");
				UsedIndices = FloodFillImage.floodFillClone(offsetx, offsety, StartBuf.getX(), StartBuf.getY(), WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
			} else {
				UsedIndices = FloodFillImage.floodFill(StartBuf.getX(), StartBuf.getY(), WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), FloodFillThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);
			}			
			StartBuf.setStyle('g');
			StartBuf.setFloodFillThreshold(LocalThreshold);
		} else {
			UsedIndices = FloodFillColour.floodFill(StartBuf.getX(), StartBuf.getY(), WorkingImageBufferByteArray, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), LocalThreshold, currentx, currenty, AreaMaskByteArray, UsedIndices, IndicesList);			
			StartBuf.setFloodFillThreshold(LocalThreshold);	
			StartBuf.setStyle('g');
		}		
		BlendChanged(currentx,currenty);
		ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));			
	}

	/**
	 * Switches between fit-to-view and 1:1. With ZoomFit set, an image that already fits disables
	 * the fit button and forces 1:1, and otherwise the fit view is shown. Without it, the view
	 * follows whichever scale toggle is selected. Each switch also swaps in the brush cursor for
	 * the new scale.
	 */
	public void ActionZoom(boolean ZoomFit){		
		if(ZoomFit){
			if(FitViewScale.IdentityRatioKey==0){
				ScaleFitButton.setEnabled(false);
				ActualSizeButton.setSelected(true);
				ActualSizeButton.setEnabled(false);
				ScaleText.setText("Zoom 1:1");
			} else {
				ScaleFitButton.setSelected(true);
				WorkingView.SetView(ViewImageBuffer, FitViewScale);
				ScaleText.setText("Fit to View");
				CurrentBrushCursor = Brush_Picker1.setFitViewButtonUp(true);	
			}			
		} else {
			if(ScaleFitButton.isSelected()){
				WorkingView.SetView(ViewImageBuffer, FitViewScale);
				CurrentBrushCursor = Brush_Picker1.setFitViewButtonUp(true);	
				ScaleText.setText("Fit to View");
			} else {
				WorkingView.SetView(WorkingImage, FullViewScale);
				CurrentBrushCursor = Brush_Picker1.setFitViewButtonUp(false);				
				ScaleText.setText("Zoom 1:1");
			}
		}
		
	}
	
	/**
	 * Creates every action and button, the status labels, the keyboard bindings and the File and
	 * Help menu items. The constructor calls it before it adds any button or label, and a failure
	 * here is caught there.
	 */
	public void buildActions(JComponent PassedComponent) throws Exception {
		contrastResetAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/contrast-reset",PassedComponent,"Reset All Palette Tools"){
			public void launchAction(){
				ResetContrasts();
			}	
		};
		ContrastResetButton = PhotoArtMasterToolBtn.createButton(contrastResetAction);
		
		allAction = new ApplyAllAction(this, RootFolder,"/Icons/all",PassedComponent,"Overlay Canvas Using Mixers");
		AllButton = PhotoArtMasterToolToggleBtn.createButton(allAction);
		// Each tool toggle's key listener records whether Shift is held while it has focus.
		AllButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});
		
		greyAction = new GreyAction(this, RootFolder,"/Icons/grey",PassedComponent,"Convert Canvas To Greyscale");		
		GreyButton = PhotoArtMasterToolToggleBtn.createButton(greyAction);
		GreyButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});		
		
		paintAction = new BrushAction(this, RootFolder,"/Icons/paintbrush",PassedComponent,"Brush");
				
		PaintButton = PhotoArtMasterToolToggleBtn.createButton(paintAction);
		PaintButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});
		
		paintUndoAction = new EraserAction(this, RootFolder,"/Icons/paintUndobrush",PassedComponent,"Erase using brush or Ctrl+Brush");
				
		PaintUndoButton = PhotoArtMasterToolToggleBtn.createButton(paintUndoAction);
		PaintUndoButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});
		
		floodFillAction = new FillAction(this, RootFolder,"/Icons/flood fill",PassedComponent,"Fill");		
		FloodFillButton = PhotoArtMasterToolToggleBtn.createButton(floodFillAction);		
		FloodFillButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});
		
		dropperAction = new ColourPickerAction(this, RootFolder,"/Icons/picker",PassedComponent,"Colour Picker");
		
		dropperButton = PhotoArtMasterToolToggleBtn.createButton(dropperAction);
		
		cloneAction = new BrushCloneAction(this, RootFolder,"/Icons/offset",PassedComponent,"Brush Clone");
				
		CloneButton = PhotoArtMasterToolToggleBtn.createButton(cloneAction);
		CloneButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});
		
		fillCloneAction = new FillCloneAction(this, RootFolder,"/Icons/foffset",PassedComponent,"Fill Clone");				
		FillCloneButton = PhotoArtMasterToolToggleBtn.createButton(fillCloneAction);
		FillCloneButton.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {			
				ShiftDown = e.isShiftDown();
			}

			public void keyPressed(KeyEvent e) {
				ShiftDown = e.isShiftDown();
			}

			public void keyReleased(KeyEvent e) {
				ShiftDown = false;
			}
		});
		
		// The accept action and the status labels are made here because the constructor lays out
		// the labels later.
		acceptAction = new FixArtworkAction(this, RootFolder,"/Icons/accept",PassedComponent,"Fix Artwork or press Return");	
		AcceptText = new JLabel("Ready");
		AcceptText.setForeground(AcceptGreen);
		AcceptText.setMaximumSize(new Dimension(55,24));
		AcceptText.setMinimumSize(new Dimension(55,24));
		AcceptText.setPreferredSize(new Dimension(55,24));
		ToolText = new JLabel("Brush");
		ToolText.setHorizontalAlignment(SwingConstants.RIGHT);
		ToolText.setMaximumSize(new Dimension(63,24));
		ToolText.setMinimumSize(new Dimension(63,24));
		ToolText.setPreferredSize(new Dimension(63,24));
		UndoText = new JLabel(" ");
		UndoText.setMaximumSize(new Dimension(85,24));
		UndoText.setMinimumSize(new Dimension(85,24));
		UndoText.setPreferredSize(new Dimension(85,24));
		AcceptButton = PhotoArtMasterToolBtn.createButton(acceptAction);
		// Return commits from anywhere in the focused window through the toolbar's input map.
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "Toolbar.Accept");
		Toolbar.getActionMap().put("Toolbar.Accept", acceptAction);
		
		// Runs one undo step and updates the status. The test in effect disables undo exactly when
		// no pending actions remain, and redo and accept become available.
		undoAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/undo",PassedComponent,"Undo Last Brush Stroke"){
			public void launchAction(){				
				dropperButton.setSelected(false);
				ActionUndo();
				if(!((GreyButton.isSelected())&&(ActiveAccept.size()==1))&&(ActiveAccept.size()==0)){
					undoAction.setEnabled(false);					
				}
				redoAction.setEnabled(true);
				acceptAction.setEnabled(true);				
				AcceptText.setForeground(AcceptGreen);
				AcceptText.setText("Working");
				UndoLabel.setText("Undo:");
				UndoLabel.setFont(new Font("Helvetica", Font.PLAIN, 11));
				UndoText.setText("Last Brush Stroke");			
			}
		};	
		UndoButton = PhotoArtMasterToolBtn.createButton(undoAction);
		
		keepAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/keep",PassedComponent,"Save to My Sources"){
			public void launchAction(){
				ActionKeep();
			}
		};	
		KeepButton = PhotoArtMasterToolBtn.createButton(keepAction);
		
		growAction = new GrowAction(this, RootFolder,"/Icons/grow",PassedComponent,"Fill-Grow");	
		GrowButton = PhotoArtMasterToolBtn.createButton(growAction);
		
		unGrowAction = new UnGrowAction(this, RootFolder,"/Icons/ungrow",PassedComponent,"Undo Fill-Grow");	
		UnGrowButton = PhotoArtMasterToolBtn.createButton(unGrowAction);
		
		similarAction = new SimilarAction(this, RootFolder,"/Icons/similar",PassedComponent,"Fill-Similar");	
		SimilarButton = PhotoArtMasterToolToggleBtn.createButton(similarAction);
		
		// Toggles inversion of the source. A pending grey preview is cancelled first and redo is
		// disabled, and the canvas re-blends when the view timer fires.
		inverseAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/inverse",PassedComponent,"Invert Palette"){
			public void launchAction(){
				if(greyActionPressed){			
                    System.out.println("GREY PRESSED")	;			
					greyActionPressed = false;
					GreyButton.setSelected(false);					
				}
				redoAction.setEnabled(false);
				ActiveBlendSource.InvertinverseOn();
				ActiveBlendSource.UpdateInverse();
				ViewUpdateTimer.start();
			}
		};	
		
		inverseButton = PhotoArtMasterToolToggleBtn.createButton(inverseAction);
		inverseAction.setEnabled(false);
		
		// Toggles horizontal flipping of the source, with the same grey, redo and timer handling
		// as inverse.
		flipAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/flip",PassedComponent,"Flip Horizontal"){
			public void launchAction(){
				if(greyActionPressed){			
                    System.out.println("GREY PRESSED")	;			
					greyActionPressed = false;
					GreyButton.setSelected(false);					
				}
				redoAction.setEnabled(false);
				ActiveBlendSource.flipinverseOn();
				ActiveBlendSource.UpdateFlip();
				ViewUpdateTimer.start();
			}
		};	
		
		flipButton = PhotoArtMasterToolToggleBtn.createButton(flipAction);
		flipAction.setEnabled(false);
		
		// Toggles vertical flipping of the source, with the same handling as horizontal flip.
		flipVAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/flipV",PassedComponent,"Flip Vertical"){
			public void launchAction(){
				if(greyActionPressed){			
                    System.out.println("GREY PRESSED")	;			
					greyActionPressed = false;
					GreyButton.setSelected(false);					
				}
				redoAction.setEnabled(false);
				ActiveBlendSource.flipinverseOnV();
				ActiveBlendSource.UpdateFlip();
				ViewUpdateTimer.start();
			}
		};	
		
		flipVButton = PhotoArtMasterToolToggleBtn.createButton(flipVAction);
		flipVAction.setEnabled(false);
		
		maskInverseAction = new MaskInverseAction(this, RootFolder,"/Icons/fill inverse",PassedComponent,"Fill-Invert Canvas");	
		
		MaskInverseButton = PhotoArtMasterToolBtn.createButton(maskInverseAction);		
		
		flattenAction = new FlattenAction(this, RootFolder,"/Icons/replace all",PassedComponent,"Totally Replace Canvas and Fix");	
		FlattenButton = PhotoArtMasterToolBtn.createButton(flattenAction);
		
		// Ctrl+Z and Ctrl+Y reach the reset and redo actions through the toolbar's bindings. Both
		// start disabled.
		resetAction = new ResetStepAction(this, RootFolder,"/Icons/undo",PassedComponent,"Undo or press Ctrl+z");			
		ResetButton = PhotoArtMasterToolBtn.createButton(resetAction);
		resetAction.setEnabled(false);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Z"), "Toolbar.Reset");
		Toolbar.getActionMap().put("Toolbar.Reset", resetAction);
		
		redoAction = new RedoStepAction(this, RootFolder,"/Icons/redo",PassedComponent,"Redo or press Ctrl+y");			
		RedoButton = PhotoArtMasterToolBtn.createButton(redoAction);		
		redoAction.setEnabled(false);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Y"), "Toolbar.Redo");
		Toolbar.getActionMap().put("Toolbar.Redo", redoAction);
		
		// Both scale buttons call ActionZoom(false), which then reads which of the two toggles is
		// selected.
		scaleFitAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/zoom_in",PassedComponent,"Fit to View"){
			public void launchAction(){				
				ActionZoom(false);
			}
		};	
		
		ScaleFitButton = PhotoArtMasterToolToggleBtn.createButton(scaleFitAction);
		ScaleText = new JLabel("Fit to View");
		ScaleText.setMaximumSize(new Dimension(53,24));
		ScaleText.setMinimumSize(new Dimension(53,24));
		ScaleText.setPreferredSize(new Dimension(53,24));		

		actualSizeAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/zoom_out",PassedComponent,"Zoom: 1:1"){
			public void launchAction(){				
				ActionZoom(false);
			}
		};				
		ActualSizeButton = PhotoArtMasterToolToggleBtn.createButton(actualSizeAction);
		
		closeAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/close",PassedComponent,"Return to Picture Central and Printing","Return to Picture Central and Printing"){
			public void launchAction(){				
				ActionClose();
			}
		};
		CloseButton = PhotoArtMasterToolBtn.createButton(closeAction);
		
		saveCanvasAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/save",PassedComponent,"Save Canvas As...","Save Canvas As..."){
			public void launchAction(){	
				((PhotoArtMasterBlender)ApplicationContainer).SaveCanvas(WorkingImage);
			}
		};
		
		saveProjectAction = new PhotoArtMasterAbstractAction(RootFolder,"/Icons/save",PassedComponent,"Save Project As...","Save Project As..."){
			public void launchAction(){	
				((PhotoArtMasterBlender)ApplicationContainer).SaveProject(WorkingImage);
			}
		};
		
		SaveCanvasButton = PhotoArtMasterToolBtn.createButton(saveCanvasAction);
		SaveProjectButton = PhotoArtMasterToolBtn.createButton(saveProjectAction);
		// Window-wide shortcuts: Ctrl+A blends over the whole canvas, Ctrl+T replaces everything,
		// and Ctrl+K keeps the image.
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl A"), "Toolbar.All");
		Toolbar.getActionMap().put("Toolbar.All", allAction);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl T"), "Toolbar.Transfer");
		Toolbar.getActionMap().put("Toolbar.Transfer", flattenAction);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "Toolbar.Accept");
		Toolbar.getActionMap().put("Toolbar.Accept", acceptAction);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Z"), "Toolbar.Reset");
		Toolbar.getActionMap().put("Toolbar.Reset", resetAction);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Y"), "Toolbar.Redo");
		Toolbar.getActionMap().put("Toolbar.Redo", redoAction);
		Toolbar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl K"), "Toolbar.Keep");
		Toolbar.getActionMap().put("Toolbar.Keep", keepAction);
		JMenuItem SCMenuItem = new JMenuItem(saveCanvasAction);		
		ApplicationContainer.safeAddComponent(SCMenuItem,FileMenu);
		JMenuItem SPMenuItem = new JMenuItem(saveProjectAction);		
		// The Save Project item is added only when projects are not disabled.
		if(!PhotoArtMaster.PROJECTSDISABLED){
			ApplicationContainer.safeAddComponent(SPMenuItem,FileMenu);
		}		
		JMenuItem CSMenuItem = new JMenuItem(closeAction);		
		ApplicationContainer.safeAddComponent(CSMenuItem,FileMenu);
		JMenuItem AboutMenuItem = new JMenuItem(new String("About..."));
		AboutMenuItem.addActionListener(new ActionAdapter(){
			public void actionPerformed(ActionEvent e){
				((PhotoArtMasterBlender)ApplicationContainer).showAboutBox();
			}
		});
		ApplicationContainer.safeAddComponent(AboutMenuItem,HelpMenu);
		// One Help item per help file name. Each listener captures its own name through the
		// loop-local variable.
		for(int i=0; i<PhotoArtMaster.HELPFILES.length; i++){
    		String HelpFile = PhotoArtMaster.HELPFILES[i];
    		JMenuItem HMenuItem = new JMenuItem(new String(PhotoArtMaster.HELPFILES[i]));
			HMenuItem.addActionListener(new ActionAdapter(){
				public void actionPerformed(ActionEvent e){
					((PhotoArtMasterBlender)ApplicationContainer).openHelpWindow(HelpFile);
				}
			});
			ApplicationContainer.safeAddComponent(HMenuItem,HelpMenu);
		}        	
	}
	
	/**
	 * Makes a plain colour the blend source: it disables clone, fill-clone, contrast and flip,
	 * enables hue, saturation and inverse, and re-blends with the picker's values.
	 */
	public void ColourChanged(Color NewColour){
		cloneAction.setEnabled(false);
		fillCloneAction.setEnabled(false);
		ActiveBlendSource.setSource(NewColour);
		BlendChanged(Blend_Picker1.getCurrenty(),Blend_Picker1.getCurrentx());		
		ColorRotatePanel.setEnabled(true);
		SaturationPanel.setEnabled(true);
		ContrastPickerPanel.setEnabled(false);
		Contrast_Picker1.setEnabled(false);
		colRotate.setEnabled(true);
		satSlider.setEnabled(true);
		inverseAction.setEnabled(true);
		flipVAction.setEnabled(false);
		flipAction.setEnabled(false);
		Contrast_Picker1.repaint();
		ColorRotatePanel.repaint();
		SaturationPanel.repaint();
	}
	
	/**
	 * Leaves clone mode and sets up the controls for a colour source. It zeroes every form of the
	 * clone offset, so the next clone must fix a new one.
	 */
	public void DisableCloneInvert(){
        cloneAction.setEnabled(false);
		fillCloneAction.setEnabled(false);
		ColorRotatePanel.setEnabled(true);
		SaturationPanel.setEnabled(true);
		ContrastPickerPanel.setEnabled(false);
		Contrast_Picker1.setEnabled(false);
		colRotate.setEnabled(true);
		satSlider.setEnabled(true);
		inverseAction.setEnabled(true);
		flipAction.setEnabled(false);
		flipVAction.setEnabled(false);
		flattenAction.setEnabled(true);
		UseOffset = false;
		offset = 0;
        offsetx = 0;
        offsety = 0;
		ActiveBlendSource.setCloneTarget(false);
		Contrast_Picker1.repaint();
		ColorRotatePanel.repaint();
		SaturationPanel.repaint();
	}
	
	/**
	 * Saturation slider handler. The value is 100 minus the pointer's height as a percentage of
	 * the panel, so a 200-pixel panel gives 100 at the top and 75 at y 50. As with hue, the timers
	 * apply it after the input pauses.
	 */
	private class SatSliderMouseHandler extends MouseInputAdapter {		
		
		private SatSliderMouseHandler(){
			super();
		}
		
		public void mouseDragged(MouseEvent e) {
			if(((e.getX()>=0)&&(e.getX()<SaturationPanel.getWidth()))&&((e.getY()>=0)&&(e.getY()<SaturationPanel.getHeight()))){
				if((satSlider.isEnabled())&&satSlider.dragSlider(e.getX(), e.getY())){			
					ActiveBlendSource.setSaturation(100-(int)((((double)e.getY())/(double)SaturationPanel.getHeight())*100.0));
					ViewUpdateTimer.restart();
					SatTimer.start();			
				}
			}
			SaturationPanel.repaint();
		}	
		
		public void mousePressed(MouseEvent e) {
			if(((e.getX()>=0)&&(e.getX()<SaturationPanel.getWidth()))&&((e.getY()>=0)&&(e.getY()<SaturationPanel.getHeight()))){
				if((satSlider.isEnabled())&&satSlider.clickSlider(e.getX(), e.getY())){			
					ActiveBlendSource.setSaturation(100-(int)((((double)e.getY())/(double)SaturationPanel.getHeight())*100.0));
					ViewUpdateTimer.restart();
					SatTimer.start();			
				}
			}	
			SaturationPanel.repaint();
		}
	}
	
	/**
	 * Mix picker handler. Presses and drags update currentx, currenty and the label at once, while
	 * the costly re-blend runs only on release. The label reads (currenty, currentx), for example
	 * "Replace(50,100)".
	 */
	private class BlendPickerMouseHandler extends MouseInputAdapter {		
		
		private BlendPickerMouseHandler(){
			super();
		}
				
		public void mousePressed(MouseEvent e) {
			if(Blend_Picker1.BPLeftMousePressed(e.getX(),e.getY())){
				currentx = Blend_Picker1.getCurrenty();
				currenty = Blend_Picker1.getCurrentx();
				BlendPickerValues.setText((Blend_Picker1.getSelectedSlider())+new String("(")+new Integer(currenty).toString()+","+new Integer(currentx).toString()+") ");
				BlendPickerPanel.repaint();
				BlendPickerBase.repaint();
			}
		}

		public void mouseReleased(MouseEvent e) {
			BlendChanged(Blend_Picker1.getCurrenty(),Blend_Picker1.getCurrentx());
			BlendPickerPanel.repaint();
			BlendPickerBase.repaint();
		}
		
		public void mouseDragged(MouseEvent e) {
			if(Blend_Picker1.BPLeftMouseDragged(e.getX(),e.getY())){				
				currentx = Blend_Picker1.getCurrenty();
				currenty = Blend_Picker1.getCurrentx();
				BlendPickerValues.setText((Blend_Picker1.getSelectedSlider())+new String("(")+new Integer(currenty).toString()+","+new Integer(currentx).toString()+") ");				
			}
			BlendPickerPanel.repaint();
			BlendPickerBase.repaint();
		}
	}
}
