/*
 * Builds a PidData XML document in memory with the JDK DOM API, filled with fixed values from the
 * static helper methods, then serializes it to a string and prints it. main creates every node
 * from one Document, because a DOM node can only be attached to the document that created it. Each
 * helper takes that Document and returns a detached element, which main places in the tree. The
 * result follows the element order of Test's strJsonResult: Resp, DeviceInfo wrapping
 * additional_info, Skey, Hmac and Data under the root.
 */
package com.app.bws.aemllims;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Test1 {

    public static void main(String[] args) {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        DocumentBuilder docBuilder;

        try {

            // A ParserConfigurationException here, like any failure later in the block, lands in
            // the catch-all below.
            docBuilder = dbf.newDocumentBuilder();

            Document doc = docBuilder.newDocument();

            doc.setXmlStandalone(true); // hide standalone="no"

            Element rootElement = doc.createElement("PidData");

            doc.appendChild(rootElement);

            Node companyName = getCompany(doc);

            rootElement.appendChild(companyName);

            Element aditionalInfoParam = doc.createElement("additional_info");

            rootElement.appendChild(aditionalInfoParam);

            Node addInfo = getAditionalInfo1(doc);

            Node addInfo2 = getAditionalInfo2(doc);
            Node addInfo3 = getAditionalInfo3(doc);

             // The Params are appended in srno, sysid, ts order, which is the order they serialize
             // in.
             aditionalInfoParam.appendChild(addInfo);

            aditionalInfoParam.appendChild(addInfo2);

            aditionalInfoParam.appendChild(addInfo3);



            Element DeviceInfo = doc.createElement("DeviceInfo");

            DeviceInfo.setAttribute("dpId", "MANTRA.MSIPL");
            DeviceInfo.setAttribute("mc", "MIIEFzCCAv+gAwIBAgIEAdkFwDANBgkqhkiG9w0BAQsFAD");
            DeviceInfo.setAttribute("rdsId", "MANTRA.WIN.001");
            DeviceInfo.setAttribute("mi", "MFS100");
            DeviceInfo.setAttribute("rdsVer", "1.0.1");


            // appendChild on a node that already has a parent first removes it from that parent.
            // additional_info therefore leaves the root and becomes DeviceInfo's only child.
            // DeviceInfo is then appended after Resp, so Resp still comes first.
            DeviceInfo.appendChild(aditionalInfoParam);
            rootElement.appendChild(DeviceInfo);

            Node Skey = getSkey(doc);

            rootElement.appendChild(Skey);

            Node Hmac = getHmack(doc);

            rootElement.appendChild(Hmac);

            Node biomatrix = getData(doc);

            rootElement.appendChild(biomatrix);

            // serialize the document into a string

            TransformerFactory transformerFactory = TransformerFactory.newInstance();

            // A Transformer created without a stylesheet is an identity transform, which copies
            // the DOM to the output unchanged.
            Transformer transformer = transformerFactory.newTransformer();

            // With the declaration omitted, the printed string starts directly at the PidData
            // element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();

            StreamResult result = new StreamResult(sw);

            transformer.transform(source, result);

            String xmlString = sw.toString();


            System.out.println("\nXML DOM Created Successfully.." + xmlString);




        } catch (Exception e) {

            // Any exception from building or serializing ends main after the stack trace is
            // printed, and no XML is printed.
            e.printStackTrace();

        }

    }

    /**
     * Returns a detached Param element with a name/value attribute pair; the caller must append
     * it. The next two helpers differ only in their values.
     */
    private static Node getAditionalInfo1(Document doc) {

        Element adi = doc.createElement("Param");
        adi.setAttribute("name", "srno");
        adi.setAttribute("value", "0924046");
        return adi;
    }

    private static Node getAditionalInfo2(Document doc) {

        Element adi = doc.createElement("Param");
        adi.setAttribute("name", "sysid");
        adi.setAttribute("value", "6E3FEBF7EC79FAEFBFF0");
        return adi;
    }


    private static Node getAditionalInfo3(Document doc) {

        Element adi = doc.createElement("Param");
        adi.setAttribute("name", "ts");
        adi.setAttribute("value", "2020-02-18T22:27:08+05:30");
        return adi;
    }

    /**
     * The six Resp attribute values match those in Test's strJsonResult.
     */
    private static Node getCompany(Document doc) {

        Element company = doc.createElement("Resp");

        company.setAttribute("errCode", "0");
        company.setAttribute("errInfo", "Success");
        company.setAttribute("fCount", "1");
        company.setAttribute("fType", "0");
        company.setAttribute("nmPoints", "67");
        company.setAttribute("qScore", "67");

        return company;

    }

    /**
     * setTextContent replaces any existing children with a single text node.
     */
    private static Node getSkey(Document doc) {

        Element company = doc.createElement("Skey");

        company.setAttribute("ci", "20221021");

        company.setTextContent("awsetdryugjsdhgjshdgjhdj");
        return company;

    }

    private static Node getHmack(Document doc) {

        Element hamc = doc.createElement("Hmac");

        hamc.setTextContent("awsetdryugjsdhgjshdgjhdj");
        return hamc;

    }

    /**
     * Builds the same five DeviceInfo attributes that main sets inline, without any
     * additional_info child.
     */
    private static Node getDeviceInfo(Document doc) {

        Element deviceinfo = doc.createElement("DeviceInfo");


        deviceinfo.setAttribute("dpId", "MANTRA.MSIPL");
        deviceinfo.setAttribute("mc", "MIIEFzCCAv+gAwIBAgIEAdkFwDANBgkqhkiG9w0BAQsFAD");
        deviceinfo.setAttribute("rdsId", "MANTRA.WIN.001");
        deviceinfo.setAttribute("mi", "MFS100");
        deviceinfo.setAttribute("rdsVer", "1.0.1");

        return deviceinfo;

    }


    /**
     * Data gets a type attribute plus a single text node.
     */
    private static Node getData(Document doc) {

        Element data = doc.createElement("Data");

        data.setAttribute("type", "P");

        data.setTextContent("biomatrix data == jiXB6hlBLPn9mK/IzSDNVWqaqKtnHK280XQ");
        return data;

    }

    // utility method to create an element holding a text node
    private static Node getCompanyElements(Document doc, Element element, String name, String value) {

        // Unlike setTextContent, appending adds the text node without removing existing children,
        // though a new element has none.
        Element node = doc.createElement(name);

        node.appendChild(doc.createTextNode(value));

        return node;

    }
}
