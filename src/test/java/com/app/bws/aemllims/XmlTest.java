/*
 * Checks the sample XML code. The Test activity logs device PID data as JSON and as XML,
 * Test1.main prints a document whose elements must come in a fixed order, and XML.getCompany
 * builds a Resp element.
 */
package com.app.bws.aemllims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlTest extends AppHarness {

    /**
     * Returns the message of the first log entry whose tag is exactly this one, and fails the test
     * when none exists.
     */
    private static String logged(String tag) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag)) {
                return item.msg;
            }
        }
        throw new AssertionError("nothing logged as " + tag);
    }

    @Test
    public void testScreenLogsPidDataAsJsonAndBackAsXml() throws Exception {
        start(com.app.bws.aemllims.Test.class);
        // The tags include the trailing " == " and its spaces, so they must match what the
        // activity logs character for character.
        JSONObject pidData = new JSONObject(logged("JSON DEVICE == ")).getJSONObject("PidData");
        JSONObject resp = pidData.getJSONObject("Resp");
        assertEquals("Success", resp.getString("errInfo"));
        assertEquals(67, resp.getInt("qScore"));
        assertEquals(3, pidData.getJSONObject("DeviceInfo").getJSONObject("additional_info").getJSONArray("Param").length());
        assertEquals("MFS100", pidData.getJSONObject("DeviceInfo").getString("mi"));
        assertTrue(logged("XML DATA == ").contains("<PidData>"));
    }

    @Test
    public void test1PrintsTheDocumentInOrder() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer while main runs and restored in finally, so a
        // throwing main does not leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed));
        try {
            Test1.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String xml = printed.toString();
        // Each indexOf gives -1 for a missing tag, so the chain starting with 0 < resp fails for
        // any missing element as well as for any element out of order.
        int resp = xml.indexOf("<Resp "), device = xml.indexOf("<DeviceInfo "), skey = xml.indexOf("<Skey "), hmac = xml.indexOf("<Hmac>"), data = xml.indexOf("<Data ");
        assertTrue(xml, 0 < resp && resp < device && device < skey && skey < hmac && hmac < data);
        // Only the text from DeviceInfo up to Skey is searched, so the additional_info block must
        // sit inside DeviceInfo.
        String info = xml.substring(device, skey);
        assertTrue(info, info.contains("<additional_info><Param name=\"srno\" value=\"0924046\"/><Param name=\"sysid\" value=\"6E3FEBF7EC79FAEFBFF0\"/><Param name=\"ts\" value=\"2020-02-18T22:27:08+05:30\"/></additional_info>"));
    }

    @Test
    public void getCompanyBuildsADetachedResp() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element resp = (Element) XML.getCompany(doc);
        assertEquals("Resp", resp.getTagName());
        // A null parent shows that getCompany creates the element without appending it to the
        // document.
        assertNull(resp.getParentNode());
        assertEquals(6, resp.getAttributes().getLength());
        assertEquals("0", resp.getAttribute("errCode"));
        assertEquals("67", resp.getAttribute("nmPoints"));
    }
}
