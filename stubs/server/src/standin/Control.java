/*
 * Part of the stand-in backend (see StandInServer): calls that only tests make, never the app.
 * GET /standin/data?name=X shows what the server holds under X; /standin/markPaid?orderid=X marks an order paid,
 * the one way an order is ever paid here (a paid expert evaluation starts at status 0). The evaluation's experts'
 * side: /standin/setStatus?orderid=X&status=S&notice=N sets an order's status and notice,
 * /standin/answerMsg?orderid=X&answer=A answers the order's oldest unanswered message.
 * /standin/plain lists the paths the app asked for over plain HTTP. /standin/answerNext?name=X&status=S&body=B answers
 * the app's next request to endpoint X with that status and body (an error page, a gateway failure) instead.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.Store.str;

class Control {
    static String answer(String name, HttpExchange exchange) throws Exception {
        StandInServer.Request request = new StandInServer.Request(exchange);
        synchronized (StandInServer.store) {
            if (name.equals("data")) {
                return String.valueOf(StandInServer.store.data.get(request.get("name")));
            }
            if (name.equals("plain")) {
                return String.valueOf(StandInServer.PLAIN);
            }
            if (name.equals("answerNext")) {
                StandInServer.NEXT.put(request.get("name"), new String[]{request.get("status"), request.get("body")});
                return "set";
            }
            JsonObject order = StandInServer.store.byId("orders", request.get("orderid"));
            if (order == null) {
                return "no such order";
            }
            switch (name) {
                case "markPaid":
                    order.addProperty("paid", true);
                    if ("submit".equals(str(order, "type"))) {
                        EvaluateApi.setStatus(order, "0", "支付成功，点此填写个人信息");
                    }
                    return "paid";
                case "setStatus":
                    EvaluateApi.setStatus(order, request.get("status"), request.get("notice"));
                    return "set";
                case "answerMsg":
                    if (order.has("messages")) {
                        for (JsonElement e : order.getAsJsonArray("messages")) {
                            JsonObject msg = e.getAsJsonObject();
                            if ("0".equals(str(msg, "status"))) {
                                msg.addProperty("status", "1");
                                msg.addProperty("answer", request.get("answer"));
                                msg.addProperty("answer_time", StandInServer.now());
                                return "answered";
                            }
                        }
                    }
                    return "no open message";
                default:
                    return "unknown";
            }
        }
    }
}
