// Stand-in for the label printer SDK's barcode type enum (com.dothantech.e.a_2).
package com.dothantech.e;

public enum a_2 {
    UPC_A, UPC_E, EAN_13, EAN_8, PDF_417, CODE_39, ITF, CODABAR, CODE_93, CODE_128, ISBN
}
