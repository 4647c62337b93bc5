/*
 * Guesses a charset name for raw barcode bytes and returns UTF8, SJIS or GB2312. After a UTF-8
 * byte-order-mark check, one pass over the bytes tracks three candidate flags and two Shift JIS
 * counters, and it stops early once every flag is false. The final checks run in a fixed order:
 * Shift JIS under a Japanese default file encoding, then UTF-8 if a lead byte was seen, then Shift
 * JIS by count, and otherwise GB2312.
 */
package com.brivavio.scanner;

public final class EncodingDetector {

    /**
     * Read once at class load. With file.encoding set to SJIS or EUC_JP, any input still possible
     * as Shift JIS is reported as SJIS before UTF-8 is considered.
     */
    private static final String fileEncoding = System.getProperty("file.encoding");
    private static final boolean isJapaneseLocale =
            "SJIS".equalsIgnoreCase(fileEncoding) || "EUC_JP".equalsIgnoreCase(fileEncoding);

    // Best-effort, probabilistic detection.
    public static String detectEncoding(byte[] rawBytes) {
        // Needs more than three bytes, so a buffer holding only the three mark bytes goes on to
        // the scan.
        if (rawBytes.length > 3 && rawBytes[0] == (byte) 0xef &&
                rawBytes[1] == (byte) 0xbb && rawBytes[2] == (byte) 0xbf) {
            // UTF-8 byte order mark.
            return "UTF8";
        }

        int maybeDoubleByteCount = 0;
        int maybeSingleByteKatakanaCount = 0;

        boolean maybeSingleByte = true;
        boolean maybeUTF8 = true;
        boolean maybeShiftJIS = true;

        int length = rawBytes.length;
        boolean sawUTF8Start = false;
        boolean lastWasPossibleDoubleByteStart = false;

        // How many continuation bytes the last UTF-8 lead byte still needs.
        int continuationBytesExpected = 0;

        for (int i = 0; i < length && (maybeSingleByte || maybeShiftJIS || maybeUTF8); i++) {
            int value = rawBytes[i] & 0xFF;

            // UTF-8 stuff
            if (value >= 0x80 && value <= 0xBF) {
                if (continuationBytesExpected > 0) {
                    continuationBytesExpected--;
                }
            } else {
                // A missing continuation byte rules out UTF-8
                if (continuationBytesExpected > 0) {
                    maybeUTF8 = false;
                }
                if (value >= 0xC0 && value <= 0xFD) {
                    sawUTF8Start = true;
                    // Counts the set bits below the top bit of the lead byte: 0xE4 gives two
                    // expected continuation bytes, and 0xC3 gives one.
                    int valueHigh = value;
                    while ((valueHigh & 0x40) != 0) {
                        continuationBytesExpected++;
                        valueHigh <<= 1;
                    }
                }
            }

            // Once UTF-8 is ruled out, a GB2312 byte pair ends the scan
            if (!maybeUTF8 && value > 0x7F && value > 0xB0 && value < 0xF7 && i < length - 1) {
                int nextValue = rawBytes[i + 1] & 0xFF;
                if (nextValue > 0xA0 && nextValue <= 0xF7) {
                    break;
                }
            }

            if ((value == 0xC2 || value == 0xC3) && i < length - 1) {
                int nextValue = rawBytes[i + 1] & 0xFF;
            }
            if (value >= 0x7F && value <= 0x9F) {
                maybeSingleByte = false;
            }
            // Counted only when the byte is not the second byte of a possible two-byte pair.
            if (value >= 0xA1 && value <= 0xDF && !lastWasPossibleDoubleByteStart) {
                maybeSingleByteKatakanaCount++;
            }
            if (!lastWasPossibleDoubleByteStart &&
                    ((value >= 0xF0 && value <= 0xFF) || value == 0x80 || value == 0xA0)) {
                maybeShiftJIS = false;
            }
            // Shift JIS double-byte lead bytes
            if (((value >= 0x81 && value <= 0x9F) || (value >= 0xE0 && value <= 0xEF))
                    && !lastWasPossibleDoubleByteStart) {
                if (i < rawBytes.length - 1) {
                    int nextValue = rawBytes[i + 1] & 0xFF;
                    if (nextValue >= 0x40 && nextValue <= 0xFC) {
                        maybeDoubleByteCount++;
                        lastWasPossibleDoubleByteStart = true;
                        continue;
                    }
                }
                lastWasPossibleDoubleByteStart = true;
                maybeShiftJIS = false;
            } else {
                lastWasPossibleDoubleByteStart = false;
            }
        }

        // A lead byte whose continuation bytes would run past the end rules out UTF-8.
        if (continuationBytesExpected > 0) {
            maybeUTF8 = false;
        }

        if (maybeShiftJIS && isJapaneseLocale) {
            return "SJIS";
        }
        // Example: E4 B8 AD leaves UTF-8 possible with a lead byte seen, so the result is UTF8.
        // Under a Japanese file encoding the same bytes return SJIS at the earlier check, because
        // they also pass as a Shift JIS pair plus one katakana byte.
        if (maybeUTF8 && sawUTF8Start) {
            return "UTF8";
        }
        // Example: 40 bytes holding 3 katakana bytes give 60 > 40, so the result is SJIS. Three or
        // more two-byte pairs also suffice.
        if (maybeShiftJIS && (maybeDoubleByteCount >= 3 || maybeSingleByteKatakanaCount * 20 > length)) {
            return "SJIS";
        }
        // Empty input ends here when the locale is not Japanese: no flag was cleared, but no UTF-8
        // lead byte was seen and both counts are zero.
        return "GB2312";
    }

}
