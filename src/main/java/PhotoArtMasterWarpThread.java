/**
 * Thread whose run prints the owner's TestImage width and height and the image-size label text. It
 * then starts the warper with the owner's left, right and bottom panels and their constraints,
 * RootPath, TestImage and the owner itself.
 */
class PhotoArtMasterWarpThread extends Thread{
	private final PhotoArtMaster owner;

        PhotoArtMasterWarpThread(PhotoArtMaster owner) {
		this.owner = owner;
	}

	public void run() {
		System.out.println("before warp. w = "+owner.TestImage.getWidth());
		System.out.println("before warp. h = "+owner.TestImage.getHeight());
		System.out.println("image label = "+owner.imageSizeLabel.getText());
		PhotoArtMasterWarp.WarperStart(owner.LeftPanel, owner.LeftPanelConstraints, owner.RightPanel,
                                          owner.RightPanelConstraints, owner.BottomPanel, owner.BottomPanelConstraints, owner.RootPath,
                                          owner.TestImage, null, null,owner);
	}
}
