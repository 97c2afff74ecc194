// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable (AGPL, not used here), handing the work to
// OpenPDF's PdfPTable; setWidthPercentage and setSpacingAfter are OpenPDF's.
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    public PdfPTable(float[] relativeWidths) {
        super(relativeWidths);
    }

    /**
     * Adds a copy of the cell and returns the copy that the table holds, so that changes made to
     * the returned cell (the app sets its padding) show in the table.
     */
    public PdfPCell addCell(PdfPCell cell) {
        com.lowagie.text.pdf.PdfPCell held = super.addCell(cell);
        PdfPCell added = new PdfPCell(held);
        // OpenPDF's copy sits in the row being filled, or in the last row if it completed that row.
        if (!replace(currentRow, held, added)) {
            replace(rows.get(rows.size() - 1).getCells(), held, added);
        }
        return added;
    }

    private static boolean replace(com.lowagie.text.pdf.PdfPCell[] row, com.lowagie.text.pdf.PdfPCell held, PdfPCell added) {
        for (int i = 0; i < row.length; i++) {
            if (row[i] == held) {
                row[i] = added;
                return true;
            }
        }
        return false;
    }
}
