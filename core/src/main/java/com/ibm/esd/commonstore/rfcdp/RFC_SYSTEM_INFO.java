package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedRfcCommand;
import com.ibm.sap.bapi.GeneratedRfcCommandSupport;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.ISimple;
import com.sap.rfc.IStructure;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

/**

  * RFC_SYSTEM_INFO command.<br>
  * <b>Warning:</b> This is an automatically generated class.
**/
public class RFC_SYSTEM_INFO implements GeneratedRfcCommand,
		Serializable {

	/**
	 * Identifies when this class was generated.
	**/
	public static final String creationDateAndTime = "Mon Mar 20 13:41:29 CET 2000";

	/**
	 * Identifies R/3 release BOR of query.
	**/
	public static final String r3ReleaseBorQuery = "45B ";

	/**
	 * Identifies version of the generator that created this class.
	**/
	public static final String versionOfGenerator = "2.0 (13.01.2000)";

	/**
	 * Each parameter holder stays null until a getter, a setter or a call creates it, and reset
	 * puts them all back to null.
	 */
	private GeneratedRfcCommandSupport	support				= null;
	private ISimple					currentResources	= null;
	private ISimple					dialogUserType		= null;
	private ISimple					maximalResources	= null;
	private ISimple					recommendedDelay	= null;
	private RfcsiStructure			rfcsiExport			= null;
	private ISimple					rfcLoginComplete	= null;

	/**
	  * Constructs default settings for object.
	**/
	public RFC_SYSTEM_INFO() {
		support = new GeneratedRfcCommandSupport(this);
	}

	/**
	 * Constructs the command with the specified identifier.
	 * @param	traceId		identifier passed to the command support
	**/
	public RFC_SYSTEM_INFO(String traceId) {
		support = new GeneratedRfcCommandSupport(this, traceId);
	}

	/**
	 * Constructs the command with the specified identifier and arguments.
	 * @param	traceId		identifier passed to the command support
	 * @param	args			additional arguments passed to the command support
	**/
	public RFC_SYSTEM_INFO(String traceId, Object[] args) {
		support = new GeneratedRfcCommandSupport(this, traceId, args);
	}

	/**
	 * Executes the query and copies the results into the specified command.
	 * @param	connection		connection to use
	 * @param	command		command receiving the results
	 * @exception	JRfcMiddlewareException
	 * @exception	JRfcRemoteServerException
	 * @exception	JRfcRfcAbapException
	 * @exception	JRfcRfcConnectionException
	 * @exception	JRfcRfcParameterException
	**/
	public void callReceive(IRfcConnection connection,
			GeneratedRfcCommand command) throws JRfcMiddlewareException,
			JRfcRemoteServerException, JRfcRfcAbapException,
			JRfcRfcConnectionException, JRfcRfcParameterException {
		int						numberParams	= 0;
		final String			command_name	= "RFC_SYSTEM_INFO"; //$NON-NLS-1$
		// Six slots hold the six export parameters. The read-back order after the call must match
		// the fill order below exactly, because results are taken from the array by position.
		final IImpExpParam[]	params			= new IImpExpParam[6];
		final ITable[]			tables			= new ITable[0];
		int						i				= 0;
		int						j				= 0;

		numberParams = 0;

		if (currentResources == null) {
			getCurrentResources();
		}
		// The getter is called only for its side effect of creating the holder; its return value
		// is ignored.
		params[numberParams] = currentResources;
		params[numberParams++].setParameterName("CURRENT_RESOURCES"); //$NON-NLS-1$
		if (dialogUserType == null) {
			getDialogUserType();
		}
		params[numberParams] = dialogUserType;
		params[numberParams++].setParameterName("DIALOG_USER_TYPE"); //$NON-NLS-1$
		if (maximalResources == null) {
			getMaximalResources();
		}
		params[numberParams] = maximalResources;
		params[numberParams++].setParameterName("MAXIMAL_RESOURCES"); //$NON-NLS-1$
		if (recommendedDelay == null) {
			getRecommendedDelay();
		}
		params[numberParams] = recommendedDelay;
		params[numberParams++].setParameterName("RECOMMENDED_DELAY"); //$NON-NLS-1$
		if (rfcsiExport == null) {
			getRfcsiExport();
		}
		// The structure parameter is passed as the embedded structure of RfcsiStructure, and the
		// result is written back through setEmbeddedStructure rather than by replacing the
		// wrapper.
		params[numberParams] = rfcsiExport.getEmbeddedStructure();
		params[numberParams++].setParameterName("RFCSI_EXPORT"); //$NON-NLS-1$
		if (rfcLoginComplete == null) {
			getRfcLoginComplete();
		}
		params[numberParams] = rfcLoginComplete;
		params[numberParams++].setParameterName("RFC_LOGIN_COMPLETE"); //$NON-NLS-1$

		// An empty import array is passed, so this function sends no inputs, and all six holders
		// act purely as exports filled by the remote call.
		support.execute(this, connection, command_name,
				new IImpExpParam[0], params, tables);
		{
			int						param_count		= 0;
			// The cast assumes the receiving command is an RFC_SYSTEM_INFO; any other command type
			// raises ClassCastException after the remote call has already run.
			final RFC_SYSTEM_INFO	return_command	= (RFC_SYSTEM_INFO)
			command;

			i = 0;
			j = 0;
			param_count = 0;

			// The values are copied into the receiving command with its setters, so that command
			// keeps its own holders and this command's holders keep the returned values too.
			return_command.setCurrentResources(((ISimple) params[param_count++])
					.getInt());
			return_command.setDialogUserType(((ISimple) params[param_count++])
					.getString());
			return_command.setMaximalResources(((ISimple) params[param_count++])
					.getInt());
			return_command.setRecommendedDelay(((ISimple) params[param_count++])
					.getInt());
			return_command.getRfcsiExport().setEmbeddedStructure(
					(IStructure) params[param_count++]);
			return_command
					.setRfcLoginComplete(((ISimple) params[param_count++])
							.getString());
		}
	}

	/**
	 * Clears the command. Not the same as calling <tt>reset()</tt>. Clearing 
	 * invokes the <tt>clear()</tt> methods on all underlying objects, whereas 
	 * <tt>reset()</tt> completely removes these objects.
	 * @exception	JRfcRemoteException
	**/
	public void clear() throws JRfcRemoteException {
		// Only holders that already exist are cleared; missing ones stay null, so clear never
		// creates anything, unlike the getters.
		if (currentResources != null) {
			currentResources.clear();
		}
		if (dialogUserType != null) {
			dialogUserType.clear();
		}
		if (maximalResources != null) {
			maximalResources.clear();
		}
		if (recommendedDelay != null) {
			recommendedDelay.clear();
		}
		if (rfcsiExport != null) {
			rfcsiExport.clear();
		}
		if (rfcLoginComplete != null) {
			rfcLoginComplete.clear();
		}
	}

	/**
	 * This command executes the query against an RFC host.
	 * @param	connection		connection to use
	 * @exception	JRfcMiddlewareException
	 * @exception	JRfcRemoteServerException
	 * @exception	JRfcRfcAbapException
	 * @exception	JRfcRfcConnectionException
	 * @exception	JRfcRfcParameterException
	**/
	public void execute(IRfcConnection connection)
			throws JRfcMiddlewareException, JRfcRemoteServerException,
			JRfcRfcAbapException, JRfcRfcConnectionException,
			JRfcRfcParameterException {
		int						numberParams	= 0;
		final String			command_name	= "RFC_SYSTEM_INFO"; //$NON-NLS-1$
		final IImpExpParam[]	params			= new IImpExpParam[6];
		final ITable[]			tables			= new ITable[0];
		int						i				= 0;
		int						j				= 0;

		numberParams = 0;

		if (currentResources == null) {
			getCurrentResources();
		}
		params[numberParams] = currentResources;
		params[numberParams++].setParameterName("CURRENT_RESOURCES"); //$NON-NLS-1$
		if (dialogUserType == null) {
			getDialogUserType();
		}
		params[numberParams] = dialogUserType;
		params[numberParams++].setParameterName("DIALOG_USER_TYPE"); //$NON-NLS-1$
		if (maximalResources == null) {
			getMaximalResources();
		}
		params[numberParams] = maximalResources;
		params[numberParams++].setParameterName("MAXIMAL_RESOURCES"); //$NON-NLS-1$
		if (recommendedDelay == null) {
			getRecommendedDelay();
		}
		params[numberParams] = recommendedDelay;
		params[numberParams++].setParameterName("RECOMMENDED_DELAY"); //$NON-NLS-1$
		if (rfcsiExport == null) {
			getRfcsiExport();
		}
		params[numberParams] = rfcsiExport.getEmbeddedStructure();
		params[numberParams++].setParameterName("RFCSI_EXPORT"); //$NON-NLS-1$
		if (rfcLoginComplete == null) {
			getRfcLoginComplete();
		}
		params[numberParams] = rfcLoginComplete;
		params[numberParams++].setParameterName("RFC_LOGIN_COMPLETE"); //$NON-NLS-1$

		support.execute(this, connection, command_name,
				new IImpExpParam[0], params, tables);
		{
			numberParams = 0;
			i = 0;
			j = 0;
			// Here the returned holders are adopted directly rather than copied, reading the slots
			// in the same order they were filled.
			currentResources = (ISimple) params[numberParams++];
			dialogUserType = (ISimple) params[numberParams++];
			maximalResources = (ISimple) params[numberParams++];
			recommendedDelay = (ISimple) params[numberParams++];
			// rfcsiExport is not null here, because it was created before the call if it was
			// missing.
			rfcsiExport
					.setEmbeddedStructure((IStructure) params[numberParams++]);
			rfcLoginComplete = (ISimple) params[numberParams++];
		}
	}

	/**
	  * Returns field 'CURRENT_RESOURCES'.
	  * @return		field 'CURRENT_RESOURCES'
	**/
	public int getCurrentResources() {
		if (currentResources == null) {
			// The integer fields use type code 8 with length 4, while the string fields use type 0
			// with length 1. The getters and setters must create holders with the same description
			// so either one can create the holder first.
			currentResources = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 8, 4,
							0));
		}
		return currentResources.getInt();
	}

	/**
	  * Returns field 'DIALOG_USER_TYPE'.
	  * @return		field 'DIALOG_USER_TYPE'
	**/
	public String getDialogUserType() {
		if (dialogUserType == null) {
			dialogUserType = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 0, 1,
							0));
		}
		return dialogUserType.getString();
	}

	/**
	  * Returns field 'MAXIMAL_RESOURCES'.
	  * @return		field 'MAXIMAL_RESOURCES'
	**/
	public int getMaximalResources() {
		if (maximalResources == null) {
			maximalResources = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 8, 4,
							0));
		}
		return maximalResources.getInt();
	}

	/**
	  * Returns field 'RECOMMENDED_DELAY'.
	  * @return		field 'RECOMMENDED_DELAY'
	**/
	public int getRecommendedDelay() {
		if (recommendedDelay == null) {
			recommendedDelay = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 8, 4,
							0));
		}
		return recommendedDelay.getInt();
	}

	/**
	  * Returns field 'RFC_LOGIN_COMPLETE'.
	  * @return		field 'RFC_LOGIN_COMPLETE'
	**/
	public String getRfcLoginComplete() {
		if (rfcLoginComplete == null) {
			rfcLoginComplete = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 0, 1,
							0));
		}
		return rfcLoginComplete.getString();
	}

	/**
	  * Returns field 'RFCSI_EXPORT'.
	  * @return		field 'RFCSI_EXPORT'
	**/
	public RfcsiStructure getRfcsiExport() {
		if (rfcsiExport == null) {
			// A caller-supplied structure set through setRfcsiExport is kept; only a missing one
			// is replaced with a new empty structure.
			rfcsiExport = new RfcsiStructure();
		}
		return rfcsiExport;
	}

	/**
	 * Completely removes the underlying objects. Not the same as calling
	 * <tt>clear()</tt>. Clearing invokes the <tt>clear()</tt> methods on all
	 * underlying objects, whereas <tt>reset()</tt> completely removes these objects.
	 * @exception	JRfcRemoteException
	**/
	public void reset() throws JRfcRemoteException {
		// After reset, the next call to a getter or to execute rebuilds fresh holders, so earlier
		// results are discarded rather than cleared.
		currentResources = null;
		dialogUserType = null;
		maximalResources = null;
		recommendedDelay = null;
		rfcsiExport = null;
		rfcLoginComplete = null;
	}

	/**
	  * Sets field 'CURRENT_RESOURCES'.
	  * @param		currentResources	value to set field 'CURRENT_RESOURCES'
	  * @see			#getCurrentResources()
	**/
	public void setCurrentResources(int currentResources) {
		if (this.currentResources == null) {
			this.currentResources = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 8, 4,
							0));
		}
		this.currentResources.setInt(currentResources);
	}

	/**
	  * Sets field 'DIALOG_USER_TYPE'.
	  * @param		dialogUserType		value to set field 'DIALOG_USER_TYPE'
	  * @see			#getDialogUserType()
	**/
	public void setDialogUserType(String dialogUserType) {
		if (this.dialogUserType == null) {
			this.dialogUserType = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 0, 1,
							0));
		}
		this.dialogUserType.setString(dialogUserType);
	}

	/**
	  * Sets field 'MAXIMAL_RESOURCES'.
	  * @param		maximalResources	value to set field 'MAXIMAL_RESOURCES'
	  * @see			#getMaximalResources()
	**/
	public void setMaximalResources(int maximalResources) {
		if (this.maximalResources == null) {
			this.maximalResources = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 8, 4,
							0));
		}
		this.maximalResources.setInt(maximalResources);
	}

	/**
	  * Sets field 'RECOMMENDED_DELAY'.
	  * @param		recommendedDelay	value to set field 'RECOMMENDED_DELAY'
	  * @see			#getRecommendedDelay()
	**/
	public void setRecommendedDelay(int recommendedDelay) {
		if (this.recommendedDelay == null) {
			this.recommendedDelay = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 8, 4,
							0));
		}
		this.recommendedDelay.setInt(recommendedDelay);
	}

	/**
	  * Sets field 'RFC_LOGIN_COMPLETE'.
	  * @param		rfcLoginComplete	value to set field 'RFC_LOGIN_COMPLETE'
	  * @see			#getRfcLoginComplete()
	**/
	public void setRfcLoginComplete(String rfcLoginComplete) {
		if (this.rfcLoginComplete == null) {
			this.rfcLoginComplete = FactoryManager.getSingleInstance()
					.getSimpleFactory().createSimple(new SimpleInfo(null, 0, 1,
							0));
		}
		this.rfcLoginComplete.setString(rfcLoginComplete);
	}

	/**
	  * Sets field 'RFCSI_EXPORT'.
	  * @param		rfcsiExport			value to set field 'RFCSI_EXPORT'
	  * @see			#getRfcsiExport()
	**/
	public void setRfcsiExport(RfcsiStructure rfcsiExport) {
		this.rfcsiExport = rfcsiExport;
	}
}
