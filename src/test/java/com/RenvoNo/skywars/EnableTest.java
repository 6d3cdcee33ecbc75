/*
 * Checks that a bare enable with no map writes the default config, chests and kits files and
 * registers both commands, with /sw help open to the console and /swadmin refused to it.
 */
package com.RenvoNo.skywars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

public class EnableTest extends ServerTest {

	@Test
	public void enablingWritesTheDefaultFilesAndRegistersBothCommands() throws Exception {
		enable(false);
		assertTrue(new File(data, "config.yml").isFile());
		assertTrue(new File(data, "chests.yml").isFile());
		assertTrue(new File(data, "kits.yml").isFile());

		Host.Console console = host.getConsole();
		host.command(console, "/sw help");
		assertTrue(said(console.getMessages(), "/sw Join - Join a game."));
		host.command(console, "/swadmin help");
		assertEquals("You need to be a player to run this command!", last(console.getMessages()));
	}
}
