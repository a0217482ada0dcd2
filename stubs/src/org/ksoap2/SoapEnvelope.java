// Stand-in for ksoap2's SoapEnvelope: small working replacement holding the SOAP version and the outgoing/incoming body.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the whole request envelope, bodyOut inside its Body. */
    public abstract void write(XmlSerializer writer) throws IOException;

    /** Reads a whole response envelope and sets bodyIn to the first element of its Body (or a SoapFault). */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
