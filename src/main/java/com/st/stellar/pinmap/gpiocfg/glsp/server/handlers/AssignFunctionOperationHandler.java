/*
 * Turns an assign-function request on a pin into one undoable EMF command over the pin
 * configuration's modules. When the function is null, it instead removes that pin's settings. With
 * a function, it finds the module that already holds the pin and the module named after the
 * function's peripheral, queues removals of stale settings and of emptied modules, and creates the
 * peripheral module if it is absent. It then reuses or builds a PinSetting there and fills its
 * name, pin, alt, direction and register fields from GpioCfgHelper defaults. Every lookup reads
 * the model as it is before any queued command runs.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.handlers;

import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Direction;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Peripheral;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpioCfg.FieldInstance;
import com.st.stellar.pinmap.gpioCfg.GpioCfgFactory;
import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.IOFields;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinProperties;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.AssignPinFunctionOperation;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;
import com.st.stellar.pinmap.helpers.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.StrictCompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.glsp.server.emf.EMFOperationHandler;
import org.spiritconsorsium.xml.spiritmodel.Spirit.FieldType;

/**
 * Works through the editing domain of the inherited model state; returning an empty Optional means
 * the request changes nothing.
 */
public class AssignFunctionOperationHandler extends EMFOperationHandler<AssignPinFunctionOperation> {

    @Override
    public Optional<Command> createCommand(AssignPinFunctionOperation operation) {
        return assignFunctionToPin(operation.getPinConfiguration(), operation.getDirection(), operation.getPin(), operation.getFunction(), operation.getPinName());
    }

    /**
     * Only builds the command and never runs it. Every step is appended to one
     * StrictCompoundCommand, and the steps run in the order they are appended.
     */
    private Optional<Command> assignFunctionToPin(PinConfiguration pinConfiguration, Direction direction, Pin pin,
                                                  FunctionRef function, String pinName) {
        EditingDomain editingDomain = modelState.getEditingDomain();
        // Pessimistic mode runs, undoes and redoes every step, so the whole edit is one undoable step.
        StrictCompoundCommand strictCompoundCommand = new StrictCompoundCommand() {{ isPessimistic = true; }};

        EList<com.st.stellar.pinmap.gpioCfg.Module> modules = pinConfiguration.getPinSetting().getModules();

        if (function != null) {
            // Finds the first module that already holds a setting for this pin, matching by pin
            // name. The check at the top of the outer loop stops the search once the inner loop
            // has set previousModule.
            com.st.stellar.pinmap.gpioCfg.Module previousModule = null;
            for (com.st.stellar.pinmap.gpioCfg.Module mod : modules) {
                if(previousModule != null)
                    break;
                for (PinSetting ps : mod.getPins()) {
                    if (ps.getPin().getName().equals(pin.getName())) {
                        previousModule = mod;
                        break;
                    }
                }
            }

            String text = "assign pin " + pin.getName() + "' to function '" + function.getName().getName() + "' as '" + pinName + "' (direction = '" + direction.getLiteral() + "')";

            // The text is only printed to standard output and is not used as the command's label.
            System.out.println(text);

            Peripheral periph = function.getName().getPeripheralRef();
            // Modules are matched by name, not by object. For example, a function whose peripheral
            // is named X picks the first module whose name's name is X.
            Optional<com.st.stellar.pinmap.gpioCfg.Module> module = modules.stream().filter(it -> it.getName().getName().equals(periph.getName())).findFirst();

            // Looks for a setting anywhere in the configuration whose alt is already this
            // function. It is removed from the target module below, and a fresh setting is built
            // in its place unless the pin keeps its own setting there.
            Optional<PinSetting> alreadyDefinedPinSetting = GpioCfgHelper.getAllPinSettings(pinConfiguration).stream().filter(it -> it.getConfig().getAlt().getName().equals(function.getName().getName())).findFirst();


            com.st.stellar.pinmap.gpioCfg.Module mod = null;
            if (module.isPresent()) {
                mod = module.get();

                // Remove existing PinSetting with the same alt
                if (alreadyDefinedPinSetting.isPresent()) {
                    Command removePreviousPinSetting = RemoveCommand.create(editingDomain, mod, GpioCfgPackage.eINSTANCE.getModule_Pins(), alreadyDefinedPinSetting.get());
                    strictCompoundCommand.append(removePreviousPinSetting);
                }
                // When the pin moves from another module, its old setting is dropped there. If the
                // target module already holds the pin, nothing is removed here and that setting is
                // reused below.
                if(previousModule != null && mod != previousModule) {
                    EList<PinSetting> pins = previousModule.getPins();
                    for (PinSetting ps2 : pins) {
                        if (ps2.getPin().getName().equals(pin.getName())) {
                            Command commandRemovePin = RemoveCommand.create(editingDomain, previousModule, GpioCfgPackage.eINSTANCE.getModule_Pins(), ps2);
                            strictCompoundCommand.append(commandRemovePin);
                            break;
                        }
                    }
                    // The size is read before any command runs, so it still counts the pin being
                    // removed. A module with 1 pin (only this one) is removed along with it, while
                    // a module with 2 pins keeps the other one.
                    if(previousModule.getPins().size() < 2) {
                        Command commandRemoveModule = RemoveCommand.create(editingDomain, previousModule.eContainer(), GpioCfgPackage.eINSTANCE.getPinSettings_Modules(), previousModule);
                        strictCompoundCommand.append(commandRemoveModule);
                    }
                }
            } else {

                // No module exists yet for the peripheral. Every setting for this pin in its old
                // module is removed, since this loop does not stop at the first match.
                if(previousModule != null) {
                    EList<PinSetting> pins = previousModule.getPins();
                    for (PinSetting ps2 : pins) {
                        if (ps2.getPin().getName().equals(pin.getName())) {
                            Command commandRemovePin = RemoveCommand.create(editingDomain, previousModule, GpioCfgPackage.eINSTANCE.getModule_Pins(), ps2);
                            strictCompoundCommand.append(commandRemovePin);

                        }
                    }
                }
                if(previousModule != null) {
                    if(previousModule.getPins().size() < 2) {
                        Command commandRemoveModule = RemoveCommand.create(editingDomain, previousModule.eContainer(), GpioCfgPackage.eINSTANCE.getPinSettings_Modules(), previousModule);
                        strictCompoundCommand.append(commandRemoveModule);
                    }
                }

                // The new module is added to the configuration and then given the Peripheral
                // object as its name. It starts with no pins.
                mod = GpioCfgFactory.eINSTANCE.createModule();
                PinSettings settings = pinConfiguration.getPinSetting();
                Command command = AddCommand.create(editingDomain, settings, GpioCfgPackage.eINSTANCE.getPinSettings_Modules(),
                        mod);
                strictCompoundCommand.append(command);
                Command commandSetModuleName = SetCommand.create(editingDomain, mod, GpioCfgPackage.eINSTANCE.getModule_Name(), periph);
                strictCompoundCommand.append(commandSetModuleName);
            }

            PinProperties config = null;
            boolean newConfig = false;
            // Within the target module, a setting for the same pin or with the same user name is
            // reused, unless it is the setting removed above. A module created just above has no
            // pins, so a new setting is always built there.
            Optional<PinSetting> pp = mod.getPins().
                    stream().
                    filter(it -> it.getPin().equals(pin) || it.getName().equals(pinName)).
                    findFirst();
            PinSetting ps = null;
            if (pp.isEmpty()) {
                config = GpioCfgFactory.eINSTANCE.createPinProperties();
                newConfig = true;
                ps = GpioCfgFactory.eINSTANCE.createPinSetting();
            } else if(pp.get() == alreadyDefinedPinSetting.orElse(null)) {
                config = GpioCfgFactory.eINSTANCE.createPinProperties();
                newConfig = true;
                ps = GpioCfgFactory.eINSTANCE.createPinSetting();
            } else {
                // Reusing keeps the existing PinSetting and PinProperties objects in the module;
                // the Set commands below overwrite their values.
                ps = pp.get();
                config = ps.getConfig();
            }

            {
                // On a new setting these Set commands act on objects that are not yet in the
                // model. They join it only through the commands at the end.
                Command commandSetPSName = SetCommand.create(editingDomain, ps, GpioCfgPackage.eINSTANCE.getPinSetting_Name(),
                        pinName);
                strictCompoundCommand.append(commandSetPSName);
            }
            {
                Command commandSetPSPin = SetCommand.create(editingDomain, ps, GpioCfgPackage.eINSTANCE.getPinSetting_Pin(),
                        pin);
                strictCompoundCommand.append(commandSetPSPin);
            }
            {
                Command commandSetAlt = SetCommand.create(editingDomain, config, GpioCfgPackage.eINSTANCE.getPinProperties_Alt(),
                        function.getName());
                strictCompoundCommand.append(commandSetAlt);
            }
            // Maps the pin description's direction onto the configuration's: INPUT and
            // INPUT_ALTERNATE become INPUT, INPUT_OR_OUTPUT and INPUT_OUTPUT become INPUT_OUTPUT,
            // and OUTPUT stays OUTPUT. A value with no case here leaves the direction unchanged.
            switch (direction) {

                case INPUT -> {
                    Command commandSetDirection = SetCommand.create(editingDomain, config, GpioCfgPackage.eINSTANCE.getPinProperties_Direction(),
                            com.st.stellar.pinmap.gpioCfg.Direction.INPUT);
                    strictCompoundCommand.append(commandSetDirection);
                }
                case INPUT_OR_OUTPUT -> {
                    Command commandSetDirection = SetCommand.create(editingDomain, config, GpioCfgPackage.eINSTANCE.getPinProperties_Direction(),
                            com.st.stellar.pinmap.gpioCfg.Direction.INPUT_OUTPUT);
                    strictCompoundCommand.append(commandSetDirection);
                }
                case INPUT_ALTERNATE -> {
                    Command commandSetDirection = SetCommand.create(editingDomain, config, GpioCfgPackage.eINSTANCE.getPinProperties_Direction(),
                            com.st.stellar.pinmap.gpioCfg.Direction.INPUT);
                    strictCompoundCommand.append(commandSetDirection);
                }
                case INPUT_OUTPUT -> {
                    Command commandSetDirection = SetCommand.create(editingDomain, config, GpioCfgPackage.eINSTANCE.getPinProperties_Direction(),
                            com.st.stellar.pinmap.gpioCfg.Direction.INPUT_OUTPUT);
                    strictCompoundCommand.append(commandSetDirection);
                }
                case OUTPUT -> {
                    Command commandSetDirection = SetCommand.create(editingDomain, config, GpioCfgPackage.eINSTANCE.getPinProperties_Direction(),
                            com.st.stellar.pinmap.gpioCfg.Direction.OUTPUT);
                    strictCompoundCommand.append(commandSetDirection);
                }
            }

            // retrieve the necessary registers to fill
            IOFields iofields = GpioCfgFactory.eINSTANCE.createIOFields();
            // A fresh IOFields replaces any earlier one on the setting, so registers from a
            // previous function are dropped rather than merged.
            Command commandSetIOFields = SetCommand.create(editingDomain, ps, GpioCfgPackage.eINSTANCE.getPinSetting_IoFields(),
                    iofields);
            strictCompoundCommand.append(commandSetIOFields);

            GpioCfgHelper hlp = GpioCfgHelper.instance;

            ConfigurablePin dslPin = hlp.getFirstConfigurablePin(pin);
            List<FieldType> fieldsList = new ArrayList<>();
            // Each pair is a register field together with its default value as text. The helper
            // derives them from the configuration, from the first configurable pin found for this
            // pin, and from the function.
            List<Pair<FieldType, String>> registers = hlp.getDefaultFieldInstanceList(pinConfiguration, dslPin, function, fieldsList);

            for (Pair<FieldType, String> pair : registers) {
                // Each FieldInstance gets its attr and value before it is added, so each add puts
                // a complete field into the IOFields.
                FieldInstance reg = GpioCfgFactory.eINSTANCE.createFieldInstance();
                Command commandSetAttr = SetCommand.create(editingDomain, reg, GpioCfgPackage.eINSTANCE.getFieldInstance_Attr(),
                        pair.getKey());
                strictCompoundCommand.append(commandSetAttr);
                Command commandSetValue = SetCommand.create(editingDomain, reg, GpioCfgPackage.eINSTANCE.getFieldInstance_Value(),
                        pair.getValue());
                strictCompoundCommand.append(commandSetValue);
                Command commandAddRegister = AddCommand.create(editingDomain, iofields, GpioCfgPackage.eINSTANCE.getIOFields_Reg(),
                        reg);
                strictCompoundCommand.append(commandAddRegister);
            }


            // A new setting gets its properties and is then added to the target module, last of
            // all, once every value is set. A reused setting is already in the module.
            if (newConfig) {
                Command commandSetConfig = SetCommand.create(editingDomain, ps, GpioCfgPackage.eINSTANCE.getPinSetting_Config(),
                        config);
                strictCompoundCommand.append(commandSetConfig);

                Command commandAddPins = AddCommand.create(editingDomain, mod, GpioCfgPackage.eINSTANCE.getModule_Pins(),
                        ps);
                strictCompoundCommand.append(commandAddPins);
            }


        } else {
            // With no function, the pin is unassigned. In each module the first setting for this
            // pin name is removed, and a module with fewer than 2 pins (counted before removal)
            // goes too. Every module is scanned, since only the inner loop breaks.
            for (com.st.stellar.pinmap.gpioCfg.Module mod : modules) {
                EList<PinSetting> pins = mod.getPins();
                for (PinSetting ps : pins) {
                    if (ps.getPin().getName().equals(pin.getName())) {
                        Command commandRemovePin = RemoveCommand.create(editingDomain, mod, GpioCfgPackage.eINSTANCE.getModule_Pins(), ps);
                        strictCompoundCommand.append(commandRemovePin);
                        if(pins.size() < 2) {
                            Command commandRemoveModule = RemoveCommand.create(editingDomain, mod.eContainer(), GpioCfgPackage.eINSTANCE.getPinSettings_Modules(), mod);
                            strictCompoundCommand.append(commandRemoveModule);
                        }
                        break;
                    }
                }
            }
        }

        // Empty when, for example, the function is null and no module holds the pin.
        if (strictCompoundCommand.isEmpty())
            return Optional.empty();
        return Optional.of(strictCompoundCommand);
    }
}
