/*
 * Renames a PinSetting with one SetCommand on its name attribute, built in the model state's
 * editing domain. The new name is first converted from text through the factory of the attribute's
 * data type, so the stored value has the attribute's own type. When that type is not a data type,
 * no command is returned.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.handlers;

import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.RenamePinOperation;

import java.util.Optional;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.glsp.server.emf.EMFOperationHandler;

public class RenamePinOperationHandler extends EMFOperationHandler<RenamePinOperation> {

    @Override
    public Optional<Command> createCommand(RenamePinOperation operation) {
        return renamePin(operation.getPinConfiguration(), operation.getPinSetting(), operation.getPinName());
    }

    private Optional<Command> renamePin(PinConfiguration pinConfiguration, PinSetting pin, String pinName) {
        EditingDomain editingDomain = modelState.getEditingDomain();

        EAttribute attribute = GpioCfgPackage.eINSTANCE.getPinSetting_Name();
        EClassifier eClassifier = attribute.getEType();
        // Only a data type has a factory that can parse text. For any other kind of type, no
        // conversion is possible and the method falls through to an empty result.
        if(eClassifier instanceof EDataType) {
            EDataType eDataType = (EDataType) eClassifier;
            EFactory eFactory = eDataType.getEPackage().getEFactoryInstance();

            // createFromString parses the text according to the data type; for a plain string type
            // the text comes back unchanged.
            Object newValue = eFactory.createFromString(eDataType, pinName);
            Command command = SetCommand.create(editingDomain, pin, attribute, newValue);
            // The message is printed when the command is built, before it runs, so it also appears
            // if the command is never executed.
            System.out.println("Pin renamed to '" + pinName);
            return Optional.of(command);

        }

        return Optional.empty();
    }

}
