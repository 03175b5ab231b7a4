/*
 * Stand-in for libaudio_processing, the echo cancelling and noise suppression library that com.vv51.vvlive's JniHelper loads before libvvav (see vvav.c); it can't be
 * had. Its work is libvvav's stand-in's, which does none of it, so this library only has to load.
 * Built by build/prepare.sh into target/native/libaudio_processing.so.
 */
int audio_processing_stand_in;
