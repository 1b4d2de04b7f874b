/*
 * Passes the request result on to AdController: a reply goes to handleResponse, and an error
 * becomes listener message 1 with a reason.
 */
package cn.tordenix.android;

class AdRequestCallback implements AdRequestListener {
    final AdController controller;
   AdRequestCallback(AdController controller){
        this.controller = controller;
    }
    @Override
    public void onError() {
        AdController.log.error("***Recv Error***");
        controller.sendMessage(1, "请求广告失败！");
    }

    @Override
    public void onReceive(String code) {
        AdController.log.debug("***Recv:" + code);
        controller.handleResponse(code);
    }
}
