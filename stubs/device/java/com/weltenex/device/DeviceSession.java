package com.weltenex.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The session of the phone stand-in, run by Robolectric: starts the app's launcher screen, prints
 * the screen, and then takes one command a line (from the file in the system property
 * "device.commands", else from standard input), printing the screen after each:
 * tap <text or id> | touch <x> <y> | hold <text or id> | type <id> <text> | pick <id> <text> |
 * swipe left|right [id] | photo | back | menu | wait | restart | shot <file.png> | quit. A text or id followed by [n] takes the n-th
 * view that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {
	@Test
	public void run() throws Exception {
		String file = System.getProperty("device.commands");
		BufferedReader in = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
		Phone phone = new Phone();
		phone.launch();
		System.out.print(phone.describe());
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] parts = line.split("\\s+", 2);
			String arg = parts.length > 1 ? parts[1] : "";
			try {
				switch (parts[0]) {
				case "tap":
					phone.tap(arg);
					break;
				case "touch":
					String[] point = arg.split("\\s+", 2);
					phone.touch(Integer.parseInt(point[0]), Integer.parseInt(point.length > 1 ? point[1] : ""));
					break;
				case "hold":
					phone.hold(arg);
					break;
				case "pick":
					String[] choice = arg.split("\\s+", 2);
					phone.pick(choice[0], choice.length > 1 ? choice[1] : "");
					break;
				case "swipe":
					String[] swipe = arg.split("\\s+", 2);
					phone.swipe(swipe[0], swipe.length > 1 ? swipe[1] : "");
					break;
				case "restart":
					phone.restart();
					break;
				case "photo":
					phone.photo();
					break;
				case "type":
					String[] field = arg.split("\\s+", 2);
					phone.type(field[0], field.length > 1 ? field[1] : "");
					break;
				case "back":
					phone.back();
					break;
				case "menu":
					phone.tap("menuButton");
					break;
				case "wait":
					phone.waitFor(Duration.ofSeconds(1));
					break;
				case "shot":
					phone.screenshot(arg);
					System.out.println("saved " + arg);
					break;
				case "quit":
					return;
				default:
					System.out.println("! unknown command: " + parts[0]);
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			System.out.print(phone.describe());
		}
	}
}
