// Stand-in for the image picker library's Image model (com.esafirm.imagepicker.model), which no registry serves:
// one picked or captured picture, as a path to a readable file.
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
