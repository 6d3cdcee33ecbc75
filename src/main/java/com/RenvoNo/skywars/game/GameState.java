/*
 * Two lifecycle states for a game: playing or waiting.
 */
package com.RenvoNo.skywars.game;

public enum GameState {
	INGAME,
	WAITING
}
