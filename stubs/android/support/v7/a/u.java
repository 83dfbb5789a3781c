// Stand-in for the support library's activity base class (obfuscated name android.support.v7.a.u),
// which no registry serves under this name. A plain Activity: MainActivity uses only Activity's methods.
package android.support.v7.a;

import android.app.Activity;

public class u extends Activity {
}
