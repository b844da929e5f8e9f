/*
 * Provides a static helper that creates a detached Resp element on the given Document. It sets the
 * same six fixed attribute values as Test1's getCompany, and the caller appends the element.
 */
package com.app.bws.aemllims;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XML {
    public static Node getCompany(Document doc) {

        Element company = doc.createElement("Resp");

        company.setAttribute("errCode", "0");
        company.setAttribute("errInfo", "Success");
        company.setAttribute("fCount", "1");
        company.setAttribute("fType", "0");
        company.setAttribute("nmPoints", "67");
        company.setAttribute("qScore", "67");

        return company;

    }
}
