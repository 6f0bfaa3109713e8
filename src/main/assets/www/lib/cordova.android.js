/*
 * cordova.android.js：H5 页面与原生 Cordova 2.x 之间的最小桥。
 * 原生通过 TBAndroid.getPhoneGapCode(callback) 把本文件以 base64 交给页面执行。
 *   cordova.exec(success, fail, service, action, args)  调用 config.xml 里登记的插件
 *   cordova.callbackFromNative(id, ok, status, message, keep)  原生回传插件结果
 *   cordova.fireDocumentEvent(type)  原生通知 resume / pause 等事件
 */
(function (window, document) {
	if (window.cordova) {
		return;
	}
	var callbackId = 0;
	var callbacks = {};
	var cordova = {
		version: '2.x',
		exec: function (success, fail, service, action, args) {
			var id = service + (++callbackId);
			if (success || fail) {
				callbacks[id] = { success: success, fail: fail };
			}
			var r = prompt(JSON.stringify(args || []), 'gap:' + JSON.stringify([service, action, id, true]));
			if (r) {
				var v = JSON.parse(r);
				cordova.callbackFromNative(id, v.status === 1, v.status, v.message, v.keepCallback);
			}
		},
		callbackFromNative: function (id, ok, status, message, keep) {
			var cb = callbacks[id];
			if (cb) {
				if (ok && cb.success) {
					cb.success(message);
				} else if (!ok && cb.fail) {
					cb.fail(message);
				}
				if (!keep) {
					delete callbacks[id];
				}
			}
		},
		fireDocumentEvent: function (type, data) {
			var evt = document.createEvent('Events');
			evt.initEvent(type, false, false);
			if (data) {
				for (var k in data) {
					evt[k] = data[k];
				}
			}
			document.dispatchEvent(evt);
		}
	};
	window.cordova = cordova;
	cordova.fireDocumentEvent('deviceready');
})(window, document);
