// Stand-in for the app's backend: plain HTML for the web pages it serves (factory system, ERP
// order list, statistics, about pages), with the page functions the app calls from Java.
package server;

final class Pages {
    /** The page functions the app's web views call (backPage, ScanComplete, CameraCallBack ...). */
    static final String BACK_SCRIPT = "<div id=\"result\"></div><script>"
            + "function show(t){document.getElementById('result').innerText=typeof t==='string'?t:JSON.stringify(t);}"
            + "function backPage(){return '1';}"
            + "function ScanComplete(t){show(t);}function getQRCode(t){show(t);}"
            + "function CameraCallBack(o){show(o);}function VedioChecked(o){show(o);}"
            + "function VideoUploadFinished(){show('视频上传完成');}function getMobileTerminalDevice(o){show(o);}"
            + "</script>";

    private Pages() {
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>" + body + "</body></html>";
    }

    static String row(String... cells) {
        StringBuilder row = new StringBuilder("<tr>");
        for (String cell : cells) row.append("<td>").append(escape(cell)).append("</td>");
        return row.append("</tr>").toString();
    }
}
