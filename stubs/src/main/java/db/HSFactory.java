package db;

/**
 * Stand-in of the workflow server's session factory: one database session (a DB) per thread,
 * opened by the services that need it and closed by closeCurrentSession.
 */
public class HSFactory {

	private static final ThreadLocal<DB> sessao = new ThreadLocal<>();

	public static DB getCurrentSession() {
		if (sessao.get() == null) {
			sessao.set(new DB());
		}
		return sessao.get();
	}

	public static void closeCurrentSession() {
		DB db = sessao.get();
		sessao.remove();
		if (db != null) {
			db.Fecha();
		}
	}
}
