/*
 * Blends one colour into 24-bit pixel buffers whose bytes run blue, green, red. A position value
 * picks the mode: -1, 0, 25, 50, 75 and 100 select single modes, and values between two of those
 * mix the two neighbouring modes. An alpha percentage then mixes the result back with the source.
 * Per-pixel work goes through a SinglePixelColourBlendOp chosen by setSinglePixelColourBlendOp and
 * run by ApplySinglePixel, while the static applyAll, applyAllBlurred and applyGreyAll loop over
 * an index list or a whole buffer themselves. InitTables must run before any path reads
 * SoftlightLookup, and the -1 and grey paths read lookup tables held in UpdateSource.
 */
import java.awt.Color;
import java.io.File;

/**
 * Colour blend modes (softlight, hardlight, identity, multiply, screen and the mixes
 * between neighbouring modes) together with their lookup data.
 */
public class blendColour {

    /**
     * Coarse exponents for the in-place applyAll softlight paths. A blend channel becomes an index
     * 0..20 by rounding (1 - channel/255) * 20, so channel 255 picks .46, channel 128 picks 1.15
     * and channel 0 picks 2.02. The chosen value is then mapped onto a column of pow04_21i, so the
     * 21 entries and the 19 table columns have to stay in step.
     */
    private static double[] pow1_5 = {
        .46, .52, .59, .65, .72,
        .78, .85, .93, 1.00, 1.08,
        1.15, 1.23, 1.31, 1.40, 1.48,
        1.57, 1.66, 1.75, 1.84, 1.93,
        2.02
    };

    // precomputed softlight curve: row is the source level (0-20), column the exponent step (0-18)
    private static short[][] pow04_21i = {
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {76, 58, 45, 33, 25, 20, 15, 12, 7, 7, 5, 5, 2, 2, 2, 2, 0, 0, 0},
        {102, 81, 66, 53, 43, 35, 28, 22, 20, 15, 12, 10, 7, 7, 5, 5, 2, 2, 2},
        {119, 99, 84, 71, 61, 51, 43, 35, 30, 25, 20, 17, 15, 12, 10, 10, 7, 7, 5},
        {135, 114, 99, 86, 73, 63, 56, 48, 40, 35, 30, 28, 22, 20, 17, 15, 12, 10, 10},
        {145, 130, 114, 102, 89, 79, 68, 61, 53, 48, 40, 38, 33, 28, 25, 22, 20, 17, 15},
        {158, 140, 127, 114, 102, 91, 81, 73, 66, 58, 53, 48, 43, 38, 35, 30, 28, 25, 22},
        {168, 153, 137, 124, 114, 104, 94, 86, 79, 71, 66, 58, 53, 48, 45, 40, 35, 33, 30},
        {175, 163, 150, 137, 127, 117, 107, 99, 91, 84, 76, 71, 66, 61, 56, 51, 48, 43, 40},
        {186, 173, 160, 150, 140, 130, 119, 112, 104, 96, 89, 84, 79, 73, 68, 63, 58, 53, 51},
        {193, 181, 170, 160, 150, 140, 132, 124, 117, 109, 104, 96, 91, 86, 81, 76, 71, 66, 63},
        {201, 191, 181, 170, 160, 153, 145, 137, 130, 124, 117, 112, 104, 99, 94, 89, 84, 81, 76},
        {209, 198, 188, 181, 173, 165, 158, 150, 142, 137, 130, 124, 119, 114, 109, 104, 99, 94, 91},
        {214, 206, 198, 191, 183, 175, 170, 163, 158, 150, 145, 140, 135, 130, 124, 119, 114, 112, 107},
        {221, 214, 206, 201, 193, 188, 183, 175, 170, 165, 160, 155, 150, 145, 140, 137, 132, 127, 124},
        {226, 221, 216, 209, 204, 198, 193, 188, 183, 181, 175, 170, 165, 163, 158, 153, 150, 145, 142},
        {232, 229, 224, 219, 214, 211, 206, 201, 198, 193, 191, 186, 183, 178, 175, 173, 168, 165, 163},
        {239, 234, 232, 229, 224, 221, 219, 216, 211, 209, 206, 204, 201, 196, 193, 191, 188, 186, 183},
        {244, 242, 239, 237, 234, 232, 232, 229, 226, 224, 221, 219, 219, 216, 214, 211, 209, 209, 206},
        {249, 249, 247, 247, 244, 244, 242, 242, 239, 239, 239, 237, 237, 234, 234, 232, 232, 232, 229},
        {255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255}
    };

    /**
     * Softlight results as fractions 0..1, indexed [source level][blend level]. InitTables
     * allocates it (SoftlightLookupSize + 1) square, so it is null until that call, and every
     * softlight path that indexes it would throw before then. It is static, so all instances and
     * all the static apply methods share the one table.
     */
    private static float SoftlightLookup[][];
    /**
     * Highest table index. Lookups scale a byte v as v * SoftlightLookupSize / 255 in integer
     * arithmetic, which at 255 is v itself, so bytes 0..255 land on rows and columns 0..255. With
     * another size, say 127, byte 200 would map to 25400 / 255 = 99.
     */
    private static int SoftlightLookupSize = 255;

    /**
     * Softlight mode: each output channel is read straight from SoftlightLookup, with the source
     * byte as row and the matching blend-colour channel as column, then scaled back to 0..255.
     */
    private class SinglePixelColourSoftlight implements SinglePixelColourBlendOp
    {
        /**
         * s is read and d written at the same pixel, where index holds blue, index + 1 green and
         * index + 2 red; a is the opacity in percent, and softlight has no mix weight of its own.
         */
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            // Opacity 100 gives exactly 1.0f and takes the fast path with no source term; any
            // other value blends the softlight result with the source in proportion op to 1 - op.
            float op = (a)/100;
            if(op == 1)
            {
                // With source 128 and blend blue 255 the table holds about 0.726, so d gets 185;
                // with blend 0 it holds about 0.248 and d gets 63. The byte cast truncates rather
                // than rounds, and 255.0 is stored as 0xff, which reads back as 255 through &
                // 0xff.
                d[index] = (byte)(SoftlightLookup[(s[index]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] * 255);
                d[index + 1] = (byte)(SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] * 255);
                d[index + 2] = (byte)(SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] * 255);
            }
            else
            {
                // iop is the weight left for the untouched source; both terms stay fractions until
                // the final * 255.
                double iop = 1 - op;
                double SbD = (s[index]&0xff);
                double SgD = (s[index + 1]&0xff);
                double SrD = (s[index + 2]&0xff);

                // Example at a = 50, source 128, blend blue 255: 0.5 * 0.726 + 0.5 * 0.502 =
                // 0.614, times 255 gives 156 after truncation.
                d[index] = (byte)((op * SoftlightLookup[(s[index]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] + iop * (SbD/255)) * 255);
                d[index + 1] = (byte)(( op * SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] + iop * (SgD/255)) * 255);
                d[index + 2] = (byte)(( op * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] + iop * (SrD/255)) * 255);
            }
        }
    }

    /**
     * Mix of softlight and hardlight per channel. Moving b from 0 to 25 shifts the weight Hp = b /
     * 25 from softlight toward hardlight, and a then mixes that result with the source, as in the
     * other modes.
     */
    private class SinglePixelColourSoftHardlight implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            double Rn,Gn,Bn;
            float op = (float)(a / 100.0);
            // Hp weights hardlight and Lp = 1 - Hp weights softlight, so b = 10 gives Hp 0.4 and
            // Lp 0.6. The weights stay within 0..1 only while b stays within 0..25.
            double Hp = b / 25.0;
            double Lp = 1 - Hp;

            double SrD = 0;
            double SgD =0;
            double SbD = 0;

            // At a = 100 the weighted mode result is written directly; otherwise the same
            // expression is scaled by op, and the source scaled by iop is added.
            if(op == 1)
            {
                SbD = s[index] & 0xff;
                SgD = s[index + 1] & 0xff;
                SrD = s[index + 2] & 0xff;
                int Bs = c.getBlue()&0xff;
                int Gs = c.getGreen()&0xff;
                int Rs = c.getRed()&0xff;
                // The normalised blend channel picks the hardlight branch. Below .5 the source is
                // multiplied by 2n; above .5 the source is screened with 2(n - .5). Both formulas
                // give the source itself at n = .5, so the three branches meet there.
                Rn = (double)Rs/255;
                Gn = (double)Gs/255;
                Bn = (double)Bs/255;
               // hardlight weighted by Hp, softlight by Lp
                if(Rn<.5)
                {
                    // Blend red below half: the hardlight part is the source fraction times 2 *
                    // Rn, so blend 64 roughly halves a source fraction before the Lp and Hp
                    // weighting.
                    d[index + 2] = (byte)((Lp * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] +
                     Hp * ((SrD/255) * (2*Rn))) * 255);
                }
                else if(Rn>.5)
                {
                    // Example with b = 10, source red 128 and blend red 255: softlight 0.726
                    // weighted 0.6, plus hardlight 2 * (1 - .5) + src * (1 - 1) = 1 weighted 0.4,
                    // gives 0.836, stored as 213.
                    d[index + 2] = (byte)((Lp * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] +
					Hp * ( 2 * (Rn - .5) + (SrD/255) * ( 1 - 2 * (Rn - .5) ))) * 255);
                }
                else if(Rn==.5)
                {
                    // At exactly .5 hardlight reduces to the source fraction, so only that and the
                    // softlight table value are weighted.
                    d[index + 2] = (byte)(( Lp * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] +
                    Hp * (SrD/255)) * 255);
                }
                // Green and then blue follow the same three branches. Each reads only its own
                // channel of c and s, so the order of the channel blocks does not affect the
                // result.
                if(Gn<.5)
                {
                    d[index+1] = (byte)((Lp * SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] +
                    Hp * ((SgD/255) * (2*Gn))) * 255);
                }
                else if(Gn>.5)
                {
                    d[index + 1] = (byte)((Lp * SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] +
				    Hp * ( 2 * (Gn - .5) + (SgD/255) * ( 1 - 2 * (Gn - .5) ))) * 255);
                }
                else if(Gn==.5)
                {
                    d[index + 1] = (byte)(( Lp * SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] +
				    Hp * (SgD/255)) * 255);
                }
                if(Bn<.5)
                {
                    d[index] = (byte)((Lp * SoftlightLookup[(s[index]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] +
                    Hp * ((SbD/255) * (2*Bn))) * 255);
                }
                else if(Bn>.5)
                {
                    d[index] = (byte)((Lp * SoftlightLookup[(s[index]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] +
 				    Hp * ( 2 * (Bn - .5) + (SbD/255) * ( 1 - 2 * (Bn - .5) ))) * 255);
                }
                else if(Bn==.5)
                {
                    d[index] = (byte)(( Lp * SoftlightLookup[(s[index]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] +
				    Hp * (SbD/255)) * 255);
                }
            }
            else
            {
                // Same per-channel choice as above, wrapped in op times the mode result plus iop
                // times the source fraction. At a = 50, a mode result of 0.836 on a source of
                // 0.502 gives 0.669, stored as 170.
                double iop = 1 - op;
                SbD = s[index] & 0xff;
                SgD = s[index + 1] & 0xff;
                SrD = s[index + 2] & 0xff;
                int Bs = c.getBlue()&0xff;
                int Gs = c.getGreen()&0xff;
                int Rs = c.getRed()&0xff;
                Rn = (double)Rs/255;
                Gn = (double)Gs/255;
                Bn = (double)Bs/255;
               // hardlight weighted by Hp, softlight by Lp
                if(Rn<.5)
                {
                    d[index + 2] = (byte)((op * (Lp * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] +
                     Hp * ((SrD/255) * (2*Rn))) + iop * (SrD / 255)) * 255);
                }
                else if(Rn>.5)
                {
                    d[index+2] = (byte)((op * (Lp * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] +
					Hp * (2 * (Rn - .5) + (SrD/255) * ( 1 - 2 * (Rn - .5) ))) + iop * (SrD/255)) * 255);
                }
                else if(Rn==.5)
                {
                    d[index+2] = (byte)((op * (( Lp * SoftlightLookup[(s[index + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] +
                    Hp * (SrD/255))) + iop * (SrD/255)) * 255);
                }
                if(Gn<.5)
                {
                    d[index+1] = (byte)((op * (Lp * SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] +
					Hp * ((SgD/255) * (2*Gn))) + iop * (SgD / 255)) * 255);
                }
                else if(Gn>.5)
                {
                    d[index+1] = (byte)((op * (Lp * SoftlightLookup[(s[index + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen() &0xff)*SoftlightLookupSize/255] +
					Hp * ( 2 * (Gn - .5) + (SgD/255) * ( 1 - 2 * (Gn - .5) ))) + iop * (SgD/255)) * 255);
                }
                else if(Gn==.5)
                {
                    d[index+1] = (byte)((op * (( Lp * SoftlightLookup[(s[index + 1] &0xff)*SoftlightLookupSize/255][(c.getGreen() &0xff)*SoftlightLookupSize/255] +
					Hp * (SgD/255))) +iop * (SgD/255)) *255);
                }
                if(Bn<.5)
                {
                    d[index] = (byte)((op * (Lp * SoftlightLookup[(s[index]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] +
					Hp * ((SbD/255) * (2*Bn))) + iop * (SbD / 255)) * 255);
                }
                else if(Bn>.5)
                {
                    d[index] = (byte)((op * (Lp * SoftlightLookup[(s[index] &0xff)*SoftlightLookupSize/255][(c.getBlue() &0xff)*SoftlightLookupSize/255] +
					Hp *( 2 * (Bn - .5) + (SbD/255) * ( 1 - 2 * (Bn - .5) ))) + iop * (SbD / 255)) * 255);
                }
                else if(Bn==.5)
                {
                    d[index] = (byte)((op * (( Lp * SoftlightLookup[(s[index] &0xff)*SoftlightLookupSize/255][(c.getBlue() &0xff)*SoftlightLookupSize/255] +
					Hp * (SbD/255))) +iop * (SbD/255)) *255);
                }
            }
        }
    }

    /**
     * Hardlight mode: each output channel depends only on the same channel of the blend colour and
     * the source, with the blend value choosing between a darkening product and a lightening
     * screen.
     */
    private class SinglePixelColourHardlight implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            // Same opacity rule as the other ops: a = 100 gives exactly 1.0f and stores the
            // hardlight result, and any other a mixes it with the source byte.
            float op = a / 100;

            if(op == 1)
            {
                // Rn, Rn3 and Rn2 hold the green, blue and red blend channels as 0..1. x2* is 2n
                // for the darkening branch, and v2* = 2(n - .5) with t2* = 1 - v2* serve the
                // lightening branch; none of them depend on the pixel.
                double Rn = (double)c.getGreen()/255;
                double x2r = 2*Rn;
                double v2r =2*(Rn - .5);
                double t2r = 1 - v2r;
                double n2r = 0;
                double Rn3 = (double)c.getBlue()/255;
                double x2g = 2*Rn3;
                double v2g = 2*(Rn3 - .5);
                double t2g = 1 - v2g;
                double n2g = 0;
                double Rn2 = (double)c.getRed()/255;
                double x2b = 2*Rn2;
                double v2b = 2*(Rn2 - .5);
                double t2b = 1 - v2b;
                double n2b = 0;

                // flabellum holds each channel's result in 0..255 units before the truncating byte
                // cast.
                double flabellum = 0;
                int SrD = s[index + 2] & 0xff;
                int SgD = s[index + 1] & 0xff;
                int SbD = s[index] & 0xff;
                // Red output uses Rn2. At exactly .5 the source byte is copied, which is what both
                // formulas give there.
                if(Rn2<.5)
                {
                    // Blend red 64 (n about 0.251) with source red 200: 200/255 * 0.502 * 255
                    // gives 100.
                    flabellum = (SrD/255.0) * x2b * 255;
                    d[index + 2] = (byte)flabellum;
                }
                else if(Rn2>.5)
                {
                    // Blend red 192 (v2b 0.506, t2b 0.494) with source 100: (0.506 + 0.392 *
                    // 0.494) * 255 gives 178.
                    flabellum = (v2b + (SrD/255.0) * t2b) * 255;
                    d[index + 2] = (byte)flabellum;
                }
                else if(Rn2==.5) d[index + 2] = s[index + 2];
                // Green output is driven by Rn, taken from c.getGreen(), and written to index + 1
                // from the source byte at the same offset.
                if(Rn<.5)
                {
                    flabellum = (SgD/255.0) * x2r * 255;
                    d[index + 1] = (byte)flabellum;
                }
                else if(Rn>.5)
                {
                    flabellum = (v2r + (SgD /255.0) * t2r) * 255;
                    d[index + 1] = (byte)flabellum;
                }
                else if(Rn==.5) d[index + 1] = s[index + 1];
                // Blue output is driven by Rn3 and written to index, so each blend channel meets
                // the source byte of the same colour.
                if(Rn3<.5)
                {
                    flabellum = (SbD/255.0) * x2g * 255;
                    d[index ] = (byte)flabellum;
                }
                else if(Rn3>.5)
                {
                    flabellum = (v2g + (SbD /255.0) * t2g) * 255;
                    d[index] = (byte)flabellum;
                }
                else if(Rn3==.5) d[index] = s[index];
            }
            else
            {
                // The partial-opacity path rebuilds the same per-channel terms as the a = 100 path
                // before mixing.
                double Rn = (double)c.getGreen()/255;
                double x2r = 2*Rn;
                double v2r =2*(Rn - .5);
                double t2r = 1 - v2r;
                double n2r = 0;
                double Rn3 = (double)c.getBlue()/255;
                double x2g = 2*Rn3;
                double v2g = 2*(Rn3 - .5);
                double t2g = 1 - v2g;
                double n2g = 0;
                double Rn2 = (double)c.getRed()/255;
                double x2b = 2*Rn2;
                double v2b = 2*(Rn2 - .5);
                double t2b = 1 - v2b;
                double n2b = 0;

            double iop = 1 - op;
            double flabellum = 0;
            int SrD = s[index + 2] & 0xff;
            int SgD = s[index + 1] & 0xff;
            int SbD = s[index] & 0xff;
            if(Rn2<.5)
            {
                // Mixes in byte units rather than fractions: op times the hardlight result plus
                // iop times the source byte. At a = 50 with blend 64 and source 200 that is 0.5 *
                // 100.4 + 0.5 * 200 = 150.
                flabellum = op * ((SrD/255.0) * x2b * 255) + iop * SrD;
                d[index + 2] = (byte)flabellum;
            }
            else if(Rn2>.5)
            {
                // Same mix for the lightening branch. The .5 case copies the source, because the
                // hardlight result there equals the source and mixing would not change it.
                flabellum = op * ((v2b + (SrD/255.0) * t2b) * 255) + iop * SrD;
                d[index + 2] = (byte)flabellum;
            }
            else if(Rn2==.5) d[index + 2] = s[index + 2];
            if(Rn<.5)
            {
                flabellum = op * ((SgD/255.0) * x2r * 255) + iop * SgD;
                d[index + 1] = (byte)flabellum;
            }
            else if(Rn>.5)
            {
                flabellum = op * ((v2r + (SgD /255.0) * t2r) * 255) + iop * SgD;
                d[index + 1] = (byte)flabellum;
            }
            else if(Rn==.5) d[index + 1] = s[index + 1];
            if(Rn3<.5)
            {
                flabellum = op * ((SbD/255.0) * x2g * 255) + iop * SbD;
                d[index ] = (byte)flabellum;
            }
            else if(Rn3>.5)
            {
                flabellum = op * ((v2g + (SbD /255.0) * t2g) * 255) + iop * SbD;
                d[index] = (byte)flabellum;
            }
            else if(Rn3==.5) d[index] = s[index];
            }
        }
    }

    /**
     * Mix of hardlight and identity. Hp = (b - 25) / 25 weights the plain blend colour and Lp
     * weights hardlight, so moving b from 25 to 50 shifts from hardlight to identity.
     */
    private class SinglePixelColourHardIdentity implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
        float op = a/ 100;
        // b = 40 gives Hp 0.6 for identity and Lp 0.4 for hardlight; outside 25..50 the weights
        // leave 0..1.
        double Hp = (b - 25) / 25.0;
        double Lp = 1 - Hp;
		double flabellum = 0;
        double Rn3 = 0;
        double Rn2 = 0;
        double Rn = (double)c.getGreen()/255;
        double x2r = 2*Rn;
        double v2r =2*(Rn - .5);
        double t2r = 1 - v2r;
        double n2r = 0;
        Rn3 = (double)c.getBlue()/255;
        double x2g = 2*Rn3;
        double v2g = 2*(Rn3 - .5);
        double t2g = 1 - v2g;
        double n2g = 0;
        Rn2 = (double)c.getRed()/255;
        double v2b = 2*(Rn2 - .5);
        double t2b = 1 - v2b;
        double n2b = 0;

        // Each channel sums Hp times the blend channel in bytes with Lp times the hardlight
        // result, using the same three-way split on the blend channel as the hardlight op.
        if(op == 1)
        {
            if(Rn2<.5)
            {
                // Example with b = 40, blend red 64 and source 200: 0.6 * 64 = 38.4, plus 0.4 *
                // 100.4 = 40.2, gives 78.
                flabellum = Hp * Rn2 * 255 + Lp * ((s[index + 2] & 0xff) / 255.0 * (2 * Rn2) * 255);
                d[index + 2] = (byte)flabellum;
            }
            else if(Rn2>.5)
            {
                flabellum = Hp * Rn2 * 255 + Lp * ((v2b + (s[index + 2] & 0xff) / 255.0 * t2b) * 255);
                d[index + 2] = (byte)flabellum;
            }
            else if(Rn2==.5)
            {
                flabellum = Hp * Rn2 * 255 + Lp * (s[index + 2] & 0xff);
                d[index + 2] = (byte)flabellum;
            }
            if(Rn<.5)
            {
                flabellum = Hp * Rn * 255 + Lp * ((s[index+1] & 0xff)/ 255.0 * x2r * 255);
                d[index + 1] = (byte)flabellum;
            }
            else if(Rn>.5)
            {
                flabellum = Hp * Rn * 255 + Lp * ((v2r + (s[index + 1] & 0xff)/ 255.0 * t2r) * 255);
                d[index + 1] = (byte)flabellum;
            }
            else if(Rn==.5)
            {
                flabellum = Hp * Rn * 255 + Lp * ((s[index + 1] & 0xff)/ 255.0);
                d[index + 1] = (byte)flabellum;
            }
            if(Rn3<.5)
            {
                flabellum = Hp * Rn3 * 255 + Lp * ((s[index] & 0xff)/ 255.0 * x2g * 255);
                d[index] = (byte)flabellum;
            }
            else if(Rn3>.5)
            {
                flabellum = Hp * Rn3 * 255 + Lp * ((v2g + (s[index] & 0xff)/ 255.0 * t2g) * 255);
                d[index] = (byte)flabellum;
            }
            else if(Rn3==.5)
            {
                flabellum = Hp * Rn3 * 255 + Lp * (s[index] & 0xff);
                d[index] = (byte)flabellum;
            }
        }
        else
        {
            // Partial opacity applies op and iop inside each of the two weighted terms, so each
            // term is a full opacity mix with the source before Hp and Lp combine them.
            double iop = 1 - op;

            int SrD = s[index + 2] & 0xff;
            int SgD = s[index + 1] & 0xff;
            int SbD = s[index] & 0xff;
            if(Rn2<.5)
            {
                // b = 40, a = 50, blend red 64, source 200: the identity term 0.5 * 64 + 0.5 * 200
                // = 132 and the hardlight term 0.5 * 100.4 + 0.5 * 200 = 150.2, weighted 0.6 and
                // 0.4, give 139.
                flabellum = (Hp * (op * Rn2 * 255 + iop * SrD) + Lp * (op * ((SrD/255.0) * (2 * Rn2) * 255) + iop * SrD)) ;
                d[index + 2] = (byte)flabellum;
            }
            else if(Rn2>.5)
            {
                flabellum = (Hp * (op * Rn2 * 255 + iop * SrD) + Lp * (op * ((v2b + (SrD/255.0) * t2b) * 255) + iop * SrD)) ;
                d[index + 2] = (byte)flabellum;
            }
            else if(Rn2==.5)
            {
                // At exactly .5 the hardlight part is the unchanged source, so Lp multiplies the
                // source byte directly.
                flabellum = (Hp * (op * Rn2 * 255 + iop * SrD) + Lp * SrD) ;
                d[index + 2] = (byte)flabellum;
            }
            if(Rn<.5)
            {
                flabellum = (Hp * (op * Rn * 255 + iop * SgD) + Lp * (op * ((SgD/255.0) * x2r * 255) + iop * SgD)) ;
                d[index + 1] = (byte)flabellum;
            }
            else if(Rn>.5)
            {
                flabellum = (Hp * (op * Rn * 255 + iop * SgD) + Lp * (op * ((v2r + (SgD/255.0) * t2r) * 255) + iop * SgD)) ;
                d[index + 1] = (byte)flabellum;
            }
            else if(Rn==.5)
            {
                flabellum = (Hp * (op * Rn * 255 + iop * SgD) + Lp * SgD) ;
                d[index + 1] = (byte)flabellum;
            }
            if(Rn3<.5)
            {
                flabellum = (Hp * (op * Rn3 * 255 + iop * SbD) + Lp *( op * ((SbD/255.0) * x2g * 255) + iop * SbD));
                d[index ] = (byte)flabellum;
            }
            else if(Rn3>.5)
            {
                flabellum = (Hp * (op * Rn3 * 255 + iop * SbD) + Lp * (op * ((v2g + (SbD/255.0) * t2g) * 255) + iop * SbD));
                d[index] = (byte)flabellum;
            }
            else if(Rn3==.5)
            {
                flabellum =( Hp * (op * Rn3 * 255 + iop * SbD) + Lp *  SbD );
                d[index] = (byte)flabellum;
            }
        }
        }
    }

    /**
     * Identity mode: the blend colour replaces the source, mixed with it by opacity.
     */
    private class SinglePixelColourIdentity implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            float op = a / 100;
            if(op == 1)
            {
                // a = 100 writes the blend colour's channels as they are; each 0..255 value keeps
                // its low eight bits in the byte.
                d[index] = (byte)(c.getBlue());
                d[index + 1] = (byte)(c.getGreen());
                d[index + 2] = (byte)(c.getRed());
            }
            else
            {
            double iop = 1 - op;
            int SbD = s[index] & 0xff;
            int SgD = s[index + 1] & 0xff;
            int SrD = s[index + 2] & 0xff;
            // a = 25 with blend blue 200 and source 40 gives 0.25 * 200 + 0.75 * 40 = 80.
            d[index] = (byte)(op * c.getBlue() + iop * SbD);
            d[index + 1] = (byte)(op * c.getGreen() + iop * SgD);
            d[index + 2] = (byte)(op * c.getRed() + iop * SrD);
            }
        }
    }

    /**
     * Keeps the source pixel's RGB2Bri entry, takes the blend colour's RGB2Hue and RGB2Sat
     * entries, and rebuilds the pixel through UpdateSource's HSB2Red, HSB2Green and HSB2Blue
     * tables. A blend colour whose RGB2Bri entry is 15 or lower, or 235 or higher, leaves the
     * pixel as the source.
     */
    private class SinglePixelColourReplaceHS implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            float op = a / 100;
            if(op == 1)
            {
                // Packs the top six bits of each channel into one index: red lowest, then green
                // times 64, then blue times 4096, giving 0..262143. Red 200, green 100 and blue 50
                // give 50 + 25 * 64 + 12 * 4096 = 50802.
                int tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
                int dumderhead = UpdateSource.RGB2Bri[tmp3];
                // Both bounds are strict, so an entry of exactly 15 or 235 also takes the copy
                // branch.
                if(dumderhead>LowValueThreshold && dumderhead<HighValueThreshold)
                {
                    int hue = UpdateSource.RGB2Hue[tmp3];
                    int sat = UpdateSource.RGB2Sat[tmp3];

                    // The same packing is applied to the source pixel; its bytes are stored blue
                    // first, so index + 2 supplies the red part.
                    tmp3 = ((s[index + 2]&0xff)>>2) + ((s[index + 1]&0xff)>>2)*64 + ((s[index]&0xff)>>2)*4096;
                    // The second index packs hue, saturation and the source's RGB2Bri entry in the
                    // same 64-step layout. It stays within the tables only while all three entries
                    // are below 256.
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[tmp3]>>2)*4096;

                    d[index + 2] = (byte)UpdateSource.HSB2Red[tmp3];
                    d[index +1] = (byte)UpdateSource.HSB2Green[tmp3];
                    d[index] = (byte)UpdateSource.HSB2Blue[tmp3];
                }
                else
                {
                    // Out-of-range blend colours copy the source, so d still receives a full
                    // pixel.
                    d[index + 2] = s[index + 2];
                    d[index + 1] = s[index + 1];
                    d[index] = s[index];
                }
            }
            else
            {
                double iop = 1 - op;
                int SbD = s[index] & 0xff;
                int SgD = s[index + 1] & 0xff;
                int SrD = s[index + 2] & 0xff;

                // Partial opacity builds the same index, then mixes each looked-up channel with
                // the source byte by op and iop.
                int tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
                int dumderhead = UpdateSource.RGB2Bri[tmp3];
                if(dumderhead>LowValueThreshold && dumderhead<HighValueThreshold)
                {
                    int hue = UpdateSource.RGB2Hue[tmp3];
                    int sat = UpdateSource.RGB2Sat[tmp3];
                    tmp3 = ((s[index + 2]&0xff)>>2) + ((s[index + 1]&0xff)>>2)*64 + ((s[index]&0xff)>>2)*4096;
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[tmp3]>>2)*4096;
                    d[index] = (byte)(op * UpdateSource.HSB2Blue[tmp3] + iop * SbD);
                    d[index + 1] = (byte)(op * UpdateSource.HSB2Green[tmp3] + iop * SgD);
                    d[index + 2] = (byte)(op * UpdateSource.HSB2Red[tmp3] + iop * SrD);
                }
                else
                {
                    // Same copy as at full opacity, so opacity has no effect when the blend colour
                    // is out of range.
                    d[index + 2] = s[index + 2];
                    d[index + 1] = s[index + 1];
                    d[index] = s[index];
                }
            }
        }
    }

    /**
     * Mix of identity and multiply, as applyAll mixes them. Hp = (75 - b) / 25 weights the plain
     * blend channel and Lp the product of blend and source, so b = 60 gives Hp 0.6 and Lp 0.4.
     */
    private class SinglePixelColourIdentMult implements SinglePixelColourBlendOp
    {
        /**
         * Hp and Lp come from b alone, so they leave 0..1 when b lies outside 50..75.
         */
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
        float op = a / 100;
        double Hp = (75 - b) / 25.0;
        double Lp = 1 - Hp;

        double Rn = (double)c.getRed()/255;
        double Gn = (double)c.getGreen()/255;
        double Bn= (double)c.getBlue()/255;

        if(op == 1)
        {
            // At full opacity both terms are in byte units: Hp times the blend channel, plus Lp
            // times blend times source over 255.
            d[index] = (byte)((Hp * c.getBlue() + Lp * ((c.getBlue()/255.0) * ((s[index] & 0xff)/255.0) * 255)));
            d[index + 1] = (byte)((Hp * c.getGreen() + Lp * ((c.getGreen()/255.0) * ((s[index + 1] & 0xff)/255.0) * 255)));
            d[index + 2] = (byte)((Hp * c.getRed() + Lp * ((c.getRed()/255.0) * ((s[index + 2] & 0xff)/255.0) * 255)));
        }
        else
        {
            double iop = 1 - op;

            int SbD = s[index] & 0xff;
            int SgD = s[index + 1] & 0xff;
            int SrD = s[index + 2] & 0xff;

            // Partial opacity mixes op and iop inside each term. b = 60, a = 50, blend 200, source
            // 100 gives 0.4 * (0.5 * 78.4 + 50) + 0.6 * (0.5 * 200 + 50) = 35.7 + 90, stored as
            // 125.
            d[index] = (byte)(Lp * (op * (Bn * (SbD/255.0) * 255) + iop * SbD) + Hp * (op * c.getBlue() + iop * SbD));
            d[index + 1] = (byte)(Lp * (op * (Gn * (SgD/255.0) * 255) + iop * SgD) + Hp * (op * c.getGreen() + iop * SgD));
            d[index + 2] = (byte)(Lp * (op * (Rn * (SrD/255.0) * 255) + iop * SrD) + Hp * (op * c.getRed() + iop * SrD));
        }
        }
    }

    /**
     * Multiply mode: each output channel is blend times source over 255, which never exceeds
     * either input.
     */
    private class SinglePixelColourMultiply implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            float op = a / 100;
            if(op == 1)
            {
                // Blend 128 with source 200 gives 128 * 200 / 255, about 100.4, stored as 100.
                // Blend 255 keeps the source and blend 0 gives 0.
                d[index] = (byte)(((c.getBlue()/255.0) * ((s[index] & 0xff)/255.0) * 255));
                d[index + 1] = (byte)(((c.getGreen()/255.0) * ((s[index + 1] & 0xff)/255.0) * 255));
                d[index + 2] = (byte)(((c.getRed()/255.0) * ((s[index + 2] & 0xff)/255.0) * 255));
            }
            else
            {
                double iop = 1 - op;

                int SbD = s[index] & 0xff;
                int SgD = s[index + 1] & 0xff;
                int SrD = s[index + 2] & 0xff;

                // a = 50 with the same values gives 0.5 * 100.4 + 0.5 * 200 = 150.
                d[index] = (byte)(op * ((c.getBlue()/ 255.0) * (SbD/255.0) * 255) + iop * SbD);
                d[index + 1] = (byte)(op * ((c.getGreen()/255.0) * (SgD/255.0) * 255) + iop * SgD);
                d[index + 2] = (byte)(op * ((c.getRed()/255.0) * (SrD/255.0) * 255) + iop * SrD);
            }
        }
    }

    /**
     * Mix of multiply and screen. Hp = (b - 75) / 25 weights screen and iHp weights multiply, so
     * moving b from 75 to 100 shifts from multiply toward screen.
     */
    private class SinglePixelColourMultScreen implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            float op = a / 100;
        // b = 90 gives Hp 0.6 and iHp 0.4; the weights leave 0..1 when b lies outside 75..100.
        float Hp = (float)((b - 75) / 25.0);
        double Rn = (double)c.getRed()/255;
        double Gn = (double)c.getGreen()/255;
        double Bn= (double)c.getBlue()/255;
        double _Rn =  1 - Rn;
        double _Gn = 1 - Gn;
        double _Bn = 1 - Bn;
        double iHp = 1 - Hp;
        if(op == 1)
        {
            int SbD = s[index] & 0xff;
            int SgD = s[index + 1] & 0xff;
            int SrD = s[index + 2] & 0xff;
            // Blend 128, source 100, b = 90: screen (0.502 + 0.392 * 0.498) * 255 = 177.8 and
            // multiply 50.2, weighted 0.6 and 0.4, give 126.
            d[index] = (byte)(
            Hp * ((Bn + (SbD/255.0)* _Bn) * 255) + iHp * (Bn * (SbD/255.0) * 255));
            d[index + 1] = (byte)(
            Hp * ((Gn + (SgD/255.0)* _Gn) * 255) + iHp * (Gn * (SgD/255.0) * 255));
            d[index + 2] = (byte)(
            Hp * ((Rn + (SrD/255.0)* _Rn) * 255) + iHp * (Rn * (SrD/255.0) * 255));
        }
        else
        {
            double iop = 1 - op;

            int SbD = s[index] & 0xff;
            int SgD = s[index + 1] &0xff;
            int SrD = s[index + 2] & 0xff;


            // Each weighted term carries its own op and iop mix with the source before Hp and iHp
            // combine them.
            d[index] = (byte)(Hp * (op * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD)
            + iHp * (op * (Bn * (SbD/255.0) * 255) + iop * SbD));
            d[index + 1] = (byte)(Hp * (op * ((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD)
            + iHp * (op * (Gn * (SgD/255.0) * 255) + iop * SgD));
            d[index + 2] = (byte)(Hp * (op * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD)
            + iHp * (op * (Rn * (SrD/255.0) * 255) + iop * SrD));
        }
        }
    }

    /**
     * Screen mode: n + s * (1 - n) per channel in 0..1, which never falls below either input.
     */
    private class SinglePixelColourScreen implements SinglePixelColourBlendOp
    {
        public void Apply(Color c, byte [] s, byte [] d, float a, float b, int index)
        {
            float op = a / 100;
            if(op == 1)
            {
                double Rn = (double)c.getRed()/255;
                double Gn = (double)c.getGreen()/255;
                double Bn= (double)c.getBlue()/255;
                double _Rn =  1 - Rn;
                double _Gn = 1 - Gn;

                // Blend 128 with source 100 gives (0.502 + 0.392 * 0.498) * 255, stored as 177.
                // Blend 0 leaves the source and blend 255 gives 255.
                d[index] = (byte)((Bn + ((s[index] & 0xff)/255.0)* (1 - Bn)) * 255);
                d[index + 1] = (byte)((Gn + ((s[index + 1] & 0xff)/255.0)* _Gn) * 255);
                d[index + 2] = (byte)((Rn + ((s[index + 2] & 0xff)/255.0)* _Rn) * 255);

            }
            else
            {
            double Rn = (double)c.getRed()/255;
            double Gn = (double)c.getGreen()/255;
            double Bn= (double)c.getBlue()/255;
            double _Rn =  1 - Rn;
            double _Gn = 1 - Gn;
            double _Bn = 1 - Bn;
            double iop = 1 - op;
            int SbD = s[index] & 0xff;
            int SgD = s[index + 1] & 0xff;
            int SrD = s[index + 2] & 0xff;
            // a = 50 with the same values gives 0.5 * 177.8 + 0.5 * 100 = 138.9, stored as 138.
            d[index] =  (byte)(op * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD);
            d[index + 1] = (byte)(op * ((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD);
            d[index + 2] = (byte)(op * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD);
            }
        }
    }

    /**
     * One instance of each op is created with every blendColour, and setSinglePixelColourBlendOp
     * only points SinglePixelOp at one of them, so switching modes allocates nothing. Because the
     * op classes are inner classes, each instance belongs to its enclosing blendColour.
     */
    private SinglePixelColourSoftlight SinglePixelSoftlight = new SinglePixelColourSoftlight();
    private SinglePixelColourSoftHardlight SinglePixelSoftHardlight = new SinglePixelColourSoftHardlight();
    private SinglePixelColourHardlight SinglePixelHardlight = new SinglePixelColourHardlight();
    private SinglePixelColourHardIdentity SinglePixelHardIdentity = new SinglePixelColourHardIdentity();
    private SinglePixelColourIdentity SinglePixelIdentity = new SinglePixelColourIdentity();
    private SinglePixelColourReplaceHS SinglePixelReplaceHS = new SinglePixelColourReplaceHS();
    private SinglePixelColourIdentMult SinglePixelIdentMult = new SinglePixelColourIdentMult();
    private SinglePixelColourMultiply SinglePixelMultiply = new SinglePixelColourMultiply();
    private SinglePixelColourMultScreen SinglePixelMultScreen = new SinglePixelColourMultScreen();
    private SinglePixelColourScreen SinglePixelScreen = new SinglePixelColourScreen();

    /**
     * Stays null until setSinglePixelColourBlendOp matches a value, and ApplySinglePixel calls
     * through it without a check.
     */
    private SinglePixelColourBlendOp SinglePixelOp = null;

    /**
     * Brightness window for the -1 mode: only blend colours whose UpdateSource.RGB2Bri entry lies
     * strictly between these two values recolour anything.
     */
    private static int LowValueThreshold = 15;
    private static int HighValueThreshold = 235;
    /**
     * Builds SoftlightLookup as (i / 255) raised to an exponent chosen by the blend level j, so
     * row i is the source level and column j the blend level. It must run before any path reads
     * SoftlightLookup; a later call replaces the shared table with a freshly built one.
     */
    public static void InitTables(File MyFile)
    {
        // inc is one table step as a fraction, 1/255 at the current size.
        double inc = 1.0/(double)SoftlightLookupSize;
        // deformeddouble holds one exponent per blend level, so it needs SoftlightLookupSize + 1
        // entries.
        double [] deformeddouble = new double[SoftlightLookupSize + 1];
        // Filled back to front: entry SoftlightLookupSize - i gets (0.6 + i * inc)^1.5. Blend
        // level 0 therefore gets 1.6^1.5, about 2.02, which darkens, and blend level 255 gets
        // 0.6^1.5, about 0.46, which brightens; the exponent shrinks as the blend level rises.
        for(int i=0;i<=SoftlightLookupSize;i++)deformeddouble[SoftlightLookupSize-i] = Math.pow((double)(.6+(double)i*inc),1.5);

        // Allocated afresh here, so the table can be read only after this assignment.
        SoftlightLookup = new float[SoftlightLookupSize+1][SoftlightLookupSize+1];

        for(int i=0;i<=SoftlightLookupSize;i++)
        {
            for(int j=0;j<=SoftlightLookupSize;j++)
            {
                // Source 128 with blend 255 gives (128/255)^0.465, about 0.726; with blend 0 it
                // gives (128/255)^2.02, about 0.248. Row 0 is 0 for every positive exponent, and
                // row 255 is 1.
                SoftlightLookup[i][j] = (float)Math.pow((1.0/(double)SoftlightLookupSize)*(double)i,deformeddouble[j]);
            }
        }
    }

    /**
     * Runs the op last chosen by setSinglePixelColourBlendOp on the pixel whose blue byte is at
     * index. a is the opacity percent, and b is the mode position from which the mixing ops take
     * their weights.
     */
    public void ApplySinglePixel(Color c, byte [] s, byte [] d, float a,float b, int index)
    {
        SinglePixelOp.Apply(c,s,d,a,b,index);
    }

    /**
     * Maps a mode position to an op. The exact values -1, 0, 25, 50, 75 and 100 pick single modes,
     * and values strictly between two neighbours among 0, 25, 50, 75 and 100 pick the op that
     * mixes those two. The mixing ops compute their weights from the b later passed to
     * ApplySinglePixel, not from this value.
     */
    public void setSinglePixelColourBlendOp(int a)
    {
        switch(a)
        {
            case -1:
            SinglePixelOp = SinglePixelReplaceHS;
            break;

            case 0:
            SinglePixelOp = SinglePixelSoftlight;
            break;

            case 25:
            SinglePixelOp = SinglePixelHardlight;
            break;

            case 50:
            SinglePixelOp = SinglePixelIdentity;
            break;

            case 75:
            SinglePixelOp = SinglePixelMultiply;
            break;

            case 100:
            SinglePixelOp = SinglePixelScreen;
            break;

            // The exact positions are caught by the cases above, so these ranges act on the open
            // intervals between them. A value below -1 or above 100 matches nothing and leaves
            // SinglePixelOp as it was.
            default:
            if(a<100 && a>75)
            {
                SinglePixelOp = SinglePixelMultScreen;
            }
            else if(a<=75 && a>50)
            {
                SinglePixelOp = SinglePixelIdentMult;
            }
            else if(a<=50 && a>25)
            {
                SinglePixelOp = SinglePixelHardIdentity;
            }
            else if(a<=25 && a>0)
            {
                SinglePixelOp = SinglePixelSoftHardlight;
            }
            break;
        }
    }

    /**
     * Blends c into s and writes d only at the byte offsets indexes[0..indexcount-1], each the
     * blue byte of a pixel, with a per-pixel opacity a2 = alpha/100 * Convolution[j]. The mode
     * position a works as in setSinglePixelColourBlendOp. Because a2 varies per pixel, no branch
     * has a separate full-opacity path, and Convolution needs at least indexcount entries.
     */
    public static void applyAllBlurred(Color c, byte s[], byte d[], int alpha, int a, int indexes[], int indexcount, float Convolution[])
    {
        double op = 0;
        double a2 =0;
        double flabellum = 0;
        double Rn = 0;
        double Gn = 0;
        double Bn= 0;
        double _Rn = 0;
        double _Gn = 0;
        double _Bn = 0;
        double iop = 0;
        double Hp=0;
        double iHp=0;
        double opMm = 0;
        double x2r =0;
        double x2g =0;
        double x2b =0;
        double v2r =0;
        double v2g =0;
        double v2b =0;
        double t2r =0;
        double t2g =0;
        double t2b =0;
        double n2r =0;
        double n2g =0;
        double n2b =0;
        int SbD = 0;
        int SgD = 0;
        int SrD = 0;
        double Rn2 = 0;
        double Rn3 = 0;
        double Bs = 0;
        double Gs = 0;
        double Rs = 0;
        double Gn2 = 0;
        double Bn2 = 0;
        double g = 0;
        double a4 = 0;
        double a5 = 0;
        long millis=0;
        int c2 =0;
        int tmp3 = 0;
        int hue = 0;
        int sat = 0;
        int bri = 0;
        int e = 0;

        // op holds alpha as a fraction. alpha 0 returns before anything is written, so d keeps
        // whatever it held.
        op = alpha / 100.0;
        if(op == 0) return;
        // Same position scheme as setSinglePixelColourBlendOp: exact cases for single modes, and
        // the default for mixes.
        switch(a)
        {
            case -1:
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;
            // The blend colour's brightness check and its hue and saturation lookups depend only
            // on c, so they run once before the loop.
            tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
            bri = UpdateSource.RGB2Bri[tmp3];
            if(bri>LowValueThreshold && bri<HighValueThreshold)
            {
                hue = UpdateSource.RGB2Hue[tmp3];
                sat = UpdateSource.RGB2Sat[tmp3];
                for(int j=0;j<e;j++)
                {
                    // Example: alpha 80 and Convolution[j] 0.5 give a2 0.4 and iop 0.6, so this
                    // pixel gets 40 percent of the recoloured value.
                    a2 = op * Convolution[j];
                    iop = 1 - a2;
                    c2 = indexes[j];
                    SbD = s[c2] & 0xff;
                    SgD = s[c2 + 1] & 0xff;
                    SrD = s[c2 + 2] & 0xff;
                    // Packs the blend colour's hue and saturation with the RGB2Bri entry of this
                    // source pixel, in the same 64-step layout the single-pixel op uses.
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[(SrD>>2) + (SgD>>2)*64 + (SbD>>2)*4096]>>2)*4096;
                    d[c2] = (byte)(a2 * UpdateSource.HSB2Blue[tmp3] + iop * SbD);
                    d[c2 + 1] = (byte)(a2 * UpdateSource.HSB2Green[tmp3] + iop * SgD);
                    d[c2 + 2] = (byte)(a2 * UpdateSource.HSB2Red[tmp3] + iop * SrD);
                }
            }
            else
            {
                // Out-of-range blend colours copy the listed pixels from s and ignore the weights.
                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    d[c2] = s[c2];
                    d[c2 + 1] = s[c2 + 1];
                    d[c2 + 2] = s[c2 + 2];
                }
            }
            // Console timing only: the elapsed milliseconds between the start and end messages.
            // Nothing here affects d.
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            break;

            case 0:
            System.out.println("Start Softlight 100% Colour");
            millis = System.currentTimeMillis();

            e = indexcount;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];
                // Softlight mixed by a2, as in SinglePixelColourSoftlight, with a2 in place of the
                // fixed op; this needs InitTables to have run.
                a2 = op * Convolution[j];
                iop = 1 - a2;
                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] &0xff;
                SrD = s[c2 + 2] & 0xff;
                d[c2] = (byte)((a2 * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] + iop * (SbD/255.0)) * 255);
                d[c2 + 1] = (byte)(( a2 * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] + iop * (SgD/255.0)) * 255);
                d[c2 + 2] = (byte)(( a2 * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] + iop * (SrD/255.0)) * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Softlight 100% Colour");
            break;

            case 25:
            System.out.println("Start Hardlight 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;

            // Per-channel hardlight terms from the blend colour, computed once: Rn from green, Rn3
            // from blue and Rn2 from red.
            Rn = (double)c.getGreen()/255;
            x2r = 2*Rn;
            v2r =2*(Rn - .5);
            t2r = 1 - v2r;
            n2r = 0;
            Rn3 = (double)c.getBlue()/255;
            x2g = 2*Rn3;
            v2g = 2*(Rn3 - .5);
            t2g = 1 - v2g;
            n2g = 0;
            Rn2 = (double)c.getRed()/255;
            x2b = 2*Rn2;
            v2b = 2*(Rn2 - .5);
            t2b = 1 - v2b;
            n2b = 0;


            for(int j=0;j<e;j++)
            {
                // With Convolution[j] of 1 and alpha 100 this pixel gets the full hardlight
                // result; a weight of 0 gives a2 = 0 and writes back the source value.
                a2 = (op * Convolution[j]);
                iop = 1 - a2;
                c2 = indexes[j];

                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                Rs = SrD / 255.0;
                Gs = SgD / 255.0;
                Bs = SbD / 255.0;
                // At exactly .5 the source byte is copied without weighting, matching what both
                // formulas give there.
                if(Rn2<.5)
                {
                    flabellum = (a2 * (Rs * x2b * 255) + iop * SrD);
                    d[c2 + 2] = (byte)flabellum;
                }
                else if(Rn2>.5)
                {
                    flabellum = (a2 * ((v2b + Rs * t2b) * 255 ) + iop * SrD);
                    d[c2 + 2] = (byte)flabellum;
                }
                else if(Rn2==.5) d[c2 + 2] = s[c2 + 2];
                if(Rn<.5)
                {
                    flabellum = (a2 *  (Gs * x2r * 255) + iop * SgD);
                    d[c2+1] = (byte)flabellum;
                }
                else if(Rn>.5)
                {
                    flabellum = (a2 *  ((v2r + Gs * t2r) * 255) + iop * SgD);
                    d[c2+1] = (byte)flabellum;
                }
                else if(Rn==.5) d[c2+1] = s[c2+1];
                if(Rn3<.5)
                {
                    flabellum = (a2 * (Bs * x2g * 255) + iop * SbD);
                    d[c2] = (byte)flabellum;
                }
                else if(Rn3>.5)
                {
                    flabellum=  (a2 *  ((v2g + Bs * t2g) * 255) + iop * SbD);
                    d[c2] = (byte)flabellum;
                }
                else if(Rn3==.5) d[c2] = s[c2];
            }

            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Hardlight 100% Colour");
            break;

            case 50:
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;
            // Here Rn2, Rn3 and Rn hold the raw 0..255 red, green and blue of c, not fractions.
            Rn2 = c.getRed();
            Rn3 = c.getGreen();
            Rn = c.getBlue();
            for(int j=0;j<e;j++)
            {
                a2 = op * Convolution[j];
                iop = 1 - a2;
                c2 = indexes[j];
                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;
                // a2 0.4, blend blue 200, source 50 gives 80 + 30 = 110.
                d[c2] = (byte)(a2 * Rn + iop * SbD);
                d[c2 + 1] = (byte)(a2 * Rn3 + iop * SgD);
                d[c2 + 2] = (byte)(a2 * Rn2 + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            break;

            case 75:
            System.out.println("Start Multiply 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;

            // Multiply mixed by a2; only the blend channels are kept as fractions, and the source
            // stays in bytes.
            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;

            for(int j=0;j<e;j++)
            {
                a2 = op * Convolution[j];
                iop = 1 - a2;
                c2 = indexes[j];
                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                // Blend 128, source 200, a2 0.5 gives 0.5 * 100.4 + 0.5 * 200 = 150.
                d[c2] = (byte)(a2 * (Bn * (SbD/255.0) * 255) + iop * SbD);
                d[c2 + 1] = (byte)(a2 * (Gn * (SgD/255.0) * 255) + iop * SgD);
                d[c2 + 2] = (byte)(a2 * (Rn * (SrD/255.0) * 255) + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Multiply 100% Colour");
            break;

            case 100:
            System.out.println("Start Screen 100% Colour");
            millis = System.currentTimeMillis();

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;
            _Rn =  1 - Rn;
            _Gn = 1 - Gn;
            _Bn = 1 - Bn;
            e = indexcount;

            for(int j=0;j<e;j++)
            {
                a2 = op * Convolution[j];
                iop = 1 - a2;
                c2 = indexes[j];
                SbD = (s[c2] & 0xff);
                SgD = (s[c2 + 1] & 0xff);
                SrD = (s[c2 + 2] & 0xff);
                // Screen mixed by a2, with the same per-channel formula as
                // SinglePixelColourScreen.
                d[c2] = (byte)((a2 * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD));
                d[c2 + 1] = (byte)(a2 *((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD);
                d[c2 + 2] = (byte)(a2 * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Screen 100% Colour");
            break;

            // Mixed positions. a = 100 is caught by case 100, so the first range covers 76..99 in
            // practice, and a position below -1 or above 100 fails every test and writes nothing.
            default:
            flabellum = 0;
            Hp = 0;
            if(a<=100 && a>75)
            {
                e = indexcount;
                // Hp weights screen and iHp weights multiply; a = 90 gives Hp 0.6.
                Hp = (a - 75)/25.0;
                Rn = (double)c.getRed()/255;
                Gn = (double)c.getGreen()/255;
                Bn= (double)c.getBlue()/255;
                _Rn =  1 - Rn;
                _Gn = 1 - Gn;
                _Bn = 1 - Bn;
                iHp = 1 - Hp;
                for(int j=0;j<e;j++)
                {
                    a2 = op * Convolution[j];
                    iop = 1 - a2;
                    c2 = indexes[j];
                    SbD = (s[c2] & 0xff);
                    SgD = (s[c2 + 1] & 0xff);
                    SrD = (s[c2 + 2] & 0xff);
                    // Each of the two weighted terms is already an a2 mix with the source, so the
                    // pixel's weight and Hp combine multiplicatively.
                    d[c2] = (byte)(
                            Hp * ((a2 * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD))
                            +iHp * ((a2 * (Bn * (SbD/255.0) * 255) + iop * SbD)));
                    d[c2 + 1] = (byte)(
                            Hp * ((a2 * ((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD))
                            +iHp * ((a2 * (Gn * (SgD/255.0) * 255) + iop * SgD)));
                    d[c2 + 2] = (byte)(
                            Hp * ((a2 * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD))
                            +iHp * ((a2 * (Rn * (SrD/255.0) * 255) + iop * SrD)));
                }
            }
            else if(a<=75 && a>50)
            {
                // Here Hp weights multiply and opMm the plain blend colour. a = 60 gives Hp 0.4
                // and opMm 0.6, the same split SinglePixelColourIdentMult gets from b = 60.
                Hp = (a - 50)/25.0;
                opMm = 1 - Hp;

                e = indexcount;
                Rn = (double)c.getRed()/255;
                Gn = (double)c.getGreen()/255;
                Bn= (double)c.getBlue()/255;

                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    SbD = (s[c2] & 0xff);
                    SgD = (s[c2 + 1] & 0xff);
                    SrD = (s[c2 + 2] & 0xff);
                    a2 = op * Convolution[j];
                    iop = 1 - a2;

                    // The identity term Bn * a2 * 255 + iop * SbD is the a2 mix of blend and
                    // source in bytes. With a = 60, a2 0.5, blend 200 and source 100: 0.4 * (39.2
                    // + 50) + 0.6 * (100 + 50) = 35.7 + 90, stored as 125.
                    d[c2] = (byte)((Hp * (a2 * (Bn * (SbD/255.0) * 255) + iop * SbD) + opMm * (Bn*a2* 255 + iop*SbD)));
                    d[c2 + 1] = (byte)(Hp * (a2 * (Gn * (SgD/255.0) * 255) + iop * SgD) + opMm * (Gn*a2* 255 + iop*SgD));
                    d[c2 + 2] = (byte)(Hp * (a2 * (Rn * (SrD/255.0) * 255) + iop * SrD) + opMm * (Rn*a2* 255 + iop*SrD));
                }
            }
            else if(a<=50 && a>25)
            {
                // Hp weights the plain blend colour and iHp weights hardlight; a = 40 gives Hp
                // 0.6.
                Hp = (a - 25)/25.0;
                e = indexcount;
                iHp = 1 - Hp;
                Rn = (double)c.getGreen()/255;
                x2r = 2*Rn;
                v2r =2*(Rn - .5);
                t2r = 1 - v2r;
                n2r = 0;
                Rn3 = (double)c.getBlue()/255;
                x2g = 2*Rn3;
                v2g = 2*(Rn3 - .5);
                t2g = 1 - v2g;
                n2g = 0;
                Rn2 = (double)c.getRed()/255;
                x2b = 2*Rn2;
                v2b = 2*(Rn2 - .5);
                t2b = 1 - v2b;
                n2b = 0;
                for(int j=0;j<e;j++)
                {
                    a2 = op * Convolution[j];
                    iop = 1 - a2;
                    // identity parts for red, green and blue
                    g = Rn2 * a2 * 255;
                    // a4 and a5 are the green and blue identity parts, each blend channel times a2
                    // in bytes.
                    a4 = Rn * a2 * 255;
                    a5 = Rn3 * a2 * 255;
                    c2 = indexes[j];
                    SbD = (s[c2] & 0xff);
                    SgD = (s[c2 + 1] & 0xff);
                    SrD = (s[c2 + 2] & 0xff);
                    Rs = SrD / 255.0;
                    Gs = SgD / 255.0;
                    Bs = SbD / 255.0;

                    if(Rn2<.5)
                    {
                        // Same split as SinglePixelColourHardIdentity, with op replaced by a2.
                        flabellum = (Hp * (g + iop * SrD)
                        + iHp * (a2 * (Rs * x2b * 255) + iop * SrD));
                        d[c2 + 2] = (byte)flabellum;
                    }
                    else if(Rn2>.5)
                    {
                        flabellum =(Hp * (g + iop * SrD)
                        + iHp * (a2 * ((v2b + Rs * t2b) * 255) + iop * SrD));
                        d[c2 + 2] = (byte)flabellum;
                    }
                    else if(Rn2==.5)
                    {
                        // At .5 the hardlight part is the source itself, so iHp multiplies the
                        // source byte directly.
                        flabellum = (Hp * (g + iop * SrD) + iHp * SrD) ;
                        d[c2 + 2] = (byte)flabellum;
                    }
                    if(Rn<.5)
                    {
                        flabellum = (Hp * (a4 + iop * SgD)
                        + iHp * (a2 * (Gs * x2r * 255) + iop * SgD));
                        d[c2+1] = (byte)flabellum;
                    }
                    else if(Rn>.5)
                    {
                        flabellum = (Hp * (a4 + iop * SgD)
                        + iHp * (a2 * ((v2r + Gs * t2r) * 255) + iop * SgD));
                        d[c2+1] = (byte)flabellum;
                    }
                    else if(Rn==.5)
                    {
                        flabellum = (Hp * (a4 + iop * SgD) + iHp * SgD) ;
                        d[c2+1] = (byte)flabellum;
                    }
                    if(Rn3<.5)
                    {
                        flabellum = (Hp * (a5 + iop * SbD)
                        + iHp * (a2 * (Bs * x2g * 255) + iop * SbD));
                        d[c2] = (byte)flabellum;
                    }
                    else if(Rn3>.5)
                    {
                        flabellum = (Hp * (a5 + iop * SbD)
                        + iHp * (a2 * ((v2g + Bs * t2g) * 255) + iop * SbD));
                        d[c2] = (byte)flabellum;
                    }
                    else if(Rn3==.5)
                    {
                        flabellum = (Hp * (a5 + iop * SbD) + iHp * SbD) ;
                        d[c2] = (byte)flabellum;
                    }

                }
            }
            else if(a<=25 && a>0)
            {
                // Hp = a / 25 weights hardlight and iHp weights softlight from SoftlightLookup; a
                // = 10 gives Hp 0.4.
                Hp = a / 25.0;
                iHp = 1 - Hp;
                e = indexcount;
                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    a2 = Convolution[j] * op;
                    iop = 1 - a2;
                    SbD = (s[c2] & 0xff);
                    SgD = (s[c2 + 1] & 0xff);
                    SrD = (s[c2 + 2] & 0xff);
                    // These depend only on c, so they come out the same for every pixel in the
                    // list.
                    Bs =  (c.getBlue()&0xff);

                    Gs = (c.getGreen()&0xff);

                    Rs = (c.getRed()&0xff);
                    Rn = (double)Rs/255;
                    Gn = (double)Gs/255;
                    Bn= (double)Bs/255;

                    Gn2 = SgD/255.0;
                    Rn2 = SrD/255.0;
                    Bn2 = SbD/255.0;

                    if(Rn<.5)
                    {
                        // Values stay fractions until the final * 255. Rn2 here is the source red
                        // fraction, not a blend channel, and a2 mixes the mode result with it.
                        flabellum = (a2 * (Hp * (Rn2 * 2 * Rn) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) + iop * Rn2)*255;
                        d[c2 + 2] = (byte)flabellum;
                    }
                    else if(Rn>.5)
                    {
                        flabellum = (a2 * (Hp * (2 * (Rn - .5) + Rn2 * ( 1 - 2 * (Rn - .5) )) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) + iop * Rn2)*255;
                        d[c2 + 2] = (byte)flabellum;
                    }
                    else if(Rn==.5)
                    {
                        // At .5 hardlight reduces to the source fraction, so Hp weights Rn2
                        // directly.
                        flabellum = (a2 * (Hp * Rn2 + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) + iop * Rn2)*255;
                        d[c2 + 2] = (byte)flabellum;
                    }
                    if(Gn<.5)
                    {
                        flabellum = (a2 * (Hp * (Gn2 * 2 * Gn) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) + iop * Gn2) * 255;
                        d[c2 + 1] = (byte)flabellum;
                    }
                    else if(Gn>.5)
                    {
                        flabellum = (a2 * (Hp * ( 2 * (Gn - .5) + Gn2 * ( 1 - 2 * (Gn - .5) )) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) + iop * Gn2) * 255;
                        d[c2 + 1] = (byte)flabellum;
                    }
                    else if(Gn==.5)
                    {
                        flabellum = (a2 * (Hp * Gn2 + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) + iop * Gn2) * 255;
                        d[c2 + 1] = (byte)flabellum;
                    }
                    if(Bn<.5)
                    {
                        flabellum = (a2 * (Hp * (Bn2 * 2 * Bn) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) + iop * Bn2)*255;
                        d[c2] = (byte)flabellum;
                    }
                    else if(Bn>.5)
                    {
                        flabellum = (a2 * (Hp * (2 * (Bn - .5) + Bn2 * ( 1 - 2 * (Bn - .5) )) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) + iop * Bn2) * 255;
                        d[c2] = (byte)flabellum;
                    }
                    else if(Bn==.5)
                    {
                        flabellum = (a2 * (Hp * Bn2 + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) + iop * Bn2) * 255;
                        d[c2] = (byte)flabellum;
                    }
                }
            }
            break;
        }
    }

    /**
     * Like applyAllBlurred, but with one opacity for all listed pixels, which lets each mode have
     * a separate a = 100 path that drops the source term. indexes holds the blue-byte offsets of
     * the pixels to change; other bytes of d are not written.
     */
    public static void applyAll(Color c, byte s[], byte d[], int alpha, int a, int indexes[], int indexcount)
    {
        double op = 0;
        double flabellum = 0;
        double Rn = 0;
        double Gn = 0;
        double Bn= 0;
        double _Rn = 0;
        double _Gn = 0;
        double _Bn = 0;
        double iop = 0;
        double Hp=0;
        double iHp=0;
        double opMm = 0;
        double x2r =0;
        double x2g =0;
        double x2b =0;
        double v2r =0;
        double v2g =0;
        double v2b =0;
        double t2r =0;
        double t2g =0;
        double t2b =0;
        double n2r =0;
        double n2g =0;
        double n2b =0;
        int SbD = 0;
        int SgD = 0;
        int SrD = 0;
        double Rn2 = 0;
        double Rn3 = 0;
        double Bs = 0;
        double Gs = 0;
        double Rs = 0;
        double g =0;
        double v =0;
        double t =0;
        long millis=0;
        int a1 =0;
        int c2 =0;
        int c3 =0;
        int tmp3 = 0;
        int hue = 0;
        int sat = 0;
        int bri = 0;
        int e = 0;

        op = alpha / 100.0;
        // alpha 0 writes nothing, so d keeps its prior contents rather than receiving a copy of s.
        if(op == 0) return;
        switch(a)
        {
            case -1:
            // Full opacity replaces the listed pixels with the recoloured value; the else branch
            // below mixes by op.
            if(op == 1)
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;
            // Blend-colour index and RGB2Bri check, done once for the whole list.
            tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
            bri = UpdateSource.RGB2Bri[tmp3];
            if(bri>LowValueThreshold && bri<HighValueThreshold)
            {
                hue = UpdateSource.RGB2Hue[tmp3];
                sat = UpdateSource.RGB2Sat[tmp3];
                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    // First the source pixel's own packed index, then it is overwritten with the
                    // hue, saturation and source brightness index into the HSB2 tables.
                    tmp3 = ((s[c2 + 2]&0xff)>>2) + ((s[c2 + 1]&0xff)>>2)*64 + ((s[c2]&0xff)>>2)*4096;
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[tmp3]>>2)*4096;
                    d[c2] = (byte)UpdateSource.HSB2Blue[tmp3];
                    d[c2 + 1] = (byte)UpdateSource.HSB2Green[tmp3];
                    d[c2 + 2] = (byte)UpdateSource.HSB2Red[tmp3];
                }
            }
            else
            {
                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    d[c2 + 2] = s[c2 + 2];
                    d[c2 + 1] = s[c2 + 1];
                    d[c2] = s[c2];
                }
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            }
            else
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;
            tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
            bri = UpdateSource.RGB2Bri[tmp3];
            if(bri>LowValueThreshold && bri<HighValueThreshold)
            {
                hue = UpdateSource.RGB2Hue[tmp3];
                sat = UpdateSource.RGB2Sat[tmp3];
                iop = 1 - op;
                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    SbD = s[c2] & 0xff;
                    SgD = s[c2 + 1] & 0xff;
                    SrD = s[c2 + 2] & 0xff;
                    // Builds the HSB2 index in one step from the source bytes already read; each
                    // output channel is op times the table value plus iop times the source byte.
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[(SrD>>2) + (SgD>>2)*64 + (SbD>>2)*4096]>>2)*4096;
                    d[c2] = (byte)(op * UpdateSource.HSB2Blue[tmp3] + iop * SbD);
                    d[c2 + 1] = (byte)(op * UpdateSource.HSB2Green[tmp3] + iop * SgD);
                    d[c2 + 2] = (byte)(op * UpdateSource.HSB2Red[tmp3] + iop * SrD);
                }
                System.out.println(System.currentTimeMillis() - millis);
                System.out.println("End Identity 100% Colour");
            }
            else
            {
                // Out-of-range blend colours copy the source bytes, as at full opacity.
                for(int j=0;j<e;j++)
                {
                    c2 = indexes[j];
                    d[c2 + 2] = s[c2 + 2];
                    d[c2 + 1] = s[c2 + 1];
                    d[c2] = s[c2];
                }
            }
            }
            break;

            case 0:
            if(op == 1)
            {
            System.out.println("Start Softlight 100% Image");
            millis = System.currentTimeMillis();

            e = indexcount;
            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];
                // Full-opacity softlight copies table values straight to d; source 128 under blend
                // blue 255 gives 185.
                d[c2] = (byte)(SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] * 255);
                d[c2 + 1] = (byte)(SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] * 255);
                d[c2 + 2] = (byte)(SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Softlight 100% Image");
            }
            else
            {

            // The message shows the opacity, op * 100, printed as a double.
            System.out.println("Start Softlight " + op*100 + "% Image");
            millis = System.currentTimeMillis();

            e = indexcount;
            // a = 50, source 128, blend 255: 0.5 * 0.726 + 0.5 * 0.502 gives 156.
            iop = 1 - op;
            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];
                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] &0xff;
                SrD = s[c2 + 2] & 0xff;
                d[c2] = (byte)((op * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255] + iop * (SbD/255.0)) * 255);
                d[c2 + 1] = (byte)(( op * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255] + iop * (SgD/255.0)) * 255);
                d[c2 + 2] = (byte)(( op * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255] + iop * (SrD/255.0)) * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Softlight " + op*100 + "% Image");
            }
            break;

            case 25:
            if(op == 1)
            {
            System.out.println("Start Hardlight 100% Colour");
            millis = System.currentTimeMillis();
            e = indexcount;

            // The channel terms are computed once from c, and the loop only reads them.
            Rn = (double)c.getGreen()/255;
            x2r = 2*Rn;
            v2r =2*(Rn - .5);
            t2r = 1 - v2r;
            n2r = 0;
            Rn3 = (double)c.getBlue()/255;
            x2g = 2*Rn3;
            v2g = 2*(Rn3 - .5);
            t2g = 1 - v2g;
            n2g = 0;
            Rn2 = (double)c.getRed()/255;
            x2b = 2*Rn2;
            v2b = 2*(Rn2 - .5);
            t2b = 1 - v2b;
            n2b = 0;


            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                Rs = SrD / 255.0;
                Gs = SgD / 255.0;
                Bs = SbD / 255.0;

                // Red output from Rn2; blend red 64 takes a source of 200 to 100, and blend 192
                // takes 100 to 178.
                if(Rn2<.5)
                {
                    flabellum = (Rs * x2b * 255);
                    d[c2 + 2] = (byte)flabellum;
                }
                else if(Rn2>.5)
                {
                    flabellum =  ((v2b + Rs * t2b) * 255);
                    d[c2 + 2] = (byte)flabellum;
                }
                else if(Rn2==.5) d[c2 + 2] = s[c2 + 2];
                if(Rn<.5)
                {
                    flabellum = (Gs * x2r * 255);
                    d[c2+1] = (byte)flabellum;
                }
                else if(Rn>.5)
                {
                    flabellum =  ((v2r + Gs * t2r) * 255);
                    d[c2+1] = (byte)flabellum;
                }
                else if(Rn==.5) d[c2+1] = s[c2+1];
                if(Rn3<.5)
                {
                    flabellum = ( Bs * x2g * 255);
                    d[c2] = (byte)flabellum;
                }
                else if(Rn3>.5)
                {
                    flabellum=    ((v2g + Bs * t2g) * 255);
                    d[c2] = (byte)flabellum;
                }
                else if(Rn3==.5) d[c2] = s[c2];
            }

            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Hardlight 100% Colour");
            }
            else
            {
            System.out.println("Start Hardlight 100% Colour");
            millis = System.currentTimeMillis();

            e = indexcount;

            Rn = (double)c.getGreen()/255;
            x2r = 2*Rn;
            v2r =2*(Rn - .5);
            t2r = 1 - v2r;
            n2r = 0;
            Rn3 = (double)c.getBlue()/255;
            x2g = 2*Rn3;
            v2g = 2*(Rn3 - .5);
            t2g = 1 - v2g;
            n2g = 0;
            Rn2 = (double)c.getRed()/255;
            x2b = 2*Rn2;
            v2b = 2*(Rn2 - .5);
            t2b = 1 - v2b;
            n2b = 0;

            // iop weights the source byte in every branch below except the .5 case, which copies
            // the source.
            iop = 1 - op;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                Rs = SrD / 255.0;
                Gs = SgD / 255.0;
                Bs = SbD / 255.0;

                if(Rn2<.5)
                {
                    // op 0.5, blend red 64, source 200: 0.5 * 100.4 + 0.5 * 200 gives 150.
                    flabellum = (op * (Rs * x2b * 255) + iop * SrD);
                    d[c2 + 2] = (byte)flabellum;
                }
                else if(Rn2>.5)
                {
                    flabellum = (op * ((v2b + Rs * t2b) * 255 ) + iop * SrD);
                    d[c2 + 2] = (byte)flabellum;
                }
                else if(Rn2==.5) d[c2 + 2] = s[c2 + 2];
                if(Rn<.5)
                {
                    flabellum = (op *  (Gs * x2r * 255) + iop * SgD);
                    d[c2+1] = (byte)flabellum;
                }
                else if(Rn>.5)
                {
                    flabellum = (op *  ((v2r + Gs * t2r) * 255) + iop * SgD);
                    d[c2+1] = (byte)flabellum;
                }
                else if(Rn==.5) d[c2+1] = s[c2+1];
                if(Rn3<.5)
                {
                    flabellum = (op * (Bs * x2g * 255) + iop * SbD);
                    d[c2] = (byte)flabellum;
                }
                else if(Rn3>.5)
                {
                    flabellum=  (op *  ((v2g + Bs * t2g) * 255) + iop * SbD);
                    d[c2] = (byte)flabellum;
                }
                else if(Rn3==.5) d[c2] = s[c2];
            }

            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Hardlight 100% Colour");
            }


            break;

            case 50:
            if(op == 1)
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();

            e = indexcount;

            // a1, c3 and tmp3 are reused here as the plain red, green and blue of c.
            a1 = c.getRed();
            c3 = c.getGreen();
            tmp3 = c.getBlue();

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];
                // Full-opacity identity fills every listed pixel with the blend colour whatever s
                // holds.
                d[c2] = (byte)(tmp3);
                d[c2 + 1] = (byte)(c3);
                d[c2 + 2] = (byte)(a1);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            }
            else
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();

            e = indexcount;

            // The op factor is applied once, up front, so the loop only adds iop times the source
            // byte.
            Rn2 = op * c.getRed();
            Rn3 = op * c.getGreen();
            Rn = op * c.getBlue();

            iop = 1 - op;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                // op 0.5, blend blue 200, source 40 gives 100 + 20 = 120.
                d[c2] = (byte)(Rn + iop * SbD);
                d[c2 + 1] = (byte)(Rn3 + iop * SgD);
                d[c2 + 2] = (byte)(Rn2 + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            }

            break;

            case 75:
            if(op == 1)
            {
            System.out.println("Start Multiply 100% Colour");
            millis = System.currentTimeMillis();

            e = indexcount;

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = s[c2] & 0xff;
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                // Multiply in bytes: blend 128 on source 200 gives 100.
                d[c2] = (byte)(Bn * (SbD/255.0) * 255);
                d[c2 + 1] = (byte)(Gn * (SgD/255.0) * 255);
                d[c2 + 2] = (byte)(Rn * (SrD/255.0) * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Multiply 100% Colour");
            }
            else
            {
            System.out.println("Start Multiply 100% Colour");
            millis = System.currentTimeMillis();

            e = indexcount;

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;

            iop = 1 - op;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = (s[c2] & 0xff);
                SgD = s[c2 + 1] & 0xff;
                SrD = s[c2 + 2] & 0xff;

                // op 0.5 with the same values gives 150.
                d[c2] = (byte)(op * (Bn * (SbD/255.0) * 255) + iop * SbD);
                d[c2 + 1] = (byte)(op * (Gn * (SgD/255.0) * 255) + iop * SgD);
                d[c2 + 2] = (byte)(op * (Rn * (SrD/255.0) * 255) + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Multiply 100% Colour");
            }

            break;

            case 100:
            if(op == 1)
            {
            System.out.println("Start Screen 100% Colour");
            millis = System.currentTimeMillis();

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;
            _Rn =  1 - Rn;
            _Gn = 1 - Gn;
            _Bn = 1 - Bn;
            e = indexcount;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = (s[c2] & 0xff);
                SgD = (s[c2 + 1] & 0xff);
                SrD = (s[c2 + 2] & 0xff);
                // Screen: blend 128 on source 100 gives 177.
                d[c2] = (byte)((Bn + (SbD/255.0)* _Bn) * 255);
                d[c2 + 1] = (byte)((Gn + (SgD/255.0)* _Gn) * 255);
                d[c2 + 2] = (byte)((Rn + (SrD/255.0)* _Rn) * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Screen 100% Colour");
            }
            else
            {
            System.out.println("Start Screen 100% Colour");
            millis = System.currentTimeMillis();

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;
            _Rn =  1 - Rn;
            _Gn = 1 - Gn;
            _Bn = 1 - Bn;
            iop = 1 - op;

            e = indexcount;

            for(int j=0;j<e;j++)
            {
                c2 = indexes[j];

                SbD = (s[c2] & 0xff);
                SgD = (s[c2 + 1] & 0xff);
                SrD = (s[c2 + 2] & 0xff);
                // op 0.5 gives 0.5 * 177.8 + 50 = 138.9, stored as 138.
                d[c2] = (byte)(
                    (op * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD));
                d[c2 + 1] = (byte)(
                    (op *((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD));
                d[c2 + 2] = (byte)(
                    (op * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD));
            }

            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Screen 100% Colour");
            }

            break;

            default:
            flabellum = 0;
            Hp = 0;
            // a = 100 never reaches here, so this range covers 76..99, and a above 100 or below -1
            // writes nothing.
            if(a<=100 && a>75)
            {
                e = indexcount;
                // Hp weights screen and iHp multiply. a = 90 with blend 128 and source 100 gives
                // 0.6 * 177.8 + 0.4 * 50.2 = 126 at full opacity.
                Hp = (a - 75)/25.0;
                Rn = (double)c.getRed()/255;
                Gn = (double)c.getGreen()/255;
                Bn= (double)c.getBlue()/255;
                _Rn =  1 - Rn;
                _Gn = 1 - Gn;
                _Bn = 1 - Bn;
                iHp = 1 - Hp;
                if(op==1)
                {
                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];
                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);
                        d[c2] = (byte)(
                            Hp * ((Bn + (SbD/255.0)* _Bn) * 255)
                            + iHp * (Bn * (SbD/255.0) * 255));
                        d[c2 + 1] = (byte)(
                            Hp * ((Gn + (SgD/255.0)* _Gn) * 255)
                            + iHp * (Gn * (SgD/255.0) * 255));
                        d[c2 + 2] = (byte)(
                            Hp * ((Rn + (SrD/255.0)* _Rn) * 255)
                            + iHp * (Rn * (SrD/255.0) * 255));
                    }
                }
                else
                {
                    // Each weighted term is an op mix with the source before Hp and iHp combine
                    // them.
                    iop = 1 - op;
                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];
                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);
                        d[c2] = (byte)(
                                Hp * ((op * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD))
                                 +iHp * ((op * (Bn * (SbD/255.0) * 255) + iop * SbD)));
                        d[c2 + 1] = (byte)(
                                Hp * ((op * ((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD))
                                 +iHp * ((op * (Gn * (SgD/255.0) * 255) + iop * SgD)));
                        d[c2 + 2] = (byte)(
                                Hp * ((op * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD))
                                 +iHp * ((op * (Rn * (SrD/255.0) * 255) + iop * SrD)));
                    }
                }
            }
            else if(a<=75 && a>50)
            {
                // Hp weights multiply and opMm the plain blend colour, as in applyAllBlurred.
                Hp = (a - 50)/25.0;
                opMm = 1 - Hp;

                e = indexcount;
                Rn = (double)c.getRed()/255;
                Gn = (double)c.getGreen()/255;
                Bn= (double)c.getBlue()/255;
                if(op==1)
                {
                    // At full opacity the identity part is fixed for the whole list, so g, v and t
                    // hold opMm times the red, green and blue blend bytes.
                    g = opMm * Rn * 255;
                    v = opMm * Gn * 255;
                    t = opMm * Bn * 255;

                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];
                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);

                        // a = 60, blend blue 200, source 100 gives 0.4 * 78.4 + 0.6 * 200 = 151.
                        d[c2] = (byte)(Hp * (Bn * (SbD/255.0) * 255) + t);
                        d[c2 + 1] = (byte)(Hp * (Gn * (SgD/255.0) * 255) + v);
                        d[c2 + 2] = (byte)(Hp * (Rn * (SrD/255.0) * 255) + g);
                    }

                }
                else
                {
                    // Below full opacity g, v and t become op times the blend bytes, and each term
                    // adds iop times the source.
                    iop = 1 - op;
                    g = op * Rn * 255;
                    v = op * Gn * 255;
                    t = op * Bn * 255;

                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];
                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);

                        // a = 60, op 0.5, blend 200, source 100: 0.4 * (39.2 + 50) + 0.6 * (100 +
                        // 50) gives 125.
                        d[c2] = (byte)((Hp * (op * (Bn * (SbD/255.0) * 255) + iop * SbD) + opMm * (t + iop * SbD)));
                        d[c2 + 1] = (byte)(Hp * (op * (Gn * (SgD/255.0) * 255) + iop * SgD) + opMm * (v + iop * SgD));
                        d[c2 + 2] = (byte)(Hp * (op * (Rn * (SrD/255.0) * 255) + iop * SrD) + opMm * (g + iop * SrD));
                    }
                }
            }
            else if(a<=50 && a>25)
            {
                // Hp weights identity and iHp hardlight; the channel terms come from c as in case
                // 25.
                Hp = (a - 25)/25.0;
                iHp = 1 - Hp;
                e = indexcount;
                Rn = (double)c.getGreen()/255;
                x2r = 2*Rn;
                v2r =2*(Rn - .5);
                t2r = 1 - v2r;
                n2r = 0;
                Rn3 = (double)c.getBlue()/255;
                x2g = 2*Rn3;
                v2g = 2*(Rn3 - .5);
                t2g = 1 - v2g;
                n2g = 0;
                Rn2 = (double)c.getRed()/255;
                x2b = 2*Rn2;
                v2b = 2*(Rn2 - .5);
                t2b = 1 - v2b;
                n2b = 0;
                if(op==1)
                {
                    // At full opacity g, v and t are the Hp-weighted red, green and blue blend
                    // bytes, constant over the list.
                    g = Hp * Rn2 * 255;
                    v = Hp * Rn * 255;
                    t = Hp * Rn3 * 255;
                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];
                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);
                        Rs = SrD / 255.0;
                        Gs = SgD / 255.0;
                        Bs = SbD / 255.0;

                        if(Rn2<.5)
                        {
                            // a = 40, blend red 64, source 200 gives 38.4 + 0.4 * 100.4 = 78.
                            flabellum = g + iHp * (Rs * x2b * 255);
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn2>.5)
                        {
                            flabellum = g + iHp * ((v2b + Rs * t2b) * 255);
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn2==.5)
                        {
                            // At .5 the hardlight part equals the source byte, so iHp multiplies
                            // it directly.
                            flabellum = g + iHp * SrD;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        if(Rn<.5)
                        {
                            flabellum = v + iHp * (Gs * x2r * 255);
                            d[c2+1] = (byte)flabellum;
                        }
                        else if(Rn>.5)
                        {
                            flabellum = v + iHp * ((v2r + Gs * t2r) * 255);
                            d[c2+1] = (byte)flabellum;
                        }
                        else if(Rn==.5)
                        {
                            flabellum = v + iHp * SgD;
                            d[c2+1] = (byte)flabellum;
                        }
                        if(Rn3<.5)
                        {
                            flabellum = t + iHp * (Bs * x2g * 255);
                            d[c2] = (byte)flabellum;
                        }
                        else if(Rn3>.5)
                        {
                            flabellum = t + iHp * ((v2g + Bs * t2g) * 255);
                            d[c2] = (byte)flabellum;
                        }
                        else if(Rn3==.5)
                        {
                            flabellum = t + iHp * SbD;
                            d[c2] = (byte)flabellum;
                        }
                    }
                }
                else
                {
                    // g, v and t switch to op-scaled blend bytes, so each Hp term is an op mix
                    // with the source.
                    iop = 1 - op;
                    g = op * Rn2 * 255;
                    v = op * Rn * 255;
                    t = op * Rn3 * 255;

                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];
                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);
                        Rs = SrD / 255.0;
                        Gs = SgD / 255.0;
                        Bs = SbD / 255.0;

                        if(Rn2<.5)
                        {
                            // a = 40, op 0.5, blend red 64, source 200 gives 0.6 * 132 + 0.4 *
                            // 150.2 = 139.
                            flabellum = (Hp * (g + iop * SrD)
                            + iHp * (op * (Rs * x2b * 255) + iop * SrD));
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn2>.5)
                        {
                            flabellum = (Hp * (g + iop * SrD)
                            + iHp * (op * ((v2b + Rs * t2b) * 255) + iop * SrD));
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn2==.5)
                        {
                            flabellum = (Hp * (g + iop * SrD) + iHp * SrD) ;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        if(Rn<.5)
                        {
                            flabellum = (Hp * (v + iop * SgD)
                            + iHp * (op * (Gs * x2r * 255) + iop * SgD));
                            d[c2+1] = (byte)flabellum;
                        }
                        else if(Rn>.5)
                        {
                            flabellum = (Hp * (v + iop * SgD)
                            + iHp * (op * ((v2r + Gs * t2r) * 255) + iop * SgD));
                            d[c2+1] = (byte)flabellum;
                        }
                        else if(Rn==.5)
                        {
                            flabellum = (Hp * (v + iop * SgD) + iHp * SgD) ;
                            d[c2+1] = (byte)flabellum;
                        }
                        if(Rn3<.5)
                        {
                            flabellum = (Hp * (t + iop * SbD)
                            + iHp * (op * (Bs * x2g * 255) + iop * SbD));
                            d[c2] = (byte)flabellum;
                        }
                        else if(Rn3>.5)
                        {
                            flabellum = (Hp * (t + iop * SbD)
                            + iHp * (op * ((v2g + Bs * t2g) * 255) + iop * SbD));
                            d[c2] = (byte)flabellum;
                        }
                        else if(Rn3==.5)
                        {
                            flabellum = (Hp * (t + iop * SbD) + iHp * SbD) ;
                            d[c2] = (byte)flabellum;
                        }
                    }
                }
            }
            else if(a<=25 && a>0)
            {
                // Hp weights hardlight and iHp softlight from SoftlightLookup, whereas the
                // in-place applyAll uses pow04_21i here.
                Hp = a / 25.0;
                iHp = 1 - Hp;
                e = indexcount;

                if(op==1)
                {
                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];

                        SbD = (s[c2] & 0xff);
                        SgD = (s[c2 + 1] & 0xff);
                        SrD = (s[c2 + 2] & 0xff);
                        Bs = (c.getBlue()&0xff);
                        Gs = (c.getGreen()&0xff);
                        Rs = (c.getRed()&0xff);
                        // Rs is a double, so Rs / 255 divides in floating point and keeps the
                        // fraction; these values depend only on c.
                        Rn = Rs/255;
                        Gn = Gs/255;
                        Bn = Bs/255;

                        if(Rn<.5)
                        {
                            // Low blend channel: the hardlight part is the source fraction times 2
                            // * Rn, weighted by Hp beside the softlight table value.
                            flabellum = (Hp * (SrD/255.0 * 2 * Rn) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn>.5)
                        {
                            // a = 10, blend red 255, source 128: 0.4 * 1 + 0.6 * 0.726 = 0.836,
                            // stored as 213.
                            flabellum = (Hp * (2 * (Rn - .5) + SrD/255.0 * (1 - 2 * (Rn - .5))) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn==.5)
                        {
                            flabellum = (Hp * SrD + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        if(Gn<.5)
                        {
                            flabellum = (Hp * (SgD/255.0 * 2 * Gn) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2 + 1] = (byte)flabellum;
                        }
                        else if(Gn>.5)
                        {
                            flabellum = (Hp * (2 * (Gn - .5) + SgD/255.0 * (1 - 2 * (Gn - .5))) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2 + 1] = (byte)flabellum;
                        }
                        else if(Gn==.5)
                        {
                            flabellum = (Hp * SgD + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2 + 1] = (byte)flabellum;
                        }
                        if(Bn<.5)
                        {
                            flabellum = (Hp * (SbD/255.0 * 2 * Bn) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2] = (byte)flabellum;
                        }
                        else if(Bn>.5)
                        {
                            flabellum = (Hp * (2 * (Bn - .5) + SbD/255.0 * (1 - 2 * (Bn - .5))) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2] = (byte)flabellum;
                        }
                        else if(Bn==.5)
                        {
                            flabellum = (Hp * SbD + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) * 255;
                            d[c2] = (byte)flabellum;
                        }
                    }
                }
                else
                {
                    // Below full opacity each channel is op times the mixed mode result plus iop
                    // times the source fraction, scaled to bytes at the end.
                    iop = 1 - op;

                    for(int j=0;j<e;j++)
                    {
                        c2 = indexes[j];

                        SbD = s[c2] & 0xff;
                        SgD = s[c2 + 1] &0xff;
                        SrD = s[c2 + 2] & 0xff;
                        Bs = (c.getBlue()&0xff);
                        Gs = (c.getGreen()&0xff);
                        // Red is normalised with 255.0 while green and blue divide doubles by 255;
                        // since Gs and Bs are doubles, both routes give fractions.
                        Rn = (c.getRed()&0xff)/255.0;
                        Gn = Gs/255;
                        Bn = Bs/255;

                        if(Rn<.5)
                        {
                            flabellum = (op * (Hp * (SrD/255.0 * 2 * Rn) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) + iop * (SrD/255.0)) * 255;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn>.5)
                        {
                            // op 0.5 with the 0.836 mode result above over a source of 0.502 gives
                            // 0.669, stored as 170.
                            flabellum = (op * (Hp * (2 * (Rn - .5) + SrD/255.0 * (1 - 2 * (Rn - .5))) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) + iop * (SrD/255.0)) * 255;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        else if(Rn==.5)
                        {
                            flabellum = (op * (Hp * (SrD/255.0) + iHp * SoftlightLookup[(s[c2 + 2]&0xff)*SoftlightLookupSize/255][(c.getRed()&0xff)*SoftlightLookupSize/255]) + iop * (SrD/255.0)) * 255;
                            d[c2 + 2] = (byte)flabellum;
                        }
                        if(Gn<.5)
                        {
                            flabellum = (op * (Hp * (SgD/255.0 * 2 * Gn) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) + iop * (SgD/255.0)) * 255;
                            d[c2 + 1] = (byte)flabellum;
                        }
                        else if(Gn>.5)
                        {
                            flabellum = (op * (Hp * (2 * (Gn - .5) + SgD/255.0 * (1 - 2 * (Gn - .5))) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) + iop * (SgD/255.0)) * 255;
                            d[c2 + 1] = (byte)flabellum;
                        }
                        else if(Gn==.5)
                        {
                            flabellum = (op * (Hp * (SgD/255.0) + iHp * SoftlightLookup[(s[c2 + 1]&0xff)*SoftlightLookupSize/255][(c.getGreen()&0xff)*SoftlightLookupSize/255]) + iop * (SgD/255.0)) * 255;
                            d[c2 + 1] = (byte)flabellum;
                        }
                        if(Bn<.5)
                        {
                            flabellum = (op * (Hp * (SbD/255.0 * 2 * Bn) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) + iop * (SbD/255.0)) * 255;
                            d[c2] = (byte)flabellum;
                        }
                        else if(Bn>.5)
                        {
                            flabellum = (op * (Hp * (2 * (Bn - .5) + SbD/255.0 * (1 - 2 * (Bn - .5))) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) + iop * (SbD/255.0)) * 255;
                            d[c2] = (byte)flabellum;
                        }
                        else if(Bn==.5)
                        {
                            flabellum = (op * (Hp * (SbD/255.0) + iHp * SoftlightLookup[(s[c2]&0xff)*SoftlightLookupSize/255][(c.getBlue()&0xff)*SoftlightLookupSize/255]) + iop * (SbD/255.0)) * 255;
                            d[c2] = (byte)flabellum;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * In-place version: d is both source and destination, read three bytes at a time from offset
     * 0, so every pixel of the buffer is visited. d.length has to be a multiple of 3, or the last
     * partial pixel would index past the end. Softlight here uses the coarse pow04_21i table
     * rather than SoftlightLookup, so this method does not depend on InitTables.
     */
    public static void applyAll(Color c, byte [] d, int alpha, int a)
    {
        double op = 0;
        double iop = 0;
        double flabellum = 0;
        double Rn = 0;
        double Gn = 0;
        double Bn= 0;
        double _Rn = 0;
        double _Gn = 0;
        double _Bn = 0;
        double Hp=0;
        double iHp=0;
        double opMm = 0;
        double x2r =0;
        double x2g =0;
        double x2b =0;
        double v2r =0;
        double v2g =0;
        double v2b =0;
        double t2r =0;
        double t2g =0;
        double t2b =0;
        double n2r =0;
        double n2g =0;
        double n2b =0;
        int SbD = 0;
        int SgD = 0;
        int SrD = 0;
        double Rn2 = 0;
        double Rn3 = 0;
        double Bs = 0;
        double Gs = 0;
        double Rs = 0;
        double powR = 0;
        double powG = 0;
        double powB = 0;
        int colR = 0;
        int colG = 0;
        int colB = 0;
        double g = 0;
        double v = 0;
        double t = 0;
        long millis=0;
        int a1 =0;
        int c3 =0;
        int tmp3 = 0;
        int hue = 0;
        int sat = 0;
        int bri = 0;
        int e = 0;

        op = alpha / 100.0;
        // alpha 0 returns with d untouched.
        if(op == 0) return;
        switch(a)
        {
            case -1:
            if(op == 1)
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();
            // e is the byte length; the loops step by 3, so each pass handles one blue, green, red
            // triple.
            e = d.length;
            tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
            bri = UpdateSource.RGB2Bri[tmp3];
            if(bri>LowValueThreshold && bri<HighValueThreshold)
            {
                hue = UpdateSource.RGB2Hue[tmp3];
                sat = UpdateSource.RGB2Sat[tmp3];
                // Each pixel's bytes are read into the index before any of them is written, so
                // recolouring in place does not mix old and new values within one pixel.
                for(int j=0;j<e;j+=3)
                {
                    tmp3 = ((d[j + 2]&0xff)>>2) + ((d[j + 1]&0xff)>>2)*64 + ((d[j]&0xff)>>2)*4096;
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[tmp3]>>2)*4096;
                    d[j] = (byte)UpdateSource.HSB2Blue[tmp3];
                    d[j + 1] = (byte)UpdateSource.HSB2Green[tmp3];
                    d[j + 2] = (byte)UpdateSource.HSB2Red[tmp3];
                }
            }
            // When the brightness test fails nothing is written, which leaves d equal to its own
            // source.
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            }
            else
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();
            e = d.length;
            tmp3 = (c.getRed()>>2) + (c.getGreen()>>2)*64 + (c.getBlue()>>2)*4096;
            bri = UpdateSource.RGB2Bri[tmp3];
            if(bri>LowValueThreshold && bri<HighValueThreshold)
            {
                hue = UpdateSource.RGB2Hue[tmp3];
                sat = UpdateSource.RGB2Sat[tmp3];
                iop = 1 - op;
                for(int j=0;j<e;j+=3)
                {
                    SbD = d[j] & 0xff;
                    SgD = d[j + 1] & 0xff;
                    SrD = d[j + 2] & 0xff;
                    // op mix of the HSB2 table value and the pixel's old byte, read before the
                    // write.
                    tmp3 = (hue>>2) + (sat>>2)*64 + (UpdateSource.RGB2Bri[(SrD>>2) + (SgD>>2)*64 + (SbD>>2)*4096]>>2)*4096;
                    d[j] = (byte)(op * UpdateSource.HSB2Blue[tmp3] + iop * SbD);
                    d[j + 1] = (byte)(op * UpdateSource.HSB2Green[tmp3] + iop * SgD);
                    d[j + 2] = (byte)(op * UpdateSource.HSB2Red[tmp3] + iop * SrD);
                }
                System.out.println(System.currentTimeMillis() - millis);
                System.out.println("End Identity 100% Colour");
            }
            }
            break;

            case 0:
            if(op == 1)
            {
            System.out.println("Start Softlight 100% Colour");
            millis = System.currentTimeMillis();
            e = d.length;

            // Maps the blend red to a pow1_5 entry by rounding (1 - red/255) * 20: red 255 gives
            // index 0 (.46), red 128 gives 10 (1.15), red 0 gives 20 (2.02). The .6 added and
            // taken away cancels apart from rounding.
            powR = pow1_5[(int)((.6 + (1 - c.getRed()/255.0) - .6) * 20 + .5)];
            powG = pow1_5[(int)((.6 + (1 - c.getGreen()/255.0) - .6) * 20 + .5)];
            powB = pow1_5[(int)((.6 + (1 - c.getBlue()/255.0) - .6) * 20 + .5)];
            // Maps the pow1_5 value to a pow04_21i column: (.46 - .4) / 1.71 * 19 + .5 gives 1,
            // 1.15 gives 8 and 2.02 gives 18, so columns stay within 1..18.
            colR = (int)((powR - .4) / 1.71 * 19 + .5);
            colG = (int)((powG - .4) / 1.71 * 19 + .5);
            colB = (int)((powB - .4) / 1.71 * 19 + .5);

            for(int j=0;j<e;j+=3)
            {
                SbD = d[j] & 0xff;
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;
                // The row is the source byte rounded onto 0..20 in integer arithmetic. Source 128
                // gives 1280000 / 255 = 5019, times 20 plus 5000 = 105380, over 10000 = 10, so row
                // 10 with column 8 (blend 128) returns 117. Source 0 maps to row 0, which is all
                // zeros, and 255 to row 20, which is all 255.
                d[j] = (byte)pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB];
                d[j + 1] = (byte)pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG];
                d[j + 2] = (byte)pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR];
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Softlight 100% Colour");
            }
            else
            {
            System.out.println("Start Softlight 100% Colour");
            millis = System.currentTimeMillis();

            e = d.length;

            powR = pow1_5[(int)((.6 + (1 - c.getRed()/255.0) - .6) * 20 + .5)];
            powG = pow1_5[(int)((.6 + (1 - c.getGreen()/255.0) - .6) * 20 + .5)];
            powB = pow1_5[(int)((.6 + (1 - c.getBlue()/255.0) - .6) * 20 + .5)];
            colR = (int)((powR - .4) / 1.71 * 19 + .5);
            colG = (int)((powG - .4) / 1.71 * 19 + .5);
            colB = (int)((powB - .4) / 1.71 * 19 + .5);
            iop = 1 - op;

            for(int j=0;j<e;j+=3)
            {
                SbD = d[j] & 0xff;
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;

                // Mix in bytes: op times the table value plus iop times the old byte. op 0.5 on
                // source 128 with blend 128 gives 0.5 * 117 + 64 = 122.
                flabellum = op * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB] + iop * SbD;
                d[j] = (byte)flabellum;
                flabellum = op * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG] + iop * SgD;
                d[j + 1] = (byte)flabellum;
                flabellum = op * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR] + iop * SrD;
                d[j + 2] = (byte)flabellum;
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Softlight 100% Colour");
            }
            break;

            case 25:
            if(op == 1)
            {
            System.out.println("Start Hardlight 100% Colour");
            millis = System.currentTimeMillis();
            e = d.length;

            // Hardlight terms as in the other hardlight paths: Rn from green, Rn3 from blue and
            // Rn2 from red.
            Rn = (double)c.getGreen()/255;

            x2r = 2*Rn;
            v2r =2*(Rn - .5);
            t2r = 1 - v2r;
            n2r = 0;
            Rn3 = (double)c.getBlue()/255;
            x2g = 2*Rn3;
            v2g = 2*(Rn3 - .5);
            t2g = 1 - v2g;
            n2g = 0;
            Rn2 = (double)c.getRed()/255;
            x2b = 2*Rn2;
            v2b = 2*(Rn2 - .5);
            t2b = 1 - v2b;
            n2b = 0;

            // Each pixel's three bytes are read before any is rewritten.
            for(int j=0;j<e;j+=3)
            {
                SbD = d[j] & 0xff;
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;

                Rs = SrD / 255.0;
                Gs = SgD / 255.0;
                Bs = SbD / 255.0;

                if(Rn2<.5)
                {
                    // Blend red 64 halves a red of 200 to 100; at .5 the byte is written back
                    // unchanged.
                    flabellum = Rs * x2b * 255;
                    d[j + 2] = (byte)flabellum;
                }
                else if(Rn2>.5)
                {
                    flabellum = (v2b + Rs * t2b) * 255 ;
                    d[j + 2] = (byte)flabellum;
                }
                else if(Rn2==.5) d[j + 2] = d[j + 2];

                if(Rn<.5)
                {
                    flabellum =  Gs * x2r * 255;
                    d[j + 1] = (byte)flabellum;
                }
                else if(Rn>.5)
                {
                    flabellum =  (v2r + Gs * t2r) * 255;
                    d[j + 1] = (byte)flabellum;
                }
                else if(Rn==.5) d[j + 1] = d[j+ 1];

                if(Rn3<.5)
                {
                    flabellum =  Bs * x2g * 255;
                    d[j] = (byte)flabellum;
                }
                else if(Rn3>.5)
                {
                    flabellum=    (v2g + Bs * t2g) * 255;
                    d[j] = (byte)flabellum;
                }
                else if(Rn3==.5) d[j] = d[j];
            }

            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Hardlight 100% Colour");
            }
            else
            {
            System.out.println("Start Hardlight 100% Colour");
            millis = System.currentTimeMillis();

            e = d.length;

            Rn = (double)c.getGreen()/255;

            x2r = 2*Rn;
            v2r =2*(Rn - .5);
            t2r = 1 - v2r;
            n2r = 0;
            Rn3 = (double)c.getBlue()/255;
            x2g = 2*Rn3;
            v2g = 2*(Rn3 - .5);
            t2g = 1 - v2g;
            n2g = 0;
            Rn2 = (double)c.getRed()/255;
            x2b = 2*Rn2;
            v2b = 2*(Rn2 - .5);
            t2b = 1 - v2b;
            n2b = 0;

            iop = 1 - op;

            for(int j=0;j<e;j+=3)
            {
                SbD = d[j] & 0xff;
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;

                Rs = SrD / 255.0;
                Gs = SgD / 255.0;
                Bs = SbD / 255.0;

                if(Rn2<.5)
                {
                    // op 0.5, blend red 64, old byte 200: 0.5 * 100.4 + 0.5 * 200 gives 150.
                    flabellum = op * (Rs * x2b * 255) + iop * SrD;
                    d[j + 2] = (byte)flabellum;
                }
                else if(Rn2>.5)
                {
                    flabellum = op * ((v2b + Rs * t2b) * 255 ) + iop * SrD;
                    d[j + 2] = (byte)flabellum;
                }
                else if(Rn2==.5) d[j + 2] = d[j + 2];
                if(Rn<.5)
                {
                    flabellum = op *  (Gs * x2r * 255) + iop * SgD;
                    d[j + 1] = (byte)flabellum;
                }
                else if(Rn>.5)
                {
                    flabellum = op *  ((v2r + Gs * t2r) * 255) + iop * SgD;
                    d[j + 1] = (byte)flabellum;
                }
                else if(Rn==.5) d[j + 1] = d[j+1];
                if(Rn3<.5)
                {
                    flabellum = op * (Bs * x2g * 255) + iop * SbD;
                    d[j] = (byte)flabellum;
                }
                else if(Rn3>.5)
                {
                    flabellum=  op *  ((v2g + Bs * t2g) * 255) + iop * SbD;
                    d[j] = (byte)flabellum;
                }
                else if(Rn3==.5) d[j] = d[j];
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Hardlight 100% Colour");
            }
            break;

            case 50:
            if(op == 1)
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();

            e = d.length;

            a1 = c.getRed();
            c3 = c.getGreen();
            tmp3 = c.getBlue();

            // Full-opacity identity paints every pixel of d with c's blue, green and red.
            for(int j=0;j<e;j+=3)
            {
                d[j] = (byte)(tmp3);
                d[j + 1] = (byte)(c3);
                d[j + 2] = (byte)(a1);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            }
            else
            {
            System.out.println("Start Identity 100% Colour");
            millis = System.currentTimeMillis();

            e = d.length;

            // op-scaled blend bytes: op 0.5 with blend blue 200 and an old byte of 40 gives 100 +
            // 20 = 120.
            Rn2 = op * c.getRed();
            Rn3 = op * c.getGreen();
            Rn = op * c.getBlue();

            iop = 1 - op;

            for(int j=0;j<e;j+=3)
            {
                SbD = d[j] & 0xff;
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;

                d[j] = (byte)(Rn + iop * SbD);
                d[j + 1] = (byte)(Rn3 + iop * SgD);
                d[j + 2] = (byte)(Rn2 + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Identity 100% Colour");
            }

            break;

            case 75:
            if(op == 1)
            {
            System.out.println("Start Multiply 100% Colour");
            millis = System.currentTimeMillis();

            e = d.length;

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;

            for(int j=0;j<e;j+=3)
            {
                SbD = d[j] & 0xff;
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;

                // Multiply in place: blend 128 turns a byte of 200 into 100, and blend 255 keeps
                // it.
                d[j] = (byte)(Bn * (SbD/255.0) * 255);
                d[j + 1] = (byte)(Gn * (SgD/255.0) * 255);
                d[j + 2] = (byte)(Rn * (SrD/255.0) * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Multiply 100% Colour");
            }
            else
            {
            System.out.println("Start Multiply 100% Colour");
            millis = System.currentTimeMillis();

            e = d.length;

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;

            iop = 1 - op;

            for(int j=0;j<e;j+=3)
            {
                SbD = (d[j] & 0xff);
                SgD = d[j + 1] & 0xff;
                SrD = d[j + 2] & 0xff;

                // op 0.5 gives 150 from the same values.
                d[j] = (byte)(op * (Bn * (SbD/255.0) * 255) + iop * SbD);
                d[j + 1] = (byte)(op * (Gn * (SgD/255.0) * 255) + iop * SgD);
                d[j + 2] = (byte)(op * (Rn * (SrD/255.0) * 255) + iop * SrD);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Multiply 100% Colour");
            }

            break;

            case 100:
            if(op == 1)
            {
            System.out.println("Start Screen 100% Colour");
            millis = System.currentTimeMillis();

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;
            _Rn =  1 - Rn;
            _Gn = 1 - Gn;
            _Bn = 1 - Bn;
            e = d.length;

            for(int j=0;j<e;j+=3)
            {
                SbD = (d[j] & 0xff);
                SgD = (d[j + 1] & 0xff);
                SrD = (d[j + 2] & 0xff);
                // Screen in place: blend 128 turns 100 into 177.
                d[j] = (byte)((Bn + (SbD/255.0)* _Bn) * 255);
                d[j + 1] = (byte)((Gn + (SgD/255.0)* _Gn) * 255);
                d[j + 2] = (byte)((Rn + (SrD/255.0)* _Rn) * 255);
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Screen 100% Colour");
            }
            else
            {
            System.out.println("Start Screen 100% Colour");
            millis = System.currentTimeMillis();

            Rn = (double)c.getRed()/255;
            Gn = (double)c.getGreen()/255;
            Bn= (double)c.getBlue()/255;
            _Rn =  1 - Rn;
            _Gn = 1 - Gn;
            _Bn = 1 - Bn;
            iop = 1 - op;

            e = d.length;

            for(int j=0;j<e;j+=3)
            {
                SbD = (d[j] & 0xff);
                SgD = (d[j + 1] & 0xff);
                SrD = (d[j + 2] & 0xff);
                d[j] = (byte)(
                    (op * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD));
                d[j + 1] = (byte)(
                    (op *((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD));
                d[j + 2] = (byte)(
                    (op * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD));
            }
            System.out.println(System.currentTimeMillis() - millis);
            System.out.println("End Screen 100% Colour");
            }

            break;

            default:
            flabellum = 0;
            Hp = 0;
            // a = 100 is caught by case 100, so this range covers 76..99; positions above 100 or
            // below -1 leave d unchanged.
            if(a<=100 && a>75)
            {
                e = d.length;
                Hp = (a - 75)/25.0;

                Rn = (double)c.getRed()/255;
                Gn = (double)c.getGreen()/255;
                Bn= (double)c.getBlue()/255;
                _Rn =  1 - Rn;
                _Gn = 1 - Gn;
                _Bn = 1 - Bn;
                iHp = 1 - Hp;

                if(op==1)
                {

                    for(int j=0;j<e;j+=3)
                    {
                        SbD = (d[j] & 0xff);
                        SgD = (d[j + 1] & 0xff);
                        SrD = (d[j + 2] & 0xff);
                        // Hp weights screen and iHp multiply; a = 90 with blend 128 and byte 100
                        // gives 126.
                        d[j] = (byte)(
                            Hp * ((Bn + (SbD/255.0)* _Bn) * 255)
                            +iHp * (Bn * (SbD/255.0) * 255));
                        d[j + 1] = (byte)(
                            Hp * ((Gn + (SgD/255.0)* _Gn) * 255)
                            +iHp * (Gn * (SgD/255.0) * 255));
                        d[j + 2] = (byte)(
                            Hp * ((Rn + (SrD/255.0)* _Rn) * 255)
                            +iHp * (Rn * (SrD/255.0) * 255));
                    }
                }
                else
                {
                    iop = 1 - op;
                    for(int j=0;j<e;j+=3)
                    {
                        SbD = (d[j] & 0xff);
                        SgD = (d[j + 1] & 0xff);
                        SrD = (d[j + 2] & 0xff);
                        // Each Hp term mixes with the old byte by op before the weighting.
                        d[j] = (byte)(
                            Hp * ((op * ((Bn + (SbD/255.0)* _Bn) * 255) + iop * SbD))
                            +iHp * ((op * (Bn * (SbD/255.0) * 255) + iop * SbD)));
                        d[j + 1] = (byte)(
                            Hp * ((op * ((Gn + (SgD/255.0)* _Gn) * 255) + iop * SgD))
                            +iHp * ((op * (Gn * (SgD/255.0) * 255) + iop * SgD)));
                        d[j + 2] = (byte)(
                            Hp * ((op * ((Rn + (SrD/255.0)* _Rn) * 255) + iop * SrD))
                            + iHp * ((op * (Rn * (SrD/255.0) * 255) + iop * SrD)));
                    }
                }
            }
            else if(a<=75 && a>50)
            {
                e = d.length;

                // Hp weights multiply and opMm identity; a = 60 gives Hp 0.4.
                Hp = (a - 50)/25.0;
                opMm = 1 - Hp;

                Rn = (double)c.getRed()/255;
                Gn = (double)c.getGreen()/255;
                Bn= (double)c.getBlue()/255;

                if(op==1)
                {
                    // At full opacity the identity part is fixed for the whole buffer.
                    g = opMm * Rn * 255;
                    v = opMm * Gn * 255;
                    t = opMm * Bn * 255;

                    for(int j=0;j<e;j+=3)
                    {
                        SbD = (d[j] & 0xff);
                        SgD = (d[j + 1] & 0xff);
                        SrD = (d[j + 2] & 0xff);

                        // a = 60, blend blue 200, byte 100 gives 0.4 * 78.4 + 120 = 151.
                        d[j] = (byte)(Hp * (Bn * (SbD/255.0) * 255) + t);
                        d[j + 1] = (byte)(Hp * (Gn * (SgD/255.0) * 255) + v);
                        d[j + 2] = (byte)(Hp * (Rn * (SrD/255.0) * 255) + g);
                    }

                }
                else
                {
                    iop = 1 - op;
                    g = op * Rn * 255;
                    v = op * Gn * 255;
                    t = op * Bn * 255;

                    for(int j=0;j<e;j+=3)
                    {
                        SbD = (d[j] & 0xff);
                        SgD = (d[j + 1] & 0xff);
                        SrD = (d[j + 2] & 0xff);

                        // a = 60, op 0.5: 0.4 * 89.2 + 0.6 * 150 gives 125.
                        d[j] = (byte)((Hp * (op * (Bn * (SbD/255.0) * 255) + iop * SbD) + opMm * (t + iop * SbD)));
                        d[j + 1] = (byte)(Hp * (op * (Gn * (SgD/255.0) * 255) + iop * SgD) + opMm * (v + iop * SgD));
                        d[j + 2] = (byte)(Hp * (op * (Rn * (SrD/255.0) * 255) + iop * SrD) + opMm * (g + iop * SrD));
                    }
                }
            }
            else if(a<=50 && a>25)
            {
                e = d.length;

                // Hp weights identity and iHp hardlight; a = 40 gives Hp 0.6.
                Hp = (a - 25)/25.0;
                iHp = 1 - Hp;

                Rn = (double)c.getGreen()/255;
                x2r = 2*Rn;
                v2r =2*(Rn - .5);
                t2r = 1 - v2r;
                n2r = 0;

                Rn3 = (double)c.getBlue()/255;
                x2g = 2*Rn3;
                v2g = 2*(Rn3 - .5);
                t2g = 1 - v2g;
                n2g = 0;

                Rn2 = (double)c.getRed()/255;
                x2b = 2*Rn2;
                v2b = 2*(Rn2 - .5);
                t2b = 1 - v2b;
                n2b = 0;

                if(op== 1)
                {
                    // Hp-scaled blend bytes for red, green and blue, constant over the buffer.
                    g = Hp * Rn2 * 255;
                    v = Hp * Rn * 255;
                    t = Hp * Rn3 * 255;

                    for(int j=0;j<e;j+=3)
                    {
                        SbD = (d[j] & 0xff);
                        SgD = (d[j + 1] & 0xff);
                        SrD = (d[j + 2] & 0xff);
                        Rs = SrD / 255.0;
                        Gs = SgD / 255.0;
                        Bs = SbD / 255.0;

                        if(Rn2<.5)
                        {
                            // a = 40, blend red 64, byte 200 gives 38.4 + 0.4 * 100.4 = 78.
                            flabellum = g + iHp * (Rs * x2b * 255);
                            d[j + 2] = (byte)flabellum;
                        }
                        else if(Rn2>.5)
                        {
                            flabellum = g + iHp * ((v2b + Rs * t2b) * 255);
                            d[j + 2] = (byte)flabellum;
                        }
                        else if(Rn2==.5)
                        {
                            // At .5 hardlight is the old byte itself.
                            flabellum = g + iHp * SrD;
                            d[j + 2] = (byte)flabellum;
                        }
                        if(Rn<.5)
                        {
                            flabellum = v + iHp * (Gs * x2r * 255);
                            d[j + 1] = (byte)flabellum;
                        }
                        else if(Rn>.5)
                        {
                            flabellum = v + iHp * ((v2r + Gs * t2r) * 255);
                            d[j + 1] = (byte)flabellum;
                        }
                        else if(Rn==.5)
                        {
                            flabellum = v + iHp * SgD;
                            d[j + 1] = (byte)flabellum;
                        }
                        if(Rn3<.5)
                        {
                            flabellum = t + iHp * (Bs * x2g * 255);
                            d[j] = (byte)flabellum;
                        }
                        else if(Rn3>.5)
                        {
                            flabellum = t + iHp * ((v2g + Bs * t2g) * 255);
                            d[j] = (byte)flabellum;
                        }
                        else if(Rn3==.5)
                        {
                            flabellum = t + iHp * SbD;
                            d[j] = (byte)flabellum;
                        }
                    }
                }
                else
                {
                    iop = 1 - op;
                    g = op * Rn2 * 255;
                    v = op * Rn * 255;
                    t = op * Rn3 * 255;

                    for(int j=0;j<e;j+=3)
                    {
                        SbD = (d[j] & 0xff);
                        SgD = (d[j + 1] & 0xff);
                        SrD = (d[j + 2] & 0xff);
                        Rs = SrD / 255.0;
                        Gs = SgD / 255.0;
                        Bs = SbD / 255.0;

                        if(Rn2<.5)
                        {
                            // op 0.5 gives 0.6 * 132 + 0.4 * 150.2 = 139.
                            flabellum = (Hp * (g + iop * SrD)
                            + iHp * (op * (Rs * x2b * 255) + iop * SrD));
                            d[j + 2] = (byte)flabellum;
                        }
                        else if(Rn2>.5)
                        {
                            flabellum = (Hp * (g + iop * SrD)
                            + iHp * (op * ((v2b + Rs * t2b) * 255) + iop * SrD));
                            d[j + 2] = (byte)flabellum;
                        }
                        else if(Rn2==.5)
                        {
                            // At .5 the hardlight part is the old byte, so iHp multiplies it
                            // without an op mix.
                            flabellum = (Hp * (g + iop * SrD) + iHp * SrD);
                            d[j + 2] = (byte)flabellum;
                        }
                        if(Rn<.5)
                        {
                            flabellum = (Hp * (v + iop * SgD)
                            + iHp * (op * (Gs * x2r * 255) + iop * SgD));
                            d[j + 1] = (byte)flabellum;
                        }
                        else if(Rn>.5)
                        {
                            flabellum = (Hp * (v + iop * SgD)
                            + iHp * (op * ((v2r + Gs * t2r) * 255) + iop * SgD));
                            d[j + 1] = (byte)flabellum;
                        }
                        else if(Rn==.5)
                        {
                            flabellum = (Hp * (v + iop * SgD) + iHp * SgD);
                            d[j + 1] = (byte)flabellum;
                        }
                        if(Rn3<.5)
                        {
                            flabellum = (Hp * (t + iop * SbD)
                             + iHp * (op * (Bs * x2g * 255) + iop * SbD));
                             d[j] = (byte)flabellum;
                        }
                        else if(Rn3>.5)
                        {
                            flabellum = (Hp * (t + iop * SbD)
                            + iHp * (op * ((v2g + Bs * t2g) * 255) + iop * SbD));
                            d[j] = (byte)flabellum;
                        }
                        else if(Rn3==.5)
                        {
                            flabellum = (Hp * (t + iop * SbD) + iHp * SbD) ;
                            d[j] = (byte)flabellum;
                        }
                    }
                }
            }
            else if(a<=25 && a>0)
            {
            e = d.length;
            // Hp = a / 25 weights hardlight and iHp the coarse softlight from pow04_21i; a = 10
            // gives Hp 0.4.
            Hp = a / 25.0;
            iHp = 1 - Hp;

            Rn = (double)c.getGreen()/255;
            x2r = 2*Rn;
            v2r =2*(Rn - .5);
            t2r = 1 - v2r;
            n2r = 0;
            Rn3 = (double)c.getBlue()/255;
            x2g = 2*Rn3;
            v2g = 2*(Rn3 - .5);
            t2g = 1 - v2g;
            n2g = 0;
            Rn2 = (double)c.getRed()/255;
            x2b = 2*Rn2;
            v2b = 2*(Rn2 - .5);
            t2b = 1 - v2b;
            n2b = 0;

            // Same column mapping as case 0: each blend channel becomes a pow1_5 index, then a
            // pow04_21i column in 1..18.
            powR = pow1_5[(int)((.6 + (1 - c.getRed()/255.0) - .6) * 20 + .5)];
            powG = pow1_5[(int)((.6 + (1 - c.getGreen()/255.0) - .6) * 20 + .5)];
            powB = pow1_5[(int)((.6 + (1 - c.getBlue()/255.0) - .6) * 20 + .5)];
            colR = (int)((powR - .4) / 1.71 * 19 + .5);
            colG = (int)((powG - .4) / 1.71 * 19 + .5);
            colB = (int)((powB - .4) / 1.71 * 19 + .5);

            if(op==1)
            {
                for(int j=0;j<e;j+=3)
                {
                    SbD = (d[j] & 0xff);
                    SgD = (d[j + 1] & 0xff);
                    SrD = (d[j + 2] & 0xff);
                    Rs = SrD / 255.0;
                    Gs = SgD / 255.0;
                    Bs = SbD / 255.0;

                    if(Rn2<.5)
                    {
                        // Both parts are in bytes here: the hardlight fraction scaled by 255, and
                        // the table value already in 0..255.
                        flabellum = Hp * (Rs * x2b * 255) + iHp * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR];
                        d[j + 2] = (byte)flabellum;
                    }
                    else if(Rn2>.5)
                    {
                        // a = 10, blend red 255 (column 1), byte 128 (row 10): 0.4 * 255 + 0.6 *
                        // 181 = 210.6, stored as 210.
                        flabellum = Hp * ((v2b + Rs * t2b) * 255) + iHp * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR];
                        d[j + 2] = (byte)flabellum;
                    }
                    else if(Rn2==.5)
                    {
                        // At .5 the hardlight part is the old byte itself.
                        flabellum = Hp * SrD + iHp * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR];
                        d[j + 2] = (byte)flabellum;
                    }
                    if(Rn<.5)
                    {
                        flabellum = Hp * (Gs * x2r * 255) + iHp * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG];
                        d[j + 1] = (byte)flabellum;
                    }
                    else if(Rn>.5)
                    {
                        flabellum = Hp * ((v2r + Gs * t2r) * 255) + iHp * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG];
                        d[j + 1] = (byte)flabellum;
                    }
                    else if(Rn==.5)
                    {
                        flabellum = Hp * SgD + iHp * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG];
                        d[j + 1] = (byte)flabellum;
                    }
                    if(Rn3<.5)
                    {
                        flabellum = Hp * (Bs * x2g * 255) + iHp * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB];
                        d[j] = (byte)flabellum;
                    }
                    else if(Rn3>.5)
                    {
                        flabellum = Hp * ((v2g + Bs * t2g) * 255) + iHp * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB];
                        d[j] = (byte)flabellum;
                    }
                    else if(Rn3==.5)
                    {
                        flabellum = Hp * SbD + iHp * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB];
                        d[j] = (byte)flabellum;
                    }
                }

            }
            else
            {
                // iop is used in both weighted terms; the .5 branches skip the op mix on the
                // hardlight part because it equals the old byte.
                iop = 1 - op;
                for(int j=0;j<e;j+=3)
                {
                    SbD = d[j] & 0xff;
                    SgD = d[j + 1] &0xff;
                    SrD = d[j + 2] & 0xff;
                    Rs = SrD / 255.0;
                    Gs = SgD / 255.0;
                    Bs = SbD / 255.0;

                    if(Rn2<.5)
                    {
                        // a = 10, op 0.5, blend red 64 (column 13), byte 200 (row 16, value 178):
                        // 0.4 * (50.2 + 100) + 0.6 * (89 + 100) = 60.1 + 113.4, stored as 173.
                        flabellum = Hp * (op * (Rs * x2b * 255) + iop * SrD)
                        + iHp * (op * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR] + iop * SrD);
                        d[j + 2] = (byte)flabellum;
                    }
                    else if(Rn2>.5)
                    {
                        flabellum = Hp * (op * ((v2b + Rs * t2b) * 255) + iop * SrD)
                        + iHp * (op * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR] + iop * SrD);
                        d[j + 2] = (byte)flabellum;
                    }
                    else if(Rn2==.5)
                    {
                        // The op mix is left off the hardlight term because at .5 it would give
                        // back the old byte anyway.
                        flabellum = Hp * SrD
                        + iHp * (op * pow04_21i[(SrD * 10000 / 255 * 20 + 5000) / 10000][colR] + iop * SrD);
                        d[j + 2] = (byte)flabellum;
                    }
                    if(Rn<.5)
                    {
                        flabellum = Hp * (op * (Gs * x2r * 255) + iop * SgD)
                        + iHp * (op * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG] + iop * SgD);
                        d[j + 1] = (byte)flabellum;
                    }
                    else if(Rn>.5)
                    {
                        flabellum = Hp * (op * ((v2r + Gs * t2r) * 255) + iop * SgD)
                        + iHp * (op * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG] + iop * SgD);
                        d[j + 1] = (byte)flabellum;
                    }
                    else if(Rn==.5)
                    {
                        flabellum = Hp * SgD
                        + iHp * (op * pow04_21i[(SgD * 10000 / 255 * 20 + 5000) / 10000][colG] + iop * SgD);
                        d[j + 1] = (byte)flabellum;
                    }
                    if(Rn3<.5)
                    {
                        flabellum = Hp * (op * (Bs * x2g * 255) + iop * SbD)
                        + iHp * (op * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB] + iop * SbD);
                        d[j] = (byte)flabellum;
                    }
                    else if(Rn3>.5)
                    {
                        flabellum = Hp * (op * ((v2g + Bs * t2g) * 255) + iop * SbD)
                        + iHp * (op * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB] + iop * SbD);
                        d[j] = (byte)flabellum;
                    }
                    else if(Rn3==.5)
                    {
                        flabellum = Hp * SbD
                        + iHp * (op * pow04_21i[(SbD * 10000 / 255 * 20 + 5000) / 10000][colB] + iop * SbD);
                        d[j] = (byte)flabellum;
                    }
                }
            }
            }
            break;
        }
    }

    /**
     * Writes a grey version of s into d: each pixel's packed index looks up
     * UpdateSource.RGB2BriNTSC, and the result fills all three channels. The loop runs over
     * s.length in steps of 3, so d must be at least as long as s, and s's length a multiple of 3.
     */
    public static void applyGreyAll(byte s[], byte d[])
    {
        int tmp3;
        for(int i=0;i<s.length;i+=3)
        {
            // Same six-bit packing as the -1 mode, red lowest: red 200, green 100, blue 50 gives
            // index 50802.
            tmp3 = ((s[i + 2]&0xff)>>2) + ((s[i + 1]&0xff)>>2)*64 + ((s[i]&0xff)>>2)*4096;
            d[i] = (byte)UpdateSource.RGB2BriNTSC[tmp3];
            // Green and red copy the byte just stored in blue, so the three channels match.
            d[i + 1] = d[i];
            d[i + 2] = d[i];
        }
    }
}
