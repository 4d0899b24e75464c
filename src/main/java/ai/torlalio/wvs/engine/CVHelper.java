package ai.torlalio.wvs.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

class CVHelper {
    /**
     * Mean red, green and blue of all pixels, each 0 to 255.
     */
    static double[] meanColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double[] sum = new double[3];
        for (int pixel : pixels) {
            sum[0] += Color.red(pixel);
            sum[1] += Color.green(pixel);
            sum[2] += Color.blue(pixel);
        }
        return new double[]{sum[0] / pixels.length, sum[1] / pixels.length, sum[2] / pixels.length};
    }

    /**
     * Mean luma (0.299 R + 0.587 G + 0.114 B) of all pixels, 0 to 255.
     */
    static double brightness(Bitmap bitmap) {
        double[] rgb = meanColor(bitmap);
        return 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
    }
}
