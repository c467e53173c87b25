/*
 * Checks that transaction trace XML survives an unmarshal, marshal, unmarshal cycle through a
 * JAXBContext built from ObjectFactory, so the bound classes both read and write nested called
 * components, their parameters and their numeric attributes.
 */
package com.dorratra.introscope.server.enterprise.entity.transactiontrace.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class TransactionTraceBindingTest {

    /**
     * Two traces: the first has a servlet call holding one nested query call, each with one
     * parameter; the second has a single call with no children, which covers the empty case.
     */
    private static final String SESSION = "<TransactionTracerSession Version='1.0'>"
            + "<TransactionTrace Agent='web' Duration='120'>"
            + "<CalledComponent ComponentName='Servlet' ComponentType='Frontends' MetricPath='Frontends|Web' Duration='120' RelativeTimestamp='0'>"
            + "<CalledComponents><CalledComponent ComponentName='Query' ComponentType='Backends' MetricPath='Backends|Db' Duration='80' RelativeTimestamp='10'>"
            + "<Parameters><Parameter Name='sql' Value='select 1'/></Parameters></CalledComponent></CalledComponents>"
            + "<Parameters><Parameter Name='url' Value='/shop'/></Parameters></CalledComponent></TransactionTrace>"
            + "<TransactionTrace Agent='batch' Duration='7'>"
            + "<CalledComponent ComponentName='Job' ComponentType='Batch' MetricPath='Batch' Duration='7' RelativeTimestamp='0'/>"
            + "</TransactionTrace></TransactionTracerSession>";

    @Test
    public void sessionWithNestedCallsSurvivesRoundTrip() throws Exception {
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
        // The result is typed Object because the root class is picked from the element name; only
        // the second read is cast.
        Object read = context.createUnmarshaller().unmarshal(new StringReader(SESSION));
        StringWriter out = new StringWriter();
        context.createMarshaller().marshal(read, out);
        // Checking the re-read copy rather than the first one proves that marshalling wrote every
        // checked value back.
        TransactionTracerSession session = (TransactionTracerSession) context.createUnmarshaller()
                .unmarshal(new StringReader(out.toString()));

        assertEquals("1.0", session.getVersion());
        assertEquals(2, session.getTransactionTrace().size());
        CalledComponent servlet = session.getTransactionTrace().get(0).getCalledComponent();
        assertEquals("Servlet", servlet.getComponentName());
        assertEquals("/shop", servlet.getParameters().getParameter().get(0).getValue());
        CalledComponent query = servlet.getCalledComponents().getCalledComponent().get(0);
        assertEquals("Query", query.getComponentName());
        // Duration 80 and timestamp 10 come from the nested Query element, so a mix-up with the
        // parent's 120 and 0 would fail here.
        assertEquals(80, query.getDuration());
        assertEquals(10, query.getRelativeTimestamp());
        assertEquals("sql", query.getParameters().getParameter().get(0).getName());
        assertEquals("select 1", query.getParameters().getParameter().get(0).getValue());
        CalledComponent job = session.getTransactionTrace().get(1).getCalledComponent();
        assertEquals("batch", session.getTransactionTrace().get(1).getAgent());
        assertEquals(7, job.getDuration());
        // A call without a CalledComponents element yields null here, not an empty wrapper.
        assertNull(job.getCalledComponents());
    }
}
