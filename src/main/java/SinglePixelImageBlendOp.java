/*
	Interface for a single point low-level operator to achieve Image blends.
	Technically the operator works with image raster byte buffers as inputs.
	Each operator can make different use of the data members sent like the data buffer arrays.
 */
interface SinglePixelImageBlendOp
{
/*
	Blends the pixel at the given offsets using the source, destination and blend
	data buffers and the pressure and resolution values given.
	As always the operator can use all of the given members or parts of them.
 */
	void Apply(	byte[] Source_data_buffer,
				byte[] Dest_data_buffer,
				byte[]	Blend_data_buffer,
				float Pressure, 
				float Resolution,
				int Center_offset,
				int Target);


}
