package server;

/** Accounts and profile routes (login, register, SMS codes, my/info, ...). */
class Accounts {
	static void register(StubServer server) {
	}
}
