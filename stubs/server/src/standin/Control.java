/*
 * Part of the stand-in backend (see StandInServer): calls that only tests make, never the app.
 * GET /standin/data?name=X shows what the server holds under X; /standin/markPaid?orderid=X marks an order paid,
 * the one way an order is ever paid here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonObject;

class Control {
    static String answer(String name, HttpExchange exchange) throws Exception {
        StandInServer.Request request = new StandInServer.Request(exchange);
        synchronized (StandInServer.store) {
            switch (name) {
                case "data":
                    return String.valueOf(StandInServer.store.data.get(request.get("name")));
                case "markPaid":
                    JsonObject order = StandInServer.store.byId("orders", request.get("orderid"));
                    if (order == null) {
                        return "no such order";
                    }
                    order.addProperty("paid", true);
                    return "paid";
                default:
                    return "unknown";
            }
        }
    }
}
