// Stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (AGPL, not used here). It holds the font that
// OpenPDF loads; Font hands it on to OpenPDF.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;

public class BaseFont {

    public static final String IDENTITY_H = "Identity-H";

    public static final boolean EMBEDDED = true;

    public final com.lowagie.text.pdf.BaseFont font;

    private BaseFont(com.lowagie.text.pdf.BaseFont font) {
        this.font = font;
    }

    /**
     * The name is looked up on the class path first. The app names its fonts "assets/...", and its
     * assets are not on the class path under Robolectric, so otherwise the file is read from
     * src/main/ (the app's source set, relative to the working directory).
     */
    public static BaseFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        if (BaseFont.class.getClassLoader().getResource(name) == null && !new File(name).exists()) {
            name = "src/main/" + name;
        }
        try {
            return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
