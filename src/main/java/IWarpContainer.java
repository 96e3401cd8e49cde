import javax.swing.JFrame;

/**
* Interface PhotoArtMaster Warp applications
*/
public interface IWarpContainer extends IContainer {
	/**
	* method Close
	*/
	public void Close(PhotoArtMasterImage ParentImage);
	/**
	* method getParentFrame
	*/
	public JFrame getParentFrame();
}
