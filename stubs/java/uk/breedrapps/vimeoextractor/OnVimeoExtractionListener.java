// Stand-in for AndroidVimeoExtractor's result listener (the library is JitPack-only, not served).
package uk.breedrapps.vimeoextractor;

public interface OnVimeoExtractionListener {

    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
