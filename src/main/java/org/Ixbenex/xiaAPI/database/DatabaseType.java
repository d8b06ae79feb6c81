/*
 * Picks the backend; DatabaseConfig maps any unknown type string to SQLITE.
 */
package org.Ixbenex.xiaAPI.database;

public enum DatabaseType {
    SQLITE,
    MYSQL,
    MARIADB
}
