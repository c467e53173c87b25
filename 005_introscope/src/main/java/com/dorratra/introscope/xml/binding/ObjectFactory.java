package com.dorratra.introscope.xml.binding;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _IDSegment_QNAME = new QName("", "IDSegment");
    private static final QName _ViewerType_QNAME = new QName("", "ViewerType");
    private static final QName _CalculatorMetricType_QNAME = new QName("", "CalculatorMetricType");
    private static final QName _CautionAlertPeriod_QNAME = new QName("", "CautionAlertPeriod");
    private static final QName _ViewerShowsLiveData_QNAME = new QName("", "ViewerShowsLiveData");
    private static final QName _DangerTargetValue_QNAME = new QName("", "DangerTargetValue");
    private static final QName _SMTPRecipient_QNAME = new QName("", "SMTPRecipient");
    private static final QName _ProcessSpecifierRegExp_QNAME = new QName("", "ProcessSpecifierRegExp");
    private static final QName _DomainName_QNAME = new QName("", "DomainName");
    private static final QName _AlertCombineOperator_QNAME = new QName("", "AlertCombineOperator");
    private static final QName _HostSegment_QNAME = new QName("", "HostSegment");
    private static final QName _StartCookie_QNAME = new QName("", "StartCookie");
    private static final QName _ActionName_QNAME = new QName("", "ActionName");
    private static final QName _SMTPSender_QNAME = new QName("", "SMTPSender");
    private static final QName _HistoryShowsOnlyLive_QNAME = new QName("", "HistoryShowsOnlyLive");
    private static final QName _DangerMinNumPerPeriod_QNAME = new QName("", "DangerMinNumPerPeriod");
    private static final QName _Dashboard_QNAME = new QName("", "Dashboard");
    /**
     * "Type" and "Name" (below) are very generic local names, yet they are still global
     * declarations in the empty namespace, so any unqualified element with this exact name
     * resolves here.
     */
    private static final QName _Type_QNAME = new QName("", "Type");
    private static final QName _AlertCompareOperator_QNAME = new QName("", "AlertCompareOperator");
    private static final QName _CautionMinNumPerPeriod_QNAME = new QName("", "CautionMinNumPerPeriod");
    private static final QName _MetricLevelNotification_QNAME = new QName("", "MetricLevelNotification");
    private static final QName _CautionActionDelay_QNAME = new QName("", "CautionActionDelay");
    private static final QName _SendShortText_QNAME = new QName("", "SendShortText");
    private static final QName _DangerActionDelay_QNAME = new QName("", "DangerActionDelay");
    private static final QName _ProcessSegment_QNAME = new QName("", "ProcessSegment");
    private static final QName _MetricSpecifierRegExp_QNAME = new QName("", "MetricSpecifierRegExp");
    private static final QName _MetricName_QNAME = new QName("", "MetricName");
    private static final QName _CautionTargetMaxValue_QNAME = new QName("", "CautionTargetMaxValue");
    private static final QName _DomainSpecifierRegExp_QNAME = new QName("", "DomainSpecifierRegExp");
    private static final QName _CautionTargetMinValue_QNAME = new QName("", "CautionTargetMinValue");
    private static final QName _EndCookie_QNAME = new QName("", "EndCookie");
    private static final QName _DatabaseRecordType_QNAME = new QName("", "DatabaseRecordType");
    private static final QName _ManagementModuleName_QNAME = new QName("", "ManagementModuleName");
    private static final QName _PeriodInSeconds_QNAME = new QName("", "PeriodInSeconds");
    private static final QName _StartTime_QNAME = new QName("", "StartTime");
    private static final QName _SMTPHost_QNAME = new QName("", "SMTPHost");
    private static final QName _CautionTargetValue_QNAME = new QName("", "CautionTargetValue");
    private static final QName _StartInMinutes_QNAME = new QName("", "StartInMinutes");
    private static final QName _PathSpecifierRegExp_QNAME = new QName("", "PathSpecifierRegExp");
    private static final QName _ConstructName_QNAME = new QName("", "ConstructName");
    private static final QName _SmartReportTemplate_QNAME = new QName("", "SmartReportTemplate");
    private static final QName _Resource_QNAME = new QName("", "Resource");
    private static final QName _DangerTargetMaxValue_QNAME = new QName("", "DangerTargetMaxValue");
    private static final QName _DangerTargetMinValue_QNAME = new QName("", "DangerTargetMinValue");
    private static final QName _AlertTriggerMode_QNAME = new QName("", "AlertTriggerMode");
    private static final QName _DataStashID_QNAME = new QName("", "DataStashID");
    private static final QName _LabelsVisible_QNAME = new QName("", "LabelsVisible");
    private static final QName _TristateViewerType_QNAME = new QName("", "TristateViewerType");
    /**
     * One shared constant per element name; the factory methods reuse these instead of building a
     * new QName on every call.
     */
    private static final QName _Name_QNAME = new QName("", "Name");
    private static final QName _MetricNameSpecifier_QNAME = new QName("", "MetricNameSpecifier");
    private static final QName _DangerAlertPeriod_QNAME = new QName("", "DangerAlertPeriod");
    private static final QName _EndTime_QNAME = new QName("", "EndTime");
    private static final QName _CalculatorOperator_QNAME = new QName("", "CalculatorOperator");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.dorratra.introscope.xml.binding
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Rtc }
     * 
     */
    public Rtc createRtc() {
        // The no-argument create methods only return a fresh, empty instance. No field is set, so
        // every property starts at its Java default or its class's own initial value, and callers
        // must fill in required content before marshalling.
        return new Rtc();
    }

    /**
     * Create an instance of {@link BSIDType }
     * 
     */
    public BSIDType createBSIDType() {
        return new BSIDType();
    }

    /**
     * Create an instance of {@link LinkType.DashboardID }
     * 
     */
    public LinkType.DashboardID createLinkTypeDashboardID() {
        // Nested classes such as LinkType.DashboardID get their own method, named from the outer
        // and inner class joined together. The instance is not attached to any LinkType; the
        // caller still has to set it on a parent.
        return new LinkType.DashboardID();
    }

    /**
     * Create an instance of {@link ImageType }
     * 
     */
    public ImageType createImageType() {
        return new ImageType();
    }

    /**
     * Create an instance of {@link TimestampType }
     * 
     */
    public TimestampType createTimestampType() {
        return new TimestampType();
    }

    /**
     * Create an instance of {@link PercentageType }
     * 
     */
    public PercentageType createPercentageType() {
        return new PercentageType();
    }

    /**
     * Create an instance of {@link FrontendIDType }
     * 
     */
    public FrontendIDType createFrontendIDType() {
        return new FrontendIDType();
    }

    /**
     * Create an instance of {@link AlertIDType }
     * 
     */
    public AlertIDType createAlertIDType() {
        return new AlertIDType();
    }

    /**
     * Create an instance of {@link WithinTextRule }
     * 
     */
    public WithinTextRule createWithinTextRule() {
        return new WithinTextRule();
    }

    /**
     * Create an instance of {@link ActionIDListType }
     * 
     */
    public ActionIDListType createActionIDListType() {
        return new ActionIDListType();
    }

    /**
     * Create an instance of {@link HistoricalQueryRangeType }
     * 
     */
    public HistoricalQueryRangeType createHistoricalQueryRangeType() {
        return new HistoricalQueryRangeType();
    }

    /**
     * Create an instance of {@link ImageIDType }
     * 
     */
    public ImageIDType createImageIDType() {
        return new ImageIDType();
    }

    /**
     * Create an instance of {@link LocInfoRuleContent }
     * 
     */
    public LocInfoRuleContent createLocInfoRuleContent() {
        return new LocInfoRuleContent();
    }

    /**
     * Create an instance of {@link Ns }
     * 
     */
    public Ns createNs() {
        return new Ns();
    }

    /**
     * Create an instance of {@link Rbc }
     * 
     */
    public Rbc createRbc() {
        return new Rbc();
    }

    /**
     * Create an instance of {@link IndividualEventsTypeType }
     * 
     */
    public IndividualEventsTypeType createIndividualEventsTypeType() {
        return new IndividualEventsTypeType();
    }

    /**
     * Create an instance of {@link LangRule }
     * 
     */
    public LangRule createLangRule() {
        return new LangRule();
    }

    /**
     * Create an instance of {@link BTCIDType }
     * 
     */
    public BTCIDType createBTCIDType() {
        return new BTCIDType();
    }

    /**
     * Create an instance of {@link ConcreteClassDataType }
     * 
     */
    public ConcreteClassDataType createConcreteClassDataType() {
        return new ConcreteClassDataType();
    }

    /**
     * Create an instance of {@link ParameterList }
     * 
     */
    public ParameterList createParameterList() {
        return new ParameterList();
    }

    /**
     * Create an instance of {@link ManagementModule.DataGroups }
     * 
     */
    public ManagementModule.DataGroups createManagementModuleDataGroups() {
        // Nested-type factory method; the result stands alone until the caller assigns it to a
        // ManagementModule.
        return new ManagementModule.DataGroups();
    }

    /**
     * Create an instance of {@link MetricSpecifierType }
     * 
     */
    public MetricSpecifierType createMetricSpecifierType() {
        return new MetricSpecifierType();
    }

    /**
     * Create an instance of {@link BTIDType }
     * 
     */
    public BTIDType createBTIDType() {
        return new BTIDType();
    }

    /**
     * Create an instance of {@link TranslatableTextType }
     * 
     */
    public TranslatableTextType createTranslatableTextType() {
        return new TranslatableTextType();
    }

    /**
     * Create an instance of {@link TextType }
     * 
     */
    public TextType createTextType() {
        return new TextType();
    }

    /**
     * Create an instance of {@link UnderlyingStringMetricTypeType }
     * 
     */
    public UnderlyingStringMetricTypeType createUnderlyingStringMetricTypeType() {
        return new UnderlyingStringMetricTypeType();
    }

    /**
     * Create an instance of {@link CalculatorIDType }
     * 
     */
    public CalculatorIDType createCalculatorIDType() {
        return new CalculatorIDType();
    }

    /**
     * Create an instance of {@link WebURLType }
     * 
     */
    public WebURLType createWebURLType() {
        return new WebURLType();
    }

    /**
     * Create an instance of {@link BooleanType }
     * 
     */
    public BooleanType createBooleanType() {
        return new BooleanType();
    }

    /**
     * Create an instance of {@link ActionIDType }
     * 
     */
    public ActionIDType createActionIDType() {
        return new ActionIDType();
    }

    /**
     * Create an instance of {@link TopNFilterType }
     * 
     */
    public TopNFilterType createTopNFilterType() {
        return new TopNFilterType();
    }

    /**
     * Create an instance of {@link BSType }
     * 
     */
    public BSType createBSType() {
        return new BSType();
    }

    /**
     * Create an instance of {@link DomainSpecifierType }
     * 
     */
    public DomainSpecifierType createDomainSpecifierType() {
        return new DomainSpecifierType();
    }

    /**
     * Create an instance of {@link FluctuatingCounter }
     * 
     */
    public FluctuatingCounter createFluctuatingCounter() {
        return new FluctuatingCounter();
    }

    /**
     * Create an instance of {@link CornerPointType }
     * 
     */
    public CornerPointType createCornerPointType() {
        return new CornerPointType();
    }

    /**
     * Create an instance of {@link TriageMapContributingAlertType }
     * 
     */
    public TriageMapContributingAlertType createTriageMapContributingAlertType() {
        return new TriageMapContributingAlertType();
    }

    /**
     * Create an instance of {@link RulesContent }
     * 
     */
    public RulesContent createRulesContent() {
        return new RulesContent();
    }

    /**
     * Create an instance of {@link Rb }
     * 
     */
    public Rb createRb() {
        return new Rb();
    }

    /**
     * Create an instance of {@link AttributesType }
     * 
     */
    public AttributesType createAttributesType() {
        return new AttributesType();
    }

    /**
     * Create an instance of {@link Span }
     * 
     */
    public Span createSpan() {
        return new Span();
    }

    /**
     * Create an instance of {@link AnyAgentType }
     * 
     */
    public AnyAgentType createAnyAgentType() {
        return new AnyAgentType();
    }

    /**
     * Create an instance of {@link SpanContent }
     * 
     */
    public SpanContent createSpanContent() {
        return new SpanContent();
    }

    /**
     * Create an instance of {@link FullPath }
     * 
     */
    public FullPath createFullPath() {
        return new FullPath();
    }

    /**
     * Create an instance of {@link Parameter }
     * 
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    /**
     * Create an instance of {@link FullMetricSpecifierEntryType }
     * 
     */
    public FullMetricSpecifierEntryType createFullMetricSpecifierEntryType() {
        return new FullMetricSpecifierEntryType();
    }

    /**
     * Create an instance of {@link BaseAlertIDType }
     * 
     */
    public BaseAlertIDType createBaseAlertIDType() {
        return new BaseAlertIDType();
    }

    /**
     * Create an instance of {@link SnmpCollectionType }
     * 
     */
    public SnmpCollectionType createSnmpCollectionType() {
        return new SnmpCollectionType();
    }

    /**
     * Create an instance of {@link LinkType }
     * 
     */
    public LinkType createLinkType() {
        return new LinkType();
    }

    /**
     * Create an instance of {@link PathType }
     * 
     */
    public PathType createPathType() {
        return new PathType();
    }

    /**
     * Create an instance of {@link RtcContent }
     * 
     */
    public RtcContent createRtcContent() {
        return new RtcContent();
    }

    /**
     * Create an instance of {@link DurationType }
     * 
     */
    public DurationType createDurationType() {
        return new DurationType();
    }

    /**
     * Create an instance of {@link TriageMapSummaryAlertType }
     * 
     */
    public TriageMapSummaryAlertType createTriageMapSummaryAlertType() {
        return new TriageMapSummaryAlertType();
    }

    /**
     * Create an instance of {@link ManagementModule }
     * 
     */
    public ManagementModule createManagementModule() {
        return new ManagementModule();
    }

    /**
     * Create an instance of {@link MapEntityMetricGroupingDataGroup }
     * 
     */
    public MapEntityMetricGroupingDataGroup createMapEntityMetricGroupingDataGroup() {
        return new MapEntityMetricGroupingDataGroup();
    }

    /**
     * Create an instance of {@link ReportDataGroup }
     * 
     */
    public ReportDataGroup createReportDataGroup() {
        return new ReportDataGroup();
    }

    /**
     * Create an instance of {@link SnmpCollectionDataGroup }
     * 
     */
    public SnmpCollectionDataGroup createSnmpCollectionDataGroup() {
        return new SnmpCollectionDataGroup();
    }

    /**
     * Create an instance of {@link BackendCallGroupByFEIDype }
     * 
     */
    public BackendCallGroupByFEIDype createBackendCallGroupByFEIDype() {
        return new BackendCallGroupByFEIDype();
    }

    /**
     * Create an instance of {@link TriageMapContributingAlertIDType }
     * 
     */
    public TriageMapContributingAlertIDType createTriageMapContributingAlertIDType() {
        return new TriageMapContributingAlertIDType();
    }

    /**
     * Create an instance of {@link CEType }
     * 
     */
    public CEType createCEType() {
        return new CEType();
    }

    /**
     * Create an instance of {@link DataProviderType }
     * 
     */
    public DataProviderType createDataProviderType() {
        return new DataProviderType();
    }

    /**
     * Create an instance of {@link DisplayBoxType }
     * 
     */
    public DisplayBoxType createDisplayBoxType() {
        return new DisplayBoxType();
    }

    /**
     * Create an instance of {@link IntegerType }
     * 
     */
    public IntegerType createIntegerType() {
        return new IntegerType();
    }

    /**
     * Create an instance of {@link ImageDataGroup }
     * 
     */
    public ImageDataGroup createImageDataGroup() {
        return new ImageDataGroup();
    }

    /**
     * Create an instance of {@link FullMetricType }
     * 
     */
    public FullMetricType createFullMetricType() {
        return new FullMetricType();
    }

    /**
     * Create an instance of {@link CalculatorDataGroup }
     * 
     */
    public CalculatorDataGroup createCalculatorDataGroup() {
        return new CalculatorDataGroup();
    }

    /**
     * Create an instance of {@link ProcessType }
     * 
     */
    public ProcessType createProcessType() {
        return new ProcessType();
    }

    /**
     * Create an instance of {@link ScaleType }
     * 
     */
    public ScaleType createScaleType() {
        return new ScaleType();
    }

    /**
     * Create an instance of {@link ActionDataGroup }
     * 
     */
    public ActionDataGroup createActionDataGroup() {
        return new ActionDataGroup();
    }

    /**
     * Create an instance of {@link ExcludeListType }
     * 
     */
    public ExcludeListType createExcludeListType() {
        return new ExcludeListType();
    }

    /**
     * Create an instance of {@link Ruby }
     * 
     */
    public Ruby createRuby() {
        return new Ruby();
    }

    /**
     * Create an instance of {@link SaturationType }
     * 
     */
    public SaturationType createSaturationType() {
        return new SaturationType();
    }

    /**
     * Create an instance of {@link MonotonicallyIncreasingCounter }
     * 
     */
    public MonotonicallyIncreasingCounter createMonotonicallyIncreasingCounter() {
        return new MonotonicallyIncreasingCounter();
    }

    /**
     * Create an instance of {@link MapEntityMetricGroupingType }
     * 
     */
    public MapEntityMetricGroupingType createMapEntityMetricGroupingType() {
        return new MapEntityMetricGroupingType();
    }

    /**
     * Create an instance of {@link AlertListType }
     * 
     */
    public AlertListType createAlertListType() {
        return new AlertListType();
    }

    /**
     * Create an instance of {@link ProcessSpecifierListType }
     * 
     */
    public ProcessSpecifierListType createProcessSpecifierListType() {
        return new ProcessSpecifierListType();
    }

    /**
     * Create an instance of {@link TermRule }
     * 
     */
    public TermRule createTermRule() {
        return new TermRule();
    }

    /**
     * Create an instance of {@link MetricType }
     * 
     */
    public MetricType createMetricType() {
        return new MetricType();
    }

    /**
     * Create an instance of {@link IntervalCounterType }
     * 
     */
    public IntervalCounterType createIntervalCounterType() {
        return new IntervalCounterType();
    }

    /**
     * Create an instance of {@link AlertType }
     * 
     */
    public AlertType createAlertType() {
        return new AlertType();
    }

    /**
     * Create an instance of {@link SystemLogType }
     * 
     */
    public SystemLogType createSystemLogType() {
        return new SystemLogType();
    }

    /**
     * Create an instance of {@link TriageMapAlertIDType }
     * 
     */
    public TriageMapAlertIDType createTriageMapAlertIDType() {
        return new TriageMapAlertIDType();
    }

    /**
     * Create an instance of {@link BackendCallGroupByFEType }
     * 
     */
    public BackendCallGroupByFEType createBackendCallGroupByFEType() {
        return new BackendCallGroupByFEType();
    }

    /**
     * Create an instance of {@link ReportTemplateIDType }
     * 
     */
    public ReportTemplateIDType createReportTemplateIDType() {
        return new ReportTemplateIDType();
    }

    /**
     * Create an instance of {@link BaseTriageMapEntityAlertType }
     * 
     */
    public BaseTriageMapEntityAlertType createBaseTriageMapEntityAlertType() {
        return new BaseTriageMapEntityAlertType();
    }

    /**
     * Create an instance of {@link DangerActionListType }
     * 
     */
    public DangerActionListType createDangerActionListType() {
        return new DangerActionListType();
    }

    /**
     * Create an instance of {@link CounterTypeType }
     * 
     */
    public CounterTypeType createCounterTypeType() {
        return new CounterTypeType();
    }

    /**
     * Create an instance of {@link BackendCallByFEType }
     * 
     */
    public BackendCallByFEType createBackendCallByFEType() {
        return new BackendCallByFEType();
    }

    /**
     * Create an instance of {@link DashboardDataGroup }
     * 
     */
    public DashboardDataGroup createDashboardDataGroup() {
        return new DashboardDataGroup();
    }

    /**
     * Create an instance of {@link CautionActionListType }
     * 
     */
    public CautionActionListType createCautionActionListType() {
        return new CautionActionListType();
    }

    /**
     * Create an instance of {@link EntityDataGroup }
     * 
     */
    public EntityDataGroup createEntityDataGroup() {
        return new EntityDataGroup();
    }

    /**
     * Create an instance of {@link Rp }
     * 
     */
    public Rp createRp() {
        return new Rp();
    }

    /**
     * Create an instance of {@link BaseMetricGroupingIDType }
     * 
     */
    public BaseMetricGroupingIDType createBaseMetricGroupingIDType() {
        return new BaseMetricGroupingIDType();
    }

    /**
     * Create an instance of {@link AlertDataGroup }
     * 
     */
    public AlertDataGroup createAlertDataGroup() {
        return new AlertDataGroup();
    }

    /**
     * Create an instance of {@link FrontendHealthType }
     * 
     */
    public FrontendHealthType createFrontendHealthType() {
        return new FrontendHealthType();
    }

    /**
     * Create an instance of {@link SmartReportTemplateType.Defaults }
     * 
     */
    public SmartReportTemplateType.Defaults createSmartReportTemplateTypeDefaults() {
        return new SmartReportTemplateType.Defaults();
    }

    /**
     * Create an instance of {@link MetricTypeType }
     * 
     */
    public MetricTypeType createMetricTypeType() {
        return new MetricTypeType();
    }

    /**
     * Create an instance of {@link WidgetType }
     * 
     */
    public WidgetType createWidgetType() {
        return new WidgetType();
    }

    /**
     * Create an instance of {@link CollatingTypeType }
     * 
     */
    public CollatingTypeType createCollatingTypeType() {
        return new CollatingTypeType();
    }

    /**
     * Create an instance of {@link BackendCallByFEIDType }
     * 
     */
    public BackendCallByFEIDType createBackendCallByFEIDType() {
        return new BackendCallByFEIDType();
    }

    /**
     * Create an instance of {@link EmailData }
     * 
     */
    public EmailData createEmailData() {
        return new EmailData();
    }

    /**
     * Create an instance of {@link SmartReportTemplateType }
     * 
     */
    public SmartReportTemplateType createSmartReportTemplateType() {
        return new SmartReportTemplateType();
    }

    /**
     * Create an instance of {@link SummaryAlertIDType }
     * 
     */
    public SummaryAlertIDType createSummaryAlertIDType() {
        return new SummaryAlertIDType();
    }

    /**
     * Create an instance of {@link ReportElementType }
     * 
     */
    public ReportElementType createReportElementType() {
        return new ReportElementType();
    }

    /**
     * Create an instance of {@link LocInfoRule }
     * 
     */
    public LocInfoRule createLocInfoRule() {
        return new LocInfoRule();
    }

    /**
     * Create an instance of {@link ProcessSpecifierType }
     * 
     */
    public ProcessSpecifierType createProcessSpecifierType() {
        return new ProcessSpecifierType();
    }

    /**
     * Create an instance of {@link BTType }
     * 
     */
    public BTType createBTType() {
        return new BTType();
    }

    /**
     * Create an instance of {@link FrontendType }
     * 
     */
    public FrontendType createFrontendType() {
        return new FrontendType();
    }

    /**
     * Create an instance of {@link CautionTargetRangeType }
     * 
     */
    public CautionTargetRangeType createCautionTargetRangeType() {
        return new CautionTargetRangeType();
    }

    /**
     * Create an instance of {@link BTCType }
     * 
     */
    public BTCType createBTCType() {
        return new BTCType();
    }

    /**
     * Create an instance of {@link OriginPointType }
     * 
     */
    public OriginPointType createOriginPointType() {
        return new OriginPointType();
    }

    /**
     * Create an instance of {@link UnderlyingIntegerMetricTypeType }
     * 
     */
    public UnderlyingIntegerMetricTypeType createUnderlyingIntegerMetricTypeType() {
        return new UnderlyingIntegerMetricTypeType();
    }

    /**
     * Create an instance of {@link Rt }
     * 
     */
    public Rt createRt() {
        return new Rt();
    }

    /**
     * Create an instance of {@link DirRule }
     * 
     */
    public DirRule createDirRule() {
        return new DirRule();
    }

    /**
     * Create an instance of {@link TranslateRule }
     * 
     */
    public TranslateRule createTranslateRule() {
        return new TranslateRule();
    }

    /**
     * Create an instance of {@link DashboardIDType }
     * 
     */
    public DashboardIDType createDashboardIDType() {
        return new DashboardIDType();
    }

    /**
     * Create an instance of {@link ActionType }
     * 
     */
    public ActionType createActionType() {
        return new ActionType();
    }

    /**
     * Create an instance of {@link TriageMapAlertType }
     * 
     */
    public TriageMapAlertType createTriageMapAlertType() {
        return new TriageMapAlertType();
    }

    /**
     * Create an instance of {@link MetricGroupingDataGroup }
     * 
     */
    public MetricGroupingDataGroup createMetricGroupingDataGroup() {
        return new MetricGroupingDataGroup();
    }

    /**
     * Create an instance of {@link DashboardType }
     * 
     */
    public DashboardType createDashboardType() {
        return new DashboardType();
    }

    /**
     * Create an instance of {@link TriageMapSummaryAlertIDType }
     * 
     */
    public TriageMapSummaryAlertIDType createTriageMapSummaryAlertIDType() {
        return new TriageMapSummaryAlertIDType();
    }

    /**
     * Create an instance of {@link RbcContent }
     * 
     */
    public RbcContent createRbcContent() {
        return new RbcContent();
    }

    /**
     * Create an instance of {@link CalculatorType }
     * 
     */
    public CalculatorType createCalculatorType() {
        return new CalculatorType();
    }

    /**
     * Create an instance of {@link FullMetricSpecifierType }
     * 
     */
    public FullMetricSpecifierType createFullMetricSpecifierType() {
        return new FullMetricSpecifierType();
    }

    /**
     * Create an instance of {@link MetricGroupingIDType }
     * 
     */
    public MetricGroupingIDType createMetricGroupingIDType() {
        return new MetricGroupingIDType();
    }

    /**
     * Create an instance of {@link FullPathSpecifier }
     * 
     */
    public FullPathSpecifier createFullPathSpecifier() {
        return new FullPathSpecifier();
    }

    /**
     * Create an instance of {@link FrontendHealthIDType }
     * 
     */
    public FrontendHealthIDType createFrontendHealthIDType() {
        return new FrontendHealthIDType();
    }

    /**
     * Create an instance of {@link BaseTriageMapAlertIDType }
     * 
     */
    public BaseTriageMapAlertIDType createBaseTriageMapAlertIDType() {
        return new BaseTriageMapAlertIDType();
    }

    /**
     * Create an instance of {@link WidgetPropertyType }
     * 
     */
    public WidgetPropertyType createWidgetPropertyType() {
        return new WidgetPropertyType();
    }

    /**
     * Create an instance of {@link Rules }
     * 
     */
    public Rules createRules() {
        return new Rules();
    }

    /**
     * Create an instance of {@link RubyContent }
     * 
     */
    public RubyContent createRubyContent() {
        return new RubyContent();
    }

    /**
     * Create an instance of {@link LinkListType }
     * 
     */
    public LinkListType createLinkListType() {
        return new LinkListType();
    }

    /**
     * Create an instance of {@link DangerTargetRangeType }
     * 
     */
    public DangerTargetRangeType createDangerTargetRangeType() {
        return new DangerTargetRangeType();
    }

    /**
     * Create an instance of {@link TriageMapAlertDataGroup }
     * 
     */
    public TriageMapAlertDataGroup createTriageMapAlertDataGroup() {
        return new TriageMapAlertDataGroup();
    }

    /**
     * Create an instance of {@link IncludeListType }
     * 
     */
    public IncludeListType createIncludeListType() {
        return new IncludeListType();
    }

    /**
     * Create an instance of {@link UnderlyingLongMetricTypeType }
     * 
     */
    public UnderlyingLongMetricTypeType createUnderlyingLongMetricTypeType() {
        return new UnderlyingLongMetricTypeType();
    }

    /**
     * Create an instance of {@link SummaryAlertType }
     * 
     */
    public SummaryAlertType createSummaryAlertType() {
        return new SummaryAlertType();
    }

    /**
     * Create an instance of {@link RateType }
     * 
     */
    public RateType createRateType() {
        return new RateType();
    }

    /**
     * Create an instance of {@link MapEntityMetricGroupingIDType }
     * 
     */
    public MapEntityMetricGroupingIDType createMapEntityMetricGroupingIDType() {
        return new MapEntityMetricGroupingIDType();
    }

    /**
     * Create an instance of {@link PathSpecifierType }
     * 
     */
    public PathSpecifierType createPathSpecifierType() {
        return new PathSpecifierType();
    }

    /**
     * Create an instance of {@link AttributesType.Attr }
     * 
     */
    public AttributesType.Attr createAttributesTypeAttr() {
        return new AttributesType.Attr();
    }

    /**
     * Create an instance of {@link MetricGroupingType }
     * 
     */
    public MetricGroupingType createMetricGroupingType() {
        return new MetricGroupingType();
    }

    /**
     * Create an instance of {@link CEIDType }
     * 
     */
    public CEIDType createCEIDType() {
        return new CEIDType();
    }

    /**
     * Create an instance of {@link FrequencyType }
     * 
     */
    public FrequencyType createFrequencyType() {
        return new FrequencyType();
    }

    /**
     * Create an instance of {@link LocInfo }
     * 
     */
    public LocInfo createLocInfo() {
        return new LocInfo();
    }

    /**
     * Create an instance of {@link ColorType }
     * 
     */
    public ColorType createColorType() {
        return new ColorType();
    }

    /**
     * Create an instance of {@link RubyRule }
     * 
     */
    public RubyRule createRubyRule() {
        return new RubyRule();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "IDSegment")
    public JAXBElement<String> createIDSegment(String value) {
        // The scope argument is null, which makes this a global element declaration rather than
        // one local to an enclosing type. The declared type String.class controls how the value is
        // written as text. A null value is accepted, and JAXBElement.isNil then reports true.
        return new JAXBElement<String>(_IDSegment_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ViewerType")
    public JAXBElement<String> createViewerType(String value) {
        return new JAXBElement<String>(_ViewerType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CalculatorMetricType")
    public JAXBElement<Integer> createCalculatorMetricType(Integer value) {
        // Declared as Integer, so the element's text must parse as a 32-bit integer when read.
        // Switching this to Long or String changes both the Java type callers receive and the set
        // of values the binding accepts.
        return new JAXBElement<Integer>(_CalculatorMetricType_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CautionAlertPeriod")
    public JAXBElement<Integer> createCautionAlertPeriod(Integer value) {
        return new JAXBElement<Integer>(_CautionAlertPeriod_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ViewerShowsLiveData")
    public JAXBElement<String> createViewerShowsLiveData(String value) {
        return new JAXBElement<String>(_ViewerShowsLiveData_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DangerTargetValue")
    public JAXBElement<Long> createDangerTargetValue(Long value) {
        // Declared as Long rather than Integer, so values outside the int range, such as
        // 3000000000, are kept here. The Caution and Danger target and range values below use Long
        // the same way, while the periods, counts and delays use Integer.
        return new JAXBElement<Long>(_DangerTargetValue_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SMTPRecipient")
    public JAXBElement<String> createSMTPRecipient(String value) {
        return new JAXBElement<String>(_SMTPRecipient_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ProcessSpecifierRegExp")
    public JAXBElement<String> createProcessSpecifierRegExp(String value) {
        return new JAXBElement<String>(_ProcessSpecifierRegExp_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DomainName")
    public JAXBElement<String> createDomainName(String value) {
        return new JAXBElement<String>(_DomainName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AlertCombineOperator")
    public JAXBElement<Integer> createAlertCombineOperator(Integer value) {
        return new JAXBElement<Integer>(_AlertCombineOperator_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "HostSegment")
    public JAXBElement<String> createHostSegment(String value) {
        return new JAXBElement<String>(_HostSegment_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StartCookie")
    public JAXBElement<Integer> createStartCookie(Integer value) {
        return new JAXBElement<Integer>(_StartCookie_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ActionName")
    public JAXBElement<String> createActionName(String value) {
        return new JAXBElement<String>(_ActionName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SMTPSender")
    public JAXBElement<String> createSMTPSender(String value) {
        return new JAXBElement<String>(_SMTPSender_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "HistoryShowsOnlyLive")
    public JAXBElement<String> createHistoryShowsOnlyLive(String value) {
        // Kept as String even though the name reads like a flag. Callers get the raw text, and no
        // true/false conversion happens here, unlike MetricLevelNotification and SendShortText,
        // which are bound as Boolean.
        return new JAXBElement<String>(_HistoryShowsOnlyLive_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DangerMinNumPerPeriod")
    public JAXBElement<Integer> createDangerMinNumPerPeriod(Integer value) {
        return new JAXBElement<Integer>(_DangerMinNumPerPeriod_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DashboardType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Dashboard")
    public JAXBElement<DashboardType> createDashboard(DashboardType value) {
        // Unlike the simple-valued elements, this one wraps a complex DashboardType. The same
        // instance is held by the JAXBElement, not copied, so later changes to it show up when the
        // element is marshalled.
        return new JAXBElement<DashboardType>(_Dashboard_QNAME, DashboardType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Type")
    public JAXBElement<String> createType(String value) {
        return new JAXBElement<String>(_Type_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AlertCompareOperator")
    public JAXBElement<Integer> createAlertCompareOperator(Integer value) {
        return new JAXBElement<Integer>(_AlertCompareOperator_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CautionMinNumPerPeriod")
    public JAXBElement<Integer> createCautionMinNumPerPeriod(Integer value) {
        return new JAXBElement<Integer>(_CautionMinNumPerPeriod_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "MetricLevelNotification")
    public JAXBElement<Boolean> createMetricLevelNotification(Boolean value) {
        // Bound as Boolean, so the text is converted to true or false when read. A null argument
        // yields an element whose isNil is true, not a false value.
        return new JAXBElement<Boolean>(_MetricLevelNotification_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CautionActionDelay")
    public JAXBElement<Integer> createCautionActionDelay(Integer value) {
        return new JAXBElement<Integer>(_CautionActionDelay_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SendShortText")
    public JAXBElement<Boolean> createSendShortText(Boolean value) {
        return new JAXBElement<Boolean>(_SendShortText_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DangerActionDelay")
    public JAXBElement<Integer> createDangerActionDelay(Integer value) {
        return new JAXBElement<Integer>(_DangerActionDelay_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ProcessSegment")
    public JAXBElement<String> createProcessSegment(String value) {
        return new JAXBElement<String>(_ProcessSegment_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "MetricSpecifierRegExp")
    public JAXBElement<String> createMetricSpecifierRegExp(String value) {
        return new JAXBElement<String>(_MetricSpecifierRegExp_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "MetricName")
    public JAXBElement<String> createMetricName(String value) {
        return new JAXBElement<String>(_MetricName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CautionTargetMaxValue")
    public JAXBElement<Long> createCautionTargetMaxValue(Long value) {
        return new JAXBElement<Long>(_CautionTargetMaxValue_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DomainSpecifierRegExp")
    public JAXBElement<String> createDomainSpecifierRegExp(String value) {
        return new JAXBElement<String>(_DomainSpecifierRegExp_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CautionTargetMinValue")
    public JAXBElement<Long> createCautionTargetMinValue(Long value) {
        return new JAXBElement<Long>(_CautionTargetMinValue_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "EndCookie")
    public JAXBElement<Integer> createEndCookie(Integer value) {
        return new JAXBElement<Integer>(_EndCookie_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DatabaseRecordType")
    public JAXBElement<String> createDatabaseRecordType(String value) {
        return new JAXBElement<String>(_DatabaseRecordType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ManagementModuleName")
    public JAXBElement<String> createManagementModuleName(String value) {
        return new JAXBElement<String>(_ManagementModuleName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "PeriodInSeconds")
    public JAXBElement<Integer> createPeriodInSeconds(Integer value) {
        return new JAXBElement<Integer>(_PeriodInSeconds_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StartTime")
    public JAXBElement<Long> createStartTime(Long value) {
        // StartTime and EndTime are Long, so they hold 64-bit values. StartInMinutes, further
        // down, is a String and is not converted to a number here.
        return new JAXBElement<Long>(_StartTime_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SMTPHost")
    public JAXBElement<String> createSMTPHost(String value) {
        return new JAXBElement<String>(_SMTPHost_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CautionTargetValue")
    public JAXBElement<Long> createCautionTargetValue(Long value) {
        return new JAXBElement<Long>(_CautionTargetValue_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StartInMinutes")
    public JAXBElement<String> createStartInMinutes(String value) {
        return new JAXBElement<String>(_StartInMinutes_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "PathSpecifierRegExp")
    public JAXBElement<String> createPathSpecifierRegExp(String value) {
        return new JAXBElement<String>(_PathSpecifierRegExp_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ConstructName")
    public JAXBElement<String> createConstructName(String value) {
        return new JAXBElement<String>(_ConstructName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SmartReportTemplateType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SmartReportTemplate")
    public JAXBElement<SmartReportTemplateType> createSmartReportTemplate(SmartReportTemplateType value) {
        // Wraps the complex SmartReportTemplateType, just like createDashboard. The nested
        // Defaults class has its own no-argument factory method above.
        return new JAXBElement<SmartReportTemplateType>(_SmartReportTemplate_QNAME, SmartReportTemplateType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Resource")
    public JAXBElement<String> createResource(String value) {
        return new JAXBElement<String>(_Resource_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DangerTargetMaxValue")
    public JAXBElement<Long> createDangerTargetMaxValue(Long value) {
        return new JAXBElement<Long>(_DangerTargetMaxValue_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DangerTargetMinValue")
    public JAXBElement<Long> createDangerTargetMinValue(Long value) {
        return new JAXBElement<Long>(_DangerTargetMinValue_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AlertTriggerMode")
    public JAXBElement<Integer> createAlertTriggerMode(Integer value) {
        return new JAXBElement<Integer>(_AlertTriggerMode_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DataStashID")
    public JAXBElement<String> createDataStashID(String value) {
        return new JAXBElement<String>(_DataStashID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "LabelsVisible")
    public JAXBElement<String> createLabelsVisible(String value) {
        // LabelsVisible and TristateViewerType are carried as plain String values. Any allowed set
        // of values is not checked in this method.
        return new JAXBElement<String>(_LabelsVisible_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "TristateViewerType")
    public JAXBElement<String> createTristateViewerType(String value) {
        return new JAXBElement<String>(_TristateViewerType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Name")
    public JAXBElement<String> createName(String value) {
        return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "MetricNameSpecifier")
    public JAXBElement<String> createMetricNameSpecifier(String value) {
        return new JAXBElement<String>(_MetricNameSpecifier_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DangerAlertPeriod")
    public JAXBElement<Integer> createDangerAlertPeriod(Integer value) {
        return new JAXBElement<Integer>(_DangerAlertPeriod_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "EndTime")
    public JAXBElement<Long> createEndTime(Long value) {
        return new JAXBElement<Long>(_EndTime_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CalculatorOperator")
    public JAXBElement<Integer> createCalculatorOperator(Integer value) {
        // The last of the Integer-typed declarations. The operator and mode elements
        // (AlertCombineOperator, AlertCompareOperator, AlertTriggerMode, CalculatorOperator) are
        // passed through as raw integers, with no range check in this factory.
        return new JAXBElement<Integer>(_CalculatorOperator_QNAME, Integer.class, null, value);
    }

}
