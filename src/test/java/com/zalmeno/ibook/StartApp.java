/*
 * Follows the chain of activities that the launcher intent starts, building each one with its own
 * intent, then polls the main looper until the shelf reports books. The final screen is measured
 * and laid out at the configured 480×800 size, drawn into a bitmap and saved.
 */
package com.zalmeno.ibook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalmeno.ibook.shelf.ShelfActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.Book;

/**
 * Starts the program in its host, Robolectric: launches BookActivity as the launcher does, starts
 * each activity it asks for, waits for the shelf to import its bundled books, prints their titles
 * and writes the screen to a PNG (-Dscreen=FILE, default target/screen.png).
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The same action and category the home screen sends, so BookActivity takes its launcher
		// path.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity top = Robolectric.buildActivity(BookActivity.class, launch).setup().get();
		// Each started intent is turned back into a class by name and built, so the last one built
		// becomes top; the chain must end on a ShelfActivity, or the cast below fails.
		for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null;) {
			System.out.println("started " + next.getComponent().getClassName());
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			top = Robolectric.buildActivity(cls, next).setup().get();
		}
		ShelfActivity shelf = (ShelfActivity) top;
		// Up to 300 settles, each made of two looper drains around a 100 ms sleep, about 30
		// seconds, for the background import to fill the shelf.
		for (int i = 0; i < 300 && (shelf.getBooks() == null || shelf.getBooks().isEmpty()); i++) {
			settle();
		}
		// Ten more settles give work posted after the books arrive time to finish before the
		// screen is drawn.
		for (int i = 0; i < 10; i++) {
			settle();
		}
		System.out.println("Books on the shelf:");
		for (Object b : shelf.getBooks()) {
			System.out.println("  " + ((Book) b).getTitle() + " - " + ((Book) b).getCreator());
		}
		View screen = top.getWindow().getDecorView();
		// Exact 480×800 specs match the qualifiers, so the drawn layout matches the configured
		// screen.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("screen", "target/screen.png"));
		// Parent folders are created first, so a -Dscreen path into a missing folder still works.
		png.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	private static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
