/*
 * Renders an HSB colour chooser into one BufferedImage. A band around the edge shows hue running
 * round the perimeter at full saturation and brightness. The inner box shows saturation and
 * brightness for the hue last picked on that band. The constructor sizes the band from the height,
 * builds the band and then the inner box, and centres the box cursor. LeftMousePressed routes a
 * click either to the ring marker, repainting the box for the new hue, or to the box cursor, and
 * returns the colour under the box cursor. MoveCursor and mapColortoCoord work the other way,
 * placing both markers for a given Color.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class ColourPicker extends JComponent {
    private int col = 0xff0000;
    /**
     * After a click, col and jcol both hold the colour under the box cursor; jcol is the same
     * value as a Color. The start value is pure red.
     */
    private Color jcol = new Color(col);

    private BufferedImage colorImage;
    private BufferedImage colorgradient;
    private BufferedImage colorRing;

    private int width;
    private int height;

    /**
     * Position of the box cursor in image pixels. ringX and ringY below are the ring marker, which
     * must stay inside the image because drawColourPicker reads the pixel under it.
     */
    private int xmouse = 0;
    private int ymouse;
    
    private int ringX = 2;
    private int ringY = 2;
    private Polygon[] Segment;
    private float dragRadius = 0;
    private float CurrentHue = 1;
    private float borderwidth=0;
    //The constructor of ColourPicker
    public ColourPicker(int width, int height) {
        this.width = width;
        this.height = height;
        // The band is 0.1*borderwidth thick on every side and the inner box spans 0.1 to 0.9 of it
        // vertically; with height 100 the band is 10 px and box rows run 10 to 89.
        borderwidth=(this.height);
        ymouse = (int) (this.height / 2.);
        xmouse = (int) (this.width / 2.);
        // Must run after width, height and borderwidth are set, since every mapping uses them.
        createSwatch();
    }

    //Draws the colour ring, the inner box and both cursors
    public void drawColourPicker(Graphics g) {
        if(isEnabled()){
            g.drawImage(colorRing, 0, 0, this);
            int red=jcol.getRed();
            int green=jcol.getGreen();
            int blue=jcol.getBlue();
            // Inverted colour keeps the cursor visible on any background, e.g. (200,30,30) gives
            // (55,225,225).
            g.setColor(new Color (255-red,255-green,255-blue));
            // Equal start and end points draw a single pixel at the cursor centre.
            g.drawLine((int) xmouse, (int) ymouse, (int)xmouse, (int)ymouse);
            g.drawRect((int) xmouse-3, (int) ymouse-3, 6,6);
            // The marker colour comes from the image pixel under it; getRGB throws if ringX or
            // ringY is outside the image.
            Color rgb= new Color(colorRing.getRGB(ringX, ringY));
            g.setColor(new Color (255-rgb.getRed(),255-rgb.getGreen(),255-rgb.getBlue()));
            g.drawLine(ringX-3, ringY, ringX+3, ringY);
            g.drawLine(ringX, ringY-3, ringX, ringY+3);
        }
        else{
            g.setColor(Color.lightGray);
            g.fillRect(0,0,width,height);
        }
        // Leaves the Graphics colour black for whatever is drawn next.
        g.setColor(Color.black);

    }
    /**
     * True only inside the inner box, with half-open bounds; for width 200 and height 100 it
     * accepts x 10 to 189 and y 10 to 89.
     */
    public boolean RangeCheck(int xmouse, int ymouse){
        if(xmouse>=0.1*borderwidth&&xmouse<(width-0.1*borderwidth)&&ymouse>=0.1*borderwidth&&ymouse<(0.9*borderwidth))
            return true;
        else
            return false;
    }
    /**
     * Top and bottom bands are tested first, so corners count as top or bottom band, the same
     * split mapCoordinRingtoColor uses; this keeps click routing and hue lookup in agreement.
     */
    public boolean inBorder(int x,int y){
        if(y>=0&&y<0.1*borderwidth)
            return true;
        else if(y>=0.9*borderwidth&&y<height)
            return true;
        else if(y>=0.1*borderwidth&&y<0.9*(borderwidth)
        &&(x>=0&&x<(0.1*borderwidth)))
            return true;
        else if(y>=0.1*borderwidth&&y<0.9*(borderwidth)
        &&x>=width-0.1*borderwidth&&x<width)
            return true;
        else
            return false;
    }
    /**
     * x and y must lie inside the image because getRGB throws out of range. When disabled it
     * returns null and changes nothing.
     */
    public Color LeftMousePressed(int x, int y) {
        if(isEnabled()){
        // The colour at the click point is only used to find the hue when the click lands on the
        // band.
        col = colorRing.getRGB((int) x, (int) y);
        jcol = new Color(col);
        if(inBorder(x,y)){
            ringX=x;
            ringY=y;
            float[] hsb = new float[3];
            hsb = Color.RGBtoHSB(jcol.getRed(),jcol.getGreen(),jcol.getBlue(),hsb);
            ConstructInnerBox(hsb[0]);
        }
        else{
            xmouse = x;
            ymouse = y;
        }
        // Re-read after the box may have been repainted, so a band click returns the box cursor's
        // colour in the new hue rather than the band pixel.
        col = colorRing.getRGB((int) xmouse, (int) ymouse);
        jcol= new Color(col);
        //This tells the system to call the paintComponent method
        repaint();
        return jcol;
        }
        else
            return null;

    }
    public void MoveCursor(Color jcol){
        if(isEnabled()){
        mapColortoCoord(jcol);
        float[] hsb = new float[3];
        hsb = Color.RGBtoHSB(jcol.getRed(),jcol.getGreen(),jcol.getBlue(),hsb);
        ConstructInnerBox(hsb[0]);
            repaint();
        }
    }
    public void createSwatch(){
        ConstructBorder();
        // The inner box must follow ConstructBorder, which creates a fresh image. Hue 1 gives red,
        // the same as hue 0.
        ConstructInnerBox(1);
    }

    //The hue follows the position along the border ring
    public int mapCoordinRingtoColor(int x, int y) {
        float h=1,s=1,b=1;
        // Top and bottom count at full width, sides at height minus both bands, and hue grows
        // clockwise from the top-left. With width 200 and height 100 the perimeter is 560: top
        // x=100 gives 0.179, right y=50 gives 250/560≈0.446, bottom x=100 gives 380/560≈0.679,
        // left y=50 gives 530/560≈0.946.
        double perimeter=(width*2+(height-0.2*borderwidth)*2);
        double rperimeter=(1/perimeter);
        if(y>=0&&y<0.1*borderwidth){
            h=(float)x/(float)perimeter;
            s=b=1;
        }
        else if(y>=0.9*borderwidth&&y<height){
            h=(float)(((width-x)+width+(height-0.2*borderwidth))*rperimeter);
            s=b=1;
        }
        else if(y>=0.1*borderwidth&&y<0.9*(borderwidth)
        &&(x>=0&&x<(0.1*borderwidth))){
            h=(float)(((height-y)+2*width+(height-0.2*borderwidth))*rperimeter);
            s=b=1;
            
        }
        else if(y>=0.1*borderwidth&&y<0.9*(borderwidth)
        &&x>=width-0.1*borderwidth&&x<width){
            h=(float)((y+width)*rperimeter);
            s=b=1;
        }
        // Points outside every band keep h=1 and return red.
        return Color.getHSBColor(h,s,b).getRGB();
    }
    public int mapCoordToColor(int x, int y,float h) {
        float s=1,b=1;
        // In the main gradient brightness rises downward and saturation rightward. With width 200
        // and height 100, (110,45) gives s=(110-30)/160=0.5 and b=35/70=0.5.
        if(y>=0.1*(borderwidth)&&y<0.8*(borderwidth)
           &&(x>=(0.1*(borderwidth)+0.1*width))&&x<(width-0.1*(borderwidth))){
            b=(float)((y-0.1*(borderwidth))/((double)(0.8*(borderwidth)-0.1*(borderwidth))));
            s=(float)((x-0.1*(borderwidth)-0.1*width)/((double)(width-0.1*(borderwidth)-(0.1*(borderwidth)+0.1*width))));
        }
        else if(y>=0.2*(borderwidth)&&y<0.8*(borderwidth)
           &&(x>=(0.1*(borderwidth))&&x<0.1*(borderwidth)+0.1*width)){
            b=(float)((y-0.1*(borderwidth))/((double)(0.8*(borderwidth)-0.1*(borderwidth))));
            s=0;
        }
        
        else if(y>=0.8*(borderwidth)&&y<0.9*(borderwidth)
           &&(x>=(0.1*(borderwidth)+0.1*width)&&x<(width-0.1*(borderwidth)-0.1*width))){
             
            s=(float)((x-0.1*(borderwidth)-0.1*width)/((double)(width-0.1*(borderwidth)-(0.1*(borderwidth)+0.1*width))));
            b=(float)1;
        }
        else if(y>=0.1*(borderwidth)&&y<0.2*(borderwidth)
           &&(x>=(0.1*(borderwidth))&&x<0.1*(borderwidth)+0.1*width)){
            s=1;
            b=0;
        }
        else if(y>=0.8*(borderwidth)&&y<0.9*(borderwidth)
           &&(x>=0.1*(borderwidth)&&x<0.1*(borderwidth)+0.1*width)){
            s=0;
            b=1;
        }
          
        else if(y>=0.8*(borderwidth)&&y<0.9*(borderwidth)
           &&(x>=width-0.1*(borderwidth)-0.1*width&&x<width-0.1*(borderwidth))){
           s=1;
           b=1;
        }
        // Any other box pixel, such as gaps between regions, keeps s=b=1, the pure hue.
        return Color.getHSBColor(h,s,b).getRGB();
    }
    
    
    
    //Moves the box cursor and the ring marker to the position of the given colour
    public void mapColortoCoord(Color jcol) {
        float[] hsb = new float[4];
        hsb = Color.RGBtoHSB(jcol.getRed(),jcol.getGreen(),jcol.getBlue(),hsb);
        int x=0,y=0;
        // Exact corner-swatch values put the cursor on that swatch; other colours invert the
        // gradient formulas. For width 200, height 100, s=b=0.5 gives y=35+10=45 and x=80+30=110,
        // matching mapCoordToColor.
        if(hsb[1]==1&&hsb[2]==1){
            x=(int)(width-0.1*borderwidth-0.1*width);
            y=(int)(0.8*borderwidth);
        }
        else if(hsb[1]==0&&hsb[2]==1){
            x=(int)(0.1*borderwidth+0.1*width);
            y=(int)(0.8*borderwidth);
        }
        else if(hsb[1]==1&&hsb[2]==0){
            x=(int)(0.1*borderwidth+0.1*width);
            y=(int)(0.2*borderwidth);
        }
        else{
            double h=(0.8*(borderwidth)-0.1*(borderwidth));
            double w=(width-0.1*(borderwidth)-0.1*borderwidth-0.1*width);
            y=(int)((hsb[2]*h)+0.1*(borderwidth));
            x=(int)((hsb[1]*w)+(0.1*(borderwidth)+0.1*width));
        }
        xmouse=x;
        ymouse=y;
        
        this.jcol=jcol;
            
        float[] hsb2 = new float[3];
        hsb2 = Color.RGBtoHSB(jcol.getRed(),jcol.getGreen(),jcol.getBlue(),hsb2);
        float h = hsb2[0];
        double perimeter=(width*2+(height-0.2*borderwidth)*2);
        double rperimeter=(1/perimeter);
        // Hue times perimeter is the clockwise distance from the top-left. Each later if overrides
        // the earlier ones once the distance passes another corner, so their order matters. With a
        // perimeter of 560, h=0.75 gives 420, which lands on the bottom band at ringX 60 and ringY
        // 95.
        ringX=(int)(h*perimeter);ringY=(int)(0.05*borderwidth);
        
        if((int)(h*perimeter)-width>0){
            ringX=(int)(width-0.05*borderwidth);ringY=(int)(((h/rperimeter)-width));
        }
        if((int)(h*perimeter)-width-(height-0.2*borderwidth)>0){
            ringY=(int)(0.95*borderwidth);ringX=width-((int)(((h/rperimeter)-width-(height-0.2*borderwidth))));
        }
        if((int)(h*perimeter)-2*width-(height-0.2*borderwidth)>0){
            ringX=(int)(0.05*borderwidth);ringY=height-((int)(((h/rperimeter)-2*width-(height-0.2*borderwidth))));
        }
        
        repaint();
        
        
    }        

    public void ConstructBorder(){
       // A fresh image leaves the inner box unpainted until ConstructInnerBox runs.
       colorRing = new BufferedImage(width ,height, BufferedImage.TYPE_3BYTE_BGR);
        for(int y = 0; y <(0.1*borderwidth); y++) {
            for(int x = 0; x < width; x++) {
                int findColor = mapCoordinRingtoColor(x,y);
                colorRing.setRGB(x, y, findColor);
                int findColor2 = mapCoordinRingtoColor(x,(int)(y+0.9*borderwidth));
                colorRing.setRGB(x,(int)(y+0.9*borderwidth), findColor2); 
 
            }
        }
        // Side strips run the full height and repaint the corners, but with the same colours,
        // because the mapping treats corners as top or bottom band.
        for(int y = 0; y <height; y++) {
            for(int x = 0; x < (0.1*borderwidth); x++) {
                int findColor = mapCoordinRingtoColor(x,y);
                colorRing.setRGB(x, y, findColor);
                int findColor2 = mapCoordinRingtoColor((int)(x+width-0.1*borderwidth),y);
                colorRing.setRGB((int)(x+width-0.1*borderwidth),y,findColor2); 
            }
        }
    }
    //Fills the inner box of colorRing with saturation/brightness gradients for the hue h
    public void ConstructInnerBox(float h){
        // Only the inner box is rewritten and the band is kept; each hue change costs one mapping
        // call per box pixel.
        for(int y = (int)(0.1*(borderwidth)); y <0.9*(borderwidth); y++) {
            for(int x = (int)(0.1*(borderwidth)); x < width-0.1*(borderwidth); x++) {
                int findnewColor = mapCoordToColor(x,y,h);
                colorRing.setRGB(x, y, findnewColor);
            }
        }
    }
    /**
     * Only forwards to Component; isEnabled then governs both drawing and clicks.
     */
    public void enable(){
        super.enable();
    }
    public void disable(){
        super.disable();
    }
}
