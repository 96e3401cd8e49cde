/*
 * Shows either a loaded picture or a flat colour as a blend source inside a fixed-size panel, and
 * keeps a full-size copy and a scaled preview copy of the picture. Each copy is a pair: a base
 * image holding the loaded pixels and a working image that UpdateSource writes into from the base,
 * using the hue, saturation, contrast, flip and inverse settings stored here. Callers change those
 * settings with the setters and then call ColourRotate or an Update method to redraw, since the
 * setters alone change nothing on screen. Mouse handling on the inner panel drags a clone-target
 * marker and, in dropper mode, turns a clicked preview pixel into a colour source.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class BlendSource extends JPanel implements MouseInputListener{
public static final int IMAGE_BLEND_SOURCE = 0;
public static final int COLOUR_BLEND_SOURCE = 1;
  
  /**
   * Full-size working image; its byte array is Dest, the output of UpdateFullSizeImage, while
   * baseSourceImage keeps the loaded pixels and its bytes are Source, the input.
   */
  private BufferedImage SourceImage;
  private BufferedImage baseSourceImage;  
  /**
   * Scaled working preview whose bytes are PreviewDest; basePreviewImage holds the scaled loaded
   * pixels and its bytes are PreviewSource, the input of the preview updates.
   */
  BufferedImage PreviewImage;
  private BufferedImage basePreviewImage;  //Image for preprocessing
  /**
   * Holds IMAGE_BLEND_SOURCE or COLOUR_BLEND_SOURCE; painting, getSourcePixel and every update
   * method except UpdateFlip branch on it, and a dropper press switches it to colour mode.
   */
  int type;//0 - image source, 1 - colour source
  private String ImageSetName;
  private String ImageName;
  Color CurrentColour;
  private Color PrevColour;
  private ScaleRatio EditScale;
  
  boolean inverseOn = false;
  boolean flipOn = false;
  boolean flipOnV = false;
    
  //The sources of the source image in various formats for various functions
  private int[][] HSBValues;//Preprocessed
  /**
   * HSBValues, RotateArray and RGBValues hold one entry per preview pixel in raster order; HSB
   * parts and the hue copy are scaled to 0..255, and RGB entries are stored red, green, blue.
   */
  private int[] RotateArray;//Preprocessed
  private int[][] RGBValues;//Preprocessed
  private int RotationHue = 0;
  private int Saturation = 50;
  private double ContrastX = 1.0;
  /**
   * ContrastY picks the UpdateSource variant: 50 to 100 inclusive uses the Y50_100 methods and any
   * other value the Y0_50 ones, so the default of 50 starts on the Y50_100 path.
   */
  private double ContrastY = 50.0;
  boolean DropperOn = false;
  byte[] PreviewSource, PreviewDest;
  byte[] Source, Dest;
  /**
   * Only its type is read: a custom cursor means dropper mode when the mouse is pressed.
   */
  private Cursor colorcursor = new Cursor(Cursor.DEFAULT_CURSOR);
 
  //Clone target
  int CloneTargetX = 0;
  int CloneTargetY = 0;
  /**
   * The crosshair starts at -10,-10 so its lines, from -18 to -2, lie outside the panel.
   */
  int CursorX = -10;
  int CursorY = -10;
  /**
   * True from a press within the target circle until release; drags move the target only while it
   * is set.
   */
  private boolean hitCloneTarget = false;
  boolean offsetButton = false;
  /**
   * Twenty pixels square to match the box drawn from 10 pixels left and above the clone target to
   * 10 right and below.
   */
  BufferedImage OvalImage = new BufferedImage(20, 20, BufferedImage.TYPE_3BYTE_BGR);
  private JPanel centrePanel;
  private int PanelWidth, PanelHeight;
  /**
   * Set by drags and by setCloneTarget and cleared by getCloneTargetX or getCloneTargetY, so a
   * caller can poll for moves.
   */
  boolean CloneTargetChanged = false;
  
  IBlenderContainer ApplicationContainer;
  
  public BlendSource(int PanelWidth, int PanelHeight, int Width, int Height, IBlenderContainer Container) {
    ApplicationContainer = Container;
    this.PanelWidth = PanelWidth;
    this.PanelHeight = PanelHeight;
    SourceImage = new BufferedImage(Width, Height, BufferedImage.TYPE_3BYTE_BGR);
    baseSourceImage = new BufferedImage(Width, Height, BufferedImage.TYPE_3BYTE_BGR);
    boolean BuildImage = false;
    
    //Build Edit Source: shrink the ratio one pixel at a time until the image fits the panel
    int a,b;
    a = PanelWidth;
    b = PanelHeight;
    double Ratio;
    // Shrinks the trial width one pixel at a time until the scaled height fits; for an 800 by 600
    // source in a 400 by 250 panel, a=335 gives height 251, too tall, and a=334 gives
    // (int)250.5=250, so Ratio is 334/800=0.4175.
    if (Width >= Height){
      do{
        Ratio = a / (double)Width;
        int NewWidth = (int)(Width * Ratio);
        int Theight = (int)(Height * Ratio);
        BuildImage = Theight <= b;
        a--;
      }while (!BuildImage);
      EditScale = new ScaleRatio(Ratio);
    }else{
      // Portrait case: the same search, shrinking the trial height until the scaled width fits the
      // panel width.
      BuildImage = false;
      int SourceWidth = 0;
      do{
        Ratio = b / (double)Height;
        int NewWidth = (int)(Width * Ratio);
        int Theight = (int)(Height * Ratio);
        BuildImage = NewWidth <= a;
        b--;
      }while (!BuildImage);
      EditScale = new ScaleRatio(Ratio);
    }
    
    //Build Preview Source
    BufferedImage TempImage = SourceImage;
    // Both previews are built from the still blank SourceImage here; setSource later redraws them
    // from the loaded picture.
    PreviewImage = EditScale.BuildScaledView(new java.awt.geom.Point2D.Double(TempImage.getWidth(), TempImage.getHeight()), TempImage);
    basePreviewImage = EditScale.BuildScaledView(new java.awt.geom.Point2D.Double(Width, Height), TempImage);
    TempImage = null;
    
    // The inner panel is sized to the preview, so the mouse coordinates it delivers equal preview
    // pixel coordinates.
    centrePanel = new JPanel(){
      public Dimension getMaximumSize(){
        Dimension d = new Dimension(PreviewImage.getWidth(), PreviewImage.getHeight());
        return d;
      }
      
      public Dimension getMinimumSize(){
        Dimension d = new Dimension(PreviewImage.getWidth(), PreviewImage.getHeight());
        return d;
      }
      
      public Dimension getPreferredSize(){
        Dimension d = new Dimension(PreviewImage.getWidth(), PreviewImage.getHeight());
        return d;
      }
      
      public void paintComponent(Graphics g){
        if (type == BlendSource.IMAGE_BLEND_SOURCE){
          g.drawImage(PreviewImage, 0, 0, this);
        }else{
          g.setColor (CurrentColour);
          g.fillRect(0,0,PreviewImage.getWidth(), PreviewImage.getHeight());
        }
        //Draw Cursor on image
        g.setColor(Color.black);
        g.drawLine(CursorX - 8, CursorY, CursorX + 8, CursorY);
        g.drawLine(CursorX, CursorY - 8, CursorX, CursorY + 8);
        
        
        if (offsetButton){
          //Draw oval image
          for (int y = 0; y < OvalImage.getHeight(); y++){
            for (int x = 0; x < OvalImage.getWidth(); x++){
              int xa = CloneTargetX - 10 + x;
              int ya = CloneTargetY - 10 + y;
              if ((xa >= 0) && (xa < PreviewImage.getWidth()) && (ya < PreviewImage.getHeight()) && (ya >= 0)){
              Color CurrentC = new Color(PreviewImage.getRGB(xa, ya));
              int RR = CurrentC.getRed();
              int GG = CurrentC.getGreen();
              int BB = CurrentC.getBlue();
              //See if it is inside the circle and invert color
              int a = (CloneTargetX - (CloneTargetX - 10 + x)) * (CloneTargetX - (CloneTargetX - 10 + x));
              int b = (CloneTargetY - (CloneTargetY - 10 + y)) * (CloneTargetY - (CloneTargetY - 10 + y));
              // Strictly under 64 means distance below 8: x=10,y=10 gives 0 and is inverted, while
              // x=2,y=10 gives 64 and is not.
              if (a + b < 64){
                RR = 255 - CurrentC.getRed();
                GG = 255 - CurrentC.getGreen();
                BB = 255 - CurrentC.getBlue();
              }
              Color CurrentColor = new Color(RR, GG, BB);
              OvalImage.setRGB(x, y, CurrentColor.getRGB());
              }//within x,y
            }//for x
          }//for y
          
          g.drawImage(OvalImage, CloneTargetX - 10, CloneTargetY - 10, null);
          g.drawLine(CloneTargetX - 10, CloneTargetY, CloneTargetX + 10, CloneTargetY);
          g.drawLine(CloneTargetX, CloneTargetY - 10, CloneTargetX, CloneTargetY + 10);
        }//off button
        
      }
    };
    
    // Listeners go on the inner panel, not on this outer one, so event coordinates match the
    // preview.
    centrePanel.addMouseListener(this);
    centrePanel.addMouseMotionListener(this);
    
    
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(0,0,0,0);
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(centrePanel, gbc);
    
    
    //Setup Clone target
    CloneTargetX = (int)(PreviewImage.getWidth() * 0.75);
    CloneTargetY = (int)(PreviewImage.getHeight() * 0.5);
    
    //Init Preprocessed values
    HSBValues = new int[PreviewImage.getWidth() * PreviewImage.getHeight()][3];
    RotateArray = new int[PreviewImage.getWidth() * PreviewImage.getHeight()];
    RGBValues = new int[PreviewImage.getWidth() * PreviewImage.getHeight()][3];
    
    //Init Variables
    RotationHue         = 0;
    Saturation          = 50;
    inverseOn           = false;
    flipOn              = false;
    flipOnV             = false;
    type = BlendSource.IMAGE_BLEND_SOURCE;
  }
  
  public void setSource(java.net.URL FileName, String Set, String Name){
    type = BlendSource.IMAGE_BLEND_SOURCE;
    
    ImageSetName = Set;
    ImageName = Name;
    // The MediaTracker wait makes the toolkit image load before it is drawn into SourceImage.
    Image TempImage = this.getToolkit().createImage(FileName);
    MediaTracker Tracker = new MediaTracker(this);
    Tracker.addImage(TempImage, 0);
    try{
      Tracker.waitForID(0);
    }catch (InterruptedException Ex){
    }
    
    //Build Source Image
    Graphics SourceGraphics = SourceImage.createGraphics();
    // Drawn unscaled at 0,0: a larger picture is cropped to the source size and a smaller one
    // leaves the rest as it was.
    SourceGraphics.drawImage(TempImage, 0, 0, this);
    SourceGraphics.dispose();
    
    // Copies the freshly drawn pixels into the base image so later updates always read the
    // unmodified picture.
    WritableRaster TempRaster = baseSourceImage.getRaster();
    SourceImage.copyData(TempRaster);
    baseSourceImage.setData(TempRaster);
    // These are the images' backing byte arrays, so writes through Dest show directly in
    // SourceImage.
    Source = ((DataBufferByte)baseSourceImage.getRaster().getDataBuffer()).getData();
    Dest = ((DataBufferByte)SourceImage.getRaster().getDataBuffer()).getData();
    
    // Both previews are rescaled from the new full image before the preprocessing loop reads the
    // base preview.
    EditScale.BuildScaledView(new java.awt.geom.Point2D.Double(SourceImage.getWidth(), SourceImage.getHeight()), SourceImage, PreviewImage);
    EditScale.BuildScaledView(new java.awt.geom.Point2D.Double(SourceImage.getWidth(), SourceImage.getHeight()), SourceImage, basePreviewImage);
    DataBufferByte source = (DataBufferByte)basePreviewImage.getRaster().getDataBuffer();
    
    PreviewSource = source.getData(); //for processing
    PreviewDest = ((DataBufferByte)PreviewImage.getRaster().getDataBuffer()).getData();
    
    //Process data for hsb
    int Counter = 0;
    // Reads three bytes per pixel in blue, green, red order, hence the reversed arguments to
    // RGBtoHSB; a pure red pixel 0,0,255 gives HSB 0,1,1 and stores 0,255,255. The loop assumes
    // basePreviewImage has PreviewImage's size.
    for (int x = 0; x < PreviewImage.getWidth() * PreviewImage.getHeight() * 3; x+= 3){
      float[] HSB = new float[3];
      Color.RGBtoHSB(source.getElem(x + 2),source.getElem(x + 1),source.getElem(x), HSB);
      //Convert float arrays values to real values
      HSBValues[Counter][0] = (int)(HSB[0] * 255);
      HSBValues[Counter][1] = (int)(HSB[1] * 255);
      HSBValues[Counter][2] = (int)(HSB[2] * 255);
      
      RotateArray[Counter] = (int)(HSB[0] * 255);
      
      //Process values for RGB
      RGBValues[Counter][2] = source.getElem(x);
      RGBValues[Counter][1] = source.getElem(x + 1);
      RGBValues[Counter][0] = source.getElem(x + 2);
      Counter++;
    }
    // Applies the current settings to the new preview and then to the full-size image.
    ColourRotate();
    UpdateFullSizeImage();
    repaint();
  }
  
  public void reset(){
  
  }
  
  /**
   * PrevColour keeps the chosen colour so later hue and saturation changes are computed from it
   * rather than from an already changed colour.
   */
  public void setSource(java.awt.Color c){
    type = BlendSource.COLOUR_BLEND_SOURCE;
    CurrentColour = c;//For tracking
    PrevColour = c;//For tracking
    repaint();
  }
  
  public Dimension getMaximumSize(){
    Dimension d = new Dimension(PanelWidth, PanelHeight);
    return d;
  }
  
  public Dimension getMinimumSize(){
    Dimension d = new Dimension(PanelWidth, PanelHeight);
    return d;
  }
  
  public Dimension getPreferredSize(){
    Dimension d = new Dimension(PanelWidth, PanelHeight);
    return d;
  }
  
  //This replaces color in image with rotated ones
  public void ColourRotate(){
    if (type == BlendSource.IMAGE_BLEND_SOURCE){
      if ((ContrastY <= 100) && (ContrastY >= 50) ){
      UpdateSource.RotateY50_100(PreviewSource, HSBValues, RotationHue, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
    
      }else{
      UpdateSource.RotateY0_50(PreviewSource, HSBValues, RotationHue, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }
    }else{
    // Recomputed from PrevColour each time, so repeated calls do not compound the rotation.
    CurrentColour = UpdateSource.RotateSaturateColour(PrevColour, RotationHue, Saturation);
    }
    repaint();
  }
  
  public void UpdateContrast(){
    // In colour mode this only repaints; the colour is left as it is.
    if (type == BlendSource.IMAGE_BLEND_SOURCE){
      if ((ContrastY <= 100) && (ContrastY >= 50) ){
      UpdateSource.BrightenContrastY50_100(PreviewSource, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }else{
      UpdateSource.BrightenContrastY0_50(PreviewSource, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }
    }
    repaint();
  }
  public void UpdateSaturation(){
    if (type == BlendSource.IMAGE_BLEND_SOURCE){
      if ((ContrastY <= 100) && (ContrastY >= 50) ){      
      UpdateSource.SaturateY50_100(PreviewSource, HSBValues, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }else{
      UpdateSource.SaturateY0_50(PreviewSource, HSBValues, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }
    }else{
    CurrentColour = UpdateSource.RotateSaturateColour(PrevColour, RotationHue, Saturation);
    }
    repaint();
  }
  
  public void UpdateFullSizeImage(){
    // Works on the full-size Source and Dest, so setSource with a picture must have run first; the
    // inverse flag picks the inverse or rotate variant, and colour mode only repaints.
    if (type == BlendSource.IMAGE_BLEND_SOURCE){
      if (inverseOn){
        if ((ContrastY <= 100) && (ContrastY >= 50) ){
        UpdateSource.InverseY50_100(Source, RotationHue, Saturation, ContrastX, ContrastY, Dest, SourceImage.getWidth(), SourceImage.getHeight(), flipOn, flipOnV );
        }else{
        UpdateSource.InverseY0_50(Source, RotationHue, Saturation, ContrastX, ContrastY, Dest, SourceImage.getWidth(), SourceImage.getHeight(), flipOn, flipOnV);
        }
      }else{
        if ((ContrastY <= 100) && (ContrastY >= 50) ){
        UpdateSource.RotateY50_100(Source, RotationHue, Saturation, ContrastX, ContrastY, Dest, SourceImage.getWidth(), SourceImage.getHeight(), flipOn, flipOnV);
        }else{
        UpdateSource.RotateY0_50(Source, RotationHue, Saturation, ContrastX, ContrastY, Dest, SourceImage.getWidth(), SourceImage.getHeight(), flipOn, flipOnV);
        }
      }
    }
    repaint();
  }
  
  public void UpdateInverse(){
    if (type == BlendSource.IMAGE_BLEND_SOURCE){
      // Image mode calls the inverse variants whatever inverseOn holds; colour mode picks the
      // inverse or plain colour by the flag.
      if ((ContrastY <= 100) && (ContrastY >= 50) ){      
      UpdateSource.InverseY50_100(PreviewSource, HSBValues, RotationHue, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }else{
      UpdateSource.InverseY0_50(PreviewSource, HSBValues, RotationHue, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
      }
    }else{
      if (inverseOn){
      CurrentColour = UpdateSource.InverseRotateSaturateColour(PrevColour, RotationHue, Saturation);
      }else{
      CurrentColour = UpdateSource.RotateSaturateColour(PrevColour, RotationHue, Saturation);
      }
    }
    repaint();
  }
  
  /**
   * Setters and toggles here only store state; a following Update call applies it.
   */
  public void setInverse(boolean flag){
   inverseOn = flag;
  }
  
  public void UpdateFlip(){
    // Unlike the other updates this does not check type and always re-renders the preview arrays.
    if ((ContrastY <= 100) && (ContrastY >= 50) ){
    UpdateSource.RotateY50_100(PreviewSource, HSBValues, RotationHue, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
    }else{
    UpdateSource.RotateY0_50(PreviewSource, HSBValues, RotationHue, RotateArray, Saturation, RGBValues, ContrastX, ContrastY, PreviewDest, PreviewImage.getWidth(), PreviewImage.getHeight(), flipOn, flipOnV);
    }
    repaint();
  }
  
  public void flipinverseOn(){
    flipOn = !flipOn;
  }
  
  public boolean getFlipOn(){
    return flipOn;
  }
  
  public void flipinverseOnV(){
    flipOnV = !flipOnV;
  }
  
  public boolean getFlipOnV(){
    return flipOnV;
  }
  
  public void InvertinverseOn(){
    inverseOn = !inverseOn;
  }
  
  public boolean getInverseOn(){
    return inverseOn;
  }
    
  public void ResetVariables(){
    //Reset preprocessed values for reuse
    //Init Variables
    RotationHue         = 0;
    Saturation          = 50;
    
    // Only hue and saturation return to defaults; contrast, flip and inverse keep their values.
    // The per-pixel arrays are rebuilt from the base preview as in setSource, but nothing is
    // re-rendered or repainted here.
    if (type == BlendSource.IMAGE_BLEND_SOURCE){
    //Process data for hsb
    DataBufferByte source = (DataBufferByte)basePreviewImage.getRaster().getDataBuffer();
    
    int Counter = 0;
    for (int x = 0; x < PreviewImage.getWidth() * PreviewImage.getHeight() * 3; x+= 3){
      float[] HSB = new float[3];
      Color.RGBtoHSB(source.getElem(x + 2),source.getElem(x + 1),source.getElem(x), HSB);
      //Convert float arrays values to real values
      HSBValues[Counter][0] = (int)(HSB[0] * 255);
      HSBValues[Counter][1] = (int)(HSB[1] * 255);
      HSBValues[Counter][2] = (int)(HSB[2] * 255);
      
      RotateArray[Counter] = (int)(HSB[0] * 255);
      
      //Process values for RGB
      RGBValues[Counter][2] = source.getElem(x);
      RGBValues[Counter][1] = source.getElem(x + 1);
      RGBValues[Counter][0] = source.getElem(x + 2);
      Counter++;
    }}
  }
  
  public void mousePressed(MouseEvent e){
    if (isEnabled()){
    if (hitTarget(e.getX(), e.getY())){
      hitCloneTarget = true;
    }
    // In dropper mode on an image source, the clicked preview pixel becomes the new colour source
    // and the container is told so.
    if ((colorcursor.getType() == Cursor.CUSTOM_CURSOR) && (type != BlendSource.COLOUR_BLEND_SOURCE)){
      CurrentColour = new Color(PreviewImage.getRGB(e.getX(), e.getY()));
      PrevColour = CurrentColour;
      type = BlendSource.COLOUR_BLEND_SOURCE;
      ApplicationContainer.ColourSelected(false);
      ApplicationContainer.DisableInverseClone();
    }
    }
    repaint();
  }
  public void mouseEntered(MouseEvent e){
  }
  public void mouseExited(MouseEvent e){
  }
  public void mouseReleased(MouseEvent e){
    hitCloneTarget = false;
    repaint();
  }
  public void mouseDragged(MouseEvent e){
    // Drags move the target only after a press landed on it, and flag the move for pollers.
    if (hitCloneTarget){
      CloneTargetX = e.getX();
      CloneTargetY = e.getY();
      CloneTargetChanged = true;
      repaint();
    }   
  }
  public void mouseClicked(MouseEvent e){
  }
  public void mouseMoved(MouseEvent e){
  
  }
  
  /**
   * Squared distance check against radius 8 inclusive, so a press exactly 8 pixels away still
   * hits, while the painted inversion stops just short of 8.
   */
  private boolean hitTarget(int x, int y){
    int a = CloneTargetX - x;
    a = a * a;
    int b = CloneTargetY - y;
    b = b * b;
    if ((a + b) <= 64){
      return true;
    }else{
      return false;
    }
  }
  
  public void setCursorInPanel(Cursor c){
    colorcursor = c;
    // A custom cursor turns on dropper mode, which mousePressed detects through the stored
    // cursor's type.
    if (colorcursor.getType() == Cursor.CUSTOM_CURSOR){
      DropperOn = true;
      setCursor(colorcursor);
    }else{
      DropperOn = false;
      setCursor(c);
    }
  }
  
  public void setSaturation(int S){
    Saturation = S;
  }
  
  public void setRotationHue(int Hue){
    RotationHue = Hue;
  }
  
  public void setContrasts(double Contrast, double Bright){
    ContrastX = Contrast;
    ContrastY = Bright;
  }
  
  public Color getActiveColourSource(){
    return CurrentColour;
  }
  
  /**
   * Returns the live backing array of SourceImage, not a copy, so the caller sees later updates.
   */
  public byte[] getActiveImageSource(){
    return Dest;
  }
  
  public int getType(){
    return type;
  }
  
  //Set and get the clone target
  public void setCloneTarget(boolean Value){
    // Turning the marker on or off also recentres the target and flags a change.
    offsetButton = Value;
    CloneTargetX = (int)(PreviewImage.getWidth() / 2.0);
    CloneTargetY = (int)(PreviewImage.getHeight() / 2.0);
    repaint();
    CloneTargetChanged = true;
  }
  
  public int getCloneTargetX(){
    CloneTargetChanged = false;
    // Converts the preview coordinate to full size by dividing by the scale factor; with a factor
    // of 0.5, preview x 120 gives 240. Reading clears the change flag.
    return (int)(CloneTargetX / EditScale.ScaleFactor);
  }
  
  public int getCloneTargetY(){
    CloneTargetChanged = false;
    return (int)(CloneTargetY / EditScale.ScaleFactor);    
  }
  
  public boolean CloneTargetChanged(){
    return CloneTargetChanged;
  }
  
  public int getSourcePixel(int X, int Y){
    // X and Y are full-size coordinates for an image source and are ignored for a colour source.
    if (type == IMAGE_BLEND_SOURCE){
      return SourceImage.getRGB(X, Y);
    }else{
    return CurrentColour.getRGB();
    }
  }
}
