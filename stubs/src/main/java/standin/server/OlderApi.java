// Stands in for the older version's password mail (api/generate_email, ZXBusFindPasswordActivity): an account
// whose login name is the address gets a reset mail; the mail stand-in prints it and keeps it in the outbox.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import standin.server.State.User;

public class OlderApi {

	/** Mails sent: {address, text}. */
	public static final List<String[]> mailOutbox = new ArrayList<String[]>();

	static void register(BackendServer s) {
		// isSend: 1 no address, 2 no account with it, 3 sent
		s.on("generate_email", r -> {
			String email = r.s("email").trim();
			if (email.isEmpty())
				return BackendServer.obj("isSend", 1);
			User u = State.get().byPhone(email);
			if (u == null)
				return BackendServer.obj("isSend", 2);
			String text = "【智行公交】重置密码：" + State.get().baseUrl + "/reset?token=" + State.get().token();
			mailOutbox.add(new String[] { email, text });
			System.out.println("[mail to " + email + "] " + text);
			return BackendServer.obj("isSend", 3);
		});
	}
}
