package server;

/** Market routes (stocks, quotes, watchlist, reports, forecasts, questions). */
class Market {
	static void register(StubServer server) {
	}
}
