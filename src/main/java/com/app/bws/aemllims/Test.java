/*
 * Parses a fixed PidData XML document into org.json objects and rebuilds the same tree under a
 * fresh PidData key. It then logs that tree as JSON, and as XML through underscore-java. A second
 * phase fills the same jsonObjRoot with placeholder values stored under underscore-prefixed keys,
 * then logs the result as XML through org.json. The three holder objects created at the top of
 * onCreate are shared by both phases, so the second phase overwrites the keys the first phase set
 * rather than building a separate tree. Each phase catches its own JSONException and prints the
 * stack trace.
 */
package com.app.bws.aemllims;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.underscore.lodash.U;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test extends AppCompatActivity {

    /**
     * Despite the name, this holds XML text, not JSON. Resp carries only attributes, and
     * DeviceInfo carries attributes plus an additional_info list of three Param elements. Skey and
     * Data each carry one attribute plus text, and Hmac carries text only. That shape decides
     * which getter onCreate needs for each child.
     */
    String   strJsonResult="<PidData>\n" +
            "  <Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"0\" nmPoints=\"67\" qScore=\"67\" />\n" +
            "  <DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" rdsVer=\"1.0.1\" mi=\"MFS100\" mc=\"MIIEFzCCAv+gAwIBAgIEAdkFwDANBgkqhkiG9w0BAQsFADCB6TEqMCgGA1UEAxMhRFMgTWFudHJhIFNvZnRlY2ggSW5kaWEgUHZ0IEx0ZCA1MU0wSwYDVQQzE0RCIDIwMyBTaGFwYXRoIEhleGEgb3Bwb3NpdGUgR3VqYXJhdCBIaWdoIENvdXJ0IFMgRyBIaWdod2F5IEFobWVkYWJhZDESMBAGA1UECRMJQWhtZWRhYmFkMRAwDgYDVQQIEwdHdWphcmF0MRIwEAYDVQQLEwlUZWNobmljYWwxJTAjBgNVBAoTHE1hbnRyYSBTb2Z0ZWNoIEluZGlhIFB2dCBMdGQxCzAJBgNVBAYTAklOMB4XDTIwMDIxMjA3MzUzM1oXDTIwMDMxMzA3NTAzMVowgbAxJTAjBgNVBAMTHE1hbnRyYSBTb2Z0ZWNoIEluZGlhIFB2dCBMdGQxHjAcBgNVBAsTFUJpb21ldHJpYyBNYW51ZmFjdHVyZTEOMAwGA1UEChMFTVNJUEwxEjAQBgNVBAcTCUFITUVEQUJBRDEQMA4GA1UECBMHR1VKQVJBVDELMAkGA1UEBhMCSU4xJDAiBgkqhkiG9w0BCQEWFXN1cHBvcnRAbWFudHJhdGVjLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAM/hjp82y7n4pk6yxzYntU5gNde/EKDnmovKYxvF7quozPUgFoxTi1DL0FwZXHoDioGU+KDOtL9Jl7GJUflmY+mLB9RrKREGqA/Pj5qM/ZXG/EedJmPDnFV15piQ/UIOb9fTthjaFgf57hlexUT3QVFXxXwoc0IDVp8q/dZ09S8kAm5+5M38BI5Qz2qBYKV2fNKr22xx9mgTUF0eMaYr5PkY0bHeYSel53hhokgsw0i1NgYQNofS830m1MfPqrDav55Sg1MX2rviX361mrHrDrqUWHEvwVJxsurC3QvflisWKqQsht43C9zNFpwd61yLaGn6fpKLESGxs7oaY1H+mC8CAwEAATANBgkqhkiG9w0BAQsFAAOCAQEAVJuZSI1Zi2Pcq3Sqiddk6OtZtBAky6SmhiCUxkituQxcxt+dVf8gH1GNAjuCVxVwVSiez0cvwJ+IpuTNhE2PeB+WCH1qOqGUc60SUV87J0tEYP6RJig+crdfFNrcJnzdkAInw/WfpF3ixqwD1f2PKCq0w9b2Fi6Pa/Kj2vUKCtU06JSgDFW51VUpjljLcq4CgBYmkjb7ptCjA2Xp5s9pzYt9A4PUoMlfwowSfT6qfsJJLMp+2oMTW/Ajv+kQGYMTX/Gv4/5nBrdWvxnmV/K8O25WOAF4kWxU4Zl+HX6k1iHe1UuNjUqtzTOBm0gqYrtlDIjo1+3htB4cDWPg6HUJ/Q==\" dc=\"c4f84725-c4f4-462f-881c-97c4a4c83cd3\">\n" +
            "    <additional_info>\n" +
            "      <Param name=\"srno\" value=\"0924046\" />\n" +
            "      <Param name=\"sysid\" value=\"6E3FEBF7EC79FAEFBFF0\" />\n" +
            "      <Param name=\"ts\" value=\"2020-02-18T22:27:08+05:30\" />\n" +
            "    </additional_info>\n" +
            "  </DeviceInfo>\n" +
            "  <Skey ci=\"20221021\">Rl2tw69RoB9rKZnaHIkx3nhtFrS36PvNDOINkzSBDyWg3yGA+bl6zwJr37Y9tBSbNSW/Q5O5s+4cerqapy2kOO34DyW+Xnn7A+trxYiP60raY5M1Z3on7239UBkErknKIeC4UM573/XW6LFEClMnyNMyLCdweeFSG/Q1JBZ0haG2omVE8BOCAtJzl9HkhKqJZJDFgk0NRYenA967rCQU2yAIFgxOZkd8TJaT9DKT3E6ZvthaTZp6xc3ZXcxk51E35l5PXNq51UpAYu5Ur7ZzKHqUyYD34QOh4mDqL6PFkre5mn3O/n+f6ehWA0mEisph2YiGOI9CvGN8HPi5ILl9JA==</Skey>\n" +
            "  <Hmac>SdFfiFpSbB1l/hWO43ZVkyUBHIbyN9QoKhWjV9H5/6+96lT3BziwaoU9oVzV6r90</Hmac>\n" +
            "  <Data type=\"P\">MjAyMC0wMi0xOFQyMjoyNzowN/zDPYtklaRGnkm0BtnTe5GF3UbqyCNmLxXf3dHoib0MgUk+dfjE5S1rbFrzseeiexBkkxh7xaAlV93Uoy+Mq02CeAEx3H+6p7BAocSjCjKQcrksJyLL8Aw9hrU68iigwlvdoQ/W0HKdpeZPQa7WoDj50CVGi629wPG/9NxyQrHl+3H+dGMvH3icdaycs/y+1NklBsT/Sf1ThpgkBx1ujZtHEeMLRxU1BslLEUXx/MoW8nEmioFiXB6hlBLPn9mK/IzSDNVWqaqKtnHK280XQMqakOVsrpopOur7+BIV0MVDP/cfJDcUwuWsF+AU9Ng4K2uzqmri3F/E/v09WKOiavmQcrTu06dCmMG8RjyzcQnpiaQrjEWfmIbs8TqdLLYj/6o/1vvwOhRoj6KyQRPcvbSrij6SUd8FfKM2tGoi4eEsAqatovahzzTQ5VTDY8rztiBbFiRc5EZjlodoO8m3NXu5v/B4b0ULaEAjQA2uaHSv4jwpCCmNXEJJdbsDxMjC+ZbSd7FnUoPB5q7pLiZGdJ+tV2ZjAG3OnZwGdbmvnEjgu6K/971e6doE7i5Wm0snhJhssBWvReiiKmMPkizeVjolu303W8Sa8Xd7BqhnB02t0ZvCpTbA8gfAm5ufDAAKOIZp5ud8/z77qYMdCc9iGeR88XXbUFYvpyeldggsyA16Poml3gOe+9AAOgDbtv3gzbNigkU6FclE0ixX/iEmijlEPd0pIJIIZbs2WFZRxoQ+eDIItfYHVE2KNZLipXlfjzNCm99fZ9EFOS81luIIj0sZsBMoUu6lpK0swOrqvI+PixRpFkBfQSCVYMOdO0UwvyvvY0MG3kyopprbpSbhgjBXWOfU1ALLD00REUOkNaP+b2nYCuNu44jnN/8nOfbU+89ZWdkq9tcAxJ1ogCeiMG+R9EhVXdQQfW9Dm96Up1NDN24MxqDjZWBjXo6Ih0ob6k/pKBWv0CLgIRB3eHSslnSOjC4DrjefKNiy8QRfyeFKG0YH4c2PFCz3c2U/N1AcR68juO9thtc6fFcqIBqihFh+kl34U4Jlma5vd/b/AS2nEK1ABhDzYpswCYIqmifSI31LNA37vn0gI+Xbh68SNPva+aVt7ix1lkxXtvfTm+n+J11WYMjhA+gziNkQDNGSjUFsQ3F94+Hp4/it19YErfgWBA==</Data>\n" +
            "</PidData>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_json_test);


        // jsonObjMain ends up holding a single PidData key, jsonObjRoot holds the five children
        // and is refilled by the second phase, and jsonObjRESP is only used in the second phase.
        JSONObject jsonObjMain = new JSONObject();
        JSONObject jsonObjRoot = new JSONObject();
        JSONObject jsonObjRESP = new JSONObject();


            JSONObject json = null;
            // The org.json converter maps each attribute to a key and turns the repeated Param
            // siblings into a JSONArray. It stores the text of an element that also has attributes
            // under a "content" key.
            try
            {
                /**** Creates a new JSONObject with name/value mappings from the XML string. ********/
                json = org.json.XML.toJSONObject(strJsonResult);
             }
            catch(JSONException e)
            {
                 Log.e("JSON exception", e.getMessage());
                e.printStackTrace();
            }

            try
            {
                // getJSONObject throws JSONException when a key is missing or its value is not an
                // object, which ends this block before any put runs.
                JSONObject jsonobj1 = json.getJSONObject("PidData");
                JSONObject jsonResp = jsonobj1.getJSONObject("Resp");
                JSONObject jsonDeviceInfo = jsonobj1.getJSONObject("DeviceInfo");
                // Skey has the ci attribute as well as text, so the converter yields an object for
                // it rather than a plain string; the same holds for Data.
                JSONObject jsonSkey = jsonobj1.getJSONObject("Skey");
                // Hmac has no attributes, so its text converts to a plain value and has to be read
                // with getString; getJSONObject would throw here.
                String jsonHas = jsonobj1.getString("Hmac");
                JSONObject jsonData = jsonobj1.getJSONObject("Data");

                // The five children are copied by reference into the new root, so these are the
                // same objects parsed above, not copies.
                jsonObjRoot.put("Resp", jsonResp);
                jsonObjRoot.put("DeviceInfo", jsonDeviceInfo);
                jsonObjRoot.put("Skey", jsonSkey);
                jsonObjRoot.put("Hmac", jsonHas);
                jsonObjRoot.put("Data", jsonData);
                // Wrapping under PidData restores the root element name, which the XML conversion
                // below needs to produce a PidData element.
                jsonObjMain.put("PidData", jsonObjRoot);




            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Log.d("JSON DEVICE == ", jsonObjMain.toString());

        try
        {
            JSONObject jsonObject = new JSONObject(jsonObjMain.toString());
            // U.jsonToXml parses the JSON text back into XML, so the log lets the round trip be
            // compared with strJsonResult.
            Log.d("XML DATA == ", U.jsonToXml(jsonObjMain.toString()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        try {

            // Placeholder Resp: the six attribute names of the parsed Resp each get a leading
            // underscore and an empty string value.
            jsonObjRESP.put("_errCode", "");
            jsonObjRESP.put("_errInfo", "");
            jsonObjRESP.put("_fCount", "");
            jsonObjRESP.put("_fType", "");
            jsonObjRESP.put("_nmPoints", "");
            jsonObjRESP.put("_qScore", "");

            JSONObject jsonDeviceInfo = new JSONObject();
            JSONObject jsonObjAdditionalInfo = new JSONObject();
            JSONArray jsonParamArray = new JSONArray();

            // A single Param entry with an empty name and value goes into a one-element array,
            // where the parsed document had three Params.
            JSONObject jsonObjectParam = new JSONObject();
            jsonObjectParam.put("_name","");
            jsonObjectParam.put("_value","");
            jsonParamArray.put(jsonObjectParam);
            jsonObjAdditionalInfo.put("Param",jsonParamArray);
            jsonDeviceInfo.put("additional_info", jsonObjAdditionalInfo);

            JSONObject jsonSkey = new JSONObject();

            // The Skey placeholder keeps the ci value from the document and puts a shortened text
            // under the __text key; Data below follows the same pattern.
            jsonSkey.put("_ci","20221021");
            jsonSkey.put("__text","Rl2tw69RoB9rKZnaHIkx3nhtFrS36PvNDOINk");

            JSONObject jsonData = new JSONObject();
            jsonData.put("_type","P");
            jsonData.put("__text","asdfhtgyhj1234567fhgwerdf");

            jsonObjRoot.put("Resp", jsonObjRESP);
            jsonObjRoot.put("DeviceInfo", jsonDeviceInfo);
            // DeviceInfo was added to the root above before these keys are set. That still works
            // because the root holds a reference to the same object, so these later puts appear in
            // the output.
            jsonDeviceInfo.put("_dpId","MANTRA.MSIPL");
            jsonDeviceInfo.put("_rdsId","MANTRA.WIN.001");
            jsonDeviceInfo.put("_rdsVer","1.0.1");
            jsonDeviceInfo.put("_mi","mi");
            jsonDeviceInfo.put("_mc","masgdhfgjhkjkli");
            jsonDeviceInfo.put("_dc","sfdggewt434v v5475fnfgu6");
            jsonObjRoot.put("Skey",jsonSkey);
            jsonObjRoot.put("Hmac","SdFfiFpSbB1l/hWO43ZVkyUBHIbyN9QoKhWjV9H5/6+96lT3BziwaoU9o");
            jsonObjRoot.put("Data",jsonData);



            jsonObjMain.put("PidData", jsonObjRoot);

        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // The JSON text is parsed into a new object before serializing. org.json.XML.toString
            // writes each key as a child element, never as an attribute, so the
            // underscore-prefixed keys come out as elements with those names.
            String xml = org.json.XML.toString(new JSONObject(jsonObjMain.toString()));
            Log.d("XML DATA == ", xml);
              Log.d("XML DATA == ", xml);
         }
        catch (JSONException e)
        {
            e.printStackTrace();
        }



    }
}
