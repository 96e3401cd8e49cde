/*
 * Hosts an interactive editor that distorts, rotates, mirrors, crops and colour-adjusts one
 * picture on a square canvas as wide as the picture's diagonal. Every geometric edit moves four
 * corner points (toXpts/toYpts) away from the committed corners (fromXpts/fromYpts). QuadtoQuad
 * turns the two quads into a projective matrix, and transformPixels resamples the committed
 * WorkingImage into the preview WorkingImageBuffer. At any time one of three mouse handlers is
 * attached to the drawing panel, chosen by the active tool, and each takes an undo snapshot before
 * it edits. ActionAccept copies the preview into the committed and undo buffers and makes the
 * current corners the new source quad. FinishedImage crops the corners' bounding box and returns
 * the result to the host container.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.WritableRaster;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class InteractiveWarp {
	private BlendSource ActiveBlendSource;
	/**
	 * Host that supplies the frame, menubar and toolbar, and receives the finished image through
	 * Close.
	 */
	IWarpContainer ApplicationContainer;
	private PhotoArtMasterToolbar Toolbar;
	private JMenuBar Menubar;
	private boolean FlippedHoriz = false;
	private boolean FlippedVertic = false;
	/**
	 * Stack of action names. ActionUndo pops the newest entry, and FinishedImage treats a
	 * non-empty list as a changed image; when it is empty the original is returned instead.
	 */
	ArrayList LastAction = new ArrayList();

	JPanel ContrastPickerPanel;
	JPanel ColorRotatePanel;
	JPanel SaturationPanel;
	
	public JPanel WorkingPanel;
	public JPanel TargetPanel;	
	
	/**
	 * Committed pixels. Every transform and every colour adjustment reads from this image, so
	 * repeated drags re-render from the same data instead of compounding resampling.
	 */
	BufferedImage WorkingImage;
	PhotoArtMasterImage ResetImage;
	PhotoArtMasterImage ExitImage;
	
	/**
	 * Current corner positions in canvas pixels, starting as top-left, top-right, bottom-right and
	 * bottom-left of the placed image. Warps, rotations and flips edit these, and they are the
	 * target quad of every warp or rotation render.
	 */
	int[] toXpts = new int[4];
	int[] toYpts = new int[4];
	/**
	 * The same corners multiplied by scale, that is, in drawing-panel pixels. They are used for
	 * hit-testing handles, so scaletoXpts/scaletoYpts must run after any change to toXpts, toYpts
	 * or scale.
	 */
	int[] toXptsScale = new int[4];
	int[] toYptsScale = new int[4];

	/**
	 * Corner positions saved when a mouse edit starts. ActionUndo copies them back into
	 * toXpts/toYpts together with the saved pixels.
	 */
	int[] UndotoXpts = new int[4];
	int[] UndotoYpts = new int[4];
	
	/**
	 * Corners of the image as it is held in WorkingImage, and the source quad for warps and
	 * rotations. ActionAccept sets them to the current corners because the committed pixels then
	 * already carry the transform.
	 */
	int[] fromXpts = new int[4];
	int[] fromYpts = new int[4];

	/**
	 * Canvas corners restored into MirrortoXpts/MirrortoYpts when an undone action is a mirror.
	 * Every reset sets them to the full canvas rectangle.
	 */
	int[] MirrorUndotoXpts = new int[4];
	int[] MirrorUndotoYpts = new int[4];
	
	/**
	 * Source quad for mirroring: the full canvas rectangle (0,0)-(MainWidth,MainHeight), reset on
	 * accept and on crop.
	 */
	int[] MirrorfromXpts = new int[4];
	int[] MirrorfromYpts = new int[4];
	/**
	 * Target quad for mirroring. MirrorAction and MirrorHorizontalAction swap its corners so that
	 * the canvas maps onto its own reflection.
	 */
	int[] MirrortoXpts = new int[4];
	int[] MirrortoYpts = new int[4];

	/**
	 * Preview result, written by transformPixels, BCCAdjustImage and the undo and cancel copies.
	 * ActionAccept copies it into WorkingImage.
	 */
	BufferedImage WorkingImageBuffer;
	/**
	 * Backing byte arrays of the images' rasters, four bytes per pixel (alpha, blue, green, red).
	 * System.arraycopy between them therefore rewrites the images directly, and the arrays must be
	 * fetched again whenever an image object is replaced.
	 */
	byte[] WorkingImageBufferByteArray;
	byte[] WorkingImageByteArray;
	BufferedImage UndoImage;
	byte[] UndoImageByteArray;
	
	/**
	 * Canvas side length in pixels. Both are set to the image diagonal plus one, so the canvas is
	 * square and a rotated image fits inside it.
	 */
	int MainWidth;
	int MainHeight;
	int cursorX = 0;
	int cursorY = 0;
	
	int ScaledWidth;
	int ScaledHeight;
	/**
	 * Factor from canvas pixels to drawing-panel pixels, at most 1.0. Mouse coordinates are
	 * divided by it and corner coordinates are multiplied by it.
	 */
	double scale = 1.0;
	/**
	 * Uniform scaling by the same factor, updated by ScaleImageToFit.
	 */
	AffineTransform transformOp = new AffineTransform();

	/**
	 * Crop selection corners in drawing-panel pixels. The selection may be dragged in any
	 * direction, so the start may lie right of or below the end.
	 */
	int startPosX = 0;
	int startPosY = 0;
	int EndPosX = 0;
	int EndPosY = 0;
	int CropWidth = 0;
	int CropHeight = 0;

	/**
	 * Size of the last accepted crop in panel pixels, set by CreateNewImage.
	 */
	int SelectedPosX = 0;
	int SelectedPosY = 0;
	int SelectedCropWidth = 0;
	int SelectedCropHeight = 0;
	
	Color[] Colorcoord = {Color.red, Color.blue, Color.black, Color.green};
	

	JPanel MainToolBarPanel;
	JPanel ColorAdjustToolBarPanel;
	
	/**
	 * DottedLine is false while a crop selection is being dragged and true once it is released.
	 * ShowGrid turns on at the crop press and off when a change is accepted.
	 */
	boolean DottedLine=false;
	boolean ShowGrid = false;
	/**
	 * One single-shot debounce timer per colour slider. Each slider change restarts its timer, and
	 * the image is recomputed only once the slider has stayed still for the delay.
	 */
	private Timer ContrastTimer;
	private Timer BrightnessTimer;
	private Timer BlueTimer;
	private Timer RedTimer;
	private Timer GreenTimer;
		
	/**
	 * The handler currently attached to WorkingPanel. Mode switches remove it from both listener
	 * lists before attaching another, so only one tool reacts to the mouse.
	 */
	MouseInputListener ActiveMouseInputListener = null;	
	/**
	 * Mouse handler for crop mode. Pressing anchors the selection and dragging moves its free
	 * corner. Releasing enforces a 110-pixel minimum size and clamps the free corner to the
	 * displayed canvas.
	 */
	private class CropEventHandler extends MouseInputAdapter{

		public void mousePressed(MouseEvent evt){
			// A selection now exists, so the Accept Crop action becomes available.
			AcceptAction.setEnabled(true);
			startPosX = evt.getX();
			startPosY = evt.getY();
			// A press with no drag still yields a 110 by 110 selection to the lower right.
			EndPosX = evt.getX()+110;
			EndPosY = evt.getY()+110;
			DottedLine = false;
			ShowGrid = true;
		}
		public void mouseDragged(MouseEvent evt){
			EndPosX = evt.getX();
			EndPosY = evt.getY();
			cursorX = evt.getX();
			cursorY = evt.getY();
			WorkingPanel.repaint();
		}

		public void mouseMoved(MouseEvent evt){
			cursorX = evt.getX();
			cursorY = evt.getY();
			WorkingPanel.repaint();
		}

		public void mouseReleased(MouseEvent evt){
			DottedLine = true;
			
			// keep the selection at least 110 pixels in each direction
			if(Math.abs(startPosX - EndPosX) < 110){
				// For example, a press at x=50 released at x=80 differs by 30, so EndPosX becomes
				// 160. Released at x=20 it would become -60, and the clamp below raises it to 0.
				if(startPosX > EndPosX){
					EndPosX = startPosX-110;
				}
				else{
					EndPosX = startPosX+110;
				}
			}
			if(Math.abs(startPosY - EndPosY) < 110){
				if(startPosY > EndPosY){
					EndPosY = startPosY-110;
				}
				else{
					EndPosY = startPosY+110;
				}
			}
			// but no further than the edges of the canvas drawn in the panel
			EndPosX = Math.max(0, Math.min(EndPosX, (int)(MainWidth*scale)));
			EndPosY = Math.max(0, Math.min(EndPosY, (int)(MainHeight*scale)));
			WorkingPanel.repaint();
		}
	}

	
	
	/**
	 * Mouse handler for distort mode. A press picks the corner handle under the pointer, drags
	 * move that corner, and release renders the warp from the committed quad to the new one.
	 */
	private class WarpTextureMapEventHandler extends MouseInputAdapter{
		
		/**
		 * Index 0-3 of the corner being dragged, or -1 when no handle is held.
		 */
		private int currentPoint;
		public WarpTextureMapEventHandler(){
			currentPoint = -1;
		}
		
		public void mouseEntered(MouseEvent evt){
		}
		public void mouseExited(MouseEvent evt){	
		}
		public void mousePressed(MouseEvent evt){
			UndoAction.setEnabled(true);
			ResetAction.setEnabled(true);
			// Snapshot of pixels and corners taken before editing, so that ActionUndo can restore
			// this state.
			System.arraycopy(WorkingImageBufferByteArray, 0, UndoImageByteArray, 0, WorkingImageBufferByteArray.length);//Undo image data stored here
			
			UndotoXpts[0] = toXpts[0];
			UndotoXpts[1] = toXpts[1];
			UndotoXpts[2] = toXpts[2];
			UndotoXpts[3] = toXpts[3];
			
			UndotoYpts[0] = toYpts[0];
			UndotoYpts[1] = toYpts[1];
			UndotoYpts[2] = toYpts[2];
			UndotoYpts[3] = toYpts[3];
			// Presses outside the displayed canvas only take the snapshot and leave currentPoint
			// unchanged.
			if(evt.getX()>MainWidth*scale || evt.getX()<0 || evt.getY()>MainHeight*scale || evt.getY()<0){
			}
			else{
				mouseDown1((int) (evt.getX()), (int) (evt.getY()));
			}
		}
		public void mouseReleased(MouseEvent evt){
			// The warp is rendered synchronously on the event thread, so the wait cursor covers
			// the full-image resample in mouseReleased1. Releases outside the canvas render
			// nothing.
			ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			int tempX = evt.getX();
			int tempY = (evt.getY());
			if(tempX>MainWidth*scale || tempX<0 || tempY>MainHeight*scale || tempY<0){
			}
			else{
				mouseReleased1(tempX, tempY);
			}
			ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		public void mouseDragged(MouseEvent evt){
			int tempX = evt.getX();
			int tempY = evt.getY();
			
			// The bounds are strict. A drag inside the canvas moves the held corner. A position on
			// or beyond the edge renders the warp at once and drops the handle, so the corner
			// stops following the pointer.
			if(tempX<MainWidth*scale && tempX>0 && tempY<MainHeight*scale && tempY>0){
				mouseDragged1((int) (tempX), (int) (tempY));
			}
			else{
				mouseReleased1(tempX, tempY);
			}
		}
	    
	    /**
	     * Picks the first corner, in index order, whose panel position is within 5 pixels of the
	     * click on both axes. For example, a handle at (60,120) is hit by a click at (63,117) but
	     * not by one at (66,117).
	     */
	    public void mouseDown1(int evtX, int evtY) {

	    	// pick the corner handle within 5 pixels of the click
	    	for(int i=0; i<4; i++){
	    		// Reset on each pass so that a miss on every corner leaves -1.
	    		currentPoint = -1;
	    		if(evtX<=toXptsScale[i]+5 && evtX>=toXptsScale[i]-5 && evtY<=toYptsScale[i]+5 && evtY>=toYptsScale[i]-5){
		    		currentPoint = i;
	    			break;
	    		}
	    	}
			WorkingPanel.repaint();
	    }


	    public void mouseDragged1(int evtX, int evtY) {

	        // Warping option will use the last position clicked as a reference
	        if (currentPoint != -1) {
	            // Panel coordinates are divided by scale to get canvas coordinates. At scale 0.6 a
	            // drag to x=300 puts the corner at x=500.
	            toXpts[currentPoint] = (int) (evtX/scale);
	            toYpts[currentPoint] = (int) (evtY/scale);
				scaletoXpts();
				scaletoYpts();
			}

			WorkingPanel.repaint();
	    }
	    /**
	     * Renders the projective warp from the committed corners to the current ones into
	     * WorkingImageBuffer and records it, whether or not a corner was held.
	     */
	    public void mouseReleased1(int evtX, int evtY) {
	    	Point2D[] start = {new Point2D.Double(fromXpts[0], fromYpts[0]), new Point2D.Double(fromXpts[1], fromYpts[1]), new Point2D.Double(fromXpts[2], fromYpts[2]), new Point2D.Double(fromXpts[3], fromYpts[3])};
        	Point2D[] end = {new Point2D.Double(toXpts[0], toYpts[0]), new Point2D.Double(toXpts[1], toYpts[1]), new Point2D.Double(toXpts[2], toYpts[2]), new Point2D.Double(toXpts[3], toYpts[3])};
            QuadtoQuad(start, end, 0, 0); 
            // A WarpPoint entry makes FinishedImage return the edited pixels and gives ActionUndo
            // an entry to pop.
            LastAction.add(new String("WarpPoint")); 
            currentPoint = -1;

			WorkingPanel.repaint();
	    }
	}
	/**
	 * The three mode handlers are created once. ActionUndo, ActionAccept and the colour Cancel
	 * action reattach WarpTextureMapMouseListener.
	 */
	MouseInputListener WarpTextureMapMouseListener = new WarpTextureMapEventHandler();
	MouseInputListener RotateMouseListener = new RotateEventHandler();
	MouseInputListener CropMouseListener = new CropEventHandler();
	
	PhotoArtMasterToolToggleBtn WarpButton;
	PhotoArtMasterToolToggleBtn RotateButton;
	PhotoArtMasterToolToggleBtn ConstructButton;
	PhotoArtMasterToolToggleBtn CropButton;
	PhotoArtMasterToolToggleBtn ColorAdjustButton;
	private PhotoArtMasterToolBtn AcceptButton;
	private PhotoArtMasterToolBtn ColorAcceptButton;
	private PhotoArtMasterToolBtn MirrorButton;
	private PhotoArtMasterToolBtn MirrorHorizontalButton;
	PhotoArtMasterToolBtn RotateMinus90Button;
	PhotoArtMasterToolBtn RotatePlus90Button;
	private PhotoArtMasterToolBtn UndoButton;	
	private PhotoArtMasterToolBtn ResetButton;
	private PhotoArtMasterToolBtn ColorCancel;
	
	PhotoArtMasterAbstractAction WarpAction = null;
	PhotoArtMasterAbstractAction RotateAction = null;
	private PhotoArtMasterAbstractAction CropAction = null;
	PhotoArtMasterAbstractAction ColorAdjustAction = null;
	PhotoArtMasterAbstractAction AcceptAction = null;
	private PhotoArtMasterAbstractAction ColorAcceptAction = null;
	PhotoArtMasterAbstractAction MirrorAction = null;
	PhotoArtMasterAbstractAction MirrorHorizontalAction = null;
	PhotoArtMasterAbstractAction RotateMinus90Action = null;
	PhotoArtMasterAbstractAction RotatePlus90Action = null;
	PhotoArtMasterAbstractAction UndoAction = null;
	PhotoArtMasterAbstractAction ResetAction = null;
	private PhotoArtMasterAbstractAction ColorCancelAction = null;
	private PhotoArtMasterAbstractAction ReturnAction = null;
	PhotoArtMasterAbstractAction ConstructAction = null;
	
	private PhotoArtMasterToolBtn ReturnButton;
	
	/**
	 * Sets RotateStep, the angle added per drag event in rotate mode. It is disabled at
	 * construction and again after a crop is accepted.
	 */
	JSlider RotateStepSlider;
	private JLabel RotateStepLabel;
	private double RotateStep = 0.001745329238474369;// about 0.1 degree in radians

	// declare ButtonGroup variables here that will be used to declare the various
	// warp, and crop methods.
	private ButtonGroup WarpCropMethods = new ButtonGroup();
	/**
	 * Accumulated rotation angle in radians for the drag in progress. RotateImage applies it and
	 * resets it to zero, and ActionUndo also clears it.
	 */
	float RotateValue = 0.0f;
	/**
	 * Rotation pivot in drawing-panel pixels, starting at the canvas centre. RotateImage divides
	 * it by scale to get canvas pixels.
	 */
	int RotateTargetX = 0;
	int RotateTargetY = 0;
	/**
	 * True while a drag that started on the pivot marker is in progress; that drag moves the pivot
	 * instead of rotating.
	 */
	private boolean hitRotateTarget = false;
	BufferedImage OvalImage = new BufferedImage(20, 20, BufferedImage.TYPE_3BYTE_BGR);
	/**
	 * Position of the placed image inside the square canvas, and the image's own width and height.
	 */
	int offsetX;
	int offsetY;
	int newWidth;
	int newHeight;
	/**
	 * Mouse handler for free rotation. Dragging near the pivot moves it, any other drag changes
	 * the angle by RotateStep per event, and release applies the rotation.
	 */
	private class RotateEventHandler extends MouseInputAdapter{

		/**
		 * Previous drag position, used to decide the rotation direction. It is never reset between
		 * drags, so the first event of a new drag compares against the end of the last one.
		 */
		int LastDragPositionX;
		int LastDragPositionY;

		public RotateEventHandler(){
			LastDragPositionX = 0;
			LastDragPositionY = 0;

		}
		/**
		 * A hit when the squared distance to the pivot is at most 64, that is, within 8 pixels. A
		 * pivot at (300,300) is hit by (305,306), since 25+36=61.
		 */
		private boolean hitTarget(int ClickPointX, int ClickPointY) {				
			return (RotateTargetX - ClickPointX)*(RotateTargetX - ClickPointX)+(RotateTargetY - ClickPointY)*(RotateTargetY - ClickPointY) <= 8*8;
		}

		public void mousePressed(MouseEvent evt){
			UndoAction.setEnabled(true);
			ResetAction.setEnabled(true);

			if(hitTarget(evt.getX(), evt.getY())){
				hitRotateTarget = true;
			}
			// Snapshot for undo, taken on every press, including presses that only move the pivot.
			System.arraycopy(WorkingImageBufferByteArray, 0, UndoImageByteArray, 0, WorkingImageBufferByteArray.length);//Undo image data stored here
			UndotoXpts[0] = toXpts[0];
			UndotoXpts[1] = toXpts[1];
			UndotoXpts[2] = toXpts[2];
			UndotoXpts[3] = toXpts[3];
			
			UndotoYpts[0] = toYpts[0];
			UndotoYpts[1] = toYpts[1];
			UndotoYpts[2] = toYpts[2];
			UndotoYpts[3] = toYpts[3];
		}

		public void mouseDragged(MouseEvent evt){
			if(hitRotateTarget){
				RotateTargetX = evt.getX();
				RotateTargetY = evt.getY();
			}
			else{
				// Moving up or staying level decreases the angle and moving down increases it. The
				// change is one RotateStep per event, regardless of the distance moved.
				if(evt.getY() <= LastDragPositionY){
					RotateValue -= RotateStep;
				}
				else{
					RotateValue += RotateStep;
				}
				LastDragPositionX = evt.getX();
				LastDragPositionY = evt.getY();
			}
			WorkingPanel.repaint();
		}

		/**
		 * Applies the accumulated angle about the pivot and records the action. This also runs
		 * after a drag that only moved the pivot, in which case the angle is zero.
		 */
		public void mouseReleased(MouseEvent evt){
			ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			hitRotateTarget = false;
			RotateImage();
			LastAction.add(new String("RotateImage"));
			WorkingPanel.repaint();
			ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Drawing panel size, read once in the constructor. ScaleImageToFit fits the canvas into it.
	 */
	private int MaxWidth;
	private int MaxHeight;

	/**
	 * Change counter taken from the incoming image and incremented when FinishedImage returns an
	 * edited copy.
	 */
	private  int CurrentChangePos;
	private String ImageName;
	
	
	private JSlider RedSlider;
	private JSlider GreenSlider;
	private JSlider BlueSlider;
	private JSlider BrightnessSlider;
	private JSlider ContrastSlider;
	
	private JLabel RedLabel;
	private JLabel GreenLabel;
	private JLabel BlueLabel;
	private JLabel ContrastLabel;
	private JLabel BrightnessLabel;
	
	private JPanel ColorAdjusterPanel;
	/**
	 * Colour settings from the sliders: three channel multipliers from 0.0 to 2.0, and two values
	 * from -0.99 to 0.99 that BCCAdjustImage applies as described there.
	 */
	private double RedValue = 1.0;
	private double GreenValue = 1.0;
	private double BlueValue = 1.0;
	private double ContrastValue = 0.0;
	private double BrightnessValue = 0.0;
	private File RootFolder;

	/**
	 * Debounce delay in milliseconds for the colour-slider timers.
	 */
	public static final int HALF_SECOND = 400;
	
	/**
	 * Builds the editing state for one image. It sizes and fills the square canvas, centres the
	 * image in it, sets up the three pixel buffers and the corner arrays, then creates the menus,
	 * tool buttons, drawing panel and colour toolbar in the host container. DrawingPanel must
	 * already have its final size, because its width and height fix the display scale.
	 */
	public InteractiveWarp(JPanel CurrentToolbarPanel, JPanel DrawingPanel, JPanel InfoPanel, File RootFolder, PhotoArtMasterImage dummyImage, IWarpContainer hostContainer){
		this.RootFolder = RootFolder;

		// Each timer's listener recomputes the colour preview from the committed pixels and
		// repaints. A Swing Timer otherwise repeats; stopping itself inside the listener makes it
		// fire just once per restart.
		ContrastTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent ae){   
				BCCAdjustImage();
				WorkingPanel.repaint();
				ContrastLabel.repaint();
				ContrastTimer.stop();

			}
		});
		BrightnessTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent ae){   
				BCCAdjustImage();
				WorkingPanel.repaint();
				BrightnessLabel.repaint();
				BrightnessTimer.stop();

			}
		});
		BlueTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent ae){   
				BCCAdjustImage();
				WorkingPanel.repaint();
				BlueLabel.repaint();
				BlueTimer.stop();

			}
		});
		RedTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent ae){   
				BCCAdjustImage();
				WorkingPanel.repaint();
				RedLabel.repaint();
				RedTimer.stop();

			}
		});
		GreenTimer = new Timer(HALF_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent ae){   
				BCCAdjustImage();
				WorkingPanel.repaint();
				GreenLabel.repaint();
				GreenTimer.stop();

			}
		});
		
		// Kept so that FinishedImage can hand back the untouched image when nothing was recorded
		// in LastAction.
		this.ResetImage = dummyImage;
		this.CurrentChangePos = dummyImage.getChangePosition();
		this.ImageName = dummyImage.getImageName();
		this.MaxWidth = DrawingPanel.getWidth();
		this.MaxHeight = DrawingPanel.getHeight();
		this.newWidth = dummyImage.getWidth();
		this.newHeight = dummyImage.getHeight();
		double oldDist = Math.sqrt(newHeight*newHeight + newWidth*newWidth); //square box as wide as the image diagonal, so any rotation fits
		// For example, an 800 by 600 image has a 1000-pixel diagonal, giving a 1001 by 1001
		// canvas.
		this.MainWidth = (int)(oldDist+1);
		this.MainHeight = (int)(oldDist+1);
		// Needs MainWidth, MainHeight, MaxWidth and MaxHeight set first. The rotate pivot and the
		// crop defaults below depend on the resulting scale.
		ScaleImageToFit();
		this.RotateTargetX = (int) (0.5*MainWidth*scale);
		this.RotateTargetY = (int) (0.5*MainHeight*scale);
		this.CropWidth = (int) (MainWidth);
		this.CropHeight = (int) (MainHeight);
		this.startPosX = (int) (0);
		this.startPosY = (int) (0);
		this.EndPosX = (int) (MainWidth*scale);
		this.EndPosY = (int) (MainHeight*scale);
		this.SelectedPosX = 0;
		this.SelectedPosY = 0;
		this.SelectedCropWidth = (int) (MainWidth*scale);
		this.SelectedCropHeight = (int) (MainHeight*scale);
		
		// The background alpha is 250, not 255. BCCAdjustImage only recolours pixels whose alpha
		// is 255, so the background is left as it is.
		WorkingImage = new BufferedImage(MainWidth, MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g5d = WorkingImage.createGraphics();
		g5d.setColor(new Color(255, 255, 255, 250));
		g5d.fillRect(0, 0, MainWidth, MainHeight);
		
		// Centres the image, rounding half up. For 800 by 600 on a 1001 canvas the offsets are 101
		// and 201.
		offsetX = (int)((MainWidth - newWidth) / 2.0 + 0.5);
		offsetY = (int)((MainHeight - newHeight) / 2.0 + 0.5);
		WorkingImage.createGraphics().drawImage(dummyImage, offsetX, offsetY, null);
		// Direct view of WorkingImage's pixel bytes, so later array copies into it change the
		// committed image.
		WorkingImageByteArray = ((DataBufferByte)WorkingImage.getRaster().getDataBuffer()).getData();
		
		
		WritableRaster templateRaster = WorkingImage.getRaster();
		WorkingImage.copyData(templateRaster);

		// setData copies the raster, so the preview and undo images start identical to the
		// committed one but have their own pixel storage.
		WorkingImageBuffer = new BufferedImage(MainWidth, MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
		WorkingImageBuffer.setData(templateRaster);
		WorkingImageBufferByteArray = ((DataBufferByte)WorkingImageBuffer.getRaster().getDataBuffer()).getData();
		
		UndoImage = new BufferedImage(MainWidth, MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
		UndoImage.setData(templateRaster);
		UndoImageByteArray = ((DataBufferByte)UndoImage.getRaster().getDataBuffer()).getData();

		// The corner order is top-left, top-right, bottom-right, bottom-left. SquaretoQuad maps
		// the unit-square corners (0,0), (1,0), (1,1), (0,1) to these indices, so the order must
		// be kept.
		toXpts[0] = (int)(offsetX);
		toXpts[1] = (int)(offsetX + newWidth);
		toXpts[2] = (int)(offsetX + newWidth);
		toXpts[3] = (int)(offsetX);

		toYpts[0] = (int)(offsetY);
		toYpts[1] = (int)(offsetY);
		toYpts[2] = (int)(offsetY + newHeight);
		toYpts[3] = (int)(offsetY + newHeight);
		
		scaletoXpts();
		scaletoYpts();
		
		// Undo and source corners start equal to the current ones, so the first warp maps the
		// image onto itself until a corner moves.
		UndotoXpts[0] = (int)(offsetX);
		UndotoXpts[1] = (int)(offsetX + newWidth);
		UndotoXpts[2] = (int)(offsetX + newWidth);
		UndotoXpts[3] = (int)(offsetX);

		UndotoYpts[0] = (int)(offsetY);
		UndotoYpts[1] = (int)(offsetY);
		UndotoYpts[2] = (int)(offsetY + newHeight);
		UndotoYpts[3] = (int)(offsetY + newHeight);
		
		fromXpts[0] = (int)(offsetX);
		fromXpts[1] = (int)(offsetX + newWidth);
		fromXpts[2] = (int)(offsetX + newWidth);
		fromXpts[3] = (int)(offsetX);

		fromYpts[0] = (int)(offsetY);
		fromYpts[1] = (int)(offsetY);
		fromYpts[2] = (int)(offsetY + newHeight);
		fromYpts[3] = (int)(offsetY + newHeight);
		
		// The mirror quads cover the whole canvas rather than the image, so a flip reflects the
		// canvas about its centre lines.
		MirrortoXpts[0] = (int)(0);
		MirrortoXpts[1] = (int)(MainWidth);
		MirrortoXpts[2] = (int)(MainWidth);
		MirrortoXpts[3] = (int)(0);

		MirrortoYpts[0] = (int)(0);
		MirrortoYpts[1] = (int)(0);
		MirrortoYpts[2] = (int)(MainHeight);
		MirrortoYpts[3] = (int)(MainHeight);

		MirrorUndotoXpts[0] = (int)(0);
		MirrorUndotoXpts[1] = (int)(MainWidth);
		MirrorUndotoXpts[2] = (int)(MainWidth);
		MirrorUndotoXpts[3] = (int)(0);

		MirrorUndotoYpts[0] = (int)(0);
		MirrorUndotoYpts[1] = (int)(0);
		MirrorUndotoYpts[2] = (int)(MainHeight);
		MirrorUndotoYpts[3] = (int)(MainHeight);

		MirrorfromXpts[0] = (int)(0);
		MirrorfromXpts[1] = (int)(MainWidth);
		MirrorfromXpts[2] = (int)(MainWidth);
		MirrorfromXpts[3] = (int)(0);

		MirrorfromYpts[0] = (int)(0);
		MirrorfromYpts[1] = (int)(0);
		MirrorfromYpts[2] = (int)(MainHeight);
		MirrorfromYpts[3] = (int)(MainHeight);
		
		this.ApplicationContainer = hostContainer;

		// Menubar and Toolbar stay null if the container throws here.
		try {
			Menubar = ApplicationContainer.getApplicationMenubar();
			Toolbar = ApplicationContainer.getApplicationToolbar();		
		} catch (Exception ee) {
		}

		//*****************************************************************************************
		//Menubar


		try {
			// Return finishes editing through FinishedImage. The toolbar close button also calls
			// SwitchColorAdjuster before doing the same.
			JMenu fileMenu = new JMenu("File");
			ApplicationContainer.safeAddComponent(fileMenu, Menubar);

			JMenuItem Return = new JMenuItem("Return");
			Return.addActionListener( 
					new ActionAdapter(){
						public void actionPerformed(ActionEvent e){
							try{
								FinishedImage();
							}
							catch (Exception ee){
								ee.printStackTrace();
							}
						}
					});
			ApplicationContainer.safeAddComponent(Return, fileMenu);

			JMenu helpMenu = new JMenu("Help");
			ApplicationContainer.safeAddComponent(helpMenu, Menubar);

			JMenuItem AboutItem = new JMenuItem("About...");
			AboutItem.addActionListener( 
					new ActionAdapter(){
						public void actionPerformed(ActionEvent e){
							// Requires the host frame to be a PhotoArtMaster; for any other frame
							// the cast throws ClassCastException when the item is clicked.
							PhotoArtMaster HostWindow = (PhotoArtMaster)ApplicationContainer.getParentFrame();
							HostWindow.showAboutBox(RootFolder);
						}
					});
			ApplicationContainer.safeAddComponent(AboutItem, helpMenu);
			//add help menu items to the menu
			for(int i = 0; i < PhotoArtMaster.HELPFILES.length; i++){
				// Copied into a final local so that each anonymous listener opens its own help
				// file.
				final String HelpFile = PhotoArtMaster.HELPFILES[ i ];
				JMenuItem Help = new JMenuItem(PhotoArtMaster.HELPFILES[ i ]);
				//so help files can be opened
				Help.addActionListener( 
						new ActionAdapter(){
							public void actionPerformed(ActionEvent e){
								PhotoArtMaster HostWindow = (PhotoArtMaster)ApplicationContainer.getParentFrame();
								HostWindow.openHelpWindow(RootFolder, HelpFile);
							}
						});

				ApplicationContainer.safeAddComponent(Help, helpMenu);
			}//End for loop
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		// The slider value, 1-100, picks the free-rotation step in tenths of a degree.
		RotateStepSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 1);
		RotateStepSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ItemSelected){
				// For example, value 25 shows 2.5 and sets RotateStep to 2.5 degrees, about 0.0436
				// radians, per drag event.
				RotateStepLabel.setText((new Double(RotateStepSlider.getValue()*.1)).toString());
				RotateStep = RotateStepSlider.getValue()*.1*(Math.PI/180.0);//slider steps of 0.1 degree
				RotateStepLabel.repaint();

			}});
		RotateStepSlider.setPreferredSize(new Dimension( 60, 30 ));
		RotateStepSlider.setMinimumSize(new Dimension( 60, 30 ));
		RotateStepSlider.setMaximumSize(new Dimension( 60, 30 ));
		RotateStepLabel = new JLabel("0.1");
		RotateStepLabel.setPreferredSize(new Dimension( 30, 30 ));
		RotateStepLabel.setMaximumSize(new Dimension( 30, 30 ));
		RotateStepLabel.setMinimumSize(new Dimension( 30, 30 ));
		// Each tool action receives this editor and builds its icon from the root folder. Any
		// exception while building the toolbar stops the remaining buttons from being created or
		// added.
		try {
			// create ToolBar Icons
			WarpAction = new WarpModeAction( this, this.RootFolder, "/Icons/warp", CurrentToolbarPanel, "Distort" );
			WarpButton = PhotoArtMasterToolToggleBtn.createButton(WarpAction);
			
			
			
			ConstructAction = new ConstructionLinesAction( this, this.RootFolder, "/Icons/crosshairs", CurrentToolbarPanel, "Show Construction Lines" );
			ConstructButton = PhotoArtMasterToolToggleBtn.createButton(ConstructAction);
			
			RotateAction = new RotateModeAction( this, this.RootFolder, "/Icons/rotate", CurrentToolbarPanel, "Rotate Freestyle" );
			RotateButton = PhotoArtMasterToolToggleBtn.createButton(RotateAction);
			
			CropAction = new CropModeAction( this, this.RootFolder, "/Icons/crop", CurrentToolbarPanel, "Crop" );
			CropButton = PhotoArtMasterToolToggleBtn.createButton(CropAction);

			
			
			ColorAdjustAction = new ColorAdjustModeAction( this, this.RootFolder, "/Icons/coloradjust", CurrentToolbarPanel, "Adjust Colour, Contrast and Brightness" );
			ColorAdjustButton = PhotoArtMasterToolToggleBtn.createButton(ColorAdjustAction);
			
			
			
			
			MirrorAction = new MirrorAction( this, this.RootFolder, "/Icons/mirrorVertical", CurrentToolbarPanel, "Vertical Mirror" );
			MirrorButton = PhotoArtMasterToolBtn.createButton(MirrorAction);
			
			
			MirrorHorizontalAction = new MirrorHorizontalAction( this, this.RootFolder, "/Icons/mirrorHorizontal", CurrentToolbarPanel, "Horizontal Mirror" );
			MirrorHorizontalButton = PhotoArtMasterToolBtn.createButton(MirrorHorizontalAction);
			
			char degree = 0260;
			RotateMinus90Action = new RotateMinus90Action( this, this.RootFolder, "/Icons/RotateMinus90", CurrentToolbarPanel, "Rotate 90"+degree+" "+"Anti-clockwise" );
			RotateMinus90Button = PhotoArtMasterToolBtn.createButton(RotateMinus90Action);
			
			
			RotatePlus90Action = new RotatePlus90Action( this, this.RootFolder, "/Icons/RotatePlus90", CurrentToolbarPanel, "Rotate 90"+degree+" "+"Clockwise" );
			RotatePlus90Button = PhotoArtMasterToolBtn.createButton(RotatePlus90Action);
			
			
			
			// Accept commits the preview. In crop mode it also cuts the canvas to the selection.
			AcceptAction = new PhotoArtMasterAbstractAction( this.RootFolder, "/Icons/accept", CurrentToolbarPanel, "Accept Crop" ){
				public void actionPerformed( ActionEvent event){
					ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
					ActionAccept();
					ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				}
			};
			AcceptButton = PhotoArtMasterToolBtn.createButton(AcceptAction);

			
			
			
			// Action to undo the last change
			UndoAction = new PhotoArtMasterAbstractAction( this.RootFolder, "/Icons/undo", CurrentToolbarPanel, "Undo" ){
				// Undo restores the last snapshot, or in crop mode just leaves crop mode.
				public void actionPerformed( ActionEvent event){
					ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
					ActionUndo();
					ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				}
			};
			UndoButton = PhotoArtMasterToolBtn.createButton(UndoAction);
			
			ResetAction = new ResetAction( this, this.RootFolder, "/Icons/reset", CurrentToolbarPanel, "Reset" );
			ResetButton = PhotoArtMasterToolBtn.createButton(ResetAction);
			
			ReturnAction = new PhotoArtMasterAbstractAction( this.RootFolder, "/Icons/close", CurrentToolbarPanel, "Return to Picture Central and Printing" ){
				// SwitchColorAdjuster sets the toolbar visibility from the colour toggle's state
				// before FinishedImage hands the image back.
				public void actionPerformed( ActionEvent event){
					// return to Picture Central and Printing
					SwitchColorAdjuster();

					try {
						FinishedImage();

					}
					catch (Exception ee){
						ee.printStackTrace();
					}
				}
			};
			ReturnButton = PhotoArtMasterToolBtn.createButton(ReturnAction);

			// Grouping makes the four mode toggles mutually exclusive: selecting one deselects the
			// others. ActionAccept relies on this to leave crop mode.
			WarpCropMethods.add(WarpButton);
			WarpCropMethods.add(RotateButton);
			WarpCropMethods.add(CropButton);
			WarpCropMethods.add(ColorAdjustButton);
			
			//add buttons to Toolbar
			MainToolBarPanel = new JPanel();
			MainToolBarPanel.setLayout(new BoxLayout(MainToolBarPanel, BoxLayout.X_AXIS));
			MainToolBarPanel.add(AcceptButton);
			MainToolBarPanel.add(CropButton);
			MainToolBarPanel.add(WarpButton);
			MainToolBarPanel.add(MirrorButton);
			MainToolBarPanel.add(MirrorHorizontalButton);
			MainToolBarPanel.add(RotateMinus90Button);
			MainToolBarPanel.add(RotatePlus90Button);
			MainToolBarPanel.add(RotateButton);
			MainToolBarPanel.add(RotateStepSlider);
			MainToolBarPanel.add(RotateStepLabel);
			MainToolBarPanel.add(ColorAdjustButton);
			// Distort mode is active at the start, matching the warp mouse handler attached below.
			WarpButton.setSelected(true);
			MainToolBarPanel.add(ConstructButton);
			
			MainToolBarPanel.add(UndoButton);
			MainToolBarPanel.add(ResetButton);
			MainToolBarPanel.add(new JLabel("                 "));
			MainToolBarPanel.add(ReturnButton);
			
			Toolbar.add(MainToolBarPanel);
			
		} catch (Exception e) {
		}

		//*****************************************************************************************
		//The drawing area for the image
		WorkingPanel = new WarpPanel( this );

		// The distort handler is attached first, in step with the selected Warp toggle.
		ActiveMouseInputListener = WarpTextureMapMouseListener;
		WorkingPanel.addMouseListener(ActiveMouseInputListener );
		WorkingPanel.addMouseMotionListener(ActiveMouseInputListener );
		// Fixed to the drawing panel's size, so the scale computed in ScaleImageToFit matches the
		// visible area.
		WorkingPanel.setPreferredSize( new Dimension( MaxWidth , MaxHeight ) );
		WorkingPanel.setMaximumSize( new Dimension( MaxWidth , MaxHeight ) );
		WorkingPanel.setMinimumSize( new Dimension( MaxWidth , MaxHeight ) );


		DrawingPanel.add(WorkingPanel);

		// Separate toolbar for colour mode, hidden until SwitchColorAdjuster shows it in place of
		// the main one.
		ColorAdjustToolBarPanel = new JPanel();
		ColorAdjustToolBarPanel.setLayout(new BoxLayout(ColorAdjustToolBarPanel, BoxLayout.X_AXIS));
		
		ColorAcceptAction = new AcceptColourAction( this, this.RootFolder, "/Icons/accept", CurrentToolbarPanel, "Accept Colour" );
		ColorAcceptButton = PhotoArtMasterToolBtn.createButton(ColorAcceptAction);
		ColorAdjustToolBarPanel.add(ColorAcceptButton);


		// Range 0-200, with 100 as neutral. The value divided by 100 is the channel multiplier.
		RedSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		RedSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt){
				int RedS = new Integer(RedSlider.getValue());
				RedValue = RedS/100.0;
				RedLabel.setText("Red = "+RedS+"%");

				// Restarting rather than starting resets the delay, so continuous dragging
				// triggers only one recompute, after the slider rests.
				RedTimer.restart();
				
			}});
		RedSlider.setMajorTickSpacing( 20 );
		RedSlider.setMinorTickSpacing( 10 );
		RedSlider.setPreferredSize(new Dimension( 70, 30 ));
		RedSlider.setMinimumSize(new Dimension( 70, 30 ));
		RedSlider.setMaximumSize(new Dimension( 70, 30 ));

		RedLabel = new JLabel("Red = 100%");
		RedLabel.setPreferredSize(new Dimension( 80, 30 ));
		RedLabel.setMaximumSize(new Dimension( 80, 30 ));
		RedLabel.setMinimumSize(new Dimension( 80, 30 ));

		ColorAdjustToolBarPanel.add(RedSlider);
		ColorAdjustToolBarPanel.add(RedLabel);

		
		GreenSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		GreenSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt){
				int GreenS = new Integer(GreenSlider.getValue());
				GreenValue = GreenS/100.0;
				GreenLabel.setText("Green = "+GreenS+"%");

				GreenTimer.restart();
				

			}});
		GreenSlider.setMajorTickSpacing( 20 );
		GreenSlider.setMinorTickSpacing( 10 );
		GreenSlider.setPreferredSize(new Dimension( 70, 30 ));
		GreenSlider.setMinimumSize(new Dimension( 70, 30 ));
		GreenSlider.setMaximumSize(new Dimension( 70, 30 ));

		GreenLabel = new JLabel("Green = 100%");
		GreenLabel.setPreferredSize(new Dimension( 80, 30 ));
		GreenLabel.setMaximumSize(new Dimension( 80, 30 ));
		GreenLabel.setMinimumSize(new Dimension( 80, 30 ));

		

		ColorAdjustToolBarPanel.add(GreenSlider);
		ColorAdjustToolBarPanel.add(GreenLabel);

		
		BlueSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		BlueSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt){
				int BlueS = new Integer(BlueSlider.getValue());
				BlueLabel.setText("Blue = "+BlueS+"%");
				BlueValue = BlueS/100.0;

				BlueTimer.restart();
				
			}});
		BlueSlider.setMajorTickSpacing( 20 );
		BlueSlider.setMinorTickSpacing( 10 );
		BlueSlider.setPreferredSize(new Dimension( 70, 30 ));
		BlueSlider.setMinimumSize(new Dimension( 70, 30 ));
		BlueSlider.setMaximumSize(new Dimension( 70, 30 ));

		BlueLabel = new JLabel("Blue = 100%");
		BlueLabel.setPreferredSize(new Dimension( 80, 30 ));
		BlueLabel.setMaximumSize(new Dimension( 80, 30 ));
		BlueLabel.setMinimumSize(new Dimension( 80, 30 ));

		
		ColorAdjustToolBarPanel.add(BlueSlider);
		ColorAdjustToolBarPanel.add(BlueLabel);

		
		// Range -99 to 99, stored as -0.99 to 0.99 in BrightnessValue, which BCCAdjustImage uses
		// as a proportional gain on each channel.
		BrightnessSlider = new JSlider(JSlider.HORIZONTAL, -99, 99, 0);
		BrightnessSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt){
				int BrightnessS = new Integer(BrightnessSlider.getValue());
				BrightnessValue = BrightnessS/100.0;
				BrightnessLabel.setText("Contrast = "+BrightnessS+"%");

				BrightnessTimer.restart();
				
			}});
		BrightnessSlider.setPreferredSize(new Dimension( 70, 30 ));
		BrightnessSlider.setMinimumSize(new Dimension( 70, 30 ));
		BrightnessSlider.setMaximumSize(new Dimension( 70, 30 ));

		BrightnessLabel = new JLabel("Contrast = 0%");
		BrightnessLabel.setPreferredSize(new Dimension( 100, 30 ));
		BrightnessLabel.setMaximumSize(new Dimension( 100, 30 ));
		BrightnessLabel.setMinimumSize(new Dimension( 100, 30 ));

		ColorAdjustToolBarPanel.add(BrightnessSlider);
		ColorAdjustToolBarPanel.add(BrightnessLabel);

		
		// Range -99 to 99, stored as -0.99 to 0.99 in ContrastValue, which BCCAdjustImage
		// multiplies by 255 and adds to each channel as a fixed offset.
		ContrastSlider = new JSlider(JSlider.HORIZONTAL, -99, 99, 0);
		ContrastSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt){
				int ContrastS = new Integer(ContrastSlider.getValue());
				ContrastLabel.setText("Brightness = "+ContrastS+"%");
				ContrastValue = ContrastS/100.0;

				ContrastTimer.restart();
				
			}});
		ContrastSlider.setPreferredSize(new Dimension( 70, 30 ));
		ContrastSlider.setMinimumSize(new Dimension( 70, 30 ));
		ContrastSlider.setMaximumSize(new Dimension( 70, 30 ));

		ContrastLabel = new JLabel("Brightness = 0%");
		ContrastLabel.setPreferredSize(new Dimension( 110, 30 ));
		ContrastLabel.setMaximumSize(new Dimension( 110, 30 ));
		ContrastLabel.setMinimumSize(new Dimension( 110, 30 ));
		ColorAdjustToolBarPanel.add(ContrastSlider);
		ColorAdjustToolBarPanel.add(ContrastLabel);

		
		
		
		ColorCancelAction = new PhotoArtMasterAbstractAction( this.RootFolder, "/Icons/reset", CurrentToolbarPanel, "Cancel" ){
			public void actionPerformed( ActionEvent event){
				// drop the colour preview and go back to distort mode
				System.arraycopy(WorkingImageByteArray, 0, WorkingImageBufferByteArray, 0, WorkingImageByteArray.length);
				// Copying the committed bytes over the preview discards the colour preview.
				// Selecting Warp deselects the colour toggle, so SwitchColorAdjuster brings back
				// the main toolbar.
				WarpButton.setSelected(true);
				SwitchColorAdjuster();
				ResetAction.setEnabled(true);

				if(ActiveMouseInputListener!=null){
					WorkingPanel.removeMouseListener(ActiveMouseInputListener);
					WorkingPanel.removeMouseMotionListener(ActiveMouseInputListener);
				}
				ActiveMouseInputListener = WarpTextureMapMouseListener;
				WorkingPanel.addMouseListener(ActiveMouseInputListener);
				WorkingPanel.addMouseMotionListener(ActiveMouseInputListener);
				WorkingPanel.repaint();

				
			}
		};
		ColorCancel = PhotoArtMasterToolBtn.createButton(ColorCancelAction);
		ColorAdjustToolBarPanel.add(ColorCancel);

		
		Toolbar.add(ColorAdjustToolBarPanel);
		
		ColorAdjustToolBarPanel.setVisible(false);
		
		// The rotate step starts at 0.1 degree with its slider disabled. Accept stays off until a
		// crop press.
		RotateStepSlider.setValue(1);
		RotateStepSlider.setEnabled(false);
		RotateStepSlider.setToolTipText("Rotate Increment");
		AcceptAction.setEnabled(false);
		
		// The crop selection starts empty. With startPosX equal to EndPosX, ActionAccept skips the
		// crop branch.
		startPosX = 0;
		startPosY = 0;
		EndPosX =0;
		EndPosY =0;
		CropWidth =10;
		CropHeight =10;
	}
	//********************************************************************************************
	public void setImageSource(URL ActiveImageURL, String Source, String Instruction){
		// Forwards the image URL, source and instruction to ActiveBlendSource.
		ActiveBlendSource.setSource(ActiveImageURL, Source, Instruction);
	}

	/**
	 * Converts corner coordinates to panel pixels by truncation. At scale 0.5994 a corner at 101
	 * shows at 60.
	 */
	public void scaletoXpts(){
			toXptsScale[0] = (int) (toXpts[0] * scale);
			toXptsScale[1] = (int) (toXpts[1] * scale);
			toXptsScale[2] = (int) (toXpts[2] * scale);
			toXptsScale[3] = (int) (toXpts[3] * scale);
	}
	public void scaletoYpts(){
			toYptsScale[0] = (int) (toYpts[0] * scale);
			toYptsScale[1] = (int) (toYpts[1] * scale);
			toYptsScale[2] = (int) (toYpts[2] * scale);
			toYptsScale[3] = (int) (toYpts[3] * scale);
	}
	
	
	
	/**
	 * In crop mode, undo only abandons the selection: tools are re-enabled and distort mode is
	 * restored without touching pixels. Otherwise the snapshot pixels and corners from the last
	 * press are copied back and the newest LastAction entry is popped. Only one level is kept, so
	 * a second undo restores the same snapshot.
	 */
	public void ActionUndo() {
		if(CropButton.isSelected()){
			ConstructAction.setEnabled(true);
			MirrorAction.setEnabled(true);
			MirrorHorizontalAction.setEnabled(true);
			RotateAction.setEnabled(true);
			RotatePlus90Action.setEnabled(true);
			RotateMinus90Action.setEnabled(true);
			WarpAction.setEnabled(true);
			ColorAdjustAction.setEnabled(true);
			WarpButton.setSelected(true);
			ResetAction.setEnabled(true);
			if(ActiveMouseInputListener!=null){
				WorkingPanel.removeMouseListener(ActiveMouseInputListener);
				WorkingPanel.removeMouseMotionListener(ActiveMouseInputListener);
			}
			ActiveMouseInputListener = WarpTextureMapMouseListener;
			WorkingPanel.addMouseListener(ActiveMouseInputListener);
			WorkingPanel.addMouseMotionListener(ActiveMouseInputListener);
			WorkingPanel.repaint();
		}
		else{
			System.arraycopy(UndoImageByteArray, 0, WorkingImageBufferByteArray, 0, UndoImageByteArray.length);
			
			toXpts[0] = UndotoXpts[0];
			toXpts[1] = UndotoXpts[1];
			toXpts[2] = UndotoXpts[2];
			toXpts[3] = UndotoXpts[3];
			
			toYpts[0] = UndotoYpts[0];
			toYpts[1] = UndotoYpts[1];
			toYpts[2] = UndotoYpts[2];
			toYpts[3] = UndotoYpts[3];					
			
			scaletoXpts();
			scaletoYpts();
											
			// Mirror entries also reset the mirror target quad to the canvas rectangle, so the
			// next flip starts unflipped.
			if(!LastAction.isEmpty()){
				if(((String) LastAction.get(LastAction.size()-1)).equals("MirrorButton")){
					MirrorButton.setSelected(false);
					MirrortoXpts[0] = MirrorUndotoXpts[0];
					MirrortoXpts[1] = MirrorUndotoXpts[1];
					MirrortoXpts[2] = MirrorUndotoXpts[2];
					MirrortoXpts[3] = MirrorUndotoXpts[3];

					MirrortoYpts[0] = MirrorUndotoYpts[0];
					MirrortoYpts[1] = MirrorUndotoYpts[1];
					MirrortoYpts[2] = MirrorUndotoYpts[2];
					MirrortoYpts[3] = MirrorUndotoYpts[3];
					}
				else if(((String) LastAction.get(LastAction.size()-1)).equals("MirrorHorizontalButton")){
					MirrorHorizontalButton.setSelected(false);
					MirrortoXpts[0] = MirrorUndotoXpts[0];
					MirrortoXpts[1] = MirrorUndotoXpts[1];
					MirrortoXpts[2] = MirrorUndotoXpts[2];
					MirrortoXpts[3] = MirrorUndotoXpts[3];

					MirrortoYpts[0] = MirrorUndotoYpts[0];
					MirrortoYpts[1] = MirrorUndotoYpts[1];
					MirrortoYpts[2] = MirrorUndotoYpts[2];
					MirrortoYpts[3] = MirrorUndotoYpts[3];
				}
			}
			// Any angle accumulated by an unfinished rotate drag is dropped.
			RotateValue = 0.0f;
			if(!LastAction.isEmpty()){
				LastAction.remove(LastAction.size()-1);
			}
			WorkingPanel.repaint();
		}					
	}					

	
	/**
	 * Commits the preview: its bytes replace both the committed and the undo pixels, and the
	 * current corners become the source quad for the next edit. In crop mode with a selection, it
	 * first cuts the canvas to the selection, rebuilds it, returns to distort mode and calls
	 * itself once more. That second call takes the non-crop path, because selecting WarpButton
	 * deselected CropButton in the button group.
	 */
	public void ActionAccept() {
		if(!CropButton.isSelected()){
			// Undo is disabled outside crop mode, because the snapshot is about to equal the
			// committed image.
			UndoAction.setEnabled(false);
		}

		ShowGrid = false;
		// Storing Image
		System.arraycopy(WorkingImageBufferByteArray, 0, WorkingImageByteArray, 0, WorkingImageByteArray.length);			
		// The undo snapshot is overwritten too, so nothing before this accept can be undone.
		System.arraycopy(WorkingImageBufferByteArray, 0, UndoImageByteArray, 0, WorkingImageByteArray.length);
		if(CropButton.isSelected()&&startPosX!=EndPosX){ 
			// CreateNewImage cuts the preview to the selection. cropImagetoUserDefinedRegion then
			// rebuilds the square canvas and refreshes the byte-array views, so both must run in
			// this order.
			CreateNewImage();

			RotateStepSlider.setEnabled(false);
			ConstructAction.setEnabled(true);
			LastAction.add(new String("Crop Action"));
			ConstructAction.setEnabled(true);
			MirrorAction.setEnabled(true);
			MirrorHorizontalAction.setEnabled(true);
			RotateAction.setEnabled(true);
			RotatePlus90Action.setEnabled(true);
			RotateMinus90Action.setEnabled(true);
			ResetAction.setEnabled(true);
			WarpAction.setEnabled(true);
			ColorAdjustAction.setEnabled(true);
			WarpButton.setSelected(true);
			if(ActiveMouseInputListener!=null){
				WorkingPanel.removeMouseListener(ActiveMouseInputListener);
				WorkingPanel.removeMouseMotionListener(ActiveMouseInputListener);
			}
			ActiveMouseInputListener = WarpTextureMapMouseListener;
			WorkingPanel.addMouseListener(ActiveMouseInputListener);
			WorkingPanel.addMouseMotionListener(ActiveMouseInputListener);
			// The entry added just above makes this test pass on this path.
			if(LastAction.size()>0 && ((String) LastAction.get(LastAction.size()-1)).equals("Crop Action")){
				cropImagetoUserDefinedRegion();				
				LastAction.add(new String("cropped"));
			}
			// Sets toolbar visibility from the colour toggle. The toggle is off after WarpButton
			// was selected, so the main toolbar shows.
			SwitchColorAdjuster();
			ActionAccept();
		}
		else{
			// No crop to apply, so the Accept button is greyed out until the next crop press.
			AcceptAction.setEnabled(false);
		}
			// Runs on every path. The current corners become both the undo and the source corners,
			// since the committed pixels now already hold the transform, and the mirror quads
			// return to the canvas rectangle.
			UndotoXpts[0] = toXpts[0];
			UndotoXpts[1] = toXpts[1];
			UndotoXpts[2] = toXpts[2];
			UndotoXpts[3] = toXpts[3];
			
			UndotoYpts[0] = toYpts[0];
			UndotoYpts[1] = toYpts[1];
			UndotoYpts[2] = toYpts[2];
			UndotoYpts[3] = toYpts[3];

			fromXpts[0] = toXpts[0];
			fromXpts[1] = toXpts[1];
			fromXpts[2] = toXpts[2];
			fromXpts[3] = toXpts[3];

			fromYpts[0] = toYpts[0];
			fromYpts[1] = toYpts[1];
			fromYpts[2] = toYpts[2];
			fromYpts[3] = toYpts[3];

			MirrortoXpts[0] = (int)(0);
			MirrortoXpts[1] = (int)(MainWidth);
			MirrortoXpts[2] = (int)(MainWidth);
			MirrortoXpts[3] = (int)(0);

			MirrortoYpts[0] = (int)(0);
			MirrortoYpts[1] = (int)(0);
			MirrortoYpts[2] = (int)(MainHeight);
			MirrortoYpts[3] = (int)(MainHeight);

			MirrorUndotoXpts[0] = (int)(0);
			MirrorUndotoXpts[1] = (int)(MainWidth);
			MirrorUndotoXpts[2] = (int)(MainWidth);
			MirrorUndotoXpts[3] = (int)(0);

			MirrorUndotoYpts[0] = (int)(0);
			MirrorUndotoYpts[1] = (int)(0);
			MirrorUndotoYpts[2] = (int)(MainHeight);
			MirrorUndotoYpts[3] = (int)(MainHeight);

			MirrorfromXpts[0] = (int)(0);
			MirrorfromXpts[1] = (int)(MainWidth);
			MirrorfromXpts[2] = (int)(MainWidth);
			MirrorfromXpts[3] = (int)(0);

			MirrorfromYpts[0] = (int)(0);
			MirrorfromYpts[1] = (int)(0);
			MirrorfromYpts[2] = (int)(MainHeight);
			MirrorfromYpts[3] = (int)(MainHeight);
		
			WorkingPanel.repaint();
			
		
	}
	
	    
	/**
	 * Reflects the corner handles about the canvas's horizontal centre line so they follow
	 * MirrorHorizontalAction's pixel flip; only y changes.
	 */
	public void flipHorizontally(){
		int s0 = toYpts[0];
		int s1 = toYpts[1];
		int s2 = toYpts[2];
		int s3 = toYpts[3];
		// For example, on a 1001 canvas halfPoint is 500, so y=201 becomes 799.
		int halfPoint = (int) (MainHeight/2.0);
		// mirror the corner points about the horizontal centre line
		toYpts[0] = halfPoint - (s0 - halfPoint);
		toYpts[1] = halfPoint - (s1 - halfPoint);
		toYpts[2] = halfPoint - (s2 - halfPoint);
		toYpts[3] = halfPoint - (s3 - halfPoint);
		scaletoYpts();
	}
	
	    
	/**
	 * Reflects the corner handles about the vertical centre line so they follow MirrorAction's
	 * flip. On a 1001-wide canvas, x=101 becomes 899.
	 */
	public void flipVertically(){
		int s0 = toXpts[0];
		int s1 = toXpts[1];
		int s2 = toXpts[2];
		int s3 = toXpts[3];
		int halfPoint = (int) (MainWidth/2.0);
		// mirror the corner points about the vertical centre line

		toXpts[0] = halfPoint - (s0 - halfPoint);
		toXpts[1] = halfPoint - (s1 - halfPoint);
		toXpts[2] = halfPoint - (s2 - halfPoint);
		toXpts[3] = halfPoint - (s3 - halfPoint);
		scaletoXpts();
	}
	

	/**
	 * Rotates the corners about the pivot by the angle gathered during the drag and renders the
	 * committed quad onto the rotated one. It then clears the angle so the next drag starts from
	 * zero.
	 */
	public void RotateImage(){
		// The pivot is stored in panel pixels, so it is divided by scale before use.
		RotateRect((int) ((RotateTargetX/scale)), (int) (RotateTargetY/scale));
        	QuadtoQuad(new Point2D[]{new Point2D.Double(fromXpts[0], fromYpts[0]), new Point2D.Double(fromXpts[1], fromYpts[1]), new Point2D.Double(fromXpts[2], fromYpts[2]), new Point2D.Double(fromXpts[3], fromYpts[3])}, new Point2D[]{new Point2D.Double(toXpts[0], toYpts[0]), new Point2D.Double(toXpts[1], toYpts[1]), new Point2D.Double(toXpts[2], toYpts[2]), new Point2D.Double(toXpts[3], toYpts[3])}, 0, 0); 
		RotateValue = 0.0f;
	}
	
	/**
	 * Cuts the preview to the box between the second-smallest and second-largest corner
	 * coordinates, stretches that box to the full canvas size and draws it over the preview.
	 */
	public void cropImage(){
		int resultX = 10000;
		int resultY = 10000;
		int ResultX2 = 0;
		int ResultY2 = 0;
		int ResultX3 = 0;
		int ResultY3 = 0;


		//*************************************************
		//crop image to selection
		
		int[] Xptcrop = toXpts;
		// Xptcrop is the same array as toXpts, so this sort rearranges the corner coordinates in
		// place. The same holds for the y sort below.
		Arrays.sort(Xptcrop);
		// After sorting, indices 1 and 2 bound the inner box. For x values {101, 901, 901, 101}
		// they give 101 and 901.
		int Xpt00 = Xptcrop[1];
		int Xpt01 = Xptcrop[2];
		
		int[] Yptcrop = toYpts;
		Arrays.sort(Yptcrop);
		int Ypt00 = Yptcrop[1];
		int Ypt01 = Yptcrop[2];
		CropImageFilter cropFilter = new CropImageFilter(Xpt00, Ypt00, Xpt01 - Xpt00, Ypt01 - Ypt00);
		Image crop = WorkingPanel.getToolkit().createImage(new FilteredImageSource(WorkingImageBuffer.getSource(), cropFilter));   
		// The toolkit image is produced asynchronously, so MediaTracker waits until its pixels are
		// available before scaling. The same wait follows the scaled copy.
		MediaTracker mediaTracker = new MediaTracker(WorkingPanel);
		mediaTracker.addImage(crop, 0);
		try {
			mediaTracker.waitForID(0);
		} catch (InterruptedException ie) {
		}
		Image scaledCrop = crop.getScaledInstance(WorkingImage.getWidth(), WorkingImage.getHeight(), Image.SCALE_SMOOTH);
		MediaTracker mt2 = new MediaTracker(WorkingPanel);
		mt2.addImage(scaledCrop, 0);
		try {
			mt2.waitForID(0);
		} catch (InterruptedException ie) {
		}
		WorkingImageBuffer.createGraphics().drawImage(scaledCrop,0,0,WorkingPanel);
		WorkingPanel.repaint();
		
	}


	/**
	 * Cuts WorkingImage to the crop selection and rebuilds every piece of canvas state around the
	 * result, as the constructor does for a new image. That means a square diagonal canvas, a
	 * centred image, fresh buffers and byte-array views, a new scale and pivot, and new corner
	 * arrays.
	 */
	public void cropImagetoUserDefinedRegion(){
		//*************************************************
		System.out.println("cropimage");
		
		BufferedImage cropImage;
		// The four branches cover the four drag directions and always pass the selection's
		// top-left corner to getSubimage. Panel pixels are divided by scale to get canvas pixels.
		if(EndPosX > startPosX && EndPosY < startPosY){
			CropWidth = EndPosX - startPosX;
			CropHeight = startPosY - EndPosY;
			cropImage = WorkingImage.getSubimage((int)(startPosX/scale), (int)(EndPosY/scale), (int) (CropWidth/scale),(int) ( CropHeight/scale));					
		}
		else if(EndPosX > startPosX && EndPosY > startPosY){
			CropWidth = EndPosX - startPosX;
			CropHeight = EndPosY - startPosY;
			cropImage = WorkingImage.getSubimage((int)(startPosX/scale), (int)(startPosY/scale), (int)((CropWidth/scale)), (int)((CropHeight/scale)));			
		}
		else if(EndPosX < startPosX && EndPosY < startPosY){
			CropWidth = startPosX - EndPosX;
			CropHeight = startPosY - EndPosY;
			cropImage = WorkingImage.getSubimage((int)(EndPosX/scale), (int)(EndPosY/scale), (int) (CropWidth/scale), (int)( CropHeight/scale));
		}
		else{
			CropWidth = startPosX - EndPosX;
			CropHeight = EndPosY - startPosY;
			cropImage = WorkingImage.getSubimage((int)(EndPosX/scale), (int)(startPosY/scale), (int)((CropWidth/scale)), (int)((CropHeight/scale)));
		}
		
		//**************************************
		newWidth = (int)((CropWidth/scale));
		newHeight = (int)((CropHeight/scale));
		double oldDist = Math.sqrt(newHeight*newHeight + newWidth*newWidth); //square box as wide as the image diagonal, so any rotation fits
		// The crop becomes the new image. For example, a 300 by 400 crop has a 500 diagonal, so it
		// gets a 501 by 501 canvas with offsets 101 and 51.
		MainWidth = (int)(oldDist+1);
		MainHeight = (int)(oldDist+1);

		WorkingImage = new BufferedImage(MainWidth, MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g5d = WorkingImage.createGraphics();
		g5d.setColor(new Color(255, 255, 255, 250));
		g5d.fillRect(0, 0, MainWidth, MainHeight);

		offsetX = (int)((MainWidth - newWidth) / 2.0 + 0.5);
		offsetY = (int)((MainHeight - newHeight) / 2.0 + 0.5);
		WorkingImage.createGraphics().drawImage(cropImage, offsetX, offsetY, null);
		// The byte-array views are refreshed because the images were replaced; the old arrays
		// belong to the discarded images.
		WorkingImageByteArray = ((DataBufferByte)WorkingImage.getRaster().getDataBuffer()).getData();
		
		WritableRaster templateRaster = WorkingImage.getRaster();
		WorkingImage.copyData(templateRaster);

		WorkingImageBuffer = new BufferedImage(MainWidth, MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
		WorkingImageBuffer.setData(templateRaster);
		WorkingImageBufferByteArray = ((DataBufferByte)WorkingImageBuffer.getRaster().getDataBuffer()).getData();
		
		UndoImage = new BufferedImage(MainWidth, MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
		UndoImage.setData(templateRaster);
		UndoImageByteArray = ((DataBufferByte)UndoImage.getRaster().getDataBuffer()).getData();
		
		// Rescaled for the new canvas size before the pivot and selection, which are in panel
		// pixels, are recomputed.
		ScaleImageToFit();
		// The rotate target is the canvas centre at the scale for the new canvas.
		this.RotateTargetX = (int) (0.5*MainWidth*scale);
		this.RotateTargetY = (int) (0.5*MainHeight*scale);

		toXpts[0] = (int)(offsetX);
		toXpts[1] = (int)(offsetX + newWidth);
		toXpts[2] = (int)(offsetX + newWidth);
		toXpts[3] = (int)(offsetX);

		toYpts[0] = (int)(offsetY);
		toYpts[1] = (int)(offsetY);
		toYpts[2] = (int)(offsetY + newHeight);
		toYpts[3] = (int)(offsetY + newHeight);
		
		scaletoXpts();
		scaletoYpts();
		
		UndotoXpts[0] = (int)(offsetX);
		UndotoXpts[1] = (int)(offsetX + newWidth);
		UndotoXpts[2] = (int)(offsetX + newWidth);
		UndotoXpts[3] = (int)(offsetX);

		UndotoYpts[0] = (int)(offsetY);
		UndotoYpts[1] = (int)(offsetY);
		UndotoYpts[2] = (int)(offsetY + newHeight);
		UndotoYpts[3] = (int)(offsetY + newHeight);
		
		fromXpts[0] = (int)(offsetX);
		fromXpts[1] = (int)(offsetX + newWidth);
		fromXpts[2] = (int)(offsetX + newWidth);
		fromXpts[3] = (int)(offsetX);

		fromYpts[0] = (int)(offsetY);
		fromYpts[1] = (int)(offsetY);
		fromYpts[2] = (int)(offsetY + newHeight);
		fromYpts[3] = (int)(offsetY + newHeight);
		
		MirrortoXpts[0] = (int)(0);
		MirrortoXpts[1] = (int)(MainWidth);
		MirrortoXpts[2] = (int)(MainWidth);
		MirrortoXpts[3] = (int)(0);

		MirrortoYpts[0] = (int)(0);
		MirrortoYpts[1] = (int)(0);
		MirrortoYpts[2] = (int)(MainHeight);
		MirrortoYpts[3] = (int)(MainHeight);

		MirrorUndotoXpts[0] = (int)(0);
		MirrorUndotoXpts[1] = (int)(MainWidth);
		MirrorUndotoXpts[2] = (int)(MainWidth);
		MirrorUndotoXpts[3] = (int)(0);

		MirrorUndotoYpts[0] = (int)(0);
		MirrorUndotoYpts[1] = (int)(0);
		MirrorUndotoYpts[2] = (int)(MainHeight);
		MirrorUndotoYpts[3] = (int)(MainHeight);

		MirrorfromXpts[0] = (int)(0);
		MirrorfromXpts[1] = (int)(MainWidth);
		MirrorfromXpts[2] = (int)(MainWidth);
		MirrorfromXpts[3] = (int)(0);

		MirrorfromYpts[0] = (int)(0);
		MirrorfromYpts[1] = (int)(0);
		MirrorfromYpts[2] = (int)(MainHeight);
		MirrorfromYpts[3] = (int)(MainHeight);
		
		// reset initial positions and parameters
		this.CropWidth = 0;
		this.CropHeight = 0;
		this.startPosX = 0;
		this.startPosY = 0;
		// The selection is reset to cover the whole displayed canvas.
		this.EndPosX = (int)(MainWidth*scale);
		this.EndPosY = (int)(MainHeight*scale);

		WorkingPanel.repaint();
	}

	/**
	 * Rotates the four corners by RotateValue about (rotX, rotY): shift to the pivot, apply the
	 * rotation matrix, truncate to int, shift back. Because y grows downward on screen, a positive
	 * angle turns the corners clockwise. For example, with pivot (500,500), corner (101,201) and
	 * angle pi/2, the offset (-399,-299) becomes (299,-399), so the corner moves to (799,101).
	 */
	public void RotateRect(int rotX, int rotY){ // rotation centre in image coordinates
		
		int originX = rotX;
        int originY = rotY;
        
		double new_xpts[]=new double[4];
        double new_ypts[]=new double[4];

        for(int i = 0; i < 4; i++){

                toXpts[i] = toXpts[i] - originX;
                toYpts[i] = toYpts[i] - originY;
        }
        for(int i = 0; i < 4; i++){

                new_xpts[i]= ((toXpts[i])*Math.cos(RotateValue) - (toYpts[i])*Math.sin(RotateValue));
                new_ypts[i]= ((toXpts[i])*Math.sin(RotateValue) + (toYpts[i])*Math.cos(RotateValue));
		}
        for(int i = 0; i < 4; i++){

                // Casting truncates toward zero, discarding fractions of a pixel.
                toXpts[i] = (int)(new_xpts[i]);
                toYpts[i] = (int)(new_ypts[i]);
        }
        for(int i = 0; i < 4; i++){

                toXpts[i] = toXpts[i]+originX;
                toYpts[i] = toYpts[i]+originY;
        }
        scaletoXpts();
        scaletoYpts();

	}
	
	
	/**
	 * Rotates the corners by angle degrees about the canvas centre and renders the committed quad
	 * onto the result, then updates the panel-space handles. Unlike RotateRect, the angle comes
	 * from the argument and the pixels are rendered here.
	 */
	public void RotateAction(double angle){
		double realAngle = angle*(Math.PI/180.0);
		// Centre in canvas pixels; for a 1001 canvas it is (500,500).
		int originX = (int)(0.5 * MainWidth);
		int originY = (int)(0.5 * MainHeight);
        
		double new_xpts[]=new double[4];
        double new_ypts[]=new double[4];

        for(int i = 0; i < 4; i++){

                toXpts[i] = toXpts[i] - originX;
                toYpts[i] = toYpts[i] - originY;
        }
        for(int i = 0; i < 4; i++){

                new_xpts[i]= ((toXpts[i])*Math.cos(realAngle) - (toYpts[i])*Math.sin(realAngle));
                new_ypts[i]= ((toXpts[i])*Math.sin(realAngle) + (toYpts[i])*Math.cos(realAngle));
		}
        for(int i = 0; i < 4; i++){

                toXpts[i] = (int)(new_xpts[i]);
                toYpts[i] = (int)(new_ypts[i]);
        }
        for(int i = 0; i < 4; i++){

                toXpts[i] = toXpts[i]+originX;
                toYpts[i] = toYpts[i]+originY;
        }
        QuadtoQuad(new Point2D[]{new Point2D.Double(fromXpts[0], fromYpts[0]), new Point2D.Double(fromXpts[1], fromYpts[1]), new Point2D.Double(fromXpts[2], fromYpts[2]), new Point2D.Double(fromXpts[3], fromYpts[3])}, new Point2D[]{new Point2D.Double(toXpts[0], toYpts[0]), new Point2D.Double(toXpts[1], toYpts[1]), new Point2D.Double(toXpts[2], toYpts[2]), new Point2D.Double(toXpts[3], toYpts[3])}, 0, 0); 

        scaletoXpts();
        scaletoYpts();       
	}

	/**
	 * Swaps the mirror target's left and right corners (0 with 1, 3 with 2), so rendering maps the
	 * canvas onto its left-right reflection. It then flips the corner handles to match.
	 */
	public void MirrorAction(){
		int x0 = MirrortoXpts[0];
		int x1 = MirrortoXpts[1];
		int x2 = MirrortoXpts[2];
		int x3 = MirrortoXpts[3];
		int y0 = MirrortoYpts[0];
		int y1 = MirrortoYpts[1];
		int y2 = MirrortoYpts[2];
		int y3 = MirrortoYpts[3];
		MirrortoXpts[0] = x1;
		MirrortoXpts[3] = x2;
		MirrortoXpts[1] = x0;
		MirrortoXpts[2] = x3;
		MirrortoYpts[0] = y1;
		MirrortoYpts[3] = y2;
		MirrortoYpts[1] = y0;
		MirrortoYpts[2] = y3;
		flipVertically();
		// Uses the full-canvas mirror quads, not the image corners, and reads the committed
		// WorkingImage like every other render.
		QuadtoQuad(new Point2D[]{new Point2D.Double(MirrorfromXpts[0], MirrorfromYpts[0]), new Point2D.Double(MirrorfromXpts[1], MirrorfromYpts[1]), new Point2D.Double(MirrorfromXpts[2], MirrorfromYpts[2]), new Point2D.Double(MirrorfromXpts[3], MirrorfromYpts[3])}, new Point2D[]{new Point2D.Double(MirrortoXpts[0], MirrortoYpts[0]), new Point2D.Double(MirrortoXpts[1], MirrortoYpts[1]), new Point2D.Double(MirrortoXpts[2], MirrortoYpts[2]), new Point2D.Double(MirrortoXpts[3], MirrortoYpts[3])}, 0, 0); 
		WorkingPanel.repaint();
	}
	/**
	 * Swaps the mirror target's top and bottom corners (0 with 3, 1 with 2) for an upside-down
	 * reflection, and flips the handles vertically to match.
	 */
	public void MirrorHorizontalAction(){
		int x0 = MirrortoXpts[0];
		int x1 = MirrortoXpts[1];
		int x2 = MirrortoXpts[2];
		int x3 = MirrortoXpts[3];
		int y0 = MirrortoYpts[0];
		int y1 = MirrortoYpts[1];
		int y2 = MirrortoYpts[2];
		int y3 = MirrortoYpts[3];
		MirrortoXpts[0] = x3;
		MirrortoXpts[3] = x0;
		MirrortoXpts[1] = x2;
		MirrortoXpts[2] = x1;
		MirrortoYpts[0] = y3;
		MirrortoYpts[3] = y0;
		MirrortoYpts[1] = y2;
		MirrortoYpts[2] = y1;
		flipHorizontally();
		QuadtoQuad(new Point2D[]{new Point2D.Double(MirrorfromXpts[0], MirrorfromYpts[0]), new Point2D.Double(MirrorfromXpts[1], MirrorfromYpts[1]), new Point2D.Double(MirrorfromXpts[2], MirrorfromYpts[2]), new Point2D.Double(MirrorfromXpts[3], MirrorfromYpts[3])}, new Point2D[]{new Point2D.Double(MirrortoXpts[0], MirrortoYpts[0]), new Point2D.Double(MirrortoXpts[1], MirrortoYpts[1]), new Point2D.Double(MirrortoXpts[2], MirrortoYpts[2]), new Point2D.Double(MirrortoXpts[3], MirrortoYpts[3])}, 0, 0); 
			WorkingPanel.repaint();
	}
	

	/**
	 * Determinant of the 2 by 2 matrix [[m_00, m_01], [m_10, m_11]].
	 */
	public double determ(double m_00, double m_01, double m_10, double m_11){
        return m_00*m_11 - m_01*m_10;

	}

	/**
	 * Writes the adjugate (the transposed cofactors) of the 3 by 3 matrix m into result. The
	 * adjugate equals the inverse times the determinant. The matrices act on homogeneous
	 * coordinates, so that factor cancels in the final division and the adjugate serves as the
	 * inverse without dividing. QuadtoQuad ignores the returned value.
	 */
	public double adjoint (double[][] m, double[][] result) {
        result[0][0] = determ(m[1][1], m[1][2], m[2][1], m[2][2]);
        result[1][0] = determ(m[1][2], m[1][0], m[2][2], m[2][0]);
        result[2][0] = determ(m[1][0], m[1][1], m[2][0], m[2][1]);

        result[0][1] = determ(m[2][1], m[2][2], m[0][1], m[0][2]);
        result[1][1] = determ(m[2][2], m[2][0], m[0][2], m[0][0]);
        result[2][1] = determ(m[2][0], m[2][1], m[0][0], m[0][1]);

        result[0][2] = determ(m[0][1], m[0][2], m[1][1], m[1][2]);
        result[1][2] = determ(m[0][2], m[0][0], m[1][2], m[1][0]);
        result[2][2] = determ(m[0][0], m[0][1], m[1][0], m[1][1]);

        return m[0][0] * result[0][0] + m[0][1]*result[0][1] + m[0][2]*result[0][2];

	}
        /**
         * Standard 3 by 3 product r = m1 times m2. r must be a different array from both inputs,
         * because entries are written while the inputs are still being read.
         */
        public void multiply(double[][] m1, double[][] m2, double[][] r){
            r[0][0] = m1[0][0]*m2[0][0] + m1[0][1]*m2[1][0] + m1[0][2]*m2[2][0];
            r[0][1] = m1[0][0]*m2[0][1] + m1[0][1]*m2[1][1] + m1[0][2]*m2[2][1];
            r[0][2] = m1[0][0]*m2[0][2] + m1[0][1]*m2[1][2] + m1[0][2]*m2[2][2];
            r[1][0] = m1[1][0]*m2[0][0] + m1[1][1]*m2[1][0] + m1[1][2]*m2[2][0];
            r[1][1] = m1[1][0]*m2[0][1] + m1[1][1]*m2[1][1] + m1[1][2]*m2[2][1];
            r[1][2] = m1[1][0]*m2[0][2] + m1[1][1]*m2[1][2] + m1[1][2]*m2[2][2];
            r[2][0] = m1[2][0]*m2[0][0] + m1[2][1]*m2[1][0] + m1[2][2]*m2[2][0];
            r[2][1] = m1[2][0]*m2[0][1] + m1[2][1]*m2[1][1] + m1[2][2]*m2[2][1];
            r[2][2] = m1[2][0]*m2[0][2] + m1[2][1]*m2[1][2] + m1[2][2]*m2[2][2];
        }

        /**
         * Builds the projective map taking quad p1 onto quad p2 and renders it. Points are row
         * vectors multiplied on the left, so the product adj(A) times C first applies adj(A),
         * taking quad p1 to the unit square, then C, taking the unit square to quad p2. xpt and
         * ypt shift where results are written in the destination; every caller here passes 0.
         */
        public void QuadtoQuad(Point2D[] p1, Point2D[] p2, int xpt, int ypt){
			Point2D[] p1old={p1[0], p1[1], p1[2], p1[3]};

            double[][] aa = new double[3][3];
            SquaretoQuad(p1old, aa);

            double[][] bb = new double[3][3];
			adjoint(aa, bb);
			
			Point2D[] p2old={p2[0], p2[1], p2[2], p2[3]};
			
            double[][] cc = new double[3][3];
            SquaretoQuad(p2old, cc);

            double[][] dd = new double[3][3];
            multiply(bb, cc, dd);

            // transformPixels inverts this matrix and samples the committed image backwards from
            // each destination pixel.
            transformPixels(dd, xpt, ypt);

		}

	/**
	 * Fills m with the matrix that maps the unit square's corners (0,0), (1,0), (1,1), (0,1) to
	 * s[0], s[1], s[2], s[3], for row vectors [u v 1]. sx and sy are both zero exactly when the
	 * quad is a parallelogram, which needs only an affine map. Otherwise m[0][2] and m[1][2] add
	 * the perspective terms, found by solving a 2 by 2 system with Cramer's rule.
	 */
	public void SquaretoQuad(Point2D[] s, double[][] m){
        double dx1 = s[1].getX() - s[2].getX();
        double dy1 = s[1].getY() - s[2].getY();
        double dx2 = s[3].getX() - s[2].getX();
        double dy2 = s[3].getY() - s[2].getY();
        double sx = s[0].getX()-s[1].getX()+s[2].getX() - s[3].getX();
        double sy = s[0].getY()-s[1].getY()+s[2].getY() - s[3].getY();
        double x0 = s[0].getX();
        double y0 = s[0].getY();
        double x1 = s[1].getX();
        double y1 = s[1].getY();
        double x2 = s[2].getX();
        double y2 = s[2].getY();
        double x3 = s[3].getX();
        double y3 = s[3].getY();
		
        // Affine case. For the rectangle (101,201), (901,201), (901,801), (101,801), sx =
        // 101-901+901-101 = 0 and likewise sy = 0, giving scales 800 and 600 and translation
        // (101,201).
        if ((sx == 0) && (sy == 0)) { //Affine
            m[0][0] = x1 - x0;
            m[1][0] = x2 - x1;
            m[2][0] = x0;
            m[0][1] = y1 - y0;
            m[1][1] = y2 - y1;
            m[2][1] = y0;
            m[0][2] = 0;
            m[1][2] = 0;
            m[2][2] = 1;
        } else{
            // The shared denominator is zero when s[1], s[2] and s[3] are collinear; the division
            // then yields an infinite or NaN entry.
            m[0][2] = (sx*dy2 - dx2*sy)/(dx1*dy2 - dx2*dy1);
            m[1][2] = (dx1*sy - sx*dy1)/(dx1*dy2 - dx2*dy1);
            m[0][0] = x1 - x0 + m[0][2]*x1;
            m[1][0] = x3 - x0 + m[1][2]*x3;
            m[2][0] = x0;
            m[0][1] = y1 - y0 + m[0][2]*y1;
            m[1][1] = y3 - y0 + m[1][2]*y3;
            m[2][1] = y0;
            m[2][2] = 1;
        }
	}

	/**
	 * Renders the committed WorkingImage through the projective matrix into WorkingImageBuffer by
	 * inverse mapping. Each destination pixel is pushed through the inverse to find its source
	 * position, which is then sampled bilinearly. Destination pixels whose source falls outside
	 * the image keep the white background.
	 */
	public void transformPixels(double[][] matrix, int x, int y){
            // A separate copy of the committed image is sampled, so WorkingImage itself is not
            // written.
            BufferedImage src = new BufferedImage( WorkingImage.getWidth(),  WorkingImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            src.createGraphics().drawImage(WorkingImage, 0, 0, WorkingPanel);
            MediaTracker mediaTracker = new MediaTracker(WorkingPanel);
            mediaTracker.addImage(src, 0);
            try {
                mediaTracker.waitForID(0);
            } catch (InterruptedException ie) {}
            // Fresh destination filled with the 250-alpha white background; pixels outside the
            // mapped quad keep it.
            BufferedImage dest = new BufferedImage(WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2d = dest.createGraphics();
            g2d.setColor(new Color(255, 255, 255, 250));
            g2d.fillRect(0, 0, WorkingImageBuffer.getWidth(), WorkingImageBuffer.getHeight());

            // inverse of the mapping (adjugate), used to look up the source pixel
            double[][] inv = new double[3][3];

            inv[0][0] = matrix[1][1]*matrix[2][2] - matrix[1][2]*matrix[2][1];
            inv[0][1] = matrix[0][2]*matrix[2][1] - matrix[0][1]*matrix[2][2];
            inv[0][2] = matrix[0][1]*matrix[1][2] - matrix[0][2]*matrix[1][1];
            inv[1][0] = matrix[1][2]*matrix[2][0] - matrix[1][0]*matrix[2][2];
            inv[1][1] = matrix[0][0]*matrix[2][2] - matrix[0][2]*matrix[2][0];
            inv[1][2] = matrix[0][2]*matrix[1][0] - matrix[0][0]*matrix[1][2];
            inv[2][0] = matrix[1][0]*matrix[2][1] - matrix[1][1]*matrix[2][0];
            inv[2][1] = matrix[0][1]*matrix[2][0] - matrix[0][0]*matrix[2][1];
            inv[2][2] = matrix[0][0]*matrix[1][1] - matrix[0][1]*matrix[1][0];

            // Four bytes per pixel in alpha, blue, green, red order, matching TYPE_4BYTE_ABGR.
            int offset = 4;
            byte[] srcData = ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
            byte[] destData = ((DataBufferByte) dest.getRaster().getDataBuffer()).getData();

            int w = src.getWidth();
            int h = src.getHeight();

            for (int j = 0; j < h; j++){
                for (int i = 0; i < w; i++){
                    double xi = 0, yi = 0;
                    // Homogeneous row-vector product [i j 1] times inv. Dividing by the third
                    // component gives the source position, and a zero denominator leaves the
                    // position at (0,0).
                    double denom = inv[0][2]*i + inv[1][2]*j + inv[2][2];
                    if (denom != 0) {
                        xi = (inv[0][0]*i + inv[1][0]*j + inv[2][0]) / denom;
                        yi = (inv[0][1]*i + inv[1][1]*j + inv[2][1]) / denom;
                         }
                    int ix = (int) xi;
                    int iy = (int) yi;
                    // Sampling also needs the pixels to the right of and below the source point,
                    // so the source must be at least one pixel inside the right and bottom edges.
                    if (((int) (xi+1) < src.getWidth()) && (ix >= 0) && ((int) (yi+1) < src.getHeight()) && (iy >= 0)) {
                        // bilinear interpolation of the four neighbouring pixels
                        double dx = xi - ix;
                        double dy = yi - iy;
                        // Byte offsets of the four neighbouring source pixels.
                        int nw  = offset * ( ix + iy * w);
                        int ne  = offset * ( (int) (xi+1) + iy * w);
                        int sw  = offset * ( ix + (int) (yi+1) * w);
                        int se  = offset * ( (int) (xi+1) + (int) (yi+1) * w);

                        // Each channel interpolates across the top pair by dx, across the bottom
                        // pair by dx, then between the two results by dy, rounding half up and
                        // clamping to 0-255.
                        int iR = (255 & srcData[nw+3]);
                        double oR = iR + ((255 & srcData[ne+3]) - iR)*dx;
                        iR = (255 & srcData[sw+3]);
                        // For example, dx=0.25 with top reds 100 and 200 gives 125, and bottom
                        // reds of 100 and 100 give 100. Then dy=0.5 gives 112.5, which is stored
                        // as 113.
                        oR += ((iR + ((255 & srcData[se+3]) - iR)*dx) - oR)*dy; oR = (int) (oR + 0.5);
                        if (oR > 255) oR=255;
                        if (oR < 0) oR=0;

                        int iG = (255 & srcData[nw+2]);
                        double oG = iG + ((255 & srcData[ne+2]) - iG)*dx;
                        iG = (255 & srcData[sw+2]);
                        oG += ((iG + ((255 & srcData[se+2]) - iG)*dx) - oG)*dy; oG = (int) (oG + 0.5);
                        if (oG > 255) oG=255;
                        if (oG < 0) oG=0;

                        int iB = (255 & srcData[nw+1]);
                        double oB = iB + ((255 & srcData[ne+1]) - iB)*dx;
                        iB = (255 & srcData[sw+1]);
                        oB += ((iB + ((255 & srcData[se+1]) - iB)*dx) - oB)*dy; oB = (int) (oB + 0.5);
                        if (oB > 255) oB=255;
                        if (oB < 0) oB=0;

                        // Destination byte offset, shifted by the (x, y) arguments.
                        int ww  = offset * ( (i+x) + ((j+y) * dest.getWidth()));
                        // fully opaque only when all four neighbours are opaque
                        if (255 == (255 & srcData[nw]) && 255 == (255 & srcData[se]) && 255 == (255 & srcData[ne]) && 255 == (255 & srcData[sw]) ) {
                            // Otherwise the alpha byte keeps the background's 250, which marks the
                            // pixel as not fully covered.
                            destData[ww] =(byte) 255;
                        }
                        destData[ww+1] =(byte) oB;
                        destData[ww+2] =(byte) oG;
                        destData[ww+3] =(byte) oR;
                    }
                }
            }
            WritableRaster templateRaster = dest.getRaster();
            dest.copyData(templateRaster);
            // setData copies into WorkingImageBuffer's existing raster. The buffer object is kept,
            // so WorkingImageBufferByteArray still views the new pixels.
            WorkingImageBuffer.setData(templateRaster);

	}	
	/**
	 * Replaces the preview with just the selected region. The selection, in panel pixels, is
	 * divided by scale and cut from WorkingImageBuffer, then redrawn into a new buffer and a new
	 * undo image, and the selection is reset to start at the origin. cropImagetoUserDefinedRegion
	 * runs next and refreshes the byte-array fields for the new images.
	 */
	public void CreateNewImage(){
		WorkingImage = new BufferedImage((int)(SelectedCropWidth/scale), (int)(SelectedCropHeight/scale), BufferedImage.TYPE_4BYTE_ABGR);
		UndoImage = new BufferedImage ((int)(SelectedCropWidth/scale), (int)(SelectedCropHeight/scale), BufferedImage.TYPE_4BYTE_ABGR);
		// The branches cover the four drag directions, so getSubimage always gets the selection's
		// top-left corner. Ties on either axis go to the branches tested first.
		if(EndPosX>=startPosX && EndPosY<=startPosY){
			SelectedCropWidth = EndPosX - startPosX;
			SelectedCropHeight = startPosY - EndPosY;
			WorkingImage = WorkingImageBuffer.getSubimage((int)(startPosX/scale), (int)(EndPosY/scale), (int) (SelectedCropWidth/scale),(int) ( SelectedCropHeight/scale));					
		}
		else if(EndPosX>=startPosX && EndPosY>startPosY){
			SelectedCropWidth = EndPosX - startPosX;
			SelectedCropHeight = EndPosY - startPosY;
			WorkingImage = WorkingImageBuffer.getSubimage((int)(startPosX/scale), (int)(startPosY/scale), (int)((SelectedCropWidth/scale)), (int)((SelectedCropHeight/scale)));			
		}
		else if(EndPosX<startPosX && EndPosY<=startPosY){
			SelectedCropWidth = startPosX - EndPosX;
			SelectedCropHeight = startPosY - EndPosY;
			WorkingImage = WorkingImageBuffer.getSubimage((int)(EndPosX/scale), (int)(EndPosY/scale), (int) (SelectedCropWidth/scale), (int)( SelectedCropHeight/scale));
		}
		else{
			SelectedCropWidth = startPosX - EndPosX;
			SelectedCropHeight = EndPosY - startPosY;
			WorkingImage = WorkingImageBuffer.getSubimage((int)(EndPosX/scale), (int)(startPosY/scale), (int)((SelectedCropWidth/scale)), (int)((SelectedCropHeight/scale)));
		}
		
		WorkingImageBuffer = new BufferedImage((int)(SelectedCropWidth/scale), (int)(SelectedCropHeight/scale), BufferedImage.TYPE_4BYTE_ABGR);
		WorkingImageBuffer.createGraphics().drawImage(WorkingImage, 0, 0, null);
		UndoImage.createGraphics().drawImage(WorkingImage, 0, 0, null);
		// The selection now spans the crop from the origin, so cropImagetoUserDefinedRegion takes
		// the whole crop.
		startPosX = 0;
		startPosY = 0;
		EndPosX = SelectedCropWidth;
		EndPosY = SelectedCropHeight;
	}
	
	/**
	 * Hands the result back to the container. With no recorded action, the original image is
	 * returned as it is. Otherwise the axis-aligned bounding box of the four corners, clamped to
	 * the canvas, is cut from the preview, drawn into a new three-byte image with the next change
	 * number, and returned.
	 */
	public void FinishedImage(){
		if (! LastAction.isEmpty())
		{
			// Bounding box of the warped corner points
			int leftX = toXpts[0];
			int rightX = toXpts[0];
			int topY = toYpts[0];
			int bottomY = toYpts[0];

			for (int i = 1; i < toXpts.length; i++)
			{
				// Check for the extremes in the selection
				if (leftX > toXpts[i]) leftX = toXpts[i];
				if (rightX < toXpts[i]) rightX = toXpts[i];
				if (topY > toYpts[i]) topY = toYpts[i];
				if (bottomY < toYpts[i]) bottomY = toYpts[i];
			}

			// Keep the bounds inside the working image
			if (leftX < 0) leftX = 0;
			if (topY < 0) topY = 0;
			if (rightX >= MainWidth) rightX = MainWidth - 1;
			if (bottomY >= MainHeight) bottomY = MainHeight - 1;

			// Get new crop width and height
			int newWidth = rightX - leftX;
			// For example, corners with x {101, 901, 901, 101} and y {201, 201, 801, 801} give an
			// 800 by 600 result.
			int newHeight = bottomY - topY;
			System.out.println("changed");
			// Counts this edit, so the returned image carries a change position one higher than
			// the incoming one.
			CurrentChangePos ++;
			WorkingImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_3BYTE_BGR);
			// getSubimage shares the preview's pixels. Drawing it into ExitImage below makes the
			// separate copy that is returned.
			WorkingImage = WorkingImageBuffer.getSubimage(leftX, topY, newWidth, newHeight);

			ExitImage = new PhotoArtMasterImage(ImageName, newWidth, newHeight, BufferedImage.TYPE_3BYTE_BGR, CurrentChangePos);
			ExitImage.createGraphics().drawImage(WorkingImage, 0, 0, null);

			ApplicationContainer.Close(this.ExitImage);
		}
		else
		{
			System.out.println("unchanged");
			ApplicationContainer.Close(this.ResetImage);
		}
	}
	
	
	/**
	 * Chooses the display scale: 1.0 when the canvas fits the panel, otherwise the smaller of the
	 * width and height ratios so the whole canvas fits; it never enlarges. For example, a 1001
	 * canvas in an 800 by 600 panel gives ratios of about 0.799 and 0.599, so the scale is about
	 * 0.599 and the canvas shows at about 600 pixels square.
	 */
	public void ScaleImageToFit(){
		if(MainWidth <= MaxWidth && MainHeight <= MaxHeight){
			System.out.println("image is smaller than the panel");
			scale = 1.0;
		}
		else{  //The image is bigger than the available viewport
			
			double widthscale = (double) (MaxWidth) / MainWidth;
			double heightscale = (double) (MaxHeight) / MainHeight;
			scale = 1;
			
			if (widthscale < heightscale) {  //watch what direction is more severely scaled
				scale = widthscale;
				System.out.println("h "+scale+" "+MainWidth+" "+MainHeight+" "+MaxWidth+" "+MaxHeight);
				ScaledWidth = MaxWidth;
				ScaledHeight = (int) (MainHeight * scale);
			} else {
				scale = heightscale;
				System.out.println("w "+scale+" "+MainWidth+" "+MainHeight+" "+MaxWidth+" "+MaxHeight);
				ScaledWidth = (int) (MainWidth * scale);
				ScaledHeight = MaxHeight;
			}
		}
		// transformOp carries the final scale, including the 1.0 case.
		transformOp.setToScale(scale, scale);

	}
	/**
	 * Recomputes the colour preview from the committed bytes, so slider changes never compound.
	 * Each channel c becomes c + BrightnessValue*c + ContrastValue*255, truncated, then multiplied
	 * by that channel's factor, truncated and clamped to 0-255. For example, red 100 with
	 * BrightnessValue 0.2, ContrastValue 0.1 and RedValue 1.5 gives 145.5, truncated to 145, then
	 * 217.5, stored as 217.
	 */
	public void BCCAdjustImage(){
		int w = WorkingImageBuffer.getWidth();
		int h = WorkingImageBuffer.getHeight();
		for (int j = 0; j < h; j++){
			for (int i = 0; i < w; i++){
				// bytes are stored as A, B, G, R
				int r = (255 & WorkingImageByteArray[ 4 * ( i + j * w) +  3]);
				int g = (255 & WorkingImageByteArray[ 4 * ( i + j * w) +  2]);
				int b = (255 & WorkingImageByteArray[ 4 * ( i + j * w) +  1]);
				// The committed alpha decides whether the pixel is recoloured.
				int a = (255 & WorkingImageByteArray[ 4 * ( i + j * w) ]);
				
				int ra = (int) ((int) (r + BrightnessValue * r + ContrastValue*255) * RedValue);
				if(ra>255) ra = 255;
				else if(ra<0) ra = 0;
				
				int ga = (int) ((int) (g + BrightnessValue * g + ContrastValue*255) * GreenValue);
				if(ga>255) ga = 255;
				else if(ga<0) ga = 0;
				
				int ba = (int) ((int) (b + BrightnessValue * b + ContrastValue*255) * BlueValue);
				if(ba>255) ba = 255;
				else if(ba<0) ba = 0;
				// Only fully opaque pixels change. Any pixel whose committed alpha is below 255,
				// such as the 250-alpha background, keeps whatever the preview buffer already
				// holds.
				if(a==255){
					WorkingImageBufferByteArray[ 4 * ( i + j * w) + 3] = (byte)ra;
					WorkingImageBufferByteArray[ 4 * ( i + j * w) + 2] = (byte)ga;
					WorkingImageBufferByteArray[ 4 * ( i + j * w) + 1] = (byte)ba;
				}	
			}
		}

	}
	
	/**
	 * Shows the colour toolbar in place of the main one when the colour toggle is selected, and
	 * the reverse otherwise. Entering colour mode resets all five values and sliders to neutral
	 * and disables the 90-degree rotate buttons.
	 */
	public void SwitchColorAdjuster(){
		if(ColorAdjustButton.isSelected()){
			ColorAdjustToolBarPanel.setVisible(true);
			MainToolBarPanel.setVisible(false);
			RotatePlus90Button.setEnabled(false);
			RotateMinus90Button.setEnabled(false);

			RedValue = 1.0;
			GreenValue = 1.0;
			BlueValue = 1.0;
			ContrastValue = 0.0;
			BrightnessValue = 0.0;
			// A slider that was away from neutral fires its change listener here and restarts its
			// timer, so a recompute with the neutral values follows after the delay.
			RedSlider.setValue(100);
			GreenSlider.setValue(100);
			BlueSlider.setValue(100);
			ContrastSlider.setValue(0);
			BrightnessSlider.setValue(0);
		
		}
		else{
			ColorAdjustToolBarPanel.setVisible(false);
			MainToolBarPanel.setVisible(true);
			RotatePlus90Button.setEnabled(true);
			RotateMinus90Button.setEnabled(true);

		}
	}
}
