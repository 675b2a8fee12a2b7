package stub.sap.rfc;

import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ITable;

import java.io.Serializable;

/**
 * Stand-in wire format between this RFC library and the SAP stand-in: one request or answer,
 * sent as a serialized object over TCP (see Link).
 * <ul>
 * <li>LOGON (text: user, client, language), answered OK.</li>
 * <li>CALL function with imports, exports and tables, answered RESULT (exports and tables as the
 * function left them), ABAP (key, text) or FAILURE (text). Without a program the application
 * server runs it; with one the gateway hands it to the RFC server registered as that program
 * and passes its answer back, matched by id.</li>
 * <li>REGISTER program, data = one {name, description, RfcModuleParameterInfo} per function,
 * answered OK; the connection then carries the gateway's CALLs to the server.</li>
 * <li>INFO program function, answered OK with data = {RfcModuleParameterInfo}.</li>
 * <li>LIST, answered OK with data = one line per registered program.</li>
 * </ul>
 */
public class Packet implements Serializable
{
	public static final int LOGON = 1, CALL = 2, REGISTER = 3, INFO = 4, LIST = 5;
	public static final int OK = 10, RESULT = 11, ABAP = 12, FAILURE = 13;

	public final int kind;
	public long id;
	public String program;
	public String function;
	public String key;
	public String text;
	public IImpExpParam[] imports = {};
	public IImpExpParam[] exports = {};
	public ITable[] tables = {};
	public Object[] data = {};

	public Packet(int kind)
	{
		this.kind = kind;
	}

	/** An answer of that kind to this request. */
	public Packet answer(int answerKind, String answerText)
	{
		Packet p = new Packet(answerKind);
		p.id = id;
		p.text = answerText;
		return p;
	}
}
