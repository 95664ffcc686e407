/*
 * Runs Shelf.init with this app's shop id when the process starts.
 */
package is.shelf.maple;

import android.app.Application;

import is.shelf.Shelf;

public class MapleApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Shelf.init(this, getString(R.string.shop_id));
	}
}
