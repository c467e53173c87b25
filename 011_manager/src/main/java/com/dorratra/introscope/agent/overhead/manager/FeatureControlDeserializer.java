/*
 * Builds a FeatureControl from a JSON object. Name, cost and priority are required, the dynamic
 * flag is optional, and the actions array is handed back to the Gson context for
 * element-by-element deserialization.
 */
package com.dorratra.introscope.agent.overhead.manager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FeatureControlDeserializer implements JsonDeserializer<FeatureControl> {
	public FeatureControlDeserializer() {
		super();
	}

	@Override
	public FeatureControl deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		FeatureControl featureControl = new FeatureControl();
		JsonObject jsonObject = json.getAsJsonObject();
		// A missing name, cost or priority key makes get return null, and the chained call then
		// throws NullPointerException.
		String name = jsonObject.get(FeatureControl.nameKey).getAsString();
		Integer cost = jsonObject.get(FeatureControl.costKey).getAsInt();
		Integer priority = jsonObject.get(FeatureControl.priorityKey).getAsInt();
		JsonElement dynamicElement = jsonObject.get(FeatureControl.dynamicKey);
		// Dynamic defaults to true when the key is absent, matching FeatureControl's own default.
		boolean dynamic = true;
		if(dynamicElement != null) {
			 dynamic = jsonObject.get(FeatureControl.dynamicKey).getAsBoolean(); // Ignore if legacy
		}
		// Enabled and turned-on state are not read from JSON, so they keep FeatureControl's false
		// defaults.
		FeatureControlAction[] actions = context.deserialize(jsonObject.get(FeatureControl.actionsKey), FeatureControlAction[].class);
		
		featureControl.setName(name);
		featureControl.setCost(cost);
		featureControl.setPriority(priority);
		featureControl.setActions(actions);
		featureControl.setDynamic(dynamic);
		return featureControl;
	}

}
