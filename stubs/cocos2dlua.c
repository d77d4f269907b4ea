/* Stand-in for the game engine's native library (cocos2d-x with Lua): empty, so that System.loadLibrary("cocos2dlua") loads. */
