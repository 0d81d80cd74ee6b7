/*
 * Stand-in for the device and player SDKs' native libraries. MyApplication and the player load them
 * with System.loadLibrary; the build compiles this file once under each name in libraries.txt.
 * The Java stand-ins in stubs/java do the work, so the libraries hold nothing.
 */
int stub_native_library_loaded = 1;
