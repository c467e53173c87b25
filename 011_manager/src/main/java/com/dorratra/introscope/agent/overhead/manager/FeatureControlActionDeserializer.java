/*
 * Turns one JSON object into a FeatureControlAction: the "type" field picks the subclass, the
 * "onValue" and "offValue" fields are copied onto it, and "name" is applied last. A tracer group
 * action gets its values parsed into Booleans, while a property action keeps them as raw strings.
 */
package com.dorratra.introscope.agent.overhead.manager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FeatureControlActionDeserializer implements JsonDeserializer<FeatureControlAction> {
	public FeatureControlActionDeserializer() {
		super();
	}
	
	@Override
	public FeatureControlAction deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		JsonObject jsonObject = json.getAsJsonObject();
		FeatureControlAction action = null;
		
		// With no "type" field nothing is built and the method returns null.
		if (jsonObject.get(FeatureControlAction.typeKey) != null) {
			String typeValue = jsonObject.get(FeatureControlAction.typeKey).getAsString();
			
			// Type matching is exact and case-sensitive, so "TracerGroup" matches neither branch.
			if (typeValue.equals(FeatureControlAction.typeValueTracerGroup)) {
				FeatureControlActionTracerGroup at = new FeatureControlActionTracerGroup(typeValue);
				if (jsonObject.get(FeatureControlActionTracerGroup.onValueKey) != null) {
					String value = jsonObject.get(FeatureControlActionTracerGroup.onValueKey).getAsString();
					// The On/Off text is matched without regard to case; any other word, such as
					// "yes", stores null.
					at.setOnValue(at.parseValueString(value));
				}
				
				if (jsonObject.get(FeatureControlActionTracerGroup.offValueKey) != null) {
					String value = jsonObject.get(FeatureControlActionTracerGroup.offValueKey).getAsString();
					at.setOffValue(at.parseValueString(value));
				}
				action = at;
			} else if (typeValue.equals(FeatureControlAction.typeValueProperty)) {
				FeatureControlActionProperty ap = new FeatureControlActionProperty(typeValue);
				if (jsonObject.get("onValue") != null) {
					// Property values are stored as given, with no parsing or checking.
					ap.setOnValue(jsonObject.get("onValue").getAsString());
				}
				if (jsonObject.get("offValue") != null) {
					ap.setOffValue(jsonObject.get("offValue").getAsString());
				}
				action = ap;
			}	
			
			// Unknown action types leave action null
			if (action != null && jsonObject.get(FeatureControlAction.nameKey) != null) {
				// The name is set only on an action that was actually built.
				action.setName(jsonObject.get(FeatureControlAction.nameKey).getAsString());
			}
		}	
		
		return action;
	}

}
