/*
 * Collects the character text of each element and, when an element ends, hands it to
 * AdStatusParser according to which in-element flag is set. Tag names match in exactly two
 * spellings, such as Src or src, so SRC is ignored. Src, Link, Error and Id texts go into the
 * parser's ordered values, with only Src resolved for redirects, and ACU text goes to the static
 * acuValue.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

//class for Status
final class StatusXmlHandler extends DefaultHandler {

    private AdStatusParser adParser = null;
    private StringBuffer text = new StringBuffer(); // text of the element being read, in all its chunks

    StatusXmlHandler(AdStatusParser adParser) {
        this.adParser = adParser;
    }
    // ContentHandler methods 

    public final void startElement(String namespaceURI, String lName,  // local name
            String qName, // qualified name

            Attributes attrs) {

        // The buffer restarts at every start tag, so an element's value is only the text after the
        // latest start tag.
        text.setLength(0);
        if (qName.equals("Src") || qName.equals("src")) {
            AdStatusParser.setInSrc(adParser, true);
        } else if (qName.equals("Link") || qName.equals("link")) {
            AdStatusParser.setInLink(adParser, true);

        } else if (qName.equals("Error") || qName.equals("error")) {
            AdStatusParser.setInError(adParser, true);

        } else if (qName.equals("Id") || qName.equals("id")) {
            AdStatusParser.setInId(adParser, true);

        } else if (qName.equals("ACU") || qName.equals("acu")) {
            AdStatusParser.setInAcu(adParser, true);

        }
    }

    public final void characters(char ch[], int start, int length) {
        text.append(ch, start, length);
    }

    public final void endElement(String namespaceURI, String lName, String qName) {
        // The flags are checked, not qName. The first set flag in the order Src, Link, Error, Id,
        // ACU takes the buffer and is then cleared, so a closing tag with no flag set, such as an
        // outer wrapper, stores nothing.
        if (AdStatusParser.isInSrc(adParser)) {
            // useActualUrl must be set before addValue, because addValue reads it to decide on a
            // redirect lookup.
            AdStatusParser.setUseActualUrl(adParser, true);
            AdStatusParser.addValue(adParser, text.toString());
            AdStatusParser.setInSrc(adParser, false);
        } else if (AdStatusParser.isInLink(adParser)) {
            AdStatusParser.setUseActualUrl(adParser, false);
            AdStatusParser.addValue(adParser, text.toString());
            AdStatusParser.setInLink(adParser, false);
        } else if (AdStatusParser.isInError(adParser)) {
            AdStatusParser.setUseActualUrl(adParser, false);
            AdStatusParser.addValue(adParser, text.toString());
            AdStatusParser.setInError(adParser, false);
        } else if (AdStatusParser.isInId(adParser)) {
            AdStatusParser.setUseActualUrl(adParser, false);
            AdStatusParser.addValue(adParser, text.toString());
            AdStatusParser.setInId(adParser, false);
        } else if (AdStatusParser.isInAcu(adParser)) {
            AdStatusParser.acuValue = text.toString();
            AdStatusParser.setInAcu(adParser, false);
        }
    }
}
