// Stand-in for an outside hook that ActivityPolicy calls first; what it did is unknown, so it does
// nothing.
package Mod_By_APKMAVEN;

import android.content.Context;

public class APKMAVEN {

    public static void get(Context context) {
    }
}
