// Stand-in for ksoap2's SoapSerializationEnvelope: small working replacement that writes a SOAP 1.1 request from a SoapObject and reads the response into SoapObjects/SoapPrimitives.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When true, properties are written in the namespace of their SoapObject (as .NET services expect). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element, e.g. the xxxResult of a .NET xxxResponse. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body == null || body.getPropertyCount() == 0) {
            return null;
        }
        return body.getProperty(0);
    }

    @Override
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        SoapObject body = (SoapObject) bodyOut;
        if (dotNet) {
            writer.setPrefix("", body.getNamespace());
        }
        writer.startTag(body.getNamespace(), body.getName());
        writeProperties(writer, body, dotNet ? body.getNamespace() : "");
        writer.endTag(body.getNamespace(), body.getName());
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    private void writeProperties(XmlSerializer writer, SoapObject object, String namespace)
            throws IOException {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            writer.startTag(namespace, name);
            if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value, namespace);
            } else if (value != null) {
                writer.text(value.toString());
            }
            writer.endTag(namespace, name);
        }
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (!"Body".equals(parser.getName())) {
                skip(parser);
                continue;
            }
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("Fault".equals(parser.getName())) {
                    bodyIn = parseFault(parser);
                } else {
                    Object body = parseElement(parser);
                    if (body instanceof SoapPrimitive) {
                        SoapPrimitive p = (SoapPrimitive) body;
                        body = new SoapObject(p.getNamespace(), p.getName());
                    }
                    bodyIn = body;
                }
            }
            return;
        }
    }

    /** An element with child elements becomes a SoapObject, a leaf element a SoapPrimitive of its text. */
    private Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, parseElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
    }

    private SoapFault parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String string = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("faultcode".equals(parser.getName())) {
                code = parser.nextText();
            } else if ("faultstring".equals(parser.getName())) {
                string = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return new SoapFault(code, string);
    }

    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}
