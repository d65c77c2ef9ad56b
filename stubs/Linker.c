/* Stand-in for libLinker.so, the app's native engine side, which calls WebViewManager through JNI
 * and can't be had here. It holds no logic: it only lets LinkerActivity's System.loadLibrary succeed. */
