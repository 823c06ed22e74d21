/*
 * Stand-in for libmsaoaidsec, the MIIT OAID SDK's native library (not in the repository; no
 * registry serves it). Only the SDK itself calls into it, and that SDK is a stand-in too
 * (stubs/com/bun/miitmdid): the app just loads it before asking for the OAID, so it is empty.
 */
