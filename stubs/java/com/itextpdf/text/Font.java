// Stand-in for iText 5's com.itextpdf.text.Font (AGPL, not used here), handing the work to OpenPDF's
// Font. NORMAL, BOLD and setColor(BaseColor) are OpenPDF's own.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {

    /** The standard font families the app names, mapped to OpenPDF's family numbers. */
    public enum FontFamily {
        HELVETICA(com.lowagie.text.Font.HELVETICA),
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    /** A null base font (the app builds its static fonts before loading any) gives OpenPDF's default font. */
    public Font(BaseFont bf, float size, int style) {
        super(bf == null ? null : bf.font, size, style);
    }

    public Font(FontFamily family, float size) {
        super(family.family, size);
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }
}
