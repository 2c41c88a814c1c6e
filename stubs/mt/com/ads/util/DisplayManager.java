package mt.com.ads.util;

import android.content.res.Resources;

/**
 * Stand-in for the maker's ads library, which no registry serves: only the display helper that
 * the lock screen calls, converting dip to pixels with the display's density.
 */
public class DisplayManager {
	public static int dipToPixel(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
