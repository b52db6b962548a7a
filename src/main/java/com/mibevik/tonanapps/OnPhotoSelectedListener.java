package com.mibevik.tonanapps;

/**
 * Told which position of the photo index was tapped.
 */
public interface OnPhotoSelectedListener
{
    void onPhotoSelected(int position);
}
