package com.lm.app.li;

import com.lm.app.li.main.MainActivity;

import org.junit.Test;

/** The README's start: stubs/server in this JVM as the app's proxy (AppTest), then MainActivity; prints its window's texts. */
public class StartExample extends AppTest {

    @Test
    public void start() {
        // Prints instead of asserting, so it fails only if starting the screen throws.
        MainActivity activity = start(MainActivity.class);
        System.out.println("---- MainActivity ----");
        System.out.print(texts(activity.getWindow().getDecorView()));
    }
}
