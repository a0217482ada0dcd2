// Stand-in for ksoap2's HttpTransportSE: small working replacement that POSTs the envelope as text/xml with a SOAPAction header and parses the reply into it.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpTransportSE {
    static final int DEFAULT_TIMEOUT = 20000;

    protected String url;
    protected int timeout;
    public boolean debug;

    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlSerializer writer = factory.newSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] requestData = request.toByteArray();

        ServiceConnection connection = getServiceConnection();
        byte[] responseData;
        try {
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Length", String.valueOf(requestData.length));
            connection.setRequestMethod("POST");
            connection.connect();
            OutputStream out = connection.openOutputStream();
            out.write(requestData);
            out.flush();
            out.close();

            InputStream in;
            try {
                in = connection.openInputStream();
            } catch (IOException e) {
                // A SOAP fault comes with an HTTP error status; its envelope is in the error stream.
                in = connection.getErrorStream();
                if (in == null) {
                    throw e;
                }
            }
            responseData = readAll(in);
        } finally {
            connection.disconnect();
        }

        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(responseData), null);
        envelope.parse(parser);
    }

    protected ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url, timeout);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
