// Stand-in for the edmodo Android Image Cropper's CropImageView (not served): the option values
// callers pass to CropImage.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines { ON }

    public enum CropShape { OVAL }
}
