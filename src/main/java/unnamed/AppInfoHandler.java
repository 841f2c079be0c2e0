/*
 * Receives SAX callbacks and fills the AppInfo vector with the text of each recognised element.
 * startElement clears the text buffer and raises the flag for a known tag. characters gathers the
 * text chunks, and endElement stores the buffer for the first raised flag and lowers that flag.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class AppInfoHandler extends DefaultHandler {

    private AppInfo info;
    private StringBuffer text = new StringBuffer(); // text of the element being read, in all its chunks

    AppInfoHandler(final AppInfo info) {
        this.info = info;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Because the buffer is cleared here, only text after the latest start tag is kept, and
        // text before a nested child element is lost.
        text.setLength(0);
        // Tags are matched by qName with exact case; an unknown tag raises no flag but still
        // clears the buffer.
        if (qName.equals("AppName")) {
            AppInfo.setAppName(info,true);
        } else if (qName.equals("Offset")) {
            AppInfo.setOffset(info,true);
        } else if (qName.equals("DUC")) {
            AppInfo.setDuc(info,true);
        } else if (qName.equals("AppVersionNo")) {
            AppInfo.setAppVersionNo(info,true);
        } else if (qName.equals("AppBuildNo")) {
            AppInfo.setAppBuildNo(info,true);
        } else if (qName.equals("AdsID")) {
            AppInfo.setAdsId(info,true);
        } else if (qName.equals("FileType")) {
            AppInfo.setFileType(info,true);
        } else if (qName.equals("BuyAppStatus")) {
            AppInfo.setBuyAppStatus(info,true);
        } else if (qName.equals("FreeAppStatus")) {
            AppInfo.setFreeAppStatus(info,true);
        } else if (qName.equals("EngVerNo")) {
            AppInfo.setEngVerNo(info,true);
        }
    }

    public final void characters(char[] ch, int start, int length) {
        // The parser may deliver one element's text in several chunks, so the chunks are appended
        // rather than assigned.
        text.append(ch, start, length);
    }

    public final void endElement(String uri, String localName, String qName) {
        // Every end tag is checked against the flags rather than its own name, and at most one
        // flag is lowered per call, in this fixed order. For example, <AppName>x</AppName> adds
        // "x" and clears the AppName flag.
        if (AppInfo.isAppName(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setAppName(info,false);
        } else if (AppInfo.isOffset(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setOffset(info,false);
        } else if (AppInfo.isDuc(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setDuc(info,false);
        } else if (AppInfo.isAppVersionNo(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setAppVersionNo(info,false);
        } else if (AppInfo.isAppBuildNo(info)){
            AppInfo.addEntry(info,text.toString());
            AppInfo.setAppBuildNo(info,false);
        } else if (AppInfo.isAdsId(info)){
            AppInfo.addEntry(info,text.toString());
            AppInfo.setAdsId(info,false);
        } else if (AppInfo.isFileType(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setFileType(info,false);
        } else if (AppInfo.isBuyAppStatus(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setBuyAppStatus(info,false);
        } else if (AppInfo.isFreeAppStatus(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setFreeAppStatus(info,false);
        } else if (AppInfo.isEngVerNo(info)) {
            AppInfo.addEntry(info,text.toString());
            AppInfo.setEngVerNo(info,false);
        }
    }
}
