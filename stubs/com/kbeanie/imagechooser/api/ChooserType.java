// Stand-in for the image chooser library's request types (not served by any registry).
package com.kbeanie.imagechooser.api;

public final class ChooserType {
	public static final int REQUEST_PICK_PICTURE = 291;
	public static final int REQUEST_CAPTURE_PICTURE = 294;
}
