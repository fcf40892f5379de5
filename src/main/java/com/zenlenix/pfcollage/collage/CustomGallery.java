/*
 * Holds one gallery image: its file path and a selection flag that starts false.
 */
package com.zenlenix.pfcollage.collage;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSelected = false;
}
