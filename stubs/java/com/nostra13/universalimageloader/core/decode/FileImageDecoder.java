// Stand-in for the file decoder hook of the app's Universal Image Loader build (not in the published jar): turns a downloaded file into the file to show.
package com.nostra13.universalimageloader.core.decode;

import java.io.File;

public interface FileImageDecoder {

    /** The file to decode into a picture in place of sourceFile (e.g. sourceFile decrypted). */
    File fileImageDecode(File sourceFile);
}
