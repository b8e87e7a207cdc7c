/*
 * A base SAX handler that holds the caller's params, the result that a subclass fills in, and the
 * raw XML being parsed.
 */
package com.ixraren.qos.xml;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler2<Params, Result> extends DefaultHandler {

    protected Params params;
    protected Result result;
    protected String rawXml;

    public BaseXmlHandler2(Params params) {
        super();
        this.params = params;
    }
}
