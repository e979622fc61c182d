package exemplos;

import db.DB;

/**
 * The server's database for the examples: H2 in memory (pool.properties) with the server's and the robot's tables.
 */
class BancoExemplo {

	static DB prepara() {
		DB db = new DB();
		db.executa("RUNSCRIPT FROM 'classpath:workflow.sql'");
		db.executa("RUNSCRIPT FROM 'classpath:robo.sql'");
		return db;
	}
}
