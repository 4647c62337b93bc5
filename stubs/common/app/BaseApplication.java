// Stand-in for common.app.BaseApplication, the Application base class of an outside module that is not
// served: MApplication extends it and only uses what android.app.Application offers.
package common.app;

import android.app.Application;

public class BaseApplication extends Application {
}
