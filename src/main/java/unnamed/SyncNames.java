/*
 * Translates the sync enums to the lowercase names used in requests and stored rows, and parses
 * names back.
 */
package unnamed;

public class SyncNames {
	
	public static String toSyncName(RequestType type) {
		
		switch (type) {
		case Email:
			return "email";
		case PushChanges:
			return "pushChanges";
		case PullChanges:
			return "pullChanges";
		case SendReadReceipts:
			return "sendReadReceipts";
		case Register:
			return "register";
		case Login:
			return "login";
		case Logout:
			return "logout";
		default:
			return "";
		} 

		
	}

	/**
	 * Any unrecognised command parses as PushChanges, so a mistyped name yields a push rather than
	 * an error.
	 */
	public static RequestType parseSyncCommand(String cmd) {
		
		if (cmd.equals("pushChanges")) {
			return RequestType.PushChanges;
		}
		if (cmd.equals("pullChanges")) {
			return RequestType.PullChanges;
		}
		if (cmd.equals("sendReadReceipts")) {
			return RequestType.SendReadReceipts;
		}
		if (cmd.equals("register")) {
			return RequestType.Register;
		}
		if (cmd.equals("login")) {
			return RequestType.Login;
		}
		if (cmd.equals("logout")) {
			return RequestType.Logout;
		}
		if (cmd.equals("email")) {
			return RequestType.Email;
		}
		return RequestType.PushChanges;
	}

	public static String toEntityName(TableType type) {
		
		switch (type) {
		case Item:
			return "item";
		case List:
			return "list";
		case Column:
			// Column maps to "columnar", not its enum name.
			return "columnar";
		case ColumnMath:
			return "column_math";
		default:
			return "";
		}
		
	}
	
	/**
	 * These labels match the action column values DatabaseHelper filters on, such as 'upd' and
	 * 'del'.
	 */
	public static String toChangeName(ActionType type) {
		switch (type) {
		case Add:
			return "add";
		case Update:
			return "upd";
		case Delete:
			return "del";
		default:
			return "";
		}
	}
	
	public static ActionType parseChangeType(String actionLabel) {
		
		if (actionLabel.equals("add")) {
			return ActionType.Add;
		}
		if (actionLabel.equals("upd")) {
			return ActionType.Update;
		}
		if (actionLabel.equals("del")) {
			return ActionType.Delete;
		}
		// Unknown labels fall back to Update; "add" round-trips to Add and back to "add".
		return ActionType.Update;
	}
	
}
