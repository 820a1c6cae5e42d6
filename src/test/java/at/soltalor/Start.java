/*
 * Launches the main activity through Robolectric's full lifecycle against the server that
 * ServerTestBase provides. It waits until adverts, category menu rows, grid rows and every advert
 * cover are in. It then prints the action bar tabs, the radius line, each grid row's price, the
 * menu counts and the category rows to stdout. Last, it draws the window's decor view into a
 * bitmap and writes it as a PNG beside the resource APK that the test configuration names. The
 * waits come first so that both the printout and the screenshot show the loaded screen.
 */
package at.soltalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget1.StaggeredGridView;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/**
 * The start: the stand-in server on 127.0.0.1 (ServerTestBase), the launcher activity as Android
 * starts it, the first screen once the server's adverts and categories are in, its texts on
 * stdout and a screenshot in target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start extends ServerTestBase {

	@Test
	public void start() throws Exception {
		// setup() runs create, start, postCreate, resume and visible, so the views are attached
		// and laid out at the w360dp-h720dp size before anything is read.
		final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		final ViewGroup menu = (ViewGroup) main.findViewById(R.id.menu_categories_insert);
		final StaggeredGridView grid = ((PullToRefreshStaggeredGridView) main
				.findViewById(R.id.pull_refresh_staggeredgrid)).getRefreshableView();
		// More than one grid child is required because child 0 is the banner row, which
		// coversLoaded skips; at least one advert row must be bound before covers can be checked.
		waitFor(() -> main.getAdverts().size() > 0 && menu.getChildCount() > 0 && grid.getChildCount() > 1);
		// The covers come from the server after the rows are bound.
		waitFor(() -> coversLoaded(grid));
		settle();
		// A second of the main looper's time lets the banner's flip-in animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ActionBar bar = main.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("Tab: " + bar.getTabAt(i).getText());
		}
		System.out.println(text(main, R.id.textRadius) + " " + text(main, R.id.textRadiusKM));
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView price = (TextView) grid.getChildAt(i).findViewById(R.id.item_advert_price);
			if (price == null) {
				System.out.println("Grid: banner");
			} else {
				// A row whose price view is not VISIBLE is printed as (logo); the special advert's
				// row hides its price this way.
				System.out.println("Grid: " + (price.getVisibility() == View.VISIBLE ? price.getText() : "(logo)"));
			}
		}
		System.out.println("Menu: Umkreis " + text(main, R.id.menu_item_count_umkreis));
		System.out.println("Menu: Neu " + text(main, R.id.menu_item_count_neu));
		for (int i = 0; i < menu.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) menu.getChildAt(i);
			// Each category row holds its name at child 0 and its count at child 1, giving lines
			// such as "Menu: Elektronik 2".
			System.out.println("Menu: " + ((TextView) row.getChildAt(0)).getText() + " "
					+ ((TextView) row.getChildAt(1)).getText());
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
		// height, so this needs the layout that setup() produced.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// target/start.png: the build directory holds the resource APK the test configuration names.
		Properties config = new Properties();
		// The android_resource_apk entry of this classpath file gives the APK path, and its parent
		// directory receives start.png.
		InputStream in = Start.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
		try {
			config.load(in);
		} finally {
			in.close();
		}
		File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start.png");
		OutputStream out = new FileOutputStream(png);
		try {
			// compress returns false when it cannot write the PNG, and the assert turns that into
			// a test failure.
			assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
		} finally {
			out.close();
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Starts at child 1 to skip the banner row and returns false at the first advert row whose
	 * cover has no drawable yet. With only the banner bound, the loop does not run and the result
	 * is true, which is why start() waits for a second child first.
	 */
	private static boolean coversLoaded(StaggeredGridView grid) {
		for (int i = 1; i < grid.getChildCount(); i++) {
			ImageView cover = (ImageView) grid.getChildAt(i).findViewById(R.id.item_advert_img);
			if (cover.getDrawable() == null) {
				return false;
			}
		}
		return true;
	}
}
