// Stand-in for iText 5's com.itextpdf.text.Chunk (AGPL, not used here), handing the work to OpenPDF's
// Chunk.
package com.itextpdf.text;

import com.itextpdf.text.pdf.draw.VerticalPositionMark;

public class Chunk extends com.lowagie.text.Chunk {

    public Chunk() {
        super();
    }

    public Chunk(String content) {
        super(content);
    }

    /** A separator chunk: the mark pushes what follows to the right end of the line. */
    public Chunk(VerticalPositionMark separator) {
        super(separator);
    }
}
