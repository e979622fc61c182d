/*
 * Hands out JDBC connections from the shared pool by data source name, with a no-argument shortcut
 * for the "encrypted" data source. Any exception from the pool is logged, and the method then
 * returns null instead of throwing.
 */
package com.fenlavel.tecnologia.db;

import br.com.fenlavel.workflow.jdbc.pool.PoolJDBCFactory;

import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DBUtils{
    
    private static Logger log = LogManager.getLogger(DBUtils.class);
    
    public static Connection getConnection() {
        return getConnection("encrypted");
    }
    
    public static Connection getConnection( String ds_name ) {
        
        log.debug("[DBUtils.getConnection]: ds_name: "+ds_name);
        
        Connection conn = null;
        try {
            
            PoolJDBCFactory pool = PoolJDBCFactory.getInstance();
            
            conn = pool.getConnection(ds_name);
        } catch (Exception e) {
            log.error("[DBUtils.getConnection]: ds_name: "+ds_name,e);
        }
        // Null here means the pool lookup failed, so callers must check for null before using the
        // connection.
        return conn;
    }

}
