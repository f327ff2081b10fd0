/*
 * Stand-in for the Cocos2d-x Lua bridge (the engine and its Lua game are not in this repository).
 * Each call is recorded as "<function id> <json>" and printed, so a run shows what Lua receives.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("[lua] " + luaFunctionId + " " + value);
		calls.add(luaFunctionId + " " + value);
		return 0;
	}

	/**
	 * Releases nothing, where the engine frees the Lua function's reference.
	 */
	public static int releaseLuaFunction(int luaFunctionId) {
		return 0;
	}
}
