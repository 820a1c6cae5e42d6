package at.soltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;

public class StartJobsTest extends ServerTestBase {

	@Test
	public void startShowsTheServersAdverts() throws Exception {
		final MainActivity_ main = start(MainActivity_.class, new Intent());
		waitFor(() -> main.mAdverts.size() > 0);
		assertEquals(3, main.getSupportActionBar().getTabCount());
	}
}
