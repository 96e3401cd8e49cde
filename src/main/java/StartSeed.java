import java.awt.Color;

/**Simple class that keeps the seed along with the color of the pixel.
 * */
public class StartSeed
  {
   private int pointX;
   private int pointY; 
   
   private Color PixelCol;
   private int FloodFillThreshold;
   
   //for future use with multiple ways to find a seed 
   private char Style;

   //Null constructor
   public StartSeed()
   {
	pointX = 0;
	pointY = 0;
	// The default seed sits at (0,0) on white with threshold 0 and style 'n'.
	PixelCol = Color.white;
	FloodFillThreshold = 0;
	Style = 'n';
   }
   
   //Constructor
   public StartSeed( int Xval, int Yval, Color color, int tolerance)
   { 
    pointX = Xval;
    pointY = Yval;
    PixelCol = color;
    FloodFillThreshold = tolerance;
	Style = 'n';
   }

   //Copy constructor
   public StartSeed(StartSeed copy)
   {
    pointX = copy.pointX;
	pointY = copy.pointY;
	// The copy shares the same Color object; java.awt.Color is immutable, so neither seed can
	// change it through the other.
	PixelCol = copy.PixelCol;
	FloodFillThreshold = copy.FloodFillThreshold;
	Style = copy.Style;
   }


   //Returns the Color of the pixel selected
   public Color getColor()
   {
	return PixelCol;
   }
   
   public int getFloodFillThreshold()
   {
    return FloodFillThreshold;
   }
   
   public void setFloodFillThreshold(int toleranceT)
   {
   // No range check is made; any int is stored.
   FloodFillThreshold = toleranceT;
   }
   
   public void setStyle(char choice)
   {
	Style = choice;
   }
   
   public char getStyle()
   {
	return Style;
   }
   
   public int getX()
   {
	return pointX;
   }
   
   public int getY()
   {
	return pointY;
   }
  }
