/*
 * Selects pixels of a three-byte-per-pixel image whose colour lies within a per-channel tolerance
 * of a reference colour. ColorThreshold does the test; runSimilar applies it to every pixel
 * against each seed, while floodFillSeeds and floodFill grow an eight-connected region from one
 * start pixel. Each selector marks chosen pixels with 127 in a byte mask, appends each pixel's
 * byte offset (pixel index times three) to an int array, and returns the updated count so calls
 * can be chained onto the same array.
 */
import java.awt.Color;
import java.util.ArrayList;

public class FloodFillColour {

    /**
     * Returns true only when red, green and blue of temp1 each lie within tolerance of temp2's
     * channel, bounds inclusive: with tolerance 10 and temp2 red 100, reds 90 to 110 pass and 111
     * fails. A tolerance of 0 demands an exact match, and a negative one makes every window empty,
     * so the result is always false.
     */
    public static boolean ColorThreshold(Color temp1,Color temp2,int tolerance)
      {
        int rtolerance,gtolerance,btolerance;
        rtolerance=tolerance;
        gtolerance=tolerance;
        btolerance=tolerance;

        int red1=(int)(temp1.getRed());
        int green1=(int)(temp1.getGreen());
        int blue1=(int)(temp1.getBlue());

        if(red1<=temp2.getRed()+rtolerance && red1>=temp2.getRed()-rtolerance &&
           green1<=temp2.getGreen()+gtolerance && green1>=temp2.getGreen()-gtolerance &&
           blue1<=temp2.getBlue()+btolerance && blue1>=temp2.getBlue()-btolerance)
           return (true);
        return(false);
       }

    /**
     * Scans pixels in row-major order and, for each seed, appends the pixel's byte offset to queue
     * at index maxsize when its colour is within that seed's own tolerance of the seed colour and
     * its mask entry is still 0, returning the new maxsize. Because the mask is set on the first
     * match, a pixel matching several seeds is appended once.
     */
    public static int  runSimilar(byte[] buffer,int maxsize, ArrayList SeedList,
                                  byte[] output,  int[] queue,Color de,
                                  byte[] address,int width,int height,int xrem,int yrem,int dofset)
      {

        for(int y=(int)0;y<height;++y)
          {
           for(int x=(int)0;x<width;++x)
              {
                  for(int i=0;i<SeedList.size();i++)
                    {
                      StartSeed temp=(StartSeed)SeedList.get(i);
                      Color StartColor=temp.getColor();
                      int FloodFillThreshold=temp.getFloodFillThreshold();
                      // The style of every seed is set to 's' again for each pixel visited.
                      temp.setStyle('s');


                      // Pixels are stored blue, green, red, so offset+2 is red and offset is blue;
                      // masking with 0xff turns Java's signed bytes into 0 to 255.
                      Color color1=new Color((int)(0xff&address[(x+y*width)*3+2]),
                                             (int)(0xff&address[(x+y*width)*3+1]),
                                             (int)(0xff&address[(x+y*width)*3]));

                      // The mask is addressed at row y+dofset, column x+dofset with stride width,
                      // so output must be large enough to hold that shifted position.
                      if(ColorThreshold(color1,StartColor,FloodFillThreshold) && output[(y+dofset)*width+
                         (x+dofset)]==0)
                        {
                         queue[maxsize++]=(x+y*width)*3;
                         output[(y+dofset)*width+(x+dofset)]=127;
                        }

                    }
                }
          }
         return (maxsize);
     }


    /**
     * Grows an eight-connected region from (x, y) over pixels within tolerance of temp1, not of
     * the start pixel's own colour, appending offsets to buffer from index current. The start
     * pixel is accepted without a colour test. A neighbour is taken only if its mask entry is
     * exactly 0, so any nonzero value already in output acts as a wall.
     */
    public static int floodFillSeeds(int x,int y,byte[] address,int width,int height, int tolerance,
                                     int xdim, int ydim,
                                     byte[] output,  int current,int[] buffer,Color temp1,
                                     int dofset)

      {
        Color color1=temp1;

        // queue entries pack y in the high 16 bits and x in the low 16 bits
        int queue[]=new int[width*height];
        // A pixel is marked in the mask when it is pushed, so it is not pushed again; packing
        // needs x and y below 65536, for example (3<<16)+5 = 196613 encodes x=5, y=3.
        int head=0;
        queue[head]=((y<<16))+x;
        int size=1;
        buffer[current++]=(x+y*width)*3;
        output[(y+dofset)*width+(x+dofset)]=127;

        // Acceptance depends only on colour and the mask, so the non-FIFO pop order below changes
        // the visiting order but not which pixels end up filled.
        while(size>0)
          {
            x=queue[head]&0xffff;
            y=(queue[head]>>16)&0xffff;
            --size;
            // Pops slot 0 and moves the last entry into it: with [A, B, C] and size 3, A is taken,
            // size becomes 2 and the queue reads [C, B].
            queue[head]=queue[size];

            // Neighbours are tried left, up-left, up, up-right, right, down-right, down,
            // down-left; each guard keeps the read inside the image so edge pixels neither wrap to
            // the opposite side nor run past the array.
            if(x>0 &&
               ColorThreshold(new Color((int)(0xff&address[(x-1+y*width)*3+2]),
                                       (int)(0xff&address[(x-1+y*width)*3+1]),
                                       (int)(0xff&address[(x-1+y*width)*3])),temp1,tolerance)
              && output[(y+dofset)*width+(x+dofset-1)]==0)
              {
               output[(y+dofset)*width+(x+dofset-1)]=127;
               buffer[current++]=(x-1+y*width)*3;
               queue[size]=(y<<16)+x-1;
               ++size;
              }
             if(x>0 && y>0 &&
                ColorThreshold(new Color((int)(0xff&address[(x-1+(y-1)*width)*3+2]),
                                       (int)(0xff&address[(x-1+(y-1)*width)*3+1]),
                                       (int)(0xff&address[(x-1+(y-1)*width)*3])),temp1,tolerance)
                && output[(y+dofset-1)*width+(x+dofset-1)]==0)
              {
                  output[(y+dofset-1)*width+(x+dofset-1)]=127;
                  buffer[current++]=(x-1+(y-1)*width)*3;
                  queue[size]=((y-1)<<16)+x-1;
                  ++size;
                }

              if(y>0 &&
                 ColorThreshold(new Color((int)(0xff&address[(x+(y-1)*width)*3+2]),
                                       (int)(0xff&address[(x+(y-1)*width)*3+1]),
                                       (int)(0xff&address[(x+(y-1)*width)*3])),temp1,tolerance)
              && output[(y+dofset-1)*width+(x+dofset)]==0)
              {
                  buffer[current++]=(x+(y-1)*width)*3;
                  output[(y+dofset-1)*width+(x+dofset)]=127;
                  queue[size]=((y-1)<<16)+x;
                  ++size;
               }

              if(y>0&&x<(width-1) &&
                  ColorThreshold(new Color((int)(0xff&address[(x+1+(y-1)*width)*3+2]),
                                       (int)(0xff&address[(x+1+(y-1)*width)*3+1]),
                                       (int)(0xff&address[(x+1+(y-1)*width)*3])),temp1,tolerance)
                && output[(y+dofset-1)*width+(x+dofset+1)]==0)
              {
                buffer[current++]=(x+1+(y-1)*width)*3;
                 output[(y+dofset-1)*width+(x+dofset+1)]=127;
                 queue[size]=((y-1)<<16)+(x+1);
                 ++size;
               }

              if(x<(width-1) &&
                 ColorThreshold(new Color((int)(0xff&address[(x+1+y*width)*3+2]),
                                        (int)(0xff&address[(x+1+y*width)*3+1]),
                                        (int)(0xff&address[(x+1+y*width)*3])),temp1,tolerance)
               && output[(y+dofset)*width+(x+dofset+1)]==0)
               {

                 buffer[current++]=(x+1+y*width)*3;
                 output[(y+dofset)*width+(x+dofset+1)]=127;
                 queue[size]=(y<<16)+x+1;
                 ++size;
               }

             if(x<(width-1)&&y<(height-1) &&
                ColorThreshold(new Color((int)(0xff&address[(x+1+(y+1)*width)*3+2]),
                                       (int)(0xff&address[(x+1+(y+1)*width)*3+1]),
                                       (int)(0xff&address[(x+1+(y+1)*width)*3])),temp1,tolerance)
                && output[(y+dofset+1)*width+(x+dofset+1)]==0)
               {

                  buffer[current++]=(x+1+(y+1)*width)*3;
                  output[(y+dofset+1)*width+(x+1+dofset)]=127;
                  queue[size]=((y+1)<<16)+x+1;
                  ++size;
                 }

             if(y<(height-1) &&
                ColorThreshold(new Color((int)(0xff&address[(x+(y+1)*width)*3+2]),
                                       (int)(0xff&address[(x+(y+1)*width)*3+1]),
                                       (int)(0xff&address[(x+(y+1)*width)*3])),temp1,tolerance)
                && output[(y+dofset+1)*width+(x+dofset)]==0)
                {
                  buffer[current++]=(x+(y+1)*width)*3;
                  output[(y+dofset+1)*width+(x+dofset)]=127;
                  queue[size]=((y+1)<<16)+x;
                  ++size;
                }

              if(x>0&& y<(height-1) &&
                 ColorThreshold(new Color((int)(0xff&address[(x-1+(y+1)*width)*3+2]),
                                       (int)(0xff&address[(x-1+(y+1)*width)*3+1]),
                                       (int)(0xff&address[(x-1+(y+1)*width)*3])),temp1,tolerance)
                && output[(y+dofset+1)*width+(x+dofset-1)]==0)
               {
                buffer[current++]=(x-1+(y+1)*width)*3;
                output[(y+dofset+1)*width+(x+dofset-1)]=127;
                queue[size]=((y+1)<<16)+(x-1);
                ++size;
               }
        }
        return(current);

     }


  /**
   * Same eight-connected fill, but the reference colour is read from the start pixel, the mask is
   * indexed by y*width+x with no offset, and the tolerance is printed to standard output. A
   * neighbour is accepted when its mask byte is below 127; since 127 is the largest Java byte, any
   * value other than 127 counts as unvisited.
   */
  public static int floodFill(int x,int y,byte[] address,int width,int height, int tolerance,
                              float xdim, float ydim,
                               byte[] output,  int current,int[] buffer)

    {
     System.out.println(tolerance);
      Color color1=new Color((int)(0xff&address[(x+y*width)*3+2]),
                             (int)(0xff&address[(x+y*width)*3+1]),
                             (int)(0xff&address[(x+y*width)*3]));

      // queue entries pack y in the high 16 bits and x in the low 16 bits
      int queue[]=new int[width*height];
      Color temp1=color1;
      int head=0;
      queue[head]=((y<<16))+x;
      int size=1;
      // The start pixel is recorded and marked before the loop, so the result always grows by at
      // least one even when no neighbour matches.
      buffer[current++]=(x+y*width)*3;
      output[y*width+x]=127;
      while(size>0)
        {
          x=queue[head]&0xffff;
          y=(queue[head]>>16)&0xffff;
          --size;
          queue[head]=queue[size];
          if(x>0 &&
             ColorThreshold(new Color((int)(0xff&address[(x-1+y*width)*3+2]),
                                     (int)(0xff&address[(x-1+y*width)*3+1]),
                                      (int)(0xff&address[(x-1+y*width)*3])),color1,tolerance)
              && output[y*width+x-1]<127)
           {
             output[(x-1+y*width)]=127;
             buffer[current++]=(x-1+y*width)*3;
             queue[size++]=(y<<16)+x-1;
          }

          if(x>0 && y>0&&
            ColorThreshold(new Color((int)(0xff&address[(x-1+(y-1)*width)*3+2]),
                                     (int)(0xff&address[(x-1+(y-1)*width)*3+1]),
                                     (int)(0xff&address[(x-1+(y-1)*width)*3])),color1,tolerance)
              && output[(y-1)*width+x-1]<127)
          {
             output[(x-1+(y-1)*width)]=127;
             buffer[current++]=(x-1+(y-1)*width)*3;
             queue[size++]=((y-1)<<16)+x-1;
          }

          if(y>0 &&
             ColorThreshold(new Color((int)(0xff&address[(x+(y-1)*width)*3+2]),
                                     (int)(0xff&address[(x+(y-1)*width)*3+1]),
                                     (int)(0xff&address[(x+(y-1)*width)*3])),color1,tolerance)
              && output[(y-1)*width+x]<127)
          {
              buffer[current++]=(x+(y-1)*width)*3;
              output[(x+(y-1)*width)]=127;
              queue[size++]=((y-1)<<16)+x;
          }

          if(y>0&&x<(width-1) &&
              ColorThreshold(new Color((int)(0xff&address[(x+1+(y-1)*width)*3+2]),
                                   (int)(0xff&address[(x+1+(y-1)*width)*3+1]),
                                   (int)(0xff&address[(x+1+(y-1)*width)*3])),color1,tolerance)
             && output[(y-1)*width+x+1]<127)
           {
                buffer[current++]=(x+1+(y-1)*width)*3;
                output[(x+1+(y-1)*width)]=127;
                queue[size++]=((y-1)<<16)+(x+1);
            }
          if(x<(width-1) &&
             ColorThreshold(new Color((int)(0xff&address[(x+1+y*width)*3+2]),
                                    (int)(0xff&address[(x+1+y*width)*3+1]),
                                    (int)(0xff&address[(x+1+y*width)*3])),color1,tolerance)
             && output[(y*width+(x+1))]<127)
             {

               buffer[current++]=(x+1+y*width)*3;
               output[(x+1+y*width)]=127;
               queue[size++]=(y<<16)+x+1;
               }
          if(x<(width-1)&&y<(height-1) &&
              ColorThreshold(new Color((int)(0xff&address[(x+1+(y+1)*width)*3+2]),
                                     (int)(0xff&address[(x+1+(y+1)*width)*3+1]),
                                     (int)(0xff&address[(x+1+(y+1)*width)*3])),color1,tolerance)
               && output[(y+1)*width+x+1]<127)
           {

              buffer[current++]=(x+1+(y+1)*width)*3;
              output[(x+1+(y+1)*width)]=127;
              queue[size++]=((y+1)<<16)+x+1;
              }
         if(y<(height-1) &&
            ColorThreshold(new Color((int)(0xff&address[(x+(y+1)*width)*3+2]),
                                   (int)(0xff&address[(x+(y+1)*width)*3+1]),
                                   (int)(0xff&address[(x+(y+1)*width)*3])),color1,tolerance)
            && output[(y+1)*width+x]<127)
            {
              buffer[current++]=(x+(y+1)*width)*3;
              output[(x+(y+1)*width)]=127;
              queue[size++]=((y+1)<<16)+x;
            }
          if(y<(height-1)&&x>0 &&
             ColorThreshold(new Color((int)(0xff&address[(x-1+(y+1)*width)*3+2]),
                                   (int)(0xff&address[(x-1+(y+1)*width)*3+1]),
                                   (int)(0xff&address[(x-1+(y+1)*width)*3])),color1,tolerance)
            && output[(y+1)*width+x-1]<127)
           {
            buffer[current++]=(x-1+(y+1)*width)*3;
            output[(x-1+(y+1)*width)]=127;
            queue[size++]=((y+1)<<16)+(x-1);
          }
        }
    // Returns one past the last offset written: a call with current 10 that fills 4 pixels returns
    // 14, so buffer needs that much room.
    return(current);
 }



}
