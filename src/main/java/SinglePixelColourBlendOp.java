import java.awt.Color;

/*
	Interface for a single point low-level operator to achieve colour blends in an image.
	Technically the operator works with a colour source input and raster byte buffers.
	Each operator can make different use of the data members sent like the data buffer arrays.
 */
interface SinglePixelColourBlendOp
{
/*
	Blends the given colour into the pixel at Center_offset of the data buffers,
	using the pressure and resolution values given.
	As always the operator can use all of the given members or parts of them.
 */
	void Apply(Color colour, byte[] Source_data_buffer, byte[] Dest_data_buffer, float Pressure, float Resolution,int Center_offset);


}
