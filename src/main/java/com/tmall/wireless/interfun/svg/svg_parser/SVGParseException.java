package com.tmall.wireless.interfun.svg.svg_parser;

/**
 * The exception that is thrown when an error occurs while parsing an SVG document.
 */
public class SVGParseException extends RuntimeException {

    /**
     * Unchecked, so parse failures propagate without callers declaring throws clauses.
     */
    public SVGParseException(String detailMessage) {
        super(detailMessage);
    }

    public SVGParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SVGParseException(Throwable throwable) {
        super(throwable);
    }
}
