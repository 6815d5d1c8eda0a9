package app.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

import com.google.zxing.ResultPoint;
import com.google.zxing.Reader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;

/**
 * This implementation can detect and decode MaxiCodes in an image.
 *
 */
public final class MaxiCodeReader2 implements Reader {

    /**
     * One shared empty array, because no corner points are reported for a pure image.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return the decoded result of the MaxiCode
     * @throws NotFoundException
     *           if a MaxiCode cannot be found
     * @throws FormatException
     *           if a MaxiCode cannot be decoded
     * @throws ChecksumException
     *           if error correction fails
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
        throws NotFoundException, ChecksumException, FormatException {
        // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
        // and can't detect it in an image
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // Sampling treats the whole image as the code, so without the PURE_BARCODE hint the
            // reader reports not found rather than trying to locate one.
            throw NotFoundException.getNotFoundInstance();
        }

        BitMatrix bits = sampleBits(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decode(bits, hints);
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
            NO_POINTS, BarcodeFormat.MAXICODE);
        // Metadata is added only when the decoder supplies a level.
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it.
     */
    private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {
        int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle leaves nothing to sample, so this is reported as not found.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        // The grid is always 30 wide and 33 high, whatever the image size.
        BitMatrix bits = new BitMatrix(30, 33); // MaxiCode is 30x33
        for (int y = 0; y < 33; y++) {
            // Samples the vertical centre of each row. For example, with height 66, row 0 reads
            // top+1 and row 1 reads top+3.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // odd rows are shifted by half a module
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

}
