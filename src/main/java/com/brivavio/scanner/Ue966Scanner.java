/*
 * Scanner1D subclass that adds no behavior and only forwards the context.
 */
package com.brivavio.scanner;

import android.content.Context;

public class Ue966Scanner extends Scanner1D  {
    Ue966Scanner(Context context) {
        super(context);
    }
}
