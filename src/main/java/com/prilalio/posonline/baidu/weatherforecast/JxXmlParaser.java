/*
 * A SAX handler that turns a region dataset into ShengName and CityName records appended to lists
 * owned by the caller. Records are recognised by the first attribute value of a Zone or Area
 * element. startElement opens a record and stores that value in attributesName, characters fills
 * the record's fields according to the current tag, and endElement appends the record and resets
 * attributesName. isInZone and isInArea mark that an ID has been read and the name is still
 * awaited, so the fields of one record must arrive ID first, then name.
 */
package com.prilalio.posonline.baidu.weatherforecast;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JxXmlParaser extends DefaultHandler {

	private List<CityName> cityNameList;
	private List<ShengName> shengNameList;
	private String tagName;
	/**
	 * A five-character placeholder so that substring(0, 4) works before any record opens and
	 * matches neither "Zone" nor "Area"; any first attribute value stored here must also be at
	 * least four characters long.
	 */
	private String attributesName = "wwwww";

	private boolean isInZone = false;
	private boolean isInArea = false;
	private ShengName shengName;
	private CityName cityName;
	private boolean inForcast;// 是否在预报里
	/**
	 * Gathers name text across chunks; startElement resets it to null, so appends only continue
	 * text of the same element.
	 */
	private StringBuilder nameText;

	public JxXmlParaser(List<CityName> cityNameList,
			List<ShengName> shengNameList) {
		this.cityNameList = cityNameList;
		this.shengNameList = shengNameList;
		this.inForcast = false;

	}

	/**
	 * 获取多少个省份
	 * 
	 * @return
	 */
	public int getShengNameSize() {
		return this.shengNameList.size();
	}

	/**
	 * 获取多少个城市名称
	 * 
	 * @return
	 */
	public int getCityNameSize() {
		return this.cityNameList.size();
	}

	/**
	 * SAX may split text into chunks. The name setters receive all text gathered so far.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// endElement clears tagName to "", so whitespace between tags changes nothing.
		if (attributesName.substring(0, 4).equals("Zone")) {
			// Reading the ID raises isInZone, which marks the next Zone-named text as the name and
			// keeps the end of the ID element from closing the record.
			if (tagName.equals("ID")) {

				String str = new String(ch, start, length);
				shengName.setShengID(str);

				isInZone = true;
			} else if (tagName.equals("Zone") && isInZone) {
				String str = new String(ch, start, length);
				nameText = new StringBuilder(str);
				shengName.setShengName(str);

				isInZone = false;
			} else if (tagName.equals("Zone") && nameText != null) {
				nameText.append(ch, start, length);
				shengName.setShengName(nameText.toString());
			}
		}

		if (attributesName.substring(0, 4).equals("Area")) {
			// The area's own ID text is not stored; it only raises isInArea.
			if (tagName.equals("ID")) {

				String str = new String(ch, start, length);
				if (str.equals("412")) {
					System.out.println(str);
				}
				isInArea = true;
			} else if (tagName.equals("ZoneID")) {
				String str = new String(ch, start, length);
				cityName.setShengID(new String(ch, start, length));
			} else if (tagName.equals("Area") && isInArea) {
				String str = new String(ch, start, length);
				nameText = new StringBuilder(str);
				cityName.setCityName(new String(ch, start, length));
				isInArea = false;
			} else if (tagName.equals("Area") && nameText != null) {
				nameText.append(ch, start, length);
				cityName.setCityName(nameText.toString());
			}
		}

		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = "";

		if (attributesName.substring(0, 4).equals("Zone")) {
			// Any element ending while the flag is false leaves record mode, so the ID must be the
			// first child element to end. The record is appended when the Zone-named element
			// carrying the name ends; a later Zone end finds attributesName reset and adds
			// nothing, so each record is appended once.
			if (!isInZone) {
				attributesName = "wwwww";
				if ("Zone".equals(localName.length() != 0 ? localName : qName)) {
					shengNameList.add(shengName);
					isInZone = false;

				}
			}

		} else if (attributesName.substring(0, 4).equals("Area")) {
			if (!isInArea) {
				attributesName = "wwwww";
				if ("Area".equals(localName.length() != 0 ? localName : qName)) {
					cityNameList.add(cityName);
					isInArea = false;

				}
			}

		}

		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Uses the local name and falls back to the qualified name when the parser reports an
		// empty local name.
		tagName = localName.length() != 0 ? localName : qName;
		nameText = null;

		if (tagName.equals("Zone")) {
			// While isInZone is true, a nested Zone element is the name field rather than a new
			// record, so no new object is created.
			if (!isInZone) {
				shengName = new ShengName();
				// Requires each record's start tag to carry at least one attribute, because the
				// first attribute's value decides the record type.
				attributesName = attributes.getValue(0).toString();

			}

		}
		if (tagName.equals("Area")) {
			if (!isInArea) {
				cityName = new CityName();
				attributesName = attributes.getValue(0).toString();

			}

		}

		super.startElement(uri, localName, qName, attributes);
	}

}
