/*
 * Names the string keys under which figure attributes, figure properties and figure actions are
 * stored and looked up, on top of a shared key set it extends. Fields declared in an interface are
 * implicitly public, static and final, so any implementer or importer reads them directly. Two
 * arrays gather keys into groups: attributes that certain operations keep, and the historical zoom
 * actions. The preserved list mixes these constants with literal keys such as FillColor,
 * DataProvider, TopNFilter and LinkList that have no constant here.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.constants.KSharedFigureAttributeConstants;

/**
 * Constants used as keys for attributes on figures.
 * 
 */
public interface KFigureAttributeConstants extends KSharedFigureAttributeConstants {
	/**
	 * Lookups match on the string value, not the field name, so renaming a field leaves behavior
	 * alone while changing a value breaks any code or data still using the old string.
	 */
	public String kFrameColor = "FrameColor";
	public String kTextColor = "TextColor";
	public String kLocalizedText = "LocalizedText";
	public String kTextSize = "TextSize";
	public String kTextAlign = "TextAlign";
	public String kArrowMode = "ArrowMode";
	public String kFontName = "FontName";
	public String kFontSize = "FontSize";
	public String kFontStyle = "FontStyle";
	public String kBorder = "Border";
	public String kDoubleBuffer = "DoubleBuffer";
	
	/**
	 * Unlike its neighbours, this value is wrapped in double underscores, so it is a different key
	 * from a plain Background string.
	 */
	public String kBackground = "__Background__";
	
	public String kImageBytes = "ImageBytes";
	public String kImageFilename = "ImageFilename";
	public String kImageManager = "ImageManager";

	public String kViewableMetricTypes = "ViewableMetricTypes";
	public String kTristateViewerType = "TristateViewerType";
	public String kScale = "Scale";
	public String kFrequency = "Frequency";
	public String kCanHaveLinks = "CanHaveLinks";
	public String kLabelsVisible = "LabelsVisible";
	public String kShowMinMax = "ShowMinMax";	
	public String kHistoricalQueryRange = "HistoricalQueryRange";
	public String kCurrentSelectedTreeItemPath = "CurrentSelectedTreeItemPath";
	public String kCurrentSelectedTreeItemDisplayPath = "CurrentSelectedTreeItemDisplayPath";
	public String kGraphPercentageSize = "GraphPercentageSize";
	public String kGraphTimeSeriesFilter = "GraphTimeSeriesFilter";
	public String kThornhillItem = "ThornhillItem";
	public String kWrapText = "WrapText";
	
	// figure attributes which certain operations will preserve.
	public String[] kAllAttributeConstants = new String[] {
		kFrameColor, "FillColor", kTextColor, kArrowMode, kFontName, kFontSize, kFontStyle, kTextAlign, 
		"DataProvider", kTristateViewerType, kScale, kFrequency, kLabelsVisible, kShowMinMax, kWrapText,
		"TopNFilter", kHistoricalQueryRange, kGraphPercentageSize, kImageBytes, kImageFilename, kImageManager,
		kCanHaveLinks, "LinkList"
	};
	
	public String kModuleID = "ModuleID";
	
	public String kCurrentMatchedMetrics = "CurrentMatchedMetrics";
	
	public String kToolTipText = "ToolTipText";
	
	public String kLocale = "Locale";
	
	// standard figure action keys
	public String kCreateImageFigureActionKey = "CreateImageFigureActionKey";
	public String kTransmuteSelectedFiguresActionKey = "TransmuteSelectedFiguresActionKey";
	public String kCutActionKey = "CutActionKey";
	public String kCopyActionKey = "CopyActionKey";
	public String kPasteActionKey = "PasteActionKey";
	public String kDuplicateActionKey = "DuplicateActionKey";
	/**
	 * The value spells out ChangeHistoricalQueryRangeFromDialogActionKey, which is longer than the
	 * field name, so searches must use the full value.
	 */
	public String kChangeHistoricalRangeActionKey = "ChangeHistoricalQueryRangeFromDialogActionKey";
	public String kChangeTimeSeriesFilterOptionsActionKey = "ChangeTimeSeriesFilterOptionsActionKey";
	public String kHistoricalRefreshActionKey = "HistoricalRefreshActionKey";
	public String kHistoricalZoomInActionKey = "HistoricalZoomInActionKey";
	public String kHistoricalZoomOutActionKey = "HistoricalZoomOutActionKey";
	public String kHistoricalZoomToDataActionKey = "HistoricalZoomToDataActionKey";
	public String kHistoricalZoomAllTheWayOutActionKey = "HistoricalZoomAllTheWayOutActionKey";
	/**
	 * Groups the four zoom keys declared just above, in the same order, for code that handles all
	 * zoom actions together.
	 */
	public String[] kHistoricalZoomActionKeys = new String[] {
		kHistoricalZoomInActionKey, kHistoricalZoomOutActionKey, kHistoricalZoomToDataActionKey, kHistoricalZoomAllTheWayOutActionKey
	};
	/**
	 * Unlike the other action keys in this block, the value has no ActionKey suffix.
	 */
	public String kSetTimeRangeFromZoomActionKey = "SetTimeRangeFromZoom";
	
	public String kCopyToClipboardAsImageActionKey = "CopyToClipboardAsImageActionKey";
	public String kExportDataActionKey = "ExportDataActionKey";
	
	public String kIDProperty = "ID";
	public String kPointListPropertyPrefix = "PointList";
	
	/* If this figure connects to others, these identify the widgets and points
	 * at its start and end.
	 */
	public String kConnectionStartWidgetIDProperty = "ConnectionStartWidgetID";
	/**
	 * Each end of a connection is described by a widget ID key plus separate X and Y keys for its
	 * point.
	 */
	public String kConnectionStartPointX = "ConnectionStartPointX";
	public String kConnectionStartPointY = "ConnectionStartPointY";	
	public String kConnectionEndWidgetIDProperty = "ConnectionEndWidgetID";
	public String kConnectionEndPointX = "ConnectionEndPointX";
	public String kConnectionEndPointY = "ConnectionEndPointY";
	
	public String kArcWidthProperty = "ArcWidth";	
	public String kArcHeightProperty = "ArcHeight";
	/**
	 * SelectionAwareColorMenuBuilder passes this value to ColorMap.color to obtain the color for
	 * its no-color entry.
	 */
	public String kNoneColorMapStringKey = "None";
	
	public String kAgentLensSpecifier = "AgentLensSpecifier";
}
