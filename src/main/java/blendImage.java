/*
 * Blends a source layer into a base image pixel by pixel, writing three bytes per pixel into a
 * destination buffer. A mode or hardness value picks the blend: -1 replaces hue and saturation,
 * and 0, 25, 50, 75 and 100 give softlight, hardlight, plain copy, multiply and screen. Values
 * strictly between two of those mix their formulas linearly. InitTables must run first, because
 * every softlight formula reads the shared static table it fills. Callers either choose a
 * per-pixel operator with setSinglePixelImageBlendOp and call ApplySinglePixel for each pixel, or
 * run the static loops applyAll or applyAllBlurred over a list of pixel byte offsets.
 */
import java.io.File;

/**
 * Each instance carries its own chosen per-pixel operator in SinglePixelOp. The lookup table, the
 * thresholds and the two loop methods are static and shared by every instance, so one InitTables
 * call serves all objects.
 */
public class blendImage {

    /**
     * Softlight results indexed [base byte][source byte]. Each entry is a float in 0..1 that
     * callers scale by 255. The field stays null until InitTables runs, so any softlight or
     * softhardlight path used before that throws NullPointerException.
     */
    private static float[][] SoftlightLookup;
    /**
     * Highest table index. Every lookup scales a byte v as v*SoftlightLookupSize/255 in integer
     * arithmetic, which with 255 is just v. A smaller size would shrink the table and map several
     * bytes onto one row or column; 127, for example, sends 200 to 99.
     */
    private static int SoftlightLookupSize=255;
    /**
     * Brightness bounds for the replace-hue-and-saturation mode, both exclusive. A source pixel is
     * recoloured only when its table brightness is strictly above 15 and strictly below 235; at or
     * beyond either bound the base pixel is copied unchanged.
     */
    private static int LowValueThreshold=15;
    private static int HighValueThreshold=235;


    /**
     * Fills the 256 by 256 softlight table. Row x is the base byte, column y the source byte, and
     * each entry is x/255 raised to a per-column exponent. Each call allocates a fresh array and
     * replaces the shared reference, so it must run again after SoftlightLookupSize changes.
     */
    public static void InitTables(File BlendDir) {
        // Step between neighbouring positions, 1/255 with the default size.
        double l_divider=1.0/(double)SoftlightLookupSize;
        double[] l_Gamma=new double[SoftlightLookupSize+1];

        for (int i=0; i<=SoftlightLookupSize; i++) {
            // Exponents are stored in reverse, so they fall as the source brightens. Column 0 gets
            // 1.6^1.5, about 2.02, and column 255 gets 0.6^1.5, about 0.46. Column 153 gets
            // exactly 1 because 0.6 + 102/255 = 1. A dark source therefore darkens the base and a
            // bright one lightens it, and a source near 153 rather than 128 leaves it almost as it
            // is.
            l_Gamma[ SoftlightLookupSize - i ]=Math.pow((0.6+l_divider*i),1.5);
        }

        SoftlightLookup = new float[SoftlightLookupSize+1][SoftlightLookupSize+1];

        for (int x=0; x<=SoftlightLookupSize; x++) {
            for (int y=0; y<=SoftlightLookupSize; y++) {
                // Worked values for base 128: source 255 gives 0.502^0.46, about 0.726 or 185
                // after scaling, and source 0 gives 0.502^2.02, about 0.248 or 63. Row 0 is zero
                // and row 255 is one under any positive exponent, so pure black and pure white
                // bases pass through softlight unchanged.
                SoftlightLookup[x][y]=(float)(  Math.pow(l_divider*x,l_Gamma[y])  );
            }
        }
    }


    /**
     * Softlight operator. For the three bytes of one pixel it reads the shared table with the base
     * byte as row and the source byte as column.
     */
    private class SinglePixelImageSoftlight implements SinglePixelImageBlendOp {
        /**
         * Parameter layout shared by every operator here. l_i is the byte offset of the pixel in
         * base and dest, and the source pixel sits at l_i+l_start, so the layer can live at
         * another offset in its own buffer. Three consecutive bytes are read and written.
         * l_opacity is a percentage, and the caller must keep l_i+2 and l_i+2+l_start inside the
         * arrays.
         */
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            // Percentage to fraction. Only an input of exactly 100 gives 1.0f and takes the branch
            // that skips mixing with the base bytes.
            float l_opacity2=l_opacity/100.0f;
            if (l_opacity2 == 1.0f)
            {
                // Opaque path: table value times 255, cast to byte. The cast truncates toward zero
                // and keeps the low 8 bits, so 185.2 stores 185 and 255.0 stores -1. Readers
                // recover 255 from that byte with &0xff.
                l_dest[l_i] = (byte) (SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ]*255f);
                l_dest[l_i+1] = (byte) (SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]*255f);
                l_dest[l_i+2] = (byte) (SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ]*255f);
            }
            else
            {
                // Weight of the untouched base; opacity 40 gives 40 percent softlight and 60
                // percent base.
                double l_normal=1f-l_opacity2;
                double bb=(double)(l_base[l_i]&0xff); double lb=(double)(l_base[l_i+1]&0xff); double rb=(double)(l_base[l_i+2]&0xff);
                // The mix is formed in 0..1 and then scaled. Opacity 50, base 128 and source 255
                // give 0.5*0.726 + 0.5*0.502 = 0.614, times 255 is 156.6, stored as 156.
                l_dest[l_i] = (byte) (((l_opacity2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ]+l_normal*(bb/255.0))*255.0 ));
                l_dest[l_i+1] = (byte) (((l_opacity2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]+l_normal*(lb/255.0))*255.0 ));
                l_dest[l_i+2] = (byte) (((l_opacity2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ]+l_normal*(rb/255.0))*255.0 ));
            }
        }
    }

    /**
     * Mix of hardlight and softlight for modes 1 to 24. The hardlight term is weighted by
     * hardness/25 and the softlight table term by the remainder.
     */
    private class SinglePixelImageSoftHardlight implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);

            // Hardlight share: hardness 10 gives 0.4 hardlight and 0.6 softlight. Outside 0..25
            // one weight turns negative or exceeds 1, so the caller must pass the hardness this
            // operator was selected with.
            double l_value=l_hardness/25d;
            int l_base2=0; int l_base2l=0; int l_base2r=0;
            double l_normal2=1.0-l_value; double l_normal3=0d;

            if (l_opacity2 == 1.0f)
            {
                // Unsigned base and source bytes of the three channels. Each channel's source
                // fraction, computed next, decides on its own which hardlight form applies.
                l_base2r=(l_base[l_i+2]&0xff);   l_base2l=(l_base[l_i+1]&0xff);  l_base2=(l_base[l_i]&0xff);
                int l_src2r=(l_src[l_i+2+l_start]&0xff); int l_src2l=(l_src[l_i+1+l_start]&0xff);   int l_src2=(l_src[l_i+l_start]&0xff);
                double l_bb2r=l_src2r/255d; double l_bb2l=l_src2l/255d; double l_bb2=l_src2/255d;

                // Hardlight splits on the source fraction. Below one half it is 2*base*source;
                // above it, it is 2*(source-0.5) + base*(1-2*(source-0.5)). Source 127 (0.498)
                // takes the first form and 128 (0.502) the second. With base 200, source 64 and
                // hardness 10, hardlight is 0.394 and the table gives 0.683. The mix 0.4*0.394 +
                // 0.6*0.683 = 0.568 is stored as 144.
                if (  l_bb2r<0.5  )
                {
                    l_dest[l_i+2] = (byte) (((l_value*( (l_base2r/255d)*2d*l_bb2r   )+l_normal2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ])  *255d));
                }
                else if (  l_bb2r>0.5  )
                {
                    // At source 255 the hardlight part reaches 1 whatever the base, because the
                    // base factor 1-2*(1-0.5) is zero. The softlight table part still depends on
                    // the base.
                    l_dest[l_i+2] = (byte) (((l_value*( (2d*(l_bb2r-0.5d) )+(l_base2r/255d)*(1d-2d*(l_bb2r-0.5d))  )+l_normal2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ])  *255d));
                }
                else if (l_bb2r==0.5)
                {
                    l_dest[l_i+2] = (byte) (((l_value*(l_base2r/255d)+l_normal2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ])*255d));
                }

                if (  l_bb2l<0.5  )
                {
                    l_dest[l_i+1] = (byte) (((l_value*( (l_base2l/255d)*2d*l_bb2l )+l_normal2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ])  *255d));
                }
                else if (  l_bb2l>0.5  )
                {
                    l_dest[l_i+1] = (byte) (((l_value*( (2d*(l_bb2l-0.5d) )+(l_base2l/255d)*( 1d-2d*(l_bb2l-0.5d) )  )+l_normal2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ])  *255d));
                }
                else if (  l_bb2l==0.5  )
                {
                    l_dest[l_i+1] = (byte) (((l_value*(l_base2l/255d)+(l_normal2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]))*255d));
                }

                if (  l_bb2<0.5  )
                {
                    l_dest[l_i] = (byte) (((l_value*( (l_base2/255d)*2d*l_bb2   )+l_normal2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ])  *255d));
                }
                else if (  l_bb2>0.5  )
                {
                    l_dest[l_i] = (byte) (((l_value*( (2d*(l_bb2-0.5d) )+(l_base2/255d)*( 1d-2d*(l_bb2-0.5d) )  )+l_normal2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ])  *255d));
                }
                else if (  l_bb2==0.5  )
                {
                    l_dest[l_i] = (byte) (((l_value*(l_base2/255d)+l_normal2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ])*255d));
                }

            }

            else

            {
                // Partial opacity: the whole soft/hard mix is scaled by opacity, base/255 by the
                // remainder, and the sum by 255. Opacity 50 on the 0.568 example with base 200
                // gives 0.5*0.568 + 0.5*0.784 = 0.676, stored as 172.
                l_normal3=1f-l_opacity2;
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                int l_src2r=(l_src[l_i+2+l_start]&0xff); int l_src2l=(l_src[l_i+1+l_start]&0xff); int l_src2=(l_src[l_i+l_start]&0xff);
                double l_bb2r=l_src2r/255d; double l_bb2l=l_src2l/255d; double l_bb2=l_src2/255d;

                if (  l_bb2r<0.5  )
                {
                    l_dest[l_i+2] = (byte) ((l_opacity2*(l_value*((l_base2r/255d)*2d*l_bb2r )+l_normal2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2r/255d)  )*255d);
                }
                else if (  l_bb2r>0.5  )
                {
                    l_dest[l_i+2] = (byte) ((l_opacity2*(l_value*( 2d*(l_bb2r-0.5d) +(l_base2r/255d)*(  1d-2d*(l_bb2r-0.5d)  )  )+l_normal2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2r/255d)  )*255d);
                }
                else if (  l_bb2r==0.5  )
                {
                    l_dest[l_i+2] = (byte) ((l_opacity2*(l_value*(l_base2r/255d)+l_normal2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2r/255d)  )*255d);
                }

                if (  l_bb2l<0.5  )
                {
                    l_dest[l_i+1] = (byte) ((l_opacity2*(l_value*((l_base2l/255d)*2d*l_bb2l)+l_normal2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2l/255d)  )*255d);
                }
                else if (  l_bb2l>0.5  )
                {
                    l_dest[l_i+1] = (byte) ((l_opacity2*(l_value*(2d*(l_bb2l-0.5d) +(l_base2l/255d)*(1d-2d*(l_bb2l-0.5d))  )+l_normal2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2l/255d)  )*255d);
                }
                else if ( l_bb2l==0.5)
                {
                    l_dest[l_i+1] = (byte) ((l_opacity2*(l_value*(l_base2l/255d)+l_normal2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]  )+l_normal3*(l_base2l/255d)  )*255d);
                }

                if (  l_bb2<0.5  )
                {
                    l_dest[l_i] = (byte) ((l_opacity2*(l_value*((l_base2/255d)*2d*l_bb2)+l_normal2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2/255d)   )*255f);
                }
                else if (  l_bb2>0.5  )
                {
                    l_dest[l_i] = (byte) ((l_opacity2*(l_value*( 2d*(l_bb2-0.5d) +(l_base2/255d)*(  1d-2d*(l_bb2-0.5d)   )  )+l_normal2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ])+l_normal3*(l_base2/255d)   )*255f);
                }
                else if (  l_bb2==0.5  )
                {
                    l_dest[l_i] = (byte) ((l_opacity2*(l_value*(l_base2/255d)+l_normal2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ]  )+l_normal3*(l_base2/255d)   )*255f);
                }

            }
        }
    }

    /**
     * Hardlight operator for mode 25. In each channel the source decides whether the base is
     * darkened by a doubled product or lightened by a screen-like term.
     */
    private class SinglePixelImageHardlight implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);

            double l_bb2=0d; double l_rb2=0d; double l_lb2=0d; int l_base2=0; int l_base2l=0; int l_base2r=0; double l_normal2;

            if (l_opacity2 == 1.0f)
            {
                l_base2r=(l_base[l_i+2]&0xff);   l_base2l=(l_base[l_i+1]&0xff);  l_base2=(l_base[l_i]&0xff);
                // Source fractions in 0..1. The base bytes stay as 0..255 integers and are divided
                // where they are used.
                l_rb2=(l_src[l_i+2+l_start]&0xff)/255d; l_lb2=(l_src[l_i+1+l_start]&0xff)/255d;   l_bb2=(l_src[l_i+l_start]&0xff)/255d;

                // Example base 200, source 64: 0.784*2*0.251 = 0.394, times 255 is 100.4, stored
                // as 100. With source 192 instead, 2*0.253 + 0.784*(1-0.506) = 0.893, stored as
                // 227.
                if (  l_rb2<0.5  )
                    l_dest[l_i+2] = (byte) (((l_base2r/255d)*2d*l_rb2  )*255d );

                else if (  l_rb2>0.5  )
                    l_dest[l_i+2] = (byte) (((2d*(l_rb2-0.5d)+(l_base2r/255d)*(1d-2d*(l_rb2-0.5d)  ))*255d ));

                else if (  l_rb2==0.5  )
                    l_dest[l_i+2] = (byte) l_base2r ;

                if (  l_lb2<0.5  )
                    l_dest[l_i+1] = (byte) (((l_base2l/255d)*2d*l_lb2)*255f);
                else if (  l_lb2>0.5  )
                    l_dest[l_i+1] = (byte) (((2d*(l_lb2-0.5d)+(l_base2l/255d)*(1d-2d*(l_lb2-0.5d))  )*255d ));
                else if (  l_lb2==0.5  )
                    l_dest[l_i+1] = (byte) l_base2l;

                if (  l_bb2<0.5  )
                    l_dest[l_i] = (byte) (((l_base2/255d)*2d*l_bb2  )*255d );
                else if (  l_bb2>0.5  )
                    l_dest[l_i] = (byte) (((2d*(l_bb2-0.5d)+(l_base2/255d)*(1d-2d*(l_bb2-0.5d)  ))*255d ));
                else if (  l_bb2==0.5  )
                    l_dest[l_i] = (byte) l_base2;

            }
            else
            {
                // Partial opacity. Both the hardlight value and the base byte are on the 0..255
                // scale, so no final *255 is needed. Opacity 50 with the 100.4 example and base
                // 200 gives 150.2, stored as 150.
                l_normal2=1f-l_opacity2;
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                l_rb2=(l_src[l_i+2+l_start]&0xff)/255d; l_lb2=(l_src[l_i+1+l_start]&0xff)/255d; l_bb2=(l_src[l_i+l_start]&0xff)/255d;

                if (  l_rb2<0.5  )
                    l_dest[l_i+2] = (byte) (l_opacity2*(((l_base2r/255d)*2d*l_rb2)*255d)+l_normal2*l_base2r);
                else if (  l_rb2>0.5  )
                    l_dest[l_i+2] = (byte) ((l_opacity2 *((2d*(l_rb2-0.5d)+(l_base2r/255d)*(  1d-2d*(l_rb2-0.5d)   ))*255d ))+l_normal2*l_base2r);
                else if (  l_rb2==0.5  )
                    l_dest[l_i+2] = (byte) l_base2r;

                if (  l_lb2<0.5  ) l_dest[l_i+1] = (byte) (l_opacity2*(((l_base2l/255d)*2d*l_lb2)*255d)+l_normal2*l_base2l);

                else if (  l_lb2>0.5  )
                    l_dest[l_i+1] = (byte) ((l_opacity2 *((2d*(l_lb2-0.5d)+(l_base2l/255d)*(  1d-2d*(l_lb2-0.5d)  ))*255d ))+l_normal2*l_base2l);

                else if (  l_lb2==0.5  )
                    l_dest[l_i+1] = (byte) l_base2l;

                if (  l_bb2<0.5  )
                    l_dest[l_i] = (byte) (l_opacity2*(((l_base2/255d)*2d*l_bb2)*255d)+l_normal2*l_base2);

                else if (  l_bb2>0.5  )
                    l_dest[l_i] = (byte) ((l_opacity2 *((2d*(l_bb2-0.5d)+(l_base2/255d)*(  1d-2d*(l_bb2-0.5d)   ))*255d ))+l_normal2*l_base2);

                else if (  l_bb2==0.5  )
                    l_dest[l_i] = (byte) l_base2;

            }
        }
    }

    /**
     * Mix of plain source copy and hardlight for modes 26 to 49. The source byte is weighted by
     * (hardness-25)/25 and the hardlight result by the rest, so hardness 50 would return the
     * source itself.
     */
    private class SinglePixelImageHardIdentity implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);
            // Example hardness 40: weight 0.6 on the source byte and 0.4 on hardlight. With base
            // 200 and source 64, 0.6*64 + 0.4*100.4 = 78.6, stored as 78.
            double l_value=(l_hardness-25f)/25d;
            int l_base2=0; int l_base2l=0; int l_base2r=0;
            double l_bb2=0d; double l_lb2=0d; double l_rb2=0d;
            double l_normal2=1.0-l_value; double l_normal3=0d;
            int l_src2=0; int l_src2l=0; int l_src2r=0;

            if (l_opacity2 == 1.0f)
            {
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                l_src2r=(l_src[l_i+2+l_start]&0xff); l_src2l=(l_src[l_i+1+l_start]&0xff); l_src2=(l_src[l_i+l_start]&0xff);
                l_rb2=l_src2r/255d; l_lb2=l_src2l/255d; l_bb2=l_src2/255d;

                // The source byte enters unscaled because the hardlight term is also multiplied
                // back to 0..255 before the two are weighted.
                if (  l_rb2<0.5  )
                    l_dest[l_i+2] = (byte) (l_value*(l_src2r)+l_normal2*(((l_base2r/255d)*2d*l_rb2)*255d));
                else if (  l_rb2>0.5  )
                    l_dest[l_i+2] = (byte) (((l_value*(l_src2r)+l_normal2*((2d*(l_rb2-0.5d)+(l_base2r/255d)*(1d-2d*(l_rb2-0.5d)))*255d))));
                else if (  l_rb2==0.5  )
                    l_dest[l_i+2] = (byte) ((l_value*(l_src2r)+l_normal2*(l_base2r)));

                if (  l_lb2<0.5  )
                    l_dest[l_i+1] = (byte) (l_value*(l_src2l)+l_normal2*(((l_base2l/255d)*2d*l_lb2)*255d));
                else if (  l_lb2>0.5  )
                    l_dest[l_i+1] = (byte) ((l_value*(l_src2l)+l_normal2*((2d*(l_lb2-0.5d)+(l_base2l/255d)*(1d-2d*(l_lb2-0.5d)))*255d)));
                else if (  l_lb2==0.5  )
                    l_dest[l_i+1] = (byte) ((l_value*(l_src2l)+l_normal2*(l_base2l)));

                if (  l_bb2<0.5  )
                    l_dest[l_i] = (byte) (l_value*(l_src2)+l_normal2*(((l_base2/255d)*2d*l_bb2)*255d));
                else if (  l_bb2>0.5  )
                    l_dest[l_i] = (byte) ((l_value*(l_src2)+l_normal2*((2d*(l_bb2-0.5d)+(l_base2/255d)*(  1d-2d*(l_bb2-0.5d)   ))*255d )));
                else if (  l_bb2==0.5  )
                    l_dest[l_i] = (byte) ((l_value*(l_src2)+l_normal2*(l_base2)));

            }

            else

            {
                // Partial opacity. In the below-half and above-half branches each term is first
                // mixed with the base by opacity and then weighted by hardness. Both weight pairs
                // sum to one, so this equals opacity times the opaque result plus (1-opacity)
                // times the base.
                l_normal3=1f-l_opacity2;
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                l_src2r=(l_src[l_i+2+l_start]&0xff); l_src2l=(l_src[l_i+1+l_start]&0xff); l_src2=(l_src[l_i+l_start]&0xff);
                l_rb2=l_src2r/255d; l_lb2=l_src2l/255d; l_bb2=l_src2/255d;

                if (  l_rb2<0.5  )
                    l_dest[l_i+2] =(byte) (l_value*(l_opacity2*l_src2r+l_normal3*l_base2r)+l_normal2*((l_opacity2*(((l_base2r/255d)*2d*l_rb2)*255d))+l_normal3*l_base2r));
                else if (  l_rb2>0.5  )
                    l_dest[l_i+2] =(byte) (l_value*(l_opacity2*l_src2r+l_normal3*l_base2r)+l_normal2*((l_opacity2*((2d*(l_rb2-0.5d)+(l_base2r/255d)*(  1d-2d*(l_rb2-0.5d)  ))*255d))+l_normal3*l_base2r));
                else if (l_rb2==0.5)
                    l_dest[l_i+2] =(byte) (l_value*(l_opacity2*l_src2r+l_normal3*l_base2r)+l_normal2*(l_base2r));
                if (  l_lb2<0.5  )
                    l_dest[l_i+1] = (byte) (l_value*(l_opacity2*l_src2l+l_normal3*l_base2l)+l_normal2*((l_opacity2*(((l_base2l/255d)*2d*l_lb2)*255d))+l_normal3*l_base2l));
                else if (  l_lb2>0.5  )
                    l_dest[l_i+1] =(byte) (l_value*(l_opacity2*l_src2l+l_normal3*l_base2l)+l_normal2*((l_opacity2*((2d*(l_lb2-0.5d)+(l_base2l/255d)*(  1d-2d*(l_lb2-0.5d)  ))*255d))+l_normal3*l_base2l));
                else if (  l_lb2==0.5  )
                    l_dest[l_i+1] = (byte) (l_value*(l_opacity2*l_src2l+l_normal3*l_base2l)+l_normal2*(l_base2l));
                if (  l_bb2<0.5  )
                    l_dest[l_i] = (byte) (l_value*(l_opacity2*l_src2+l_normal3*l_base2)+l_normal2*((l_opacity2*(((l_base2/255d)*2d*l_bb2)*255d))+l_normal3*l_base2));
                else if (  l_bb2>0.5  )
                    l_dest[l_i] = (byte) (l_value*(l_opacity2*l_src2+l_normal3*l_base2)+l_normal2*((l_opacity2*((2d*(l_bb2-0.5d)+(l_base2/255d)*(  1d-2d*(l_bb2-0.5d)  ))*255d))+l_normal3*l_base2));
                else if (  l_bb2==0.5  )
                    l_dest[l_i] = (byte) (l_value*(l_opacity2*l_src2+l_normal3*l_base2)+l_normal2*(l_base2));

            }
        }
    }

    /**
     * Plain replacement for mode 50, optionally faded into the base by opacity.
     */
    private class SinglePixelImageIdentity implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);
            if (l_opacity2 == 1.0f)
            {
                // Opaque: the source bytes are copied unchanged; masking with 0xff and casting
                // back to byte keeps the same bit pattern.
                l_dest[l_i]   = (byte) (l_src[l_i+l_start]&0xff);
                l_dest[l_i+1] = (byte) (l_src[l_i+1+l_start]&0xff);
                l_dest[l_i+2] = (byte) (l_src[l_i+2+l_start]&0xff);
            }
            else
            {
                double l_normal=1f-l_opacity2;
                // Example opacity 40, source 200, base 100: 0.4*200 + 0.6*100 = 140. Both weights
                // lie in 0..1 and sum to one, so the result stays within 0..255 before the
                // truncating cast.
                l_dest[l_i]   = (byte) (l_opacity2*(l_src[l_i+l_start]&0xff)   + l_normal*(l_base[l_i]&0xff));
                l_dest[l_i+1] = (byte) (l_opacity2*(l_src[l_i+1+l_start]&0xff) + l_normal*(l_base[l_i+1]&0xff));
                l_dest[l_i+2] = (byte) (l_opacity2*(l_src[l_i+2+l_start]&0xff) + l_normal*(l_base[l_i+2]&0xff));
            }
        }
    }

    /**
     * Replace mode (-1). The output keeps the base pixel's brightness and takes hue and saturation
     * from the source, through colour lookup tables held in UpdateSource.
     */
    private class SinglePixelImageReplaceHS implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);

            // Packs the source pixel into a 64x64x64 index by dropping the two low bits of each
            // byte. Byte l_i+2 fills the low six bits, l_i+1 the middle six and l_i the top six.
            // Bytes (l_i, l_i+1, l_i+2) = (200, 100, 40) give 10 + 25*64 + 50*4096 = 206410, and
            // the largest possible index is 262143.
            int l_ii=(  (l_src[l_i+2+l_start]&0xff)>>2)  +  ( (l_src[l_i+1+l_start]&0xff)>>2  )*64+(  ( l_src[l_i+l_start]&0xff)>>2  )*4096;
            // Source brightness from the table. It only gates the recolour and is not written to
            // dest.
            int l_ba=UpdateSource.RGB2BriNTSC[l_ii];

            if (l_opacity2 == 1.0f)
            {
                // Only mid-brightness sources recolour. A source brightness of 15 or less, or 235
                // or more, leaves the base pixel unchanged.
                if (l_ba>LowValueThreshold && l_ba<HighValueThreshold)
                {
                    // Builds a second index into the HSB tables. Source hue and saturation, each
                    // shifted down to six bits, fill the low and middle fields. The base pixel's
                    // brightness, looked up through the same RGB packing, fills the top field.
                    // Reading the three colour tables at that index gives red for byte l_i+2,
                    // green for l_i+1 and blue for l_i.
                    l_ii=(UpdateSource.RGB2HueNTSC[l_ii]>>2) + (UpdateSource.RGB2SatNTSC[l_ii]>>2)*64 + (  UpdateSource.RGB2BriNTSC[ ( (l_base[l_i+2]&0xff)>>2  ) + ( (l_base[l_i+1]&0xff)>>2 )*64  +  ( ( l_base[l_i]&0xff)>> 2  )*4096  ]>>2 )*4096;
                    l_dest[l_i+2] = (byte)UpdateSource.HSB2RedNTSC[l_ii];
                    l_dest[l_i+1] = (byte)UpdateSource.HSB2GreenNTSC[l_ii];
                    l_dest[l_i] = (byte)UpdateSource.HSB2BlueNTSC[l_ii];
                }
                else
                {
                    // Out-of-range source: a straight copy of the base, so dest equals base at
                    // this pixel even at full opacity.
                    l_dest[l_i+2] = l_base[l_i+2];
                    l_dest[l_i+1] = l_base[l_i+1];
                    l_dest[l_i] = l_base[l_i];
                }
            }
            else
            {
                double l_normal=1f-l_opacity2;

                if (l_ba>LowValueThreshold && l_ba<HighValueThreshold)
                {
                    l_ii=(UpdateSource.RGB2HueNTSC[l_ii]>>2) + (UpdateSource.RGB2SatNTSC[l_ii]>>2)*64 + (  UpdateSource.RGB2BriNTSC[ ( (l_base[l_i+2]&0xff)>> 2  ) + ( ( l_base[l_i+1]&0xff)>> 2 )*64  +  ( ( l_base[l_i]&0xff) >>2  )*4096  ]>>2 )*4096;
                    // Partial opacity mixes each recoloured byte with the matching base byte;
                    // opacity 60 gives 0.6 recoloured and 0.4 base. The out-of-range branch below
                    // ignores opacity.
                    l_dest[l_i] = (byte) (l_opacity2*UpdateSource.HSB2BlueNTSC[l_ii]+l_normal*(l_base[l_i]&0xff));
                    l_dest[l_i+1] = (byte) (l_opacity2*UpdateSource.HSB2GreenNTSC[l_ii]+l_normal*(l_base[l_i+1]&0xff));
                    l_dest[l_i+2] = (byte) (l_opacity2*UpdateSource.HSB2RedNTSC[l_ii]+l_normal*(l_base[l_i+2]&0xff));
                }
                else
                {
                    l_dest[l_i+2] = l_base[l_i+2];
                    l_dest[l_i+1] = l_base[l_i+1];
                    l_dest[l_i] = l_base[l_i];
                }
            }
        }
    }

    /**
     * Mix of multiply and plain source copy for modes 51 to 74. The multiply result is weighted by
     * (hardness-50)/25 and the source byte by the rest.
     */
    private class SinglePixelImageIdentMult implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);
            // Example hardness 60: 0.4 multiply and 0.6 source. The weights leave 0..1 if hardness
            // falls outside 50..75.
            double l_ba2=(l_hardness-50f)/25d;
            double l_normal2=1.0-l_ba2;

            if (l_opacity2 == 1.0f)
            {
                double l_bb2=l_src[l_i+l_start]&0xff; double l_lb2=l_src[l_i+1+l_start]&0xff; double l_rb2=l_src[l_i+2+l_start]&0xff;
                l_bb2/=255d; l_lb2/=255d; l_rb2/=255d;
                // With source 128, base 200 and hardness 60, multiply gives 100.39. Then
                // 0.4*100.39 + 0.6*128 = 116.96, stored as 116.
                l_dest[l_i]   = (byte)((l_ba2*(l_bb2*((l_base[l_i]&0xff)/255d)*255d)+l_normal2*l_bb2*255d));
                l_dest[l_i+1] = (byte)((l_ba2*(l_lb2*((l_base[l_i+1]&0xff)/255d)*255d)+l_normal2*l_lb2*255d));
                l_dest[l_i+2] = (byte)((l_ba2*(l_rb2*((l_base[l_i+2]&0xff)/255d)*255d)+l_normal2*l_rb2*255d));

            }
            else
            {
                double l_normal=1f-l_opacity2;
                int l_base2=(l_base[l_i]&0xff); int l_base2l=(l_base[l_i+1]&0xff); int l_base2r=(l_base[l_i+2]&0xff);
                double l_bb2=l_src[l_i+l_start]&0xff; double l_lb2=l_src[l_i+1+l_start]&0xff; double l_rb2=l_src[l_i+2+l_start]&0xff;
                l_bb2/=255d; l_lb2/=255d; l_rb2/=255d;
                // Partial opacity: multiply and plain source are each mixed with the base by
                // opacity before the hardness weighting. The result equals opacity times the
                // opaque value plus (1-opacity) times the base.
                l_dest[l_i] = (byte) (l_ba2*(l_opacity2*(l_bb2*(l_base2/255d)*255d)+l_normal*l_base2) + l_normal2*(l_opacity2*l_bb2*255d+l_normal*l_base2));
                l_dest[l_i+1] = (byte) (l_ba2*(l_opacity2*(l_lb2*(l_base2l/255d)*255d)+l_normal*l_base2l) + l_normal2*(l_opacity2*l_lb2*255d+l_normal*l_base2l));
                l_dest[l_i+2] = (byte) (l_ba2*(l_opacity2*(l_rb2*(l_base2r/255d)*255d)+l_normal*l_base2r) + l_normal2*(l_opacity2*l_rb2*255d+l_normal*l_base2r));
            }
        }
    }

    /**
     * Multiply operator for mode 75: source fraction times base fraction, scaled back by 255. The
     * product of two fractions in 0..1 is never above either one, so the result is never lighter
     * than either input, and a black source gives black.
     */
    private class SinglePixelImageMultiply implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);

            if (l_opacity2 == 1.0f)
            {
                // Example source 128, base 200: 0.502*0.784*255 = 100.4, stored as 100.
                l_dest[l_i]   = (byte)((  (  (l_src[l_i+l_start]&0xff)/255d  ))*(  (l_base[l_i]&0xff)/255d ) *255d);
                l_dest[l_i+1] = (byte)((  (  (l_src[l_i+1+l_start]&0xff)/255d ))*(  (l_base[l_i+1]&0xff)/255d) *255d);
                l_dest[l_i+2] = (byte)((  (  (l_src[l_i+2+l_start]&0xff)/255d ))*(  (l_base[l_i+2]&0xff)/255d ) *255d);
            }
            else
            {
                double l_normal=1f-l_opacity2;
                int l_base2=(l_base[l_i]&0xff); int l_base2l=(l_base[l_i+1]&0xff); int l_base2r=(l_base[l_i+2]&0xff);
                // Partial opacity mixes the multiply value with the base byte. Opacity 50 in the
                // example gives 0.5*100.4 + 0.5*200 = 150.2, stored as 150.
                l_dest[l_i] = (byte) (l_opacity2*((  (l_src[l_i+l_start]&0xff)/255d)*(l_base2/255d)*255d) + l_normal*l_base2);
                l_dest[l_i+1] = (byte) (l_opacity2*((  (l_src[l_i+1+l_start]&0xff)/255d)*(l_base2l/255d)*255d) + l_normal*l_base2l);
                l_dest[l_i+2] = (byte) (l_opacity2*((  (l_src[l_i+2+l_start]&0xff)/255d)*(l_base2r/255d)*255d) + l_normal*l_base2r);

            }
        }
    }

    /**
     * Mix of screen and multiply for modes 76 to 99. The screen result is weighted by
     * (hardness-75)/25 and multiply by the rest.
     */
    private class SinglePixelImageMultScreen implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);
            int l_base2=0; int l_base2l=0; int l_base2r=0;
            // Example hardness 90: 0.6 screen and 0.4 multiply. With source 100 and base 100,
            // screen is 160.8 and multiply 39.2, so 96.5 + 15.7 = 112.2, stored as 112.
            double l_ba=(l_hardness-75f)/25d;
            double l_normal2=1d-l_ba;

            if (l_opacity2 == 1.0f)
            {
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                double l_rb3=(l_src[l_i+2+l_start]&0xff)/255d; double l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; double l_bb3=(l_src[l_i+l_start]&0xff)/255d;
                l_dest[l_i+2] = (byte )(l_ba*(  ( l_rb3+( l_base2r/255d)*(1d-l_rb3)  )*255d  )+l_normal2*(l_rb3*(l_base2r/255d)*255d) );
                l_dest[l_i+1] = (byte )(l_ba*(  ( l_lb3+( l_base2l/255d)*(1d-l_lb3)  )*255d  )+l_normal2*(l_lb3*(l_base2l/255d)*255d) );
                l_dest[l_i]   = (byte )(l_ba*(  ( l_bb3+( l_base2/255d)*(1d-l_bb3)  )*255d  )+l_normal2*(l_bb3*(l_base2/255d)*255d) );
            }

            else

            {
                double l_normal=1f-l_opacity2;
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                double l_rb3=(l_src[l_i+2+l_start]&0xff)/255d; double l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; double l_bb3=(l_src[l_i+l_start]&0xff)/255d;
                // Partial opacity: screen and multiply are each mixed with the base by opacity,
                // then weighted by hardness as in the opaque branch.
                l_dest[l_i+2] = (byte ) (l_ba*( l_opacity2*(  ( l_rb3+( l_base2r/255d)*(1d-l_rb3)  )*255d  )+l_normal*l_base2r)+l_normal2*(l_opacity2*(l_rb3*(l_base2r/255d)*255d) +l_normal*l_base2r) );
                l_dest[l_i+1] = (byte ) (l_ba*( l_opacity2*(  ( l_lb3+( l_base2l/255d)*(1d-l_lb3)  )*255d  )+l_normal*l_base2l)+l_normal2*(l_opacity2*(l_lb3*(l_base2l/255d)*255d) +l_normal*l_base2l) );
                l_dest[l_i]   = (byte ) (l_ba*( l_opacity2*(  ( l_bb3+( l_base2/255d)*(1d-l_bb3)  )*255d  )+l_normal*l_base2)+l_normal2*(l_opacity2*(l_bb3*(l_base2/255d)*255d) +l_normal*l_base2) );

            }
        }
    }

    /**
     * Screen operator for mode 100, computed as source + base*(1-source). The result minus the
     * base is source*(1-base), which is never negative, so the output is never darker than either
     * input, and a white source gives white.
     */
    private class SinglePixelImageScreen implements SinglePixelImageBlendOp {
        public void Apply (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start)
        {
            float l_opacity2=(float)(l_opacity/100d);
            int l_base2=0; int l_base2l=0; int l_base2r=0;

            if (l_opacity2 == 1.0f)
            {
                double l_bb3=(l_src[l_i+l_start]&0xff)/255d; double l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; double l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;
                // Example source 100, base 100: 0.392 + 0.392*0.608 = 0.631, times 255 is 160.8,
                // stored as 160.
                l_dest[l_i]   = (byte )((  l_bb3+(  (l_base[l_i]&0xff)/255d  )*(1d-l_bb3)  )*255d);
                l_dest[l_i+1] = (byte )((  l_lb3+(  (l_base[l_i+1]&0xff)/255d  )*(1d-l_lb3)  )*255d);
                l_dest[l_i+2] = (byte )((  l_rb3+(  (l_base[l_i+2]&0xff)/255d  )*(1d-l_rb3)  )*255d);
            }

            else

            {
                double l_normal=1f-l_opacity2;
                l_base2r=(l_base[l_i+2]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2=(l_base[l_i]&0xff);
                double l_bb3=(l_src[l_i+l_start]&0xff)/255d; double l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; double l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;
                // Partial opacity truncates the screen value to a whole number before mixing.
                // Opacity 50 in the example gives 0.5*160 + 0.5*100 = 130.
                l_dest[l_i]   = (byte )(l_opacity2* ((int)((  l_bb3+(  l_base2/255d  )*(1d-l_bb3)  )*255d)  )+l_normal*l_base2);
                l_dest[l_i+1] = (byte )(l_opacity2* ((int)((  l_lb3+(  l_base2l/255d  )*(1d-l_lb3)  )*255d)  )+l_normal*l_base2l);
                l_dest[l_i+2] = (byte )(l_opacity2* ((int)((  l_rb3+(  l_base2r/255d  )*(1d-l_rb3)  )*255d)  )+l_normal*l_base2r);

            }
        }
    }

	/*
	     -1.0  replaceHS
	      0.0  softlight
	     25.0  hardlight
	     50.0  identityblending
	     75.0  multiply
	    100.0  screen
	*/

    private SinglePixelImageSoftlight SinglePixelSoftlight=new SinglePixelImageSoftlight();
    /**
     * One instance of every operator is created with each blendImage object. The operator classes
     * declare no fields, so changing mode only repoints SinglePixelOp and allocates nothing.
     */
    private SinglePixelImageSoftHardlight SinglePixelSoftHardlight=new SinglePixelImageSoftHardlight();
    private SinglePixelImageHardlight SinglePixelHardlight=new SinglePixelImageHardlight();
    private SinglePixelImageHardIdentity SinglePixelHardIdentity=new SinglePixelImageHardIdentity();
    private SinglePixelImageIdentity SinglePixelIdentity=new SinglePixelImageIdentity();
    private SinglePixelImageReplaceHS SinglePixelReplaceHS=new SinglePixelImageReplaceHS();
    private SinglePixelImageIdentMult SinglePixelIdentMult=new SinglePixelImageIdentMult();
    private SinglePixelImageMultiply SinglePixelMultiply=new SinglePixelImageMultiply();
    private SinglePixelImageMultScreen SinglePixelMultScreen=new SinglePixelImageMultScreen();
    private SinglePixelImageScreen SinglePixelScreen=new SinglePixelImageScreen();

    /**
     * Softlight is the default, so ApplySinglePixel works before any mode is set, as long as
     * InitTables has filled the table.
     */
    private SinglePixelImageBlendOp SinglePixelOp=SinglePixelSoftlight;

    /**
     * Forwards one pixel to the current operator. The operator was fixed by the last
     * setSinglePixelImageBlendOp call, but its mixing weights come from l_hardness here. Selecting
     * with 60 and then passing 90 would give IdentMult a multiply weight of (90-50)/25 = 1.6, so
     * both values should match.
     */
    public void ApplySinglePixel (byte[] l_src, byte[] l_base, byte[] l_dest, float l_opacity, float l_hardness, int l_i, int l_start) {

        SinglePixelOp.Apply(l_src, l_base, l_dest, l_opacity, l_hardness, l_i, l_start);

    }

    /**
     * Maps a mode number to an operator. The exact values -1, 0, 25, 50, 75 and 100 pick the pure
     * modes, and each open range between two of them picks the mixing operator.
     */
    public void setSinglePixelImageBlendOp (int blendingmode)
    {
        switch (blendingmode)
        {
            case 0  : SinglePixelOp=SinglePixelSoftlight;        break;
            case 25 : SinglePixelOp=SinglePixelHardlight;        break;
            case 50 : SinglePixelOp=SinglePixelIdentity;         break;
            case 75 : SinglePixelOp=SinglePixelMultiply;         break;
            case 100: SinglePixelOp=SinglePixelScreen;           break;
            case -1 : SinglePixelOp=SinglePixelReplaceHS;        break;
            default :
                // The exact boundaries are caught by the cases above, so these tests effectively
                // cover 76..99, 51..74, 26..49 and 1..24; 80, for example, selects the
                // screen/multiply mix. Below -1 or above 100 nothing matches and the previous
                // operator stays active.
                if (blendingmode<100 && blendingmode>75) SinglePixelOp=SinglePixelMultScreen;
                else if (blendingmode<=75 && blendingmode>50) SinglePixelOp=SinglePixelIdentMult;
                else if (blendingmode<=50 && blendingmode>25) SinglePixelOp=SinglePixelHardIdentity;
                else if (blendingmode<=25 && blendingmode>0) SinglePixelOp=SinglePixelSoftHardlight;

                break;
        }
    }

    /*
	     -1.0  replaceHS
	      0.0  softlight
	     25.0  hardlight
	     50.0  identityblending
	     75.0  multiply
	    100.0  screen
	*/

    public static void applyAllBlurred
            (
                    byte[] l_src,  byte[] l_base, byte[] l_dest, int l_opacity, int l_hardness,
                    int[] l_indexX, int l_count, float[] l_position, int l_start
            )
    {
        // Blends every listed pixel with a per-pixel mask weight. For entry x, l_indexX[x] is the
        // byte offset in base and dest, and the source pixel lies l_start bytes further on.
        // l_position[x] times the opacity fraction is that pixel's own opacity, which gives soft
        // or feathered edges. Only the first l_count entries are used. Because the weight varies
        // per pixel, no case has an opaque shortcut.
        double l_opacity2=l_opacity/100d;


        // Only an opacity of exactly 0 returns early, leaving dest untouched. The formulas assume
        // 0..100, and nothing here clamps the value.
        if (l_opacity2==0d) return;

        // Hardness selects the formula as setSinglePixelImageBlendOp does: exact values take the
        // pure cases, and anything else goes to the range tests in default.
        switch (l_hardness)
        {
            // Replace hue and saturation, using the same packing and thresholds as the per-pixel
            // operator.
            case -1 :     //       replaceHS
            {
                long l_time=System.currentTimeMillis();
                int l_i=0; int l_ii=0; int l_ba=0;
                double l_bi2=0d; double l_opacity3=0d;

                for (int l_x=0; l_x<l_count;l_x++)
                {
                    // Byte offset of this pixel in base and dest.
                    l_i=l_indexX[l_x];
                    // Bytes (200, 100, 40) at l_i, l_i+1 and l_i+2 give index 10 + 25*64 + 50*4096
                    // = 206410.
                    l_ii=(  (l_src[l_i+2+l_start]&0xff)>>2)  +  ( (l_src[l_i+1+l_start]&0xff)>>2  )*64+(  ( l_src[l_i+l_start]&0xff)>>2  )*4096;
                    l_ba=UpdateSource.RGB2BriNTSC[l_ii];

                    // The source brightness gates the recolour, so out-of-range sources copy the
                    // base even where the mask weight is 1.
                    if (l_ba>LowValueThreshold && l_ba<HighValueThreshold)
                    {
                        // Effective weight is mask times opacity. Mask 0.25 with opacity 80 gives
                        // 0.2, so the recoloured byte counts 20 percent and the base 80 percent.
                        l_bi2=(double)(l_position[l_x]);
                        l_bi2*=l_opacity2; l_opacity3=1.0-l_bi2;
                        int l_base2=(l_base[l_i]&0xff); int l_base2l=(l_base[l_i+1]&0xff); int l_base2r=(l_base[l_i+2]&0xff);
                        // Source hue and saturation go in the low and middle fields, the base's
                        // brightness in the top field.
                        l_ii=(UpdateSource.RGB2HueNTSC[l_ii]>>2) + (UpdateSource.RGB2SatNTSC[l_ii]>>2)*64 + (  UpdateSource.RGB2BriNTSC[ (l_base2r>>2) + (l_base2l>>2)*64 + (l_base2>>2)*4096 ]>>2 )*4096;
                        l_dest[l_i] = (byte) (l_bi2*UpdateSource.HSB2BlueNTSC[l_ii]+l_opacity3*l_base2);
                        l_dest[l_i+1] = (byte) (l_bi2*UpdateSource.HSB2GreenNTSC[l_ii]+l_opacity3*l_base2l);
                        l_dest[l_i+2] = (byte) (l_bi2*UpdateSource.HSB2RedNTSC[l_ii]+l_opacity3*l_base2r);
                    }
                    else
                    {
                        l_dest[l_i+2] = l_base[l_i+2];
                        l_dest[l_i+1] = l_base[l_i+1];
                        l_dest[l_i] = l_base[l_i];
                    }
                }
            }
            break;

            // Softlight weighted per pixel; needs InitTables first.
            case 0  :     //       softlight
            {
                long l_time=System.currentTimeMillis();
                int l_i=0;
                double l_bi2=0d;

                for (int l_x=0; l_x<l_count;l_x++)
                {
                    l_i=l_indexX[l_x];
                    l_bi2=(double)(l_position[l_x]);
                    l_bi2*=l_opacity2;
                    // A mask value of 0 puts all weight on the base term, and mask 1 with opacity
                    // 100 puts it all on the table value.
                    double l_opacity3=1f-l_bi2;

                    double bb2=(double)(l_base[l_i]&0xff); double lb2=(double)(l_base[l_i+1]&0xff); double rb2=(double)(l_base[l_i+2]&0xff);
                    // Example mask 0.5, opacity 100, base 128, source 255: 0.5*0.726 + 0.5*0.502 =
                    // 0.614, times 255 stored as 156.
                    l_dest[l_i] = (byte) (((l_bi2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ]+l_opacity3*(bb2/255.0))*255.0 ));
                    l_dest[l_i+1] = (byte) (((l_bi2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]+l_opacity3*(lb2/255.0))*255.0 ));
                    l_dest[l_i+2] = (byte) (((l_bi2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ]+l_opacity3*(rb2/255.0))*255.0 ));

                }

            }
            break;

            // Hardlight weighted per pixel, with the same two forms split at a source fraction of
            // one half.
            case 25 :  //        hardlight
            {

                long l_time=System.currentTimeMillis();
                int l_i=0;
                int l_base2l=0; int l_base2r=0; int l_base2=0;
                double l_bb2=0d; double l_lb2=0d; double l_rb2=0d;
                double l_bb3=0d; double l_lb3=0d; double l_rb3=0d;
                double l_opacity3=0d;
                double l_bi2=0d;

                for (int l_x=0; l_x<l_count;l_x++)
                {
                    l_i=l_indexX[l_x];
                    l_bi2=(double)(l_position[l_x]);
                    // Effective weight and its complement, recomputed for every entry because the
                    // mask changes.
                    l_bi2*=l_opacity2; l_opacity3=1.0f-l_bi2;

                    l_base2r=(l_base[l_i+2]&0xff);   l_base2l=(l_base[l_i+1]&0xff);  l_base2=(l_base[l_i]&0xff);
                    l_rb2=(l_src[l_i+2+l_start]&0xff)/255d; l_lb2=(l_src[l_i+1+l_start]&0xff)/255d;   l_bb2=(l_src[l_i+l_start]&0xff)/255d;
                    // l_bb3 holds the fraction of base byte l_i+2 and l_rb3 that of byte l_i. The
                    // branches below pair each with its own channel, so exchanging them would
                    // cross the channels.
                    l_bb3=l_base2r/255d; l_lb3=l_base2l/255d; l_rb3=l_base2/255d;

                    // Both forms are on the 0..255 scale and are mixed with the base byte by the
                    // weight. With base 200, source 64 and weight 0.5, 0.5*100.4 + 0.5*200 =
                    // 150.2, stored as 150.
                    if (  l_rb2<0.5  )
                        l_dest[l_i+2] = (byte) (l_bi2*( l_bb3*2d*l_rb2*255d )+l_opacity3*l_base2r);
                    else if (  l_rb2>0.5  )
                        l_dest[l_i+2] = (byte) (l_bi2*(( (2d*(l_rb2-0.5d))+l_bb3*(1d-2d*(l_rb2-0.5d))  )*255d)+l_opacity3*l_base2r);
                    else if (  l_rb2==0.5  )
                        l_dest[l_i+2] = (byte) l_base2r;

                    if (  l_lb2<0.5  )
                        l_dest[l_i+1] = (byte) (l_bi2*( l_lb3*2d*l_lb2*255d )+l_opacity3*l_base2l);
                    else if (  l_lb2>0.5  )
                        l_dest[l_i+1] = (byte) (l_bi2*(((2d*(l_lb2-0.5d))+l_lb3*(1d-2d*(l_lb2-0.5d)) )*255d)+l_opacity3*l_base2l);
                    else if (  l_lb2==0.5  )
                        l_dest[l_i+1] = (byte) l_base2l;

                    if (  l_bb2<0.5  )
                        l_dest[l_i] = (byte) (l_bi2*( l_rb3*2d*l_bb2*255d )+l_opacity3*l_base2);
                    else if (  l_bb2>0.5  )
                        l_dest[l_i] = (byte) (l_bi2*(((2d*(l_bb2-0.5d))+l_rb3*(  1d-2d*(l_bb2-0.5d)  ))*255d)+l_opacity3*l_base2);
                    else if (  l_bb2==0.5  )
                        l_dest[l_i] = (byte) l_base2;
                }
            }
            break;

            // Plain source copy faded by the per-pixel weight.
            case 50 :  //       identityblending
            {
                long l_time=System.currentTimeMillis();
                int l_i=0;
                double l_opacity3=0d;
                double l_bi2=0d;

                for (int l_x=0; l_x<l_count;l_x++)
                {
                    l_i=l_indexX[l_x];
                    l_bi2=(double)(l_position[l_x]);
                    l_bi2*=l_opacity2; l_opacity3=1f-l_bi2;
                    // Weight 0.3, source 200, base 100 gives 60 + 70 = 130.
                    l_dest[l_i]   = (byte) (l_bi2*(l_src[l_i+l_start]&0xff)   + l_opacity3*(l_base[l_i]&0xff));
                    l_dest[l_i+1] = (byte) (l_bi2*(l_src[l_i+1+l_start]&0xff) + l_opacity3*(l_base[l_i+1]&0xff));
                    l_dest[l_i+2] = (byte) (l_bi2*(l_src[l_i+2+l_start]&0xff) + l_opacity3*(l_base[l_i+2]&0xff));
                }
            }
            break;


            //     75.0  multiply
            case 75 :  {
                // Multiply faded by the per-pixel weight. Weight 0 leaves only the base term, and
                // weight 1 gives source*base/255.
                long l_time=System.currentTimeMillis();
                int l_i=0;
                int l_b2=0; int l_b2l=0; int l_b2r=0;
                double l_opacity3=0;
                double l_bi2=0d;

                for (int l_x=0; l_x<l_count;l_x++)
                {
                    l_i=l_indexX[l_x];
                    l_bi2=(double)(l_position[l_x]);
                    l_bi2*=l_opacity2; l_opacity3=1f-l_bi2;

                    l_b2=(l_base[l_i]&0xff);  l_b2l=(l_base[l_i+1]&0xff);  l_b2r=(l_base[l_i+2]&0xff);
                    // Example source 128, base 200, weight 0.5: 0.5*100.4 + 0.5*200 = 150.2,
                    // stored as 150.
                    l_dest[l_i]   = (byte) (l_bi2*((  (l_src[l_i+l_start]&0xff)/255d)*(l_b2/255d)*255d) + l_opacity3*l_b2);
                    l_dest[l_i+1] = (byte) (l_bi2*((  (l_src[l_i+1+l_start]&0xff)/255d)*(l_b2l/255d)*255d) + l_opacity3*l_b2l);
                    l_dest[l_i+2] = (byte) (l_bi2*((  (l_src[l_i+2+l_start]&0xff)/255d)*(l_b2r/255d)*255d) + l_opacity3*l_b2r);
                }

            }

            break;


            // Screen faded by the per-pixel weight.
            case 100 : //        screen
            {

                long l_time=System.currentTimeMillis();
                int l_i=0;
                double l_bi2=0d;

                for (int l_x=0; l_x<l_count;l_x++)
                {
                    l_i=l_indexX[l_x];
                    l_bi2=(double)(l_position[l_x]);
                    l_bi2=l_bi2*l_opacity2;
                    double l_opacity3=1.0-l_bi2;

                    int l_base2l=(l_base[l_i+1]&0xff); int l_base2=(l_base[l_i]&0xff);
                    double l_bb3=(l_src[l_i+l_start]&0xff)/255d; double l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; double l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;
                    // As in the per-pixel screen operator, the screen value is truncated to an int
                    // before the weighted mix. Source 100, base 100 and weight 0.5 give 0.5*160 +
                    // 0.5*100 = 130.
                    l_dest[l_i]   = (byte )(l_bi2 *(   (int)( (  l_bb3+(  l_base2/255d  )*(1d-l_bb3 )  )*255d  )   )+l_opacity3*l_base2);
                    l_dest[l_i+1] = (byte )(l_bi2 *(   (int)( (  l_lb3+(  l_base2l/255d  )*(1d-l_lb3 )  )*255d  )   )+l_opacity3*l_base2l);
                    l_dest[l_i+2] = (byte )(l_bi2 *(   (int)( (  l_rb3+(    (l_base[l_i+2]&0xff)/255d  )*(1d-l_rb3 )  )*255d  )   )+l_opacity3*(l_base[l_i+2]&0xff));
                }
            }
            break;

            // Hardness values no case matched. The four ranges below blend neighbouring modes;
            // values below -1 or above 100 fail every test and leave dest unchanged.
            default :


                if (l_hardness<100 && l_hardness>75)           //     multiply and screen
                {
                    int l_i=0; int l_b2l=0; int l_b2h=0; int l_b2=0;
                    // Screen share for 76..99: hardness 80 gives 0.2 screen and 0.8 multiply. The
                    // integer subtraction runs before the division by 25d, so the result is a
                    // fraction rather than an integer quotient.
                    double l_bi3=(l_hardness-75)/25d;
                    double l_normal2=1d-l_bi3;

                    double l_bi2=0d;
                    double l_normal=0d;
                    double l_bb3=0d;
                    double l_bl3=0d;
                    double l_br3=0d;

                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_bi2=(double)(l_position[l_x]);
                        l_bi2*=l_opacity2;
                        l_normal=1d-l_bi2;

                        l_b2=(l_base[l_i]&0xff);
                        l_b2l=(l_base[l_i+1]&0xff);
                        l_b2h=(l_base[l_i+2]&0xff);
                        l_bb3=(l_src[l_i+l_start]&0xff)/255d;
                        l_bl3=(l_src[l_i+1+l_start]&0xff)/255d;
                        l_br3=(l_src[l_i+2+l_start]&0xff)/255d;

                        // Screen and multiply are each mixed with the base by the pixel weight,
                        // then weighted by hardness. Algebraically this is weight times the
                        // screen/multiply mix plus (1-weight) times the base.
                        l_dest[l_i]   = (byte) (l_bi3*(l_bi2*((l_bb3+(l_b2/255d)*(1d-l_bb3))*255d)+l_normal*l_b2)+l_normal2*(l_bi2*(l_bb3*(l_b2/255d)*255d)+l_normal*l_b2));
                        l_dest[l_i+1] = (byte) (l_bi3*(l_bi2*((l_bl3+(l_b2l/255d)*(1d-l_bl3))*255d)+l_normal*l_b2l)+l_normal2*(l_bi2*(l_bl3*(l_b2l/255d)*255d)+l_normal*l_b2l));
                        l_dest[l_i+2] = (byte) (l_bi3*(l_bi2*((l_br3+(l_b2h/255d)*(1d-l_br3))*255d)+l_normal*l_b2h)+l_normal2*(l_bi2*(l_br3*(l_b2h/255d)*255d)+l_normal*l_b2h));

                    }


                }

                else if (l_hardness<=75 && l_hardness>50)           //      identmult
                {
                    // Multiply and plain source copy for 51..74.
                    int l_i=0;
                    double l_bi2=0d;
                    int l_base2l=0; int l_base2r=0; int l_base2=0;
                    // Multiply share: hardness 60 gives 0.4 multiply and 0.6 source copy.
                    double l_bb3=0d; double l_lb3=0d; double l_rb3=0d; double l_normal=0d; double l_bi3=(l_hardness-50d)/25d;
                    double l_normal2=1d-l_bi3;

                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_bi2=(double)(l_position[l_x]);
                        l_bi2*=l_opacity2; l_normal=1d-l_bi2;

                        l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                        l_bb3=(l_src[l_i+l_start]&0xff)/255d; l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;

                        // The same two-stage mix as above. With weight 1, source 128 and base 200
                        // at hardness 60, the result is 116.96, stored as 116.
                        l_dest[l_i]   = (byte) (l_bi3*(l_bi2*(l_bb3*(l_base2/255d)*255d)+l_normal*l_base2)+l_normal2*(l_bi2*l_bb3*255d+l_normal*l_base2));
                        l_dest[l_i+1] = (byte) (l_bi3*(l_bi2*(l_lb3*(l_base2l/255d)*255d)+l_normal*l_base2l)+l_normal2*(l_bi2*l_lb3*255d+l_normal*l_base2l));
                        l_dest[l_i+2] = (byte) (l_bi3*(l_bi2*(l_rb3*(l_base2r/255d)*255d)+l_normal*l_base2r)+l_normal2*(l_bi2*l_rb3*255d+l_normal*l_base2r));
                    }
                }

                else if (l_hardness<=50 && l_hardness>25)    //       identblend and hardlight
                {
                    // Plain source copy and hardlight for 26..49.
                    int l_i=0;
                    int l_base2l=0; int l_base2r=0; int l_base2=0;
                    int l_src2l=0; int l_src2r=0; int l_src2=0;
                    double l_bb2=0d; double l_lb2=0d; double l_rb2=0d;
                    double l_bb3=0d; double l_lb3=0d; double l_rb3=0d;
                    double l_opacity3=0d;
                    // Source-copy share: hardness 30 gives 0.2 source and 0.8 hardlight.
                    double l_bi2=0d; double l_bi3=(l_hardness-25)/25d;
                    double l_normal2=1d-l_bi3;

                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_bi2=(double)(l_position[l_x]);
                        l_bi2*=l_opacity2; l_opacity3=1d-l_bi2;

                        l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                        l_src2=(l_src[l_i+l_start]&0xff); l_src2l=(l_src[l_i+1+l_start]&0xff); l_src2r=(l_src[l_i+2+l_start]&0xff);
                        l_rb2=l_src2r/255d; l_lb2=l_src2l/255d; l_bb2=l_src2/255d;
                        // Base fraction for byte l_i+2 only. The other two are set just before
                        // their own branches, so each channel's hardlight uses its own base.
                        l_rb3=l_base2r/255d;

                        // With hardness 40, weight 1, base 200 and source 64, 0.6*64 + 0.4*100.4 =
                        // 78.6, stored as 78. A smaller weight pulls both terms toward the base
                        // byte.
                        if (  l_rb2<0.5  )
                            l_dest[l_i+2] = (byte) (l_bi3*(l_bi2*l_src2r+l_opacity3*l_base2r)+l_normal2*(l_bi2*(l_rb3*2d*l_rb2*255d)+l_opacity3*l_base2r));
                        else if (  l_rb2>0.5  )
                            l_dest[l_i+2] = (byte) (l_bi3*(l_bi2*l_src2r+l_opacity3*l_base2r)+l_normal2*(l_bi2*((2d*(l_rb2-0.5d)+l_rb3*(1d-2d*(l_rb2-0.5d)))*255d)+l_opacity3*l_base2r));
                        else if (  l_rb2==0.5  )
                            l_dest[l_i+2] = (byte) (l_bi3*(l_bi2*l_src2r+l_opacity3*l_base2r)+l_normal2*l_base2r);

                        l_lb3=l_base2l/255d;
                        if (  l_lb2<0.5  )
                            l_dest[l_i+1] = (byte) (l_bi3*(l_bi2*l_src2l+l_opacity3*l_base2l)+l_normal2*(l_bi2*(l_lb3*2d*l_lb2*255d)+l_opacity3*l_base2l));
                        else if (  l_lb2>0.5  )
                            l_dest[l_i+1] = (byte) (l_bi3*(l_bi2*l_src2l+l_opacity3*l_base2l)+l_normal2*(l_bi2*((2d*(l_lb2-0.5d)+l_lb3*(1d-2d*(l_lb2-0.5d)))*255d)+l_opacity3*l_base2l));
                        else if (  l_lb2==0.5  )
                            l_dest[l_i+1] = (byte) (l_bi3*(l_bi2*l_src2l+l_opacity3*l_base2l)+l_normal2*l_base2l);

                        l_bb3=l_base2/255d;
                        if (  l_bb2<0.5  )
                            l_dest[l_i] = (byte) (l_bi3*(l_bi2*l_src2+l_opacity3*l_base2)+l_normal2*(l_bi2*(l_bb3*2d*l_bb2*255d)+l_opacity3*l_base2));
                        else if (  l_bb2>0.5  )
                            l_dest[l_i] = (byte) (l_bi3*(l_bi2*l_src2+l_opacity3*l_base2)+l_normal2*(l_bi2*((2d*(l_bb2-0.5d)+l_bb3*(1d-2d*(l_bb2-0.5d)))*255d)+l_opacity3*l_base2));
                        else if (  l_bb2==0.5  )
                            l_dest[l_i] = (byte) (l_bi3*(l_bi2*l_src2+l_opacity3*l_base2)+l_normal2*l_base2);

                    }

                }

                else if (l_hardness<=25 && l_hardness>0)    //       softhardlight
                {
                    // Hardlight and softlight for 1..24; reads the softlight table, so InitTables
                    // must have run.
                    int l_i=0;
                    double l_opacity3=0d;
                    // Hardlight share: hardness 10 gives 0.4 hardlight and 0.6 softlight table.
                    double l_bi2=0d; double l_bi3=l_hardness/25d;
                    double l_normal2=1d-l_bi3;

                    int l_base2r=0; int l_base2l=0; int l_base2=0;
                    double l_rb4=0d; double l_lb4=0d; double l_bb4=0d;

                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_bi2=(double)(l_position[l_x]);
                        l_bi2*=l_opacity2; l_opacity3=1d-l_bi2;

                        l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                        l_rb4=(l_src[l_i+2+l_start]&0xff)/255d; l_lb4=(l_src[l_i+1+l_start]&0xff)/255d; l_bb4=(l_src[l_i+l_start]&0xff)/255d;

                        // Everything stays in 0..1 and is scaled by 255 at the end: weight times
                        // the soft/hard mix plus (1-weight) times base/255. With weight 1, base
                        // 200, source 64 and hardness 10 this gives 0.568, stored as 144.
                        if (  l_rb4<0.5  )
                            l_dest[l_i+2] = (byte) ((l_bi2*(l_bi3*((l_base2r/255d)*2d*l_rb4)+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2r/255d))*255d);
                        else if (  l_rb4>0.5  )
                            l_dest[l_i+2] = (byte) ((l_bi2*(l_bi3*(2d*(l_rb4-0.5d)+(l_base2r/255d)*(1d-2d*(l_rb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2r/255d))*255d);
                        else if ( l_rb4==0.5)
                            l_dest[l_i+2] = (byte) ((l_bi2*(l_bi3*(l_base2r/255d)+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2r/255d))*255d);

                        if (  l_lb4<0.5  )
                            l_dest[l_i+1] = (byte) ((l_bi2*(l_bi3*((l_base2l/255d)*2d*l_lb4)+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2l/255d))*255d);
                        else if (  l_lb4>0.5  )
                            l_dest[l_i+1] = (byte) ((l_bi2*(l_bi3*(2d*(l_lb4-0.5d)+(l_base2l/255d)*(1d-2d*(l_lb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2l/255d))*255d);
                        else if (  l_lb4==0.5  )
                            l_dest[l_i+1] = (byte) ((l_bi2*(l_bi3*(l_base2l/255d)+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2l/255d))*255d);

                        if (  l_bb4<0.5  )
                            l_dest[l_i] = (byte) ((l_bi2*(l_bi3*((l_base2/255d)*2d*l_bb4)+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2/255d))*255d);
                        else if (  l_bb4>0.5  )
                            l_dest[l_i] = (byte) ((l_bi2*(l_bi3*(2d*(l_bb4-0.5d)+(l_base2/255d)*(1d-2d*(l_bb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2/255d))*255d);
                        else if (  l_bb4==0.5  )
                            l_dest[l_i] = (byte) ((l_bi2*(l_bi3*(l_base2/255d)+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2/255d))*255d);

                    }

                }
                // Hardness outside -1..100 reaches here having written nothing.
                break;
        }
    }


    /**
     * Blends every listed pixel at one uniform opacity. It uses the same offsets and formulas as
     * applyAllBlurred, without a mask array. Each mode has an opaque branch that skips the base
     * mix when opacity is exactly 100.
     */
    public static void applyAll
            (
                    byte[] l_src,  byte[] l_base, byte[] l_dest, int l_opacity, int l_hardness, int[] l_indexX, int l_count, int l_start
            )
    {
        // Percentage to fraction; an opacity of 0 returns before any pixel is touched.
        double l_opacity2=l_opacity/100d;

        if (l_opacity2==0d) return;

        // Exact hardness values take the pure cases; anything else goes to the range tests in
        // default.
        switch (l_hardness)
        {
            case -1 :     //       replaceHS
            {
                long l_time=System.currentTimeMillis();
                int l_i=0; int l_ii=0; int l_ba=0;
                // Base weight for partial opacity, computed once because opacity is the same for
                // every pixel.
                double l_opacity3=1.0-l_opacity2;

                // opacity/100d is exactly 1.0 only for an opacity of 100, so only that value takes
                // the branch that writes recoloured bytes without mixing in the base.
                if (l_opacity2 == 1.0f)
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        // Same 6-bit packing as the per-pixel operator; bytes (200, 100, 40) give
                        // index 206410.
                        l_ii=(  (l_src[l_i+2+l_start]&0xff)>>2)  +  ( (l_src[l_i+1+l_start]&0xff)>>2  )*64+(  ( l_src[l_i+l_start]&0xff)>>2  )*4096;
                        l_ba=UpdateSource.RGB2BriNTSC[l_ii];

                        if (l_ba>LowValueThreshold && l_ba<HighValueThreshold)
                        {
                            // Hue and saturation come from the source and brightness from the
                            // base, each reduced to six bits. The HSB tables then give the bytes
                            // to write, red at l_i+2 and blue at l_i.
                            l_ii=(UpdateSource.RGB2HueNTSC[l_ii]>>2) + (UpdateSource.RGB2SatNTSC[l_ii]>>2)*64 + (  UpdateSource.RGB2BriNTSC[ ( (l_base[l_i+2]&0xff)>>2  ) + ( (l_base[l_i+1]&0xff)>>2 )*64  +  ( ( l_base[l_i]&0xff)>>2  )*4096  ]>>2 )*4096;
                            l_dest[l_i] = (byte)UpdateSource.HSB2BlueNTSC[l_ii];
                            l_dest[l_i+1] = (byte)UpdateSource.HSB2GreenNTSC[l_ii];
                            l_dest[l_i+2] = (byte)UpdateSource.HSB2RedNTSC[l_ii];
                        }
                        else
                        {
                            // Source brightness at or beyond either threshold copies the base
                            // pixel unchanged.
                            l_dest[l_i+2] = l_base[l_i+2];
                            l_dest[l_i+1] = l_base[l_i+1];
                            l_dest[l_i] = l_base[l_i];
                        }
                    }
                }
                else
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_ii=(  (l_src[l_i+2+l_start]&0xff)>>2)  +  ( (l_src[l_i+1+l_start]&0xff)>>2  )*64+(  ( l_src[l_i+l_start]&0xff)>>2  )*4096;
                        l_ba=UpdateSource.RGB2BriNTSC[l_ii];

                        if (l_ba>LowValueThreshold && l_ba<HighValueThreshold)
                        {
                            int l_base2=(l_base[l_i]&0xff); int l_base2l=(l_base[l_i+1]&0xff); int l_base2r=(l_base[l_i+2]&0xff);
                            l_ii=(UpdateSource.RGB2HueNTSC[l_ii]>>2) + (UpdateSource.RGB2SatNTSC[l_ii]>>2)*64 + (  UpdateSource.RGB2BriNTSC[ (l_base2r>>2) + (l_base2l>>2)*64 + (l_base2>>2)*4096 ]>>2 )*4096;
                            // Opacity 60 gives 0.6 of each recoloured byte plus 0.4 of the base
                            // byte.
                            l_dest[l_i] = (byte) (l_opacity2*UpdateSource.HSB2BlueNTSC[l_ii]+l_opacity3*l_base2);
                            l_dest[l_i+1] = (byte) (l_opacity2*UpdateSource.HSB2GreenNTSC[l_ii]+l_opacity3*l_base2l);
                            l_dest[l_i+2] = (byte) (l_opacity2*UpdateSource.HSB2RedNTSC[l_ii]+l_opacity3*l_base2r);
                        }
                        else
                        {
                            l_dest[l_i+2] = l_base[l_i+2];
                            l_dest[l_i+1] = l_base[l_i+1];
                            l_dest[l_i] = l_base[l_i];
                        }
                    }
                }
            }
            break;

            // Softlight at uniform opacity; needs InitTables first.
            case 0  :     //       softlight
            {
                long l_time=System.currentTimeMillis();
                int l_i=0;

                if (l_opacity2 == 1.0f)
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];

                        // Opaque: the table entry scaled to 0..255. Base 128 with source 255 gives
                        // about 185.
                        l_dest[l_i] = (byte) (SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ]*255f);
                        l_dest[l_i+1] = (byte) (SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]*255f);
                        l_dest[l_i+2] = (byte) (SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ]*255f);

                    }
                }
                else
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        // Example opacity 50, base 128, source 255: 0.5*0.726 + 0.5*0.502 = 0.614,
                        // stored as 156.
                        double l_opacity3=1f-l_opacity2;

                        double bb2=(double)(l_base[l_i]&0xff); double lb2=(double)(l_base[l_i+1]&0xff); double rb2=(double)(l_base[l_i+2]&0xff);
                        l_dest[l_i] = (byte) (((l_opacity2*SoftlightLookup[ ( l_base[l_i]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255  ]+l_opacity3*(bb2/255.0))*255.0 ));
                        l_dest[l_i+1] = (byte) (((l_opacity2*SoftlightLookup[ ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255  ]+l_opacity3*(lb2/255.0))*255.0 ));
                        l_dest[l_i+2] = (byte) (((l_opacity2*SoftlightLookup[ ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255  ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255  ]+l_opacity3*(rb2/255.0))*255.0 ));
                    }
                }

            }
            break;

            // Hardlight at uniform opacity.
            case 25 :  //        hardlight
            {

                long l_time=System.currentTimeMillis();
                int l_i=0;
                int l_base2l=0; int l_base2r=0; int l_base2=0;
                double l_bb2=0d; double l_lb2=0d; double l_rb2=0d;
                double l_bb3=0d; double l_lb3=0d; double l_rb3=0d;
                double l_opacity3=0d;

                if (l_opacity2 == 1.0f)
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_base2r=(l_base[l_i+2]&0xff);   l_base2l=(l_base[l_i+1]&0xff);  l_base2=(l_base[l_i]&0xff);
                        l_rb2=(l_src[l_i+2+l_start]&0xff)/255d; l_lb2=(l_src[l_i+1+l_start]&0xff)/255d;   l_bb2=(l_src[l_i+l_start]&0xff)/255d;
                        // l_bb3 holds the fraction of base byte l_i+2 and l_rb3 that of byte l_i;
                        // each branch below reads the one for its own channel.
                        l_bb3=l_base2r/255d; l_lb3=l_base2l/255d; l_rb3=l_base2/255d;

                        // Example base 200, source 64: 100.4, stored as 100. Source 192 instead
                        // gives 227.8, stored as 227.
                        if (  l_rb2<0.5  )
                            l_dest[l_i+2] = (byte) (( l_bb3*2d*l_rb2   )*255d);
                        else if (  l_rb2>0.5  )
                            l_dest[l_i+2] = (byte) ((( (2d*(l_rb2-0.5d))+l_bb3*(1d-2d*(l_rb2-0.5d))  )*255d));
                        else if (  l_rb2==0.5  )
                            l_dest[l_i+2] = (byte) l_base2r;

                        if (  l_lb2<0.5  )
                            l_dest[l_i+1] = (byte) ((( l_lb3*2d*l_lb2 )*255d));
                        else if (  l_lb2>0.5  )
                            l_dest[l_i+1] = (byte) (((2d*(l_lb2-0.5d))+l_lb3*(1d-2d*(l_lb2-0.5d)) )*255d);
                        else if (  l_lb2==0.5  )
                            l_dest[l_i+1] = (byte) l_base2l;

                        if (  l_bb2<0.5  )
                            l_dest[l_i] = (byte) ((( l_rb3*2d*l_bb2  )*255d));
                        else if (  l_bb2>0.5  )
                            l_dest[l_i] = (byte) ((((2d*(l_bb2-0.5d))+l_rb3*(  1d-2d*(l_bb2-0.5d)  ))*255d));
                        else if (  l_bb2==0.5  )
                            l_dest[l_i] = (byte) l_base2;
                    }
                }
                else
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        // Partial opacity mixes the hardlight value with the base byte. Opacity 50
                        // with base 200 and source 64 gives 150.2, stored as 150.
                        l_opacity3=1.0f-l_opacity2;

                        l_base2r=(l_base[l_i+2]&0xff);   l_base2l=(l_base[l_i+1]&0xff);  l_base2=(l_base[l_i]&0xff);
                        l_rb2=(l_src[l_i+2+l_start]&0xff)/255d; l_lb2=(l_src[l_i+1+l_start]&0xff)/255d;   l_bb2=(l_src[l_i+l_start]&0xff)/255d;
                        l_bb3=l_base2r/255d; l_lb3=l_base2l/255d; l_rb3=l_base2/255d;

                        if (  l_rb2<0.5  )
                            l_dest[l_i+2] = (byte) ((l_opacity2*(( l_bb3*2d*l_rb2   )*255d)+l_opacity3*l_base2r));
                        else if (  l_rb2>0.5  )
                            l_dest[l_i+2] = (byte) ((l_opacity2*((  (2d*(l_rb2-0.5d))+l_bb3*(1d-2d*(l_rb2-0.5d))  )*255d ))+l_opacity3*l_base2r);
                        else if (  l_rb2==0.5  )
                            l_dest[l_i+2] = (byte) l_base2r;

                        if (  l_lb2<0.5  )
                            l_dest[l_i+1] = (byte) ((l_opacity2*(( l_lb3*2d*l_lb2 )*255d)+l_opacity3*l_base2l));
                        else if (  l_lb2>0.5  )
                            l_dest[l_i+1] = (byte) ((l_opacity2*(((2d*(l_lb2-0.5d))+l_lb3*(1d-2d*(l_lb2-0.5d)) )*255d)+l_opacity3*l_base2l));
                        else if (  l_lb2==0.5  )
                            l_dest[l_i+1] = (byte) l_base2l;

                        if (  l_bb2<0.5  )
                            l_dest[l_i] = (byte) ((l_opacity2*((  l_rb3*2d*l_bb2  )*255d)+l_opacity3*l_base2));
                        else if (  l_bb2>0.5  )
                            l_dest[l_i] = (byte) ((l_opacity2*(((2d*(l_bb2-0.5d))+l_rb3*(  1d-2d*(l_bb2-0.5d)  ))*255d))+l_opacity3*l_base2);
                        else if (  l_bb2==0.5  )
                            l_dest[l_i] = (byte) l_base2;

                    }
                }
            }
            break;

            // Plain source copy at uniform opacity.
            case 50 :  //       identityblending
            {
                long l_time=System.currentTimeMillis();
                int l_i=0;
                int l_base2l=0; int l_base2r=0; int l_base2=0;
                int l_src2l=0; int l_src2r=0; int l_src2=0;
                double l_opacity3=1.0-l_opacity2;

                if (l_opacity2 == 1.0f)
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];

                        // Opaque: the three source bytes are copied as they are.
                        l_dest[l_i] = (byte) (l_src[l_i+l_start]&0xff);
                        l_dest[l_i+1] = (byte) (l_src[l_i+1+l_start]&0xff);
                        l_dest[l_i+2] = (byte) (l_src[l_i+2+l_start]&0xff);
                    }

                }

                else
                {

                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_base2r=(l_base[l_i+2]&0xff);   l_base2l=(l_base[l_i+1]&0xff);  l_base2=(l_base[l_i]&0xff);
                        l_src2r=(l_src[l_i+2+l_start]&0xff); l_src2l=(l_src[l_i+1+l_start]&0xff);   l_src2=(l_src[l_i+l_start]&0xff);

                        // Example opacity 40, source 200, base 100: 80 + 60 = 140.
                        l_dest[l_i] = (byte) (l_opacity2*l_src2   + l_opacity3*l_base2);
                        l_dest[l_i+1] = (byte) (l_opacity2*l_src2l + l_opacity3*l_base2l);
                        l_dest[l_i+2] = (byte) (l_opacity2*l_src2r + l_opacity3*l_base2r);

                    }
                }
            }
            break;


            //     75.0  multiply
            case 75 :  {
                // Multiply at uniform opacity.
                long l_time=System.currentTimeMillis();
                int l_i=0;
                int l_b2=0; int l_b2l=0; int l_b2r=0;
                double l_opacity3=0d;

                if (l_opacity2 == 1.0f)
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];

                        l_b2=(l_base[l_i]&0xff);  l_b2l=(l_base[l_i+1]&0xff);  l_b2r=(l_base[l_i+2]&0xff);
                        // Example source 128, base 200: 0.502*0.784*255 = 100.4, stored as 100.
                        l_dest[l_i]   = (byte)((  (l_src[l_i+l_start]&0xff)/255d  )*(  l_b2/255d  )*255d  );
                        l_dest[l_i+1] = (byte)((  (l_src[l_i+1+l_start]&0xff)/255d )*(  l_b2l/255d)*255d);
                        l_dest[l_i+2] = (byte)((  (l_src[l_i+2+l_start]&0xff)/255d )*(  l_b2r/255d  )*255d  );
                    }

                }
                else
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_opacity3=1f-l_opacity2;

                        l_b2=(l_base[l_i]&0xff);  l_b2l=(l_base[l_i+1]&0xff);  l_b2r=(l_base[l_i+2]&0xff);
                        // Opacity 50 in the example gives 0.5*100.4 + 0.5*200 = 150.2, stored as
                        // 150.
                        l_dest[l_i] = (byte) (l_opacity2*((  (l_src[l_i+l_start]&0xff)/255d)*(l_b2/255d)*255d) + l_opacity3*l_b2);
                        l_dest[l_i+1] = (byte) (l_opacity2*((  (l_src[l_i+1+l_start]&0xff)/255d)*(l_b2l/255d)*255d) + l_opacity3*l_b2l);
                        l_dest[l_i+2] = (byte) (l_opacity2*((  (l_src[l_i+2+l_start]&0xff)/255d)*(l_b2r/255d)*255d) + l_opacity3*l_b2r);

                    }
                }

            }

            break;


            // Screen at uniform opacity.
            case 100 : //        screen
            {

                long l_time=System.currentTimeMillis();
                int l_i=0;
                double l_bb3=0d; double l_lb3=0d; double l_rb3=0d;

                if (l_opacity2 == 1.0f)
                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        l_bb3=(l_src[l_i+l_start]&0xff)/255d; l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;
                        // Example source 100, base 100: 0.631*255 = 160.8, stored as 160.
                        l_dest[l_i]   = (byte )((  l_bb3+(  (l_base[l_i]&0xff)/255d  )*(1d-l_bb3)  )*255d);
                        l_dest[l_i+1] = (byte )((  l_lb3+(  (l_base[l_i+1]&0xff)/255d  )*(1d-l_lb3)  )*255d);
                        l_dest[l_i+2] = (byte )((  l_rb3+(  (l_base[l_i+2]&0xff)/255d  )*(1d-l_rb3)  )*255d);

                    }

                }

                else

                {
                    for (int l_x=0; l_x<l_count;l_x++)
                    {
                        l_i=l_indexX[l_x];
                        double l_opacity3=1.0-l_opacity2;

                        int l_base2l=(l_base[l_i+1]&0xff); int l_base2=(l_base[l_i]&0xff);
                        l_bb3=(l_src[l_i+l_start]&0xff)/255d; l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;
                        // The screen value is truncated to an int before the opacity mix, so
                        // opacity 50 in the example gives 0.5*160 + 0.5*100 = 130.
                        l_dest[l_i]   = (byte )(l_opacity2 * ((int)((  l_bb3+(  l_base2/255d  )*(1d-l_bb3 )  )*255d)  )+l_opacity3*l_base2);
                        l_dest[l_i+1] = (byte )(l_opacity2 * ((int)((  l_lb3+(  l_base2l/255d  )*(1d-l_lb3 )  )*255d)  )+l_opacity3*l_base2l);
                        l_dest[l_i+2] = (byte )(l_opacity2 * ((int)((  l_rb3+(  (l_base[l_i+2]&0xff)/255d  )*(1d-l_rb3 )  )*255d)  )+l_opacity3*(l_base[l_i+2]&0xff));
                    }
                }
            }
            break;

            // Range tests for hardness values no case matched; values below -1 or above 100 fail
            // them all and write nothing.
            default :


                if (l_hardness<100 && l_hardness>75)           //     multiply and screen
                {
                    int l_i=0; int l_b2l=0; int l_b2h=0; int l_b2=0;
                    // Screen share for 76..99: hardness 90 gives 0.6 screen and 0.4 multiply.
                    double l_bi3=(l_hardness-75)/25d;
                    double l_normal2=1d-l_bi3;

                    double l_bb3=0d;
                    double l_bl3=0d;
                    double l_br3=0d;

                    if (l_opacity2 == 1.0f)
                    {
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_b2=(l_base[l_i]&0xff);
                            l_b2l=(l_base[l_i+1]&0xff);
                            l_b2h=(l_base[l_i+2]&0xff);
                            l_bb3=(l_src[l_i+l_start]&0xff)/255d;
                            l_bl3=(l_src[l_i+1+l_start]&0xff)/255d;
                            l_br3=(l_src[l_i+2+l_start]&0xff)/255d;
                            // Example hardness 90, source 100, base 100: 0.6*160.8 + 0.4*39.2 =
                            // 112.2, stored as 112.
                            l_dest[l_i]   = (byte) (l_bi3*((l_bb3+(l_b2/255d)*(1d-l_bb3))*255d)+l_normal2*(l_bb3*(l_b2/255d)*255d));
                            l_dest[l_i+1] = (byte) (l_bi3*((l_bl3+(l_b2l/255d)*(1d-l_bl3))*255d)+l_normal2*(l_bl3*(l_b2l/255d)*255d));
                            l_dest[l_i+2] = (byte) (l_bi3*((l_br3+(l_b2h/255d)*(1d-l_br3))*255d)+l_normal2*(l_br3*(l_b2h/255d)*255d));

                        }
                    }

                    else

                    {
                        // Partial opacity: screen and multiply are each mixed with the base by
                        // opacity, then weighted by hardness.
                        double l_normal=1.0-l_opacity2;
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_b2=(l_base[l_i]&0xff);
                            l_b2l=(l_base[l_i+1]&0xff);
                            l_b2h=(l_base[l_i+2]&0xff);
                            l_bb3=(l_src[l_i+l_start]&0xff)/255d;
                            l_bl3=(l_src[l_i+1+l_start]&0xff)/255d;
                            l_br3=(l_src[l_i+2+l_start]&0xff)/255d;

                            l_dest[l_i]   = (byte) (l_bi3*(l_opacity2*((l_bb3+(l_b2/255d)*(1d-l_bb3))*255d)+l_normal*l_b2)+l_normal2*(l_opacity2*(l_bb3*(l_b2/255d)*255d)+l_normal*l_b2));
                            l_dest[l_i+1] = (byte) (l_bi3*(l_opacity2*((l_bl3+(l_b2l/255d)*(1d-l_bl3))*255d)+l_normal*l_b2l)+l_normal2*(l_opacity2*(l_bl3*(l_b2l/255d)*255d)+l_normal*l_b2l));
                            l_dest[l_i+2] = (byte) (l_bi3*(l_opacity2*((l_br3+(l_b2h/255d)*(1d-l_br3))*255d)+l_normal*l_b2h)+l_normal2*(l_opacity2*(l_br3*(l_b2h/255d)*255d)+l_normal*l_b2h));


                        }
                    }

                }

                else if (l_hardness<=75 && l_hardness>50)           //      identmult
                {
                    int l_i=0;
                    int l_base2l=0; int l_base2r=0; int l_base2=0;
                    // Multiply share for 51..74: hardness 60 gives 0.4 multiply and 0.6 source
                    // copy.
                    double l_bb3=0d; double l_lb3=0d; double l_rb3=0d; double l_bi3=(l_hardness-50d)/25d;
                    double l_normal2=1d-l_bi3;
                    if (l_opacity2 == 1.0f)
                    {
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                            l_bb3=(l_src[l_i+l_start]&0xff)/255d; l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;

                            // Example hardness 60, source 128, base 200: 0.4*100.39 + 0.6*128 =
                            // 116.96, stored as 116.
                            l_dest[l_i]   = (byte) (l_bi3*(l_bb3*(l_base2/255d)*255d)+l_normal2*l_bb3*255d);
                            l_dest[l_i+1] = (byte) (l_bi3*(l_lb3*(l_base2l/255d)*255d)+l_normal2*l_lb3*255d);
                            l_dest[l_i+2] = (byte) (l_bi3*(l_rb3*(l_base2r/255d)*255d)+l_normal2*l_rb3*255d);
                        }
                    }

                    else

                    {
                        double l_normal=1.0-l_opacity2;
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                            l_bb3=(l_src[l_i+l_start]&0xff)/255d; l_lb3=(l_src[l_i+1+l_start]&0xff)/255d; l_rb3=(l_src[l_i+2+l_start]&0xff)/255d;

                            // Partial opacity applies the same two-stage mix as the other blended
                            // ranges.
                            l_dest[l_i]   = (byte) (l_bi3*(l_opacity2*(l_bb3*(l_base2/255d)*255d)+l_normal*l_base2)+l_normal2*(l_opacity2*l_bb3*255d+l_normal*l_base2));
                            l_dest[l_i+1] = (byte) (l_bi3*(l_opacity2*(l_lb3*(l_base2l/255d)*255d)+l_normal*l_base2l)+l_normal2*(l_opacity2*l_lb3*255d+l_normal*l_base2l));
                            l_dest[l_i+2] = (byte) (l_bi3*(l_opacity2*(l_rb3*(l_base2r/255d)*255d)+l_normal*l_base2r)+l_normal2*(l_opacity2*l_rb3*255d+l_normal*l_base2r));
                        }
                    }
                }

                else if (l_hardness<=50 && l_hardness>25)    //       identblend and hardlight
                {
                    int l_i=0;
                    int l_base2l=0; int l_base2r=0; int l_base2=0;
                    int l_src2l=0; int l_src2r=0; int l_src2=0;
                    double l_bb2=0d; double l_lb2=0d; double l_rb2=0d;
                    double l_bb3=0d; double l_lb3=0d; double l_rb3=0d;
                    // Source-copy share for 26..49: hardness 40 gives 0.6 source and 0.4
                    // hardlight.
                    double l_bi3=(l_hardness-25)/25d;
                    double l_normal2=1d-l_bi3;
                    if (l_opacity2 == 1.0f)
                    {
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];
                            l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                            l_src2=(l_src[l_i+l_start]&0xff); l_src2l=(l_src[l_i+1+l_start]&0xff); l_src2r=(l_src[l_i+2+l_start]&0xff);
                            l_rb2=l_src2r/255d; l_rb3=l_base2r/255d; l_lb2=l_src2l/255d; l_lb3=l_base2l/255d; l_bb2=l_src2/255d; l_bb3=l_base2/255d;

                            // The source byte enters unscaled because the hardlight term is
                            // already on the 0..255 scale. Hardness 40, base 200 and source 64
                            // give 0.6*64 + 0.4*100.4 = 78.6, stored as 78.
                            if (  l_rb2<0.5  )
                                l_dest[l_i+2] = (byte) (l_bi3*l_src2r+l_normal2*(l_rb3*2d*l_rb2*255d));
                            else if (  l_rb2>0.5  )
                                l_dest[l_i+2] = (byte) (l_bi3*l_src2r+l_normal2*((2d*(l_rb2-0.5d)+l_rb3*(1d-2d*(l_rb2-0.5d)))*255d));
                            else if (  l_rb2==0.5  )
                                l_dest[l_i+2] = (byte) (l_bi3*l_src2r+l_normal2*l_base2r);

                            if (  l_lb2<0.5  )
                                l_dest[l_i+1] = (byte) (l_bi3*l_src2l+l_normal2*(l_lb3*2d*l_lb2*255d));
                            else if (  l_lb2>0.5  )
                                l_dest[l_i+1] = (byte) (l_bi3*l_src2l+l_normal2*((2d*(l_lb2-0.5d)+l_lb3*(1d-2d*(l_lb2-0.5d)))*255d));
                            else if (  l_lb2==0.5  )
                                l_dest[l_i+1] = (byte) (l_bi3*l_src2l+l_normal2*l_base2l);

                            if (  l_bb2<0.5  )
                                l_dest[l_i] = (byte) (l_bi3*l_src2+l_normal2*(l_bb3*2d*l_bb2*255d));
                            else if (  l_bb2>0.5  )
                                l_dest[l_i] = (byte) (l_bi3*l_src2+l_normal2*((2d*(l_bb2-0.5d)+l_bb3*(1d-2d*(l_bb2-0.5d)))*255d));
                            else if (  l_bb2==0.5  )
                                l_dest[l_i] = (byte) (l_bi3*l_src2+l_normal2*l_base2);


                        }
                    }

                    else

                    {
                        // Partial opacity: source copy and hardlight are each mixed with the base
                        // by opacity, then weighted by hardness.
                        double l_opacity3=1.0-l_opacity2;
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                            l_src2=(l_src[l_i+l_start]&0xff); l_src2l=(l_src[l_i+1+l_start]&0xff); l_src2r=(l_src[l_i+2+l_start]&0xff);
                            l_rb2=l_src2r/255d; l_lb2=l_src2l/255d; l_bb2=l_src2/255d;
                            l_rb3=l_base2r/255d;

                            if (  l_rb2<0.5  )
                                l_dest[l_i+2] = (byte) (l_bi3*(l_opacity2*l_src2r+l_opacity3*l_base2r)+l_normal2*(l_opacity2*(l_rb3*2d*l_rb2*255d)+l_opacity3*l_base2r));
                            else if (  l_rb2>0.5  )
                                l_dest[l_i+2] = (byte) (l_bi3*(l_opacity2*l_src2r+l_opacity3*l_base2r)+l_normal2*(l_opacity2*((2d*(l_rb2-0.5d)+l_rb3*(1d-2d*(l_rb2-0.5d)))*255d)+l_opacity3*l_base2r));
                            else if (  l_rb2==0.5  )
                                l_dest[l_i+2] = (byte) (l_bi3*(l_opacity2*l_src2r+l_opacity3*l_base2r)+l_normal2*l_base2r);

                            l_lb3=l_base2l/255d;
                            if (  l_lb2<0.5  )
                                l_dest[l_i+1] = (byte) (l_bi3*(l_opacity2*l_src2l+l_opacity3*l_base2l)+l_normal2*(l_opacity2*(l_lb3*2d*l_lb2*255d)+l_opacity3*l_base2l));
                            else if (  l_lb2>0.5  )
                                l_dest[l_i+1] = (byte) (l_bi3*(l_opacity2*l_src2l+l_opacity3*l_base2l)+l_normal2*(l_opacity2*((2d*(l_lb2-0.5d)+l_lb3*(1d-2d*(l_lb2-0.5d)))*255d)+l_opacity3*l_base2l));
                            else if (  l_lb2==0.5  )
                                l_dest[l_i+1] = (byte) (l_bi3*(l_opacity2*l_src2l+l_opacity3*l_base2l)+l_normal2*l_base2l);

                            l_bb3=l_base2/255d;
                            if (  l_bb2<0.5  )
                                l_dest[l_i] = (byte) (l_bi3*(l_opacity2*l_src2+l_opacity3*l_base2)+l_normal2*(l_opacity2*(l_bb3*2d*l_bb2*255d)+l_opacity3*l_base2));
                            else if (  l_bb2>0.5  )
                                l_dest[l_i] = (byte) (l_bi3*(l_opacity2*l_src2+l_opacity3*l_base2)+l_normal2*(l_opacity2*((2d*(l_bb2-0.5d)+l_bb3*(1d-2d*(l_bb2-0.5d)))*255d)+l_opacity3*l_base2));
                            else if (  l_bb2==0.5  )
                                l_dest[l_i] = (byte) (l_bi3*(l_opacity2*l_src2+l_opacity3*l_base2)+l_normal2*l_base2);

                        }
                    }

                }

                else if (l_hardness<=25 && l_hardness>0)    //       softhardlight
                {
                    int l_i=0;
                    // Hardlight share for 1..24; the remainder weights the softlight table, so
                    // InitTables must have run.
                    double l_bi3=l_hardness/25d;
                    double l_normal2=1d-l_bi3;
                    int l_base2r=0; int l_base2l=0; int l_base2=0;
                    double l_rb4=0d; double l_lb4=0d; double l_bb4=0d;
                    if (l_opacity2 == 1.0f)
                    {
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                            l_rb4=(l_src[l_i+2+l_start]&0xff)/255d; l_lb4=(l_src[l_i+1+l_start]&0xff)/255d; l_bb4=(l_src[l_i+l_start]&0xff)/255d;

                            // The mix stays in 0..1 and is scaled at the end. Hardness 10, base
                            // 200 and source 64 give 0.4*0.394 + 0.6*0.683 = 0.568, stored as 144.
                            if (  l_rb4<0.5  )
                                l_dest[l_i+2] = (byte) ((l_bi3*((l_base2r/255d)*2d*l_rb4)+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);
                            else if (  l_rb4>0.5  )
                                l_dest[l_i+2] = (byte) ((l_bi3*(2d*(l_rb4-0.5d)+(l_base2r/255d)*(1d-2d*(l_rb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);
                            else if ( l_rb4==0.5)
                                l_dest[l_i+2] = (byte) ((l_bi3*l_base2r+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);

                            if (  l_lb4<0.5  )
                                l_dest[l_i+1] = (byte) ((l_bi3*((l_base2l/255d)*2d*l_lb4)+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);
                            else if (  l_lb4>0.5  )
                                l_dest[l_i+1] = (byte) ((l_bi3*(2d*(l_lb4-0.5d)+(l_base2l/255d)*(1d-2d*(l_lb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);
                            else if (  l_lb4==0.5  )
                                l_dest[l_i+1] = (byte) ((l_bi3*l_base2l+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);

                            if (  l_bb4<0.5  )
                                l_dest[l_i] = (byte) ((l_bi3*((l_base2/255d)*2d*l_bb4)+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);
                            else if (  l_bb4>0.5  )
                                l_dest[l_i] = (byte) ((l_bi3*(2d*(l_bb4-0.5d)+(l_base2/255d)*(1d-2d*(l_bb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);
                            else if (  l_bb4==0.5  )
                                l_dest[l_i] = (byte) ((l_bi3*l_base2+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])*255d);

                        }

                    }
                    else
                    {
                        // Partial opacity: opacity times the soft/hard mix plus the remainder
                        // times base/255, all scaled by 255.
                        double l_opacity3=1.0-l_opacity2;
                        for (int l_x=0; l_x<l_count;l_x++)
                        {
                            l_i=l_indexX[l_x];

                            l_base2=(l_base[l_i]&0xff); l_base2l=(l_base[l_i+1]&0xff); l_base2r=(l_base[l_i+2]&0xff);
                            l_rb4=(l_src[l_i+2+l_start]&0xff)/255d; l_lb4=(l_src[l_i+1+l_start]&0xff)/255d; l_bb4=(l_src[l_i+l_start]&0xff)/255d;

                            if (  l_rb4<0.5  )
                                l_dest[l_i+2] = (byte) ((l_opacity2*(l_bi3*((l_base2r/255d)*2d*l_rb4)+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2r/255d))*255d);
                            else if (  l_rb4>0.5  )
                                l_dest[l_i+2] = (byte) ((l_opacity2*(l_bi3*(2d*(l_rb4-0.5d)+(l_base2r/255d)*(1d-2d*(l_rb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2r/255d))*255d);
                            else if ( l_rb4==0.5)
                                l_dest[l_i+2] = (byte) ((l_opacity2*(l_bi3*(l_base2r/255d)+l_normal2*SoftlightLookup[  ( l_base[l_i+2]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+2+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2r/255d))*255d);

                            if (  l_lb4<0.5  )
                                l_dest[l_i+1] = (byte) ((l_opacity2*(l_bi3*((l_base2l/255d)*2d*l_lb4)+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2l/255d))*255d);
                            else if (  l_lb4>0.5  )
                                l_dest[l_i+1] = (byte) ((l_opacity2*(l_bi3*(2d*(l_lb4-0.5d)+(l_base2l/255d)*(1d-2d*(l_lb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2l/255d))*255d);
                            else if (  l_lb4==0.5  )
                                l_dest[l_i+1] = (byte) ((l_opacity2*(l_bi3*(l_base2l/255d)+l_normal2*SoftlightLookup[  ( l_base[l_i+1]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+1+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2l/255d))*255d);

                            if (  l_bb4<0.5  )
                                l_dest[l_i] = (byte) ((l_opacity2*(l_bi3*((l_base2/255d)*2d*l_bb4)+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2/255d))*255d);
                            else if (  l_bb4>0.5  )
                                l_dest[l_i] = (byte) ((l_opacity2*(l_bi3*(2d*(l_bb4-0.5d)+(l_base2/255d)*(1d-2d*(l_bb4-0.5d)))+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2/255d))*255d);
                            else if (  l_bb4==0.5  )
                                l_dest[l_i] = (byte) ((l_opacity2*(l_bi3*(l_base2/255d)+l_normal2*SoftlightLookup[  ( l_base[l_i]&0xff)*SoftlightLookupSize/255   ][ (l_src[l_i+l_start]&0xff)*SoftlightLookupSize/255 ])+l_opacity3*(l_base2/255d))*255d);

                        }
                    }

                }
                // Hardness outside -1..100 reaches here having written nothing.
                break;
        }
    }



}
