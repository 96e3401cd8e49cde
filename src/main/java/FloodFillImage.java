/*
 * Grows pixel selections over a packed image with three bytes per pixel in blue, green, red order,
 * and collects the byte offset of each accepted pixel into an index array the caller supplies.
 * ColorThreshold is the per-channel tolerance test used by every routine. runSimilar scans the
 * whole image against a list of StartSeed colours, while floodFill, floodFillClone and
 * floodFillSeeds each grow an 8-connected region outward from one pixel. All of them share a
 * caller-supplied isChecked mask, in which they write 127 to mark a pixel as taken, and a running
 * count that each call receives and returns. Successive calls can therefore append to the same
 * index array and skip neighbours an earlier call already marked.
 */
import java.awt.Color;
import java.util.ArrayList;

public class FloodFillImage {

	// true when every channel of pixel lies within range of the matching channel of color
	public static boolean ColorThreshold(Color pixel,Color color,int range){
		int diff_r = range;
		int diff_g = range;
		int diff_b = range;
		int r = pixel.getRed();
		int g = pixel.getGreen();
		int b  = pixel.getBlue();
		// Both bounds are inclusive, so a range of 0 accepts only an exact match and a negative
		// range accepts nothing; e.g. with range 10 and a colour red of 90, pixel reds 80 through
		// 100 pass and 101 fails.
		if ( r<=color.getRed() +diff_r && 
				r>=color.getRed()-diff_r && 
				g<=color.getGreen()+diff_g && 
				g>=color.getGreen()-diff_g && 
				b<=color.getBlue()+diff_b && 
				b>=color.getBlue()-diff_b   )
		{
	 		return true;
		}
		else return false;
	}

	
	//pre-run to check the similar area of the seed and export the similar area
	public static int runSimilar(byte[] pixels_src,int count,
			ArrayList sStartPoints,
			byte[] isChecked,
			int[] x_img_indexes,
			byte[] edges,
			byte[] pixels_edge,
			int image_width,int image_height,
			int num_bands,int pixel_step_edge,int offset){

		// Tests every pixel against every seed and returns the count after appending each match,
		// so a pixel is taken by the first seed whose colour it is close to.
		Color thresholdColor;
		int thresholdRange;

		// The outer loops cover every pixel in row-major order, so the work grows as width times
		// height times the number of seeds.
		for (int j = 0; j < image_height; j++) {

			for (int i = 0; i < image_width; i++) {

				for(int k=0;k < sStartPoints.size();k++){
					// The cast requires every element of the raw ArrayList to be a StartSeed; any
					// other element type throws ClassCastException here.
					StartSeed sP3 = (StartSeed) sStartPoints.get(k);
					thresholdColor = sP3.getColor();
					thresholdRange = sP3.getFloodFillThreshold();
					// reset the seedPoint Style to SIMILAR style
					sP3.setStyle('s');// which means this point is similar
					// Reads pixels_edge with byte +2 as red, +1 as green and +0 as blue; & 0xff
					// turns Java's signed bytes into 0..255, so a stored byte of -1 becomes 255
					// instead of an invalid negative channel.
					Color srcColor = new Color(pixels_edge[(i + j
							* image_width) * 3 + 2] & 0xff,
							pixels_edge[(i + j * image_width) * 3 + 1] & 0xff,
							pixels_edge[(i + j * image_width) * 3 ] & 0xff);
					// isChecked is read at the pixel moved down and right by offset, using the
					// image's row stride; with offset 0 this is simply the pixel's own index, and
					// only a zero entry lets the pixel in.
					if(ColorThreshold(srcColor, thresholdColor, thresholdRange)
						&& isChecked[(j + offset) * image_width + i + offset] == 0)
					{
						// Stores the offset of the pixel's first (blue) byte, three times the
						// pixel index; pixel (2,1) in a 4-wide image gives (2+4)*3 = 18, and
						// x_img_indexes must have room past count for every match.
						x_img_indexes[count++] = (i + j * image_width) * 3;
						// Marking at once stops a later seed in this same scan, or a later call
						// sharing the mask, from appending this pixel again.
						isChecked[(j + offset) * image_width + i + offset] = (byte) 127;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * Grows an 8-connected region from (x, y) through pixels close to the colour at (x, y), but
	 * only through points whose position shifted by (left, top) also lies inside the image. For
	 * example, with left 10 on a 100-wide image cur_x can reach at most 89, and with left -5 it
	 * can go no lower than 5.
	 */
	public static int floodFillClone(int left, int top, int x, int y, byte[] pixels,
			int image_width, int image_height, int pixelsInRange, float mousePoint_x,
			float mousePoint_y, byte[] isChecked, int count, int[] x_img_indexes) {

		if (!(left + x >= 0 && left + x < image_width
				&& top + y >= 0 && top + y < image_height)){
				// On this path nothing is recorded: isChecked and x_img_indexes stay as they were
				// and the caller's count comes back unchanged.
				System.out.println("clone pixel out of range!");
			return count;
		}
		else System.out.println("should run floodfill");
		// The seed colour is read once, and every neighbour is compared to it rather than to the
		// pixel it was reached from, so the region cannot drift step by step away from the seed
		// colour.
		Color seedColor = new Color(pixels[(x + y * image_width) * 3 + 2] & 0xff,
				pixels[(x + y * image_width) * 3 + 1] & 0xff, pixels[(x + y
						* image_width)
						* 3] & 0xff);
		Color selectedColor = seedColor;
		int sp = 0;
		// The work list has one slot per pixel, which is enough because a point is pushed only
		// right after it is marked and a marked point is never pushed again.
		int[] xy_test = new int[image_width * image_height];
		// Packs a point as y in the high 16 bits and x in the low 16, so coordinates must stay
		// below 65536; e.g. (5, 3) becomes 3*65536+5 = 196613 and decodes back to x 5 and y 3.
		xy_test[sp] = (y << 16) + x;
		sp++;

		// The seed is recorded and marked before the loop so no neighbour test re-adds it; pixel
		// and mask indexes use unshifted coordinates, and left and top serve only the bounds
		// tests.
		x_img_indexes[count++] = (x + y * image_width) * 3;
		isChecked[y * image_width + x] = (byte) 127;
		// Each pass removes slot 0 and moves the last live entry into it, a constant-time removal
		// that visits points in neither stack nor queue order; the set of pixels collected does
		// not depend on that order, only their order in x_img_indexes does.
		while (sp > 0) {
			int cur_x = xy_test[0] & 0xFFFF;
			int cur_y = (xy_test[0] >> 16) & 0xFFFF;
			sp--;
			xy_test[0] = xy_test[sp];
			// Left
			if (left + (cur_x - 1) >= 0 && left + (cur_x - 1) < image_width
					&& top + cur_y >= 0 && top + cur_y < image_height
					&& cur_x > 0
					&& isChecked[cur_y * image_width + (cur_x - 1)] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + cur_y * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + cur_y * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + cur_y * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				// The && chain short-circuits, so cur_x > 0 is tested before any array read at
				// cur_x - 1, and the isChecked test runs before ColorThreshold so visited pixels
				// cost no Color allocation.
				x_img_indexes[count++] = (cur_x - 1 + cur_y * image_width) * 3;
				// Marking when the point is pushed, not when it is popped, is what keeps a pixel
				// from entering the work list twice when several neighbours reach it.
				isChecked[cur_y * image_width + (cur_x - 1)] = (byte) 127;
				xy_test[sp] = (cur_y << 16) + cur_x - 1;
				sp++;
			}
			// UpLeft
			if (left + (cur_x - 1) >= 0 && left + (cur_x - 1) < image_width
					&& top + (cur_y - 1) >= 0 && top + (cur_y - 1) < image_height
					&& cur_x > 0
					&& cur_y > 0
					&& isChecked[(cur_y - 1) * image_width + (cur_x - 1)] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				// Diagonal steps make the region 8-connected, so two matching areas that touch
				// only at a corner are merged into one selection.
				x_img_indexes[count++] = (cur_x - 1 + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_y - 1) * image_width + (cur_x - 1)] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x - 1;
				sp++;
			}
			// Up
			if (left + cur_x >= 0 && left + cur_x < image_width
					&& top + (cur_y - 1) >= 0 && top + (cur_y - 1) < image_height
					&& cur_y > 0
					&& isChecked[(cur_y - 1) * image_width + cur_x] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				x_img_indexes[count++] = (cur_x + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_y - 1) * image_width + cur_x] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x;
				sp++;
			}
			// UpRight
			if (left + (cur_x + 1) >= 0 && left + (cur_x + 1) < image_width
					&& top + (cur_y - 1) >= 0 && top + (cur_y - 1) < image_height
					&& cur_y > 0
					&& cur_x < image_width - 1
					&& isChecked[(cur_y - 1) * image_width + (cur_x + 1)] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				x_img_indexes[count++] = (cur_x + 1 + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_y - 1) * image_width + (cur_x + 1)] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x + 1;
				sp++;
			}
			// Right
			if (left + (cur_x + 1) >= 0 && left + (cur_x + 1) < image_width
					&& top + cur_y >= 0 && top + cur_y < image_height
					&& cur_x < image_width - 1
					&& isChecked[cur_y * image_width + (cur_x + 1)] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + cur_y * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + cur_y * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + cur_y * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				// Moves to cur_x + 1 require cur_x < image_width - 1; without it the index at a
				// row's last pixel would wrap to the first pixel of the next row.
				x_img_indexes[count++] = (cur_x + 1 + cur_y * image_width) * 3;
				isChecked[cur_y * image_width + (cur_x + 1)] = (byte) 127;
				xy_test[sp] = (cur_y << 16) + cur_x + 1;
				sp++;
			}
			// DownRight
			if (left + (cur_x + 1) >= 0 && left + (cur_x + 1) < image_width
					&& top + (cur_y + 1) >= 0 && top + (cur_y + 1) < image_height
					&& cur_x < image_width - 1
					&& cur_y < image_height - 1
					&& isChecked[(cur_y + 1) * image_width + (cur_x + 1)] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				x_img_indexes[count++] = (cur_x + 1 + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_y + 1) * image_width + (cur_x + 1)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x + 1;
				sp++;
			}
			// Down
			if (left + cur_x >= 0 && left + cur_x < image_width
					&& top + (cur_y + 1) >= 0 && top + (cur_y + 1) < image_height
					&& cur_y < image_height - 1
					&& isChecked[(cur_y + 1) * image_width + cur_x] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				// Moves down require cur_y < image_height - 1 so the neighbour index stays inside
				// pixels and isChecked.
				x_img_indexes[count++] = (cur_x + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_y + 1) * image_width + cur_x] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x;
				sp++;
			}
			// DownLeft
			if (left + (cur_x - 1) >= 0 && left + (cur_x - 1) < image_width
					&& top + (cur_y + 1) >= 0 && top + (cur_y + 1) < image_height
					&& cur_y < image_height - 1
					&& cur_x > 0
					&& isChecked[(cur_y + 1) * image_width + (cur_x - 1)] < (byte) 127
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)) {
				x_img_indexes[count++] = (cur_x - 1 + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_y + 1) * image_width + (cur_x - 1)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x - 1;
				sp++;
			}
		}
		// The returned count exceeds the one passed in by the number of pixels this fill added,
		// seed included.
		return count;

	}
	
	/**
	 * Runs the same 8-connected fill as floodFillClone, but without the (left, top) clipping, so
	 * only the image edges bound the region. The seed index is computed without a bounds check, so
	 * x and y must already lie inside the image.
	 */
	public static int floodFill(int x, int y, byte[] pixels,
			int image_width, int image_height, int pixelsInRange, float mousePoint_x,
			float mousePoint_y, byte[] isChecked, int count, int[] x_img_indexes) {

		// Byte order is blue, green, red, as in every pixel read in this class.
		Color seedColor = new Color(pixels[(x + y * image_width) * 3 + 2] & 0xff,
				pixels[(x + y * image_width) * 3 + 1] & 0xff, pixels[(x + y
						* image_width)
						* 3] & 0xff);
		Color selectedColor = seedColor;
		int sp = 0;
		int[] xy_test = new int[image_width * image_height];
		xy_test[sp] = (y << 16) + x;
		sp++;

		x_img_indexes[count++] = (x + y * image_width) * 3;
		isChecked[y * image_width + x] = (byte) 127;
		while (sp > 0) {
			int cur_x = xy_test[0] & 0xFFFF;
			// & 0xFFFF after >> 16 undoes sign extension, so y decodes correctly even when the
			// packed int is negative for y of 32768 or more.
			int cur_y = (xy_test[0] >> 16) & 0xFFFF;
			sp--;
			xy_test[0] = xy_test[sp];
			// Left
			if (cur_x > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + cur_y * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + cur_y * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + cur_y * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[cur_y * image_width + (cur_x - 1)] < (byte) 127) {
				// The colour test runs before the mask test here, the reverse of floodFillClone;
				// the outcome is the same because both must pass, and the edge tests still come
				// first to guard the array reads.
				x_img_indexes[count++] = (cur_x - 1 + cur_y * image_width) * 3;
				isChecked[cur_y * image_width + (cur_x - 1)] = (byte) 127;
				xy_test[sp] = (cur_y << 16) + cur_x - 1;
				sp++;
			}
			// UpLeft
			if (cur_x > 0
					&& cur_y > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_y - 1) * image_width + (cur_x - 1)] < (byte) 127) {
				x_img_indexes[count++] = (cur_x - 1 + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_y - 1) * image_width + (cur_x - 1)] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x - 1;
				sp++;
			}
			// Up
			if (cur_y > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_y - 1) * image_width + cur_x] < (byte) 127) {
				x_img_indexes[count++] = (cur_x + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_y - 1) * image_width + cur_x] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x;
				sp++;
			}
			// UpRight
			if (cur_y > 0
					&& cur_x < image_width - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_y - 1) * image_width + (cur_x + 1)] < (byte) 127) {
				x_img_indexes[count++] = (cur_x + 1 + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_y - 1) * image_width + (cur_x + 1)] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x + 1;
				sp++;
			}
			// Right
			if (cur_x < image_width - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + cur_y * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + cur_y * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + cur_y * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[cur_y * image_width + (cur_x + 1)] < (byte) 127) {
				x_img_indexes[count++] = (cur_x + 1 + cur_y * image_width) * 3;
				isChecked[cur_y * image_width + (cur_x + 1)] = (byte) 127;
				xy_test[sp] = (cur_y << 16) + cur_x + 1;
				sp++;
			}
			// DownRight
			if (cur_x < image_width - 1
					&& cur_y < image_height - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_y + 1) * image_width + (cur_x + 1)] < (byte) 127) {
				x_img_indexes[count++] = (cur_x + 1 + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_y + 1) * image_width + (cur_x + 1)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x + 1;
				sp++;
			}
			// Down
			if (cur_y < image_height - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_y + 1) * image_width + cur_x] < (byte) 127) {
				x_img_indexes[count++] = (cur_x + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_y + 1) * image_width + cur_x] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x;
				sp++;
			}
			// DownLeft
			if (cur_y < image_height - 1
					&& cur_x > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_y + 1) * image_width + (cur_x - 1)] < (byte) 127) {
				x_img_indexes[count++] = (cur_x - 1 + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_y + 1) * image_width + (cur_x - 1)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x - 1;
				sp++;
			}
		}
		return count;

	}
	
	// general flood fill for flood fill selected area from seedpoints
	public static int floodFillSeeds(int x, int y, byte[] pixels,
			int image_width, int image_height, int pixelsInRange, int curXtest, int curYtest,
			byte[] isChecked, int count, int[] x_img_indexes, Color seedColor,
			int num_bands) {

		// The reference colour is passed in rather than read from (x, y), so the start pixel is
		// accepted without a colour test. Neighbours qualify only when their mask entry is exactly
		// 0, so any nonzero value, not just 127, blocks them.
		Color selectedColor = seedColor;
		int sp = 0;
		int[] xy_test = new int[image_width * image_height];
		xy_test[sp] = (y << 16) + x;
		sp++;

		x_img_indexes[count++] = (x + y * image_width) * 3;
		// The mask index x + y*width is the same cell that the other fills write as y*width + x,
		// so one mask can be shared among them.
		isChecked[x + y * image_width] = (byte) 127;
		while (sp > 0) {
			int cur_x = xy_test[0] & 0xFFFF;
			int cur_y = (xy_test[0] >> 16) & 0xFFFF;
			sp--;
			xy_test[0] = xy_test[sp];
			// Left
			if (cur_x > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + cur_y * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + cur_y * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + cur_y * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x - 1 + cur_y * image_width)] == (byte) 0) {
				// Here the mark is written before the index is appended; the order inside the
				// block has no effect because neither step reads what the other writes.
				isChecked[(cur_x - 1 + cur_y * image_width)] = (byte) 127;
				x_img_indexes[count++] = (cur_x - 1 + cur_y * image_width) * 3;
				xy_test[sp] = (cur_y << 16) + cur_x - 1;
				sp++;
			}
			// UpLeft
			if (cur_x > 0
					&& cur_y > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x - 1 + (cur_y - 1) * image_width)] == (byte) 0) {
				isChecked[(cur_x - 1 + (cur_y - 1) * image_width)] = (byte) 127;
				x_img_indexes[count++] = (cur_x - 1 + (cur_y - 1) * image_width) * 3;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x - 1;
				sp++;
			}
			// Up
			if (cur_y > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x + (cur_y - 1) * image_width)] == (byte) 0) {
				x_img_indexes[count++] = (cur_x + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_x + (cur_y - 1) * image_width)] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + cur_x;
				sp++;
			}
			// UpRight
			if (cur_y > 0
					&& cur_x < image_width - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + (cur_y - 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x + 1 + (cur_y - 1) * image_width)] == 0) {
				x_img_indexes[count++] = (cur_x + 1 + (cur_y - 1) * image_width) * 3;
				isChecked[(cur_x + 1 + (cur_y - 1) * image_width)] = (byte) 127;
				xy_test[sp] = ((cur_y - 1) << 16) + (cur_x + 1);
				sp++;
			}
			// Right
			if (cur_x < image_width - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + cur_y * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + cur_y * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + cur_y * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x + 1 + cur_y * image_width)] == 0) {
				x_img_indexes[count++] = (cur_x + 1 + cur_y * image_width) * 3;
				isChecked[(cur_x + 1 + cur_y * image_width)] = (byte) 127;
				xy_test[sp] = (cur_y << 16) + cur_x + 1;
				sp++;
			}
			// DownRight
			if (cur_x < image_width - 1
					&& cur_y < image_height - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + 1 + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x + 1 + (cur_y + 1) * image_width)] == (byte) 0) {
				// Each accepted neighbour gets the same three steps: append its byte offset, mark
				// it, push its packed point.
				x_img_indexes[count++] = (cur_x + 1 + (cur_y + 1) * image_width)
						* 3;
				isChecked[(cur_x + 1 + (cur_y + 1) * image_width)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x + 1;
				sp++;
			}
			// Down
			if (cur_y < image_height - 1
					&& ColorThreshold(new Color(
							pixels[(cur_x + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x + (cur_y + 1) * image_width)] == (byte) 0) {
				x_img_indexes[count++] = (cur_x + (cur_y + 1) * image_width) * 3;
				isChecked[(cur_x + (cur_y + 1) * image_width)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + cur_x;
				sp++;
			}
			// DownLeft
			if (cur_y < image_height - 1
					&& cur_x > 0
					&& ColorThreshold(new Color(
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3 + 2] & 0xff,
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3 + 1] & 0xff,
							pixels[(cur_x - 1 + (cur_y + 1) * image_width) * 3] & 0xff),
							seedColor, pixelsInRange)
					&& isChecked[(cur_x - 1 + (cur_y + 1) * image_width)] == (byte) 0) {
				x_img_indexes[count++] = (cur_x - 1 + (cur_y + 1) * image_width)
						* 3;
				isChecked[(cur_x - 1 + (cur_y + 1) * image_width)] = (byte) 127;
				xy_test[sp] = ((cur_y + 1) << 16) + (cur_x - 1);
				sp++;
			}
		}
		// The returned count is where the next fill or scan should append into x_img_indexes.
		return count;

	}
}
