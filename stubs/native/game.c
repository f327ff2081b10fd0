/* Stand-in for the Cocos2d-x engine native library "game" that VideoPlayer loads; the engine is not in this repository. */
