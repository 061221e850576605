package com.st.stellar.pinmap.helpers;

import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpio.gpioDsl.PinConfig;
import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.Module;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;

/**
 * Navigation over a pin configuration, its included board and the chip it is made for.
 */
public class GpioCfgHelper {

	public static GpioCfgHelper instance = new GpioCfgHelper();

	/**
	 * The settings' own modules followed by those of the included board.
	 */
	public static EList<Module> getAllModules(PinSettings settings) {
		EList<Module> modules = new BasicEList<>(settings.getModules());
		Board board = settings.getIncludedBoard();
		if (board != null) {
			modules.addAll(board.getModules());
		}
		return modules;
	}

	/**
	 * Every pin setting of the settings' modules and of the included board's modules.
	 */
	public List<PinSetting> getConfiguredPins(PinSettings settings) {
		List<PinSetting> pins = new ArrayList<>();
		for (Module module : getAllModules(settings)) {
			pins.addAll(module.getPins());
		}
		return pins;
	}

	public static List<PinSetting> getAllPinSettings(PinConfiguration configuration) {
		return instance.getConfiguredPins(configuration.getPinSetting());
	}

	/**
	 * The board the object is or lies in, else the board included by the configuration it belongs
	 * to; null when there is none.
	 */
	public static Board getBoard(EObject object) {
		Board board = EcoreUtil2.getContainerOfType(object, Board.class);
		if (board != null) {
			return board;
		}
		PinConfiguration configuration = EcoreUtil2.getContainerOfType(object, PinConfiguration.class);
		if (configuration == null || configuration.getPinSetting() == null) {
			return null;
		}
		return configuration.getPinSetting().getIncludedBoard();
	}

	/**
	 * The package of the included board.
	 */
	public com.st.stellar.pinmap.gpio.gpioDsl.Package getPack(PinSettings settings) {
		return settings.getIncludedBoard().getPackage();
	}

	/**
	 * The pin's first configurable configuration, or null.
	 */
	public ConfigurablePin getFirstConfigurablePin(Pin pin) {
		for (PinConfig config : pin.getPinConfigurations()) {
			if (config instanceof ConfigurablePin configurable) {
				return configurable;
			}
		}
		return null;
	}

	/**
	 * The IO fields a configured pin carries, with their reset values as default values: those
	 * declared by the chip family of the configuration's package. The fields are also added to
	 * fieldsList.
	 */
	public List<Pair<FieldType, String>> getDefaultFieldInstanceList(PinConfiguration configuration, ConfigurablePin pin,
			FunctionRef function, List<FieldType> fieldsList) {
		Board board = configuration.getBoard() != null ? configuration.getBoard() : configuration.getPinSetting().getIncludedBoard();
		Family family = EcoreUtil2.getContainerOfType(board.getPackage(), Family.class);
		List<Pair<FieldType, String>> fields = new ArrayList<>();
		for (FieldType field : family.getFields()) {
			fieldsList.add(field);
			fields.add(new Pair<>(field, field.getResetValue()));
		}
		return fields;
	}
}
