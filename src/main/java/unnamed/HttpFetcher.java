/*
 * Performs a blocking HTTP request through MIDP's Connector and returns the response body as text,
 * or "Nodata" when opening, the status check or reading fails. succeeded records whether the last
 * fetchDataFromUrl call completed, so callers read it after the call. fetchDataFromUrl is
 * synchronized, so one instance runs one request at a time. The static helpers close a connection
 * without reporting errors and build form-urlencoded values, which the billing form uses for its
 * POST body.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpFetcher
{

    HttpFetcher()
    {
        succeeded = false;
    }

    /**
     * Opens s with Connector's default request method and accepts only status 200; any other
     * status returns "Nodata" after closing the connection. succeeded is reset first, so a failed
     * call never leaves an earlier true value behind.
     */
    protected final synchronized String fetchDataFromUrl(String s)
    {
        succeeded = false;
        System.out.println((new StringBuffer(" For getDataFromUrl LINK=  ")).append(s).toString());
        StringBuffer stringbuffer = new StringBuffer();
        HttpConnection httpconnection;
        try
        {
            httpconnection = (HttpConnection)Connector.open(s);
        }
        catch(Exception exception)
        {
            return "Nodata";
        }
        int responseCode;
        try
        {
            responseCode = httpconnection.getResponseCode();
        }
        catch(Exception exception)
        {
            closeQuietly(httpconnection);
            return "Nodata";
        }
        if(responseCode != 200)
        {
            closeQuietly(httpconnection);
            return "Nodata";
        }
        try
        {
            InputStream inputstream;
            try
            {
                inputstream = httpconnection.openInputStream();
            }
            catch(IOException ioexception)
            {
                if(httpconnection != null)
                    httpconnection.close();
                return "Nodata";
            }
            try
            {
                // A known length bounds the reads exactly and skips any -1, while an unknown
                // length (-1) reads until end of stream. Each byte becomes one char, so non-ASCII
                // bytes are not decoded as UTF-8.
                long length = httpconnection.getLength();
                if(length != -1L)
                {
                    for(int i = 0; i < length; i++)
                    {
                        int read = inputstream.read();
                        if(read != -1)
                        {
                            stringbuffer.append((char)read);
                        }
                    }

                } else
                {
                    int j;
                    for(; (j = inputstream.read()) != -1; stringbuffer.append((char)j))
                        inputstream.available();

                }
            }
            catch(Exception exception)
            {
                // A read failure closes both the stream and the connection before returning
                // "Nodata".
                exception.printStackTrace();
                inputstream.close();
                httpconnection.close();
                return "Nodata";
            }
            if(inputstream != null)
                inputstream.close();
            if(httpconnection != null)
                httpconnection.close();
            System.out.println("");
            // succeeded turns true only on this path, after both resources are closed.
            succeeded = true;
            return stringbuffer.toString();
        }
        catch(ConnectionNotFoundException connectionnotfoundexception)
        {
            connectionnotfoundexception.printStackTrace();
            return "Nodata";
        }
        catch(SecurityException securityexception)
        {
            securityexception.printStackTrace();
            return "Nodata";
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return "Nodata";
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return "Nodata";
        }
    }

    /**
     * Ignores IOException from close so error paths can return their own result; httpconnection
     * must not be null.
     */
    static void closeQuietly(HttpConnection httpconnection)
    {
        try
        {
            httpconnection.close();
        }
        catch(IOException ioexception) { }
    }

    // form-urlencodes a value (as UTF-8) for the posts' application/x-www-form-urlencoded bodies and queries
    static String urlEncode(String s)
    {
        byte bytes[];
        try
        {
            // UTF-8 is preferred; if the platform lacks it, the bytes of the default encoding are
            // used instead.
            bytes = s.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            bytes = s.getBytes();
        }
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff turns Java's signed byte into 0 to 255 so the hex digits come out
            // right. Letters, digits and -_.* pass unchanged and a space becomes '+', so "a b@c"
            // becomes "a+b%40c", since '@' is 0x40.
            int c = bytes[i] & 0xff;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.*".indexOf(c) != -1)
                stringbuffer.append((char)c);
            else
            if(c == ' ')
                stringbuffer.append('+');
            else
                stringbuffer.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 0xf));
        }

        return stringbuffer.toString();
    }

    /**
     * Outcome flag of the most recent fetchDataFromUrl call.
     */
    protected boolean succeeded;
}
