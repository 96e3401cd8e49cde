/*
 * Turns a cursor position into two values. The horizontal position becomes currentx, from 0.3 to
 * about 1.84, or -1 past 0.93 of the width. The vertical position becomes currenty, from 0 to 100.
 * Each axis has a middle zone pinned at 1.0 or 50. Presses and drags update the cursor and both
 * values, and pass the point to all five PickerSlider objects. setCurrentPos and convertGMtoXY go
 * the other way, turning values into a pixel and replaying it as a press through MoveCursor.
 * drawContrastPicker paints the background, sliders, guides, labels, slider bars and cursor, in
 * that order.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class Contrastpicker extends JComponent implements ActionListener {

    private Image pickImage, testCard;
    private BufferedImage buffer;

    /**
     * Defaults equal the middle-zone values 1.0 and 50.
     */
    private double currentx = 1;
    private double currenty = 50;

    private int xmouse = 50;
    private int ymouse = 50;

    private double width, height;

    /**
     * Only read by getOperation; nothing in this class assigns it.
     */
    private char Operation = 's';
    private PickerSlider Slider1, Slider2, Slider3, Slider4, Slider5;

    public Contrastpicker(int w, int h) {
        width = w;
        height = h;
        // Each slider gets an offset of k fifths of the width, a fifth of the width and the full
        // height. The fifth is truncated before multiplying, so width 203 gives offsets 0, 40, 80,
        // 120 and 160.
        Slider1 = new PickerSlider(0, 0, (int)(width/5.), (int)height,"",new Color(255,180,180), 0);
        Slider2 = new PickerSlider((int)(width/5.), 0,  (int)(width/5.),(int)height,"", new Color(255,180,180), 0);
        Slider3 = new PickerSlider((int)(width/5.)*2,0,(int)(width/5.),(int)height,"",new Color(255,180,180), 0);
        Slider4 = new PickerSlider((int)(width/5.)*3,0,(int)(width/5.),(int)height,"",new Color(255,180,180), 0);
        // Differs from the other four only in its final argument, -1 instead of 0.
        Slider5 = new PickerSlider((int)(width/5.)*4,0,(int)(width/5.),(int)height, "", new Color(255,180,180),-1);
        // Must follow slider creation because the simulated press calls clickSlider on each
        // slider.
        setDefaultValue();
    }

    public void setDefaultValue() {
        xmouse = (int) (width / 2.);
        ymouse = (int) (height / 2.);
        CPLeftMousePressed(xmouse, ymouse);
        repaint();
    }
    /**
     * xmouse and ymouse are set even if the press is rejected as out of range, so the cursor can
     * be drawn where the values were not updated.
     */
    public void MoveCursor(int x, int y){
        xmouse = x;
        ymouse = y;
        CPLeftMousePressed(xmouse, ymouse);
        repaint();
    }
    public void drawContrastPicker(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0,0,(int)width,(int)height);
        Slider1.drawSlider(g);
        Slider2.drawSlider(g);
        Slider3.drawSlider(g);
        Slider4.drawSlider(g);
        Slider5.drawSlider(g);
        g.setColor(new Color(180,180,180));

        // Guides: a vertical line at the centre from a quarter to three quarters of the height,
        // and a horizontal line at mid height from 1.5 to 3.5 fifths of the width with 2 px gaps
        // at 2/5 and 3/5.
        g.drawLine((int)(width/2.),(int)(height/2. - 0.5*(height/2.)), (int)(width/2.), (int)(height/2. + 0.5*(height/2.)));
        g.drawLine((int)(width/5.*1.5), (int)(height/2.), (int)(width/5.*2-2), (int)(height/2.));
        g.drawLine((int)(width/5.*2+2), (int)(height/2.), (int)(width/5.*3-2), (int)(height/2.));
        g.drawLine((int)(width/5.*3+2), (int)(height/2.), (int)(width/5.*3.5+2), (int)(height/2.));

        g.setColor(Color.gray);
        g.setFont(new Font("Helvetica",Font.BOLD,10));
        g.drawString("Soft", (int)(width/2.) - 15, (int)height - 10);
        g.drawString("Hard", (int)(width/2.) - 15, 20);

        // Translating, rotating and translating back turns the text 90° about its own start point.
        // Drawing on a copy from create() leaves g untransformed, and dispose releases the copy.
        Graphics2D darkerGraphics = (Graphics2D) (g.create());
        darkerGraphics.translate(5, (int)(height-height/2.-25));
        double rads = Math.PI/2;
        darkerGraphics.rotate(rads);
        darkerGraphics.translate(-5, - (int)(height-height/2.-25));
        darkerGraphics.setFont(new Font("Helvetica",Font.BOLD,10));
        darkerGraphics.drawString("Darker", 5, (int)(height-height/2.-25));
        darkerGraphics.dispose();

        Graphics2D lighterGraphics = (Graphics2D) (g.create());
        lighterGraphics.translate((int)(width-12), (int)(height-height/2.-25));
        double rad = Math.PI/2;
        lighterGraphics.rotate(rad);
        lighterGraphics.translate(-(int)(width-12.), - (int)(height-height/2.-25));
        lighterGraphics.setFont(new Font("Helvetica",Font.BOLD,10));
        lighterGraphics.drawString("Lighter", (int)(width-12.), (int)(height-height/2.-25));
        lighterGraphics.dispose();

        if(isEnabled())
            g.setColor(Color.black);
        else
            g.setColor(Color.gray);

        Slider1.drawSliderBar(g);
        Slider2.drawSliderBar(g);
        Slider3.drawSliderBar(g);
        Slider4.drawSliderBar(g);
        Slider5.drawSliderBar(g);

        // The cursor is pink when enabled, grey otherwise, with a black outline drawn after the
        // fill.
        if(isEnabled())
            g.setColor(new Color(255,180,180));
        else
            g.setColor(Color.gray);
        g.fillRect((int) xmouse - 3, (int) ymouse - 3, 6, 6);
        g.setColor(Color.black);
        g.drawRect((int) xmouse - 3, (int) ymouse - 3, 6, 6);

    }

    /**
     * Uses a fixed pixel scale, not the component size. gm 0.65 gives px 25, gm 1.5 gives 85, and
     * gm outside 0.3 to 2.0 gives 0.
     */
    public Point convertGMtoXY(int PieSlice, double gm) {
        int px = 0;
        if(gm>=0.3&&gm<=1.0)
            px = (int)((gm-0.3)/0.7*50);
        else if(gm>1.0&&gm<=2.0)
            px = (int)((gm-1.0)*50)+60;
        int py = 0;
        // PieSlice 50 matches the first branch, so 50 maps to 50 and 51 to 61, leaving rows 51 to
        // 60 unused; values outside 0 to 100 give 0.
        if(PieSlice>=0&&PieSlice<=50)
            py = PieSlice + 0;
        else if(PieSlice>=50&&PieSlice<=100)
            py = PieSlice + 10;
        MoveCursor(px,py);
        return new Point(px,py);
    }

    /**
     * With width 200, x=45 gives 45/90*0.7+0.3=0.65, x 90 to 110 gives 1.0, and x=150 gives
     * 1+40/90≈1.44.
     */
    public void convertXYtoEA(int xcoord, int ycoord) {
        if (xcoord <= 0.5 * (width) - (0.05 * width) && xcoord >= 0) //if in first left sector/slider
        {
            currentx = (xcoord / ((0.5 * (width) - (0.05 * width)))) * 0.7 + 0.3;
        } else if (xcoord >= 0.5 * (width) - (0.05 * width) && xcoord <= 0.5 * (width ) + 0.05 * width) //if in transparent spot
        {
            currentx = 1.0;
        } else if (xcoord >= 0.5 * (width ) + 0.05 * width && xcoord <= (width )*0.93) //if in first right sector/slider
        {
            currentx = 1.0 + ((xcoord - 0.5 * (width ) - (0.05 * width)) / (0.5 * (width) - 0.05 * width));
        } else {
            // Negative x or x past 0.93 of the width yields -1.
            currentx = -1;
        }
        //currenty
        if (ycoord >= 0 && ycoord <= 0.5 * (height) - (0.05 * height)) //if in upper sector/slider
        {
            currenty = ((ycoord - 0) / (0.5 * height - 0.05 * height)) * 50.0;
        } else if (ycoord >= 0.5 * (height) - (0.05 * height) && ycoord <= 0.5 * (height) + 0.05 * height) //if in transparent spot
        {
            currenty = 50;
        } //if between bottom slider and middle transparent spot
        else if (ycoord >= 0.5 * (height) + 0.05 * height && ycoord <= height) {
            currenty = 50.0 + (((ycoord - (0.5 * (height) + 0.05 * height)) / (height - (0.5 * (height) + 0.05 * height))) * 50.0);

        }

    }

    public boolean CPLeftMouseDragged(int x, int y) {
        // The gate drops the rightmost 2 columns and 4 rows at top and bottom. Out of range
        // returns false and changes nothing; in range but disabled returns true and only repaints.
        if (x >= 0 && x < (int) (width - 2) && y >= 4 && y < (int) (height - 4)) {
            if(isEnabled()){
                convertXYtoEA(x,y);
                xmouse = x;
                ymouse = y;
                // Every slider receives the point; none is chosen here.
                Slider1.dragSlider(x,y);
                Slider2.dragSlider(x,y);
                Slider3.dragSlider(x,y);
                Slider4.dragSlider(x,y);
                Slider5.dragSlider(x,y);
            }
            //This tells the system to call the paintComponent method
            repaint();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same gate as dragging, but the sliders get clickSlider.
     */
    public boolean CPLeftMousePressed(int x, int y) {
        if (x >= 0 && x < (int) (width - 2) && y >= 4 && y < (int) (height - 4)) {
            if(isEnabled()){
                convertXYtoEA(x,y);
                xmouse = x;
                ymouse = y;
                Slider1.clickSlider(x,y);
                Slider2.clickSlider(x,y);
                Slider3.clickSlider(x,y);
                Slider4.clickSlider(x,y);
                Slider5.clickSlider(x,y);
            }
            //This tells the system to call the paintComponent method
            repaint();
            return true;
        } else {
            return false;
        }
    }

    public double getCurrentx() {
        return currentx;
    }

    public double getCurrenty() {
        return currenty;
    }

    /**
     * Inverts convertXYtoEA with +0.5 rounding. MoveCursor then replays the pixel as a press, so
     * when it passes the gate and the component is enabled, currentx and currenty are replaced by
     * values recomputed from that pixel. For example, with width 200, cx=2.5 goes to rx 186, which
     * reads back as 1+76/90≈1.84.
     */
    public void setCurrentPos(double cx, double cy) {
        currentx = cx;
        currenty = cy;
        int rx = 0;
        int ry = 0;
        //xcoord
        if (cx >= 0.3 && cx < 1.0) //if in first left sector/slider
        {
            rx = (int) ((((cx - 0.3) / 0.7) * (0.5 * (width) - 0.05 * width)) + 0.5);
        } else if (cx == 1) {
            rx = (int) (((0.5 * (width) - 0.05 * width + 0.5 * (width) + 0.05 * width) / 2.) + 0.5);
        } else if (cx > 1 && cx <= 2) {
            rx = (int) (((cx - 1.0) * (0.5 * (width) - 0.05 * width)) + (0.5 * (width) + 0.05 * width) + 0.5);
        } else {
            rx = (int) (((width) * 0.93) + 0.5);
        }
        //currenty
        if (cy >= 0 && cy < 50) //if in upper sector/slider
        {
            ry = (int) ((((cy - 0) / 50.0) * (0.5 * height - 0.05 * height)) + 0.5);
        } else if (cy == 50) {
            ry = (int) ((0.5 * height - 0.05 * height + 0.5));
        } else if (cy >= 50 && cy <= 100) {
            ry = (int) (((((cy - 50.0) / 50.0) * (height - (0.5 * height + 0.05 * height))) + (0.5 * height + 0.05 * height)) + 0.5);

        }
        MoveCursor(rx, ry);
        repaint();
    }

    public char getOperation() {
        return Operation;
    }

    public void actionPerformed(ActionEvent event) {
    }

    public void setPickImage(Image p) {
    }

    public void setImage(BlendSource i) {
    }
    public void enable(){
        super.enable();
    }
    public void disable(){
        super.disable();
    }
     /**
      * Enabling turns on only the slider whose fifth of the width holds xmouse, e.g. width 200 and
      * xmouse 100 pick Slider3; xmouse outside 0 to width enables none. Disabling turns off all
      * five.
      */
     public void setEnabled(boolean b){
        super.setEnabled(b);
        if(b){
            if(xmouse>=0&&xmouse<0.2*width){
                this.Slider1.setEnabled(true);
            }
            else if(xmouse>=0.2*width&&xmouse<0.4*width){
                this.Slider2.setEnabled(true);
            }
            else if(xmouse>=0.4*width&&xmouse<0.6*width){
                this.Slider3.setEnabled(true);
            }
            else if(xmouse>=0.6*width&&xmouse<0.8*width){
                this.Slider4.setEnabled(true);
            }
            else if(xmouse>=0.8*width&&xmouse<width){
                this.Slider5.setEnabled(true);
            }
        }
        else{
                this.Slider1.setEnabled(b);
                this.Slider2.setEnabled(b);
                this.Slider3.setEnabled(b);
                this.Slider4.setEnabled(b);
                this.Slider5.setEnabled(b);
            }
    }
}
