/*
 * Guice module that binds the Database interface to the single instance passed in.
 */
package com.zennofen.database;

import com.google.inject.AbstractModule;

public class DatabaseModule extends AbstractModule {

	private Database db;

	public DatabaseModule(Database db) {
		super();
		this.db = db;
	}

	@Override
	protected void configure() {
		bind(Database.class).toInstance(db);
	}
}
