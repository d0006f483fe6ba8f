/*
 * Stand-in for the host platform: reads the difference XML that AppTemplate.buildDiffXml writes
 * back into element id -> operation (addNew, edit or remove).
 */
package kd.bos.metadata.devportal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DifferenceOperationParseUtil {

    public Map<String, Object> getDiffOperationsFromString(String xml) {
        try {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getChildNodes();
            Map<String, Object> operations = new HashMap<>();
            for (int i = 0; i < items.getLength(); i++) {
                if (items.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element item = (Element) items.item(i);
                    operations.put(item.getAttribute("id"), item.getAttribute("operation"));
                }
            }
            return operations;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
