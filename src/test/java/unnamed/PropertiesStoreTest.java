package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PropertiesStoreTest {
	@Test
	public void savedPropertiesComeBackAndAMissingFileIsEmpty() throws Exception {
		PropertiesStore store = new PropertiesStore(RuntimeEnvironment.getApplication());
		assertTrue(store.loadProperties("pt.log").isEmpty());
		Properties p = new Properties();
		p.setProperty("fu", "1");
		store.saveProperties("pt.log", p);
		assertEquals("1", new PropertiesStore(RuntimeEnvironment.getApplication()).loadProperties("pt.log").getProperty("fu"));
	}
}
