// Stand-in for pdfium-android's PdfDocument, whose native library does not load on a desktop JVM;
// it holds the Apache PDFBox document and the pages opened by PdfiumCore.openPage.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.HashMap;
import java.util.Map;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;
    final Map<Integer, PDPage> pages = new HashMap<>();

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }
}
