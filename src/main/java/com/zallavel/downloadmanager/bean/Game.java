/*
 * Download entry bean holding identity (_id, alias), display data (name, icon), source link, local
 * path, state, progress and version. The no-arg constructor leaves the strings null, while the
 * JSON constructor gives defaults for missing keys.
 */
package com.zallavel.downloadmanager.bean;

import org.json.JSONObject;

public class Game {
	private int _id;
	private String name;
	private String icon;
	private String alias;
	private String link;
	private String localpath;
	private String state;
	private int progress;
	private String version;

	public Game() {
	}

	/**
	 * Key names match the fields; a missing key gives 0 for numbers and "" for strings, so
	 * {"alias":"g1","progress":30} yields alias g1, progress 30, _id 0 and every other string "".
	 * A null object throws.
	 */
	public Game(JSONObject object) {
		_id = object.optInt("_id", 0);
		name = object.optString("name", "");
		icon = object.optString("icon", "");
		alias = object.optString("alias", "");
		link = object.optString("link", "");
		localpath = object.optString("localpath", "");
		state = object.optString("state", "");
		progress = object.optInt("progress", 0);
		version = object.optString("version", "");
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
