/*
 * Exposes one view id from the app's generated R class as a static field.
 */
package app.printer;

import com.hyphenate.menchuangmaster.R;

public final class ResourceIds {
  public static int resourceId = R.id.overrideLastApplyScreenStatus;
}
