/*
 * Stand-in for the host platform: the difference between an extending app and its base app as
 * XML, <diff> holding one <menu> or <packet> element per differing element, with its id and
 * operation: addNew (only in the extending app), edit (in both, name changed, or for a packet its
 * parent unless onlyLocaleValue) or remove (only in the base app).
 */
package kd.bos.metadata.devportal;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;

public class AppTemplate {

    public String buildDiffXml(AppMetadata ext, AppMetadata base, boolean onlyLocaleValue) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("diff");
            doc.appendChild(root);
            diff(doc, "menu", ext.getAppMenus(), base.getAppMenus(), AppMenuElement::getId,
                    AppMenuElement::getName);
            diff(doc, "packet", ext.getAppFunctionPackets(), base.getAppFunctionPackets(),
                    AppFunctionPacketElement::getId,
                    p -> onlyLocaleValue ? p.getName() : Arrays.asList(p.getName(), p.getParentId()));
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an element per differing item, comparing the values that compared gives. */
    private static <E> void diff(Document doc, String tag, List<E> ext, List<E> base,
            Function<E, String> id, Function<E, Object> compared) {
        Map<String, E> baseById = new LinkedHashMap<>();
        base.forEach(e -> baseById.put(id.apply(e), e));
        for (E e : ext) {
            E old = baseById.remove(id.apply(e));
            if (old == null) {
                add(doc, tag, id.apply(e), "addNew");
            } else if (!Objects.equals(compared.apply(e), compared.apply(old))) {
                add(doc, tag, id.apply(e), "edit");
            }
        }
        baseById.keySet().forEach(k -> add(doc, tag, k, "remove"));
    }

    private static void add(Document doc, String tag, String id, String operation) {
        Element element = doc.createElement(tag);
        element.setAttribute("id", id);
        element.setAttribute("operation", operation);
        doc.getDocumentElement().appendChild(element);
    }
}
