/*
 * Builds an A4 invoice PDF in a WelreVik folder on external storage from a Data object, and can
 * open the result in a PDF viewer. The constructor loads three TTF fonts from assets and creates
 * the Document. createPDF stores the context and data and opens a PdfWriter on a file named after
 * the customer and the current time. It then adds, in order: the shop header (with a logo fetched
 * over the network when one is stored), the date and invoice number, customer and odometer rows,
 * an eight-column item table, optional subtotal and discount rows, the total, a contact line and
 * an optional payment link. Its finally block closes the document and writer even after an error,
 * so a partial PDF can remain; getPdfPath, viewPdf and getImageFromString rely on the path and
 * context that createPDF sets.
 */
package com.welrevik.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.aquery.AQuery;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.models.InvoiceModel;
import com.spareitapp.application.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CreatePDF1 {
    /**
     * The base fonts are shared by all instances; they are null until a constructor runs, and each
     * constructor call assigns them again.
     */
    private static BaseFont ro_bold;
    private static BaseFont ro_regular;
    private static BaseFont rupee;
    /**
     * These first Font objects are built while the BaseFont fields are still null; the constructor
     * replaces each of them with a Font on the loaded base fonts.
     */
    private static Font catFont = new Font(ro_bold, 16f, Font.BOLD);
    private static Font normalfont = new Font(ro_regular, 14f, Font.NORMAL);
    private static Font smallfont = new Font(ro_regular, 12f, Font.NORMAL);
    private static Font tablefont = new Font(ro_bold, 14f, Font.BOLD);
    private static Font rup_font = new Font(rupee, 14f, Font.BOLD);
    private static Font headerFont = new Font(ro_bold, 15f, Font.BOLD);

    /**
     * The iText document for this instance; createPDF writes to it through a PdfWriter and closes
     * it in its finally block.
     */
    Document doc;

    /**
     * Set by createPDF; viewPdf and getImageFromString use it, so they need createPDF to have run
     * first.
     */
    Context context;
    /**
     * Created by createPDF from the context; it supplies the logo URL and the contact number by
     * key.
     */
    AQuery aQuery;
    /**
     * Absolute path of the PDF that the latest createPDF call began writing; null before the first
     * call.
     */
    String filePath;
    Data invoiceData;

    public CreatePDF1() {
        try {
            // Identity-H encoding with embedding lets the PDF carry any Unicode character the font
            // file covers; the totals print the rupee sign with rup_font, which is built on the
            // third file.
            ro_bold= BaseFont.createFont("assets/Roboto-Bold.ttf", BaseFont.IDENTITY_H, true);
            ro_regular = BaseFont.createFont("assets/Roboto-Regular.ttf", BaseFont.IDENTITY_H, true);
            rupee = BaseFont.createFont("assets/arial.ttf", BaseFont.IDENTITY_H, true);
            catFont = new Font(ro_bold, 16f, Font.BOLD);
            normalfont = new Font(ro_regular, 14f, Font.NORMAL);
            smallfont = new Font(ro_regular, 12f, Font.NORMAL);
            tablefont = new Font(ro_bold, 14f, Font.BOLD);
            rup_font = new Font(rupee, 14f, Font.BOLD);
            headerFont = new Font(ro_bold, 15f, Font.BOLD);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
         // The Document is made once per instance and is closed at the end of createPDF.
         doc = new Document();
    }

    /**
     * Writes the whole invoice in one pass, adding each section to doc in page order. Any
     * exception ends the pass, but the finally block still closes the document, so the file keeps
     * the sections added so far.
     */
    public void createPDF(Context context,Data invoiceData) {

        PdfWriter docWriter = null;
        try {
            this.context=context;
            this.invoiceData=invoiceData;
            aQuery = new AQuery(context);
            BaseColor bkbluecolor = new BaseColor(0, 0, 1);
            Font fontBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, bkbluecolor);
            Font fontNormal = new Font(Font.FontFamily.TIMES_ROMAN, 12);
            String timeStamp = "";

            // The timestamp separates files for the same customer; two calls in the same second
            // give the same name, and the later file replaces the earlier one.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeStamp = s.format(calendar.getTime());

            // Files go in the WelreVik folder at the root of external storage, which is created on
            // first use.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WelreVik/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Separators in the customer name become underscores, so the name cannot point into a
            // subfolder; a missing name becomes "null" through String.valueOf. A name "A/B" gives
            // "A_B_", then the timestamp, then ".pdf".
            String fileName = String.valueOf(invoiceData.customer_detials.get("name")).replace(File.separator, "_") + "_" + timeStamp+ ".pdf";

            // The path is stored before the stream opens, so getPdfPath returns it even if writing
            // later fails.
            filePath = path+fileName;
            Log.e("file",fileName);
            Log.e("file",filePath);

            // FileOutputStream creates the file, or truncates an existing file with the same name.
            File newFile = new File(file, fileName);
            FileOutputStream fOut = new FileOutputStream(newFile);
            // create an instance of itext document
            docWriter = PdfWriter.getInstance(doc, fOut);
            // document header attributes
            doc.addAuthor("invoiceMaker");
            // Metadata and page size are set before open, so they apply from the first page.
            doc.addCreationDate();
            doc.addProducer();
            doc.addCreator("pdfcreator.example");
            doc.addTitle("Invoice");
            doc.setPageSize(PageSize.A4);

            // Content can be added only after open; every add below depends on this call.
            doc.open();

            PdfPCell cell = new PdfPCell();
            cell.setPadding(0);
            cell.setBorder(PdfPCell.NO_BORDER);

            Paragraph p = new Paragraph("");

            doc.add(p);

            // A non-empty SHOP_LOGO value is treated as a URL and selects the two-column header
            // with a logo; otherwise the header is a single paragraph.
            String logo=aQuery.grabString("SHOP_LOGO");
            if(logo!=null && logo.length()>0)
            {
                // A failure in the network fetch or the bitmap decode leaves the logo cell empty.
                // Any other failure in this block leaves the header table unadded. No shop name is
                // printed, and generation carries on.
                try {
                    // The left column holds the shop text and the right column holds the logo or
                    // an empty cell.
                    PdfPTable table = getPDFTable(2);
                    table.setWidthPercentage(100);
                    String address="";
                    if(invoiceData.workshop_details.get("shop_address")!=null)
                        address= invoiceData.workshop_details.get("shop_address").toString();
                    String name="";
                    // GSTIN goes on a third line only when shop_gst is present and non-empty;
                    // shop_name must be present, because toString on a missing value throws.
                    if(invoiceData.workshop_details.get("shop_gst")!=null && invoiceData.workshop_details.get("shop_gst").toString().length()>0)
                    {
                        name= invoiceData.workshop_details.get("shop_name").toString()+"\n"+address+"\n"+
                                "GSTIN: "+invoiceData.workshop_details.get("shop_gst").toString();
                        Phrase phrases= new Phrase(name,catFont);
                        PdfPCell cells= new PdfPCell(phrases);
                        cells.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cells.setBorder(Rectangle.NO_BORDER);
                        table.addCell(cells);

                    }else
                    {
                        name= invoiceData.workshop_details.get("shop_name").toString()+"\n"+address;
                        table.addCell(getCell(name, 4,catFont));
                    }

                    try {
                    // The logo is downloaded synchronously inside this call, so createPDF blocks
                    // until the fetch finishes or fails.
                    URL url = new URL(logo);
                    InputStream in = url.openConnection().getInputStream();
                    Bitmap myBitmap;
                    try {
                        myBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed even if decoding throws.
                        in.close();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The Android Bitmap is re-encoded as PNG bytes because iText's
                    // Image.getInstance takes encoded image data.
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Image companyLogo= Image.getInstance(byteArray);
                    // With fit set to true, the cell constructor below scales the image to fit the
                    // cell, which is fixed at 75 points high.
                    companyLogo.setDpi(15,15);
                    companyLogo.scaleToFit(15,15);
                    companyLogo.scaleAbsolute(15,15);

                    PdfPCell logoCell = new PdfPCell(companyLogo, true);
                    logoCell.setFixedHeight(75);
                    logoCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                    logoCell.setBorder(Rectangle.NO_BORDER);
                    table.addCell(logoCell);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An empty cell keeps the header row at two cells when the logo cannot be
                        // loaded.
                        table.addCell(getCell("", 4, catFont));
                    }
                    doc.add(table);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }else {
                // Without a logo, the shop name, address and optional GSTIN go in one left-aligned
                // paragraph; a missing shop_name here ends generation through the outer catch.
                String address="";
                if(invoiceData.workshop_details.get("shop_address")!=null)
                    address= invoiceData.workshop_details.get("shop_address").toString();
                String name="";
                if(invoiceData.workshop_details.get("shop_gst")!=null && invoiceData.workshop_details.get("shop_gst").toString().length()>0)
                    name= invoiceData.workshop_details.get("shop_name").toString()+"\n"+address+"\n"+
                            "GSTIN: "+invoiceData.workshop_details.get("shop_gst").toString();
                else
                    name= invoiceData.workshop_details.get("shop_name").toString()+"\n"+address;
                Paragraph paragrapgh1 = new Paragraph(name,catFont);
                paragrapgh1.setAlignment(Element.ALIGN_LEFT);
                doc.add(paragrapgh1);
            }

            addEmptyLine(doc, 1);
            // getDate turns the stored UTC timestamp into day-month-year, or prints the raw string
            // unchanged if it does not parse.
            Paragraph dateP = new Paragraph("Date: "+getDate(invoiceData.invoice_date), normalfont);
            dateP.setAlignment(Paragraph.ALIGN_LEFT);
            doc.add(dateP);

            Paragraph invoiceP = new Paragraph("Invoice No: "+invoiceData.invoice_number,normalfont);
            invoiceP.setAlignment(Paragraph.ALIGN_LEFT);
            doc.add(invoiceP);
            addEmptyLine(doc, 3);

            // The customer section uses three separate one-column tables, so each line spans the
            // full page width.
            PdfPTable table_bill_from = new PdfPTable(1);
            table_bill_from.setWidthPercentage(100);
            PdfPCell cell_bill_from = table_bill_from.addCell(getCell("Customer Details", 4,headerFont));
            cell_bill_from.setPadding(4);
            doc.add(table_bill_from);

            PdfPTable tabl = new PdfPTable(1);
            tabl.setWidthPercentage(100);
            // A missing name or mobile prints as "null" through string concatenation.
            PdfPCell celll = tabl.addCell(getCell("Name: "+invoiceData.customer_detials.get("name"), 4,normalfont));
            celll.setPadding(4);
            doc.add(tabl);

            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            PdfPCell cell_from = table.addCell(getCell("Mobile: "+invoiceData.customer_detials.get("mobile"), 4,normalfont));
            cell_from.setPadding(4);
            doc.add(table);


            // The odometer row is added only for a present, non-empty, positive reading; its empty
            // first cell pushes the text into the right-hand column.
            if(invoiceData.vehicle_detials.get("odo_reading")!=null) {
                if(invoiceData.vehicle_detials.get("odo_reading").toString().length()>0)
                {
                    PdfPTable table_odo = new PdfPTable(2);
                    table_odo.setWidthPercentage(100);
                    PdfPCell cell_from_odo = table_odo.addCell(getCell("", 4,normalfont));
                    cell_from_odo.setPadding(4);
                    // The value is cast to double and truncated toward zero. A reading of 12345.9
                    // prints "Odo Reading: 12345 kms", and 0.7 becomes 0, so no row is added.
                    double full = (double)invoiceData.vehicle_detials.get("odo_reading");
                    int odo_reading = (int) full;
                    if(odo_reading>0) {
                        PdfPCell cell_from_odo_reading = table_odo.addCell(getCell("Odo Reading: " + odo_reading + " kms", 4,normalfont));
                        cell_from_odo_reading.setPadding(4);
                        doc.add(table_odo);
                    }
                }
            }

            LineSeparator line = new LineSeparator();
            // This rule and the one after the header frame the column titles.
            doc.add(line);

            addEmptyLine(doc, 1);

            // Relative widths of the eight columns, summing to 36: S.NO gets 3/36 of the width and
            // Description 6/36. Each item row reuses this array, so its cells line up under the
            // header.
            float[] columnWidths = {3, 6, 3, 5, 6, 3, 4,6};

            PdfPTable head = new PdfPTable(columnWidths);

            head.setWidthPercentage(100);
            head.addCell(getCell("S.NO",PdfPCell.ALIGN_CENTER,tablefont));
            head.addCell(getCell("Description",4,tablefont));
            head.addCell(getCell("Qty",PdfPCell.ALIGN_CENTER,tablefont));
            head.addCell(getCell("Price",PdfPCell.ALIGN_CENTER,tablefont));
            head.addCell(getCell("Amount",PdfPCell.ALIGN_CENTER,tablefont));
            head.addCell(getCell("GST \n"+"%",PdfPCell.ALIGN_CENTER,tablefont));
            head.addCell(getCell("GST\nAmt",PdfPCell.ALIGN_CENTER,tablefont));
            head.addCell(getCell("Total",PdfPCell.ALIGN_CENTER,tablefont));
            doc.add(head);

            addEmptyLine(doc, 1);

            LineSeparator lines = new LineSeparator();
            doc.add(lines);

            addEmptyLine(doc, 1);
            int count=0;

            // Each item becomes its own one-row table with the header's widths, spaced 8 points
            // below. count always equals i + 1 and serves as the serial number.
            for(int i=0;i<invoiceData.invoice_items.size();i++)
            {
                InvoiceModel invoiceItemsModel = invoiceData.invoice_items.get(i);

                PdfPTable details = new PdfPTable(columnWidths);

                details.setWidthPercentage(100);
                count=count+1;
                details.addCell(getCell(String.valueOf(count),PdfPCell.ALIGN_CENTER,normalfont));

                if(invoiceItemsModel.getDescription()!=null && invoiceItemsModel.getDescription().length()>0)
                    details.addCell(getCell(invoiceItemsModel.getDescription(),4,normalfont));
                else
                    details.addCell(getCell("",4,normalfont));

                // A missing type defaults to the spare label, and the default is written back into
                // the model, so the caller's item changes too.
                if(invoiceItemsModel.getType()==null)
                {
                    invoiceItemsModel.setType(context.getResources().getString(R.string.spare));
                }
                // Quantity is shown only for spare items; labour items show "-", and any other
                // type leaves the cell blank. The comparison uses localized string resources, so
                // the stored type must match the text for the current locale.
                if(invoiceItemsModel.getType().equals(context.getResources().getString(R.string.spare)))
                {
                    details.addCell(getCell(invoiceItemsModel.getQty(),PdfPCell.ALIGN_CENTER,normalfont));
                }else if(invoiceItemsModel.getType().equals(context.getResources().getString(R.string.labour)))
                {
                    details.addCell(getCell("-",PdfPCell.ALIGN_CENTER,normalfont));
                }else
                {
                    details.addCell(getCell("",PdfPCell.ALIGN_CENTER,normalfont));
                }
                // Prices print with two decimals, so "12.5" becomes "12.50"; a non-numeric value
                // throws NumberFormatException and ends generation through the outer catch.
                if(invoiceItemsModel.getUnit_price()!=null && invoiceItemsModel.getUnit_price().length()>0)
                    details.addCell(getCell(String.format("%.2f" ,Float.parseFloat(invoiceItemsModel.getUnit_price())),PdfPCell.ALIGN_RIGHT,normalfont));
                else
                    details.addCell(getCell("",PdfPCell.ALIGN_RIGHT,normalfont));
                if(invoiceItemsModel.getAmount()!=null && invoiceItemsModel.getAmount().length()>0)
                    details.addCell(getCell(String.format("%.2f" ,Float.parseFloat(invoiceItemsModel.getAmount())),PdfPCell.ALIGN_RIGHT,normalfont));
                else
                    details.addCell(getCell("",PdfPCell.ALIGN_RIGHT,normalfont));
                // GST may have a decimal part. Zero or empty prints "-" in both GST columns.
                if(invoiceItemsModel.getGst()!=null && invoiceItemsModel.getGst().length()>0 &&
                        Float.parseFloat(invoiceItemsModel.getGst())>0) {
                    details.addCell(getCell(invoiceItemsModel.getGst()+"%", PdfPCell.ALIGN_CENTER, normalfont));
                    // calulate_amt receives the total after GST first and the pre-GST amount
                    // second. A total of "118" and an amount of "100" print "18.00"; both values
                    // must parse as numbers.
                    details.addCell(getCell(calulate_amt(invoiceItemsModel.getTotal_after_gst(),invoiceItemsModel.getAmount()), PdfPCell.ALIGN_RIGHT, normalfont));
                }
                else {
                    details.addCell(getCell("-", PdfPCell.ALIGN_CENTER, normalfont));
                    details.addCell(getCell("-", PdfPCell.ALIGN_CENTER, normalfont));
                }
                // The total after GST is printed as stored, not recomputed from the amount and the
                // GST.
                if(invoiceItemsModel.getTotal_after_gst()!=null && invoiceItemsModel.getTotal_after_gst().length()>0)
                    details.addCell(getCell(String.format("%.2f" ,Float.parseFloat(invoiceItemsModel.getTotal_after_gst())),PdfPCell.ALIGN_RIGHT,normalfont));
                else
                    details.addCell(getCell("",PdfPCell.ALIGN_RIGHT,normalfont));

                details.setSpacingAfter(8);
                doc.add(details);
            }

            addEmptyLine(doc, 1);
            LineSeparator liness = new LineSeparator();
            doc.add(liness);
            addEmptyLine(doc, 1);

            // The subtotal and discount rows appear only when the discount is above zero. These
            // rows use their own widths (summing to 39), so the label and value sit in the last
            // two columns after six empty cells.
            if(invoiceData.discount!=null && invoiceData.discount.length()>0 && Float.parseFloat(invoiceData.discount)>0) {

                float[] columnWidthss = {3, 6, 4, 5, 4, 4,7,6};
                // The subtotal is recomputed from the items' totals after GST rather than read
                // from invoiceData, so every item needs a total that parses.
                String sub_total = calculateAmount(invoiceData.invoice_items);
                float sub_tot = Float.parseFloat(sub_total);

                PdfPTable sub = new PdfPTable(columnWidthss);
                sub.setWidthPercentage(100);
                sub.addCell(getCell("",4,normalfont));
                sub.addCell(getCell("",4,normalfont));
                sub.addCell(getCell("",4,normalfont));
                sub.addCell(getCell("",4,normalfont));
                sub.addCell(getCell("",4,normalfont));
                sub.addCell(getCell("",4,normalfont));
                sub.addCell(getCell("Sub Total:",PdfPCell.ALIGN_RIGHT,tablefont)).setPadding(2);
                sub.addCell(getCell("\u20B9" + String.format("%.2f",sub_tot),PdfPCell.ALIGN_RIGHT,rup_font)).setPadding(2);
                doc.add(sub);

                // A null or unrecognised discount_type leaves this at 0, and the row prints 0.00
                // after the rupee sign.
                float discount_tot=0;

                if(invoiceData.discount_type!=null) {
                    if ("INR".equals(invoiceData.discount_type)) {
                        // Both branches read the discount as a float, so a value such as "12.5"
                        // is accepted.
                        discount_tot = (Float.parseFloat(invoiceData.discount));
                    } else if ("PERCENTAGE".equals(invoiceData.discount_type)) {
                        // This is a percentage of the subtotal. For example, subtotal
                        // 1000 and discount 15 gives (1000 / 100) * 15 = 150.00.
                        discount_tot = ((sub_tot / 100f) * (Float.parseFloat(invoiceData.discount)));
                    }
                }

                PdfPTable tab = new PdfPTable(columnWidthss);
                tab.setWidthPercentage(100);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);;
                tab.addCell(getCell("",4,tablefont)).setPadding(2);;
                tab.addCell(getCell("",4,tablefont)).setPadding(2);;
                tab.addCell(getCell("",4,tablefont)).setPadding(2);;
                tab.addCell(getCell("",4,tablefont)).setPadding(2);;
                tab.addCell(getCell("",4,tablefont)).setPadding(2);;
                tab.addCell(getCell("Discount:",PdfPCell.ALIGN_RIGHT,tablefont)).setPadding(2);
                tab.addCell(getCell("\u20B9" + String.format("%.2f",discount_tot),PdfPCell.ALIGN_RIGHT,rup_font)).setPadding(2);
                doc.add(tab);
            }


            // The grand total is printed from total_after_discount as stored, not derived from the
            // rows above; a missing or empty value leaves out the Total row.
            if(invoiceData.total_after_discount!=null && invoiceData.total_after_discount.length()>0) {
                float[] columnWidthss = {3, 6, 4, 5, 4, 4,7,6};
                float total_amount = Float.parseFloat(invoiceData.total_after_discount);
                PdfPTable tab = new PdfPTable(columnWidthss);
                tab.setWidthPercentage(100);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);
                tab.addCell(getCell("",4,tablefont)).setPadding(2);
                tab.addCell(getCell("Total:",PdfPCell.ALIGN_RIGHT,tablefont)).setPadding(2);
                tab.addCell(getCell("\u20B9" + String.format("%.2f",total_amount),PdfPCell.ALIGN_RIGHT,rup_font)).setPadding(2);
                doc.add(tab);
            }

            // The contact number comes from aQuery's mobile key, not from the invoice data.
            String phone="Incase of queries contact: "+aQuery.grabString("mobile");
            Paragraph para = new Paragraph(phone, smallfont);
            para.setAlignment(Paragraph.ALIGN_LEFT);
            doc.add(para);

            // The link is added only when smart_link has a non-empty payment_link. It becomes a
            // clickable Anchor whose visible text and target are both the link.
            if(invoiceData.smart_link != null && invoiceData.smart_link.containsKey("payment_link") && invoiceData.smart_link.get("payment_link").toString().length()>0) {
                Paragraph paragraph = new Paragraph();
                paragraph.setAlignment(Element.ALIGN_LEFT);
                paragraph.add(new Phrase("You can make the payment directly from this link: ", smallfont));
                Font font = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLUE);
                String link = invoiceData.smart_link.get("payment_link").toString();
                Anchor anchor = new Anchor(link, font);
                anchor.setReference(invoiceData.smart_link.get("payment_link").toString());
                paragraph.add(anchor);
                doc.add(paragraph);
            }

            addEmptyLine(doc, 1);

        } catch (DocumentException dex) {
            dex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            //closing the document and file streams
            if (doc != null) {
                //closing the document
                doc.close();
            }
            // docWriter stays null when the failure came before PdfWriter.getInstance, for example
            // when the output file cannot be opened.
            if (docWriter != null) {
                docWriter.close();
            }
        }
    }

    /**
     * Every item's total_after_gst must parse as a float. An empty list gives "0.0".
     */
    private String calculateAmount(ArrayList<InvoiceModel> invoices)
    {
        float amount=0;

        for(int i=0;i<invoices.size();i++)
        {
            InvoiceModel billDetailsModel = invoices.get(i);

            // Float.parseFloat throws on a null or non-numeric total, so one bad item stops the
            // whole sum and, in createPDF, the rest of the document.
            amount=amount+(Float.parseFloat(billDetailsModel.getTotal_after_gst()));

        }

        // The full sum is returned. For example, totals "10.50" and "20.75" add
        // to 31.25 and give "31.25".
        return String.valueOf(amount);
    }

    /**
     * Returns the path set by the latest createPDF call, or null if createPDF has not run.
     */
    public String getPdfPath(){
        return filePath;
    }

    /**
     * Builds a line with phrase at the left and amount at the right; the VerticalPositionMark
     * chunk between them acts as glue that takes up the free space.
     */
    private Phrase AddChunk(String phrase, String amount, String decpt) {
        Chunk glue = new Chunk(new VerticalPositionMark());
        Phrase p = new Phrase();
        p.add(new Chunk());
        Paragraph s = new Paragraph();

        p.add(new Chunk(phrase));
        p.add(glue);
        p.add(new Chunk(amount));
        return p;
    }


    private PdfPTable getPDFTable(int i) {

        return new PdfPTable(i);
    }

    /**
     * The trailing 'Z' in the input pattern is a literal, and the parser is set to UTC, so the
     * time is read as UTC. The output is day-month-year.
     */
    private String getDate(String dates) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String outputPattern = "dd-MM-yyyy";
        // The output formatter keeps the device's default time zone, so the printed day is the
        // local day of the UTC instant and can differ from the UTC date near midnight.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        // A string that does not match the pattern exactly, such as one without milliseconds, is
        // returned unchanged instead of stopping the invoice.
        try {
            date = inputFormat.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
            return dates;
        }
        str = outputFormat.format(date);

        return str;
    }

    /**
     * Opens the file in an installed PDF viewer through an ACTION_VIEW intent with a file URI;
     * context must already be set by createPDF. If no app handles PDFs, a short toast is shown
     * instead.
     */
    public void viewPdf(File file) {

        Uri path = Uri.fromFile(file);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, "Can't read pdf file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The font passed in is recoloured black before use. Font objects are shared, so this changes
     * every later use of that font too. Cells have no border and no padding, so any spacing comes
     * from the caller.
     */
    public PdfPCell getCell(String text, int alignment, Font font) {
        font.setColor(BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(PdfPCell.NO_BORDER);

        return cell;
    }

    public PdfPCell getCells(String text, int alignment, Font font) {
        font.setColor(BaseColor.BLACK);
        PdfPCell cell = null;
        if (Build.VERSION.SDK_INT >= 24) {
            // The Html.fromHtml overload with flags exists from API 24. Both branches put the
            // rupee sign from the entity &#8377; in front of text.
            cell = new PdfPCell(new Paragraph(Html.fromHtml("<span>&#8377;</span>",Html.FROM_HTML_MODE_COMPACT) + text, font));
        } else {
            cell = new PdfPCell(new Paragraph(Html.fromHtml("<span>&#8377;</span>") + text, font));
        }
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }

    /**
     * Builds the same borderless, zero-padding cell as getCell, and also recolours the passed font
     * black.
     */
    public PdfPCell getCell2(String text, int alignment, Font font) {
        font.setColor(BaseColor.BLACK);

        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;

    }

    /**
     * The cell spans colSpan columns and holds code as a centred 14-point bold Times Roman
     * paragraph. Because the content is added as an element, the paragraph's own alignment
     * controls it.
     */
    private PdfPCell getCellss(String code, int alignment, Font font, int colSpan) {
        PdfPCell c1 = new PdfPCell();
        c1.setColspan(colSpan);
        Paragraph paragraph = new Paragraph(code, new
                Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD));
        paragraph.setAlignment(Element.ALIGN_CENTER);
        c1.setBorder(PdfPCell.NO_BORDER);
        c1.addElement(paragraph);
        return c1;
    }

    /**
     * scaleToFit keeps the aspect ratio, so an image larger than 250 by 250 points shrinks until
     * it fits in both directions.
     */
    public PdfPCell addImage(Image image, int align) {
        PdfPCell cell = new PdfPCell(image);
        image.scaleToFit(250, 250);
        cell.setPadding(0);
        cell.setHorizontalAlignment(align);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }

    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {
        // The text is trimmed, so whitespace-only text counts as empty and gets the minimum height
        // below; colspan lets one cell cover several columns.
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));

        //align
        cell.setHorizontalAlignment(align);
        //set colspan
        cell.setColspan(colspan);

        //in case there is no text and you wan to create an empty row
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        //add to table
        table.addCell(cell);

    }

    /**
     * Adds number blank lines as child paragraphs of one paragraph: 3 gives three blank lines, and
     * 0 adds an empty paragraph with no blank line.
     */
    private void addEmptyLine(Document document, int number) throws DocumentException {
        Paragraph p = new Paragraph();
        for (int i = 0; i < number; i++) {
            p.add(new Paragraph(" "));
        }
        document.add(p);
    }

    /**
     * Appends message as a left-aligned paragraph in font to docs, which is a Paragraph, not the
     * Document.
     */
    private static void addParagrapgh(Paragraph docs, int align, String message, Font font) {
        Paragraph paragraph = new Paragraph(message);
        paragraph.setAlignment(Element.ALIGN_LEFT);
        paragraph.setFont(font);
        docs.add(paragraph);
    }

    /**
     * Reads an image from the app's assets, decodes it to a Bitmap and re-encodes it as PNG for
     * iText; context must already be set by createPDF. The input stream is closed even if decoding
     * throws.
     */
    public Image getImageFromString(String fileName) throws IOException,
            BadElementException {
        InputStream in = context.getAssets().open(fileName);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image companyLogo = Image.getInstance(stream.toByteArray());
        return companyLogo;
    }

    /**
     * Does the same PNG conversion as getImageFromString for a Bitmap already in memory; bitmap
     * must be non-null.
     */
    public Image getImageFromBitmap(Bitmap bitmap) throws IOException,
            BadElementException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image companyLogo = Image.getInstance(stream.toByteArray());
        return companyLogo;
    }

    /**
     * Scales width and height separately, so the aspect ratio can change: resizing 200x100 to
     * 100x100 uses factors 0.5 and 1.0. The input bitmap is recycled, so callers must not use bm
     * afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Returns the first value minus the second with two decimals; both must parse as floats, or
     * NumberFormatException reaches the caller.
     */
    public String calulate_amt(String amt, String gst_amt)
    {
        float amount= Float.parseFloat(amt)-Float.parseFloat(gst_amt);
        return String.format("%.2f",amount);
    }
}
