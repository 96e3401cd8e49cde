import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Picker with an effect value (-1..100) on x and an amount (0..100) on y. The value stays constant
 * inside bands around effect 0, 25, 50, 75 and amount 50. Five equal-width sliders split the area.
 */
public class BlendPickerNew extends JComponent
		implements ActionListener{

	private int currentx, currenty;
	//Currentx and currenty corresponds to Effect and Amount respectively.
	private int xmouse, ymouse; //xmouse and ymouse corresponds to x and y respectively.
	private char Operation;
	private double FullAmount, HalfAmount, EffectWidth;
	private double width, height;
	private PickerSlider softlightSlider, hardlightSlider, multiplySlider, identitySlider, screenSlider;

	/**
	 * FULL, ELEC and HALF are percentages. FULL is the share of the height at the top where the
	 * amount is 100, HALF the height of the amount-50 band, and ELEC sets the width of the effect
	 * bands.
	 */
	public BlendPickerNew(int width, int height, int FULL, int ELEC, int HALF)
	{
		//SETTING PARAMETERS.
		this.width = width;
		this.height = height;
		currentx = 50;
		currenty = 100;
		xmouse = 55;
		ymouse = 105;
		Operation = 's';

		//SETTING PERCENTAGES.
		FullAmount = FULL/100D;
		HalfAmount = HALF/100D;
		EffectWidth = ELEC/100D;

		softlightSlider = new PickerSlider( 0, 0, (int) (this.width / 5.0), (int) (this.height), "Dark Tint", new Color(180, 180, 255), 1);
		hardlightSlider = new PickerSlider( (int) (this.width / 5.0), 0, (int) (this.width / 5.0), (int) this.height, "Lighten", new Color(180, 180, 255), 0);
		identitySlider = new PickerSlider( (int) (this.width / 5.0) * 2, 0, (int) (this.width / 5.0), (int) this.height, "Replace", new Color(180, 180, 255), 0);
		multiplySlider = new PickerSlider( (int) (this.width / 5.0) * 3, 0, (int) (this.width / 5.0), (int) this.height, "Darken", new Color(180, 180, 255), 0);
		screenSlider = new PickerSlider( (int) (this.width / 5.0) * 4, 0, (int) (this.width / 5.0), (int) this.height, "Pale Tint", new Color(180, 180, 255), 0);
		// Must run after the sliders exist, because the simulated press calls clickSlider on each.
		setDefaultValue();
	}

	public void setDefaultValue()
	{
		// Places the cursor mid-width in the middle of the top strip, i.e. amount 100. If y is
		// below 5 the press is ignored, and currentx/currenty keep their values though
		// xmouse/ymouse moved. Height 100 with FULL 5 gives y 2.
		xmouse = (int) (0.5*width);
			ymouse = (int) (FullAmount*0.5*height);
			BPLeftMousePressed( xmouse, ymouse);
		repaint();
	}

	public void MoveCursor(int xmouse, int ymouse)
	{
		this.xmouse = xmouse;
		this.ymouse = ymouse;
		// The position goes through the same bounds check as a click before currentx/currenty are
		// updated.
		BPLeftMousePressed(this.xmouse, this.ymouse);
		repaint();
	}


	public void drawBlendPicker( Graphics image_operated)
	{
		// A disabled picker draws nothing. The cursor is drawn last so it stays on top of the
		// sliders and bars.
		if (isEnabled())
		{
				//Draw the sliders for the effectgraph.
				softlightSlider.drawSlider(image_operated);
				hardlightSlider.drawSlider(image_operated);
				identitySlider.drawSlider(image_operated);
				multiplySlider.drawSlider(image_operated);
				screenSlider.drawSlider(image_operated);

				//Draw the sliders' elements.
				softlightSlider.drawSliderBar(image_operated);
				hardlightSlider.drawSliderBar(image_operated);
				identitySlider.drawSliderBar(image_operated);
				multiplySlider.drawSliderBar(image_operated);
				screenSlider.drawSliderBar(image_operated);

				image_operated.setColor(new Color(180, 180, 255));
				image_operated.fillRect(xmouse - 3, ymouse - 3, 6, 6);
				image_operated.setColor(Color.black);
				image_operated.drawRect(xmouse - 3, ymouse - 3, 6, 6);
		}
	} //End of drawBlendPicker.

	/**
	 * Maps effect E and amount A to a pixel and moves the cursor there. currentx/currenty are then
	 * recomputed from that pixel, so they can differ from E and A by rounding. E outside -1..100
	 * or A outside 0..100 leaves that coordinate at 0.
	 */
	public Point convertEAtoXY( int E, int A)
	{
		int xx = 0, yy = 0, finaly;
		int IEffectWidth;	//The width of the width on the graph equivalent to the Effect value.
		int TEffectWidth;	//The width of each Effect segment.

		//SETTING INITIAL VALUES FOR EACH VARIABLES BASED ON THE INPUTTED DATA.
		IEffectWidth = (int) (width * 0.5 * EffectWidth);	//Calculate the width on the graph equivalent to the value on the elastic Effect.
		// IEffectWidth is the band half-width and TEffectWidth the spacing between band centres,
		// at IEffectWidth + k*TEffectWidth for 25, 50 and 75. Width 500 with ELEC 10 gives 25 and
		// 112, so the centres are 137, 249 and 361.
		TEffectWidth = (int) ( ((int) (width - width * 0.5 * EffectWidth) - IEffectWidth) / 4.0);	//Calculate the width on the graph equivalent to the value on the elastic Effect.

		//yy Calculations: 0 to HUNDRED.
		if( A >= 0 && A <= 49) {//Calculate the height for representing the y-point in cpartesian coordinates.
			// With height 100, FULL 10 and HALF 10, the amount-50 band runs 40..50 around 45 and
			// the top strip starts at 90. A 25 gives yy 20, A 50 gives 45, A 75 gives 70.
			// yy is at least 5, so the point stays 5 above the bottom, inside what a press accepts.
			yy = Math.max(5, (int) ( (A / 49.0) * ( (height - FullAmount * height) / 2 - height * 0.5 * HalfAmount) + 0.5));	//Amount ELASTIC to 0
		}
		else if( A == 50) {
			yy = (int) ( ( (height - FullAmount * height) / 2) + 0.5);	//Amount AT 0
		}
		else if( A >= 51 && A <= 99) {
			yy = (int) ( ( (A - 50) / 49.0) * (height - height * FullAmount - (( (height - FullAmount * height) / 2) + height * 0.5 * HalfAmount)) + (( (height - FullAmount * height) / 2) + height * 0.5 * HalfAmount) + 0.5);	//Amount 0 to ELASTIC
		}
		else if( A == 100) {
			// Gives screen y 5, the smallest y a press accepts.
			yy = (int) (height - 5);	//Amount AT HUNDRED
		}

		// Flips so the amount grows upward on screen.
		finaly = (int) (height) - yy;

		//Effect Calculations: -1 to 100.
		if( E == -1) {
			//Calculate the width for representing the x-point in cartesian coordinates.
			xx = (int) ( (width * EffectWidth * 0.15) + 0.5);
		}
		else if( E == 0) {
			xx = (int) ( (width * EffectWidth * 0.5) + 0.5);
		}
		else if( E >= 1 && E <= 24) {
			// Linear from x = width*EffectWidth (50 in the example) to the left edge of the 25
			// band (112).
			xx = (int) ( (E / 24.0) * (IEffectWidth + TEffectWidth - width * 0.5 * EffectWidth - width * EffectWidth) + width * EffectWidth + 0.5);	//1 to 24
		}
		else if( E == 25) {
			xx = (int) ( ((IEffectWidth + TEffectWidth - width * 0.5 * EffectWidth + (IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth))/2) + 0.5);//25
		}
		else if( E >= 26 && E <= 49) {
			xx = (int) ( ( (E - 25) / 24.0) * (IEffectWidth + TEffectWidth * 2 - width * 0.5 * EffectWidth - (IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth)) + (IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth) + 0.5);	//26 to 49
		}
		else if( E == 50) {
			xx = (int) ( ((IEffectWidth + TEffectWidth * 2 - width * 0.5 * EffectWidth + (IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth))/2) + 0.5);//50
		}
		else if( E >= 51 && E <= 74) {
			xx = (int) ( ( (E - 50) / 24.0) * (IEffectWidth + TEffectWidth * 3 - width * 0.5 * EffectWidth - (IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth)) + (IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth) + 0.5);	//51 to 74
		}
		else if( E == 75) {
			xx = (int) ( ((IEffectWidth + TEffectWidth * 3 - width * 0.5 * EffectWidth + (IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth))/2) + 0.5);//75
		}
		else if( E >= 76 && E <= 99) {
			xx = (int) ( ( (E - 75) / 24.0) * (width - width * EffectWidth - (IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth)) + (IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth) + 0.5);//76 to 99
		}
		else if( E == 100) {
			// Midway across the right strip that starts at width*(1-EffectWidth): 475 in the
			// example.
			xx = (int) ( ( (width - width * EffectWidth + width)/2) + 0.5);//100
		}

		MoveCursor( xx, finaly);
		return new Point( xx, finaly);
	} //End of convertEAtoXY method.

	/**
	 * Inverse of convertEAtoXY. A coordinate matching no range leaves its value unchanged.
	 * Neighbouring ranges share boundaries and the earlier test wins, so x = width*EffectWidth
	 * gives 0.
	 */
	public void convertXYtoEA( int x, int y)
	{
		int ecurrenty; //current elastic y
		int IEffectWidth, TEffectWidth;

		//SETTING INITIAL VALUES FOR EACH VARIABLES BASED ON THE INPUTTED DATA.
		IEffectWidth = (int) (width * 0.5 * EffectWidth);
		TEffectWidth = (int) ( ((int) (width - width * 0.5 * EffectWidth) - IEffectWidth) / 4.0);
		ecurrenty = (int) (height) - y;

		if( ecurrenty >= 0 && ecurrenty < (height - FullAmount * height) / 2 - height * 0.5 * HalfAmount) { //0 to X(elastic)
			currenty = (int) ( (ecurrenty / ( (height - FullAmount * height) / 2 - height * 0.5 * HalfAmount)) * 49); //0 to 49
		}
		else if( ecurrenty >= (height - FullAmount * height) / 2 - height * 0.5 * HalfAmount && ecurrenty < (height - FullAmount * height) / 2 + height * 0.5 * HalfAmount) { //X to Y(elastic) AT 0.
			currenty = 50;
		}
		else if( ecurrenty >= (height - FullAmount * height) / 2 + height * 0.5 * HalfAmount && ecurrenty < height - height * FullAmount) { //Y to 100(elastic)
			currenty = (int) (50 + ( (ecurrenty - (((height - FullAmount * height) / 2 + height * 0.5 * HalfAmount))) / (height - height * FullAmount - (((height - FullAmount * height) / 2 + height * 0.5 * HalfAmount))) * 49)); //50 to 99
		}
		else if( ecurrenty >= height - height * FullAmount && ecurrenty <= height) { //ELASTIC 100.
			currenty = 100;
		}

		// -1 covers the first 35% of the left strip and 0 the rest.
		if( x >= 0 && x <= width * EffectWidth * 0.35) {
			currentx = -1;
		}
		else if( x >= (width * EffectWidth * 0.35) && x <= (width * EffectWidth)) {
			currentx = 0;
		}
		else if( x >= (width * EffectWidth) && x < (IEffectWidth + TEffectWidth - width * 0.5 * EffectWidth)) {
			currentx = (int) ( ( (x - (width * EffectWidth)) / (IEffectWidth + TEffectWidth - width * 0.5 * EffectWidth - width * EffectWidth)) * 24);	//1 to 24
		}
		else if( x >= (IEffectWidth + TEffectWidth - width * 0.5 * EffectWidth) && x < IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth) {
			currentx = 25;
		}
		else if( x >= (IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth) && x < IEffectWidth + TEffectWidth * 2 - width * 0.5 * EffectWidth) {
			currentx = (int) (25 + (x - (IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth)) / (IEffectWidth + TEffectWidth * 2 - width * 0.5 * EffectWidth - (IEffectWidth + TEffectWidth + width * 0.5 * EffectWidth)) * 24);	//26 to 49
		}
		else if( x >= (IEffectWidth + TEffectWidth * 2 - width * 0.5 * EffectWidth) && x < IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth) {
			currentx = 50;
		}
		else if( x >= (IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth) && x < IEffectWidth + TEffectWidth * 3 - width * 0.5 * EffectWidth) {
			currentx = (int) (50 + (x - (IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth)) / (IEffectWidth + TEffectWidth * 3 - width * 0.5 * EffectWidth - (IEffectWidth + TEffectWidth * 2 + width * 0.5 * EffectWidth)) * 24);	//51 to 74
		}
		else if( x >= (IEffectWidth + TEffectWidth * 3 - width * 0.5 * EffectWidth) && x < IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth) {
			currentx = 75;
		}
		else if( x >= (IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth) && x < width - width * EffectWidth) {
			currentx = (int) (75 + (x - (IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth)) / (width - width * EffectWidth - (IEffectWidth + TEffectWidth * 3 + width * 0.5 * EffectWidth)) * 24);	//76 to 99
		}
		else if( x >= (width - width * EffectWidth) && x < width) {
			currentx = 100;
		}
	} //End of convertXYtoEA method.


	/**
	 * Returns true for any point with x in 0..width-3 and y in 5..height-5, even when disabled,
	 * but only an enabled picker updates its values and sliders. The assignments inside the call
	 * record the cursor before converting.
	 */
	public boolean BPLeftMousePressed(int x, int y) {

		// click on colorCanvas if not disabled.
		if( x >= 0 && x < (int) (width - 2) && y >= 5 && y < (int) (height - 4)) //xmin ymin ymax.
		{
			if (isEnabled()) {
				convertXYtoEA( xmouse = x, ymouse = y);
				softlightSlider.clickSlider( x, y);
				hardlightSlider.clickSlider( x, y);
				identitySlider.clickSlider( x, y);
				multiplySlider.clickSlider( x, y);
				screenSlider.clickSlider( x, y);
			}
			repaint();
			return(true);
		}
		else {
			return(false);
		}
	}

	/**
	 * Same area and rules as BPLeftMousePressed, but the sliders get a drag instead of a click.
	 */
	public boolean BPLeftMouseDragged(int x, int y) {

		// drag on colorCanvas if not disabled.
		if( x >= 0 && x < (int) (width - 2) && y >= 5 && y < (int) (height - 4)) //xmin ymin ymax.
		{
			if (isEnabled()) {
				convertXYtoEA( xmouse = x, ymouse = y);
				softlightSlider.dragSlider( x, y);
				hardlightSlider.dragSlider( x, y);
				identitySlider.dragSlider( x, y);
				multiplySlider.dragSlider( x, y);
				screenSlider.dragSlider( x, y);
			}
			repaint();
			return (true);
		}
		else {
			return(false);
		}
	}


	public int getCurrentx() {
		return(currentx);
	}

	public int getCurrenty() {
		return(currenty);
	}

	public char getOperation(){
		return(Operation);
	}

	/**
	 * Text of the first slider, left to right, whose isEnabled is true, or the softlight slider's
	 * text if none is.
	 */
	public String getSelectedSlider(){
		if(softlightSlider.isEnabled()) return(softlightSlider.getSliderText());
		else if(hardlightSlider.isEnabled()) return(hardlightSlider.getSliderText());
		else if(identitySlider.isEnabled()) return(identitySlider.getSliderText());
		else if(multiplySlider.isEnabled()) return(multiplySlider.getSliderText());
		else if(screenSlider.isEnabled()) return(screenSlider.getSliderText());
		else return(softlightSlider.getSliderText());
	}

	public void actionPerformed(ActionEvent event)
	{}

	public void enable(){
		super.enable();
	}

	public void disable(){
		super.disable();
	}

}// end BlendPickerNew class
