package com.pelvira.jsql;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jsqlserver.JSQLServer;

/**
 * Starts the stand-in server once, in-process on free ports, with a predefined blur key, and
 * makes the Properties a user passes to DriverManager.
 */
abstract class StandInSupport {
    static final String KEY = "12ab";
    static JSQLServer server;

    static synchronized JSQLServer server() throws IOException {
        if (server == null)
            server = new JSQLServer(0, 0, KEY);
        return server;
    }

    static Properties props(String database) throws IOException {
        Properties p = new Properties();
        p.setProperty("pelvira.driver.host", "127.0.0.1");
        p.setProperty("pelvira.driver.port", String.valueOf(server().getTcpPort()));
        p.setProperty("database", database);
        p.setProperty("user", "sa");
        p.setProperty("password", "sa");
        return p;
    }

    static Connection connect(Properties p) throws SQLException {
        return DriverManager.getConnection("jdbc:jsql:" + p.getProperty("database"), p);
    }

    static Connection connect(String database) throws SQLException, IOException {
        return connect(props(database));
    }
}
