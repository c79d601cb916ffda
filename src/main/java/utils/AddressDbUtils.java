/*
 * Reads the bundled address.xml asset with a SAX parser and builds a province, city and county
 * tree for the address picker. getProvince returns null if opening or parsing throws, and it
 * returns the list collected by the handler if parsing finishes.
 */
package utils;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import view.MyAddressPicker.City;
import view.MyAddressPicker.County;
import view.MyAddressPicker.Province;

/**
 * 用Sax解析省份和地区
 */

public class AddressDbUtils {
    public static ArrayList<Province> getProvince(Context context){
        ArrayList<Province> address = null;
        try {
            InputStream open = context.getAssets().open("address.xml");
            SAXForHandler       saxForHandler = new SAXForHandler();
            SAXParserFactory    spf = SAXParserFactory.newInstance();
            // With namespace awareness turned on, SAX fills in localName, which the handler's
            // switch and equals checks depend on.
            spf.setNamespaceAware(true);
            SAXParser           saxParser = spf.newSAXParser();
            saxParser.parse(open, saxForHandler);
            address = saxForHandler.getAddress();
            open.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Keeps one open province, city and county at a time. The start of each element creates a new
     * object, the end of that element names it from the collected text, and the object is then
     * added to the list of its parent level.
     */
    private static class SAXForHandler extends DefaultHandler {
        private ArrayList<Province> address;
        private ArrayList<City> cities;
        private ArrayList<County> counties;
        private StringBuilder builder;
        private Province province;
        private City city;

        private County county;

        public ArrayList<Province> getAddress() {
            return address;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // Lists are created here rather than at field declaration, so a handler reused for
            // another parse would start empty.
            address = new ArrayList<>();
            cities = new ArrayList<>();
            counties = new ArrayList<>();
            builder = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            switch (localName) {
                case "provname":

                    // Starts a new city list for each province, so cities ended after this point
                    // go to this province's list and not to the one before it.
                    cities = new ArrayList<>();
                    province = new Province();
                    break;
                case "cityname":
                    counties = new ArrayList<>();
                    city = new City();
                    break;
                case "distname":
                    county = new County();
                    break;
            }
            // Cleared at every start tag, so builder holds only the text read since the most
            // recent element began.
            builder.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may deliver one text node in several chunks, so the text is appended and not
            // replaced.
            builder.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (localName.equals("provname")) {
                province.setAreaName(builder.toString());
                province.setCities(cities);
                address.add(province);
                // Cleared so that a later end tag with no matching start tag cannot reuse a
                // finished object.
                province = null;
            } else if (localName.equals("cityname")) {
                city.setAreaName(builder.toString());
                city.setCounties(counties);
                cities.add(city);
                city = null;
            } else if (localName.equals("distname")) {
                county.setAreaName(builder.toString());
                counties.add(county);
                county = null;
            }
        }
    }
}
