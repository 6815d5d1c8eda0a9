/*
 * Gives the MaxiCode reader a 60 by 60 all-white image, first with no hints and then with
 * PURE_BARCODE, and expects NotFoundException both times.
 */
package app.maxicode;

import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import java.util.Collections;

/** The MaxiCode reader only reads pure codes and reports a blank image as not found. */
public class MaxiCodeReader2Test {

    private static BinaryBitmap blank() {
        int[] white = new int[60 * 60];
        // Every pixel is opaque white, so the binarizer finds no dark module anywhere.
        java.util.Arrays.fill(white, 0xffffffff);
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(60, 60, white)));
    }

    @Test
    public void withoutThePureHintOrWithNothingToReadItIsNotFound() throws Exception {
        MaxiCodeReader2 reader = new MaxiCodeReader2();
        try {
            reader.decode(blank());
            // This is reached only if decode returns instead of throwing.
            fail();
        } catch (NotFoundException expected) {
        }
        try {
            // With the hint the reader does try, and it still finds nothing to read.
            reader.decode(blank(), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
            fail();
        } catch (NotFoundException expected) {
        }
    }
}
