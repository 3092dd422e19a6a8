/*
 * Deprecated carrier of a character id, server id, level and caller scene string, on top of the
 * context that BaseTaskStartInfo holds. All fields except cpScene can be changed through setters
 * after construction.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

@Deprecated
public class CharacterInfo extends BaseTaskStartInfo{
	private String character_id;
	private String server_id;
	private int level;
	private String cpScene;

	/**
	 * Leaves character_id and server_id null and level at 0 until the setters are called.
	 */
	public CharacterInfo(Context context, String cpScene) {
		super(context);
		this.cpScene = cpScene;
	}

	public String getCharacter_id() {
		return character_id;
	}
	public String getCpScene() {
		return cpScene;
	}
	public int getLevel() {
		return level;
	}
	public String getServer_id() {
		return server_id;
	}
	public void setCharacter_id(String character_id) {
		this.character_id = character_id;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public CharacterInfo(Context context, String character_id, String server_id,
			 int level, String cpScene) {
		super(context);
		this.character_id = character_id;
		this.server_id = server_id;

		this.level = level;
		this.cpScene = cpScene;
	}
	
	/**
	 * Leaves cpScene null, so getCpScene returns null for objects built this way.
	 */
	public CharacterInfo(Context context,String character_id,String server_id, int level) {
		super(context);
		this.character_id = character_id;
		this.server_id = server_id;

		this.level = level;
	}

}
