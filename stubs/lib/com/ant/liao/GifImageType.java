// Stand-in for the GifView library's display modes (com.ant.liao.GifImageType): the library is not available here.
package com.ant.liao;

public enum GifImageType {
	/** Show the animation once it is decoded. */
	WAIT_FINISH,
	/** Show frames as they are decoded. */
	SYNC_DECODER,
	/** Show the first frame until the whole animation is decoded. */
	COVER
}
