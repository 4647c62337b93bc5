/*
 * Scanner1D variant whose static initializer adds five more entries to the shared code map.
 */
package com.brivavio.scanner;

import android.content.Context;

public class Se955Scanner extends Scanner1D {

	static
    {
        codeMap.put(0x02, 0x02);
        codeMap.put(0x211, 0x1a1);
        codeMap.put(0x212, 0x1a2);
        codeMap.put(0x213, 0x1a3);
        codeMap.put(0x214, 0x1a4);
    }
	
	Se955Scanner(Context context) {
		super(context);
	}

}
