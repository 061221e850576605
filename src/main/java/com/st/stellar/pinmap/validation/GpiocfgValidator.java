/*
 * Static checks over all pin settings of a configuration, including those of its included board.
 * Three of them report an error on each setting that shares its name, function or chip pin with
 * another setting, so one clash between two settings gives one error on each of them. The fourth
 * warns once per IO field of the chip family that a setting gives no value. Every message is
 * reported against the PinSetting concerned.
 */
package com.st.stellar.pinmap.validation;

import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;
import com.st.stellar.pinmap.helpers.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;

/**
 * Checks of a pin configuration, board pins included. Each reports against the PinSetting
 * concerned.
 */
public class GpiocfgValidator extends AbstractGpiocfgValidator {

	public static final String DUPLICATED_PIN_NAME = "duplicatedPinName";
	public static final String FUNCTION_USED_TWICE = "functionUsedTwice";
	public static final String PIN_USED_TWICE = "pinUsedTwice";
	public static final String MISSING_REG_INSTANCE = "missingRegInstance";

	/** Error on every setting whose name another setting also has. */
	public static void checkNoDuplicatedPinNames(PinConfiguration configuration, ValidationMessageAcceptor acceptor) {
		// A setting with a null name is never returned by sharedWithAnother, so two unnamed
		// settings raise no error.
		for (PinSetting setting : sharedWithAnother(configuration, PinSetting::getName)) {
			acceptor.acceptError("Pin name '" + setting.getName() + "' is used by another pin",
					setting, GpioCfgPackage.Literals.PIN_SETTING__NAME, -1, DUPLICATED_PIN_NAME);
		}
	}

	/** Error on every setting whose function another setting also uses. */
	public static void checkUniqueFunctionUsage(PinConfiguration configuration, ValidationMessageAcceptor acceptor) {
		// Settings match when their function objects are equal; a setting whose function is null
		// is never reported.
		for (PinSetting setting : sharedWithAnother(configuration, it -> it.getConfig().getAlt())) {
			acceptor.acceptError("Function '" + setting.getConfig().getAlt().getName() + "' is used by another pin",
					setting, GpioCfgPackage.Literals.PIN_SETTING__CONFIG, -1, FUNCTION_USED_TWICE);
		}
	}

	/** Error on every setting whose pin another setting, for example the board's, also configures. */
	public static void checkPinAlreadyUsed(PinConfiguration configuration, ValidationMessageAcceptor acceptor) {
		// Board settings are in the list too, so a clash with a board pin reports both the
		// configuration's setting and the board's setting.
		for (PinSetting setting : sharedWithAnother(configuration, PinSetting::getPin)) {
			acceptor.acceptError("Pin '" + setting.getPin().getName() + "' is already configured",
					setting, GpioCfgPackage.Literals.PIN_SETTING__PIN, -1, PIN_USED_TWICE);
		}
	}

	/** Warning on a setting whose IO fields lack a value for one of the fields of its pin. */
	public static void checkMissingRegInstances(PinSetting setting, ValidationMessageAcceptor acceptor) {
		GpioCfgHelper helper = GpioCfgHelper.instance;
		PinConfiguration configuration = EcoreUtil2.getContainerOfType(setting, PinConfiguration.class);
		// The first configurable configuration of the pin is passed, but
		// getDefaultFieldInstanceList takes its fields from the chip family of the board's
		// package; the new list only collects those same fields and is then discarded.
		List<Pair<FieldType, String>> fields = helper.getDefaultFieldInstanceList(configuration,
				helper.getFirstConfigurablePin(setting.getPin()), null, new ArrayList<>());
		for (Pair<FieldType, String> field : fields) {
			// A field counts as present only when a reg entry refers to that very field object and
			// has a non-null value. A setting without ioFields misses every field: with MODE and
			// PULL in the family, it gets two warnings.
			boolean present = setting.getIoFields() != null && setting.getIoFields().getReg().stream()
					.anyMatch(it -> it.getAttr() == field.getKey() && it.getValue() != null);
			if (!present) {
				acceptor.acceptWarning("IO field '" + field.getKey().getName() + "' has no value",
						setting, GpioCfgPackage.Literals.PIN_SETTING__IO_FIELDS, -1, MISSING_REG_INSTANCE);
			}
		}
	}

	private static List<PinSetting> sharedWithAnother(PinConfiguration configuration, Function<PinSetting, Object> key) {
		List<PinSetting> settings = GpioCfgHelper.getAllPinSettings(configuration);
		// Each setting is compared with every other one by identity, and the key is computed again
		// for each comparison. A setting with a null key is never returned. The result keeps the
		// order of getAllPinSettings: the configuration's own modules first, then the board's.
		return settings.stream()
				.filter(setting -> key.apply(setting) != null && settings.stream()
						.anyMatch(other -> other != setting && Objects.equals(key.apply(other), key.apply(setting))))
				.toList();
	}
}
