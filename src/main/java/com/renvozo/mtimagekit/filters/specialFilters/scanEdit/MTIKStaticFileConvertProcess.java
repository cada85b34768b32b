/*
 * Static helpers that turn an image, given as a Bitmap or a file path, or a list of text lines
 * into a Word or PDF file at outputFile. Each returns whether it succeeded. The image conversions
 * and textConvertToWord pass straight to native code. textConvertToPDF is built in Java with
 * Android's PdfDocument.
 */
package com.renvozo.mtimagekit.filters.specialFilters.scanEdit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文件转换静态类
 */

public class MTIKStaticFileConvertProcess extends NativeBaseClass {

    public static boolean pictureConvertToWord(Bitmap inputBitmap, String outputFile) {
        return nPictureConvertToWord(inputBitmap, outputFile);
    }

    public static boolean pictureConvertToWordByPath(String intputImagePath, String outputFile) {
        return nPictureConvertToWordByPath(intputImagePath, outputFile);
    }

    public static boolean pictureConvertToPDF(Bitmap inputBitmap, String outputFile) {
        return nPictureConvertToPDF(inputBitmap, outputFile);
    }

    public static boolean pictureConvertToPDFByPath(String intputImagePath, String outputFile) {
        return nPictureConvertToPDFByPath(intputImagePath, outputFile);
    }

    public static boolean textConvertToWord(ArrayList<String> stringArray, String outputFile) {
        return nTextConvertToWord(stringArray, outputFile);
    }

    /**
     * Draws one list entry per line on pages of 612 by 792 points. Returns false only if writing
     * the file throws IOException. An empty list still yields one blank page.
     */
    public static boolean textConvertToPDF(ArrayList<String> stringArray, String outputFile) {
        // 创建PdfDocument对象
        PdfDocument document = new PdfDocument();
        // 创建PageInfo对象，设置页面大小和页码
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(612, 792, 1).create();
        // 创建Page对象，并获取Canvas对象进行绘制
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        // Text is size 14 with a line step of 20, and entries are drawn as single lines with no
        // wrapping.
        paint.setTextSize(14);

        // Baselines start at 50 and advance by 20. After the line at 730 the value becomes 750,
        // which is over 742, so each page holds 35 lines (50, 70, ..., 730).
        int yPosition = 50;
        Iterator<String> iterator = stringArray.iterator();
        while (iterator.hasNext()) {
            String line = iterator.next();
            canvas.drawText(line, 50, yPosition, paint);
            yPosition += 20;

            // 换页
            if (yPosition > 742) {
                // The current page must be finished before startPage is called again. When the
                // line count is an exact multiple of 35, the page opened after the last line stays
                // empty and is still written.
                document.finishPage(page);
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                yPosition = 50;
            }
        }

        // 完成PDF的绘制
        document.finishPage(page);

        // 保存PDF文件
        File file = new File(outputFile);
        // try-with-resources closes the stream. A FileNotFoundException from opening it is an
        // IOException, so that case also returns false.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still closes the document before this false is returned.
            return false;
        } finally {
            // 关闭PdfDocument对象
            document.close();
        }
        return true;
    }

    private static native boolean nPictureConvertToWord(Bitmap inputBitmap, String outputFile);

    private static native boolean nPictureConvertToWordByPath(String intputImagePath, String outputFile);

    private static native boolean nPictureConvertToPDF(Bitmap inputBitmap, String outputFile);

    private static native boolean nPictureConvertToPDFByPath(String intputImagePath, String outputFile);

    private static native boolean nTextConvertToWord(ArrayList<String> stringArray, String outputFile);

    private static native boolean nTextConvertToPDF(ArrayList<String> stringArray, String outputFile);

}
