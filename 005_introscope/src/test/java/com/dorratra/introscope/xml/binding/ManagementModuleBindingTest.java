/*
 * Reads sample documents through a JAXB context built from ObjectFactory, writes them back out and
 * reads the result again, then checks typed values on the second read. The samples are a
 * management module whose data groups and widget values pick their classes by xsi:type, the ITS
 * rules and span elements with mixed content, and a module that leaves out optional boolean
 * attributes. The casts in the tests depend on xsi:type selecting the subclass; if it did not,
 * they would fail with ClassCastException.
 */
package com.dorratra.introscope.xml.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class ManagementModuleBindingTest {

    /**
     * The first test reads back several parts of this document: the its:translate attribute on the
     * root, a Dashboard with a color-valued widget property, and an alert with a 15-second period
     * and a danger target of 5000.
     */
    private static final String MODULE = "<ManagementModule Editable='true' Version='4.1' IsActive='true'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:its='http://www.w3.org/2005/11/its'"
            + " its:translate='no'><Name>Sample</Name><DataGroups>"
            + "<DataGroup xsi:type='DashboardDataGroup'><Dashboard IsActive='true' PixelHeight='600' PixelWidth='800'>"
            + "<Name>Overview</Name><Widget Type='Graph'><WidgetProperty Name='Color'>"
            + "<Value xsi:type='ColorType'><Color>red</Color></Value></WidgetProperty></Widget></Dashboard></DataGroup>"
            + "<DataGroup xsi:type='AlertDataGroup'><AlertBase xsi:type='AlertType' IsActive='true'><Name>Slow</Name>"
            + "<Frequency><PeriodInSeconds>15</PeriodInSeconds></Frequency><MetricGroupingID>"
            + "<ManagementModuleName>Sample</ManagementModuleName><ConstructName>Times</ConstructName></MetricGroupingID>"
            + "<DangerTargetValue>5000</DangerTargetValue></AlertBase></DataGroup></DataGroups></ManagementModule>";
    /**
     * Carries no attribute for any of the flags the second test reads, so each flag must take its
     * default.
     */
    private static final String NO_OPTIONAL_FLAGS = "<ManagementModule Editable='true' Version='4.1' IsActive='true'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><Name>Sample</Name><DataGroups>"
            + "<DataGroup xsi:type='EntityDataGroup'><Entity xsi:type='FrontendType' IsActive='true'><Name>Web</Name></Entity></DataGroup>"
            + "<DataGroup xsi:type='TriageMapAlertDataGroup'><TriageMapAlert xsi:type='TriageMapAlertType' IsActive='true'>"
            + "<Name>Web</Name></TriageMapAlert></DataGroup>"
            + "<DataGroup xsi:type='DashboardDataGroup'><Dashboard IsActive='true' PixelHeight='600' PixelWidth='800'>"
            + "<Name>Overview</Name><Widget Type='Graph'><WidgetProperty Name='Links'>"
            + "<Value xsi:type='LinkListType'><Link/></Value></WidgetProperty></Widget></Dashboard></DataGroup></DataGroups></ManagementModule>";
    private static final String RULES = "<its:rules xmlns:its='http://www.w3.org/2005/11/its' version='1.0'>"
            + "<its:translateRule selector='//Name' translate='no'/></its:rules>";
    private static final String SPAN = "<its:span xmlns:its='http://www.w3.org/2005/11/its'>text"
            + "<its:ruby><its:rb>a</its:rb><its:rt>b</its:rt></its:ruby></its:span>";

    /**
     * Asserting on the second read checks both directions: a value the marshaller dropped or
     * renamed would be missing after the re-read.
     */
    private static Object roundTrip(JAXBContext context, String xml) throws Exception {
        Object read = context.createUnmarshaller().unmarshal(new StringReader(xml));
        StringWriter out = new StringWriter();
        context.createMarshaller().marshal(read, out);
        return context.createUnmarshaller().unmarshal(new StringReader(out.toString()));
    }

    @Test
    public void moduleRulesAndSpanSurviveRoundTrip() throws Exception {
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);

        ManagementModule module = (ManagementModule) roundTrip(context, MODULE);
        assertTrue(module.isEditable());
        // A delta of 0 requires the attribute text 4.1 to parse to exactly the double literal 4.1.
        assertEquals(4.1, module.getVersion(), 0);
        assertEquals("no", module.getTranslate());
        DashboardType dashboard = ((DashboardDataGroup) module.getDataGroups().getDataGroup().get(0)).getDashboard().get(0);
        assertEquals("Overview", dashboard.getName().get(0).getValue());
        assertEquals("red", ((ColorType) dashboard.getWidget().get(0).getWidgetProperty().get(0).getValue()).getColor());
        AlertType alert = (AlertType) ((AlertDataGroup) module.getDataGroups().getDataGroup().get(1)).getAlertBase().get(0);
        assertEquals(15, alert.getFrequency().getPeriodInSeconds());
        assertEquals("Times", alert.getMetricGroupingID().getConstructName());
        assertEquals(Long.valueOf(5000), alert.getDangerTargetValue());

        Rules rules = (Rules) roundTrip(context, RULES);
        assertEquals("1.0", rules.getVersion());
        TranslateRule rule = (TranslateRule) rules.getTranslateRuleOrLocInfoRuleOrTermRule().get(0);
        assertEquals("//Name", rule.getSelector());
        assertEquals("no", rule.getTranslate());

        Span span = (Span) roundTrip(context, SPAN);
        // Mixed content keeps text and elements in one list in document order: the string text
        // first, then the Ruby element, whose own content holds Rb before Rt.
        assertEquals("text", span.getContent().get(0));
        Ruby ruby = (Ruby) span.getContent().get(1);
        assertEquals("a", ((Rb) ruby.getContent().get(0)).getValue());
        assertEquals("b", ((Rt) ruby.getContent().get(1)).getValue());
    }

    @Test
    public void absentOptionalFlagsReadAsFalse() throws Exception {
        ManagementModule module = (ManagementModule) roundTrip(JAXBContext.newInstance(ObjectFactory.class), NO_OPTIONAL_FLAGS);
        EntityType entity = ((EntityDataGroup) module.getDataGroups().getDataGroup().get(0)).getEntity().get(0);
        // isSetComposite tells an absent attribute apart from one set to false, and both calls
        // must report false when the attribute is missing.
        assertFalse(entity.isSetComposite());
        assertFalse(entity.isComposite());
        TriageMapAlertType alert = (TriageMapAlertType) ((TriageMapAlertDataGroup) module.getDataGroups().getDataGroup().get(1)).getTriageMapAlert().get(0);
        assertFalse(alert.isIncludeLocationAlertsToStatus());
        assertFalse(alert.isSendOverallStatus());
        DashboardType dashboard = ((DashboardDataGroup) module.getDataGroups().getDataGroup().get(2)).getDashboard().get(0);
        // The empty Link element carries no Default attribute, so isDefault must fall back to
        // false.
        assertFalse(((LinkListType) dashboard.getWidget().get(0).getWidgetProperty().get(0).getValue()).getLink().get(0).isDefault());
    }
}
