package stub.sap.rfc;

import com.ibm.sap.bapi.rfcserver.ComplexParamInfo;
import com.ibm.sap.bapi.rfcserver.IFieldParamInfo;
import com.ibm.sap.bapi.rfcserver.SimpleParamInfo;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ParamFactory;

/**
 * Stand-in helper of the RFC server and the SAP stand-in: empty parameters made from a server
 * function's declarations.
 */
public class Params
{
	private Params()
	{
	}

	/** One empty parameter per declaration, named as declared; tables if table is true. */
	public static IImpExpParam[] create(IFieldParamInfo[] declared, boolean table)
	{
		ParamFactory f = FactoryManager.getSingleInstance().getSimpleFactory();
		IImpExpParam[] params = new IImpExpParam[declared.length];
		for (int i = 0; i < declared.length; i++)
		{
			if (declared[i] instanceof SimpleParamInfo)
			{
				params[i] = f.createSimple((SimpleParamInfo) declared[i]);
			}
			else
			{
				ComplexParamInfo c = (ComplexParamInfo) declared[i];
				ComplexInfo ci = new ComplexInfo(c.getFieldInfos(), c.getTypeName());
				params[i] = table ? f.createTable(ci) : f.createStructure(ci);
			}
			params[i].setParameterName(declared[i].getName());
		}
		return params;
	}
}
