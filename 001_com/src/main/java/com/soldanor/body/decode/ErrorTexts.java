package com.soldanor.body.decode;

/**
 * The error texts that {@link ErrorTextDecoder} converts. How they are coded can't be read from
 * the code: they are given back as they are.
 */
final class ErrorTexts {

    private ErrorTexts() {
    }

    static String decode(String encoded) throws SeparatorException {
        return encoded;
    }
}
