import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

/**
 * Creates a slidebar
 */
public class PickerSlider {
	
	//Class Variables
	
	private int width;//slider width
	private int height;//slider height
	private int PositionX;//position of the slider from the left
	private int PositionY;//position of the slider from the top
	/**
	 * SliderPosX of -1 selects a mode with no top strip, a centred tick, and no reset when the
	 * mouse leaves. Any other value tracks the last mouse x.
	 */
	private int SliderPosX = 0;//x-position of the slider bar
	/**
	 * Pixel y of the bar's centre. The bar covers SliderPosY - 4 to SliderPosY + 4.
	 */
	private int SliderPosY = 4;//y-position of the slider bar
	private String Title;
	private int DefaultX = 0;
	private int DefaultY = 4;
	private Color BorderColor = new Color(250, 230, 160);
	private Color DisabledBorderColor = new Color(230, 230, 230);
	private Color SystemMenuColor = new Color(SystemColor.menu.getRGB());
	private Color SystemMenuDisabledColor;
	private boolean isEnabled = false;
	/* barIndex values:
	 * -1: filling right portion
	 * 1: filling left portion
	 */
	private int barIndex; 	

	
	/**
	 * Class Constructor
	 * @param x - the left position of the slider
	 * @param y - the top position of the slider
	 * @param w - the width of the slider
	 * @param h - the height of the slider
	 * @param title - the title of the slider
	 * @param disabledBorderColor - the border color used while disabled
	 * @param thisBarIndex - which portion of the slider is filled
	 */
	public PickerSlider(int x, int y, int w, int h, String title,Color disabledBorderColor,int thisBarIndex) {
		
		int RValue;
	 	int GValue;
	 	int BValue;
	 	
	 	// The disabled bar colour is each system menu channel plus 20, capped at 240. For example,
	 	// 212, 208, 200 becomes 232, 228, 220, and any channel above 220 becomes 240.
	 	RValue = SystemMenuColor.getRed() + 20;
	 	
	 	if(RValue > 240)
	 		RValue = 240;
	 		
	 	
	 	GValue = SystemMenuColor.getGreen() + 20;
	 	
	 	if(GValue > 240)
	 		GValue = 240;
	 		
	 	BValue = SystemMenuColor.getBlue() + 20;
	 	
	 	if(BValue > 240)
	 		BValue = 240;
	 
	 	
 		SystemMenuDisabledColor = new Color(RValue, GValue, BValue);		
	 		
		// This constructor leaves the slider disabled with the bar at 0, 4.
		width = w;
		height = h;
		Title = title;
		PositionX = x;
		PositionY = y;
		DisabledBorderColor = disabledBorderColor;
		barIndex = thisBarIndex;
		
	}//PickerSlider
	
	/**
	 * Class Constructor with an initial slider bar position; the slider starts enabled
	 * @param x - the left position of the slider
	 * @param y - the top position of the slider
	 * @param w - the width of the slider
	 * @param h - the height of the slider
	 * @param SliderX - the x position of the slider bar
	 * @param SliderY - the y position of the slider bar
	 * @param title - the title of the slider
	 * @param disabledBorderColor - the border color used while disabled
	 * @param thisBarIndex - which portion of the slider is filled
	 */
	public PickerSlider(int x, int y, int w, int h, int SliderX, int SliderY,String title,Color disabledBorderColor,int thisBarIndex) {
		
		int RValue;
	 	int GValue;
	 	int BValue;
	 	
	 	RValue = SystemMenuColor.getRed() + 20;
	 	
	 	if(RValue > 240)
	 		RValue = 240;
	 		
	 	
	 	GValue = SystemMenuColor.getGreen() + 20;
	 	
	 	if(GValue > 240)
	 		GValue = 240;
	 		
	 	BValue = SystemMenuColor.getBlue() + 20;
	 	
	 	if(BValue > 240)
	 		BValue = 240;
	 
	 	
 		SystemMenuDisabledColor = new Color(RValue, GValue, BValue);		
	 		
		width = w;
		height = h;
		Title = title;
		PositionX = x;
		PositionY = y;
		SliderPosX = SliderX;
		SliderPosY = SliderY;
		// Unlike the other constructor, this one starts enabled.
		isEnabled = true;
		DisabledBorderColor = disabledBorderColor;
		barIndex = thisBarIndex;
		
	}//PickerSlider
	
	/**
	 * Method that draws the slidebar
	 * @param g - The graphic that is drawn into
	 */
	public void drawSlider(Graphics g) {
		
		if (isEnabled == true) {
			
			g.setColor(BorderColor);
			g.fillRect(PositionX, PositionY, width, height);
			g.setColor(SystemMenuColor);
			// Filling the menu colour 2px inside the border-colour fill leaves a 2px frame.
			g.fillRect(PositionX + 2, PositionY + 2, width - 4, height - 4);
			
			// barIndex -1 fills the right 40%, starting at 60% of the width; a width of 50 fills
			// x+30 to x+50. barIndex 1 fills the left 40%. Other values draw no fill, and 2 also
			// greys the title.
			if (barIndex == -1) {
				g.setColor(BorderColor);
				g.fillRect((int)(PositionX + (width * 0.6)), PositionY, (int)(width * 0.4), height);
			}
			
			if (barIndex == 1) {
				g.setColor(BorderColor);
				g.fillRect(PositionX, PositionY, (int)(width * 0.4), height);				
			}
			
			if(barIndex != 2)
				g.setColor(Color.black);
			else
				g.setColor(Color.gray);
	
			// A copy of g is turned a quarter turn about the title's anchor, 5px left of centre
			// and 20px below the top, so the title reads downward while g stays unrotated.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.translate(PositionX + (0.5 * width) - 5.0, PositionY+20);
			g2d.rotate(Math.PI / 2.0);
			g2d.translate(-(PositionX + (0.5 * width) - 5.0), -(PositionY+20));
			g2d.setFont(new Font("Helvetica", Font.BOLD, 10));
			g2d.drawString(Title, (int)(PositionX + (0.5 * width) - 5.0), PositionY+20);
			g2d.dispose();
			
			
			// Outside the -1 mode, a 10px strip across the top is painted in the border colour.
			if(SliderPosX != -1){
				g.setColor(BorderColor);
				g.fillRect(PositionX,PositionY,width,10);
			}
		}
		else {
			g.setColor(DisabledBorderColor);
			g.fillRect(PositionX, PositionY, width, height);
			g.setColor(SystemMenuColor);
			g.fillRect(PositionX + 2, PositionY + 2, width - 4, height - 4);
			
			if (barIndex == -1) {
				g.setColor(DisabledBorderColor);
				g.fillRect((int)(PositionX + (width * 0.6)), PositionY, (int)(width * 0.4), height);
			}
			
			if (barIndex == 1) {
				g.setColor(DisabledBorderColor);
				g.fillRect(PositionX, PositionY, (int)(width * 0.4), height);				
			}

			g.setColor(Color.gray);
			
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.translate(PositionX + (0.5 * width) - 5.0, PositionY+20);
			g2d.rotate(Math.PI / 2.0);
			g2d.translate(-(PositionX + (0.5 * width) - 5.0), -(PositionY+20));
			g2d.setFont(new Font("Helvetica", Font.BOLD, 10));
			g2d.drawString(Title, (int)(PositionX + (0.5 * width) - 5.0), PositionY + 20);
			g2d.dispose();
			
			if(SliderPosX != -1){
				g.setColor(DisabledBorderColor);
				g.fillRect(PositionX,PositionY,width,10);
			}
		}

	}//drawSlider
	
	/**
	 * Method that draws the slider bar
	 * @param g - The graphic that is drawn into
	 */
	public void drawSliderBar(Graphics g) {
		
		if (isEnabled == true) {			
			g.setColor(SystemMenuColor);
			g.fillRect(PositionX, SliderPosY - 4, width, 8);

			// White top and left lines with black bottom and right lines give the 8px bar around
			// SliderPosY a raised edge.
			g.setColor(Color.black);
			g.drawLine(PositionX, SliderPosY + 4, PositionX + width, SliderPosY + 4);
			g.drawLine(PositionX + width, SliderPosY - 4, PositionX + width, SliderPosY + 4);
			g.setColor(Color.white);
			g.drawLine(PositionX, SliderPosY - 4, PositionX + width, SliderPosY - 4);
			g.drawLine(PositionX, SliderPosY - 4, PositionX, SliderPosY + 4);

			// The tick goes on top of the bar. In the -1 mode it is a shorter 2x4 mark at half
			// the width.
			g.setColor(Color.black);
			if(SliderPosX == -1)
				g.fillRect((int)(width / 2.0) - 1, SliderPosY - 2, 2, 4);
			else
				g.fillRect(SliderPosX - 1, SliderPosY - 4, 2, 8);
		}
		else {	
			g.setColor(Color.gray);
			g.fillRect(SliderPosX - 1, SliderPosY - 4, 2, 8);

			g.setColor(SystemMenuDisabledColor);
			g.fillRect(PositionX, SliderPosY - 4, width, 8);

			g.setColor(Color.darkGray);
			g.drawLine(PositionX, SliderPosY + 4, PositionX + width, SliderPosY + 4);
			g.drawLine(PositionX + width, SliderPosY - 4, PositionX + width, SliderPosY + 4);
			g.setColor(Color.white);
			g.drawLine(PositionX, SliderPosY - 4, PositionX + width, SliderPosY - 4);
			g.drawLine(PositionX, SliderPosY - 4, PositionX, SliderPosY + 4);
		}
		
	}//drawSliderBar
	
	/**
	 * Method to check whether the area clicked is within the slider
	 * @param x - the x position
	 * @param y - the y position
	 * @return True if the point is within the slider
	 */
	private boolean inPickerSlider(int x, int y) {
		
		// The horizontal range is half-open, PositionX up to PositionX + width. The vertical range
		// runs from 0, not PositionY, up to PositionY + height inclusive.
		if ((x < (PositionX + width)) && (x >= PositionX) && (y <= (PositionY + height)) && (y >= 0)) {
			return true;
		}		
		return false;
		
	}//inPickerSlider
	
	/**
	 * Method to check whether the area clicked is within the sliderbar
	 * @param x - the x position
	 * @param y  - the y position
	 * @return True if the point is within the sliderbar
	 */
	private boolean inSlider(int x, int y) {
		
		if ((x < (PositionX + width)) && (x >= PositionX) && (y <= (SliderPosY + 8)) && (y >= (SliderPosY - 8))) {
			return true;
		}

		return false;
		
	}//inSlider
	
	/**
	 * Method that moves the slider to the postion of the mouse click
	 * @param x - the x position of the slider
	 * @param y - the y position of the slider
	 * @return True if the mouse click is within the slider
	 */
	public boolean clickSlider(int x, int y) {
		
		if (inPickerSlider(x, y) == true) {// clicked inside slider so enable it and set position

			// Any click inside enables the slider, even when y falls outside the movable band and
			// the bar stays put.
			setEnabled(true);
			// if out of range, etc. simply don't allow to move
			if( x < (PositionX + width) && x >= PositionX && y <= (PositionY + height - 4) && y>=(PositionY+4)){
				SliderPosY = y;
			}	
			if(SliderPosX != -1){				
				SliderPosX = x;
			}
			return true;
		}
		
		if(SliderPosX != -1){// clicked outside slider so disable it and reset levels
			// Outside the -1 mode, a click outside disables the slider and parks the bar at x 2, y
			// -10, above the slider's top when PositionY is 0 or more.
			SliderPosX = 2;
			SliderPosY = -10;
			setEnabled(false);
		}
		
		return false;		
		
	}//clickSlider
	
	/**
	 * Method that drags the sliderbar with the mouse
	 * @param x - the x position of the slider
	 * @param y - the y position of the slider
	 * @return True if the mouse position is within the slider
	 */
	public boolean dragSlider(int x, int y) {
		
		if (inPickerSlider(x, y) == true) {// mouse is inside slider area
			
			setEnabled(true);
			// if out of range, etc. simply don't allow to move
			if( x < (PositionX + width) && x >= PositionX && y <= (PositionY + height - 5) && y>=(PositionY+5)){
				SliderPosY = y;
			}
			if(SliderPosX != -1)
				SliderPosX = x;
			return true;
		}
		
		if(SliderPosX != -1){// mouse is outside slider so disable it 
			setEnabled(false);
			SliderPosX = 2;
			SliderPosY = -10;
		}
		return false;	
		
	}//dragSlider
	
	/**
	 * Enables the sliderbar
	 * @param trueOrFalse - true to enabled, false to disable
	 */
	public void setEnabled(boolean trueOrFalse) {
		
		isEnabled = trueOrFalse;
		
	}//setEnabled	
	
	/**
	 * Sets the bar's pixel y directly, with no range check and no change to the enabled state.
	 */
	public void setValue(int newValue) {
		SliderPosY = newValue;		
	}//setValue
	/**
	 * Finds out if the sliderbar is enabled
	 * @return True if the sliderbar is enabled, else false if it is disabled
	 */
	public boolean isEnabled() {
		return isEnabled;	
	}//isEnabled
	
	/**
	 * Getter method for the title of the slidebar
	 * @return the title of the slidebar
	 */
	public String getSliderText() {
		return Title;
	}//getSliderText
	
}//PickerSlider
